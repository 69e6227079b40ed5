/*
 * Each public entry point fixes an event type and funnels into track. track checks the app id on
 * the caller's thread, then builds and posts a JSON body from the task thread. The common fields
 * (app version, build code, channel, user id, time) are read when the task runs, not when the
 * event was tracked. Each event is one POST, and a failure is only logged, never retried or
 * queued.
 */
package com.dortemex.android.lib.dt.usability;

import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.DtVersion;
import com.dortemex.android.lib.dt.core.log.ThDtLog;
import com.dortemex.android.lib.dt.core.network.HttpCallback;
import com.dortemex.android.lib.dt.core.network.HttpMethod;
import com.dortemex.android.lib.dt.core.network.HttpTaskManager;
import com.dortemex.android.lib.dt.core.network.RequestHelper;
import com.dortemex.android.lib.dt.core.util.ContextUtils;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Usability events (request errors, caught exceptions, repeated operations, missing data, freezes)
 * sent to the monitoring server one by one from the SDK's task thread. Nothing is sent before
 * ThCrash.init has given the app id.
 */
public final class ThUsability {

    static final String API_USABILITY = "/log-report/app/usability";

    private ThUsability() {
    }

    public static void trackRequestErrorEvent(String eventValue, String eventDesc, String className, String extraInfo) {
        track("requestError", eventValue, eventDesc, className, extraInfo);
    }

    public static void trackTryCatchEvent(String eventValue, String eventDesc, String className, String extraInfo) {
        track("tryCatch", eventValue, eventDesc, className, extraInfo);
    }

    public static void trackRepeatOperationEvent(String eventValue, String eventDesc, String className, String extraInfo) {
        track("repeatOperation", eventValue, eventDesc, className, extraInfo);
    }

    public static void trackDataMissingEvent(String eventValue, String eventDesc, String className, String extraInfo) {
        track("dataMissing", eventValue, eventDesc, className, extraInfo);
    }

    public static void frozeTrackEvent(FrozeModel frozeModel) {
        // Without a type there is no eventType to send, so the event is dropped without a log.
        if (frozeModel == null || frozeModel.getFrozeType() == null) {
            return;
        }
        // Maps the freeze onto the common fields: the page url becomes the value, the user action
        // the description, there is no class name, and the whole model serialized by Gson becomes
        // the extra info.
        track(frozeModel.getFrozeType().getValue(), frozeModel.getPageUrl(), frozeModel.getInteractionUserAction(),
                null, new Gson().toJson(frozeModel));
    }

    private static void track(String eventType, String eventValue, String eventDesc, String className, String extraInfo) {
        // Events tracked before ThCrash.init are logged and discarded, not buffered for later.
        if (ThCrash.getAppId() == null) {
            ThDtLog.i("ThUsability", "not initialized, dropped " + eventType);
            return;
        }
        HttpTaskManager.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                // The app id is read again here, inside the task, rather than reusing the value
                // from the earlier check.
                body.put("appId", ThCrash.getAppId());
                body.put("appVersion", ContextUtils.getAppVersion(ContextHolders.getContext()));
                body.put("appBuildCode", ThCrash.getBuildCode());
                body.put("channels", ThCrash.getChannel());
                body.put("userId", ThCrash.getUserId());
                body.put("sdkVersion", DtVersion.version);
                body.put("eventType", eventType);
                // Android's org.json put removes the key for a null value, so a null argument
                // leaves its field out of the body.
                body.put("eventValue", eventValue);
                body.put("eventDesc", eventDesc);
                body.put("eventClassName", className);
                body.put("eventExtraInfo", extraInfo);
                // This is the time of sending, taken on the task thread, not the time track was
                // called.
                body.put("time", System.currentTimeMillis());
                new RequestHelper.Builder(HttpMethod.POST, API_USABILITY).jsonData(body.toString())
                        .callback(new HttpCallback.JsonCallback() {
                            @Override
                            public void onFailure(int code, String errMsg) {
                                ThDtLog.e("ThUsability", eventType + " not sent: " + errMsg);
                            }

                            @Override
                            public void onResponse(JSONObject result) {
                                ThDtLog.v("ThUsability", eventType + " sent");
                            }
                        }).execute();
            } catch (Exception e) {
                // A JSONException or an exception while building the request drops this event;
                // only the stack trace is printed.
                e.printStackTrace();
            }
        });
    }
}
