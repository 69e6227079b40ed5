/*
 * Contract through which native code opens Flutter pages and asks whether a url, or a destination
 * with data, is a Flutter route. The overloads differ only in how much they pass: page name,
 * parameters, request code, unique id and an opacity or activity flag.
 */
package com.dortemex.android.platform.dispatch.base;

import android.content.Intent;

import java.util.Map;

/**
 * Opens Flutter pages (FlutterBoost) from native code and tells which urls are Flutter routes.
 */
public interface IBusinessFlutterBaseDispatch {

    void startFlutterPage(String dataString);

    void startFlutterPage(String destination, String dataString);

    boolean isThFlutterRouter(String url);

    boolean isThFlutterRouter(String destination, String dataString);

    /**
     * These overloads return the Intent instead of starting it, so the caller starts it itself.
     */
    Intent getFlutterBoost(String pageName, Map<String, Object> params, int requestCode, String uniqueId, boolean isFlutterActivity);

    Intent getFlutterBoost(String pageName, Map<String, Object> params, int requestCode);

    Intent getFlutterBoost(String pageName, Map<String, Object> params);

    void startFlutterPage(String pageName, Map<String, Object> params, int requestCode, String uniqueId, boolean isOpaque);

    void startFlutterPage(String pageName, Map<String, Object> params, int requestCode);

    void startFlutterPage(String pageName, Map<String, Object> params);
}
