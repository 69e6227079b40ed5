/*
 * Caches one Retrofit instance and rebuilds it whenever a different base url is requested, so
 * alternating between two urls rebuilds on every switch.
 */
package cn.DorteMex.ew.http;

import cn.DorteMex.ew.arch.EWSDK;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * One Retrofit per base url, on the SDK's http client.
 */
public class RetrofitManager {
    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * Synchronized because the two static fields are read and replaced together.
     */
    public static synchronized Retrofit getInstance(String url) {
        // Compares the url as passed, before any slash is added, so "a" and "a/" count as
        // different and each switch between them rebuilds.
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url.endsWith("/") ? url : url + "/")
                    .client(EWSDK.getInstance().getOkhttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
