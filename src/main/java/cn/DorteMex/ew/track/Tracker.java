/*
 * Base for the app-supplied tracker. The instance is taken from EWSDK.getInstance().getTracker()
 * and cached. Subclasses supply the device id, the raw event sink track(event, json) and
 * showUpX5WebView. Every non-abstract instance method forwards to a static TrackerUtil method,
 * which builds the JSON and calls back into getInstance().track.
 */
package cn.DorteMex.ew.track;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.arch.EWSDK;

import com.tencent.smtt.sdk.WebView;

import java.util.List;

import org.json.JSONObject;

public abstract class Tracker {

    /**
     * Package-private, so classes in this package can also set it directly.
     */
    static Tracker mInstance;

    /**
     * If getTracker returns null, nothing is cached, EWSDK is asked again on the next call, and
     * callers receive null.
     */
    public static Tracker getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (Tracker.class) {
            if (mInstance == null) {
                mInstance = EWSDK.getInstance().getTracker();
            }
        }
        return mInstance;
    }

    public void trackForWebPerformanceMonitor(PerformanceMonitorBean bean) {
        TrackerUtil.trackForWebPerformanceMonitor(bean);
    }

    public void trackForWebPerformanceMonitor(String url, long duration, String step, WebViewPlusConfigEntity configEntity,
                                              boolean h5IsDefault, String h5url, String t0_type, List<String> loadResList,
                                              String instanceId, String webviewType, String webViewInstant, String webViewUA) {
        TrackerUtil.trackForWebPerformanceMonitor(url, duration, step, configEntity, h5IsDefault, h5url, t0_type, loadResList, instanceId, webviewType, webViewInstant, webViewUA);
    }

    public abstract void showUpX5WebView(WebView webView, boolean showTopBar);

    public void actErrorTrack(String reason, String funcName, String funcParam, String errorMessage, String webUrl) {
        TrackerUtil.actErrorTrack(reason, funcName, funcParam, errorMessage, webUrl);
    }

    public void actReceivedErrorTrack(String errorMessage, String resourceUrl) {
        TrackerUtil.actReceivedErrorTrack(errorMessage, resourceUrl);
    }

    public void actWorkFlowTrack(String step, String result, String content, String error, double duration, String array, String loadResList,
                                 String category, String publicPackageVersion, String businessJson) {
        TrackerUtil.trackEwWorkFlow(step, result, content, error, duration, array, loadResList, category, publicPackageVersion, businessJson);
    }

    /**
     * Performance events append the last 8 characters of this id to non-empty instance ids.
     */
    public abstract String getDeviceId();

    public abstract void track(String event, JSONObject json);

}
