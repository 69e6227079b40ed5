/*
 * Full-screen single-field text editor that hands the entered text back to the activity that
 * started it. The launching Intent's extras supply title, maxLength, an initial text and a
 * position that is echoed back unchanged. The confirm button finishes with RESULT_OK and the
 * extras value (trimmed text) and position (-1 if absent). A TextWatcher keeps the count label in
 * the form length/maxLength. The back bar finishes without setting a result, and onDestroy hides
 * the soft keyboard.
 */
package com.dortemex.android.platform.input;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class CommonContentInputActivity extends FragmentActivity {
    private EditText editText;

    private TextView tvTitle;

    /**
     * Defaults to 50 and is replaced from the extras before it is first used to cut the preloaded
     * text, in the count label or in the toast.
     */
    private int maxLength=50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_input_activity_common_content_input);
        initTitleBar();
        String  title ="";
        Bundle bundle=getIntent().getExtras();
        // getExtras() is null when the Intent carries no extras; the title then stays empty and
        // maxLength stays 50.
        if(bundle!=null){
            title=bundle.getString("title","");
            maxLength=bundle.getInt("maxLength",50);
        }
        tvTitle.setText(title);

        editText=findViewById(R.id.sg_detail_ie);
        ButtonBgUi bt=findViewById(R.id.sg_detail_bt);
        TextView tipTV=findViewById(R.id.sg_detail_tip);
        String text=getIntent().getStringExtra("text");
        // When no text is supplied, the count label is not set here and keeps its layout value
        // until the first edit.
        if(CheckNull.checkNotNull(text)){
            // Over-long preloaded text is cut. For example, 60 characters with maxLength 50 keeps
            // the first 50 and shows 50/50.
            if(text.length()>maxLength){
                text=text.substring(0,maxLength);
            }
            tipTV.setText(text.length()+"/"+maxLength);
            editText.setText(text);
            editText.setSelection(text.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(CheckNull.checkNull(s)){
                    return;
                }
                String st=s.toString();
                if(CheckNull.checkNull(st)){
                    return;
                }
                tipTV.setText(st.length()+"/"+maxLength);
                // The toast fires only when the length equals maxLength exactly, for example on
                // reaching 50 of 50.
                if(st.length()==maxLength){
                    showToast("输入文字不能大于"+maxLength+"字");
                }
            }
        });
        bt.setOnClickListener(v -> {
            // The check runs on the untrimmed text, while the value put in the result is trimmed.
            if(CheckNull.checkNull(editText.getText().toString())){
                showToast("请输入内容");
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("value",editText.getText().toString().trim());
            intent.putExtra("position",getIntent().getIntExtra("position",-1));
            setResult(RESULT_OK, intent);
            finish();
        });
        DeviceUtils.fitNavigationBarColor(this,R.color.platform_input_th_color_white);
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        tvTitle = findViewById(R.id.title);
        View llBack = findViewById(R.id.ll_back);
        tvTitle.setText("");
        // Returns false so the touch still reaches the click listener below; the pressed tint is
        // cleared on both UP and CANCEL.
        llBack.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.parseColor("#30171a25"));
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(Color.parseColor("#00000000"));
            }
            return false;
        });
        llBack.setOnClickListener(view -> {
            finish();
            CustomUtils.finishTransparent(this);
        });
        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.platform_input_th_color_white, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hintSoft();
    }

    private void hintSoft() {
        // Any exception while hiding the keyboard is caught and printed, so teardown continues.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出toast
     *
     * @param msg 要弹出的文本消息
     */
    private void showToast(String msg) {
        showToast(msg, 0);
    }

    private void showToast(String msg, int gravity) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Empty messages and toasts requested while the activity is finishing are dropped; the
        // one-argument overload passes gravity 0.
        if (isFinishing()) {
            return;
        }
        ToastUtil.getInstance().showShort(this, msg, gravity);
    }
}
