/*
 * Opens Flutter pages through FlutterBoost, either from a URI string or from an explicit page name
 * and argument map, and builds Intents for FlutterBoost's cached-engine containers. For a URI, the
 * path becomes the page name and each query pair becomes an argument, except two reserved keys
 * that set the request code and opacity. The shorter overloads fill in defaults (request code -1,
 * null uniqueId, opaque or activity true) and call the fullest variant. Router URLs are recognised
 * by substring matching.
 */
package com.dortemex.business.flutter.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.business.flutter.FlutterBoostDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlutterBaseDispatchImpl implements IBusinessFlutterBaseDispatch {

    @Override
    public void startFlutterPage(String dataString) {
        startFlutterActivity(dataString);
    }

    @Override
    public void startFlutterPage(String destination, String dataString) {
        // The destination is ignored, so this behaves exactly like the one-argument overload.
        startFlutterActivity(dataString);
    }

    private void startFlutterActivity(String dataString) {
        Uri uri = Uri.parse(dataString);
        String pageName = uri.getPath();
        Map<String, Object> params = new HashMap<>();
        // This stays -1 when the key is absent, empty or not a number, because the parse failure
        // is caught.
        int requestCode = -1;
        boolean isOpaque = true;
        Set<String> ps = uri.getQueryParameterNames();
        if (ps != null) {
            for (String key : ps) {
                if ("thRequestCodeForFlutter".equals(key)) {
                    String vlaue = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(vlaue)) {
                        try {
                            requestCode = Integer.parseInt(vlaue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("thFlutterOpaque".equals(key)) {
                    try {
                        // Android's getBooleanQueryParameter returns the default true when the key
                        // is absent, and false only for "false" or "0".
                        isOpaque = uri.getBooleanQueryParameter(key, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A repeated key appears once in the name set, and getQueryParameter gives its
                    // first value, so later duplicates are lost.
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        }

        FlutterBoostRouteOptions routeOptions = new FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(params)
                .requestCode(requestCode)
                .opaque(isOpaque)
                .build();
        FlutterBoost.instance().open(routeOptions);
    }

    @Override
    public boolean isThFlutterRouter(String url) {
        // The match is on a substring anywhere in the string, so a query part containing either
        // marker also counts.
        return !TextUtils.isEmpty(url) && (url.contains("/th_flutter_router/") || url.contains("/businessShop/service"));
    }

    @Override
    public boolean isThFlutterRouter(String destination, String dataString) {
        // Only dataString is tested, and the destination plays no part.
        return !TextUtils.isEmpty(dataString) && (dataString.contains("/th_flutter_router/") || dataString.contains("/businessShop/service"));
    }

    @Override
    public Intent getFlutterBoost(String pageName, Map<String, Object> params, int requestCode, String uniqueId, boolean isFlutterActivity) {
        // Returns null when FlutterBoost has no current activity, so callers must handle a missing
        // Intent.
        Activity currentActivity = FlutterBoost.instance().currentActivity();
        if (currentActivity == null) {
            return null;
        }
        // The flag selects the container: FlutterBoostActivity for a full page, FlutterBoostDialog
        // otherwise. Both keep the cached engine alive after the activity is destroyed.
        if (isFlutterActivity) {
            return new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class)
                    .destroyEngineWithActivity(false)
                    .uniqueId(uniqueId)
                    .url(pageName)
                    .urlParams(params)
                    .build(currentActivity);
        } else {
            return new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostDialog.class)
                    .destroyEngineWithActivity(false)
                    .uniqueId(uniqueId)
                    .url(pageName)
                    .urlParams(params)
                    .build(currentActivity);
        }
    }

    @Override
    public Intent getFlutterBoost(String pageName, Map<String, Object> params, int requestCode) {
        // Defaults to a null uniqueId and a full activity container.
        return getFlutterBoost(pageName, params, requestCode, null, true);
    }

    @Override
    public Intent getFlutterBoost(String pageName, Map<String, Object> params) {
        return getFlutterBoost(pageName, params, -1);
    }

    @Override
    public void startFlutterPage(String pageName, Map<String, Object> params, int requestCode, String uniqueId, boolean isOpaque) {
        FlutterBoostRouteOptions routeOptions = new FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(params)
                .requestCode(requestCode)
                .opaque(isOpaque)
                .build();
        FlutterBoost.instance().open(routeOptions);
    }

    @Override
    public void startFlutterPage(String pageName, Map<String, Object> params, int requestCode) {
        // Defaults to a null uniqueId and an opaque page.
        startFlutterPage(pageName, params, requestCode, null, true);
    }

    @Override
    public void startFlutterPage(String pageName, Map<String, Object> params) {
        // -1 is the same "no request code" value the URI path uses.
        startFlutterPage(pageName, params, -1);
    }
}
