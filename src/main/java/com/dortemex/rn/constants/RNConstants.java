/*
 * Shared string constants: a log tag, preference keys for the package name, version and debug
 * bundle URL, engine names, the default bundle file name, and the asset prefix and directory names
 * used to build bundle paths.
 */
package com.dortemex.rn.constants;

public class RNConstants {

    public static final String RN_TAG = "ReactNativeJS_SDK";

    /**
     * 存储当前需要加载的RN包名和版本的SP key
     */
    public static final String RN_PACKAGE_KEY = "rn_package_key";
    /**
     * Stored alongside RN_PACKAGE_KEY so the package name and its version are kept under separate
     * keys.
     */
    public static final String RN_PACKAGE_VERSION_KEY = "rn_package_version_key";
    // 存储远程调试的bundle包key
    public static final String RN_TEST_BUNDLE_URL = "rn_test_bundle_url";
    // 调试引擎key
    public static final String RN_ENGINE_JSC = "jsc";
    /**
     * Holds one of the two engine names, alongside RN_ENGINE_JSC.
     */
    public static final String RN_ENGINE_HERMES = "hermes";


    /**
     * 默认bundle文件名
     */
    public static final String RN_BUNDLE_NAME = "index.bundle";

    /**
     * 本地Bundle路径的前缀
     */
    public static final String RN_ASSET = "assets://";

    /**
     * RN资产根目录
     */
    public static final String RN_ASSET_ROOT_DIR = "rn/";

    /**
     * 楼层端的bundle包目录
     */
    public static final String RN_BUNDLE_PATH_TIRE_LIST = "tirelist";

    /**
     * 公共bundle包目录
     */
    public static final String RN_BUNDLE_PATH_PUBLIC = "public";

    /**
     * 测试bundle包目录
     */
    public static final String RN_BUNDLE_PATH_TEST = "test";

}
