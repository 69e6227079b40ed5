/*
 * Static helpers that resolve the environment string and the swimlane for EW requests, plus the
 * app id constant.
 */
package com.talvivia.init;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.business.base.env.ApiEnvironment;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.lib.util.PreferenceUtil;

/**
 * 集中解析 EW 请求所需的环境、app_id 与泳道。
 */
public final class TmsEwEnvHelper {

    /**
     * TMS 在 EW 体系中注册的 app_id
     */
    public static final String TMS_APP_ID = "int-android-cl-tms-app";

    private TmsEwEnvHelper() {
    }

    /**
     * 根据 {@link EnvironmentConfig#getInitApiEnvironment()} 返回可读环境串。
     */
    @NonNull
    public static String resolveEnv() {
        // Maps the three non-production environments to fixed strings; any other value, including
        // null, falls through to prod.
        ApiEnvironment env = EnvironmentConfig.getInstance().getInitApiEnvironment();
        if (env == ApiEnvironment.Environment_WORK) {
            return "work";
        }
        if (env == ApiEnvironment.Environment_UT) {
            return "ut";
        }
        if (env == ApiEnvironment.Environment_TUHUTEST) {
            return "tuhutest";
        }
        return "prod";
    }

    /**
     * 读 {@code key_orion_swim_lane}，缺省 {@code defalut}
     */
    @NonNull
    public static String resolveSwimlane(@Nullable Context context) {
        // A null context returns the same default as a missing preference, without touching
        // storage.
        if (context == null) {
            return "defalut";
        }
        return PreferenceUtil.getString(context, "key_orion_swim_lane", "defalut");
    }
}
