/*
 * Shows a floating button that opens a feedback operation popup and hides itself while that popup
 * is open. Opening the popup sets the button GONE, and the popup's dismiss listener sets it
 * VISIBLE again. When FloatWindow docks the button to a side, the coordinate attach callbacks swap
 * the background and arrow and store the position, which onClick later uses to place the popup.
 * The Activity is held weakly. autoShowPop opens the popup by itself only while the
 * autoShowFeedPop preference is still true.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.widget.view.FloatWindow;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.lang.ref.WeakReference;
import java.util.List;

public class FeedBackFloatView extends FloatWindow {


    private final WeakReference<Activity> mActivity;

    private final FeedBackPopViewExt mFeedBackPopView;

    private int offX;
    private int offY;

    private List<OperationModel> data;

    public FeedBackFloatView(Activity context, List<OperationModel> data, String pageCode) {
        super(context);
        mActivity = new WeakReference<>(context);
        this.data = data;

        TextView tvIconArrow = findViewById(R.id.tvIconArrow);
        // If the icon font asset cannot be loaded, the exception is caught and the arrow keeps its
        // default typeface.
        try {
            Typeface iconFont = Typeface.createFromAsset(mActivity.get().getAssets(), "fonts/iconfont.ttf");
            tvIconArrow.setTypeface(iconFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFeedBackPopView = new FeedBackPopViewExt(mActivity.get(),data,pageCode);
        // The button comes back whenever the popup is dismissed, whatever caused the dismissal.
        mFeedBackPopView.setOnDismissListener(()->{
            //显示悬浮按钮
            setVisibility(VISIBLE);
        });
    }

    public void autoShowPop() {
        // The preference defaults to true, so the first call opens the popup and writes false, and
        // later calls do nothing. Nothing is written if the popup object is missing.
        if (PreferenceUtil.getInstance(mActivity.get()).getBoolean("autoShowFeedPop", true)) {
            if (mFeedBackPopView != null) {
                mFeedBackPopView.showOperationPopup();
                setVisibility(GONE);
                PreferenceUtil.setBoolean(mActivity.get(), "autoShowFeedPop", false);
            }
        }
    }

    //显示悬浮按钮
    public void showView() {
        setVisibility(VISIBLE);
    }

    //隐藏悬浮按钮
    public void hideView() {
        setVisibility(GONE);
        if (mFeedBackPopView != null) {
            mFeedBackPopView.dismissOperationPop();
        }
    }

    public void destroyFloatView() {
        if (mFeedBackPopView != null) {
            mFeedBackPopView.dismissOperationPop();
        }

        // The view is removed only when it is attached, because removing a view the window manager
        // does not hold throws.
        if (mWindowManager == null || getParent() == null) {
            return;
        }
        mWindowManager.removeViewImmediate(this);
    }

    public boolean needSupport() {
        return FeedBackUtil.isContainsTechSupport(data);
    }

    public void updateSupportView(String rec_id, String questionId, String id, boolean hasRed) {
        if (mFeedBackPopView != null) {
            mFeedBackPopView.updateSupportView(rec_id, questionId, id, hasRed);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_back_float_view;
    }

    @Override
    protected void attachToLeft(View view) {

    }

    @Override
    protected void attachToLeft(View view, int x, int y) {
        // These offsets feed onClick, which opens the popup at this top-left position.
        offX = x;
        offY = y;
        View flFloatBtn = view.findViewById(R.id.flFloatBtn);
        flFloatBtn.setBackgroundResource(R.drawable.bg_feedback_float_view_left);
        TextView tvIconArrow = view.findViewById(R.id.tvIconArrow);
        tvIconArrow.setText(getResources().getString(R.string.icon_arrow_right));
    }

    @Override
    protected void attachToRight(View view) {

    }

    @Override
    protected void attachToRight(View view, int x, int y) {
        offX = x;
        offY = y;
        View flFloatBtn = view.findViewById(R.id.flFloatBtn);
        flFloatBtn.setBackgroundResource(R.drawable.bg_feedback_float_view_right);
        TextView tvIconArrow = view.findViewById(R.id.tvIconArrow);
        tvIconArrow.setText(getResources().getString(R.string.icon_arrow_left));
    }

    @Override
    protected void onClick(View view) {
        try {
            // Tracking is wrapped so that a failure in it never stops the popup from opening
            // below.
            SensorBuryData.trackClickElement("click_tools_pop", "/app/toolsPop", mActivity.get().getClass().getSimpleName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFeedBackPopView.showOperationPopup(offX, offY);
        setVisibility(GONE);
    }

    @Override
    protected Location initLocation() {
        // The button starts docked on the right edge.
        return Location.RIGHT;
    }
}
