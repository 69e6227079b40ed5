/*
 * Builds and shows a popup that lists feedback operations, and dispatches the item the user taps.
 * initPop inflates the layout, fills a non-scrolling RecyclerView from the operation list, and
 * wires the item and pack-up clicks. It runs in the constructor, and again from showOperationPopup
 * if the popup is null. A tap dismisses the popup, notifies the Activity when it implements
 * IFeedBackClickListener, and then runs FeedBackUtil.doAction. Both calls receive the support ids
 * last stored by updateSupportView, which stay null until it is called.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.adapter.FeedBackOperationAdapter;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.window.AdapterPopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeedBackPopView {

    protected final WeakReference<Activity> mActivity;

    protected AdapterPopupWindow mOperationPop;

    protected View popupWindowView;

    private FeedBackOperationAdapter feedBackOperationAdapter;

    private final List<OperationModel> data;

    private final String pageCode;

    private int offX;

    private int offY;

    private String recId;
    private String questionId;
    private String chatRoomId;


    public FeedBackPopView(Activity context, List<OperationModel> list, String pageCode) {
        mActivity = new WeakReference<>(context);
        this.data = list;
        this.pageCode = pageCode;
        initPop();
    }

    protected void initPop() {
        popupWindowView = mActivity.get().getLayoutInflater().inflate(R.layout.layout_pop_feed_back_operation, null);
        mOperationPop = new AdapterPopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvIconArrow = popupWindowView.findViewById(R.id.tvIconArrow);
        try {
            Typeface iconFont = Typeface.createFromAsset(mActivity.get().getAssets(), "fonts/iconfont.ttf");
            tvIconArrow.setTypeface(iconFont);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView rvOperation = popupWindowView.findViewById(R.id.rvOperation);
        // 创建布局管理器
        rvOperation.setLayoutManager(new LinearLayoutManager(mActivity.get()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        feedBackOperationAdapter = new FeedBackOperationAdapter(data);
        feedBackOperationAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (CheckNull.checkNotNull(feedBackOperationAdapter)) {
                // Positions outside the current data are ignored, so a stale click after the data
                // changes does nothing.
                if (position >= 0 && position < feedBackOperationAdapter.getData().size()) {
                    mOperationPop.dismiss();
                    // Any exception from the callback or the action is caught and printed. The
                    // popup has already been dismissed by this point.
                    try {
                        if (mActivity.get() instanceof IFeedBackClickListener) {
                            ((IFeedBackClickListener) mActivity.get()).onFeedBackClickCallBack(mActivity.get(), feedBackOperationAdapter.getData().get(position).getCode(), pageCode, recId, questionId, chatRoomId, feedBackOperationAdapter.getData().get(position).getName());
                        }
                        FeedBackUtil.doAction(mActivity.get(), feedBackOperationAdapter.getData().get(position).getCode(), pageCode, recId, questionId, chatRoomId, feedBackOperationAdapter.getData().get(position).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        rvOperation.setAdapter(feedBackOperationAdapter);
        LinearLayout llPackUp = popupWindowView.findViewById(R.id.llPackUp);
        llPackUp.setOnClickListener(v -> {
            if (mOperationPop != null) {
                mOperationPop.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The background is fully transparent, so only the inflated layout is drawn.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        mOperationPop.setBackgroundDrawable(cd);

        mOperationPop.setOutsideTouchable(true);
        offX = DensityUtils.dip2px(8f);
        // The view has not been measured yet, so its measured height is 0 and offY comes to the
        // pixel value of 200dp plus 50dp, while offX is 8dp. With Gravity.BOTTOM | Gravity.END,
        // these offsets are distances from the bottom and end edges.
        offY = popupWindowView.getMeasuredHeight() + DensityUtils.dip2px(200f) + DensityUtils.dip2px(50f);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (mOperationPop != null) {
            mOperationPop.setOnDismissListener(listener);
        }
    }

    public void showOperationPopup() {
        try {
            if (mOperationPop == null) {
                initPop();
            }
            // Calls made while the popup is showing do nothing, and a finishing Activity gets no
            // popup.
            if (mOperationPop.isShowing() || mActivity.get().isFinishing()) {
                return;
            }
            mOperationPop.showAtLocation(popupWindowView, Gravity.BOTTOM | Gravity.END, offX, offY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissOperationPop() {
        try {
            // Dismissal is skipped while the Activity is finishing. Any exception, including one
            // from a cleared Activity reference, is caught.
            if (mOperationPop != null && mOperationPop.isShowing() && !mActivity.get().isFinishing()) {
                mOperationPop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three ids are kept for the next item click, where doAction uses them to choose the chat
     * room, edit or home support page.
     */
    public void updateSupportView(String rec_id, String questionId, String id, boolean hasRed) {
        this.questionId = questionId;
        this.chatRoomId = id;
        this.recId = rec_id;

        try {
            if (feedBackOperationAdapter != null) {
                for (OperationModel operationModel : feedBackOperationAdapter.getData()) {
                    // Only the first TECHNICAL_SUPPORT row gets the flag, and hasRed false clears
                    // it. The whole list is then redrawn.
                    if (TextUtils.equals(operationModel.getCode(), FeedBackUtil.FEATURE_TECHNICAL_SUPPORT)) {
                        operationModel.setHasRed(hasRed);
                        break;
                    }
                }
                feedBackOperationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
