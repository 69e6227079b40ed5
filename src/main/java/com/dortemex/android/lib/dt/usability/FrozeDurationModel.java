/*
 * Holds the per-phase timings of one freeze as plain long fields, with a getter and setter for
 * each. Nothing is validated or derived: every field stays 0 until set, and a value passes in and
 * out unchanged. It is Serializable, so it can be passed or stored whole together with the
 * FrozeModel that refers to it.
 */
package com.dortemex.android.lib.dt.usability;

import java.io.Serializable;

public class FrozeDurationModel implements Serializable {


    /**
     * 请求时长
     */
    private long requestDuration;

    /**
     * 资源加载时间times
     */
    private long resourceLoadTime;
    /**
     * 渲染时长
     */
    private long renderingDuration;
    /**
     * dnsDuration has no doc comment. Like the other durations, it is a plain long that stays 0
     * until it is set.
     */
    private long dnsDuration;
    /**
     * tcp 时长
     */
    private long tcpDuration;
    /**
     * ssl 时长
     */
    private long sslDuration;
    /**
     * ttfb时长
     */
    private long ttfbDuration;

    /**
     * dom onready 时长
     */
    private long domReadyDuration;

    /**
     * The start and end times are stored separately. Nothing here checks that start comes before
     * end or computes a duration from them.
     */
    private long customStartTime;
    private long customEndTime;

    public long getDomReadyDuration() {
        return domReadyDuration;
    }

    public void setDomReadyDuration(long domReadyDuration) {
        this.domReadyDuration = domReadyDuration;
    }

    public long getTtfbDuration() {
        return ttfbDuration;
    }

    public void setTtfbDuration(long ttfbDuration) {
        this.ttfbDuration = ttfbDuration;
    }

    public long getSslDuration() {
        return sslDuration;
    }

    public void setSslDuration(long sslDuration) {
        this.sslDuration = sslDuration;
    }

    public long getTcpDuration() {
        return tcpDuration;
    }

    public void setTcpDuration(long tcpDuration) {
        this.tcpDuration = tcpDuration;
    }

    public long getDnsDuration() {
        return dnsDuration;
    }

    public void setDnsDuration(long dnsDuration) {
        this.dnsDuration = dnsDuration;
    }

    public long getCustomEndTime() {
        return customEndTime;
    }

    public void setCustomEndTime(long customEndTime) {
        this.customEndTime = customEndTime;
    }

    public long getCustomStartTime() {
        return customStartTime;
    }

    public void setCustomStartTime(long customStartTime) {
        this.customStartTime = customStartTime;
    }

    public long getRenderingDuration() {
        return renderingDuration;
    }

    public void setRenderingDuration(long renderingDuration) {
        this.renderingDuration = renderingDuration;
    }

    public long getRequestDuration() {
        return requestDuration;
    }

    /**
     * The parameter is named request but is stored in requestDuration.
     */
    public void setRequestDuration(long request) {
        this.requestDuration = request;
    }

    public long getResourceLoadTime() {
        return resourceLoadTime;
    }

    public void setResourceLoadTime(long resourceLoadTime) {
        this.resourceLoadTime = resourceLoadTime;
    }
}
