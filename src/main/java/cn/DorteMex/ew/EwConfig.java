/*
 * Plain static fields with no locking, read wherever the SDK needs them. A write anywhere is seen
 * by later readers in the same process.
 */
package cn.DorteMex.ew;

/**
 * Process-wide settings of the EW SDK. EWSDK.initSDK fills the gateway, config path and UA from the
 * EwSdkBuilder; the switches keep their defaults unless the app changes them.
 */
public class EwConfig {
    /** Gateway host the online config is requested from. */
    public static String GATE_WAY = "";
    /** Path of the online config, appended to GATE_WAY. */
    public static String URL_GET_EW_CONFIG = "";
    /**
     * User agent string and suffix. Both are empty until initSDK copies them from the builder.
     */
    public static String ua = "";
    public static String uaSuffix = "";
    /** Business packages with their own index.html are loaded directly (else the public index). */
    public static boolean COMPATIBLE_MULTI_STRUCTURES_LOAD = true;
    /** Wraps locally served resources in a timing stream. */
    public static boolean MOB_INTERCEPTOR_SWITCH = false;
    public static boolean jsBridgeAndroidSwitch = false;
    /** True once the X5 core is ready. */
    public static boolean x5init = false;
}
