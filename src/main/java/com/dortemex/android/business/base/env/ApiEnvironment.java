package com.dortemex.android.business.base.env;

/**
 * The server environments the app can talk to. The code is what LanHuGlobal.DebugType holds:
 * 49 and below the test side, 50 and up ut, 100 production (EnvironmentConfig.isDebug).
 */
public enum ApiEnvironment {
    Environment_WORK(1, "work"),
    Environment_TUHUTEST(49, "test"),
    Environment_UT(50, "ut"),
    Environment_PRODUCTION(100, "");

    private final int code;
    private final String hostSuffix;

    ApiEnvironment(int code, String hostSuffix) {
        this.code = code;
        this.hostSuffix = hostSuffix;
    }

    public int getCode() {
        return code;
    }

    /**
     * The host of a service in this environment, e.g. "shop-gateway" gives
     * https://shop-gateway-ut.example in ut. The system property "talvivia.host" points every
     * service at one server instead (a local one in tests and runs).
     */
    public String host(String service) {
        // The property is read on every call, so setting it at runtime redirects all later host
        // lookups.
        String override = System.getProperty("talvivia.host");
        // An empty property counts as unset.
        if (override != null && !override.isEmpty()) {
            // Only one trailing slash is removed: a value ending in "//" still ends in "/".
            return override.endsWith("/") ? override.substring(0, override.length() - 1) : override;
        }
        return "https://" + service + (hostSuffix.isEmpty() ? "" : "-" + hostSuffix) + ".example";
    }
}
