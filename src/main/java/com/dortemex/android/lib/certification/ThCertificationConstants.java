/*
 * String values for compareType; the manager falls back to ID_CARD.
 */
package com.dortemex.android.lib.certification;

public interface ThCertificationConstants {
    /**
     * 无身份信息
     */
    String NONE="none";
    /**
     * 实名认证
     */
    String ID_CARD="idCard";
}
