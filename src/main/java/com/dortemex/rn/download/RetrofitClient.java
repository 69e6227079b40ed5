/*
 * Builds the Retrofit service lazily and caches it together with the base URL it was built for.
 * setBaseUrl may be called before or after the first getService; the next getService compares the
 * two URLs and rebuilds the service when they differ. getService is synchronized, so two threads
 * cannot build the service at once.
 */
package com.dortemex.rn.download;

import com.dortemex.rn.provider.NetWorkRequestProvider;
import com.dortemex.rn.provider.ProviderRegistry;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the Otter config service. The host is a setting (setBaseUrl) the app gives at
 * start; the HTTP client is the one of the registered NetWorkRequestProvider when there is one.
 */
public class RetrofitClient {

    private static volatile RetrofitClient sInstance;
    private static String sBaseUrl;

    private OtterRequestService mService;
    private String mServiceBaseUrl;

    public static RetrofitClient getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitClient.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitClient();
                }
            }
        }
        return sInstance;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public synchronized OtterRequestService getService() {
        if (sBaseUrl == null) {
            // Retrofit cannot be built without a base URL, so this fails at once instead of later.
            throw new IllegalStateException("RetrofitClient: no Otter host set");
        }
        if (mService == null || !sBaseUrl.equals(mServiceBaseUrl)) {
            // The client is chosen only when the service is built, so a provider registered later
            // is used only after the next URL change.
            OkHttpClient client = ProviderRegistry.getInstance().contains(NetWorkRequestProvider.class)
                    ? ProviderRegistry.getInstance().getNetWorkRequestProvider().getClient()
                    : new OkHttpClient();
            mService = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(OtterRequestService.class);
            mServiceBaseUrl = sBaseUrl;
        }
        return mService;
    }
}
