/*
 * Process-wide holder for the page-open time and instance id, plus a helper that returns a context
 * as a FragmentActivity when it is one. Callers share the values without synchronization.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class WebModuleHelper {
    /**
     * 性能追踪事件名
     */
    public static final String EW_EVENT_NAME = "ew_performance_monitor";
    /**
     * Defaults are 0 and "" until a setter runs.
     */
    private long openPageTime = 0;
    private String instanceId = "";

    public static WebModuleHelper getInstance() {
        return SingletonHolder.webModuleHelper;
    }

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class SingletonHolder {
        private static final WebModuleHelper webModuleHelper = new WebModuleHelper();
    }

    private WebModuleHelper() {

    }

    /**
     * 获取FragmentActivity
     */
    public FragmentActivity getWebContext(Context context) {
        // Returns null for any context that is not a FragmentActivity, such as an application
        // context.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else {
            return null;
        }
    }

    public long getOpenPageTime() {
        return openPageTime;
    }

    public void setOpenPageTime(long openPageTime) {
        this.openPageTime = openPageTime;
    }


    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
