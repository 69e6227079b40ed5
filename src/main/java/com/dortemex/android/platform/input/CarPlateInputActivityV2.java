/*
 * Collects a vehicle licence plate through on-screen key grids and returns it to the caller as
 * activity result extras. Mainland plates are typed one character per cell into seven or eight
 * TextViews: defaultPosition marks the active cell, and setCurrent picks which key grids show.
 * Hong Kong/Macau plates, offered only when the stored support flag is on, go into a single
 * EditText after changeGangaoCar swaps the layout. Listeners, setBtnBg and CharsAdapter tell the
 * two modes apart by whether btn_piaicv2_change_gangao_car is visible. A special-plate page can
 * also be opened, and the string it returns is passed straight back as the result.
 */
package com.dortemex.android.platform.input;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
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

public class CarPlateInputActivityV2 extends FragmentActivity  {
    /**
     * Static, so every instance shares it and other classes can read it; onCreate reloads it from
     * the stored preference before any view setup reads it.
     */
    public static boolean isOpenHongkong = false;
    /**
     * Index into mTextViews of the active cell. Each key press writes there and then increments,
     * so the value reaches maxPosition once every cell in use is filled, and setCurrent then hides
     * the grids.
     */
    private int defaultPosition = 0;
    /**
     * Number of mainland cells in use: 7 for an ordinary plate, 8 when the checkbox is ticked or
     * an 8-character plate is passed in.
     */
    private int maxPosition = 7;
    private TextView tv_province;// 车牌第0位
    private TextView tv_plate1;
    private TextView tv_plate2;
    private TextView tv_plate3;
    private TextView tv_plate4;
    private TextView tv_plate5;
    private TextView tv_plate6;
    private TextView tv_plate7;
    private MGridView mgv_num;
    private MGridView mgv_chars;
    private CheckBox cb_new_carplate;
    private LinearLayout ll_anniu;
    private TextView tv_sure;
    private ImageView iv_delete;
    private ImageView iv_xianggang_select, iv_aomen_select;
    private AppCompatButton bt_save;
    private TextView tv_hint;
    private boolean isQueryCar = false;// true ==入口为获取车辆信息的界面
    private boolean isInland = true;// true ==国内车辆
    private LinearLayout ll_carplate;
    private LinearLayout ll_newcar;
    private LinearLayout ll_piaicv2_button_area;
    private THButton btn_piaicv2_special_car_plate;
    private CharsAdapter charsAdapter;
    private String[] provinceArray;
    private String[] charsArray;
    private String[] charsArrayGangao;
    private String[] numsArray;
    private TextView[] mTextViews;// 存储7（or8）个TextView
    private RelativeLayout rl_gangao_select;
    private LinearLayout ll_gangao_exl;
    private EditText tv_gangao_car;
    private THButton btn_piaicv2_change_gangao_car;
    /** null=未选，true=香港，false=澳门 */
    private Boolean isSelectXianggang = null;
    /** 是否展示港澳输入页 */
    private boolean isHKMOInput = false;
    /**
     * Prefill values from the intent; initCarPlateView uses them to fill either the mainland cells
     * or the Hong Kong/Macau field.
     */
    private String mCarPlate;
    private String mPlateNoRegion;
    /**
     * Only decides whether the special-plate button is shown.
     */
    private boolean mNeedSpecialCarPlate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.platform_input_activity_input_carplate_v2);

        // 读取本地sp配置
        isOpenHongkong = PreferenceUtil.getInstance(this).getBoolean("support_hongkong_macau_vehicles", false);

        // Reads the launch options. Without extras the defaults are mainland entry, no
        // special-plate button and no prefill.
        if (CheckNull.checkNotNull(getIntent())) {
            isQueryCar = getIntent().getBooleanExtra("isQueryCar", false);
            isInland = getIntent().getBooleanExtra("isInland", true);
            mNeedSpecialCarPlate = getIntent().getBooleanExtra("needSpecialCarPlate", false);
            mPlateNoRegion = getIntent().getStringExtra("plateNoRegion");
            mCarPlate = getIntent().getStringExtra("carPlate");

            // provinceArray feeds cell 0, charsArray the other mainland cells, charsArrayGangao
            // the Hong Kong/Macau mode, and numsArray the digit grid.
            provinceArray = getResources().getStringArray(R.array.platform_input_provinces);
            charsArray = getResources().getStringArray(R.array.platform_input_chars);
            charsArrayGangao = getResources().getStringArray(R.array.platform_input_chars_gangao);
            numsArray = getResources().getStringArray(R.array.platform_input_nums);
        }

        // initView runs first because it binds every view, builds mTextViews and the adapters, and
        // prefills through initCarPlateView. initTitleBar then reads the button visibility that
        // initView has set.
        initView();
        initTitleBar();
        // initView has normally built mTextViews already, so this block only acts when it is still
        // null.
        if(CheckNull.checkNull(mTextViews)) {
            mTextViews = new TextView[]{
                    tv_province,
                    tv_plate1,
                    tv_plate2,
                    tv_plate3,
                    tv_plate4,
                    tv_plate5,
                    tv_plate6,
                    tv_plate7
            };
        }
        // Attaches the cell, grid, checkbox, delete and save listeners. This happens after
        // initView's prefill, so the prefill's setChecked call on the checkbox raises no callback.
        setListener();

        // Highlights cell 0 and shows the province key set for it.
        setCurrent();

        DeviceUtils.fitNavigationBarColor(this, R.color.platform_input_th_color_white);

        // Non-mainland vehicles open straight in Hong Kong/Macau mode. If initCarPlateView has
        // already switched for a 港 or 澳 region, this call repeats the same view changes.
        if(!isInland && isOpenHongkong) {
            // 本次车辆 非大陆  直接展示港澳输入
            changeGangaoCar();
        }
    }

    /**
     * Binds the views, sets button visibility, builds the adapters and click handlers, and ends
     * with the prefill. The prefill comes last because it uses the adapters and the region icons
     * bound here.
     */
    private void initView() {
        tv_province = findViewById(R.id.tv_provice);
        tv_plate1 = findViewById(R.id.tv_plate1);
        tv_plate2 = findViewById(R.id.tv_plate2);
        tv_plate3 = findViewById(R.id.tv_plate3);
        tv_plate4 = findViewById(R.id.tv_plate4);
        tv_plate5 = findViewById(R.id.tv_plate5);
        tv_plate6 = findViewById(R.id.tv_plate6);
        tv_plate7 = findViewById(R.id.tv_plate7);
        mgv_num = findViewById(R.id.mgv_num);
        mgv_chars = findViewById(R.id.mgv_chars);
        cb_new_carplate = findViewById(R.id.cb_new_carplate);
        ll_anniu = findViewById(R.id.ll_anniu);
        tv_sure = findViewById(R.id.tv_sure);
        iv_delete = findViewById(R.id.iv_delete);
        bt_save = findViewById(R.id.bt_save);
        tv_hint = findViewById(R.id.tv_hint);
        ll_carplate = findViewById(R.id.ll_carplate);
        ll_newcar = findViewById(R.id.ll_newcar);

        btn_piaicv2_change_gangao_car =  findViewById(R.id.btn_piaicv2_change_gangao_car);
        if(isOpenHongkong){
            btn_piaicv2_change_gangao_car.setVisibility(View.VISIBLE);
        } else {
            btn_piaicv2_change_gangao_car.setVisibility(View.GONE);
        }

        btn_piaicv2_special_car_plate =  findViewById(R.id.btn_piaicv2_special_car_plate);
        if (mNeedSpecialCarPlate) {
            btn_piaicv2_special_car_plate.setVisibility(View.VISIBLE);
        } else {
            btn_piaicv2_special_car_plate.setVisibility(View.GONE);
        }

        ll_piaicv2_button_area =  findViewById(R.id.ll_piaicv2_button_area);
        // The button row is hidden when neither button inside it is visible, so no empty strip is
        // left on screen.
        if(btn_piaicv2_change_gangao_car.getVisibility() == View.VISIBLE || btn_piaicv2_special_car_plate.getVisibility() == View.VISIBLE) {
            ll_piaicv2_button_area.setVisibility(View.VISIBLE);
        } else {
            ll_piaicv2_button_area.setVisibility(View.GONE);
        }

        // Built here so initCNCarPlateView, which is reached from initCarPlateView at the end of
        // this method, can index the cells.
        if(CheckNull.checkNull(mTextViews)) {
            mTextViews = new TextView[]{
                    tv_province,
                    tv_plate1,
                    tv_plate2,
                    tv_plate3,
                    tv_plate4,
                    tv_plate5,
                    tv_plate6,
                    tv_plate7
            };
        }


        rl_gangao_select = findViewById(R.id.rl_gangao_select);
        ll_gangao_exl = findViewById(R.id.ll_gangao_exl);
        tv_gangao_car = findViewById(R.id.tv_gangao_car);
        // Returning false lets the click listener below still run.
        tv_gangao_car.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tv_gangao_car.setCursorVisible(true);// 再次点击显示光标
                return false;
            }
        });
        // Tapping the field shows again the grids and button bar that tv_sure hides before saving.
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
        btn_piaicv2_change_gangao_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeGangaoCar();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Debounced listener. It opens the special-plate page by route path through the platform
        // input service, with REQUEST_CODE_SPECIAL_CAR_PLATE, and onActivityResult reads the
        // answer. If no service is registered, the tap does nothing.
        btn_piaicv2_special_car_plate.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                IPlatformInputService platformInputService = THServiceManager.get(IPlatformInputService.class);
                if (platformInputService != null) {
                    platformInputService.goAnyActivityByRouterUrl(CarPlateInputActivityV2.this, "/th_flutter_router/checkCar/specialCarPlatePage", PlatformInputConstants.REQUEST_CODE_SPECIAL_CAR_PLATE);
                }
            }
        });

        // Both adapters size their square cells from the screen width. charsAdapter starts on the
        // province set because cell 0 is active first.
        NumAdapter numAdapter = new NumAdapter(this);
        charsAdapter = new CharsAdapter(this, provinceArray);

        mgv_chars.setAdapter(charsAdapter);
        mgv_num.setAdapter(numAdapter);

        // Button and hint wording depend on whether the page was opened to query a vehicle.
        bt_save.setText(isQueryCar ? "输入车牌" : "添加车牌");
        tv_hint.setText(isQueryCar ? "请输入真实有效的车牌号码" : "请添加真实有效的车牌号码");

        iv_xianggang_select = findViewById(R.id.iv_xianggang_select);
        iv_xianggang_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Hong Kong disables I, O and Q (see shouldDisableIoqForGangAo), so text
                // that already holds any of them is cleared. For example "AB1O2" becomes "" while
                // "AB123" is kept. The refresh greys those keys.
                isSelectXianggang = true;
                iv_xianggang_select.setImageResource(R.mipmap.platform_input_select);
                iv_aomen_select.setImageResource(R.mipmap.platform_input_unselect);
                if (plateTextContainsIoq(tv_gangao_car.getText().toString())) {
                    tv_gangao_car.setText("");
                }
                charsAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_aomen_select = findViewById(R.id.iv_aomen_select);
        iv_aomen_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Macau allows I, O and Q, so the text is kept and the refresh colours those keys
                // normally again.
                isSelectXianggang = false;
                iv_aomen_select.setImageResource(R.mipmap.platform_input_select);
                iv_xianggang_select.setImageResource(R.mipmap.platform_input_unselect);
                charsAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        initCarPlateView();
    }

    /**
     * With support on, region 港 or 澳 switches to Hong Kong/Macau mode, selects that region and
     * puts the plate in the field. Any other region, or none, fills the mainland cells if a plate
     * was given. With support off, any region shows a failure toast and returns before setBtnBg
     * runs.
     */
    private void initCarPlateView() {
        if (isOpenHongkong) {
            if (CheckNull.checkNotNull(mPlateNoRegion)) {
                switch (mPlateNoRegion) {
                    case "\u6e2f": // 港
                        changeGangaoCar();
                        isSelectXianggang = true;
                        iv_xianggang_select.setImageResource(R.mipmap.platform_input_select);
                        iv_aomen_select.setImageResource(R.mipmap.platform_input_unselect);
                        tv_gangao_car.setText(mCarPlate);
                        break;
                    case "\u6fb3": // 澳
                        changeGangaoCar();
                        isSelectXianggang = false;
                        iv_aomen_select.setImageResource(R.mipmap.platform_input_select);
                        iv_xianggang_select.setImageResource(R.mipmap.platform_input_unselect);
                        tv_gangao_car.setText(mCarPlate);
                        break;
                    default:
                        if (CheckNull.checkNotNull(mCarPlate)) {
                            // 7位普通车牌/8位新能源车牌
                            initCNCarPlateView();
                        }
                        break;
                }
            } else {
                if (CheckNull.checkNotNull(mCarPlate)) {
                    // 7位普通车牌/8位新能源车牌
                    initCNCarPlateView();
                }
            }

        } else {
            if (CheckNull.checkNotNull(mPlateNoRegion)) {
                // 当前门店暂不支持港澳车牌录入
                THToastUtil.getInstance().showFailIconTHToast(CarPlateInputActivityV2.this, "当前门店暂不支持港澳车牌录入");
                return;
            } else {
                if (CheckNull.checkNotNull(mCarPlate)) {
                    // 7位普通车牌/8位新能源车牌
                    initCNCarPlateView();
                }
            }
        }
        // 设置按钮状态
        setBtnBg();
    }

    /**
     * Copies mCarPlate into the cells one character each and sets the 7/8 layout from its length.
     * For example, "ABC1234X" shows tv_plate7, ticks the checkbox and fills cells 0–7. Other
     * lengths leave every cell untouched. defaultPosition is not moved, so cell 0 stays active.
     */
    @SuppressLint("SetTextI18n")
    private void initCNCarPlateView() {
        try {
            // maxPosition and tv_plate7 are set directly because the checkbox listener that would
            // do it is not attached yet.
            if (mCarPlate.length() == 7) {
                tv_plate7.setText("");
                tv_plate7.setVisibility(View.GONE);
                cb_new_carplate.setChecked(false);
                maxPosition = 7;
                for (int i = 0; i < maxPosition; i++) {
                    TextView mTextView = mTextViews[i];
                    if (mTextView != null) {
                        mTextView.setText(String.valueOf(mCarPlate.charAt(i)));
                    }
                }
            } else if (mCarPlate.length() == 8) {
                tv_plate7.setVisibility(View.VISIBLE);
                cb_new_carplate.setChecked(true);
                maxPosition = 8;
                for (int i = 0; i < maxPosition; i++) {
                    TextView mTextView = mTextViews[i];
                    if (mTextView != null) {
                        mTextView.setText(String.valueOf(mCarPlate.charAt(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到港澳车牌号码输入
     */
    @SuppressLint("NewApi")
    private void changeGangaoCar() {
        isHKMOInput = true;

        // Hiding this button is what the rest of the class reads as entering Hong Kong/Macau mode;
        // isHKMOInput alone does not switch any branch.
        btn_piaicv2_change_gangao_car.setVisibility(View.GONE);
        ll_piaicv2_button_area.setVisibility(View.GONE); // 切换港澳后隐藏按钮区域
        bt_save.setVisibility(View.GONE);
        tv_sure.setVisibility(View.VISIBLE);
        ll_anniu.setVisibility(View.VISIBLE);
        ll_carplate.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout.
        cb_new_carplate.setVisibility(View.INVISIBLE);

        ll_gangao_exl.setVisibility(View.VISIBLE);
        rl_gangao_select.setVisibility(View.VISIBLE);
        tv_gangao_car.setVisibility(View.VISIBLE);

        // Swaps the letter grid to the Hong Kong/Macau key set.
        charsAdapter.setChars(charsArrayGangao);
        charsAdapter.notifyDataSetChanged();

        mgv_num.setVisibility(View.VISIBLE);
        mgv_chars.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.GONE);

        // Runs again now that the button is hidden, so the title becomes 港澳车牌号 and setBtnBg
        // enables the save button. The back-button listeners are replaced as well.
        initTitleBar();
        setBtnBg();

        try {
            tv_gangao_car.requestFocus();
            tv_gangao_car.setCursorVisible(true);//设置充许光标
            // Puts the cursor after any prefilled text so new keys append.
            tv_gangao_car.setSelection(tv_gangao_car.getText().length()); // 光标在EditText输入的文字后面
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 10 and below the field gets no input type, so no system keyboard appears. On
        // later versions the window keeps the soft keyboard hidden and
        // setShowSoftInputOnFocus(false) is called by reflection. Either way the on-screen grids
        // are the only input; a failed reflective call is only logged.
        if (Build.VERSION.SDK_INT <= 10) {
            tv_gangao_car.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{Boolean.TYPE});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(tv_gangao_car, new Object[]{Boolean.valueOf(false)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setListener() {
        // Every cell, tv_plate7 included, gets the shared listener that makes a tapped cell
        // active.
        for (TextView textView : mTextViews) {
            textView.setOnClickListener(mOnClickListener);
        }
        // In Hong Kong/Macau mode a digit is appended to the end of the field. Otherwise it goes
        // into the active cell and the position advances. For example, with maxPosition 7 and
        // defaultPosition 6, a press fills cell 6 and moves to 7, and setCurrent then hides the
        // grids.
        mgv_num.setOnItemClickListener((parent, view, positionIn, id) -> {
            if (isOpenHongkong && btn_piaicv2_change_gangao_car.getVisibility() != View.VISIBLE) {
                // 港澳
                tv_gangao_car.setText(tv_gangao_car.getText().toString() + numsArray[positionIn]);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length()); // 光标在EditText输入的文字后面
            } else {
                // 内地
                if (defaultPosition < maxPosition) {
                    mTextViews[defaultPosition].setText(numsArray[positionIn]);
                }
                defaultPosition++;
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, positionIn);
        });

        // In Hong Kong/Macau mode this rejects 港, 澳, 学, 警 and 领, and also I, O and Q when Hong
        // Kong is chosen. A rejected tap is still tracked before the return. CharsAdapter.getView
        // greys the same keys, so the two lists must change together.
        mgv_chars.setOnItemClickListener((parent, view, positionIn, id) -> {
            if (isOpenHongkong && btn_piaicv2_change_gangao_car.getVisibility() != View.VISIBLE) {
                // 港澳
                String char_select = charsAdapter.getChars()[positionIn];
                if ("港".equals(char_select)
                        || "澳".equals(char_select)
                        || "学".equals(char_select)
                        || "警".equals(char_select)
                        || "领".equals(char_select)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, positionIn);
                    return;
                }
                if (shouldDisableIoqForGangAo() && isIoqKey(char_select)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, positionIn);
                    return;
                }
                tv_gangao_car.setText(tv_gangao_car.getText().toString() + charsAdapter.getChars()[positionIn]);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length()); // 光标在EditText输入的文字后面
            } else {
                // 内地
                if (defaultPosition < maxPosition) {
                    // Reads from the adapter's current set, so the key shown and the key written
                    // stay in step after setCurrent swaps sets.
                    mTextViews[defaultPosition].setText(charsAdapter.getChars()[positionIn]);
                }
                defaultPosition++;
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, positionIn);
        });

        // saveClick joins every cell, tv_plate7 included, so clearing it on untick keeps a
        // leftover eighth character out of a 7-character plate.
        cb_new_carplate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_plate7.setVisibility(View.VISIBLE);
                maxPosition = 8;
            } else {
                tv_plate7.setText("");
                tv_plate7.setVisibility(View.GONE);
                maxPosition = 7;
            }
            setBtnBg();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        // In Hong Kong/Macau mode this drops the last character, and empty text stays empty. For
        // mainland it clears the active cell if it has text; otherwise it steps back one cell,
        // never below 0, and clears that one. For example, with cell 3 empty and cell 2 holding
        // "A", cell 2 is cleared and becomes active.
        iv_delete.setOnClickListener(v -> {
            if (isOpenHongkong && btn_piaicv2_change_gangao_car.getVisibility() != View.VISIBLE) {
                String string = tv_gangao_car.getText().toString();
                if (string.length() > 0) {
                    string = string.substring(0, string.length() - 1);
                }
                tv_gangao_car.setText(string);
                tv_gangao_car.setSelection(tv_gangao_car.getText().length()); // 光标在EditText输入的文字后面
            } else {
                // After all eight cells are filled, defaultPosition equals mTextViews.length (8)
                // and this returns without deleting. With maxPosition 7, a full plate leaves
                // position 7 on the empty hidden tv_plate7, so the next branch steps back to cell
                // 6.
                if (defaultPosition >= mTextViews.length) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!mTextViews[defaultPosition].getText().equals("")) {
                    mTextViews[defaultPosition].setText("");
                } else {
                    if (defaultPosition > 0) {
                        defaultPosition--;
                    }
                    mTextViews[defaultPosition].setText("");
                }
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The grids are hidden before saving. If saveClick then rejects the input, they stay
        // hidden until the field is tapped again.
        tv_sure.setOnClickListener(v -> {
            mgv_num.setVisibility(View.GONE);
            mgv_chars.setVisibility(View.GONE);
            ll_anniu.setVisibility(View.GONE);
            saveClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bt_save.setOnClickListener(v -> {
            saveClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Mainland path (button visible, or support off): joins the trimmed text of all eight cells
     * and sends country code 86 with an empty region. Hong Kong/Macau path: needs non-empty text
     * and a chosen region, and otherwise shows a warning toast and stays on the page. Hong Kong
     * sends 852/港 and Macau sends 853/澳. The mainland path itself checks nothing; setBtnBg's
     * enabled state is what gates bt_save.
     */
    private void saveClick() {
        String plateNo = "";
        String placeNum = "";
        String plateNoRegion = "";
        if (btn_piaicv2_change_gangao_car.getVisibility() == View.VISIBLE || !isOpenHongkong) {
            // 内地车输入

            for (int i = 0, length = mTextViews.length; i < length; i++) {
                plateNo += mTextViews[i].getText().toString().trim();
            }
            placeNum = "86";
            LogUtil.e("车牌号：" + plateNo);
        } else {
            // 港澳
            plateNo = tv_gangao_car.getText().toString();
            // The page only accepts region and plate once the field has text and a region is
            // chosen; the null check on the next test prevents unboxing a null Boolean.
            if (TextUtils.isEmpty(plateNo)) {
                THToast.builder(this, "车牌号不能为空")
                        .toastIcon(getResources()
                                .getString(R.string.uikit_icon_mianxing_jinggao)).build().show();
                return;
            }
            if (isSelectXianggang == null) {
                THToast.builder(this, "请选择车牌号归属地区")
                        .toastIcon(getResources()
                                .getString(R.string.uikit_icon_mianxing_jinggao)).build().show();
                return;
            }
            if (isSelectXianggang) {
                placeNum = "852";
                plateNoRegion = "港";
            } else {
                placeNum = "853";
                plateNoRegion = "澳";
            }
        }
        Intent intent = new Intent();

        // placeNum 国家码
        intent.putExtra("placeNum", placeNum);
        intent.putExtra("plateNoRegion", plateNoRegion);
        // 0 marks a plate typed on this page; saveClickSpecialCarPlate sends 1.
        intent.putExtra("plateNoType", 0);
        intent.putExtra("carplate", plateNo);

        setResult(Activity.RESULT_OK, intent);
        finish();
        CustomUtils.finishTransparent(this);
    }

    /**
     * Result for a plate from the special-plate page: type 1, empty country code and region, and
     * the plate string passed through unchanged.
     */
    private void saveClickSpecialCarPlate(String plateNo) {
        LogUtil.e("车牌号：" + plateNo);

        Intent intent = new Intent();

        intent.putExtra("placeNum", "");
        intent.putExtra("plateNoRegion", "");
        intent.putExtra("plateNoType", 1);
        intent.putExtra("carplate", plateNo);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The special page returns its answer under an ActivityResult extra. It is serialised to JSON
     * and parsed back into a map so the data entry can be read whatever object type it came as.
     * Only a String value produces a result; anything else, including a missing extra, leaves this
     * page open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PlatformInputConstants.REQUEST_CODE_SPECIAL_CAR_PLATE) {
            if (data != null && data.getExtras() != null) {
                String jsonStr = JSONObject.toJSONString(data.getExtras().get("ActivityResult"));
                HashMap<String, Object> map = JSONObject.parseObject(jsonStr, HashMap.class);
                if (CheckNull.checkNotNull(map)) {
                    Object data1 = map.get("data");
                    if (data1 instanceof String) {
                        saveClickSpecialCarPlate((String) data1);
                    }
                }
            }
        }
    }

    /**
     * Sets the title and back-button behaviour for the current mode. changeGangaoCar calls it
     * again, which replaces the listeners set here.
     */
    private void initTitleBar() {
        View status_bar = findViewById(R.id.status_bar);
        TextView title = findViewById(R.id.title);
        View ll_back = findViewById(R.id.ll_back);
        title.setText(isQueryCar ? "输入车牌" : "添加车牌");
        if(btn_piaicv2_change_gangao_car.getVisibility() == View.GONE && isOpenHongkong) {
            title.setText("港澳车牌号");
        }
        // Tints the back area while pressed and clears it on release or cancel. Returning false
        // lets the click listener still fire.
        ll_back.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.parseColor("#30171a25"));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        });
        ll_back.setOnClickListener(v -> {
            // 未开通港澳功能、当前为普通车牌页或车辆非内地时，直接退出当前页面
            if (!isOpenHongkong || btn_piaicv2_change_gangao_car.getVisibility() == View.VISIBLE || !isInland) {
                finish();
                CustomUtils.finishTransparent(this);
            } else {
                // 返回普通车页面
                isHKMOInput = false;
                btn_piaicv2_change_gangao_car.setVisibility(View.VISIBLE);
                ll_piaicv2_button_area.setVisibility(View.VISIBLE);
                rl_gangao_select.setVisibility(View.GONE);
                tv_hint.setVisibility(View.VISIBLE);
                bt_save.setVisibility(View.VISIBLE);
                tv_sure.setVisibility(View.GONE);
                tv_gangao_car.setVisibility(View.GONE);
                ll_gangao_exl.setVisibility(View.GONE);
                ll_carplate.setVisibility(View.VISIBLE);
                cb_new_carplate.setVisibility(View.VISIBLE);
                title.setText(isQueryCar ? "输入车牌" : "添加车牌");
                setBtnBg();
                setCurrent();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TitleBarUtil.setTitleBarColor(this, status_bar, R.color.platform_input_th_color_white, true);
    }

    /**
     * Only an explicit Hong Kong choice disables I, O and Q; no choice (null) and Macau both allow
     * them.
     */
    private boolean shouldDisableIoqForGangAo() {
        return Boolean.TRUE.equals(isSelectXianggang);
    }

    /**
     * True only for a one-character string that is I, O or Q in either case. For example, "O"
     * gives true and "OQ" gives false.
     */
    private static boolean isIoqKey(String s) {
        if (s == null || s.length() != 1) {
            return false;
        }
        final char ch = s.charAt(0);
        return ch == 'I' || ch == 'O' || ch == 'Q' || ch == 'i' || ch == 'o' || ch == 'q';
    }

    /**
     * Upper-cases the text, then looks for I, O or Q anywhere in it. Null or empty text gives
     * false.
     */
    private static boolean plateTextContainsIoq(String plateText) {
        if (TextUtils.isEmpty(plateText)) {
            return false;
        }
        final String u = plateText.toUpperCase();
        return u.indexOf('I') >= 0 || u.indexOf('O') >= 0 || u.indexOf('Q') >= 0;
    }

    /**
     * Highlights the active cell, refreshes the save state, then picks the key grids. No grids
     * show once defaultPosition equals maxPosition. Hong Kong/Macau mode gets its own set.
     * Mainland gets provinces only for cell 0, letters only for cell 1, and letters plus digits
     * for cells 2–7.
     */
    private void setCurrent() {
        for (int i = 0; i < mTextViews.length; i++) {
            if (i == defaultPosition) {
                mTextViews[i].setBackgroundResource(R.drawable.platform_input_shape_white_bg_red_line_border_nocorners);
            } else {
                mTextViews[i].setBackgroundResource(R.color.platform_input_background);
            }
        }
        setBtnBg();
        if (defaultPosition == maxPosition) {
            mgv_chars.setVisibility(View.GONE);
            mgv_num.setVisibility(View.GONE);
            ll_anniu.setVisibility(View.GONE);
        } else {
            // Compares with GONE, unlike the other mode checks that test for "not VISIBLE"; both
            // hold once changeGangaoCar has run.
            if (isOpenHongkong && btn_piaicv2_change_gangao_car.getVisibility() == View.GONE) {
                mgv_num.setVisibility(View.VISIBLE);
                mgv_chars.setVisibility(View.VISIBLE);
                ll_anniu.setVisibility(View.VISIBLE);
                charsAdapter.setChars(charsArrayGangao);
                charsAdapter.notifyDataSetChanged();
            } else {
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
                }
            }
        }
    }

    /**
     * 设置提交按钮背景
     *
     */
    private void setBtnBg() {
        // In Hong Kong/Macau mode the button is always enabled and saveClick does the checking.
        // For mainland, cells 0–6 must be non-blank, plus tv_plate7 when maxPosition is 8. For
        // example, seven filled cells with the checkbox ticked keep the button disabled until the
        // eighth is typed.
        if (isOpenHongkong && btn_piaicv2_change_gangao_car.getVisibility() != View.VISIBLE) {
            // 港澳车牌在提交时校验
            bt_save.setEnabled(true);
        } else {
            if (!tv_province.getText().toString().trim().equals("")
                    && !tv_plate1.getText().toString().trim().equals("")
                    && !tv_plate2.getText().toString().trim().equals("")
                    && !tv_plate3.getText().toString().trim().equals("")
                    && !tv_plate4.getText().toString().trim().equals("")
                    && !tv_plate5.getText().toString().trim().equals("")
                    && !tv_plate6.getText().toString().trim().equals("")) {
                if (maxPosition == 7) {
                    bt_save.setEnabled(true);
                } else {
                    if (!tv_plate7.getText().toString().trim().equals("")) {
                        bt_save.setEnabled(true);
                    } else {
                        bt_save.setEnabled(false);
                    }
                }
            } else {
                bt_save.setEnabled(false);
            }
        }
    }

    /**
     * Digit keys. Each is a square whose width is the screen width minus 4.5dp, divided by 10,
     * computed once in the constructor.
     */
    private class NumAdapter extends BaseAdapter {
        ViewGroup.LayoutParams params;

        NumAdapter(Activity activity) {
            final int width = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4.5f)) / 10;
            LogUtil.e("宽度：" + width);

            params = new AbsListView.LayoutParams(width, width);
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view recycling: a holder is created only for a new view and reused from the
            // tag afterwards.
            if (convertView == null) {
                ViewHolder viewHodler = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                viewHodler.tv_text = convertView.findViewById(R.id.tv_text);
                convertView.setTag(viewHodler);
            }
            ViewHolder viewHodler = (ViewHolder) convertView.getTag();
            viewHodler.tv_text.setText(numsArray[position]);
            viewHodler.tv_text.setLayoutParams(params);
            viewHodler.tv_text.setGravity(Gravity.CENTER);
            return convertView;
        }
    }

    /**
     * Letter keys from whatever array setChars last set. Callers must call notifyDataSetChanged
     * after swapping sets, as every call site does. Cells are squares of (screen width minus 4dp)
     * divided by 9.
     */
    private class CharsAdapter extends BaseAdapter {
        ViewGroup.LayoutParams params;
        String[] mChars;

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHodler;
            if (convertView == null) {
                viewHodler = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                viewHodler.tv_text = convertView.findViewById(R.id.tv_text);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHolder) convertView.getTag();
            }
            viewHodler.tv_text.setText(mChars[position]);
            viewHodler.tv_text.setLayoutParams(params);
            viewHodler.tv_text.setGravity(Gravity.CENTER);
            // Text colours change only in Hong Kong/Macau mode: keys the click handler rejects are
            // gray200 and the rest are gray700; mainland keys are gray700. Context.getColor needs
            // API 23, so below it the greying is skipped, while the click handler still rejects
            // those keys.
            if (btn_piaicv2_change_gangao_car.getVisibility() == View.GONE) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return convertView;
                }
                String ch = mChars[position];
                if ("港".equals(ch) || "澳".equals(ch) || "学".equals(ch) || "警".equals(ch) || "领".equals(ch)) {
                    viewHodler.tv_text.setTextColor(getColor(R.color.gray200));
                } else if (shouldDisableIoqForGangAo() && isIoqKey(ch)) {
                    viewHodler.tv_text.setTextColor(getColor(R.color.gray200));
                } else {
                    viewHodler.tv_text.setTextColor(getColor(R.color.gray700));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHodler.tv_text.setTextColor(getColor(R.color.gray700));
                }
            }
            return convertView;
        }

        CharsAdapter(Activity activity, String[] chars) {
            mChars = chars;
            final int width = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4)) / 9;
            LogUtil.e("宽度：" + width);

            params = new AbsListView.LayoutParams(width, width);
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

        /**
         * Only swaps the array; the grid redraws after notifyDataSetChanged.
         */
        void setChars(String[] chars) {
            mChars = chars;
        }

        String[] getChars() {
            return mChars;
        }
    }

    /**
     * Holds the key's TextView so a recycled cell skips findViewById.
     */
    static class ViewHolder {
        TextView tv_text;
    }

    // 获取控件焦点
    View.OnClickListener mOnClickListener = view -> {
        // Maps the tapped cell's view id to its index. The index must match the cell's place in
        // mTextViews, because setCurrent highlights by index. An unknown id keeps the current
        // position, and setCurrent then refreshes highlight and grids.
        int position;
        int id = view.getId();

        if (id == R.id.tv_provice) {
            position = 0;
        } else if (id == R.id.tv_plate1) {
            position = 1;

        } else if (id == R.id.tv_plate2) {
            position = 2;

        } else if (id == R.id.tv_plate3) {
            position = 3;

        } else if (id == R.id.tv_plate4) {
            position = 4;

        } else if (id == R.id.tv_plate5) {
            position = 5;

        } else if (id == R.id.tv_plate6) {
            position = 6;

        } else if (id == R.id.tv_plate7) {
            position = 7;

        } else {
            position = defaultPosition;
        }

        defaultPosition = position;
        setCurrent();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    };
}
