/*
 * Starts Matrix trace monitoring for an application and forwards each issue it raises to this
 * SDK's crash or report channels. init stores the app id, channel, build code and callback in
 * static fields, then builds a TraceConfig from the InitParameter, registers a listener and starts
 * the TracePlugin. The listener drops repeats of the same tag and detail seen within 3000 ms. ANR
 * issues go synchronously to ThCrash. Every other issue is posted through HttpTaskManager to
 * report, which builds signed app and device JSON, attaches a zipped file for slow-method issues,
 * and deletes that file when the upload either succeeds or fails.
 */
package com.dortemex.android.lib.dt.trace;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.FileUtils;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;
import com.dortemex.android.lib.dt.crash.CrashInfoModel;
import com.dortemex.android.lib.dt.crash.CrashTypeEnum;
import com.dortemex.android.lib.dt.crash.ThCrash;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import xcrash.ActionHandler;

/**
 * Sets up Matrix tracing and reports the issues it raises.
 **/
public class ThTrace {

    /**
     * Captured when the class is loaded; report subtracts it from the current time to give
     * executeDuration.
     */
    private static final long startTime = System.currentTimeMillis();
    /**
     * These statics are written only by init, so the getters below return null until init has run.
     */
    public static String mAppId;
    private static String channel;
    private static String buildCode;
    private static ThDtHandleCallBack dTHandleCallBack;
    private static final long REPORT_INTERVAL = 3000;
    /**
     * Maps an issue key to the time it was last forwarded. Entries are overwritten, never removed,
     * so the map grows by one entry per distinct tag and detail pair.
     */
    private static final Map<String, Long> lastReportTimeMap = new ConcurrentHashMap<>();

    /**
     * The fields are assigned even when application is null, so the getters still work in that
     * case, but no tracing is started.
     */
    public static void init(Application application, InitParameter parameter, ThTraceConfig config) {
        mAppId = parameter.getAppId();
        channel = parameter.getChannel();
        buildCode = parameter.getBuildCode();
        dTHandleCallBack = parameter.getdTHandleCallBack();
        if (application != null) {
            initTrace(application, parameter, config);
        } else {
            ThDtLog.i("ThTrace init ,context is null");
        }
    }

    private static void initTrace(final Application application, final InitParameter parameter, ThTraceConfig config) {
        // ANR tracing is enabled only when ANR is on and the ANR type is ANR_MATRIX. Startup
        // tracing is always off, and the debug flag drives both isDebug and isDevEnv.
        TraceConfig thTraceConfig = new TraceConfig.Builder()
                .dynamicConfig(new DynamicConfigImp(config))
                .enableFPS(parameter.isEnableFPS())
                .enableEvilMethodTrace(parameter.isEnableSlowFunction())
                .enableAnrTrace((parameter.isEnableANR() && parameter.getAnrType() == InitParameter.ANRTYPE.ANR_MATRIX))
                .enableStartup(false)
                .isDebug(parameter.isDebug())
                .isDevEnv(parameter.isDebug())
                .build();
        TracePlugin tracePlugin = new TracePlugin(thTraceConfig);
        Matrix.init(new Matrix.Builder(application)
                .patchListener(new DefaultPluginListener(application) {
                    @Override
                    public void onReportIssue(final Issue issue) {
                        // Calls super first so the default listener behaviour still runs before
                        // filtering.
                        super.onReportIssue(issue);
                        Log.i("ThTrace", issue.toString());
                        try {
                            // For example, tag "Trace_FPS" with no detail gives the key
                            // "Trace_FPS_".
                            String key = buildIssueKey(issue);
                            long currentTime = System.currentTimeMillis();

                            Long lastTime = lastReportTimeMap.get(key);
                            // If the last report was at 1000 and now is 3500, the gap is 2500,
                            // which is under 3000, so the issue is skipped. At 4000 the gap is
                            // exactly 3000 and the issue is forwarded.
                            if (lastTime != null && currentTime - lastTime < REPORT_INTERVAL) {
                                ThDtLog.i("ThTrace: Issue reported within 3s, skip duplicate: " + key);
                                return;
                            }

                            // The time is recorded before dispatch, so a report that later fails
                            // still opens a new 3 s window.
                            lastReportTimeMap.put(key, currentTime);
                            // getString throws if "detail" is absent. The catch below then drops
                            // the issue, although its timestamp was already stored.
                            String detail = issue.getContent().getString("detail");
                            if ("ANR".equals(detail)) {
                                CrashInfoModel crashInfoModel = issueToCrashInfoModel(issue);
                                ThCrash.reportANR(crashInfoModel);
                            } else {
                                // Uploads run on HttpTaskManager rather than on the thread that
                                // called the listener.
                                HttpTaskManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        report(application, issue);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .plugin(tracePlugin)
                .build());

        // The plugin is started only after Matrix.init has registered it.
        tracePlugin.start();
    }

    public static String getUserId() {
        if (dTHandleCallBack != null) {
            return dTHandleCallBack.getUserId();
        }
        return null;
    }

    public static ThDtHandleCallBack getDtHandleCallBack() {
        return dTHandleCallBack;
    }


    public static String getAppId() {
        return mAppId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    /**
     * Returns quietly on null input. Any exception while building or sending the request is
     * swallowed by the outer catch, so nothing is reported in that case.
     */
    private static void report(Application application, Issue havocInfo) {
        if (application == null || havocInfo == null) {
            return;
        }
        try {
            String version = ContextUtils.getAppVersion(ContextHolders.getContext());
            String buildCode = ThTrace.buildCode;
            String channel = ThTrace.channel;
            JSONObject appInfo = new JSONObject();
            String userId = getUserId();
            appInfo.put("userId", userId);
            appInfo.put("channels", channel);
            appInfo.put("sdkVersion", DtVersion.version);
            // Integer division gives whole seconds: started at 10000 ms, now 75500 ms, gives 65.
            appInfo.put("executeDuration", (System.currentTimeMillis() - startTime) / 1000);
            appInfo.put("foreground", ActivityMonitor.getInstance().isApplicationForeground() ? "true" : "false");
            appInfo.put("appBuildCode", buildCode);
            appInfo.put("appVersion", version);
            appInfo.put("appId", mAppId);
            appInfo.put("appName", application.getPackageName());

            String fileName = null;
            // uuid and deviceId both come from getAndroidId, through different contexts. uuid only
            // prefixes reportId, while deviceId goes into the uuid field and the signature.
            String uuid = DeviceUtils.getAndroidId(application);
            JSONObject deviceInfo = new JSONObject();
            String deviceId = DeviceUtils.getAndroidId(ContextHolders.getContext());
            deviceInfo.put("diskSize", DeviceUtils.getTotalDiskSize());
            deviceInfo.put("diskFree", DeviceUtils.getAvailableDiskSize());
            deviceInfo.put("ramFree", DeviceUtils.getMemUnused());
            deviceInfo.put("ramSize", DeviceUtils.getTotalMemory());
            deviceInfo.put("network", NetworkUtils.networkType(ContextHolders.getContext()));
            deviceInfo.put("root", DeviceUtils.isRoot() ? "true" : "false");
            deviceInfo.put("uuid", deviceId);
            deviceInfo.put("architecture", DeviceUtils.getAbi());
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("osType", "Android");
            deviceInfo.put("model", DeviceUtils.getMobileModel());
            deviceInfo.put("brand", Build.BRAND);

            // random() adds 1 to 99, so uuid "abc", time 5000 and random 42 give "abc500042".
            String reportId = uuid + System.currentTimeMillis() + random();
            Map<String, String> params = new HashMap<>();
            params.put("appInfo", appInfo.toString());
            params.put("deviceInfo", deviceInfo.toString());
            params.put("reportId", reportId);
            // The fields are joined with "&" in this fixed order. Changing the order or the fields
            // changes the signature, and null fields appear as the text "null".
            String sign = ToolsUtils.sign(reportId + "&" + mAppId + "&" + version + "&" + buildCode + "&" + channel + "&" + DtVersion.version + "&" + deviceId);
            params.put("sign", sign);


            Map<String, File> fileMap = null;

            File outZip = null;
            File filePath = null;
            // Only Trace_FPS and Trace_EvilMethod add a payload. Any other tag is sent with the
            // base params alone.
            if (havocInfo.getContent() != null) {
                if ("Trace_FPS".equals(havocInfo.getTag())) {
                    params.put("fpsInfo", havocInfo.getContent().toString());
                } else if ("Trace_EvilMethod".equals(havocInfo.getTag())) {
                    params.put("slowFunctionInfo", havocInfo.getContent().toString());
                    // The file is named after the current millisecond with ".txt", in the app's
                    // external files directory.
                    filePath = new File(ContextHolders.getContext().getExternalFilesDir(""), System.currentTimeMillis() + ".txt");
                    if (!filePath.exists()) {
                        filePath.createNewFile();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // If writing fails, the error is only printed and the file is still zipped
                        // and uploaded.
                        jsonObject.put("actionSteps", ActionHandler.getInstance().readData());
                        jsonObject.put("runningInfo", appInfo);
                        FileUtils.writeFile(filePath, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fileName = filePath.getName();
                    // The zip sits beside the text file, with ".zip" appended: "1234.txt" becomes
                    // "1234.txt.zip".
                    String outPutPath = filePath.getParent() + "/" + fileName + ".zip";
                    outZip = new File(outPutPath);
                    // The zip is created only when that path does not exist yet.
                    if (!outZip.exists()) {
                        ToolsUtils.zip(outPutPath, filePath);
                    }

                    // The zip is uploaded under the form key "file". For other tags fileMap stays
                    // null.
                    fileMap = new HashMap<>();
                    fileMap.put("file", outZip);
                }
            }


            // Effectively final copies are needed because the anonymous callback captures them.
            final File finalOutZip = outZip;
            final File finalFilePath = filePath;
            new RequestHelper.Builder(HttpMethod.POST, ThTraceApi.API_TRACE_REPORT)
                    .uploadfile(fileMap)
                    .params(params)
                    .callback(
                            new HttpCallback.JsonCallback() {

                                @Override
                                public void onFailure(int errCode, String errMsg) {
                                    // On failure the temporary files are still removed, so they do
                                    // not build up between attempts.
                                    ThDtLog.v("onFailure :" + errMsg);
                                    try {
                                        if (finalOutZip != null && finalOutZip.exists()) {
                                            finalOutZip.delete();
                                        }
                                        if (finalFilePath != null && finalFilePath.exists()) {
                                            finalFilePath.delete();
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onResponse(JSONObject result) {
                                    ThDtLog.v("onResponse :" + (result != null ? result.toString() : ""));
                                    // On success the same cleanup runs as on failure, and any
                                    // exception during deletion is ignored.
                                    try {
                                        if (finalOutZip != null && finalOutZip.exists()) {
                                            finalOutZip.delete();
                                        }
                                        if (finalFilePath != null && finalFilePath.exists()) {
                                            finalFilePath.delete();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }
                    ).execute();
        } catch (Exception e) {
        }

    }

    //convert
    public static CrashInfoModel issueToCrashInfoModel(Issue issue) {
        // Returns null for a null issue, or when the content lacks "threadStack", because
        // getString throws and the catch falls through.
        if (issue != null) {
            try {
                String name = issue.getContent().getString("threadStack");
                String desc = issue.getContent().toString();
                // The thread stack becomes the name, and the full content JSON is passed as both
                // the description and the final argument.
                return new CrashInfoModel(CrashTypeEnum.ANR, name, "ANR_EXCEPTION", desc, null, issue.getContent().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static int random() {
        // Math.random() is in [0,1). Times 99 gives [0,99), plus 1 gives [1,100), and truncation
        // yields 1 to 99.
        return (int) (Math.random() * 99 + 1);
    }

    /**
     * A null issue gives "", a null tag gives a key starting with "_", and a missing detail leaves
     * the key ending in "_".
     */
    private static String buildIssueKey(Issue issue) {
        if (issue == null) {
            return "";
        }

        StringBuilder key = new StringBuilder();

        String tag = issue.getTag();
        if (tag != null) {
            key.append(tag);
        }

        key.append("_");

        try {
            if (issue.getContent() != null) {
                String detail = issue.getContent().optString("detail", "");
                key.append(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key.toString();
    }
}
