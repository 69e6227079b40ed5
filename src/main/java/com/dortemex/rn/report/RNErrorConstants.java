/*
 * Chinese labels for error categories. RNMonitorManager.reportErrorMessage switches on
 * RN_ERROR_RUNTIME and RN_ERROR_ENGINE to set its error flags, and it reports the other labels
 * without setting a flag.
 */
package com.dortemex.rn.report;

public class RNErrorConstants {
    public static final String RN_ERROR_PACKAGE_LOAD = "包加载异常";
    public static final String RN_ERROR_PACKAGE_UNZIP = "包解压异常";
    public static final String RN_ERROR_ENGINE = "引擎异常";
    public static final String RN_ERROR_UPDATE_VIEW = "自定义View异常";
    public static final String RN_ERROR_RUNTIME = "RN原生运行错误";
    public static final String RN_ERROR_RUNTIME_EXCEPTION = "RN原生异常";
    public static final String RN_ERROR_JS = "JS错误";
    public static final String RN_ERROR_BRIDGE = "桥功能异常";
    public static final String RN_JS_UNKNOWN_TAG_ERROR = "RN原生创建组件错误";
}
