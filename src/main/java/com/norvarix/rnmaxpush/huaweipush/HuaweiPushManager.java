/*
 * Implements the push-manager contract for Huawei and Honor devices. registerPush fetches an HCM
 * token, caches it for getClientId and emits it to JS. It then subscribes to String payloads on
 * the default RxBus. Payloads that parse as JSON objects without a "lat" key are forwarded to JS,
 * on the main thread, as remote-notification events.
 */
package com.norvarix.rnmaxpush.huaweipush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.threshold.rxbus2.RxBus;
import com.norvarix.rnmaxpush.maxpush.MaxpushManager;
import com.norvarix.rnmaxpush.maxpush.MaxpushModule;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class HuaweiPushManager implements MaxpushManager, HuaweiApiClient.ConnectionCallbacks {
    public static final String NAME = "huaweipush";

    private String appId;
    private String appKey;
    /**
     * Starts empty, so getClientId returns "" until registerPush stores a token, and keeps
     * returning "" if the token fetch throws.
     */
    private String token = "";

    public HuaweiPushManager(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void registerPush(final Context context, Activity activity) {

        try {
            // This local appId hides the constructor's field; the id used for the token comes from
            // the AGConnect config key "client/app_id".
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_CLIENTID, token);
        } catch (ApiException e) {
            // On failure no client-id event is sent and the token keeps its old value, but the bus
            // subscription below is still set up.
            e.printStackTrace();
        }

        // 转发总线上不含 "lat" 字段的消息给JS
        RxBus.getDefault().ofType(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String payload) throws Exception {
                        JsonParser parser = new JsonParser();
                        // The payload must parse as a JSON object. Anything else is logged and
                        // skipped.
                        JsonObject json;
                        try {
                            // A payload like "[1]" parses but then fails getAsJsonObject with
                            // IllegalStateException, and malformed text fails parse; both end in
                            // the catch below.
                            JsonElement element = parser.parse(payload);
                            json = element.getAsJsonObject();
                        } catch (JsonParseException | IllegalStateException e) {
                            Log.w("huaweipush", "Ignoring non-object payload", e);
                            return;
                        }
                        // For example {"lat":1} is dropped and {"title":"x"} is forwarded. The
                        // original payload string is sent, not the parsed object.
                        if (!json.has("lat")) {
                            MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_REMOTE_NOTIFICATION, payload);
                        }
                    }
                });
    }

    @Override
    public void setTags(Context context, String... tags) {

    }

    @Override
    public void unsetTags(Context context, String... tags) {

    }

    @Override
    public void setAlias(Context context, String alias) {

    }

    @Override
    public void unsetAlias(Context context, String alias) {

    }

    @Override
    public String getClientId(Context context) {
        // Returns the cached value from registerPush; the context is not used.
        return token;
    }

    @Override
    public void unRegisterPush(Context context) {

    }

    @Override
    public void onConnected() {
        Log.i("huaweipush", "HuaweiApiClient 连接成功");
        getTokenAsyn();
    }

    private void getTokenAsyn() {
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
    }
}
