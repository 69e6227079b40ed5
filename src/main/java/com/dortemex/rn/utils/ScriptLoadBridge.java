/*
 * Thin helpers that hand a JavaScript bundle to a CatalystInstance, either from the app's assets
 * or from a file path.
 */
package com.dortemex.rn.utils;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;

public class ScriptLoadBridge {

    /**
     * 从asset里面加载rn资源，不需要加 "assets://" 前缀了
     *
     * @param context 一般是ReactApplicationContext
     */
    public static void loadScriptFromAsset(
            Context context, CatalystInstance bridge, String assertUrl, boolean loadSynchronously) {
        if (!assertUrl.contains("assets://")) {
            assertUrl = "assets://" + assertUrl;
        }
        bridge.loadScriptFromAssets(context.getAssets(), assertUrl, loadSynchronously);
    }

    /**
     * 通过文件加载rn资源
     */
    public static void loadScriptFromFile(String finalFilePath, CatalystInstance instance, String
            fileName, boolean loadSynchronously) {
        instance.loadScriptFromFile(finalFilePath, fileName, loadSynchronously);
    }

    /**
     * 加载rn资源，路径同时作为sourceURL
     */
    public static void loadScriptFromUrl(String finalFilePath, CatalystInstance instance) {
        // Always loads asynchronously and reuses the path as the source URL.
        instance.loadScriptFromFile(finalFilePath, finalFilePath, false);
    }
}
