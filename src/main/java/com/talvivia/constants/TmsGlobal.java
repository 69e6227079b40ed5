package com.talvivia.constants;

import com.dortemex.android.business.base.env.EnvironmentConfig;

public class TmsGlobal {

    /**
     * Relative path starting with "/", so a gateway host has to be put in front of it.
     */
    public static String uploadWatermarkPicAndOriginalPic = "/qpl-supplier/upload/uploadWatermarkPicAndOriginalPic";

    /**
     * Picks the host from the initial API environment. Any environment not listed gets the default
     * host.
     */
    public static String getCollegeGateWay() {
        switch (EnvironmentConfig.getInstance().getInitApiEnvironment()) {
            case Environment_WORK:
                return "https://gateway-work.example";
            case Environment_UT:
                return "https://gateway-ut.example";
            case Environment_TUHUTEST:
                return "https://gateway-test.example";
            default:
                return "https://gateway.example";
        }
    }

}
