/*
 * Provider that supplies the OkHttp client and user-agent string for network requests.
 */
package com.dortemex.rn.provider;

import okhttp3.OkHttpClient;

public interface NetWorkRequestProvider extends Provider {
    String userAgent();

    OkHttpClient getClient();
}
