/*
 * Builds an alert dialog from optional parts: a header image, a close icon, a title, scrollable
 * text content, a content image, a custom view and up to two buttons. Builder setters only record
 * values and return the builder for chaining. No view is touched until create() inflates the
 * layout, binds a new dialog to the activity and shows or hides each part according to what was
 * set. When the close icon and the buttons are shown, each one calls its listener's onCancel with
 * the dialog and then dismisses it. create() returns the dialog without calling show().
 */
package cn.DorteMex.weidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.view.MaxHeightScrollView;
import cn.DorteMex.weidget.base.THDesignLifecycleDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * @Description   弹框
 */

public class THDesignAlertDialog extends THDesignLifecycleDialog {

    /**
     * Used by Builder.create() with the dialog style resource; themeResId is passed to the
     * superclass unchanged.
     */
    public THDesignAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Lets the caller fill the given ImageView, for example by loading a picture. create() calls
     * it once, synchronously, before the dialog is shown.
     */
    public interface OnNetworkPictureListener {
        void getNetworkPictureView(ImageView imageView);
    }


    /**
     * Setters may be called in any order and more than once, and the last call wins, because the
     * fields are read only in create().
     */
    public static class Builder {
        private String                    mTitle;
        private CharSequence              mContent;
        /**
         * Applies only to the content text, not to the title or the buttons.
         */
        private int                       mGravity = Gravity.START | Gravity.TOP;
        private OnNetworkPictureListener  mHeaderPictureListener;
        private OnNetworkPictureListener  mContentPictureListener;
        private View                      mCustomView;
        /**
         * Used as the inflation context and as both the context and the owner of the dialog, so it
         * must still be usable when create() runs.
         */
        private Activity                  mActivity;
        private boolean                   showHeaderImg;
        private boolean                   isShowClose;
        private boolean                   isLinkContent;
        private boolean                   isHTML;
        private boolean                   showContentImg;
        private String                    tertiaryButtonText;
        private String                    primaryButtonText;
        /**
         * All three click callbacks reuse OnCancelListener so that they receive the dialog itself.
         * They run before dismiss().
         */
        private DialogInterface.OnCancelListener closeDialogClickListener;
        private DialogInterface.OnCancelListener tertiaryClickListener;
        private DialogInterface.OnCancelListener primaryClickListener;


        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }


        /**
         * Leaves the isHTML flag as an earlier call to the two-argument overload set it.
         */
        public Builder setContent(CharSequence hint) {
            mContent = hint;
            return this;
        }

        //isHTML：content是否是html格式文本
        public Builder setContent(CharSequence hint, boolean isHTML) {
            // HTML is parsed in create() only when the content is a String; any other CharSequence
            // is shown as it is, even with isHTML set to true.
            mContent = hint;
            this.isHTML = isHTML;
            return this;
        }
        //isLinkContent：content 使用LinkMovementMethod
        public Builder setLinkContent(boolean linkContent) {
            // Without LinkMovementMethod, URL spans in the content are drawn but do not respond to
            // taps.
            isLinkContent = linkContent;
            return this;
        }

        /**
         * 内容的布局样式
         *
         * @param gravity Gravity.CENTER,Gravity.START
         */
        public Builder setContentGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        //isShow：是否显示关闭按钮
        public Builder setCloseButton(boolean isShow) {
            // This overload keeps any close listener set earlier. The close icon dismisses the
            // dialog whether or not a listener is set.
            isShowClose = isShow;
            return this;
        }

        //isClose：是否显示关闭按钮，listener关闭按钮的点击事件
        public Builder setCloseButton(boolean isClose, DialogInterface.OnCancelListener listener) {
            isShowClose = isClose;
            closeDialogClickListener = listener;
            return this;
        }


        //text：次要按钮的文案({@new TertiaryButton、SecondaryButton})，listener次要按钮的点击事件
        public Builder setTertiaryButton(String text, DialogInterface.OnCancelListener listener) {
            // A null or empty text hides the button in create(), even when a listener is given.
            tertiaryButtonText = text;
            tertiaryClickListener = listener;
            return this;
        }


        //text：主要按钮的文案({@new PrimaryButton})，listener主要按钮的点击事件
        public Builder setPrimaryButton(String text, DialogInterface.OnCancelListener listener) {
            primaryButtonText = text;
            primaryClickListener = listener;
            return this;
        }


        //show是否显示header图片，pictureListener : 显示header图片框下载图片的回调
        public Builder setHeaderImg(boolean show, OnNetworkPictureListener pictureListener) {
            // With show true and a null listener, the header image is still made visible but
            // nothing is loaded into it.
            showHeaderImg = show;
            mHeaderPictureListener = pictureListener;
            return this;
        }

        //show是否显示content图片，pictureListener : 下载content图片的回调
        public Builder setContentImg(boolean show, OnNetworkPictureListener pictureListener) {
            showContentImg = show;
            mContentPictureListener = pictureListener;
            return this;
        }

        public Builder setCustomView(View customView) {
            // The view is added to a container in create(). Android throws IllegalStateException
            // if the view already has a parent, so one view can serve only one created dialog
            // unless it is removed first.
            mCustomView = customView;
            return this;
        }


        public THDesignAlertDialog create() {
            // Inflating with a null root drops the layout params of the layout's root, so
            // MATCH_PARENT params are passed to setContentView instead.
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog, null);
            final THDesignAlertDialog dialog = new THDesignAlertDialog(mActivity,R.style.THDesignDialogStyleBottom);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Makes getOwnerActivity() on the dialog return this activity.
            dialog.setOwnerActivity(mActivity);
            ImageView headerIV = view.findViewById(R.id.iv_dialog_title);
            THDesignIconFontTextView closeIV = view.findViewById(R.id.icon_dialog_close);
            THDesignTextView titleTV = view.findViewById(R.id.tv_dialog_title);
            ImageView contentIV = view.findViewById(R.id.iv_dialog_content);
            MaxHeightScrollView contentScrollView = view.findViewById(R.id.content_scrollview);
            THDesignTextView contentTV = view.findViewById(R.id.tv_dialog_content);
            LinearLayout customViewContainer = view.findViewById(R.id.custom_view);
            THDesignButtonView tertiaryBT = view.findViewById(R.id.btn_tertiary_action);
            THDesignButtonView primaryBT = view.findViewById(R.id.btn_primary_action);


            if (isShowClose) {
                closeIV.setVisibility(View.VISIBLE);
                closeIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss, so it sees the dialog still showing.
                        // The click is then reported to the auto-track helper.
                        if(closeDialogClickListener != null)
                            closeDialogClickListener.onCancel(dialog);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                closeIV.setVisibility(View.GONE);
            }


            // The dialog is not yet shown here, so the listener gets a view that is not yet
            // attached to a window.
            if (showHeaderImg) {
                if (mHeaderPictureListener != null)
                    mHeaderPictureListener.getNetworkPictureView(headerIV);
                headerIV.setVisibility(View.VISIBLE);
            } else {
                headerIV.setVisibility(View.GONE);
            }


            // TextUtils.isEmpty treats null as empty, so a missing or empty title removes the
            // title view with GONE.
            if (!TextUtils.isEmpty(mTitle)) {
                titleTV.setText(mTitle);
                titleTV.setVisibility(View.VISIBLE);
            } else {
                titleTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mContent)) {
                // Example: with isHTML true, the String "<b>Hi</b>" renders a bold "Hi", while the
                // same markup in a StringBuilder shows its tags as literal text.
                if (isHTML && (mContent instanceof String)) {
                    contentTV.setText(Html.fromHtml((String) mContent));
                } else {
                    contentTV.setText(mContent);
                }
                // Set only on request, so plain content keeps the default movement method.
                if(isLinkContent){
                    contentTV.setMovementMethod(LinkMovementMethod.getInstance());
                }
                contentTV.setGravity(mGravity);
                // The whole scroll view is toggled rather than the TextView, so empty content
                // removes the scrollable block entirely.
                contentScrollView.setVisibility(View.VISIBLE);
            } else {
                contentScrollView.setVisibility(View.GONE);
            }

            if(showContentImg){
                if (mContentPictureListener != null)
                    mContentPictureListener.getNetworkPictureView(contentIV);
                contentIV.setVisibility(View.VISIBLE);
            }else {
                contentIV.setVisibility(View.GONE);
            }


            // A button's visibility is decided by its text, not by its listener. For example, the
            // text "Cancel" with a null listener shows a button that only dismisses the dialog.
            if (TextUtils.isEmpty(tertiaryButtonText)) {
                tertiaryBT.setVisibility(View.GONE);
            } else {
                tertiaryBT.setText(tertiaryButtonText);
                tertiaryBT.setVisibility(View.VISIBLE);
                tertiaryBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tertiaryClickListener != null)
                            tertiaryClickListener.onCancel(dialog);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


            // Follows the same rule as the tertiary button.
            if (TextUtils.isEmpty(primaryButtonText)) {
                primaryBT.setVisibility(View.GONE);
            } else {
                primaryBT.setText(primaryButtonText);
                primaryBT.setVisibility(View.VISIBLE);
                primaryBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(primaryClickListener != null)
                            primaryClickListener.onCancel(dialog);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


            // With no custom view, the container is GONE and takes no space in the layout.
            if (mCustomView != null) {
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(mCustomView);
            } else {
                customViewContainer.setVisibility(View.GONE); // 如果没有自定义view 就隐藏
            }


            // Each call to create() inflates a new layout and builds a new dialog from the
            // builder's current state.
            return dialog;
        }


    }
}
