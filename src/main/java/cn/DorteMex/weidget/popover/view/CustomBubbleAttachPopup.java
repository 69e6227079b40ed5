/*
 * Shows a bubble popup set up through the nested Builder. Callers chain setters and call create().
 * onCreate later inflates the layout and reads the Builder's fields. From them it shows either one
 * text message or a clickable list, labels and shows the action button, and places the close icon.
 * Every user action goes back through the single PopupListener held by the Builder, and only the
 * close icon dismisses the popup.
 */
package cn.DorteMex.weidget.popover.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.weidget.THDesignTextView;
import cn.DorteMex.weidget.popover.THPopupUtils;
import cn.DorteMex.weidget.popover.recyclerview.ItemAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class CustomBubbleAttachPopup extends BubbleAttachPopupView {

    /**
     * Kept by reference, not copied, so setter calls made after create() still apply if they come
     * before onCreate runs.
     */
    private final Builder builder;

    public CustomBubbleAttachPopup(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    // 返回自定义弹窗的布局
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_top_or_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setArrowRadius(THPopupUtils.dp2px(getContext(), 8));
        TextView mTvContent = findViewById(R.id.tv_popup_content);
        ImageView mIvClose = findViewById(R.id.iv_close);
        THDesignTextView buttonGo = findViewById(R.id.button_go);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // With a null builder the inflated layout stays as it is and no click handlers are
        // attached.
        if (builder != null) {
            // Non-empty text wins over the list: if both are set, the list stays hidden and gets
            // no adapter. If neither is set, both views are hidden.
            if (!TextUtils.isEmpty(builder.mContent)) {
                mTvContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                mTvContent.setText(builder.mContent);
            } else { //显示列表的内容
                mTvContent.setVisibility(View.GONE);
                if (builder.mListContent != null && builder.mListContent.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    // popupItemClick takes no argument, so the listener learns only that some row
                    // was tapped, not which one.
                    ItemAdapter itemAdapter = new ItemAdapter(builder.mListContent,
                            () -> {
                                if (builder.mPopupListener != null) {
                                    builder.mPopupListener.popupItemClick();
                                }
                            });
                    recyclerView.setAdapter(itemAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);

                }
            }
            // Null or empty text falls back to the fixed default label. The label is set even when
            // the button will be hidden.
            if (!TextUtils.isEmpty(builder.mButtonContent)) {
                buttonGo.setText(builder.mButtonContent);
            } else {
                buttonGo.setText("去设置");
            }
            buttonGo.setVisibility(builder.mHasButton ? View.VISIBLE : View.GONE);
            mIvClose.setVisibility(builder.mHasCloseIcon ? View.VISIBLE : View.GONE);

            // The cast requires the close icon's parent in this layout to be a LinearLayout; any
            // other parent would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvClose.getLayoutParams();
            layoutParams.gravity = builder.mCloseCenterVertical ? Gravity.CENTER_VERTICAL : Gravity.TOP;
            // For example, with both the button and the close icon shown the gap is 8 dp; any
            // other combination gives 4 dp.
            if (builder.mHasButton && builder.mHasCloseIcon) {
                layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 8);
            } else {
                layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 4);
            }
            mIvClose.setLayoutParams(layoutParams);

            // Order: the listener is told first, then the popup is dismissed, then the click is
            // recorded for analytics.
            mIvClose.setOnClickListener(v -> {
                if (builder.mPopupListener != null) {
                    builder.mPopupListener.closeClick();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Unlike the close icon, this button does not dismiss the popup, so the listener must
            // close it if needed.
            buttonGo.setOnClickListener(v -> {
                if (builder.mPopupListener != null) {
                    builder.mPopupListener.goSet();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @SuppressWarnings("All")
    public static class Builder {

        private Activity mActivity;
        private String mContent;
        /**
         * buttonContent将作为按钮的文字，否则显示去设置
         */
        private String mButtonContent;
        private List<String> mListContent;
        /**
         * true 显示按钮
         * false 不显示
         */
        private boolean mHasButton;
        /**
         * true 显示关闭按钮
         * false 不显示
         */
        private boolean mHasCloseIcon;
        /**
         * true close按钮垂直居中对齐
         * false 垂直居上对齐
         */
        private boolean mCloseCenterVertical;
        private PopupListener mPopupListener;

        /**
         * The activity becomes the context of every popup built by create().
         */
        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setButtonContent(String buttonContent) {
            this.mButtonContent = buttonContent;
            return this;
        }

        public Builder setListContent(List<String> listContent) {
            this.mListContent = listContent;
            return this;
        }

        public Builder setHasButton(boolean hasButton) {
            this.mHasButton = hasButton;
            return this;
        }

        public Builder setHasCloseIcon(boolean hasCloseIcon) {
            this.mHasCloseIcon = hasCloseIcon;
            return this;
        }

        public Builder setCloseCenterVertical(boolean closeCenterVertical) {
            this.mCloseCenterVertical = closeCenterVertical;
            return this;
        }

        public Builder setPopupListener(PopupListener popupListener) {
            this.mPopupListener = popupListener;
            return this;
        }

        /**
         * Each call builds a new popup that shares this same Builder, so later setter changes
         * reach any of them whose onCreate has not run yet.
         */
        public CustomBubbleAttachPopup create() {
            return new CustomBubbleAttachPopup(this.mActivity, this);
        }


    }

    /**
     * When no listener is set, clicks still dismiss or track as wired in onCreate but trigger no
     * callback.
     */
    public interface PopupListener {

        /**
         * 关闭点击事件
         */
        void closeClick();

        /**
         * 去设置
         */
        void goSet();

        /**
         * 列表点击
         */
        void popupItemClick();
    }

}
