/*
 * Shows THLoadingView in a centered, transparent, undimmed dialog that a touch outside does not
 * dismiss. show adds guards before the platform show, so a call made after the activity ends, or
 * while already showing, does nothing.
 */
package com.dortemex.android.lib.uikit.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.dortemex.android.lib.uikit.R;

/**
 * Dialog样式加载框
 */
public class THLoadingDialog extends Dialog {

    /**
     * View样式加载动画
     */
    private THLoadingView mLoadingView;

    /**
     * 初始化，设置默认属性
     *
     * @param context
     */
    public THLoadingDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.uikit_tuhu_layout_loading_dialog);

        mLoadingView = findViewById(R.id.lv_al_loading);

        Window window = getWindow();
        //设置了透明背景才能显示出去
        if (window != null) {
            window.getAttributes().gravity = Gravity.CENTER;
            // Color 0 is fully transparent, so only the layout's own content is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            // Clearing the dim flag and setting dimAmount to 0 both keep the screen behind the
            // dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        // A finishing or destroyed activity can no longer host a window, so the call returns
        // without showing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        //判断dialog是否已经弹出，避免重复show
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * 设置加载样式的颜色
     *
     * @param colorValue
     */
    public void setLoadingColor(@ColorInt int colorValue) {
        // Does nothing when the layout has no loading view with that id.
        if (null != mLoadingView) {
            mLoadingView.setLoadingColor(colorValue);
        }
    }
}
