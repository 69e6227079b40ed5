/*
 * Implements ITHDialog as a plain Dialog configured from a THDialogBuilder and shown over an
 * activity. setData copies the builder's flags, listeners and size, applies them to the window and
 * the dialog, and then sets the content view, so it must be called before show. The content is
 * either the builder's custom view or a THBaseDialogView built on the standard layout. Before
 * showing, show registers lifecycle callbacks for this dialog on the application.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THBaseDialog extends Dialog implements ITHDialog {

    private final String TAG = this.getClass().getName();

    // 自定义dialog builder
    private THDialog.THDialogBuilder mTHDialogBuilder;

    // 以下是对一些常用属性和监听的初始化
    private boolean mDialogCanceledOnTouchOutside = true;
    private boolean mDialogCancelable = true;
    private DialogInterface.OnDismissListener mDialogOnDismissListener;
    private DialogInterface.OnKeyListener mDialogOnKeyListener;
    private DialogInterface.OnShowListener mDialogOnShowListener;
    private boolean mNeedCompleteCustomView = false;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public THBaseDialog(Context context) {
        super(context);
    }

    public THBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 初始化Dialog属性
     */
    private void init() {
        Window mWindow = getWindow();
        if (mWindow != null) {
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            // Width is 270 dp unless the builder asks for a full custom view, in which case the
            // builder's width is used. Height always comes from the builder and is WRAP_CONTENT by
            // default.
            layoutParams.width = mNeedCompleteCustomView ? mWidth : THUiKitDensityUtil.dp2px(270);
            layoutParams.height = mHeight;
            layoutParams.gravity = Gravity.CENTER;
            mWindow.setAttributes(layoutParams);
            // With a transparent window background, only the content view draws a background.
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        }
        setCanceledOnTouchOutside(mDialogCanceledOnTouchOutside);
        setCancelable(mDialogCancelable);
        // Each listener is set only when the builder provided one, leaving the Dialog default
        // otherwise.
        if (mDialogOnDismissListener != null) {
            setOnDismissListener(mDialogOnDismissListener);
        }
        if (mDialogOnKeyListener != null) {
            setOnKeyListener(mDialogOnKeyListener);
        }
        if (mDialogOnShowListener != null) {
            setOnShowListener(mDialogOnShowListener);
        }
    }

    /**
     * 初始化自定义view
     */
    private void initView() {
        View layoutView;
        // 如果完全使用外部定义的CustomView，则以外部为准
        if (mNeedCompleteCustomView && mTHDialogBuilder != null && THUiKitCheckUtil.checkNotNull(mTHDialogBuilder.mCustomView)) {
            layoutView = mTHDialogBuilder.mCustomView;
        } else {
            layoutView = new THBaseDialogView(getContext(),
                    LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_dialog, null, false),
                    this, mTHDialogBuilder).init();
        }
        setContentView(layoutView);
    }

    @Override
    public void setData(THDialog.THDialogBuilder thDialogBuilder) {
        // A null builder is logged and ignored, so the dialog gets no window settings and no
        // content view.
        if (thDialogBuilder == null) {
            Log.e(TAG, "setData: thDialogBuilder is null!");
            return;
        }
        mTHDialogBuilder = thDialogBuilder;
        mDialogCanceledOnTouchOutside = mTHDialogBuilder.mDialogCanceledOnTouchOutside;
        mDialogCancelable = mTHDialogBuilder.mDialogCancelable;
        mDialogOnDismissListener = mTHDialogBuilder.mDialogOnDismissListener;
        mDialogOnKeyListener = mTHDialogBuilder.mDialogOnKeyListener;
        mDialogOnShowListener = mTHDialogBuilder.mDialogOnShowListener;
        mNeedCompleteCustomView = mTHDialogBuilder.mNeedCompleteCustomView;
        mWidth = mTHDialogBuilder.mWidth;
        mHeight = mTHDialogBuilder.mHeight;
        // 对默认dialog一些属性进行初始化
        init();
        // 初始化自定义view
        initView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show(Activity activity) {
        try {
            Log.i("THDialog", "show: use THBaseDialog");
            if (activity != null){
                // Every call registers a new callback object for this dialog on the application.
                activity.getApplication().registerActivityLifecycleCallbacks(new THBaseDialogActivityLifecycleCallbacks(this));
            }
            super.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
