package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for HMS Core's HmsInstanceId (com.huawei.hms.aaid), which no registry serves. There is no
 * push service: getToken issues this install one token per app id (kept in preferences) and refuses
 * without an app id, as the service does.
 */
public class HmsInstanceId {
    public static final int ERROR_ARGUMENTS_INVALID = 907135000;
    private final Context mContext;

    private HmsInstanceId(Context context) {
        mContext = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Returns at once in this stub; HMS Core's getToken blocks on a network request and must be
     * called off the main thread.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ERROR_ARGUMENTS_INVALID, "app id is empty");
        }
        SharedPreferences prefs = mContext.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
        String token = prefs.getString(appId + "/" + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(appId + "/" + scope, token).apply();
        }
        return token;
    }
}
