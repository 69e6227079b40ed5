/*
 * Creates one PerformanceEventListener per OkHttp call and decides at that moment whether the call
 * is sampled into each of the two tracking channels. Subclasses supply the rates, debug flag,
 * device id and listeners, and may override getMaxDuration.
 */
package com.dortemex.netperformance;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.EventListener;

import org.json.JSONObject;

public abstract class PerformanceEventListenerFactory implements EventListener.Factory {
    /**
     * 60,000 ms, one minute.
     */
    private static final long MAX_DURATION = 60 * 1000;

    public abstract float getNetworkMonitorRate();

    public abstract float getDtNetworkMonitorRate();

    public abstract boolean isDebugMode();

    public abstract String getDeviceId();

    public abstract TrackListener getTrackListener();

    public abstract RequestStatsListener getRequestStatsListener();

    /**
     *
     * @return 最大持续时间（毫秒），网络请求总耗时超过该值时丢弃数据
     */
    public long getMaxDuration() {
        return MAX_DURATION;
    }

    /**
     * Hashes device id plus current millis into a bucket from 0 to 9999 and tracks when it is
     * below rate × 10000; e.g. a rate of 0.05 tracks buckets 0–499, about 5%. Debug mode always
     * tracks, and the time in the hash makes the draw differ per call.
     */
    public boolean isTrack() {
        String deviceId = getDeviceId();
        String hashStr = (TextUtils.isEmpty(deviceId) ? "" : deviceId) + System.currentTimeMillis();
        return isDebugMode() || Math.abs(hashStr.hashCode()) % 10000 < getNetworkMonitorRate() * 10000;
    }

    /**
     * Same draw against the Dt rate, made separately from isTrack.
     */
    public boolean isTrackDt() {
        String deviceId = getDeviceId();
        String hashStr = (TextUtils.isEmpty(deviceId) ? "" : deviceId) + System.currentTimeMillis();
        return isDebugMode() || Math.abs(hashStr.hashCode()) % 10000 < getDtNetworkMonitorRate() * 10000;
    }


    @Override
    public EventListener create(Call call) {
        return new PerformanceEventListener(isTrack(), isTrackDt(), getNetworkMonitorRate(), getDtNetworkMonitorRate(), getTrackListener(), getRequestStatsListener(), getMaxDuration());
    }

    public interface TrackListener {

        void track(JSONObject jsonObject);

        void trackDt(JSONObject jsonObject);
    }

    public interface RequestStatsListener {
        void setStats(Performance performance);
    }
}
