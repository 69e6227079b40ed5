/*
 * Fixed platform codes. 0x00000064 equals 100, so the three codes are consecutive.
 */
package com.dortemex.android.lib.push.core.core;

public interface PlatFormCode {
    /**
     * 小米的平台标识
     */
    int XIAO_MI_PLAT_CODE = 0x00000064;

    /**
     * 华为平台标识
     */
    int HUA_WEI_PLAT_CODE = 101;

    /**
     * OPPO平台标识
     */
    int OPPO_PLAT_CODE = 102;
}
