/*
 * A fluent configurator: each setter writes into one private THDialogBuilder and returns this.
 * show then copies the icon and title-colour fields in, creates a carrier, hands it the builder,
 * shows it and calls THBaseDialogHelper.trackShowElement. mBuilder is the same object on every
 * show. Each successful show replaces mDialog with a new carrier, so dismiss and isShowing only
 * reach the most recent one.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;

import java.util.List;

/**
 * UiKit弹框：图标、标题、正文（短文本/长文本/富文本）或自定义 view，以及一组按钮。
 * show() 时 FragmentActivity 用 THBaseDialogFragment，其它 Activity 用 THBaseDialog。
 */
public class THDialog {

    private static final String TAG = "THDialog";

    /** 图标字体文字（uikit_icon_*），为空不显示图标 */
    public String iconText;
    /** 图标颜色，null 为主题色 */
    public Integer iconColor;
    /** 标题颜色，null 为默认色 */
    public Integer titleColor;

    /**
     * Created once per THDialog and reused by every show call.
     */
    private final THDialogBuilder mBuilder = new THDialogBuilder();
    /**
     * The last carrier created by show; null until the first successful show.
     */
    private ITHDialog mDialog;

    public THDialog setTitleText(String titleText) {
        mBuilder.mDialogTitleText = titleText;
        return this;
    }

    public THDialog setTitleColor(int color) {
        // Held in the public field, not in the builder, until show copies it over.
        titleColor = color;
        return this;
    }

    public THDialog setIconText(String text) {
        iconText = text;
        return this;
    }

    public THDialog setIconColor(int color) {
        iconColor = color;
        return this;
    }

    /** 短正文，默认居中 */
    public THDialog setContentText(String contentText) {
        // Shown only if neither long text nor span text is set, because THBaseDialogView checks
        // long, then span, then short.
        mBuilder.mDialogContentText = contentText;
        return this;
    }

    /** 长正文，超高可滚动，默认左对齐 */
    public THDialog setContentLongText(String contentLongText) {
        // Takes precedence over both span text and short text.
        mBuilder.mDialogContentLongText = contentLongText;
        return this;
    }

    public THDialog setContentSpanText(SpannableString contentSpanText) {
        // Used only when no long text is set, and ahead of short text.
        mBuilder.mDialogContentSpanText = contentSpanText;
        return this;
    }

    public THDialog setContentTextGravity(int gravity) {
        // NO_GRAVITY, the builder default, means no override is applied.
        mBuilder.mContentTextGravity = gravity;
        return this;
    }

    public THDialog setContentTextIsBold(boolean bold) {
        mBuilder.mContentTextIsBold = bold;
        return this;
    }

    public THDialog setContentColor(int color) {
        mBuilder.mContentColor = color;
        return this;
    }

    /** 正文区最大高度（dp） */
    public THDialog setDialogMaxHeight(int maxHeight) {
        // THBaseDialogView converts this to px and shrinks the content area only if it is taller;
        // 0 means no cap.
        mBuilder.mDialogMaxHeight = maxHeight;
        return this;
    }

    /** 自定义 view，放在正文位置，标题和按钮照常显示 */
    public THDialog setCustomView(View customView) {
        mBuilder.mCustomView = customView;
        return this;
    }

    /** 完全自定义：只显示 customView，宽高为给定值 */
    public THDialog setCompleteCustomView(View customView, int width, int height) {
        // The complete flag and the sizes are set only here; a later setCustomView changes the
        // view but leaves the flag true.
        mBuilder.mCustomView = customView;
        mBuilder.mNeedCompleteCustomView = true;
        mBuilder.mWidth = width;
        mBuilder.mHeight = height;
        return this;
    }

    public THDialog setButtonList(List<THDialogButtonModel> buttonList) {
        // Stored by reference, and order matters: the last entry is styled as the primary button.
        mBuilder.mDialogButtonList = buttonList;
        return this;
    }

    public THDialog setCancelable(boolean cancelable) {
        // Defaults to true in the builder.
        mBuilder.mDialogCancelable = cancelable;
        return this;
    }

    public THDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Defaults to true in the builder.
        mBuilder.mDialogCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public THDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.mDialogOnDismissListener = listener;
        return this;
    }

    public THDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mBuilder.mDialogOnKeyListener = listener;
        return this;
    }

    public THDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        mBuilder.mDialogOnShowListener = listener;
        return this;
    }

    /** 埋点元素 id */
    public THDialog setBusinessElementId(String businessElementId) {
        mBuilder.mBusinessElementId = businessElementId;
        return this;
    }

    public void show(Activity activity) {
        // Returns without showing for a null, finishing or destroyed activity; mDialog then keeps
        // whatever carrier it held before.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.e(TAG, "show: activity is null or finishing");
            return;
        }
        mBuilder.mIconText = iconText;
        mBuilder.mIconColor = iconColor;
        mBuilder.mTitleColor = titleColor;
        mDialog = activity instanceof FragmentActivity ? new THBaseDialogFragment() : new THBaseDialog(activity);
        mDialog.setData(mBuilder);
        mDialog.show(activity);
        // Called right after show is requested, on the same builder the carrier received.
        THBaseDialogHelper.trackShowElement(mBuilder);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Dismiss tracking runs only through this method; a button click that dismisses
            // through ITHDialog does not pass here.
            THBaseDialogHelper.trackDismissElement();
        }
    }

    public boolean isShowing() {
        // False until a carrier exists; after that it defers to that carrier.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 按钮点击回调，dialog 为当前弹框，需要时由回调自行 dismiss。
     */
    public interface OnDialogButtonClickListener {
        void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel model);
    }

    /**
     * 弹框内容与属性，由 THDialog 的 setter 填写，载体在 setData 时读取。
     */
    public static class THDialogBuilder {
        public String mDialogTitleText;
        public Integer mTitleColor;
        public String mIconText;
        public Integer mIconColor;
        public String mDialogContentText;
        public String mDialogContentLongText;
        public SpannableString mDialogContentSpanText;
        /**
         * NO_GRAVITY means no override; THBaseDialogView then picks LEFT or CENTER_HORIZONTAL.
         */
        public int mContentTextGravity = Gravity.NO_GRAVITY;
        public boolean mContentTextIsBold;
        public Integer mContentColor;
        /**
         * Height in dp; 0 means no cap.
         */
        public int mDialogMaxHeight;
        public View mCustomView;
        public List<THDialogButtonModel> mDialogButtonList;
        /**
         * Both cancel flags start as true.
         */
        public boolean mDialogCanceledOnTouchOutside = true;
        public boolean mDialogCancelable = true;
        public DialogInterface.OnDismissListener mDialogOnDismissListener;
        public DialogInterface.OnKeyListener mDialogOnKeyListener;
        public DialogInterface.OnShowListener mDialogOnShowListener;
        public boolean mNeedCompleteCustomView;
        /**
         * Both stay WRAP_CONTENT until setCompleteCustomView supplies sizes.
         */
        public int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public String mBusinessElementId;
    }
}
