/*
 * Parses the server config into a fresh NetworkConfig and swaps the static reference, so a reader
 * holding the previous object keeps its old rate.
 */
package com.dortemex.android.lib.dt.networkperformance;

import org.json.JSONObject;

/**
 * Remote network-monitoring settings: the share of requests whose performance is measured
 * (networkMonitorRate, 0 to 1). Null until the server's config has been received.
 */
public final class ThNetworkPerformance {

    private static NetworkConfig sNetworkConfig;

    private ThNetworkPerformance() {
    }

    public static NetworkConfig getNetworkConfig() {
        return sNetworkConfig;
    }

    public static void onConfigReceived(JSONObject configJson) {
        NetworkConfig config = new NetworkConfig();
        // A null JSON, an absent key or a non-numeric value all give 0, and the value is not
        // clamped to the 0 to 1 range.
        config.networkMonitorRate = configJson == null ? 0 : configJson.optDouble("networkMonitorRate", 0);
        sNetworkConfig = config;
    }

    public static class NetworkConfig {
        public double networkMonitorRate;
    }
}
