package com.talvivia.constants;

import com.dortemex.android.business.base.env.EnvironmentConfig;

public class TmsGlobal {

    /**
     * Relative path starting with "/", so a gateway host has to be put in front of it.
     */
    public static String uploadWatermarkPicAndOriginalPic = "/qpl-supplier/upload/uploadWatermarkPicAndOriginalPic";

    /**
     * The gateway host of the initial API environment (gateway, gateway-work/-ut/-test), or the
     * host setting talvivia.host, as the app's other hosts.
     */
    public static String getCollegeGateWay() {
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("gateway");
    }

}
