/*
 * Collects per-resource load timings for the current page and reports each one as a tracking
 * event. The interception hooks stamp start and end times into a ResourceLoadInfo keyed by URL.
 * When a TimedInputStream is closed, it passes its measured read time to
 * onResourceFileReadComplete, which removes the entry and sends it. onPageStarted records the page
 * URL and drops all pending entries, so the calls for one resource must fall between two page
 * starts.
 */
package cn.DorteMex.bridge.performance;

import android.text.TextUtils;

import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ResourceLoadTimeTracker {
    private static final String TAG = "ResourceLoadTime";
    private ConcurrentHashMap<String, ResourceLoadInfo> resourceLoadInfoMap;
    private String currentPageUrl;
    private static volatile ResourceLoadTimeTracker instance;
    private final boolean enabled;

    /**
     * Lazy double-checked singleton. The volatile field makes other threads see only a fully
     * constructed instance.
     */
    public static ResourceLoadTimeTracker getInstance() {
        if (instance == null) {
            synchronized (ResourceLoadTimeTracker.class) {
                if (instance == null) {
                    instance = new ResourceLoadTimeTracker();
                }
            }
        }
        return instance;
    }

    public ResourceLoadTimeTracker() {
        this.resourceLoadInfoMap = new ConcurrentHashMap<>();
        this.currentPageUrl = "";
        // The switch is read once, at construction. When it is off, the three resource hooks
        // return at once, but onPageStarted and clear still run.
        this.enabled = EwConfig.MOB_INTERCEPTOR_SWITCH;
    }

    public void onPageStarted(String url) {
        currentPageUrl = url;
        resourceLoadInfoMap.clear();
    }

    public void onVirtualDomainInterceptStart(String url) {
        if (!enabled || TextUtils.isEmpty(url)) return;

        ResourceLoadInfo info = resourceLoadInfoMap.get(url);
        // A start with no entry creates one. A repeated start for the same URL keeps the entry and
        // overwrites its start time.
        if (info == null) {
            info = new ResourceLoadInfo(url);
            resourceLoadInfoMap.put(url, info);
        }
        info.interceptStartTime = System.currentTimeMillis();

        LogUtil.d(TAG + " [虚拟域名拦截开始] " + url);
    }

    public void onVirtualDomainInterceptEnd(String url) {
        if (!enabled || TextUtils.isEmpty(url)) return;

        ResourceLoadInfo info = resourceLoadInfoMap.get(url);
        // An end with no matching start is ignored and creates no entry.
        if (info != null) {
            info.interceptEndTime = System.currentTimeMillis();
            long duration = info.getInterceptDuration();
            LogUtil.d(TAG + " [虚拟域名拦截结束] 耗时: " + duration + "ms, URL: " + url);
        }
    }

    public void onResourceFileReadComplete(String url, long fileReadDuration) {
        if (!enabled || TextUtils.isEmpty(url)) return;

        // The entry is removed rather than read, so each entry is reported at most once. A second
        // completion for the same URL finds nothing.
        ResourceLoadInfo info = resourceLoadInfoMap.remove(url);
        if (info != null) {
            info.fileReadDuration = fileReadDuration;
            info.fileReadCompleteTime = System.currentTimeMillis();

            trackResourceLoad(info);
        }
    }

    private void trackResourceLoad(ResourceLoadInfo info) {
        try {
            JSONObject data = new JSONObject();
            data.put("page_url", currentPageUrl);
            data.put("resource_url", info.resourceUrl);
            data.put("intercept_duration", info.getInterceptDuration());
            data.put("file_read_duration", info.fileReadDuration);
            // The total runs from the intercept start to read completion. For example, a start at
            // 1000, an end at 1030 and completion at 1120 give an intercept of 30 ms and a total
            // of 120 ms.
            data.put("total_duration", info.getTotalDuration());

            Tracker.getInstance().track("ew_resource_performance_monitor", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        resourceLoadInfoMap.clear();
        currentPageUrl = "";
    }

    private static class ResourceLoadInfo {
        String resourceUrl;
        long interceptStartTime;
        long interceptEndTime;
        long fileReadDuration;
        long fileReadCompleteTime;

        ResourceLoadInfo(String resourceUrl) {
            this.resourceUrl = resourceUrl;
            this.interceptStartTime = 0;
            this.interceptEndTime = 0;
            this.fileReadDuration = 0;
            this.fileReadCompleteTime = 0;
        }

        long getInterceptDuration() {
            // Zero means a time was never set, so a missing stamp yields 0 instead of a negative
            // or meaningless span.
            if (interceptStartTime > 0 && interceptEndTime > 0) {
                return (interceptEndTime - interceptStartTime);
            }
            return 0;
        }

        long getTotalDuration() {
            if (interceptStartTime > 0 && fileReadCompleteTime > 0) {
                return (fileReadCompleteTime - interceptStartTime);
            }
            return 0;
        }
    }
}
