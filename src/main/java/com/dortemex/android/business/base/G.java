package com.dortemex.android.business.base;

import com.dortemex.android.business.base.env.EnvironmentConfig;

/**
 * Further hosts of the current API environment (see LanHuGlobal for the gateway hosts).
 */
public class G {

    /** The image host; car brand logos are under "/Images/Logo/". */
    public static String getImgHost() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("img");
    }

    /** The base URL of the newer shop API. */
    public static String getNewShopBaseUrl() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("shop-api");
    }

    /** The base URL of the TC API, handed to Flutter by its env plugin. */
    public static String getTCApiBaseUrl() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("tc-api");
    }
}
