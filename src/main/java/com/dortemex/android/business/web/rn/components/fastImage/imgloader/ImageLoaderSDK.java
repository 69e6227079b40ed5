/*
 * Lazily created process-wide singleton holding a main-process flag and the HTTP Call.Factory used
 * for image requests; the fluent setters return the instance so calls chain, and getResClient
 * returns null until setResClient runs.
 */
package com.dortemex.android.business.web.rn.components.fastImage.imgloader;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class ImageLoaderSDK {

    static ImageLoaderSDK mInstance;

    boolean isMainProcess;

    private ImageLoaderSDK() {
    }

    Call.Factory mClient;

    public static ImageLoaderSDK getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoaderSDK.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passing null throws NullPointerException when unboxed into the primitive field.
     */
    public ImageLoaderSDK setIsMainProcess(Boolean isMainProcess) {
        this.isMainProcess = isMainProcess;
        return this;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public ImageLoaderSDK setResClient(OkHttpClient client) {
        mClient = client;
        return this;
    }

    public Call.Factory getResClient() {
        return mClient;
    }

    public static int width = 0, height = 0;

}
