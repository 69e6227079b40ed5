/*
 * Posts app-start and crash reports to the monitoring server on the SDK's single task thread.
 * Every report starts from baseParams: app and device facts, a fresh reportId and its MD5 sign.
 * Crash reports add the type from crashType, the crash time, the log text and any screenshot the
 * log names. Work is queued through HttpTaskManager, so reports go out one after another in the
 * order they were requested, and all HTTP goes through RequestHelper.
 */
package com.dortemex.android.lib.dt.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.core.util.DTConstant;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.dt.core.util.NetworkUtils;
import com.dortemex.android.lib.dt.core.util.ToolsUtils;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

/**
 * Sends app starts and crash logs (with the screenshot of a white screen) to the monitoring server. A crash log is removed once the server
 * took it; a failed one stays and goes out again at the next start (ThCrash reports every stored
 * log).
 */
public final class Report {

    /**
     * Paths relative to Api.HOST; RequestHelper prepends the host at send time.
     */
    static final String API_APP_START = "/log-report/app/start";
    static final String API_CRASH = "/log-report/app/crash";

    private static final Report INSTANCE = new Report();

    public static Report getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the request so the caller returns at once; the response is only logged.
     */
    public void reportAppStart(Context context, final String scene) {
        HttpTaskManager.execute(() -> {
            Map<String, String> params = baseParams(context);
            params.put("scene", scene);
            // A plain form POST, since no files or JSON are given.
            new RequestHelper.Builder(HttpMethod.POST, API_APP_START).params(params).callback(log("app start")).execute();
        });
    }

    /**
     * Sent from the SDK's task thread; on a Java or native crash ExceptionCallbackImp holds the
     * crashing thread 3 s so that it can go out before the process ends.
     */
    public void reportException(String logPath, String name, boolean dumpFds) {
        HttpTaskManager.execute(() -> send(logPath, name, dumpFds));
    }

    private void send(String logPath, String name, boolean dumpFds) {
        try {
            Context context = ContextHolders.getContext();
            File file = new File(logPath);
            // The log is both parsed into keyed sections and read raw: the map supplies the type,
            // time and open-files text, and the raw file supplies the content.
            Map<String, String> info = TombstoneParser.parse(logPath, name);
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (!dumpFds) {
                String openFiles = info.get(TombstoneParser.keyOpenFiles);
                // With dumpFds false, every copy of the parsed open-files text is cut from the
                // content; an empty section leaves the content untouched.
                if (!TextUtils.isEmpty(openFiles)) {
                    content = content.replace(openFiles, "");
                }
            }
            Map<String, String> params = baseParams(context);
            params.put("crashType", crashType(info, context));
            // A log without a crash time sends the text null, since String.valueOf is used.
            params.put("crashTime", String.valueOf(info.get(TombstoneParser.keyCrashTime)));
            params.put("content", content);
            if (!TextUtils.isEmpty(name)) {
                params.put("emergency", name);
            }
            Map<String, File> files = null;
            // Looks for a whole line of the form Image path: '<path>'. Only the first match
            // counts, and the file is attached only if it still exists, so a log with a missing
            // screenshot still sends its text.
            java.util.regex.Matcher image = Pattern.compile("^Image path: '(.+)'$", Pattern.MULTILINE).matcher(content);
            if (image.find() && new File(image.group(1)).exists()) {
                files = new HashMap<>();
                files.put("image", new File(image.group(1)));
            }
            // When files are present this becomes a multipart upload with params as text parts;
            // otherwise it is a form POST.
            new RequestHelper.Builder(HttpMethod.POST, API_CRASH).params(params).uploadfile(files)
                    .callback(new HttpCallback.JsonCallback() {
                        @Override
                        public void onFailure(int code, String errMsg) {
                            ThDtLog.e("Report", "crash report failed, kept for the next start: " + errMsg);
                        }

                        @Override
                        public void onResponse(JSONObject result) {
                            // Deleting only on a 2xx JSON answer keeps the log for another try
                            // after any HTTP error, network error or unparsable body.
                            TombstoneManager.deleteTombstone(file);
                        }
                    }).execute();
        } catch (Exception e) {
            // Any failure while reading or parsing leaves the file in place, so it is sent again
            // on the next start too.
            e.printStackTrace();
        }
    }

    /**
     * The type the server files the log under: the log's own crash type, unless a filter turns it
     * into a custom one (a Java stack matching the ThCrash exception filters with isChangeToCustom,
     * or a sub-process crash while the sub-process filter is on).
     */
    static String crashType(Map<String, String> info, Context context) {
        String type = info.get(TombstoneParser.keyCrashType);
        String stack = info.get(TombstoneParser.keyJavaStacktrace);
        // Filters apply only to Java crashes that have a stack, and only when the flag is set; a
        // match here wins over the sub-process rule below. Example: with mExceptionFilter set to
        // java.lang.IllegalStateException, a stack that starts with it after trimming returns
        // custom.
        if (CrashTypeEnum.JAVA.getValue().equals(type) && stack != null && DTConstant.isChangeToCustom) {
            String trimmed = stack.trim();
            boolean byPrefix = !TextUtils.isEmpty(DTConstant.mExceptionFilter) && trimmed.startsWith(DTConstant.mExceptionFilter);
            boolean byRegex = !TextUtils.isEmpty(DTConstant.mExceptionRegularFilter)
                    && Pattern.compile(DTConstant.mExceptionRegularFilter).matcher(trimmed).find();
            if (byPrefix || byRegex) {
                return "custom";
            }
        }
        String process = info.get(TombstoneParser.keyProcessName);
        // A crash whose process name differs from the package name, e.g. com.app:push against
        // com.app, takes the configured type; an empty configured type leaves the log's own type.
        if (ThCrashConstants.mSubProcessFilterEnable && context != null && process != null
                && !process.equals(context.getPackageName()) && !TextUtils.isEmpty(ThCrashConstants.mSubProcessToCustomType)) {
            return ThCrashConstants.mSubProcessToCustomType;
        }
        return type;
    }

    private static Map<String, String> baseParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // A null context yields an empty version and Android id and a NONE network, without
        // failing.
        String version = context == null ? "" : ContextUtils.getAppVersion(context);
        String deviceId = DeviceUtils.getAndroidId(context);
        // A new id on every call, so a log sent again later carries a different reportId and sign.
        String reportId = UUID.randomUUID().toString();
        params.put("reportId", reportId);
        params.put("appId", String.valueOf(ThCrash.getAppId()));
        params.put("appVersion", version);
        params.put("appBuildCode", String.valueOf(ThCrash.getBuildCode()));
        params.put("channels", String.valueOf(ThCrash.getChannel()));
        params.put("userId", String.valueOf(ThCrash.getUserId()));
        params.put("sdkVersion", DtVersion.version);
        params.put("uuid", deviceId);
        params.put("brand", Build.BRAND);
        params.put("model", DeviceUtils.getMobileModel());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("network", NetworkUtils.networkType(context));
        // Signs the values joined by & in a fixed order, e.g. reportId r, appId 7, version 2.1,
        // build 30, channel c, SDK 1.0.0 and device d hash "r&7&2.1&30&c&1.0.0&d". userId, brand,
        // model, osVersion and network are not covered by the sign.
        params.put("sign", ToolsUtils.sign(reportId + "&" + ThCrash.getAppId() + "&" + version + "&" + ThCrash.getBuildCode()
                + "&" + ThCrash.getChannel() + "&" + DtVersion.version + "&" + deviceId));
        return params;
    }

    /**
     * Shared callback for fire-and-forget requests; it only writes the outcome to logcat.
     */
    private static HttpCallback log(String what) {
        return new HttpCallback.JsonCallback() {
            @Override
            public void onFailure(int code, String errMsg) {
                ThDtLog.e("Report", what + " failed: " + code + " " + errMsg);
            }

            @Override
            public void onResponse(JSONObject result) {
                ThDtLog.v("Report", what + " sent");
            }
        };
    }
}
