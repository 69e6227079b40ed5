/*
 * Collects a vehicle plate number with on-screen key grids and returns it to the caller through
 * setResult. The regular mode fills eight boxes, held in mTextViews, one key at a time. A Hong
 * Kong/Macau mode types into a single EditText after a region is picked. A special-plate page,
 * opened through the platform input service, can return a plate through onActivityResult. Almost
 * every handler tells the modes apart the same way: isOpenHongkong is on and
 * btn_piaic_change_gangao_car is no longer VISIBLE. So changeGangaoCar and the back handler must
 * change that button's visibility before any code that reads the mode. defaultPosition and
 * MaxPosition drive which box is highlighted and which keyboard setCurrent shows.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.MGridView;
import com.dortemex.android.platform.input.constant.PlatformInputConstants;
import com.dortemex.android.platform.input.service.IPlatformInputService;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each result Intent carries placeNum (86, 852, 853 or empty), carplate and plateNoType (0 for
 * typed plates, 1 for special plates).
 */
public class CarPlateInputActivity extends FragmentActivity {
    /**
     * Only changes the button, hint and title wording between the "输入车牌" and "添加车牌" variants.
     */
    private boolean isQueryCar = false;
    /**
     * When false, back from Hong Kong/Macau mode closes the screen, and tv_sure leaves the key
     * grids visible before saving.
     */
    private boolean isInland = true;
    private TextView tv_province, tv_plate1, tv_plate2, tv_plate3, tv_plate4, tv_plate5, tv_plate6, tv_plate7;
    private TextView[] mTextViews;
    private MGridView mgv_num, mgv_chars;
    private String[] numsArray;
    private String[] charsArray;
    private String[] provinceArray;
    private String[] charsArrayGangao;
    private CharsAdapter charsAdapter;
    private ImageView iv_delete, iv_aomen_select, iv_xianggang_select;
    private CheckBox cb_new_carplate;
    private LinearLayout ll_anniu;
    private TextView tv_sure;
    private TextView tv_hint;
    private AppCompatButton bt_save;
    private LinearLayout ll_carplate;
    private LinearLayout ll_newcar;
    private THButton btn_piaic_change_gangao_car;
    private THButton btn_piaic_special_car_plate;
    /**
     * Read from the "needSpecialCarPlate" extra; initView uses it to show or hide the
     * special-plate button.
     */
    public boolean mNeedSpecialCarPlate = false;

    /**
     * Static, so it is shared by all instances, and each onCreate overwrites it from the
     * "support_hongkong_macau_vehicles" preference.
     */
    public static boolean isOpenHongkong = false;
    private RelativeLayout rl_gangao_select;
    private LinearLayout ll_gangao_exl;
    private LinearLayout ll_piaic_button_area;

    private EditText tv_gangao_car;
    /**
     * null means no region has been picked yet, and saveClick refuses to save in that state; true
     * means Hong Kong and false means Macau.
     */
    private Boolean isSelectXianggang = null;

    /**
     * Index into mTextViews of the highlighted box; a value equal to MaxPosition means every box
     * is filled, and setCurrent then hides the keyboards.
     */
    private int defaultPosition = 0;
    /**
     * 7 means the boxes at indexes 0 to 6 are used; 8 adds tv_plate7 while cb_new_carplate is
     * checked.
     */
    private int MaxPosition = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_input_activity_input_carplate);
        // Must be read before initView, which uses it to decide whether the Hong Kong/Macau button
        // is shown.
        isOpenHongkong = PreferenceUtil.getInstance(this).getBoolean("support_hongkong_macau_vehicles", false);
        isQueryCar = getIntent().getBooleanExtra("isQueryCar", false);
        isInland = getIntent().getBooleanExtra("isInland", true);
        mNeedSpecialCarPlate = getIntent().getBooleanExtra("needSpecialCarPlate", false);
        numsArray = getResources().getStringArray(R.array.platform_input_nums);
        provinceArray = getResources().getStringArray(R.array.platform_input_provinces);
        charsArray = getResources().getStringArray(R.array.platform_input_chars);
        charsArrayGangao = getResources().getStringArray(R.array.platform_input_chars_gangao);
        // Order matters: initTitleBar reads the button visibility that initView sets, and
        // mTextViews can only be built once initView has found the boxes.
        initView();
        initTitleBar();
        mTextViews = new TextView[]{tv_province, tv_plate1, tv_plate2, tv_plate3, tv_plate4, tv_plate5, tv_plate6, tv_plate7};
        // setListener walks mTextViews, so it must run after the array exists; setCurrent then
        // highlights box 0 and shows the province keyboard.
        setListener();
        setCurrent();
        DeviceUtils.fitNavigationBarColor(this, R.color.platform_input_th_color_white);
        // Started with isInland false and Hong Kong/Macau support on, the screen opens straight in
        // Hong Kong/Macau mode. Back then closes the screen instead of returning to regular plate input.
        if (!isInland && isOpenHongkong) {
            changeGangaoCar();
        }
    }

    private void initView() {
        tv_province = (TextView) findViewById(R.id.tv_provice);
        tv_plate1 = (TextView) findViewById(R.id.tv_plate1);
        tv_plate2 = (TextView) findViewById(R.id.tv_plate2);
        tv_plate3 = (TextView) findViewById(R.id.tv_plate3);
        tv_plate4 = (TextView) findViewById(R.id.tv_plate4);
        tv_plate5 = (TextView) findViewById(R.id.tv_plate5);
        tv_plate6 = (TextView) findViewById(R.id.tv_plate6);
        tv_plate7 = (TextView) findViewById(R.id.tv_plate7);
        mgv_num = (MGridView) findViewById(R.id.mgv_num);
        mgv_chars = (MGridView) findViewById(R.id.mgv_chars);
        cb_new_carplate = (CheckBox) findViewById(R.id.cb_new_carplate);
        ll_anniu = (LinearLayout) findViewById(R.id.ll_anniu);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        bt_save = findViewById(R.id.bt_save);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ll_carplate = (LinearLayout) findViewById(R.id.ll_carplate);
        ll_newcar = (LinearLayout) findViewById(R.id.ll_newcar);

        btn_piaic_change_gangao_car = (THButton) findViewById(R.id.btn_piaic_change_gangao_car);
        // When the feature is on, this button's visibility doubles as the mode flag: VISIBLE means
        // regular mode and GONE means Hong Kong/Macau mode.
        if (isOpenHongkong) {
            btn_piaic_change_gangao_car.setVisibility(View.VISIBLE);
        } else {
            btn_piaic_change_gangao_car.setVisibility(View.GONE);
        }
        btn_piaic_special_car_plate = (THButton) findViewById(R.id.btn_piaic_special_car_plate);
        if (mNeedSpecialCarPlate) {
            btn_piaic_special_car_plate.setVisibility(View.VISIBLE);
        } else {
            btn_piaic_special_car_plate.setVisibility(View.GONE);
        }

        ll_piaic_button_area = findViewById(R.id.ll_piaic_button_area);
        // The button row is hidden when neither of its two buttons is shown, so no empty area is
        // left.
        if (btn_piaic_change_gangao_car.getVisibility() == View.VISIBLE || btn_piaic_special_car_plate.getVisibility() == View.VISIBLE) {
            ll_piaic_button_area.setVisibility(View.VISIBLE);
        } else {
            ll_piaic_button_area.setVisibility(View.GONE);
        }

        rl_gangao_select = (RelativeLayout) findViewById(R.id.rl_gangao_select);
        ll_gangao_exl = (LinearLayout) findViewById(R.id.ll_gangao_exl);
        tv_gangao_car = (EditText) findViewById(R.id.tv_gangao_car);
        // Returns false so that the normal touch handling, focus and click still run after the
        // cursor is made visible.
        tv_gangao_car.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tv_gangao_car.setCursorVisible(true);
                return false;
            }
        });
        // Tapping the field brings back the key grids and button bar that tv_sure or setCurrent
        // may have hidden.
        tv_gangao_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mgv_num.setVisibility(View.VISIBLE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                tv_gangao_car.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        btn_piaic_change_gangao_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGangaoCar();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        btn_piaic_special_car_plate.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                //这个是特殊车牌选择
                IPlatformInputService platformInputService = THServiceManager.get(IPlatformInputService.class);
                if (platformInputService != null) {
                    platformInputService.goAnyActivityByRouterUrl(CarPlateInputActivity.this, "/th_flutter_router/checkCar/specialCarPlatePage", PlatformInputConstants.REQUEST_CODE_SPECIAL_CAR_PLATE);
                }
            }
        });


        NumAdapter adapter = new NumAdapter(this);
        // Starts with the province keys because box 0 is the first one highlighted.
        charsAdapter = new CharsAdapter(this, provinceArray);
        mgv_chars.setAdapter(charsAdapter);
        mgv_num.setAdapter(adapter);

        bt_save.setText(isQueryCar ? "输入车牌" : "添加车牌");
        tv_hint.setText(isQueryCar ? "请输入真实有效的车牌号码" : "请添加真实有效的车牌号码");
        iv_xianggang_select = (ImageView) findViewById(R.id.iv_xianggang_select);
        // Choosing Hong Kong clears any typed text that contains I, O or Q in either case, then
        // redraws the grid so those keys appear greyed out.
        iv_xianggang_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelectXianggang = true;
                iv_xianggang_select.setImageResource(R.mipmap.platform_input_select);
                iv_aomen_select.setImageResource(R.mipmap.platform_input_unselect);
                if (plateTextContainsIoq(tv_gangao_car.getText().toString())) {
                    tv_gangao_car.setText("");
                }
                charsAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        iv_aomen_select = (ImageView) findViewById(R.id.iv_aomen_select);
        // Choosing Macau keeps the typed text and redraws the grid, so I, O and Q show as usable
        // again.
        iv_aomen_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelectXianggang = false;
                iv_aomen_select.setImageResource(R.mipmap.platform_input_select);
                iv_xianggang_select.setImageResource(R.mipmap.platform_input_unselect);
                charsAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Switches the screen into Hong Kong/Macau mode. The button is hidden first because
     * initTitleBar, setBtnBg and every other mode check read its visibility. After this,
     * initTitleBar sets the "港澳车牌号" title and setBtnBg enables saving.
     */
    private void changeGangaoCar() {
        btn_piaic_change_gangao_car.setVisibility(View.GONE);
        ll_piaic_button_area.setVisibility(View.GONE);
        bt_save.setVisibility(View.GONE);
        tv_sure.setVisibility(View.VISIBLE);
        ll_anniu.setVisibility(View.VISIBLE);
        ll_carplate.setVisibility(View.GONE);
        cb_new_carplate.setVisibility(View.INVISIBLE);
        ll_gangao_exl.setVisibility(View.VISIBLE);
        rl_gangao_select.setVisibility(View.VISIBLE);
        tv_gangao_car.setVisibility(View.VISIBLE);
        // Swaps the character grid to the Hong Kong/Macau key set; the grid redraws only after
        // notifyDataSetChanged.
        charsAdapter.setChars(charsArrayGangao);
        charsAdapter.notifyDataSetChanged();
        mgv_num.setVisibility(View.VISIBLE);
        mgv_chars.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.GONE);
        initTitleBar();
        setBtnBg();
        try {
            // Focuses the field and puts the cursor after any existing text, so grid keys append
            // at the end.
            tv_gangao_car.requestFocus();
            tv_gangao_car.setCursorVisible(true);// 显示光标
            tv_gangao_car.setSelection(tv_gangao_car.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the system soft keyboard from opening, so text comes only from the grids. At SDK
        // 10 or below the field's input type is cleared. On newer SDKs the window hides the
        // keyboard and setShowSoftInputOnFocus(false) is called by reflection. Any failure of the
        // reflective call is only printed.
        if (Build.VERSION.SDK_INT <= 10) {
            tv_gangao_car.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> aClass = EditText.class;
                Method method = aClass.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(tv_gangao_car, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setListener() {
        for (TextView tv : mTextViews) {
            tv.setOnClickListener(mOnClickListener);
        }
        // In Hong Kong/Macau mode a digit is appended to the EditText. Otherwise it fills the
        // current box and moves to the next one. For example, at defaultPosition 6 with
        // MaxPosition 7, it fills tv_plate6 and moves to 7, so setCurrent hides the keyboards.
        mgv_num.setOnItemClickListener((parent, view, position, id) -> {
            if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE) {
                tv_gangao_car.setText(tv_gangao_car.getText().toString() + numsArray[position]);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            } else {
                // The guard keeps the write inside the boxes in use, while defaultPosition still
                // advances.
                if (defaultPosition < MaxPosition) {
                    mTextViews[defaultPosition].setText(numsArray[position]);
                }
                defaultPosition++;
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        mgv_chars.setOnItemClickListener((parent, view, position, id) -> {
            // In Hong Kong/Macau mode the keys 港, 澳, 学, 警 and 领 are ignored, as are I, O and Q
            // while Hong Kong is picked. These are the same keys that CharsAdapter greys out, and
            // the click is still tracked before the early return.
            if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE) {
                String key = charsAdapter.getChars()[position];
                if ("港".equals(key) || "澳".equals(key) || "学".equals(key) || "警".equals(key) || "领".equals(key)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                if (shouldDisableIoqForGangAo() && isIoqKey(key)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                tv_gangao_car.setText(tv_gangao_car.getText().toString() + charsAdapter.getChars()[position]);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            } else {
                // Writes the key from whichever set the adapter currently holds: provinces,
                // letters or Hong Kong/Macau characters.
                if (defaultPosition < MaxPosition) {
                    mTextViews[defaultPosition].setText(charsAdapter.getChars()[position]);
                }
                defaultPosition++;
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        // Checking shows the eighth box and raises MaxPosition to 8. Unchecking clears and hides
        // it, and lowers MaxPosition back to 7; setBtnBg then re-checks whether saving is allowed.
        cb_new_carplate.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                tv_plate7.setVisibility(View.VISIBLE);
                MaxPosition = 8;
            } else {
                tv_plate7.setText("");
                tv_plate7.setVisibility(View.GONE);
                MaxPosition = 7;
            }
            setBtnBg();
            SensorsDataAutoTrackHelper.trackViewOnClick(button);
        });
        // In Hong Kong/Macau mode this drops the last character. In regular mode it clears the
        // current box if it has text, or else steps back one box, never below 0, and clears that
        // box. For example, at defaultPosition 7 with MaxPosition 7, tv_plate7 is empty, so
        // tv_plate6 is cleared and becomes current.
        iv_delete.setOnClickListener(view -> {
            if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE) {
                String plate = tv_gangao_car.getText().toString();
                if (plate.length() > 0)
                    plate = plate.substring(0, plate.length() - 1);
                tv_gangao_car.setText(plate);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            } else {
                // An index of 8 or more has no box, so nothing is deleted.
                if (defaultPosition >= mTextViews.length) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!mTextViews[defaultPosition].getText().equals("")) {
                    mTextViews[defaultPosition].setText("");
                } else {
                    defaultPosition = defaultPosition > 0 ? defaultPosition - 1 : defaultPosition;
                    mTextViews[defaultPosition].setText("");
                }
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tv_sure.setOnClickListener(view -> {
            // Hides the key grids before saving, but only for inland starts.
            if (isInland) {
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.GONE);
                ll_anniu.setVisibility(View.GONE);
            }
            saveClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        bt_save.setOnClickListener(view -> {
            saveClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 保存车牌
     */
    private void saveClick() {
        String carPlate = "";
        String placeNum = "";
        if (btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE && isOpenHongkong) {
            carPlate = tv_gangao_car.getText().toString();
            if (TextUtils.isEmpty(carPlate)) {
                THToast.builder(this, "车牌号不能为空")
                        .toastIcon(getResources().getString(R.string.uikit_icon_mianxing_jinggao)).build().show();
                return;
            }

            if (isSelectXianggang == null) {
                THToast.builder(this, "请选择车牌号归属地区")
                        .toastIcon(getResources().getString(R.string.uikit_icon_mianxing_jinggao)).build().show();
                return;
            }

            if (isSelectXianggang) {
                placeNum = "852";
            } else {
                placeNum = "853";
            }
        } else {
            placeNum = "86";
            for (TextView tv : mTextViews) {
                carPlate += tv.getText().toString().trim();
            }
            LogUtil.e("车牌号：" + carPlate);
        }

        // Sets the result before finish so the caller receives it; finishTransparent is then
        // applied to this activity.
        Intent intent = new Intent();
        intent.putExtra("placeNum", placeNum);
        intent.putExtra("carplate", carPlate);
        intent.putExtra("plateNoType", 0); // 特殊车牌传 plateNoType = 1
        setResult(RESULT_OK, intent);
        finish();
        CustomUtils.finishTransparent(this);
    }

    /**
     * Returns a plate picked on the special-plate page with an empty placeNum and plateNoType 1,
     * unlike the typed-plate results.
     */
    private void saveClickSpecialCarPlate(String carplate) {
        LogUtil.e("车牌号：" + carplate);
        Intent intent = new Intent();
        intent.putExtra("placeNum", "");
        intent.putExtra("plateNoType", 1);
        intent.putExtra("carplate", carplate);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Tapping a box makes it current, so the next key overwrites it and setCurrent shows the
     * keyboard that fits that index.
     */
    View.OnClickListener mOnClickListener = view -> {
        int id = view.getId();
        if (id == R.id.tv_provice) {
            defaultPosition = 0;
        } else if (id == R.id.tv_plate1) {
            defaultPosition = 1;
        } else if (id == R.id.tv_plate2) {
            defaultPosition = 2;
        } else if (id == R.id.tv_plate3) {
            defaultPosition = 3;
        } else if (id == R.id.tv_plate4) {
            defaultPosition = 4;
        } else if (id == R.id.tv_plate5) {
            defaultPosition = 5;
        } else if (id == R.id.tv_plate6) {
            defaultPosition = 6;
        } else if (id == R.id.tv_plate7) {
            defaultPosition = 7;
        }
        setCurrent();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "ActivityResult" extra is written out as JSON with fastjson and parsed back into a
        // HashMap, so its "data" entry can be read by key. A non-string "data" value, or a map
        // that fails CheckNull, leaves the screen open.
        if (requestCode == PlatformInputConstants.REQUEST_CODE_SPECIAL_CAR_PLATE && data != null && data.getExtras() != null) {
            Object result = data.getExtras().get("ActivityResult");
            HashMap map = JSONObject.parseObject(JSONObject.toJSONString(result), HashMap.class);
            if (CheckNull.checkNotNull(map)) {
                Object specialPlate = map.get("data");
                if (specialPlate instanceof String) {
                    saveClickSpecialCarPlate((String) specialPlate);
                }
            }
        }
    }

    /**
     * Runs in onCreate and again on each mode switch, so it sets the title for the current mode
     * and re-attaches the back listeners each time.
     */
    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        TextView tv_title = findViewById(R.id.title);
        View ll_back = findViewById(R.id.ll_back);
        tv_title.setText(isQueryCar ? "输入车牌" : "添加车牌");

        if (btn_piaic_change_gangao_car.getVisibility() == View.GONE && isOpenHongkong) {
            tv_title.setText("港澳车牌号");
        }
        // Gives the back area a press shade and clears it on release or cancel; it returns false
        // so the click listener still fires.
        ll_back.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
                v.setBackgroundColor(Color.parseColor("#30171a25"));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {//松开
                v.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {//取消
                v.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        });
        ll_back.setOnClickListener(v -> {
            // Back from Hong Kong/Macau mode returns to the regular layout only when the screen
            // started inland. Making the button VISIBLE again flips the mode back, and setCurrent
            // then restores the keyboard for the current box. In every other case back closes the
            // screen without setting a result.
            if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE && isInland) {
                btn_piaic_change_gangao_car.setVisibility(View.VISIBLE);
                ll_piaic_button_area.setVisibility(View.VISIBLE);
                rl_gangao_select.setVisibility(View.GONE);

                tv_hint.setVisibility(View.VISIBLE);
                bt_save.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                tv_gangao_car.setVisibility(View.GONE);
                ll_gangao_exl.setVisibility(View.GONE);

                ll_carplate.setVisibility(View.VISIBLE);
                cb_new_carplate.setVisibility(View.VISIBLE);
                tv_title.setText(isQueryCar ? "输入车牌" : "添加车牌");
                setBtnBg();
                setCurrent();
            } else {
                finish();
                CustomUtils.finishTransparent(CarPlateInputActivity.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.platform_input_th_color_white, true);
    }

    /**
     * 高亮当前输入位并切换对应键盘
     */
    private void setCurrent() {
        // Highlights only the box at defaultPosition, and refreshes the save button on every
        // cursor move.
        for (int i = 0; i < mTextViews.length; i++) {
            if (i == defaultPosition) {
                mTextViews[i].setBackgroundResource(R.drawable.platform_input_shape_white_bg_red_line_border_nocorners);
            } else {
                mTextViews[i].setBackgroundResource(R.color.platform_input_background);
            }
        }
        setBtnBg();

        // Checked before the mode branch: when all boxes are filled, no keyboard is shown.
        if (defaultPosition == MaxPosition) {
            mgv_chars.setVisibility(View.GONE);
            mgv_num.setVisibility(View.GONE);
            ll_anniu.setVisibility(View.GONE);
            return;
        }

        // Hong Kong/Macau mode always uses its own character set with both grids, whatever the
        // cursor position.
        if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() == View.GONE) {
            mgv_num.setVisibility(View.VISIBLE);
            mgv_chars.setVisibility(View.VISIBLE);
            ll_anniu.setVisibility(View.VISIBLE);
            charsAdapter.setChars(charsArrayGangao);
            charsAdapter.notifyDataSetChanged();
            return;
        }

        // Box 0 takes only province keys and box 1 only letters, with no digit grid. Boxes 2 to 7
        // get both the digit grid and the letters.
        switch (defaultPosition) {
            case 0:
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(provinceArray);
                charsAdapter.notifyDataSetChanged();
                break;
            case 1:
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(charsArray);
                charsAdapter.notifyDataSetChanged();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                mgv_num.setVisibility(View.VISIBLE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(charsArray);
                charsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 根据输入状态设置保存按钮是否可用
     */
    private void setBtnBg() {
        // Hong Kong/Macau mode keeps saving enabled because saveClick does its own checks. Regular
        // mode needs boxes 0 to 6 non-blank after trimming, and also box 7 when MaxPosition is 8.
        if (isOpenHongkong && btn_piaic_change_gangao_car.getVisibility() != View.VISIBLE) {
            bt_save.setEnabled(true);
        } else {
            if (tv_province.getText().toString().trim().equals("")
                    || tv_plate1.getText().toString().trim().equals("")
                    || tv_plate2.getText().toString().trim().equals("")
                    || tv_plate3.getText().toString().trim().equals("")
                    || tv_plate4.getText().toString().trim().equals("")
                    || tv_plate5.getText().toString().trim().equals("")
                    || tv_plate6.getText().toString().trim().equals("")) {
                bt_save.setEnabled(false);
            } else if (MaxPosition == 7) {
                bt_save.setEnabled(true);
            } else if (!tv_plate7.getText().toString().trim().equals("")) {
                bt_save.setEnabled(true);
            } else {
                bt_save.setEnabled(false);
            }
        }
    }

    private boolean shouldDisableIoqForGangAo() {
        // Returns true only when Hong Kong is picked; both null and Macau give false.
        return Boolean.TRUE.equals(isSelectXianggang);
    }

    private static boolean isIoqKey(String key) {
        // Only single-character keys can match, so null or longer keys such as province names are
        // never treated as I, O or Q.
        if (key == null || key.length() != 1) {
            return false;
        }
        char c = key.charAt(0);
        return c == 'I' || c == 'O' || c == 'Q' || c == 'i' || c == 'o' || c == 'q';
    }

    private static boolean plateTextContainsIoq(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Upper-casing first makes the check case-insensitive, so "abq1" counts as containing Q.
        String upper = text.toUpperCase();
        return upper.indexOf('I') >= 0 || upper.indexOf('O') >= 0 || upper.indexOf('Q') >= 0;
    }

    /**
     * 字符键盘
     */
    private class CharsAdapter extends BaseAdapter {
        /**
         * Replaced through setChars when the keyboard switches; callers must call
         * notifyDataSetChanged for the grid to redraw.
         */
        String[] mChars;
        ViewGroup.LayoutParams params;

        CharsAdapter(Activity context, String[] chars) {
            this.mChars = chars;
            // Nine square keys per row: the screen width minus a 4dp margin from dp2px, divided by
            // 9 with integer truncation. For example, a 12 px margin on a 1080 px screen gives
            // (1080-12)/9 = 118 px.
            int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 4f)) / 9;
            LogUtil.e("宽度：" + width);
            this.params = new AbsListView.LayoutParams(width, width);
        }

        @Override
        public int getCount() {
            return mChars.length;
        }

        @Override
        public Object getItem(int position) {
            return mChars[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = convertView;
            ViewHolder holder;
            if (resultView == null) {
                holder = new ViewHolder();
                resultView = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = (TextView) resultView.findViewById(R.id.tv_text);
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }
            holder.tv_text.setText(mChars[position]);
            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);

            // GONE means Hong Kong/Macau mode: 港, 澳, 学, 警 and 领 are drawn grey, as are I, O and Q
            // while Hong Kong is picked, and other keys are drawn dark. Below API 23 the text
            // color is not set here, because Context.getColor(int) only exists from that level.
            if (btn_piaic_change_gangao_car.getVisibility() == View.GONE) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    return resultView;
                String s = mChars[position];
                if ("港".equals(s)
                        || "澳".equals(s)
                        || "学".equals(s)
                        || "警".equals(s)
                        || "领".equals(s)) {
                    holder.tv_text.setTextColor(getColor(R.color.gray200));
                } else if (shouldDisableIoqForGangAo() && isIoqKey(s)) {
                    holder.tv_text.setTextColor(getColor(R.color.gray200));
                } else {
                    holder.tv_text.setTextColor(getColor(R.color.gray700));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.tv_text.setTextColor(getColor(R.color.gray700));
                }
            }
            return resultView;
        }

        void setChars(String[] carChars) {
            this.mChars = carChars;
        }

        String[] getChars() {
            return this.mChars;
        }
    }

    /**
     * 号码键盘
     */
    private class NumAdapter extends BaseAdapter {
        ViewGroup.LayoutParams params;

        NumAdapter(Activity context) {
            // Ten square digit keys per row from the screen width minus a 4.5dp margin, divided
            // the same way as in CharsAdapter.
            int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 4.5f)) / 10;
            LogUtil.e("宽度：" + width);
            this.params = new AbsListView.LayoutParams(width, width);
        }

        @Override
        public int getCount() {
            return numsArray.length;
        }

        @Override
        public Object getItem(int position) {
            return numsArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = convertView;
            ViewHolder holder;
            if (resultView == null) {
                holder = new ViewHolder();
                resultView = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = (TextView) resultView.findViewById(R.id.tv_text);
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }
            holder.tv_text.setText(numsArray[position]);
            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);
            return resultView;
        }
    }

    /**
     * Stored in each inflated key view's tag, so recycled views reuse the found TextView; both
     * adapters share it.
     */
    static class ViewHolder {
        TextView tv_text;
    }
}
