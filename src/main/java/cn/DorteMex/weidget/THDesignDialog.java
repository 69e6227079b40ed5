/*
 * Builds a generic bottom-styled dialog from an inflated template, showing or hiding its image,
 * title, content text and button row according to what was set on the nested Builder. Callers
 * chain Builder setters and then call create, which reads all stored fields at once, so setter
 * order does not matter. Each create call inflates a fresh view and a fresh dialog. Buttons live
 * in four parallel lists that addButton extends together, and create walks them by index to build
 * each button and its click handler. Loading the picture is handed to an OnFromNetPictureListener,
 * which receives the image view.
 */
package cn.DorteMex.weidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.ColorUtil;
import cn.DorteMex.utils.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/*
* 仅用于通用对话框，如果是业务相关请自行封装
*
* */
public class THDesignDialog extends Dialog {

    public THDesignDialog(Context context) {
        super(context);
    }

    public THDesignDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Passes the cancelable flag and cancel listener straight to Dialog; create uses the themed
     * constructor instead.
     */
    protected THDesignDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnFromNetPictureListener {
        /**
         * Called from create with the content image view after it is made visible and possibly
         * resized, so the caller can load or style the picture; create never loads the URL itself.
         */
        void getFromNetPictureView(ImageView imageView);
    }

    public static class Builder {

        /**
         * create only tests this for emptiness: a non-empty URL makes the image view visible, but
         * the URL is not passed on to any view or listener.
         */
        private String mContentImgUrl;//内容图片网络URL
        /**
         * -1 means no ratio: create resizes the image only when this is greater than zero.
         */
        private float mImgRatio = -1;//图片宽高比
        private OnFromNetPictureListener mFromNetPictureListener;//图片样式设置回调
        private boolean mHasImg;//是否显示图片
        private String mTitle;//标题
        private boolean mFakeBoldText;//标题加粗
        private CharSequence mContent;//内容文本
        private boolean isHTML;//内容是否为超文本匹配样式
        private boolean isLinkContent;//内容是否可跳转
        /**
         * -1 is the sentinel for keeping the layout's own gravity on the content text.
         */
        private int mGravity = -1;//内容文本重心
        private Activity mActivity;
        /**
         * Holds a LinearLayout orientation constant, used both as the button row orientation and
         * to pick the button and divider layout params.
         */
        private int mButtonLayoutOrientation;//按钮布局方向 0为水平,1为竖直
        /**
         * The four button lists are parallel, so index i in each belongs to the same button; this
         * holds because both addButton overloads append to all four together.
         */
        private List<String> mButtonTexts;//按钮文本
        private List<String> mButtonColors;//按钮文字颜色
        private List<Boolean> mButtonTvStyles;//按钮文字加粗
        private List<OnCancelListener> mButtonListeners;//按钮点击监听

        public Builder(Activity activity) {
            mActivity = activity;
            // With the horizontal default, the separator line above the buttons is shown and the
            // buttons share one row unless setButtonLayoutOrientation changes it.
            mButtonLayoutOrientation = LinearLayout.HORIZONTAL;
            mButtonTexts = new ArrayList<>();
            mButtonColors = new ArrayList<>();
            mButtonTvStyles = new ArrayList<>();
            mButtonListeners = new ArrayList<>();
        }

        /*
         * 设置内容图片URL
         * OnFromNetPictureListener 网络图片样式设置回调
         * */
        public Builder setContentImgUrl(String imgUrl, OnFromNetPictureListener pictureListener) {
            // This overload leaves mImgRatio as it was, so the image keeps its layout height
            // unless the ratio overload was also called.
            mContentImgUrl = imgUrl;
            mFromNetPictureListener = pictureListener;
            return this;
        }

        /*
         * 设置内容图片URL及图片宽高比
         * imgUrl 图片URL
         * ratio 图片宽高比
         * */
        public Builder setContentImgUrl(String imgUrl, float ratio) {
            // This overload sets no picture listener, so the image view is shown but nothing is
            // put into it unless a listener was set by another call.
            mContentImgUrl = imgUrl;
            mImgRatio = ratio;
            return this;
        }

        /*
         * 设置是否显示内容图片
         * hasImg 是否显示图片
         * OnFromNetPictureListener 图片样式设置回调
         * */
        public Builder setContentImg(boolean hasImg, OnFromNetPictureListener pictureListener) {
            // Shows the image view even with no URL, so a listener can fill it from any source.
            mHasImg = hasImg;
            mFromNetPictureListener = pictureListener;
            return this;
        }

        /*
         * 设置标题
         * @title 标题
         * */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /*
         * 标题是否加粗
         * @fakeBoldText true==加粗
         * */
        public Builder setFakeBoldText(boolean fakeBoldText) {
            mFakeBoldText = fakeBoldText;
            return this;
        }

        /*
         * 设置内容
         * @content 文本
         * */
        public Builder setContent(CharSequence content) {
            mContent = content;
            return this;
        }

        /*
         * 设置内容(可执行解析富文本逻辑)
         * @content 正文
         * @html 是否富文本样式
         * */
        public Builder setContent(CharSequence content, boolean html) {
            mContent = content;
            // create parses HTML only when the content is a plain String; any other CharSequence
            // is set unchanged even with html true.
            isHTML = html;
            return this;
        }

        /*
         * 设置内容是否可跳转
         * @linkContent 是否可跳转
         * */
        public Builder setLinkContent(boolean linkContent) {
            // create then installs LinkMovementMethod so links in the content respond to taps;
            // this has no effect when the content is empty.
            isLinkContent = linkContent;
            return this;
        }

        /*
         * 设置内容位置
         * */
        public Builder setContentGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /*
         * 按钮布局类型,HORIZONTAL == 水平样式,VERTICAL == 竖变样式(默认 HORIZONTAL)
         * @orientation 布局类型
         * */
        public Builder setButtonLayoutOrientation(int orientation) {
            mButtonLayoutOrientation = orientation;
            return this;
        }

        /*
         * 添加按钮(默认 color=#333333,顺序依次添加)
         * @text 按钮文本
         * @btnListener 按钮回调(回调不为空时点击后关闭弹窗)
         * */
        public Builder addButton(String text, OnCancelListener btnListener) {
            // An empty or null text adds nothing, so the call is silently ignored and the four
            // lists stay in step.
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            mButtonTexts.add(text);
            mButtonColors.add("#333333");
            mButtonTvStyles.add(false);
            mButtonListeners.add(btnListener);
            return this;
        }

        /*
         * 添加按钮
         * @text 按钮文本
         * @color 按钮文字颜色(默认 #333333)
         * @tvStyle 是否加粗
         * @btnListener 按钮回调(回调不为空时点击后关闭弹窗)
         * */
        public Builder addButton(String text, String color, boolean tvStyle, OnCancelListener btnListener) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            mButtonTexts.add(text);
            // A null or empty color falls back to the same default as the short overload.
            mButtonColors.add(TextUtils.isEmpty(color) ? "#333333" : color);
            mButtonTvStyles.add(tvStyle);
            mButtonListeners.add(btnListener);
            return this;
        }

        public THDesignDialog create() {
            var inflater = LayoutInflater.from(mActivity);
            // Inflated with a null parent because setContentView below attaches the view with
            // MATCH_PARENT params.
            var v = inflater.inflate(R.layout.dialog_th_design_template, null);
            var dialog = new THDesignDialog(mActivity, R.style.THDesignDialogStyleBottom);
            dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOwnerActivity(mActivity);
            var ivContent = (ImageView) v.findViewById(R.id.iv_dialog_common_alert_content_hint);
            var llContent = (LinearLayout) v.findViewById(R.id.ll_content);
            TextView tvTitle = v.findViewById(R.id.tv_dialog_common_alert_title);
            TextView tvContent = v.findViewById(R.id.tv_dialog_common_alert_content);
            View line = v.findViewById(R.id.view_dialog_common_alert_bottom);
            LinearLayout llBottom = v.findViewById(R.id.ll_dialog_common_alert_btn);
            // The image is shown when either a URL was given or setContentImg(true, ...) was
            // called.
            var hasImage = !TextUtils.isEmpty(mContentImgUrl) || mHasImg;
            if (hasImage) {
                if (mImgRatio > 0) {
                    var ll = (LinearLayout.LayoutParams) ivContent.getLayoutParams();
                    ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Height is 270dp converted to pixels times the ratio, truncated to int; for
                    // example a ratio of 0.5 gives half of the converted 270dp, while width
                    // becomes MATCH_PARENT.
                    ll.height = (int) (DensityUtils.dip2px(mActivity, 270) * mImgRatio);
                    ivContent.setLayoutParams(ll);
                }
                ivContent.setVisibility(View.VISIBLE);
                if (mFromNetPictureListener != null) {
                    mFromNetPictureListener.getFromNetPictureView(ivContent);
                }
                // With an image the content area uses the half background drawable; without one it
                // uses the full background.
                llContent.setBackgroundResource(R.drawable.shape_common_alert_dialog_half_bg);
            } else {
                ivContent.setVisibility(View.GONE);
                llContent.setBackgroundResource(R.drawable.shape_common_alert_dialog_bg);
            }
            var hasTitle = !TextUtils.isEmpty(mTitle);
            if (hasTitle) {
                tvTitle.setText(mTitle);
            }
            tvTitle.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            var hasContent = !TextUtils.isEmpty(mContent);
            if (hasContent) {
                if (isHTML && mContent instanceof String) {
                    tvContent.setText(Html.fromHtml((String) mContent));
                } else {
                    tvContent.setText(mContent);
                }
                if (isLinkContent) {
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            if (mGravity != -1) {
                tvContent.setGravity(mGravity);
            }
            tvContent.setVisibility(hasContent ? View.VISIBLE : View.GONE);
            // 底部按钮
            var hasBtn = !mButtonTexts.isEmpty();
            // The separator above the buttons shows only for a horizontal row with at least one
            // button; stacked buttons rely on the dividers between them.
            line.setVisibility((hasBtn && mButtonLayoutOrientation == LinearLayout.HORIZONTAL) ? View.VISIBLE : View.GONE);
            if (hasBtn) {
                llBottom.setOrientation(mButtonLayoutOrientation);
                for (int i = 0; i < mButtonTexts.size(); i++) {
                    var btn = getButton(mButtonLayoutOrientation, mButtonTvStyles.get(i));
                    btn.setText(mButtonTexts.get(i));
                    if (i < mButtonColors.size()) {
                        // The stored color string is parsed by ColorUtil.parseColor together with
                        // the ued_blackblue7 color resource.
                        btn.setTextColor(ColorUtil.parseColor(mButtonColors.get(i), ContextCompat.getColor(mActivity, R.color.ued_blackblue7)));
                    }
                    if (i < mButtonListeners.size()) {
                        var listener = mButtonListeners.get(i);
                        // The listener is captured per iteration; with a null listener a click
                        // only reports tracking and leaves the dialog open, otherwise onCancel
                        // runs with this dialog before dismiss.
                        btn.setOnClickListener(view -> {
                            if (listener != null) {
                                listener.onCancel(dialog);
                                dialog.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        });
                    }
                    llBottom.addView(btn);
                    // Dividers go only between buttons: three buttons give button, divider,
                    // button, divider, button, five children in total.
                    if (i != mButtonTexts.size() - 1) {
                        var divider = getBtnDivider(mButtonLayoutOrientation);
                        llBottom.addView(divider);
                    }
                }
            }
            return dialog;
        }

        private THDesignTextView getButton(int orientation, boolean isBold) {
            var button = new THDesignTextView(mActivity);
            if (orientation == LinearLayout.HORIZONTAL) {
                // The equal weight of 1 makes horizontal buttons share the row; vertical buttons
                // stack at full width, and both kinds are 44dp tall.
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mActivity, 44), 1F));
            } else {
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mActivity, 44)));
            }
            button.setGravity(Gravity.CENTER);
            // A bold button gets font weight 1 and font style 2; a regular one gets 0 and 1.
            button.setFontWeight(isBold ? 1 : 0);
            button.setFontStyle(isBold ? 2 : 1);
            button.setLineHeightDp(24);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return button;
        }

        private View getBtnDivider(int orientation) {
            var divider = new View(mActivity);
            divider.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorEEEEEE));
            if (orientation == LinearLayout.HORIZONTAL) {
                // The 0.5dp divider is a vertical line between side-by-side buttons, or a
                // horizontal line between stacked ones.
                divider.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(mActivity, 0.5F), ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mActivity, 0.5F)));
            }
            return divider;
        }
    }
}
