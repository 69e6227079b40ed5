/*
 * Contract the app implements and registers in THServiceManager. Through it the network layer gets
 * its base url, log tag, loading dialog and extra interceptors, and reports request results and
 * timings back. Callers such as TokenInterceptor look the service up and skip tracking when none
 * is registered.
 */
package com.dortemex.android.platform.network.service;

import android.app.Activity;
import android.app.Dialog;

import java.util.List;

import okhttp3.Interceptor;

/**
 * What the app gives the network layer (registered in THServiceManager): base url, log tag,
 * loading dialog, interceptors, and the tracking of request results and timings.
 */
public interface IThNetworkService {

    String getLogTag();

    String getBaseUrl();

    /**
     * cancelable decides whether the user may dismiss the dialog; the listener hears that
     * dismissal.
     */
    Dialog getLoadingDialog(Activity activity, boolean cancelable, OnDialogCancelListener onDialogCancelListener);

    List<Interceptor> customInterceptors();

    /**
     * true: HttpPlatform adds its own token, common-header and header interceptors.
     */
    boolean needDefaultTokenInterceptor();

    void trackPlatformNetwork(String responseRequestId, String requestUrl, String responseInfo, String responseCode);

    /**
     * Same as the four-argument form; the trace id is dropped unless an implementation uses it.
     */
    default void trackPlatformNetwork(String responseRequestId, String requestUrl, String responseInfo, String responseCode, String prismTraceId) {
        trackPlatformNetwork(responseRequestId, requestUrl, responseInfo, responseCode);
    }

    /**
     * TokenInterceptor passes epoch milliseconds for start, pre-handle and end, so end minus start
     * is the interceptor's own time.
     */
    void trackPlatformNetworkInterceptor(String interceptorName, String requestUrl, boolean needRefreshToken,
                                         long interceptStartTime, long interceptPreHandleTime, long interceptEndTime);

    /**
     * Durations in milliseconds of one THHttpPlatFormRequest: building and sending, first handling of
     * the body, parsing into the response type, the caller's success, and the whole request.
     */
    void trackPlatformNetworkOperate(String responseRequestId, String requestUrl, long requestWrapperDuration,
                                     long firstHandleResponseDuration, long parseDataDuration,
                                     long handleSuccessDuration, long requestTotalDuration);
}
