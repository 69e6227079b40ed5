/*
 * Record of one image load; TTIImageMonitor sets endTime, finished and success together when the
 * load ends, while startTime is fixed at creation.
 */
package com.dortemex.tti;

/**
 * One image a page waits for: started when its load starts, finished when it ends (either way).
 */
public class TTIImageLoadBean {
    public final String url;
    public final long startTime;
    public long endTime;
    public boolean finished;
    public boolean success;

    public TTIImageLoadBean(String url, long startTime) {
        this.url = url;
        this.startTime = startTime;
    }
}
