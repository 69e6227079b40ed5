/*
 * A mutable record of one network call. For each phase it holds start and end timestamps, with the
 * duration kept in its own double field next to them. It also holds status, sizes, redirect count
 * and error text.
 */
package com.dortemex.netperformance;

public class Performance {
    public String requestUrl;
    public String requestHost;
    public int httpCode;
    public double duration;

    public long dnsStart;
    public long dnsEnd;
    /**
     * The duration is stored, not derived from dnsStart and dnsEnd in this class.
     */
    public double dnsDuration;
    public long connectStart;
    public long connectEnd;
    public double connectDuration;
    public long requestStart;
    public long requestEnd;
    public double requestSendDuration;
    public long secureConnectStart;
    public long secureConnectEnd;
    public double secureConnectionDuration;
    public long responseStart;
    public long responseEnd;
    public double responseReceiveDuration;

    public long rx;
    public long tx;
    /**
     * Held as a String, unlike rx and tx, which are long counters.
     */
    public String contentLength;
    public String contentType;
    /**
     * Starts empty rather than null and is set only when a request fails.
     */
    public String requestErrorMessage = "";  //网络请求出错时的消息
    public int redirectCount;
    public long callStart;
    public long callEnd;
    public long connectionAcquired;
    public long connectionReleased;
}
