/*
 * Puts a bottom popup behind one object: every setter writes into a single THBottomPopupBuilder,
 * and show builds the real ITHBottomPopup on first use and hands it that builder. The first
 * activity passed to show picks the implementation: a THBottomPopupDialogFragment for a
 * FragmentActivity, otherwise a THBottomPopupDialog bound to that activity. The instance is kept
 * afterwards, so later show, dismiss and isShowing calls reuse it. Setters called after the first
 * show only change the builder already handed over.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;

import java.util.List;

public class THBottomPopup {

    /**
     * 弹窗实例
     */
    public ITHBottomPopup mTHBottomPopupDialog;

    //设计模式建造者
    private THBottomPopupBuilder thBottomPopupBuilder = new THBottomPopupBuilder();

    /**
     * 创建DialogFragment形式的弹窗
     */
    private void createFragmentDialog() {
        // Creates only when none exists, so an existing dialog is never replaced; the fragment
        // variant gets its activity later, in show.
        if (mTHBottomPopupDialog == null) {
            mTHBottomPopupDialog = new THBottomPopupDialogFragment();
        }
    }

    private void createDialog(Activity activity) {
        // The activity is captured here, and later show calls with another activity keep using
        // this same Dialog.
        if (mTHBottomPopupDialog == null) {
            mTHBottomPopupDialog = new THBottomPopupDialog(activity);
        }
    }

    /**
     * 展示THBottomPopup样式的弹框
     *
     * @param activity Activity
     */
    public void show(Activity activity) {
        // Without an activity neither variant can be built or shown, so the call is logged and
        // ignored.
        if (activity == null) {
            Log.e("THBottomPopup", "activity is null and return");
            return;
        }
        if (mTHBottomPopupDialog == null) {
            // Only this first show decides the variant; the choice sticks even if a later show
            // passes a different kind of activity.
            if (activity instanceof FragmentActivity) {
                createFragmentDialog();
            } else {
                createDialog(activity);
            }
            // setData runs only right after creation, so the dialog has the builder before its
            // first show, and repeated show calls skip this step.
            mTHBottomPopupDialog.setData(thBottomPopupBuilder);

        }
        // Runs on every call, including re-showing the kept instance after dismiss.
        mTHBottomPopupDialog.show(activity);
    }

    /**
     * 隐藏弹框
     */
    public void dismiss() {
        // A no-op before the first show. The instance is not cleared, so the next show reuses it
        // with its existing builder.
        if (mTHBottomPopupDialog != null) {
            mTHBottomPopupDialog.dismiss();
        }
    }

    /**
     * 判断dialog是否在展示状态
     *
     * @return true:正在show,false:没有展示
     */
    public boolean isShowing() {
        // Stays false until show has created the dialog; after that the dialog itself answers.
        if (mTHBottomPopupDialog != null) {
            return mTHBottomPopupDialog.isShowing();
        }
        return false;
    }

    /**
     * 自定义视图
     *
     * @param customView View
     */
    public void setCustomView(View customView) {
        // Like every setter below, this only stores the value in the builder; nothing is applied
        // until show passes the builder to the dialog.
        thBottomPopupBuilder.setCustomView(customView);
    }

    /**
     * 设置Title类型
     *
     * @param titleType 标题
     */
    public void setTitleType(THBottomPopupTitleType titleType) {
        thBottomPopupBuilder.setTitleType(titleType);
    }

    /**
     * 设置标题
     *
     * @param titleText 标题
     */
    public void setTitleText(String titleText) {
        thBottomPopupBuilder.setTitleText(titleText);
    }

    /**
     * 设置图标
     *
     * @param titleIcon 图标的地址
     */
    public void setTitleIcon(String titleIcon) {
        thBottomPopupBuilder.setTitleIcon(titleIcon);
    }

    /**
     * 设置左边按钮类型{@link THBottomPopupLeftBtnType}
     *
     * @param leftBtnType 左边按钮类型
     */
    public void setLeftBtnType(THBottomPopupLeftBtnType leftBtnType) {
        thBottomPopupBuilder.setLeftBtnType(leftBtnType);
    }

    /**
     * 设置右侧按钮类型
     *
     * @param rightBtnType 右侧按钮类型
     */
    public void setRightBtnType(THBottomPopupRightBtnType rightBtnType) {
        thBottomPopupBuilder.setRightBtnType(rightBtnType);
    }

    /**
     * 设置右侧按钮文案
     *
     * @param rightBtnText 右侧按钮文案
     */
    public void setRightBtnText(CharSequence rightBtnText) {
        thBottomPopupBuilder.setRightBtnText(rightBtnText);
    }

    /**
     * 设置Left Button的点击事件
     *
     * @param leftBtnClick {@link View.OnClickListener}
     */
    public void setLeftBtnClick(View.OnClickListener leftBtnClick) {
        thBottomPopupBuilder.setLeftBtnClick(leftBtnClick);
    }

    /**
     * 设置Right Button的点击事件
     *
     * @param rightBtnClick {@link View.OnClickListener}
     */
    public void setRightBtnClick(View.OnClickListener rightBtnClick) {
        thBottomPopupBuilder.setRightBtnClick(rightBtnClick);
    }

    /**
     * 设置Icon点击事件
     *
     * @param titleIconClick {@link View.OnClickListener}
     */
    public void setTitleIconClick(View.OnClickListener titleIconClick) {
        thBottomPopupBuilder.setTitleIconClick(titleIconClick);
    }

    /**
     * 设置相对应的Title的选项
     *
     * @param titleChooseList List<> titleChooseList
     */
    public void setTitleChooseList(List<String> titleChooseList) {
        thBottomPopupBuilder.setTitleChooseList(titleChooseList);
    }

    /**
     * The listener receives the index of the picked entry from the list set with
     * setTitleChooseList.
     */
    public void setTitleChooseClick(ChooseListClickListener titleChooseClick) {
        thBottomPopupBuilder.setTitleChooseClick(titleChooseClick);
    }

    /**
     * 设置底部背景颜色
     *
     * @param backgroundColor 背景颜色
     */
    public void setBottomPopupBackground(int backgroundColor) {
        // Color, gradient and resource backgrounds live in three separate builder fields, and
        // setting one does not clear the others.
        thBottomPopupBuilder.setBackgroundColor(backgroundColor);
    }

    /**
     * 设置底部背景的GradientDrawable
     *
     * @param gradientDrawable 背景的GradientDrawable
     */
    public void setBottomPopupBackground(GradientDrawable gradientDrawable) {
        thBottomPopupBuilder.setBackgroundGradientDrawable(gradientDrawable);
    }

    /**
     * 设置底部背景图
     *
     * @param backgroundResource 背景资源ID
     */
    public void setBottomPopupBackgroundResource(int backgroundResource) {
        thBottomPopupBuilder.setBackgroundResource(backgroundResource);
    }

    /**
     * 设置点击外部是否可以消失
     *
     * @param canceledOnTouchOutside true:点击到外部可以消失,false:点击到外部无法消失
     */
    public void setBottomPopupCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Both this flag and the cancelable flag default to true in the builder, so the popup can
        // be cancelled both ways unless they are switched off here.
        thBottomPopupBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 设置弹框是否可以取消
     *
     * @param cancelable 是否可以取消
     */
    public void setBottomPopupCancelable(boolean cancelable) {
        thBottomPopupBuilder.setCancelable(cancelable);
    }

    /**
     * 设置弹框消失的回调
     *
     * @param onDismissListener OnDismissListener
     */
    public void setBottomPopupOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        thBottomPopupBuilder.setOnDismissListener(onDismissListener);
    }

    /**
     * 设置按键事件监听
     *
     * @param onKeyListener OnKeyListener
     */
    public void setBottomPopupOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        thBottomPopupBuilder.setOnKeyListener(onKeyListener);
    }

    /**
     * 弹窗展示监听
     *
     * @param onShowListener OnShowListener
     */
    public void setBottomPopupOnShowListener(DialogInterface.OnShowListener onShowListener) {
        thBottomPopupBuilder.setOnShowListener(onShowListener);
    }

    /**
     * 弹窗取消监听
     *
     * @param onCancelListener OnCancelListener
     */
    public void setBottomPopupOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        thBottomPopupBuilder.setOnCancelListener(onCancelListener);
    }

    /**
     * 设置弹窗的高度百分比
     *
     * @param heightPercent double
     */
    public void setBottomPopupHeightPercent(double heightPercent) {
        // Stored without any range check; the builder default is 0 when this is never called.
        thBottomPopupBuilder.setHeightPercent(heightPercent);
    }

    /**
     * 设置键盘兼容
     *
     * @param windowSoftInputMode int
     */
    public void setWindowSoftInputMode(int windowSoftInputMode) {
        // Stored as given; the builder default is 0.
        thBottomPopupBuilder.setWindowSoftInputMode(windowSoftInputMode);
    }

    /**
     * 设置标题文字大小
     *
     * @param titleTextSize int
     */
    public void setTitleTextSize(int titleTextSize) {
        // Stored as given; the builder default is 16 when never set.
        thBottomPopupBuilder.setTitleTextSize(titleTextSize);
    }


    /**
     * 用于设置弹窗属性的建造器
     */
    protected static class THBottomPopupBuilder {
        // 自定义视图
        protected View mCustomView;

        // 标题文本
        protected String mTitleText;

        // 标题图标URL
        protected String mTitleIcon;

        // 标题类型
        protected THBottomPopupTitleType mTitleType;

        // 左侧按钮类型
        protected THBottomPopupLeftBtnType mLeftBtnType;

        // 右侧按钮类型
        protected THBottomPopupRightBtnType mRightBtnType;

        // 右侧按钮文本
        protected CharSequence mRightBtnText;

        // 左侧按钮点击监听器
        protected View.OnClickListener mLeftBtnClick;

        // 右侧按钮点击监听器
        protected View.OnClickListener mRightBtnClick;

        // 标题图标点击监听器
        protected View.OnClickListener mTitleIconClick;

        // 标题选择列表点击监听器
        protected ChooseListClickListener mTitleChooseClick;

        // 标题选择列表数据
        protected List<String> mTitleChooseList;

        // 背景颜色
        protected int mBackgroundColor;

        // 背景渐变绘制对象
        protected GradientDrawable mBackgroundGradientDrawable;

        // 背景资源ID
        protected int mBackgroundResource;

        // 点击外部是否可取消
        protected boolean mCanceledOnTouchOutside = true;

        // 是否可取消
        protected boolean mCancelable = true;

        // 按键监听器
        protected DialogInterface.OnKeyListener mOnKeyListener;

        // 取消监听器
        protected DialogInterface.OnCancelListener mOnCancelListener;

        // 显示监听器
        protected DialogInterface.OnShowListener mOnShowListener;

        // 消失监听器
        protected DialogInterface.OnDismissListener mOnDismissListener;

        // 高度百分比
        protected double mHeightPercent = 0;

        // 软键盘模式
        protected int mWindowSoftInputMode = 0;

        // 标题文字大小
        protected int mTitleTextSize = 16;

        /**
         * The private constructor means only THBottomPopup can create a builder, and each
         * THBottomPopup makes exactly one through its field initializer.
         */
        private THBottomPopupBuilder() {

        }

        /**
         * Builder setters assign references as given, with no null checks and no copying.
         */
        protected void setCustomView(View customView) {
            this.mCustomView = customView;
        }

        protected void setTitleText(String titleText) {
            this.mTitleText = titleText;
        }

        protected void setTitleIcon(String titleIcon) {
            this.mTitleIcon = titleIcon;
        }

        protected void setLeftBtnType(THBottomPopupLeftBtnType leftBtnType) {
            this.mLeftBtnType = leftBtnType;
        }

        protected void setRightBtnType(THBottomPopupRightBtnType rightBtnType) {
            this.mRightBtnType = rightBtnType;
        }

        protected void setRightBtnText(CharSequence rightBtnText) {
            this.mRightBtnText = rightBtnText;
        }

        protected void setTitleType(THBottomPopupTitleType titleType) {
            this.mTitleType = titleType;
        }

        protected void setLeftBtnClick(View.OnClickListener leftBtnClick) {
            this.mLeftBtnClick = leftBtnClick;
        }

        protected void setRightBtnClick(View.OnClickListener rightBtnClick) {
            this.mRightBtnClick = rightBtnClick;
        }

        protected void setTitleIconClick(View.OnClickListener titleIconClick) {
            this.mTitleIconClick = titleIconClick;
        }

        protected void setTitleChooseClick(ChooseListClickListener titleChooseClick) {
            this.mTitleChooseClick = titleChooseClick;
        }

        /**
         * The list reference itself is kept, so changes the caller makes to the list later are
         * seen through the builder.
         */
        protected void setTitleChooseList(List<String> titleChooseList) {
            this.mTitleChooseList = titleChooseList;
        }

        protected void setBackgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
        }

        protected void setBackgroundGradientDrawable(GradientDrawable gradientDrawable) {
            this.mBackgroundGradientDrawable = gradientDrawable;
        }

        protected void setBackgroundResource(int backgroundResource) {
            this.mBackgroundResource = backgroundResource;
        }

        protected void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        }

        protected void setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
        }

        protected void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mOnDismissListener = onDismissListener;
        }

        protected void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.mOnKeyListener = onKeyListener;
        }

        protected void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.mOnShowListener = onShowListener;
        }

        protected void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
        }

        protected void setHeightPercent(double heightPercent) {
            this.mHeightPercent = heightPercent;
        }

        /**
         * This setter and setTitleTextSize are public, unlike the other builder setters, though
         * the builder class itself is protected.
         */
        public void setWindowSoftInputMode(int windowSoftInputMode) {
            this.mWindowSoftInputMode = windowSoftInputMode;
        }

        public void setTitleTextSize(int titleTextSize) {
            this.mTitleTextSize = titleTextSize;
        }
    }

    /**
     * 选择列表的点击回调接口
     */
    public interface ChooseListClickListener {
        /**
         * 当某个项目被选中时调用
         * @param position 被选中项的位置
         */
        void onSelect(int position);
    }
}
