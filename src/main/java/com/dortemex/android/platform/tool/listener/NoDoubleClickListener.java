/*
 * Click listener that passes a click on to onNoDoubleClick only when more than 1000 ms have passed
 * since the last click it passed on. Every click, whether passed on or dropped, is reported to
 * SensorsDataAutoTrackHelper.
 */
package com.dortemex.android.platform.tool.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // 两次点击按钮之间的点击间隔不能少于1000毫秒
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The gap is measured from the last forwarded click, not the last tap: forwarded at t,
        // dropped at t+800, forwarded again at t+1200. Each listener instance keeps its own
        // timestamp.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private long lastClickTime = 0;
    // 这里的过滤时间间隔看需求可以修改
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public abstract void onNoDoubleClick(View v);
}
