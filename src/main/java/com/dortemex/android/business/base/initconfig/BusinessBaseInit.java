/*
 * Keeps the BaseParams passed to init in a static field and answers which application type is
 * active by comparing its type with 0, 1 or 2.
 */
package com.dortemex.android.business.base.initconfig;

public class BusinessBaseInit {
    public static BaseParams mParams;

    public static void init(BaseParams params) {
        // A null argument leaves any earlier params in place instead of clearing them.
        if (params == null) {
            return;
        }
        mParams = params;
    }

    /**
     * 是否是猪宅运服务端
     */
    public static boolean isZhuQueYUN() {
        // Before init has stored params, all three checks return false.
        return mParams != null && mParams.getBusinessApplicationType() == 1;
    }


    /**
     * 是否是医星服务端
     */
    public static boolean isYiXing() {
        return mParams != null && mParams.getBusinessApplicationType() == 2;
    }

    /**
     * 是否是懒虎服务端
     */
    public static boolean isLanHu() {
        return mParams != null && mParams.getBusinessApplicationType() == 0;
    }
}
