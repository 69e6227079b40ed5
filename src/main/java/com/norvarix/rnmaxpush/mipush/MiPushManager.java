/*
 * Maps each MaxpushManager call one to one onto MiPushClient, using the Xiaomi app id and key
 * given at construction. registerPush starts registration and forwards a reg id that is already
 * stored; getClientId reads the same id on demand.
 */
package com.norvarix.rnmaxpush.mipush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarix.rnmaxpush.maxpush.MaxpushManager;
import com.norvarix.rnmaxpush.maxpush.MaxpushModule;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push backend of MaxpushModule (Xiaomi devices): registers with the app's Xiaomi app id and
 * key and sends the reg id to JS as the client id; tags are Xiaomi topics.
 */
public class MiPushManager implements MaxpushManager {
    public static final String NAME = "mipush";

    private final String appId;
    private final String appKey;

    public MiPushManager(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void registerPush(Context context, Activity activity) {
        MiPushClient.registerPush(context, appId, appKey);
        // Only a reg id already stored at this point is sent; when it is empty, nothing goes to JS
        // from here.
        String regId = MiPushClient.getRegId(context);
        if (!TextUtils.isEmpty(regId)) {
            MaxpushModule.sendEvent(MaxpushModule.EVENT_RECEIVE_CLIENTID, regId);
        }
    }

    @Override
    public void unRegisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // The category argument is null for alias and topic calls and their removals alike.
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void unsetAlias(Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }

    @Override
    public void setTags(Context context, String... tags) {
        // Each tag becomes its own topic subscription; an empty array subscribes nothing.
        for (String tag : tags) {
            MiPushClient.subscribe(context, tag, null);
        }
    }

    @Override
    public void unsetTags(Context context, String... tags) {
        for (String tag : tags) {
            MiPushClient.unsubscribe(context, tag, null);
        }
    }

    @Override
    public String getClientId(Context context) {
        String regId = MiPushClient.getRegId(context);
        // Null becomes an empty string, so callers always get a string.
        return regId == null ? "" : regId;
    }
}
