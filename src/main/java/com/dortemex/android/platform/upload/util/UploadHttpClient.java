/*
 * Holds one OkHttpClient, built lazily on the first instance() call, with connect, read and write
 * timeouts taken from UploadConstant in milliseconds.
 */
package com.dortemex.android.platform.upload.util;

import com.dortemex.android.platform.upload.UploadConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * A client of its own for uploads (UploadConstant.isAloneRequest): none of the app's interceptors,
 * the upload timeouts.
 */
public class UploadHttpClient {

    /**
     * Shared by every caller of instance(), so all of them use one client and its connection pool.
     */
    public final OkHttpClient okHttpClient;

    private UploadHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(UploadConstant.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(UploadConstant.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(UploadConstant.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public static UploadHttpClient instance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initialises Holder, and so builds the client, only at the first instance() call;
     * class initialisation runs once even across threads.
     */
    private static class Holder {
        static final UploadHttpClient INSTANCE = new UploadHttpClient();
    }
}
