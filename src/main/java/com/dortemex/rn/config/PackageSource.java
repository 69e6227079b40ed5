package com.dortemex.rn.config;

/**
 * RN包来源
 */

public enum PackageSource {
    /**
     * 来源于App 通过应用市场安装
     */
    APP,
    /**
     * 来源文件系统
     */
    FILE,
    /**
     * 来源于互联网
     */
    INTERNET,
    /**
     * 未知来源
     */
    UNKNOWN
}
