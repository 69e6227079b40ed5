/*
 * Mutable pair of a page URL and its RNPackageInfo. Either one may be null, and both can be
 * replaced after construction through the setters.
 */
package com.dortemex.rn.monitor;

import com.dortemex.rn.bundle.RNPackageInfo;

public class PerformancePageInfo {

    private String pageUrl;
    private RNPackageInfo packageInfo;

    public PerformancePageInfo(String pageUrl, RNPackageInfo packageInfo) {
        this.pageUrl = pageUrl;
        this.packageInfo = packageInfo;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public RNPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(RNPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}
