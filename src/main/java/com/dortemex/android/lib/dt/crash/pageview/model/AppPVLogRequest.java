/*
 * Groups one AppInfo, one DeviceInfo and a list of page views into a single batch body. The app
 * and device parts apply to every view in the list, so those facts are sent once per batch. The
 * setter stores the given list reference as is.
 */
package com.dortemex.android.lib.dt.crash.pageview.model;

import java.util.List;

/** Body of a page-view batch. */
public class AppPVLogRequest {

    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private List<PageViewInfo> pageViewInfoList;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<PageViewInfo> getPageViewInfoList() {
        return pageViewInfoList;
    }

    public void setPageViewInfoList(List<PageViewInfo> pageViewInfoList) {
        this.pageViewInfoList = pageViewInfoList;
    }
}
