/*
 * Turns route URLs or page names into FlutterBoost page openings, and builds intents for
 * FlutterBoost container activities. The URL form parses the URL: its path becomes the page name,
 * two reserved query keys set the request code and opacity, and the other query parameters become
 * string arguments. The page-name overloads build the same route options from explicit values, and
 * the shorter overloads default to request code -1 and an opaque page. isThFlutterRouter tells
 * callers whether a URL belongs here.
 */
package com.talvivia.init;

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
  public void startFlutterPage(String originUrl) {
    // Both URL overloads use the same parser, so moduleId does not affect which page opens.
    startFlutterActivity(originUrl);
  }

  @Override
  public void startFlutterPage(String moduleId, String originUrl) {
    startFlutterActivity(originUrl);
  }

  /**
   * Example: a URL with path "/pages/detail" and query
   * "id=7&thRequestCodeForFlutter=100&thFlutterOpaque=false" opens "/pages/detail" with arguments
   * {id: "7"}, request code 100 and a non-opaque container.
   */
  private void startFlutterActivity(String originUrl) {
    Uri uri = Uri.parse(originUrl);
    String flutterModelPath = uri.getPath();

    Map<String, Object> flutterParam = new HashMap<>();
    // These defaults stay in place when a reserved key is absent or its value cannot be parsed.
    int flutterActivityRequestCode = -1;
    boolean opaque = true;
    Set<String> params = uri.getQueryParameterNames();
    if (params != null) {
      for (String queryParam : params) {
        // The reserved key is consumed here and not passed to the page; a non-numeric value is
        // logged and leaves -1.
        if ("thRequestCodeForFlutter".equals(queryParam)) {
          String requestCode = uri.getQueryParameter(queryParam);
          if (!TextUtils.isEmpty(requestCode)) {
            try {
              flutterActivityRequestCode = Integer.parseInt(requestCode);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          continue;
        }
        if ("thFlutterOpaque".equals(queryParam)) {
          try {
            // Android treats "false" or "0", case-insensitively, as false and any other value as
            // true.
            opaque = uri.getBooleanQueryParameter(queryParam, true);
          } catch (Exception e) {
            e.printStackTrace();
          }
          continue;
        }
        // Values are passed as strings; getQueryParameter returns only the first value of a
        // repeated key.
        flutterParam.put(queryParam, uri.getQueryParameter(queryParam));
      }
    }
    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
            .pageName(flutterModelPath)
            .arguments(flutterParam)
            .requestCode(flutterActivityRequestCode)
            .opaque(opaque)
            .build();
    FlutterBoost.instance().open(options);
  }

  @Override
  public boolean isThFlutterRouter(String originUrl) {
    boolean isThFlutterUrl = false;
    if (!TextUtils.isEmpty(originUrl)) {
      // This is a plain substring match, so the fragment may appear anywhere, even in the query;
      // null or empty input gives false.
      if (originUrl.contains("/th_flutter_router/") || originUrl.contains("/businessShop/service")) {
        isThFlutterUrl = true;
      }
    }
    return isThFlutterUrl;
  }

  @Override
  public boolean isThFlutterRouter(String moduleId, String originUrl) {
    boolean isThFlutterUrl = false;
    if (!TextUtils.isEmpty(originUrl)) {
      if (originUrl.contains("/th_flutter_router/") || originUrl.contains("/businessShop/service")) {
        isThFlutterUrl = true;
      }
    }
    return isThFlutterUrl;
  }

  @Override
  public Intent getFlutterBoost(String url, Map<String, Object> urlParams, int requestCode, String engineId,
                              boolean showOpaque) {
    FlutterBoostActivity.CachedEngineIntentBuilder builder = null;
    // Without a current activity there is nothing to build the intent from, so callers must handle
    // a null return.
    Activity activity = FlutterBoost.instance().currentActivity();
    if (activity == null) {
      return null;
    }
    if (showOpaque){
      builder = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class);
    }else {
      builder = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostDialog.class);
    }
    // Keeps the cached engine alive after this container closes; engineId is passed as the
    // container's uniqueId.
    builder.destroyEngineWithActivity(false);
    builder.uniqueId(engineId);
    builder.url(url);
    builder.urlParams(urlParams);
    return builder.build(activity);
  }


  @Override
  public Intent getFlutterBoost(String url, Map<String, Object> urlParams, int requestCode) {
    return getFlutterBoost(url, urlParams, requestCode, null, true);
  }

  @Override
  public Intent getFlutterBoost(String url, Map<String, Object> urlParams) {
    return getFlutterBoost(url, urlParams, -1);
  }

  @Override
  public void startFlutterPage(String pageName, Map<String, Object> params, int requestCode,
                               String uniqueId,
                               boolean opaque) {
    FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
            .pageName(pageName)
            .arguments(params)
            .requestCode(requestCode)
            .opaque(opaque)
            .build();
    FlutterBoost.instance().open(options);
  }

  @Override
  public void startFlutterPage(String pageName, Map<String, Object> params, int requestCode) {
    startFlutterPage(pageName, params, requestCode, null, true);
  }

  @Override
  public void startFlutterPage(String pageName, Map<String, Object> params) {
    startFlutterPage(pageName, params, -1);
  }
}
