/*
 * String keys for the metrics of one network request. Keys such as requestUrl, httpCode, duration,
 * rx and tx are spelled the same as Performance fields. The fields are public static and not
 * final, so any code can reassign a key at runtime.
 */
package com.dortemex.netperformance;

public class NetPerformanceConstants {
    public static String requestUrl = "requestUrl";
    public static String requestUrlPath = "requestUrlPath";
    public static String requestHost = "requestHost";
    /**
     * category, requestUrlPath, detailInfo and currentSampleRatio have no same-named field in
     * Performance.
     */
    public static String category = "category";
    public static String httpCode = "httpCode";
    public static String duration = "duration";
    public static String dnsDuration = "dnsDuration";
    public static String connectDuration = "connectDuration";
    public static String requestSendDuration = "requestSendDuration";
    public static String secureConnectionDuration = "secureConnectionDuration";
    public static String responseReceiveDuration = "responseReceiveDuration";
    public static String contentLength = "contentLength";
    public static String contentType = "contentType";
    public static String detailInfo = "detailInfo";
    public static String requestErrorMessage = "requestErrorMessage";
    public static String redirectCount = "redirectCount";
    public static String tx = "tx";
    public static String rx = "rx";
    public static String currentSampleRatio = "currentSampleRatio";
    /**
     * None of the five gap keys has a same-named field in Performance.
     */
    public static String beforeResGap = "beforeResGap";
    public static String beforeCallEndGap = "beforeCallEndGap";
    public static String beforeDnsGap = "beforeDnsGap";
    public static String beforeConnectGap = "beforeConnectGap";
    public static String beforeReqGap = "beforeReqGap";
}
