/*
 * A ViewPager that ignores touch input, so pages change only through code, and whose page
 * animation uses an accelerating Scroller with a fixed duration. That duration is imposed by
 * replacing ViewPager's private mScroller field through reflection, with 300 ms at construction
 * and again on each setViewPagerDuration(int) call.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.lang.reflect.Field;

public class NoTouchViewPager extends ViewPager {

    // 时间
    private static final int SCROLL_TIME = 300;

    public NoTouchViewPager(Context context) {
        super(context);
        setViewPagerDuration();
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerDuration();
    }

    private void setViewPagerDuration() {
        try {
            // If the field cannot be found or set, the error is printed and reported to the
            // usability tracking service when one is registered, and the pager keeps its stock
            // scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, getScroller(SCROLL_TIME));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null)THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null)THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
        }

    }

    /**
     * Can be called after construction to install a new Scroller with the given duration in
     * milliseconds.
     */
    public void setViewPagerDuration(int time) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, getScroller(time));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null)THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if(THServiceManager.get(ITrackUsabilityDispatch.class)!=null)THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
        }
    }

    private Scroller getScroller(final int smoothDuration) {
        Scroller scroller = new Scroller(getContext(), new AccelerateInterpolator()) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                // The duration ViewPager requests is discarded for smoothDuration, so every
                // animated page change takes the same time.
                super.startScroll(startX, startY, dx, dy, smoothDuration);
            }
        };

        return scroller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods means the pager neither intercepts children's
        // touches nor consumes swipes itself.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
