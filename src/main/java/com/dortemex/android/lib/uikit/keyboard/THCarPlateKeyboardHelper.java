/*
 * Shows a bottom popup for editing a licence plate with a custom on-screen keyboard, and reports
 * the result through IDispatchCarPlateEditResultCallback. All views and state live in static
 * fields, so each showKeyboard call rebinds them and the listeners of any popup read whatever the
 * latest call stored. showKeyboard inflates the layout, wires every listener, then runs
 * initCarPlate, setCurrentInputStyle and changeKeyboardByLocation in that order. For "CN" plates,
 * mDefaultPosition is a cursor over eight cells; other types use one space-separated text view.
 * Every cell tap or key press sets mDefaultPosition first, then restyles, then switches the
 * keyboard, because both later steps read it.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.choosebutton.THRadioView;
import com.dortemex.android.lib.uikit.keyboard.listener.IDispatchCarPlateEditResultCallback;
import com.dortemex.android.lib.uikit.keyboard.model.THKeyboardType;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;

/**
 * 车牌号键盘帮助类
 */
public class THCarPlateKeyboardHelper {

    private static String TAG = "THCarPlateKeyboardHelper";

    /**
     * These view references are reassigned on every showKeyboard call from the newly inflated
     * layout; the other methods only work after that binding has happened.
     */
    private static LinearLayout ll_utcpk_CH_car_pate;
    private static THTextView tv_utcpk_car_plate_province;
    private static THTextView tv_utcpk_car_plate_1;
    private static THTextView tv_utcpk_car_plate_2;
    private static THTextView tv_utcpk_car_plate_3;
    private static THTextView tv_utcpk_car_plate_4;
    private static THTextView tv_utcpk_car_plate_5;
    private static THTextView tv_utcpk_car_plate_6;
    private static THTextView tv_utcpk_car_plate_battery;
    private static THKeyboardView kv_utcpk_keyboard;
    private static THTextView tv_utcpk_cursor;
    private static LinearLayout ll_utcpk_HK_MO_car_plate;
    private static THRadioView trv_utcpk_hk;
    private static THRadioView trv_utcpk_mo;
    private static THTextView tv_utcpk_HK_MO_carPlate;
    private static LinearLayout ll_utcpk_HK_MO_car_plate_input;

    /**
     * Cells in cursor order, so index i is the cell selected when mDefaultPosition == i; onSelect
     * and onDelete write into it only when it holds exactly eight entries.
     */
    private static THTextView[] mTextViews;
    /**
     * -1 means no cell is selected and, for CN, the keyboard type is left untouched. Values 0..7 index
     * mTextViews.
     */
    private static int mDefaultPosition = 0;
    /**
     * May be null; each use below checks it before calling.
     */
    private static IDispatchCarPlateEditResultCallback mEditCallBack;

    /**
     * 车牌类型默认值
     */
    private static String mCarPlateType = "CN";

    /**
     * 调用此方法弹窗键盘
     *
     * @param activity         上下文
     * @param carPlate         车牌号码
     * @param plateType        车牌类型
     * @param title            弹窗标题
     * @param defaultPosition  默认光标位置
     * @param callBackListener 回调接口
     */
    public static void showKeyboard(final Activity activity, String carPlate, String plateType, String title, int defaultPosition, IDispatchCarPlateEditResultCallback callBackListener) {
        // Stored before anything else so that the initial setCurrentInputStyle and
        // changeKeyboardByLocation at the end of this method see the caller's position.
        mDefaultPosition = defaultPosition;
        // A null plateType keeps the static value left by the previous call, which may be "HK" or
        // "MO" rather than the "CN" default.
        if (plateType != null) {
            mCarPlateType = plateType;
        }
        // A new popup is made per call; the listeners below capture it to dismiss it.
        final THBottomPopup tbp_utcpk_popup = new THBottomPopup();
        mEditCallBack = callBackListener;
        // 默认弹窗标题为 车牌识别结果
        if (title != null) {
            tbp_utcpk_popup.setTitleText(title);
        } else {
            tbp_utcpk_popup.setTitleText("车牌识别结果");
        }
        Log.e(TAG, String.format("showKeyboard: 输入 carPlate=%s, plateType=%s", carPlate, plateType));
        // The cross button closes the popup and asks the caller to retake the photo, without
        // returning any plate.
        tbp_utcpk_popup.setRightBtnType(THBottomPopupRightBtnType.CROSS);
        tbp_utcpk_popup.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tbp_utcpk_popup.dismiss();
                if (mEditCallBack != null) {
                    mEditCallBack.reTakePhoto();
                }

            }
        });
        // Inflated with no parent; the view is handed to the popup later through setCustomView.
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.uikit_tuhu_car_plate_keyboard, null);
        kv_utcpk_keyboard = contentView.findViewById(R.id.kv_utcpk_keyboard);
        tv_utcpk_car_plate_province = contentView.findViewById(R.id.tv_utcpk_car_plate_province);
        tv_utcpk_car_plate_1 = contentView.findViewById(R.id.tv_utcpk_car_plate_1);
        tv_utcpk_car_plate_2 = contentView.findViewById(R.id.tv_utcpk_car_plate_2);
        tv_utcpk_car_plate_3 = contentView.findViewById(R.id.tv_utcpk_car_plate_3);
        tv_utcpk_car_plate_4 = contentView.findViewById(R.id.tv_utcpk_car_plate_4);
        tv_utcpk_car_plate_5 = contentView.findViewById(R.id.tv_utcpk_car_plate_5);
        tv_utcpk_car_plate_6 = contentView.findViewById(R.id.tv_utcpk_car_plate_6);
        tv_utcpk_car_plate_battery = contentView.findViewById(R.id.tv_utcpk_car_plate_battery);
        tv_utcpk_cursor = contentView.findViewById(R.id.tv_utcpk_cursor);

        ll_utcpk_CH_car_pate = contentView.findViewById(R.id.ll_utcpk_CH_car_pate);
        ll_utcpk_HK_MO_car_plate = contentView.findViewById(R.id.ll_utcpk_HK_MO_car_plate);
        ll_utcpk_HK_MO_car_plate_input = contentView.findViewById(R.id.ll_utcpk_HK_MO_car_plate_input);

        tv_utcpk_HK_MO_carPlate = contentView.findViewById(R.id.tv_utcpk_HK_MO_carPlate);
        trv_utcpk_hk = contentView.findViewById(R.id.trv_utcpk_hk);
        trv_utcpk_mo = contentView.findViewById(R.id.trv_utcpk_mo);

        tv_utcpk_HK_MO_carPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kv_utcpk_keyboard != null) {
                    // The keyboard is reopened only when it is GONE. mDefaultPosition is not
                    // changed here, so after confirm or close have set it to -1,
                    // changeKeyboardByLocation only applies the VIN key set.
                    boolean isKeyboardVisible = kv_utcpk_keyboard.getVisibility() == View.GONE;
                    if (isKeyboardVisible) {
                        kv_utcpk_keyboard.setVisibility(View.VISIBLE);
                        tv_utcpk_cursor.setVisibility(View.VISIBLE);
                        changeKeyboardByLocation();
                    }
                }
            }
        });

        // Same reopen logic as the plate text above, so a tap anywhere on the input row brings the
        // keyboard back.
        ll_utcpk_HK_MO_car_plate_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kv_utcpk_keyboard != null) {
                    boolean isKeyboardVisible = kv_utcpk_keyboard.getVisibility() == View.GONE;
                    if (isKeyboardVisible) {
                        kv_utcpk_keyboard.setVisibility(View.VISIBLE);
                        tv_utcpk_cursor.setVisibility(View.VISIBLE);
                        changeKeyboardByLocation();
                    }
                }

            }
        });

        // The radios only change the type string passed back on confirm and used by the key
        // listener; the layout stays in the HK/MO mode shown by initCarPlate.
        trv_utcpk_hk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCarPlateType = "HK";
                trv_utcpk_hk.setButtonSelected(true);
                trv_utcpk_mo.setButtonSelected(false);
            }
        });
        trv_utcpk_mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCarPlateType = "MO";
                trv_utcpk_hk.setButtonSelected(false);
                trv_utcpk_mo.setButtonSelected(true);
            }
        });

        // Order must match the positions 0..7 set by the cell click listeners and read by
        // changeKeyboardByLocation.
        mTextViews = new THTextView[]{
                tv_utcpk_car_plate_province,
                tv_utcpk_car_plate_1,
                tv_utcpk_car_plate_2,
                tv_utcpk_car_plate_3,
                tv_utcpk_car_plate_4,
                tv_utcpk_car_plate_5,
                tv_utcpk_car_plate_6,
                tv_utcpk_car_plate_battery
        };

        THButton btn_reset_carplate = contentView.findViewById(R.id.btn_utcpk_reset_carplate);
        THButton btn_sure_carplate = contentView.findViewById(R.id.btn_utcpk_sure_car_plate);
        // Despite its layout id, this button does not clear the cells; it behaves like the cross
        // button and requests a new photo.
        btn_reset_carplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbp_utcpk_popup.dismiss();
                if (mEditCallBack != null) {
                    mEditCallBack.reTakePhoto();
                }
            }
        });
        btn_sure_carplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carplate;
                // Each of the first seven cells must hold a real character; "|" is only the cursor
                // placeholder drawn by setItemInputStyle, so a selected empty cell fails the
                // check. On failure a toast is shown and the popup stays open.
                if (mCarPlateType != null && TextUtils.equals(mCarPlateType, "CN")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    if (tv_utcpk_car_plate_province.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_province.getText(), "|") ||
                            tv_utcpk_car_plate_1.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_1.getText(), "|") ||
                            tv_utcpk_car_plate_2.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_2.getText(), "|") ||
                            tv_utcpk_car_plate_3.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_3.getText(), "|") ||
                            tv_utcpk_car_plate_4.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_4.getText(), "|") ||
                            tv_utcpk_car_plate_5.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_5.getText(), "|") ||
                            tv_utcpk_car_plate_6.getText().length() <= 0 || TextUtils.equals(tv_utcpk_car_plate_6.getText(), "|")) {
                        THToastUtil.getInstance().showFailIconTHToast(activity, "请输入完整后提交");
                        return;
                    }
                    stringBuilder.append(tv_utcpk_car_plate_province.getText());
                    stringBuilder.append(tv_utcpk_car_plate_1.getText());
                    stringBuilder.append(tv_utcpk_car_plate_2.getText());
                    stringBuilder.append(tv_utcpk_car_plate_3.getText());
                    stringBuilder.append(tv_utcpk_car_plate_4.getText());
                    stringBuilder.append(tv_utcpk_car_plate_5.getText());
                    stringBuilder.append(tv_utcpk_car_plate_6.getText());
                    // The eighth cell is optional. Example: cells "京","A","1","2","3","4","5" with
                    // the eighth empty give "京A12345"; with "6" in the eighth cell they give
                    // "京A123456".
                    if (tv_utcpk_car_plate_battery != null && tv_utcpk_car_plate_battery.getText().length() > 0 && !TextUtils.equals(tv_utcpk_car_plate_battery.getText(), "|")) {
                        stringBuilder.append(tv_utcpk_car_plate_battery.getText());
                    }
                    carplate = stringBuilder.toString();
                } else {
                    // Strips the spaces that initCarPlate and addHKMOCarPlate insert between
                    // characters, e.g. "A B 1 2" becomes "AB12".
                    carplate = tv_utcpk_HK_MO_carPlate.getText().toString().replaceAll("\\s+", "");
                }
                // The popup is dismissed even when no callback is set; the callback receives the
                // current type, which the HK/MO radios may have changed.
                tbp_utcpk_popup.dismiss();
                if (mEditCallBack != null) {
                    mEditCallBack.sureCarPlate(carplate, mCarPlateType);
                    Log.e(TAG, String.format("showKeyboard: 输出 carPlate=%s, plateType=%s", carplate, mCarPlateType));
                }
            }
        });
        // A cell tap selects that cell; because the position is now above -1,
        // changeKeyboardByLocation also makes the keyboard visible with the matching key set.
        tv_utcpk_car_plate_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 0;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 1;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 2;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 3;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 4;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 5;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 6;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        tv_utcpk_car_plate_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDefaultPosition = 7;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        kv_utcpk_keyboard.setOnKeyboardSelectListener(new THKeyboardView.OnKeyboardSelectListener() {
            @Override
            public void onSelect(View v, String key) {
                if (TextUtils.equals("CN", mCarPlateType)) {
                    // The guard skips writing when no cell is selected (-1 after confirm or
                    // close).
                    if (mTextViews != null && mTextViews.length == 8 && mDefaultPosition >= 0 && mDefaultPosition <= 7) {
                        mTextViews[mDefaultPosition].setText(key);
                    }
                    // The cursor advances only up to cell 6, so further keys overwrite cell 6 and
                    // the eighth cell is reached only by tapping it. Example: at position 5, key
                    // "8" fills cell 5 and moves to 6.
                    if (mDefaultPosition < 6) {
                        mDefaultPosition += 1;
                    }
                    setCurrentInputStyle(activity);
                    changeKeyboardByLocation();
                } else {
                    // Non-CN input is appended to the single HK/MO text view instead of a cell.
                    addHKMOCarPlate(key);
                }
            }

            @Override
            public void onDelete(View v) {
                if (TextUtils.equals("CN", mCarPlateType)) {
                    // Delete clears the selected cell, then steps back without clearing the
                    // previous one. Example: with cells 0..2 filled and the cursor on empty cell
                    // 3, delete leaves cell 2's character and moves the cursor to 2.
                    if (mTextViews != null && mTextViews.length == 8 && mDefaultPosition >= 0 && mDefaultPosition <= 7) {
                        mTextViews[mDefaultPosition].setText("");
                    }
                    // At position 0 the cell is cleared and the cursor stays at 0.
                    if (mDefaultPosition > 0) {
                        mDefaultPosition -= 1;
                    }
                    setCurrentInputStyle(activity);
                    changeKeyboardByLocation();
                } else {
                    // Non-CN delete removes the last character and its separator from the HK/MO
                    // text.
                    onDeleteHKMOCarPlate();
                }
            }

            @Override
            public void onClear(View v) {

            }

            @Override
            public void onConfirm(View v) {
                //隐藏
                kv_utcpk_keyboard.setVisibility(View.GONE);
                tv_utcpk_cursor.setVisibility(View.GONE);
                // Setting -1 before restyling makes setCurrentInputStyle turn every "|"
                // placeholder back into empty text, and stops changeKeyboardByLocation from
                // forcing the keyboard visible again.
                mDefaultPosition = -1;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }

            @Override
            public void onClose(View v) {
                //隐藏
                kv_utcpk_keyboard.setVisibility(View.GONE);
                tv_utcpk_cursor.setVisibility(View.GONE);
                // Same reset as confirm; both keys only hide the keyboard and keep the entered
                // text.
                mDefaultPosition = -1;
                setCurrentInputStyle(activity);
                changeKeyboardByLocation();
            }
        });
        // Must come before styling so the prefilled text is what setCurrentInputStyle normalises,
        // and so the CN or HK/MO layout is chosen first.
        initCarPlate(carPlate);
        setCurrentInputStyle(activity);
        // With no cell selected this only changes a non-CN keyboard, to the VIN key set.
        changeKeyboardByLocation();
        tbp_utcpk_popup.setCustomView(contentView);
        // Tapping outside cannot close the popup; only the cross, reset and confirm buttons
        // dismiss it.
        tbp_utcpk_popup.setBottomPopupCancelable(false);
        tbp_utcpk_popup.show(activity);
    }

    /**
     * Passes -1, so no cell starts selected and, for CN, the keyboard type is not set until the
     * user taps a cell.
     */
    public static void showKeyboard(final Activity activity, String carPlate, String plateType, String title, IDispatchCarPlateEditResultCallback callBackListener) {
        showKeyboard(activity, carPlate, plateType, title, -1, callBackListener);
    }

    /**
     * A space is always added before the key, so typing "A" into empty text gives " A"; confirm
     * removes it again. Example: "A B" plus "C" gives "A B C".
     */
    private static void addHKMOCarPlate(String key) {
        StringBuilder stringBuilder = new StringBuilder(tv_utcpk_HK_MO_carPlate.getText().toString());
        stringBuilder.append(" ").append(key);
        tv_utcpk_HK_MO_carPlate.setText(stringBuilder.toString());
    }

    /**
     * Removes two characters on the assumption that the text is pairs of separator and character.
     * Example: "A B C" becomes "A B"; " A" and "A" both become empty.
     */
    private static void onDeleteHKMOCarPlate() {
        StringBuilder stringBuilder = new StringBuilder(tv_utcpk_HK_MO_carPlate.getText().toString());
        // 删除最后一个字符及其前面的空格
        if (stringBuilder.length() > 1) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            tv_utcpk_HK_MO_carPlate.setText(stringBuilder.toString());
        } else {
            tv_utcpk_HK_MO_carPlate.setText("");
        }
    }

    /**
     * 初始化车牌信息
     */
    private static void initCarPlate(String carPlate) {
        // Fills cells by character index only when the plate has at least seven chars; shorter
        // plates leave the cells as inflated. The eighth cell is filled only for exactly eight
        // chars, so longer input leaves it unchanged.
        if (TextUtils.equals(mCarPlateType, "CN")) {
            ll_utcpk_CH_car_pate.setVisibility(View.VISIBLE);
            ll_utcpk_HK_MO_car_plate.setVisibility(View.GONE);
            if (carPlate != null && carPlate.length() >= 7) {
                if (tv_utcpk_car_plate_province != null && tv_utcpk_car_plate_1 != null
                        && tv_utcpk_car_plate_2 != null && tv_utcpk_car_plate_3 != null
                        && tv_utcpk_car_plate_4 != null && tv_utcpk_car_plate_5 != null
                        && tv_utcpk_car_plate_6 != null) {
                    tv_utcpk_car_plate_province.setText(String.valueOf(carPlate.charAt(0)));
                    tv_utcpk_car_plate_1.setText(String.valueOf(carPlate.charAt(1)));
                    tv_utcpk_car_plate_2.setText(String.valueOf(carPlate.charAt(2)));
                    tv_utcpk_car_plate_3.setText(String.valueOf(carPlate.charAt(3)));
                    tv_utcpk_car_plate_4.setText(String.valueOf(carPlate.charAt(4)));
                    tv_utcpk_car_plate_5.setText(String.valueOf(carPlate.charAt(5)));
                    tv_utcpk_car_plate_6.setText(String.valueOf(carPlate.charAt(6)));
                    if (carPlate.length() == 8) {
                        tv_utcpk_car_plate_battery.setText(String.valueOf(carPlate.charAt(7)));
                    }
                }
            }
        } else {
            ll_utcpk_CH_car_pate.setVisibility(View.GONE);
            ll_utcpk_HK_MO_car_plate.setVisibility(View.VISIBLE);

            // Each radio is selected only if the type matches it exactly, so a type other than
            // "HK" or "MO" shows neither selected.
            if (trv_utcpk_hk != null) {
                trv_utcpk_hk.setButtonSelected(TextUtils.equals("HK", mCarPlateType));
            }
            if (trv_utcpk_mo != null) {
                trv_utcpk_mo.setButtonSelected(TextUtils.equals("MO", mCarPlateType));
            }
            // Puts a space between characters but not after the last, e.g. "AB123" becomes "A B 1
            // 2 3", the format that onDeleteHKMOCarPlate expects.
            if (carPlate != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < carPlate.length(); i++) {
                    stringBuilder.append(carPlate.charAt(i));
                    if (i != carPlate.length() - 1) {
                        stringBuilder.append(" ");
                    }
                }
                tv_utcpk_HK_MO_carPlate.setText(stringBuilder.toString());
            }
        }

    }

    /**
     * 重置车牌信息
     */
    private static void reSetCarPlate() {
        // Empties the seven CN cells and the HK/MO text, and puts the label "新能源" into the eighth
        // cell.
        if (tv_utcpk_car_plate_province != null && tv_utcpk_car_plate_1 != null
                && tv_utcpk_car_plate_2 != null && tv_utcpk_car_plate_3 != null
                && tv_utcpk_car_plate_4 != null && tv_utcpk_car_plate_5 != null
                && tv_utcpk_car_plate_6 != null) {
            tv_utcpk_car_plate_province.setText("");
            tv_utcpk_car_plate_1.setText("");
            tv_utcpk_car_plate_2.setText("");
            tv_utcpk_car_plate_3.setText("");
            tv_utcpk_car_plate_4.setText("");
            tv_utcpk_car_plate_5.setText("");
            tv_utcpk_car_plate_6.setText("");
            tv_utcpk_car_plate_battery.setText("新能源");
            tv_utcpk_HK_MO_carPlate.setText("");
        }
    }

    /**
     * 根据光标位置展示不同的键盘
     */
    private static void changeKeyboardByLocation() {
        // Province keys are kept for CN positions 0 and -1, since none of the branches below match
        // them.
        THKeyboardType keyboardType = THKeyboardType.KEYBOARD_PROVINCE;
        String[] forbidKeys = null;
        if (TextUtils.equals(mCarPlateType, "CN")) {
            // Positions 1 through 7 all use the alphanumeric plate keys with "I" disabled.
            // Example: position 3 gives KEYBOARD_CARPLATE with {"I"}.
            if (mDefaultPosition == 1) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 2) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 3) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 4) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 5) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 6) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            } else if (mDefaultPosition == 7) {
                keyboardType = THKeyboardType.KEYBOARD_CARPLATE;
                forbidKeys = new String[]{"I"};
            }
        } else {
            // Non-CN plates use the VIN key set with "I", "Q" and "O" disabled, whatever the
            // cursor position.
            keyboardType = THKeyboardType.KEYBOARD_VIN;
            forbidKeys = new String[]{"I", "Q", "O"};
        }

        if (kv_utcpk_keyboard != null) {
            // The keyboard is forced visible only when a cell is selected; non-CN always gets the
            // VIN key set.
            if (mDefaultPosition > -1) {
                kv_utcpk_keyboard.setVisibility(View.VISIBLE);
                kv_utcpk_keyboard.setKeyboardType(keyboardType, forbidKeys);
            } else if (!TextUtils.equals(mCarPlateType, "CN")) {
                kv_utcpk_keyboard.setKeyboardType(keyboardType, forbidKeys);
            }


        }


    }


    /**
     * Applies the selected or normal look to one cell by comparing currentPosition with
     * mDefaultPosition; returns without changes if any argument is null.
     */
    private static void setItemInputStyle(Activity activity, THTextView tvItem, Drawable selectLayout, Drawable normalLayout, int currentPosition) {
        if (activity == null || tvItem == null || selectLayout == null || normalLayout == null) {
            return;
        }
        if (mDefaultPosition == currentPosition) {
            tvItem.setBackground(selectLayout);
        } else {
            tvItem.setBackground(normalLayout);
        }
        // "|" is a display-only cursor: a selected empty cell shows it and an unselected cell
        // showing only "|" becomes empty again, so moving the cursor never leaves a stray "|"
        // behind.
        if (mDefaultPosition == currentPosition) {
            tvItem.setText(tvItem.getText().toString().length() > 0 && !tvItem.getText().toString().equals("|") ? tvItem.getText().toString() : "|");
        } else {
            tvItem.setText(tvItem.getText().toString().length() > 0 && !tvItem.getText().toString().equals("|") ? tvItem.getText().toString() : "");
        }
        tvItem.setTextColor(mDefaultPosition == currentPosition ? activity.getResources().getColor(R.color.blue500) : activity.getResources().getColor(R.color.gray700));
    }

    /**
     * Restyles every cell from mDefaultPosition, so it must run after each change of the cursor;
     * the drawables are loaded again on every call.
     */
    private static void setCurrentInputStyle(Activity activity) {
        if (activity == null) {
            return;
        }
        Drawable selectClPlateLayout = activity.getResources().getDrawable(R.drawable.uikit_car_plate_select_bg);
        Drawable normalClPlateLayout = activity.getResources().getDrawable(R.drawable.uikit_bg_gray50_radius_4dp);

        Drawable newDrawable = activity.getResources().getDrawable(R.drawable.uikit_car_plate_new_battery_bg);
        Drawable setDrawable = activity.getResources().getDrawable(R.drawable.uikit_car_plate_battery_bg);
        Drawable setSelectDrawable = activity.getResources().getDrawable(R.drawable.uikit_car_plate_battery_select_bg);


        // Cells 0..6 share one selected and one normal background through setItemInputStyle.
        if (tv_utcpk_car_plate_province != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_province, selectClPlateLayout, normalClPlateLayout, 0);
        }
        if (tv_utcpk_car_plate_1 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_1, selectClPlateLayout, normalClPlateLayout, 1);
        }
        if (tv_utcpk_car_plate_2 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_2, selectClPlateLayout, normalClPlateLayout, 2);
        }
        if (tv_utcpk_car_plate_3 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_3, selectClPlateLayout, normalClPlateLayout, 3);
        }
        if (tv_utcpk_car_plate_4 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_4, selectClPlateLayout, normalClPlateLayout, 4);
        }
        if (tv_utcpk_car_plate_5 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_5, selectClPlateLayout, normalClPlateLayout, 5);
        }
        if (tv_utcpk_car_plate_6 != null) {
            setItemInputStyle(activity, tv_utcpk_car_plate_6, selectClPlateLayout, normalClPlateLayout, 6);
        }
        if (tv_utcpk_car_plate_battery != null) {
            // 新能源车牌特殊处理
            if (mDefaultPosition == 7) {
                tv_utcpk_car_plate_battery.setBackground(setSelectDrawable);
                tv_utcpk_car_plate_battery.setText(tv_utcpk_car_plate_battery.getText().toString().length() > 0 && !tv_utcpk_car_plate_battery.getText().toString().equals("|") ? tv_utcpk_car_plate_battery.getText().toString() : "|");
                tv_utcpk_car_plate_battery.setTextColor(activity.getResources().getColor(R.color.blue500));
            } else {
                tv_utcpk_car_plate_battery.setText(tv_utcpk_car_plate_battery.getText().toString().length() > 0 && !tv_utcpk_car_plate_battery.getText().toString().equals("|") ? tv_utcpk_car_plate_battery.getText().toString() : "");
                tv_utcpk_car_plate_battery.setTextColor(activity.getResources().getColor(R.color.gray700));
                // Tested after the placeholder has been stripped, so a cell that only held "|"
                // gets the empty background.
                if (tv_utcpk_car_plate_battery.getText().length() > 0) {
                    tv_utcpk_car_plate_battery.setBackground(setDrawable);
                } else {
                    tv_utcpk_car_plate_battery.setBackground(newDrawable);
                }
            }
            // The text appearance is reapplied on every restyle, in both the selected and
            // unselected cases.
            tv_utcpk_car_plate_battery.setTextAppearance(R.style.UIKIT_CN20_medium28);
        }

    }

}
