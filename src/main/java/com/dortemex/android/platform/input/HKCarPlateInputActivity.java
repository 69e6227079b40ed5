/*
 * Provides a plate-entry screen, titled 港澳车牌号, where text is typed only through two on-screen
 * grids, one of characters and one of digits, and the result is handed back to the calling
 * activity. onCreate loads both string arrays, initView suppresses the system keyboard and binds
 * each array to its grid through an adapter, and setListener wires the taps. A tapped cell is
 * appended to the end of the field, the delete icon drops the last character, and the confirm
 * button passes the text to saveClick. The cells Q, 港, 澳, 学, 警 and 领 are shown but do nothing when
 * tapped. A non-empty plate is returned under the "carplate" extra with RESULT_OK.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.group.MGridView;

import java.lang.reflect.Method;

/**
 * 描述 : 港澳车牌号输入
 */
public class HKCarPlateInputActivity extends FragmentActivity {
    /**
     * Labels for the two grids, loaded from string-array resources in onCreate; a tapped position
     * indexes straight into them.
     */
    private String[] charsArray;
    private String[] numsArray;
    private MGridView mgv_chars, mgv_num;
    private LinearLayout ll_anniu;
    private TextView tv_sure;
    private ImageView iv_delete;
    private EditText tv_gangao_car;
    private CharsAdapter charsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_hk_input_activity_input_carplate);
        //初始化汉字
        charsArray = getResources().getStringArray(R.array.platform_input_chars);
        numsArray = getResources().getStringArray(R.array.platform_input_nums);
        // Must run after both arrays are loaded, because the adapters created in initView read
        // them on every bind; setListener must follow initView because it attaches to the views
        // found there.
        initView();
        initTitleBar();
        setListener();
    }

    private void initView(){
        tv_gangao_car = findViewById(R.id.tv_gangao_car);
        // Hides the system keyboard, and the reflective call below stops focus from opening it, so
        // the field keeps its cursor while the grids act as the keyboard; any reflection failure
        // is only printed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(tv_gangao_car, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focus is requested so the cursor shows in the field even though no keyboard opens.
        tv_gangao_car.requestFocus();

        mgv_num = findViewById(R.id.mgv_num);
        mgv_chars = findViewById(R.id.mgv_chars);
        ll_anniu = findViewById(R.id.ll_anniu);
        tv_sure = findViewById(R.id.tv_sure);
        iv_delete = findViewById(R.id.iv_delete);

        // NumAdapter reads numsArray from the activity, while CharsAdapter keeps its own reference
        // that setChars can replace.
        NumAdapter numAdapter = new NumAdapter(HKCarPlateInputActivity.this);
        charsAdapter = new CharsAdapter(HKCarPlateInputActivity.this, charsArray);
        mgv_chars.setAdapter(charsAdapter);
        mgv_num.setAdapter(numAdapter);
    }
    private void setListener() {
        //设置监听事件
        mgv_num.setOnItemClickListener((parent, view, position, id) -> {
            // Rebuilds the whole text and appends the digit at the end, whatever the cursor
            // position; setText resets the selection, so the next line puts the cursor back at the
            // end.
            String strNew = tv_gangao_car.getText().toString();
            strNew += numsArray[position];
            tv_gangao_car.setText(strNew);
            tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        // Reads the label through the adapter rather than charsArray, so clicks follow whatever
        // array the adapter currently holds.
        mgv_chars.setOnItemClickListener((parent, view, position, id) -> {
            String chars = charsAdapter.getChars()[position];
            // These six cells are still tracked but add nothing to the field; the same list is
            // what getView greys out.
            if ("Q".equals(chars) || "港".equals(chars) || "澳".equals(chars)
                    || "学".equals(chars) || "警".equals(chars) || "领".equals(chars)) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            String strNew = tv_gangao_car.getText().toString();
            strNew += charsAdapter.getChars()[position];
            tv_gangao_car.setText(strNew);
            tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        //删除事件
        iv_delete.setOnClickListener(view -> {
            // On an empty field the text is set to empty again, so deleting never throws.
            String strNew = tv_gangao_car.getText().toString();
            if (strNew.length() > 0) {
                strNew = strNew.substring(0, strNew.length() - 1);
            }
            tv_gangao_car.setText(strNew);
            tv_gangao_car.setSelection(tv_gangao_car.getText().length());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //保存事件
        tv_sure.setOnClickListener(view -> {
            // The grids and button row are hidden only when there is text; with empty text they
            // stay and saveClick shows the warning toast instead.
            if (!TextUtils.isEmpty(tv_gangao_car.getText())) {
                mgv_num.setVisibility(View.GONE);
                mgv_chars.setVisibility(View.GONE);
                ll_anniu.setVisibility(View.GONE);
            }
            saveClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Empty input stops here with a toast and no result; otherwise the full text is returned as
     * the "carplate" extra and the activity finishes.
     */
    private void saveClick() {
        String carPlate = tv_gangao_car.getText().toString();
        if (TextUtils.isEmpty(carPlate)) {
            THToast.builder(this, "车牌号不能为空")
                    .toastIcon(getResources().getString(R.string.uikit_icon_mianxing_jinggao))
                    .build().show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("carplate", carPlate);
        setResult(RESULT_OK, intent);
        finish();
        CustomUtils.finishTransparent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        TextView tv_title = findViewById(R.id.title);
        View view_fanhui = findViewById(R.id.ll_back);
        tv_title.setText("港澳车牌号");
        //   返回按钮
        view_fanhui.setOnTouchListener((v, event) -> {
            // Tints the back area while a finger is down and clears it on release or cancel;
            // returning false leaves the event unconsumed, so the click listener below still
            // fires.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(Color.parseColor("#30171a25"));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        });
        view_fanhui.setOnClickListener(v -> {
            finish();
            CustomUtils.finishTransparent(HKCarPlateInputActivity.this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.platform_input_th_color_white, true);
    }



    /**
     * Caches the single TextView of each cell so recycled views skip findViewById; both adapters
     * share it.
     */
    static class ViewHolder {
        TextView tv_text;
    }

    /**
     * Feeds the character grid from mChars and sizes every cell to the same square computed once
     * in the constructor.
     */
    private class CharsAdapter extends BaseAdapter {
        String[] mChars;
        ViewGroup.LayoutParams params;

        CharsAdapter(Activity activity, String[] chars) {
            this.mChars = chars;
            int padding, width,height;
            // The square side is one ninth of the screen width after a 4 dp margin; for example a
            // 1080 px screen with the margin at 12 px gives (1080 - 12) / 9 = 118 px.
            padding = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4.0f)) / 9;
            width = padding;
            height = width;
            LogUtil.e("宽度：" + width);

            params = new AbsListView.LayoutParams(width, height);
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
            ViewHolder holder;
            View view = convertView;
            // Inflates and tags a new cell only when no recycled view is given; otherwise the
            // holder comes back from the tag.
            if (null == view) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = view.findViewById(R.id.tv_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_text.setText(mChars[position]);
            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);
            // Context.getColor(int) exists only from API 23, so older devices return early and
            // keep the layout's text colour, meaning the blocked cells are not greyed there
            // although taps on them are still ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return view;
            }

            if ("Q".equals(mChars[position])
                    || "港".equals(mChars[position]) || "澳".equals(mChars[position])
                    || "学".equals(mChars[position]) || "警".equals(mChars[position])
                    || "领".equals(mChars[position])) {
                holder.tv_text.setTextColor(getColor(R.color.gray200));
            }else {
                holder.tv_text.setTextColor(getColor(R.color.gray700));
            }
            return view;
        }

        /**
         * Only swaps the array; the grid shows it once it rebinds its cells, for example after
         * notifyDataSetChanged.
         */
        void setChars(String[] chars) {
            this.mChars = chars;
        }

        String[] getChars() {
            return mChars;
        }
    }

    /**
     * Feeds the digit grid straight from the activity's numsArray, with square cells a tenth of
     * the screen width after a 4.5 dp margin.
     */
    private class NumAdapter extends BaseAdapter {

        ViewGroup.LayoutParams params;

        NumAdapter(Activity activity) {
            int padding, width;
            padding = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 4.5f)) / 10;
            width  = padding;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (null == view) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.platform_input_item_carplate, null);
                holder.tv_text = view.findViewById(R.id.tv_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_text.setText(numsArray[position]);

            holder.tv_text.setLayoutParams(params);
            holder.tv_text.setGravity(Gravity.CENTER);
            return view;
        }
    }
}
