/*
 * Holds mutable public statics that any code can read and write. Defaults are empty strings,
 * false, and DebugType 100 until set. The host getters rebuild each host from EnvironmentConfig's
 * environment on every call rather than storing it.
 */
package com.dortemex.android.business.base;

import com.dortemex.android.business.base.env.EnvironmentConfig;

/**
 * App-wide values: version and device info set by BaseApplication.initGlobal, flags set from the
 * server's switches and login, and the hosts of the current API environment.
 */
public class LanHuGlobal {

    /**
     * Compile-time constants, unlike the fields below; the two version strings are separate
     * constants that hold the same text here.
     */
    public static final int API_VERSION = 1;
    public static final String APP_CHANNEL_NAME = "android";
    public static final String APP_VERSION_NAME_WITHOUT_SUFFIX = "4.2.16";
    public static final String H5_VERSION = "4.2.16";

    public static String appversion = "";
    public static String mobiletype = "";
    public static String sdkversion = "";
    public static String deviceId = "";
    public static String userAgent = "";
    public static String currentOperatorInfoWithVersion = "";
    public static long TimeForRun;

    /**
     * DebugType starts at 100, the code of Environment_PRODUCTION, so the app counts as production
     * until the field is set otherwise.
     */
    public static boolean isDebug = false;
    /** EnvironmentConfig's code of the environment in use (ApiEnvironment.getCode). */
    public static int DebugType = 100;

    public static String guideChannel = "";
    public static String nsrInfo = "";
    /**
     * Feature switches all start false, so these features stay off until something sets them.
     */
    public static boolean CanDoReserveForB = false;
    public static boolean isHidePhone = false;
    public static boolean isDefaultBackDisabled = false;
    public static boolean isShowUpdateDialog = false;
    public static boolean isOpenFullPartsInquiryV2 = false;
    public static boolean isOpenMyPerformance = false;
    public static boolean isShopCommentFunctionCodeOpen = false;
    public static boolean useFlutterOrderList = false;

    public static String getShopGateWayHost() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("shop-gateway");
    }

    public static String getCollegeGateWay() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("gateway");
    }

    /**
     * Uses the "shop" service, not "shop-gateway" or "shop-api".
     */
    public static String getH5Host() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("shop");
    }

    public static String getYuenHost() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("yuen");
    }

    public static String getKnowledgeHost() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("knowledge");
    }
}
