package com.dortemex.rn.config;

/**
 * rn包模式
 */

public enum BizPackageMode {
    /**
     * Chooses between one bundle per business and one bundle per page.
     */
    BIZ,//业务包
    PAGE//页面包
}
