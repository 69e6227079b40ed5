/*
 * A view-based loading indicator: a spinning ring image and a fixed icon image, both tinted with
 * THUiKit's theme color at construction. The rotation starts at construction and follows the
 * window: it restarts on attach and is cancelled on detach. THLoadingDialog holds this view and
 * passes its color changes to setLoadingColor.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;

/**
 * view形式的加载框
 */
public class THLoadingView extends FrameLayout {

    /**
     * 展示动画的view
     */
    private ImageView mLoadingPic;
    /**
     * 展示图标的view
     */
    private ImageView mLoadingText;
    /**
     * 旋转动画
     */
    private ObjectAnimator mAnimRotate;

    public THLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public THLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化展示view
     *
     * @param context
     */
    private void init(Context context) {

        // Passing this as root adds the layout's children directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_loading_view, this);

        mLoadingPic = view.findViewById(R.id.imv_lutlv_loading);
        mLoadingText = view.findViewById(R.id.imv_lutlv_loading_huzi);

        // The rotation runs 0 to 359 so the restart does not show the same frame twice. It takes
        // 800ms per turn, starts at construction and runs while the view is attached.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(mLoadingPic, "rotation", 0, 359);
        //动画执行的时间
        animRotate.setDuration(800);
        animRotate.setRepeatMode(ValueAnimator.RESTART);
        //动画的插值器，即线性匀速动画
        animRotate.setInterpolator(new LinearInterpolator());
        //一直无限循环播放动画
        animRotate.setRepeatCount(-1);
        //启动动画
        animRotate.start();
        mAnimRotate = animRotate;
        // The default tint is read from THUiKit's theme color once, at construction; to change it
        // later, call setLoadingColor.
        setLoadingColor(THUiKit.getInstance().mThemeColor);
    }

    /**
     * 设置loaddin颜色
     *
     * @param colorValue
     */
    public void setLoadingColor(@ColorInt int colorValue) {
        // Both images must exist; if either id is missing from the layout, neither is tinted.
        if (null != mLoadingPic && null != mLoadingText) {
            mLoadingPic.setColorFilter(colorValue);
            mLoadingText.setColorFilter(colorValue);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids a second start while the animation from construction is still
        // running.
        if (mAnimRotate != null && !mAnimRotate.isStarted()) {
            mAnimRotate.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless animation while the view is off the window.
        if (mAnimRotate != null) {
            mAnimRotate.cancel();
        }
        super.onDetachedFromWindow();
    }
}
