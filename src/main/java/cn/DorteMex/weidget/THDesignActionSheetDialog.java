/*
 * Builds and shows a bottom-anchored action sheet with an optional title, a column of option rows
 * and a cancel row. The Builder collects texts, colours and one listener. create inflates the
 * layout, adds a text row and a divider for each option, and wraps the view in an instance whose
 * constructor configures the Dialog window. Row click handlers read the Builder's
 * actionSheetDialog field when clicked, so they can dismiss the dialog that create assigns after
 * adding them.
 */
package cn.DorteMex.weidget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class THDesignActionSheetDialog {

    //选项列表中以4个「红色」提示作为结束
    public static final int STYLE_END_WITH_FOUR_RED_OPTIONS = 4;
    //选项列表中以3个「红色」提示作为结束
    public static final int STYLE_END_WITH_THREE_RED_OPTIONS = 3;
    //选项列表中以2个「红色」提示作为结束
    public static final int STYLE_END_WITH_TWO_RED_OPTIONS = 2;
    //选项列表中以1个「红色」提示作为结束
    public static final int STYLE_END_WITH_ONE_RED_OPTIONS = 1;


    /**
     * Stays null when the constructor receives a null context; show and dismiss check for that and
     * then do nothing.
     */
    private Dialog mDialog;

    /**
     * 构造函数
     *
     * @param context                dialog 布局view依赖的上下文
     * @param view                   dialog 布局view
     * @param cancelable             按返回键是否可以取消,true表示可以，false表示不可以
     * @param canceledOnTouchOutside 是否触摸dialog以外区域关闭显示，true表示可以，false表示不可以
     */
    public THDesignActionSheetDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside) {
        if (context == null) {
            return;
        }
        mDialog = new Dialog(context, R.style.THDesignActionSheetDialogAnimation);
        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable);// 按返回键是否可以取消,true表示可以，false表示不可以
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);// 是否触摸dialog以外区域关闭显示,true表示可以，false表示不可以

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Wrap-content height makes the sheet only as tall as its title, option rows and cancel
        // row.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置Dialog从窗体底部弹出
    }


    /**
     * 创建ActionSheet Builder的实例对象
     *
     * @return Builder
     */
    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void show() {
        // Calling show on a dialog that is already showing does nothing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * ActionSheet交互接口
     */
    public interface ActionSheetClickListener {
        /**
         * Called when the cancel row is tapped, after the dialog has been dismissed.
         */
        void setOnClickCancelListener();

        /**
         * which is the zero-based index of the tapped entry in the options list.
         */
        void setOnClickOtherOptionsListener(int which);
    }

    public static class Builder {

        private Context mContext;
        private String mTitleTxt;
        private String mCancelTxt;
        private String[] mOptionsList;
        private int[] mOptionsColorList;
        /**
         * Stays 0 when it is never set, which falls through to the default branch in create and
         * uses the per-item colour list.
         */
        private int mColorStyle;
        private ActionSheetClickListener mOnClickOptionsListener;
        /**
         * Assigned only in create, and addButton adds rows to it, so addButton needs create to
         * have started first.
         */
        private LinearLayout listView;

        /**
         * Assigned as the last step of create; the click handlers look it up when they run, not
         * when they are attached.
         */
        private THDesignActionSheetDialog actionSheetDialog = null;

        /**
         * This one flag controls both back-key cancelling and outside-touch cancelling, because
         * create passes it for both.
         */
        private boolean mCancelableOnTouchOutside = true;

        public Builder(Context context) {
            this.mContext = context;
        }


        /**
         * 设置ActionSheet的title
         *
         * @param titleText title文案
         * @return Builder
         */
        public Builder setActionSheetTitle(String titleText) {
            this.mTitleTxt = titleText;
            return this;
        }

        /**
         * 设置Actioinsheet的“取消”按钮文案
         *
         * @param cancelText 取消按钮文案
         * @return Builder
         */
        public Builder setCancelButtonTitle(String cancelText) {
            this.mCancelTxt = cancelText;
            return this;
        }


        /**
         * 添加actionsheet选项
         *
         * @param optionsList actionsheet其他n个选项
         * @return Builder
         */
        public Builder setOptionsList(String... optionsList) {
            mOptionsList = optionsList;
            return this;
        }

        /**
         * 为每个item设置颜色, items color , 颜色顺序是从上至下排列
         *
         * @param colorIds 资源颜色ID
         * @return Builder
         */
        public Builder setOptionsColorList(int... colorIds) {
            mOptionsColorList = colorIds;
            return this;
        }

        /**
         * 彩色提示字体展示
         *
         * @param opt STYLE_END_WITH_ONE/TWO/THREE/FOUR_RED_OPTIONS表示最后1/2/3/4个选项为红色文本，
         *            其他值表示按setOptionsColorList设置的颜色展示
         * @return Builder
         */
        public Builder setOptionsColorStyle(int opt) {
            mColorStyle = opt;

            return this;
        }

        /**
         * actionsheet点击事件
         *
         * @return Builder
         */
        public Builder setOnClickOptionsListener(ActionSheetClickListener clickListener) {
            this.mOnClickOptionsListener = clickListener;
            return this;
        }

        /**
         * 是否触摸dialog以外区域关闭显示,true表示可以，false表示不可以
         *
         * @return Builder
         */
        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.mCancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        @SuppressLint("SetTextI18n")
        @SuppressWarnings("deprecation")
        public THDesignActionSheetDialog create() {
            View dialogView = View.inflate(mContext, R.layout.dialog_actionsheet, null);

            THDesignTextView tvTitle = dialogView.findViewById(R.id.tv_action_sheet_title);
            View view_title_divider = dialogView.findViewById(R.id.view_title_divider);
            listView = dialogView.findViewById(R.id.select_listView);
            THDesignTextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

            // Title and divider are hidden together when the title is null or empty.
            if (TextUtils.isEmpty(mTitleTxt)) {
                tvTitle.setVisibility(View.GONE);
                view_title_divider.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                view_title_divider.setVisibility(View.VISIBLE);
                tvTitle.setText(mTitleTxt);
            }

            // Falls back to a default label when no cancel text is set.
            tvCancel.setText(TextUtils.isEmpty(mCancelTxt) ? "取消" : mCancelTxt);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel row dismisses first and then notifies, while option rows notify
                    // first and then dismiss.
                    if (actionSheetDialog != null) {
                        actionSheetDialog.dismiss();
                    }
                    if (mOnClickOptionsListener != null) {
                        mOnClickOptionsListener.setOnClickCancelListener();
                    }
                    // Reports the click to the analytics auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (mOptionsList != null && mOptionsList.length != 0) {
                for (int i = 0; i < mOptionsList.length; i++) {
                    // Every row starts with the default colour, and the style may only replace it.
                    int color = ContextCompat.getColor(mContext, R.color.ued_blackblue9);
                    // Example: 5 options with STYLE_END_WITH_TWO_RED_OPTIONS makes indices 3 and 4
                    // red, since i >= 3. With fewer options than the style's count the threshold
                    // goes negative, so 2 options with the four-red style are both red.
                    switch (mColorStyle) {
                        case STYLE_END_WITH_ONE_RED_OPTIONS:
                            color = i == mOptionsList.length - 1 ? ContextCompat.getColor(mContext, R.color.ued_red6) : color;
                            break;
                        case STYLE_END_WITH_TWO_RED_OPTIONS:
                            color = i >= mOptionsList.length - 2 ? ContextCompat.getColor(mContext, R.color.ued_red6) : color;
                            break;
                        case STYLE_END_WITH_THREE_RED_OPTIONS:
                            color = i >= mOptionsList.length - 3 ? ContextCompat.getColor(mContext, R.color.ued_red6) : color;
                            break;
                        case STYLE_END_WITH_FOUR_RED_OPTIONS:
                            color = i >= mOptionsList.length - 4 ? ContextCompat.getColor(mContext, R.color.ued_red6) : color;
                            break;
                        default:
                            // Entries are colour resource IDs resolved through ContextCompat;
                            // positions past the end of the colour list keep the default colour.
                            color = mOptionsColorList != null && i < mOptionsColorList.length ?
                                    ContextCompat.getColor(mContext, mOptionsColorList[i]) : color;
                    }
                    final int which = i;
                    addButton(mOptionsList[i], color, which);
                }
            }

            // The same flag is passed for both back-key cancelling and outside-touch cancelling.
            actionSheetDialog = new THDesignActionSheetDialog(mContext, dialogView, mCancelableOnTouchOutside, mCancelableOnTouchOutside);
            return actionSheetDialog;
        }

        /**
         * 动态添加其他actionsheet选项view
         *
         * @param optionsStr 选项文案
         * @param textColor  选项文字颜色
         * @param which      选项位置
         */
        public void addButton(String optionsStr, int textColor, final int which) {
            THDesignTextView otherTextTv = new THDesignTextView(mContext);
            otherTextTv.setText(optionsStr);
            ViewGroup.LayoutParams layoutParamsTv = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            otherTextTv.setLayoutParams(layoutParamsTv);
            otherTextTv.setTextColor(textColor);
            otherTextTv.setTextSize(16);
            otherTextTv.setLineHeight(24);
            // Top and bottom padding of 16 are converted through DensityUtils.dip2px; left and
            // right stay 0 so the centred text spans the full row.
            otherTextTv.setPadding(0, DensityUtils.dip2px(mContext, 16), 0, DensityUtils.dip2px(mContext, 16));
            otherTextTv.setGravity(Gravity.CENTER);
            otherTextTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickOptionsListener != null) {
                        mOnClickOptionsListener.setOnClickOtherOptionsListener(which);
                    }
                    if (actionSheetDialog != null) {
                        actionSheetDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Rows are added in call order, so option i sits at child index 2i of listView and its
            // divider at 2i+1.
            listView.addView(otherTextTv);

            // A divider follows every option, including the last one.
            View boldLine = new View(mContext);
            boldLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 0.5f)));
            boldLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ued_blackblue3));
            listView.addView(boldLine);
        }
    }


}
