/*
 * Times each phase of an OkHttp call and reports it as one JSON record. callStart creates a
 * Performance entry in a concurrent map keyed by the Call. Each later event looks that entry up,
 * does nothing if it is absent, and stores nanoTime stamps, byte counts and millisecond phase
 * durations. callEnd and callFailed both go through performanceTrack, which hands the entry to the
 * RequestStatsListener, drops cancelled, redirect, code-less and over-long calls, then builds the
 * JSON for the TrackListener. The sampling flags, rates and listeners are fixed at construction.
 */
package com.dortemex.netperformance;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.netperformance.PerformanceEventListenerFactory.RequestStatsListener;
import com.dortemex.netperformance.PerformanceEventListenerFactory.TrackListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求性能监控类
 */
final public class PerformanceEventListener extends EventListener {

    /**
     * Sampling decision for the track channel, drawn by the factory when the listener is created;
     * when false, no record is passed to track().
     */
    private boolean mIsTrack;
    /**
     * Same decision for the trackDt channel, drawn separately from mIsTrack, so a call can go to
     * either channel, both or neither.
     */
    private final boolean mIsTrackDt;

    /**
     * Both rates are only echoed into each record as sample ratios; the sampling itself is already
     * settled in the two flags.
     */
    private float mNetworkMonitorRate;
    private float mDtNetworkMonitorRate;
    /**
     * May be null; records are then still built but passed to no one.
     */
    private TrackListener mTrackListener;
    private RequestStatsListener mRequestStatsListener;
    /**
     * Upper bound in milliseconds on the whole call duration; longer calls are dropped without
     * being reported.
     */
    private long mMaxDuration;
    /**
     * Holds one entry per Call from callStart until performanceTrack removes it on the cancel,
     * over-long or reported paths. A concurrent map lets callbacks on other threads see entries
     * written by callStart.
     */
    private Map<Call, Performance> mCallPerformanceMap = new ConcurrentHashMap<>();

    PerformanceEventListener(boolean isTrack, boolean isTrackDt, float networkMonitorRate, float dtNetworkMonitorRate,
                             TrackListener trackListener, RequestStatsListener requestStatsListener, long maxDuration) {
        mIsTrack = isTrack;
        mIsTrackDt = isTrackDt;
        mNetworkMonitorRate = networkMonitorRate;
        mDtNetworkMonitorRate = dtNetworkMonitorRate;
        mTrackListener = trackListener;
        mRequestStatsListener = requestStatsListener;
        mMaxDuration = maxDuration;

    }

    /**
     * Returns the live map itself, so changes made by a caller decide which later events get
     * recorded.
     */
    public Map<Call, Performance> getCallMap() {
        return mCallPerformanceMap;
    }

    public boolean isTrack() {
        return mIsTrack;
    }


    /**
     * Every later callback ignores calls with no entry, so events for a Call are recorded only
     * after this has run.
     */
    @Override
    public void callStart(Call call) {
        Performance performance = new Performance();
        performance.callStart = System.nanoTime();
        mCallPerformanceMap.put(call, performance);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.dnsStart = System.nanoTime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // dnsEnd stays 0 when no lookup happens, and the gap calculations in performanceTrack then
        // fall back to callStart.
        performance.dnsDuration = getDuration(performance.dnsStart);
        performance.dnsEnd = System.nanoTime();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // OkHttp skips the connect events when it reuses a pooled connection, leaving connectStart
        // and connectEnd at 0.
        performance.connectStart = System.nanoTime();
    }

    @Override
    public void secureConnectStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.secureConnectStart = System.nanoTime();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // Only TLS connections reach this, so for plain HTTP both secure stamps stay 0 and
        // secureConnectionDuration is reported as 0.
        performance.secureConnectionDuration = getDuration(performance.secureConnectStart);
        performance.secureConnectEnd = System.nanoTime();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        if (performance.httpCode == 0) {
            Log.d("ResApiTrack", " connect code 0 " + call.request().url());
        }
        performance.connectDuration = getDuration(performance.connectStart);
        performance.connectEnd = System.nanoTime();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        if (performance.httpCode == 0) {
            Log.d("ResApiTrack", " connect fail 0 " + call.request().url());
        }
        // Kept as a fallback; performanceTrack replaces it with any non-empty message from
        // callFailed. connectEnd is not stamped here, so beforeReqGap then measures from
        // callStart.
        performance.requestErrorMessage = ioe != null ? ioe.getMessage() : "connectFailed IOException为空";
        performance.connectDuration = getDuration(performance.connectStart);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.connectionAcquired = System.nanoTime();
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.connectionReleased = System.nanoTime();
    }


    @Override
    public void requestHeadersStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.requestStart = System.nanoTime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.requestSendDuration = getDuration(performance.requestStart);
        // Overwrites tx with the header byte count; requestBodyEnd adds the body bytes on top, so
        // the two must run in this order.
        performance.tx = request.headers().byteCount();
        performance.requestEnd = System.nanoTime();
    }

    @Override
    public void requestBodyStart(Call call) {

    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // Recomputed from the same requestStart, so for a request with a body the send duration
        // and requestEnd cover headers plus body.
        performance.requestSendDuration = getDuration(performance.requestStart);
        performance.tx += byteCount;
        performance.requestEnd = System.nanoTime();
    }

    @Override
    public void responseHeadersStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.responseStart = System.nanoTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        performance.httpCode = response.code();
        // rx starts from the header bytes here, and responseBodyEnd adds the body bytes.
        performance.rx = response.headers().byteCount();
        performance.contentType = response.headers().get("Content-Type");
        performance.contentLength = response.headers().get("Content-Length");
        // Counted each time response headers arrive on this Call, so every 301 or 302 hop OkHttp
        // follows adds one; other redirect codes are not counted.
        if (performance.httpCode == 301 || performance.httpCode == 302) {
            performance.redirectCount++;
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // Once header timing has been stamped, responseStart is moved to the body start, so
        // responseReceiveDuration, beforeResGap and the detail offset are measured from the body,
        // not the headers.
        if (performance.responseStart != 0) {
            performance.responseStart = System.nanoTime();
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        Performance performance = mCallPerformanceMap.get(call);
        if (performance == null) {
            return;
        }
        // For example, a body starting at 10,000,000 ns and ending at 12,500,000 ns gives 2.5 ms.
        performance.responseReceiveDuration = getDuration(performance.responseStart);
        performance.rx += byteCount;
        performance.responseEnd = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        // An empty message lets performanceTrack keep any message stored earlier by connectFailed.
        performanceTrack(call, "");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        performanceTrack(call, ioe != null ? ioe.getMessage() : "callFailed IOException 为空");
    }

    /**
     * Shared end point for success and failure. It stamps callEnd, fills URL and host, reports
     * stats, then applies the filters in order before building and sending the record.
     */
    public void performanceTrack(Call call, String requestErrorMessage) {
        try {
            Performance performance = mCallPerformanceMap.get(call);
            Request request = call.request();
            if (performance == null) {
                return;
            }
            performance.callEnd = System.nanoTime();
            performance.duration = getDuration(performance.callEnd, performance.callStart);
            performance.requestUrl = request.url().toString();
            performance.requestHost = request.url().host();
            performance.requestErrorMessage = TextUtils.isEmpty(requestErrorMessage) ? performance.requestErrorMessage : requestErrorMessage;
            // The stats listener runs before any filter below, so cancelled, redirect, code-less
            // and over-long calls still reach it.
            requestStatsCount(performance);
            // Cancellation is recognised only by the exact message "Canceled"; the entry is
            // removed and nothing is reported.
            if (TextUtils.equals("Canceled", requestErrorMessage)) {
                Log.d("ResApiTrack", " cancel resp " + requestErrorMessage + " call " + call.hashCode());
                mCallPerformanceMap.remove(call);
                return;
            }
            // A final 301 or 302 response is not reported, and this path returns without removing
            // the entry.
            if (performance.httpCode == 301 || performance.httpCode == 302) {
                return;
            }

            // No response code and no error message: nothing is reported and the entry is left in
            // the map.
            if (performance.httpCode == 0 && TextUtils.isEmpty(requestErrorMessage)) {
                Log.d("ResApiTrack", " response = 0 " + request.url() + " " + requestErrorMessage + " call " + call.hashCode() + " listener " + PerformanceEventListener.this.hashCode());
                return;
            }

            Log.d("ResApiTrack", " in track rsp = " + performance.httpCode + " " + requestErrorMessage + " " + call.hashCode());

            // For example, a 75,000 ms call against the factory's default 60,000 ms limit is
            // removed and not reported.
            if (performance.duration < 0.0 || performance.duration > mMaxDuration) {
                mCallPerformanceMap.remove(call);
                return;

            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NetPerformanceConstants.category, "网络请求");
            jsonObject.put(NetPerformanceConstants.duration, performance.duration);
            jsonObject.put(NetPerformanceConstants.requestUrl, performance.requestUrl);
            if (!TextUtils.isEmpty(performance.requestUrl) && performance.requestUrl.contains("?")) {
                jsonObject.put(NetPerformanceConstants.requestUrlPath, performance.requestUrl.substring(0, performance.requestUrl.indexOf("?")));
            } else {
                jsonObject.put(NetPerformanceConstants.requestUrlPath, performance.requestUrl);
            }

            jsonObject.put(NetPerformanceConstants.requestHost, performance.requestHost);
            jsonObject.put(NetPerformanceConstants.tx, performance.tx);
            jsonObject.put(NetPerformanceConstants.rx, performance.rx);
            jsonObject.put(NetPerformanceConstants.contentType, !TextUtils.isEmpty(performance.contentType) ? performance.contentType : "");
            // A missing or non-numeric Content-Length, as for a chunked response, is reported as
            // 0.
            jsonObject.put(NetPerformanceConstants.contentLength, (!TextUtils.isEmpty(performance.contentLength)) ? stringToInt(performance.contentLength) : 0);
            jsonObject.put(NetPerformanceConstants.httpCode, performance.httpCode);
            jsonObject.put(NetPerformanceConstants.requestErrorMessage, performance.requestErrorMessage);
            // Converting through String keeps the float's short decimal form, e.g. 0.1f becomes
            // 0.1 instead of the 0.10000000149011612 that direct widening gives.
            jsonObject.put(NetPerformanceConstants.currentSampleRatio, Double.valueOf(String.valueOf(mNetworkMonitorRate)));
            jsonObject.put(NetPerformanceConstants.dnsDuration, performance.dnsDuration);
            jsonObject.put(NetPerformanceConstants.connectDuration, performance.connectDuration);
            jsonObject.put(NetPerformanceConstants.secureConnectionDuration, performance.secureConnectionDuration);
            jsonObject.put(NetPerformanceConstants.requestSendDuration, performance.requestSendDuration);
            jsonObject.put(NetPerformanceConstants.responseReceiveDuration, performance.responseReceiveDuration);
            jsonObject.put(NetPerformanceConstants.beforeDnsGap, getDuration(performance.dnsStart, performance.callStart));
            // Falls back to callStart when no DNS lookup happened; if connectStart was never set,
            // the difference is negative and comes out as 0.
            jsonObject.put(NetPerformanceConstants.beforeConnectGap, getDuration(performance.connectStart, performance.dnsEnd != 0 ? performance.dnsEnd : performance.callStart));
            // For a reused connection connectEnd is 0, so the gap before sending is measured from
            // callStart.
            jsonObject.put(NetPerformanceConstants.beforeReqGap, getDuration(performance.requestStart, performance.connectEnd != 0 ? performance.connectEnd : performance.callStart));
            jsonObject.put(NetPerformanceConstants.beforeResGap, getDuration(performance.responseStart, performance.requestEnd));
            // Time between the end of the response body and callEnd.
            jsonObject.put(NetPerformanceConstants.beforeCallEndGap, getDuration(performance.callEnd, performance.responseEnd));
            jsonObject.put(NetPerformanceConstants.redirectCount, performance.redirectCount);
            jsonObject.put("currentDtSampleRatio", Double.valueOf(String.valueOf(mDtNetworkMonitorRate)));
            // Each detail value is an offset in milliseconds from callStart; a phase that never
            // fired has stamp 0, giving a negative difference that getDuration turns into 0.
            JSONObject detailObject = new JSONObject();
            detailObject.put("dnsStart", getDuration(performance.dnsStart, performance.callStart));
            detailObject.put("dnsEnd", getDuration(performance.dnsEnd, performance.callStart));
            detailObject.put("connectStart", getDuration(performance.connectStart, performance.callStart));
            detailObject.put("secureConnectStart", getDuration(performance.secureConnectStart, performance.callStart));
            detailObject.put("secureConnectEnd", getDuration(performance.secureConnectEnd, performance.callStart));
            detailObject.put("connectEnd", getDuration(performance.connectEnd, performance.callStart));
            detailObject.put("connectionAcquired", getDuration(performance.connectionAcquired, performance.callStart));
            detailObject.put("requestStart", getDuration(performance.requestStart, performance.callStart));
            detailObject.put("requestEnd", getDuration(performance.requestEnd, performance.callStart));
            detailObject.put("responseStart", getDuration(performance.responseStart, performance.callStart));
            detailObject.put("responseEnd", getDuration(performance.responseEnd, performance.callStart));
            detailObject.put("connectionReleased", getDuration(performance.connectionReleased, performance.callStart));
            // Stored as a JSON string, not as a nested object.
            jsonObject.put(NetPerformanceConstants.detailInfo, detailObject.toString());
            // The same JSONObject instance is passed to both channels.
            if (mIsTrack && mTrackListener != null) {
                mTrackListener.track(jsonObject);
            }
            if (mIsTrackDt && mTrackListener != null) {
                mTrackListener.trackDt(jsonObject);
            }
            mCallPerformanceMap.remove(call);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestStatsCount(Performance performance) {
        if (mRequestStatsListener != null) {
            mRequestStatsListener.setStats(performance);
        }
    }

    /**
     * Milliseconds elapsed from start until now.
     */
    private double getDuration(long start) {
        return getDuration(System.nanoTime(), start);
    }

    /**
     * Converts a nanoTime difference to milliseconds rounded half-up to three decimals, e.g.
     * 1,234,567 ns gives 1.235. A zero or negative difference, including one against an unset
     * stamp of 0, gives 0.
     */
    private double getDuration(long end, long start) {
        double duration = (end - start) * 1.0 / 1000000;
        if (duration > 0) {
            return new BigDecimal(duration).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            return 0;
        }
    }

    /**
     * Gives 0 for empty, non-numeric or out-of-range text, e.g. "3000000000" exceeds int and gives
     * 0.
     */
    private int stringToInt(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return 0;
            }
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }
}
