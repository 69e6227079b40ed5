/*
 * A floating feedback button for the home feed that shrinks to an edge icon while the page scrolls
 * and opens a suggestion page when tapped. Touch events passed to setDispatchTouchEvent drive it:
 * a vertical drag collapses it to the left or right edge icon, chosen by isAlignLeft from the
 * attachToLeft/attachToRight hooks. If it is collapsed, lifting the finger posts showflb to the
 * shared global handler 1500 ms later. Three stacked image views hold the full icon and the two
 * edge icons, and isShowFlb records whether the full icon is the one showing.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.toolkit.RouteJumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.view.TrackView;
import com.dortemex.android.platform.dispatch.home.IHomeDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.List;

public class HomeFeedBackFloatView extends TrackView implements View.OnClickListener {
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    private ImageView imageView;

    public HomeFeedBackFloatView(Context context) {
        this(context, null);
    }

    public HomeFeedBackFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Which edge the view last snapped to, set by attachToLeft/attachToRight; it decides which
     * edge icon a scroll collapse shows.
     */
    private boolean isAlignLeft;
    public HomeFeedBackFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must contain ivFeedback, ivFeedbackLeft and ivFeedbackRight; the
        // three fields are looked up from it and later used without null checks.
        LayoutInflater.from(context).inflate(R.layout.layout_feed_back_float_view_home,this);
        imageView = findViewById(R.id.ivFeedback);
        imageViewLeft = findViewById(R.id.ivFeedbackLeft);
        imageViewRight = findViewById(R.id.ivFeedbackRight);
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the button itself restores the full icon before normal handling, so a
        // collapsed button expands before the press turns into a click.
        showAllView();
        return super.onTouchEvent(event);
    }

    private float startY;
    /**
     * Starts true; each collapse sets it false, and showflb or showAllView set it back.
     */
    private boolean isShowFlb = true;
    private Handler handler = GlobalHandler.getHandler();
    /**
     * The restore task is kept in a field so that the same Runnable instance can be removed again
     * on the next ACTION_DOWN.
     */
    private Runnable showRunnable = this::showflb;
    // 滑动时收起悬浮按钮到贴边一侧，抬起后延时恢复
    public void setDispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the gesture started, and cancel a pending restore so the button
                // stays collapsed while a new gesture may scroll again.
                startY = event.getY();
                if (!isShowFlb) {
                    handler.removeCallbacks(showRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Collapse only on a vertical drift of more than 10 px from the down point, and
                // only while fully shown: startY 200 and y 215 gives 15 > 10, so it collapses, and
                // later moves in the gesture do nothing because isShowFlb is then false.
                if (Math.abs(startY - event.getY()) > 10 && isShowFlb) {
                    if (!isAlignLeft) {
                        hideRightFlb();
                    } else {
                        hideLeftFlb();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The restore is scheduled only when the button is collapsed, so a tap without
                // scrolling on a shown button posts nothing, while a button left collapsed by an
                // earlier gesture gets a fresh 1500 ms delay.
                if (!isShowFlb) {
                    handler.postDelayed(showRunnable, 1500);
                }
                break;
        }
    }

    private void hideRightFlb() {
        imageView.setVisibility(INVISIBLE);
        imageViewLeft.setVisibility(INVISIBLE);
        imageViewRight.setVisibility(VISIBLE);
        isShowFlb = false;
    }

    private void hideLeftFlb() {
        imageView.setVisibility(INVISIBLE);
        imageViewRight.setVisibility(INVISIBLE);
        imageViewLeft.setVisibility(VISIBLE);
        isShowFlb = false;
    }

    public void showflb() {
        imageViewRight.setVisibility(INVISIBLE);
        imageViewLeft.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        isShowFlb = true;
    }

    /**
     * Hides all three icons but leaves isShowFlb unchanged, so if it was true a following drag can
     * still bring up an edge icon.
     */
    public void hideAllView() {
        imageView.setVisibility(INVISIBLE);
        imageViewLeft.setVisibility(INVISIBLE);
        imageViewRight.setVisibility(INVISIBLE);
    }

    /**
     * Gives the same visible result as showflb; onTouchEvent calls it.
     */
    public void showAllView() {
        imageView.setVisibility(VISIBLE);
        imageViewLeft.setVisibility(INVISIBLE);
        imageViewRight.setVisibility(INVISIBLE);
        isShowFlb = true;
    }



    private List<OperationModel> data;

    public void setData(List<OperationModel> data){
        this.data = data;
    }

    /**
     * showView and hideView change the whole view's visibility, independent of the icon states;
     * GONE also frees its layout space.
     */
    public void showView() {
        setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }

    /**
     * Delegates to FeedBackUtil with the list last passed to setData.
     */
    public boolean needSupport() {
        return FeedBackUtil.isContainsTechSupport(data);
    }

    @Override
    protected void attachToLeft() {
        isAlignLeft = true;
    }

    @Override
    protected void attachToRight() {
        isAlignLeft = false;
    }

    @Override
    public void onClick(View view) {
        IHomeDispatch homeDispatch = THServiceManager.get(IHomeDispatch.class);
        // Acts only when the inherited mContext is an Activity; otherwise the click is only
        // recorded by the auto-track call at the end.
        if (mContext != null && (mContext instanceof Activity)) {
            // When the home dispatch service reports true for this activity, the click is recorded
            // and the method returns with no click event, no hiding and no navigation.
            if(homeDispatch != null && homeDispatch.judgeFunctionState((Activity) mContext)){
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                // The analytics call is wrapped so that an exception from it cannot stop the
                // hide-and-jump below.
                try {
                    SensorBuryData.trackClickElement("click_tools_pop","/app/toolsPop",mContext.getClass().getSimpleName(),"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The button hides itself before the suggestion page is opened.
            setVisibility(GONE);
            RouteJumpHelper.jumpSuggestV2((Activity) mContext,"",true,"");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void destroyFloatView() {
    }
}
