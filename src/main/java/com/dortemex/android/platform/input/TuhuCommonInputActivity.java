/*
 * Shows a general text-entry screen that is set up from the starting intent and returns the edited
 * text to the caller. onCreate reads "value" as the initial text, and "title" and "maxEms" from
 * the extras, then fills the field, asks for the soft keyboard and attaches a watcher that shows a
 * character count. The 完成 button in the title bar checks the trimmed length against maxEms. If the
 * text fits, it returns that trimmed text as "content" with RESULT_OK and finishes. Back, either
 * the title-bar button or the hardware key, finishes without setting a result, and onPause hides
 * the keyboard.
 */
package com.dortemex.android.platform.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;

/**
 * 描述: 通用输入页面
 */
public class TuhuCommonInputActivity extends FragmentActivity {

    String title = "";
    AppCompatEditText et_input;
    TextView tv_text_num;//已输入字数
    /**
     * Zero, the default when the extra is missing, means no length limit is applied.
     */
    private int maxEms;//最大可输入字数


    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_input_activity_common_input);
        et_input = findViewById(R.id.et_input);
        tv_text_num = findViewById(R.id.tv_text_num);
        // The text may be null; it is set as is, and the cursor goes to position 0 or to the end
        // of the text.
        String value = getIntent().getStringExtra("value");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            title = bundle.getString("title", "");
            maxEms = bundle.getInt("maxEms", 0);
        }

        et_input.setText(value);
        et_input.setSelection(value == null ? 0 : value.length());

        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);

        initTitleBar();
        try{
            // The watcher is attached after the initial setText, so the counter stays at its
            // layout text until the first edit; after that it counts every character, including
            // spaces that the result trims.
            et_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int inputCount = s.toString().length();//获取输入内容的字数
                    tv_text_num.setText("已输入" + inputCount + "字");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        DeviceUtils.fitNavigationBarColor(this, R.color.platform_input_th_color_white);
    }

    private void initTitleBar() {
        View statusBarView = findViewById(R.id.status_bar);
        View fl_back = findViewById(R.id.fl_back);
        TextView tv_title = findViewById(R.id.title);
        TextView tv = findViewById(R.id.tv);
        tv_title.setText(title);
        fl_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv.setText("完成");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(v -> {
            // Counts the trimmed text, so with maxEms 10 an input of 10 letters plus trailing
            // spaces passes; too long shows a toast, only while the activity is not finishing, and
            // keeps the page open.
            if (maxEms > 0 && et_input.getText().toString().trim().length() > maxEms) {
                String content = "最多只能输入" + maxEms + "个字";
                if (!isFinishing()){
                    ToastUtil.getInstance().showShort(TuhuCommonInputActivity.this, content, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("content", et_input.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, statusBarView, R.color.platform_input_th_color_white, true);

    }

    @Override
    public void onPause() {
        // Hides the keyboard from whichever view holds focus; when no view is focused there is no
        // window token to use, so the keyboard is left alone.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes through finishTransparent, and the key event still goes on to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }
}
