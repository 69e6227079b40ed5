/*
 * Binds one THDialogBuilder onto an already inflated dialog layout and returns that same layout
 * from init. Each section is shown or hidden depending on whether its builder field is set. Button
 * clicks go back through the ITHDialog, so both carriers are dismissed the same way. The theme
 * colour is read once per init, so a theme change while the dialog is open does not restyle it.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.List;

/**
 * 把 THDialogBuilder 填进 uikit_tuhu_layout_dialog：图标、标题、正文或自定义 view、按钮。
 * 两个按钮横排，一个或三个以上竖排；最后一个按钮为主按钮（主题色加粗）。
 */
public class THBaseDialogView {

    private final Context mContext;
    private final View mLayout;
    private final ITHDialog mDialog;
    private final THDialog.THDialogBuilder mBuilder;

    public THBaseDialogView(Context context, View layout, ITHDialog dialog, THDialog.THDialogBuilder builder) {
        mContext = context;
        mLayout = layout;
        mDialog = dialog;
        // A null builder is replaced by an empty one, so init never dereferences null.
        mBuilder = builder == null ? new THDialog.THDialogBuilder() : builder;
    }

    public View init() {
        // These ids must exist in the given layout; findViewById would otherwise return null and
        // the setters below would throw.
        THTextView tvIcon = mLayout.findViewById(R.id.tv_utld_icon);
        THTextView tvTitle = mLayout.findViewById(R.id.tv_utld_title);
        ScrollView svContent = mLayout.findViewById(R.id.sv_utld_content);
        THTextView tvContent = mLayout.findViewById(R.id.tv_utld_content);
        FrameLayout flCustom = mLayout.findViewById(R.id.fl_utld_custom);
        LinearLayout llButtons = mLayout.findViewById(R.id.ll_utld_buttons);

        int themeColor = THUiKit.getInstance().mThemeColor;
        if (THUiKitCheckUtil.checkNotNull(mBuilder.mIconText)) {
            tvIcon.setVisibility(View.VISIBLE);
            tvIcon.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
            tvIcon.setText(mBuilder.mIconText);
            // A colour set in the builder wins; null means the theme colour read above.
            tvIcon.setTextColor(mBuilder.mIconColor != null ? mBuilder.mIconColor : themeColor);
        } else {
            tvIcon.setVisibility(View.GONE);
        }

        if (THUiKitCheckUtil.checkNotNull(mBuilder.mDialogTitleText)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mBuilder.mDialogTitleText);
            tvTitle.setTextColor(mBuilder.mTitleColor != null ? mBuilder.mTitleColor : THColor.getInstance().getGray700());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // 正文：长文本、富文本、短文本取第一个非空的
        CharSequence content = null;
        int gravity = Gravity.CENTER_HORIZONTAL;
        // Long text wins over span text and short text, and it switches the default alignment to
        // LEFT; span and short text keep CENTER_HORIZONTAL.
        if (THUiKitCheckUtil.checkNotNull(mBuilder.mDialogContentLongText)) {
            content = mBuilder.mDialogContentLongText;
            gravity = Gravity.LEFT;
        } else if (THUiKitCheckUtil.checkNotNull(mBuilder.mDialogContentSpanText)) {
            content = mBuilder.mDialogContentSpanText;
        } else if (THUiKitCheckUtil.checkNotNull(mBuilder.mDialogContentText)) {
            content = mBuilder.mDialogContentText;
        }
        if (content != null) {
            svContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
            // An explicit gravity overrides both defaults; NO_GRAVITY, the builder's initial
            // value, means no override was set.
            tvContent.setGravity(mBuilder.mContentTextGravity != Gravity.NO_GRAVITY ? mBuilder.mContentTextGravity : gravity);
            tvContent.setTypeface(mBuilder.mContentTextIsBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tvContent.setTextColor(mBuilder.mContentColor != null ? mBuilder.mContentColor : THColor.getInstance().getGray600());
            // A value of 0 or less disables the cap and leaves the content wrapping.
            if (mBuilder.mDialogMaxHeight > 0) {
                int maxHeight = THUiKitDensityUtil.dp2px(mBuilder.mDialogMaxHeight);
                // Posted so the check runs after layout, when the scroll view has a real height.
                // For example, a 200dp cap at density 3 is 600px: content 900px tall is cut to
                // 600px and scrolls, while content 400px tall keeps wrapping.
                svContent.post(() -> {
                    if (svContent.getHeight() > maxHeight) {
                        ViewGroup.LayoutParams params = svContent.getLayoutParams();
                        params.height = maxHeight;
                        svContent.setLayoutParams(params);
                    }
                });
            }
        } else {
            svContent.setVisibility(View.GONE);
        }

        if (mBuilder.mCustomView != null) {
            // A view can have only one parent and addView throws otherwise, so the view is
            // detached first; reusing one custom view in a second dialog moves it out of the
            // first.
            if (mBuilder.mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBuilder.mCustomView.getParent()).removeView(mBuilder.mCustomView);
            }
            // The custom view does not replace the text: if content is also set, both sections are
            // shown.
            flCustom.setVisibility(View.VISIBLE);
            flCustom.addView(mBuilder.mCustomView);
        } else {
            flCustom.setVisibility(View.GONE);
        }

        initButtons(llButtons, themeColor);
        return mLayout;
    }

    private void initButtons(LinearLayout llButtons, int themeColor) {
        // Cleared first so that a second init does not add the buttons twice.
        llButtons.removeAllViews();
        List<THDialogButtonModel> buttons = mBuilder.mDialogButtonList;
        if (THUiKitCheckUtil.checkNull(buttons)) {
            llButtons.setVisibility(View.GONE);
            return;
        }
        llButtons.setVisibility(View.VISIBLE);
        boolean horizontal = buttons.size() == 2;
        llButtons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Every button is 48dp tall, which is 144px at density 3.
        int height = THUiKitDensityUtil.dp2px(48);
        for (int i = 0; i < buttons.size(); i++) {
            THDialogButtonModel model = buttons.get(i);
            // Null entries are skipped but still count toward size. With [A, null], the row is
            // horizontal and no button is primary, because the last index holds the null.
            if (model == null) {
                continue;
            }
            // A 1px separator goes before every added button except the first: a vertical line in
            // a row, a horizontal one in a column.
            if (llButtons.getChildCount() > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(THColor.getInstance().getGray200());
                llButtons.addView(line, horizontal ? new LinearLayout.LayoutParams(1, height)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The primary button is chosen by position, the last list index, not by anything in
            // the model.
            boolean primary = i == buttons.size() - 1;
            THTextView button = new THTextView(mContext);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setText(model.getDialogButtonName());
            // A model colour or typeface overrides the primary and secondary defaults, each on its
            // own.
            button.setTextColor(model.getDialogButtonColor() != null ? model.getDialogButtonColor()
                    : primary ? themeColor : THColor.getInstance().getGray600());
            button.setTypeface(model.getDialogButtonTypeface() != null ? model.getDialogButtonTypeface()
                    : primary ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // With a listener the click does not dismiss, so the listener must call dismiss on the
            // dialog it receives; without one, a click only dismisses.
            button.setOnClickListener(v -> {
                if (model.getListener() != null) {
                    model.getListener().OnDialogButtonClick(mDialog, model);
                } else {
                    mDialog.dismiss();
                }
            });
            // In a row each button has width 0 and weight 1, so two buttons split the space left
            // after the 1px line equally.
            llButtons.addView(button, horizontal ? new LinearLayout.LayoutParams(0, height, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }
}
