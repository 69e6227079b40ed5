package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

/**
 * Stand-in for the OPPO push SDK's PushManager (com.coloros.mcssdk), which no registry serves. There
 * is no push service: register issues this install a register id (kept in preferences) and answers
 * onRegister(0, id); without app key or secret it answers an error code, as the service does.
 */
public class PushManager {
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID_APP = -2;
    private static final PushManager INSTANCE = new PushManager();

    private SharedPreferences mPrefs;
    private PushCallback mCallback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        mCallback = callback;
        mPrefs = context.getApplicationContext().getSharedPreferences("oppo_push_standin", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (callback != null) {
                callback.onRegister(CODE_INVALID_APP, null);
            }
            return;
        }
        String id = mPrefs.getString("register_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("register_id", id).apply();
        }
        // The callback runs inside register, before it returns; the OPPO SDK calls back later,
        // from its push service.
        if (callback != null) {
            callback.onRegister(CODE_OK, id);
        }
    }

    public void unRegister() {
        if (mPrefs != null) {
            mPrefs.edit().remove("register_id").apply();
        }
        if (mCallback != null) {
            mCallback.onUnRegister(CODE_OK);
        }
    }

    /** null before a successful register. */
    public String getRegisterID() {
        return mPrefs == null ? null : mPrefs.getString("register_id", null);
    }
}
