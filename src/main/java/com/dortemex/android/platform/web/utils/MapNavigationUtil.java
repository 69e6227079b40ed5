/*
 * Builds a map app's navigation link from coordinates, checks that the app is installed, and
 * starts it in a new task, reporting the outcome through an optional callback. The string overload
 * parses a page's JSON and picks a map type when none is given.
 */
package com.dortemex.android.platform.web.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortemex.android.platform.web.dialog.NavigateMapType;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Starts turn-by-turn navigation in the Baidu or Gaode map app (coordinates in the GCJ-02 system
 * that both take).
 */
public class MapNavigationUtil {

    public interface IMapNavigationCallbackListener {
        void callback(boolean isOk, String error);
    }

    /**
     * Each package name serves both the install check and the pinning of the intent to that app.
     */
    private static final String BAI_DU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static final String GAO_DE_MAP_PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * From the start to the end point in the app of mapType ("baidu" or "gaode"); the listener
     * hears false with the reason when the type is unknown, the app is missing or won't start.
     */
    public static void startNavigation(Context context, double startLat, double startLng, double endLat, double endLng,
                                       String mapType, IMapNavigationCallbackListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NaN in either start coordinate leaves the start parameters out of the link.
        boolean hasStart = !Double.isNaN(startLat) && !Double.isNaN(startLng);
        String packageName;
        if (NavigateMapType.MAP_TYPE_BAI_DU.equals(mapType)) {
            packageName = BAI_DU_MAP_PACKAGE_NAME;
            // Locale.US keeps a dot as the decimal separator, and %f writes six decimals, so 31.2
            // becomes 31.200000.
            intent.setData(Uri.parse("baidumap://map/direction?"
                    + (hasStart ? String.format(Locale.US, "origin=%f,%f&", startLat, startLng) : "")
                    + String.format(Locale.US, "destination=%f,%f&coord_type=gcj02&mode=driving", endLat, endLng)));
        } else if (NavigateMapType.MAP_TYPE_GAO_DE.equals(mapType)) {
            packageName = GAO_DE_MAP_PACKAGE_NAME;
            // Same layout, with the start optional, for the MAP_TYPE_GAO_DE link; dev=0 and t=0
            // are fixed query values.
            intent.setData(Uri.parse("amapuri://route/plan/?"
                    + (hasStart ? String.format(Locale.US, "slat=%f&slon=%f&", startLat, startLng) : "")
                    + String.format(Locale.US, "dlat=%f&dlon=%f&dev=0&t=0", endLat, endLng)));
        } else {
            // An unknown type fails before any install check is made.
            callback(listener, false, "不支持的地图类型");
            return;
        }
        if (!CheckAppExistUtils.isAppAvailable(context, packageName)) {
            callback(listener, false, "未安装该地图应用");
            return;
        }
        // Pinning the package sends the intent only to that app, never to a chooser.
        intent.setPackage(packageName);
        // Needed when context is not an Activity, since starting an activity from an application
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any exception from startActivity, such as no matching activity, is reported as a
            // failure.
            context.startActivity(intent);
            callback(listener, true, "");
        } catch (Exception e) {
            callback(listener, false, "打开地图失败");
        }
    }

    /**
     * From the page's params: "latitude", "longitude" and "map_type" of the destination, with the
     * start at "startLatitude"/"startLongitude" (the map app's own position when left out).
     */
    public static void startNavigation(Context context, String params) {
        // Empty params do nothing, and no callback exists on this path.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            // map_type takes precedence, mapType is the fallback key, and when neither is present
            // the result is an empty string.
            String mapType = json.optString("map_type", json.optString("mapType"));
            if (TextUtils.isEmpty(mapType)) {
                // With no type given, MAP_TYPE_BAI_DU is chosen when its app is installed;
                // otherwise MAP_TYPE_GAO_DE is chosen without checking its app here.
                mapType = CheckAppExistUtils.isAppAvailable(context, BAI_DU_MAP_PACKAGE_NAME)
                        ? NavigateMapType.MAP_TYPE_BAI_DU : NavigateMapType.MAP_TYPE_GAO_DE;
            }
            // optDouble gives NaN for a missing key, and NaN start values drop the origin; the
            // listener is null, so the outcome isn't reported.
            startNavigation(context, json.optDouble("startLatitude", Double.NaN), json.optDouble("startLongitude", Double.NaN),
                    json.optDouble("latitude"), json.optDouble("longitude"), mapType, null);
        } catch (Exception e) {
            // Malformed JSON ends here with only a logged stack trace.
            e.printStackTrace();
        }
    }

    /**
     * A null listener is allowed.
     */
    private static void callback(IMapNavigationCallbackListener listener, boolean ok, String error) {
        if (listener != null) {
            listener.callback(ok, error);
        }
    }
}
