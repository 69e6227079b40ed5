package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no
 * registry serves: it keeps the privacy consent and the coordinate type; initialize refuses without
 * the consent, as the SDK does. It keeps the context it was given, for the search stand-ins.
 */
public class SDKInitializer {
    private static boolean agreePrivacy;
    private static CoordType coordType = CoordType.BD09LL;
    private static Context appContext;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("SDKInitializer: setAgreePrivacy(context, true) must be called first");
        }
        appContext = context.getApplicationContext();
    }

    /** the context initialize was given; null before */
    public static Context getContext() {
        return appContext;
    }

    public static void setCoordType(CoordType type) {
        // Stored but never read, so nothing is converted, unlike the SDK, which takes coordinates
        // as this type.
        coordType = type;
    }
}
