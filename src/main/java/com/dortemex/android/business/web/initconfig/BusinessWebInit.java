/*
 * Holds one WebParams in a static field shared process-wide and answers which application type it
 * names. Until init receives non-null params, every check returns false, even isLanHu, though
 * LAN_HU is code 0.
 */
package com.dortemex.android.business.web.initconfig;

public class BusinessWebInit {

    public static WebParams mParams;

    public static void init(WebParams params) {
        // A null argument keeps any earlier params instead of clearing them.
        if (params == null) {
            return;
        }
        mParams = params;
    }

    /**
     * 是否是朱雀云版本
     */
    public static boolean isZhuQueYUN() {
        return mParams != null && mParams.getBusinessApplicationType() == BusinessApplicationType.ZHU_QUE_YUN;
    }

    /**
     * 是否是逸行版本
     */
    public static boolean isYiXing() {
        return mParams != null && mParams.getBusinessApplicationType() == BusinessApplicationType.YI_XING;
    }

    /**
     * 是否是懒虎版本
     */
    public static boolean isLanHu() {
        return mParams != null && mParams.getBusinessApplicationType() == BusinessApplicationType.LAN_HU;
    }
}
