/*
 * Base FrameLayout for push-dialog content: each constructor chains to the three-argument one,
 * which inflates the subclass's layout into this view and then calls initView so the subclass can
 * wire up its children.
 */
package com.dortemex.android.lib.uikit.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dortemex.android.lib.uikit.push.dialog.PushDialog;

/**
 * 自定义View创建基类
 */
public abstract class PushDialogBaseView extends FrameLayout {
    public final Context mContext;
    public View mView;
    public PushDialog mPushDialog;

    public PushDialogBaseView(Context context) {
        this(context, null);
    }

    public PushDialogBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PushDialogBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // This runs inside the superclass constructor, so viewLayoutId and initView execute before
        // subclass field initializers; with attachToRoot true, mView is this view itself.
        mView = LayoutInflater.from(mContext).inflate(viewLayoutId(), this, true);
        initView();
    }

    /**
     * 获取布局id
     */
    public abstract int viewLayoutId();

    public abstract void initView();

}
