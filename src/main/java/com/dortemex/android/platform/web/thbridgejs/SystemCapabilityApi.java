/*
 * Exposes native device functions to a web page as JavascriptInterface methods, each taking the
 * raw bridge argument and a CompletionHandler. Every method first parses its argument with
 * JsApiUtils.parseObj under its own name. Most then validate fields and check for an activity
 * before doing the work. They reply through handler.complete with JSON built by
 * JsApiUtils.makeJson from a success flag, a message and optional data. Window changes, permission
 * requests and location fixes run inside mTHWebView.runOnMainThread or runOnUiThread, and
 * permission-gated calls reply only from the permission callback. Key-value storage passes keys
 * through getStorageKey, which puts page values under an "h5_" prefix in PreferenceUtil.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.util.ArrayMap;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationManagerCompat;

import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.util.CalendarReminderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.web.jsbridge.WebViewUtil;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.dialog.NavigateDialog;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;
import com.dortemex.android.platform.web.tts.TtsUtil;
import com.dortemex.android.platform.web.utils.MapNavigationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge object whose public methods a page calls by name. BaseApi supplies getActivity,
 * mTHWebView and mBridgeCallBackListener, which every reply and side effect here goes through.
 */
public class SystemCapabilityApi extends BaseApi{

    private boolean mHasFlagSecure;

    /**
     * Convenience path for callers that hold a THWebView: it is wrapped in a
     * ThWebViewBridgePageRuntime so both constructors reach the same base setup.
     */
    public SystemCapabilityApi(THWebView thWebView, IBridgeCallbackListener bridgeCallBackListener) {
        this(new ThWebViewBridgePageRuntime(thWebView), bridgeCallBackListener);
    }

    /**
     * Takes the page runtime directly and hands it and the listener to BaseApi unchanged.
     */
    public SystemCapabilityApi(IBridgePageRuntime pageRuntime, IBridgeCallbackListener bridgeCallBackListener) {
        super(pageRuntime, bridgeCallBackListener);
    }

    /**
     * Html页面：修改路由为关闭当前页面
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_close_page(Object object, final CompletionHandler<Object> handler) {
        // A missing back_data becomes an empty string, so the caller still receives a backData
        // extra.
        JSONObject jsonObject = JsApiUtils.parseObj("th_close_page", object, this).getObject();
        String data = jsonObject.optString("back_data","");
        // An activity is needed to set the result and finish, so without one the call fails before
        // anything else happens.
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // The result must be set before finish, because Android delivers to the opener the result
        // that is set at the time the activity finishes. The opener reads the page value under the
        // extra name "backData" with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("backData", data);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }

    /**
     * h5防录屏
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_handle_system_screen_record(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_handle_system_screen_record", object, this).getObject();
        // true clears protection and false adds it. The default is false, so a call without the
        // field turns protection on: {"enable":true} clears FLAG_SECURE, while {} adds it.
        boolean enable = jsonObject.optBoolean("enable", false);
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // 防屏幕录制
        getActivity().runOnUiThread(()->{
            if (enable) { //允许
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }

    /**
     * h5 查询屏幕录屏状态
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_get_system_screencap_state(Object object, final CompletionHandler<Object> handler) {
        // The argument is parsed, but no field of it is read.
        JsApiUtils.parseObj("th_get_system_screencap_state", object, this);
        Map<String, Object> map = new ArrayMap<>(1);
        // The reply carries is_captured as false on every call, whatever the screen state.
        map.put("is_captured", false);
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
    }

    /**
     * Html页面：网页截图
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_webpage_screenshot(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_webpage_screenshot", object, this).getObject();
        // The height is read as a double and truncated, so 48.7 becomes 48 before it is passed to
        // the capture.
        int ignoreBottomHeight = (int)jsonObject.optDouble("ignore_bottom_height",0);
        mTHWebView.runOnMainThread(()->{
            if (getActivity() == null){
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
                return;
            }
            List<String> permissions = new ArrayList<>();
            // Which permissions are requested depends on the API level. On 33 (TIRAMISU) and above
            // they are the three media-read permissions; below that they are external storage read
            // and write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The page gets its reply only from this callback, and success needs every requested
            // permission. The capture uses whatever web view mTHWebView.getWebViewIfPresent
            // returns.
            Permission.init(getActivity())
                    .permissions(permissions).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    // 图片截取
                    WebViewUtil.captureX5WebViewUnSharp(getActivity(), mTHWebView.getWebViewIfPresent(),ignoreBottomHeight,null);
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
                } else {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "截图失败，请打开读写手机存储权限", null));
                }
            });
        });
    }

    /**
     * Html页面：获取设备信息
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_get_device_information(Object object, final CompletionHandler<Object> handler) {
        // No field of the argument is read; all the data comes from the activity and the listener.
        JsApiUtils.parseObj("th_get_device_information", object, this);
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // The reply has five keys. If a put throws JSONException, the keys already written are
        // kept and the reply still reports success with that partial object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status_bar_height", ScreenUtils.getStatusHeight(getActivity()));
            jsonObject.put("screen_height", ScreenUtils.getScreenHeight(getActivity()));
            jsonObject.put("screen_width", ScreenUtils.getScreenWidth(getActivity()));
            jsonObject.put("connect_type",NetworkUtil.getNetInfo(getActivity()));
            // The device id comes from the app info that the listener supplies, not from the
            // activity.
            jsonObject.put("device_id",mBridgeCallBackListener.getAppInfo().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", jsonObject));
    }

    /**
     * Html页面：获取单一系统权限状态
     * @param object
     * @param handler
     * @throws JSONException
     */
    @JavascriptInterface
    public void th_get_system_permission_state(Object object, final CompletionHandler<Object> handler) throws JSONException {
        JSONObject jsonObject = JsApiUtils.parseObj("th_get_system_permission_state", object, this).getObject();
        String type = jsonObject.optString("type", "");
        // This keeps the switch below on a non-null string, since a switch on a null String throws
        // NullPointerException.
        if (type == null){
            type = "";
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        Map<String, Object> map = new ArrayMap<>(1);
        // Matching is exact and case-sensitive. Only camera, location, photo and push are answered
        // with a state; any other value, including the empty default, fails.
        switch (type) {
            // The camera state is the hasPermissions result over the camera permission plus the
            // storage or media permissions for the running API level.
            case "camera":
                boolean hasCameraPermission = false;
                boolean hasStorgePermission = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    hasCameraPermission = PermissionUtil.with(getActivity()).hasPermissions(getActivity(), Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    hasCameraPermission = PermissionUtil.with(getActivity()).hasPermissions(getActivity(), Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                map.put("state", hasCameraPermission);
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
                break;
            // The location state asks hasPermissions about coarse and fine location together.
            case "location":
                boolean hasLocationPermission = PermissionUtil.with(getActivity()).hasPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                map.put("state", hasLocationPermission);
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
                break;
            // The photo state checks only READ_MEDIA_IMAGES on API 33 and above, and read and
            // write external storage below that.
            case "photo":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    hasStorgePermission = PermissionUtil.with(getActivity()).hasPermissions(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                } else {
                    hasStorgePermission = PermissionUtil.with(getActivity()).hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                map.put("state", hasStorgePermission);
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
                break;
            // Push is judged by the app's notification setting through isNotificationEnabled, not
            // by a runtime permission check.
            case "push":
                boolean hasPushPermission = isNotificationEnabled(getActivity());
                map.put("state", hasPushPermission);
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
                break;
            // A failure reply in this branch still shows that the bridge call itself arrived; only
            // the type is unsupported.
            default:
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "该权限状态获取暂不支持，请联系开发者", null));
                break;
        }
    }

    /**
     * 检查当前应用的推送权限
     *
     * @param context
     * @return 有返回true 没有返回false
     */
    private boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat reports false when the user has blocked notifications for this
        // app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Html页面：存储键值对
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_set_storage_for_key(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_set_storage_for_key", object, this).getObject();
        String key = jsonObject.optString("key", "");
        String value = jsonObject.optString("value", "");
        // The key is trimmed and prefixed, and the value is trimmed, so {"key":" token ","value":"
        // a b "} stores "a b" under "h5_token".
        String realKey = getStorageKey(key);
        String realValue = getTrimStr(value);
        // Validation runs before the activity check, so a bad key or value gets the validation
        // message even when no activity is present.
        if (CheckNull.checkNull(realKey) || CheckNull.checkNull(realValue)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "键或者至都不能为空", null));
            return;
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        PreferenceUtil.setString(getActivity(), realKey, realValue);
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }

    /**
     * Removal writes an empty string under the prefixed key. Because th_get_storage_for_key also
     * defaults to "", the page sees a removed key and a never-set key the same way.
     */
    @JavascriptInterface
    public void th_remove_storage_for_key(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_remove_storage_for_key", object, this).getObject();
        String key = jsonObject.optString("key", "");
        String realKey = getStorageKey(key);
        if (CheckNull.checkNull(realKey)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "key不能为空", null));
            return;
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        PreferenceUtil.setString(getActivity(), realKey, "");
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }

    /**
     * Html页面：通过key获取value
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_get_storage_for_key(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_get_storage_for_key", object, this).getObject();
        String key = jsonObject.optString("key", "");
        // The same prefixing as in the set path is used so lookups match: key "token" reads
        // "h5_token".
        String realKey = getStorageKey(key);
        if (CheckNull.checkNull(realKey)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "key不能为空", null));
            return;
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // A missing key is not a failure: it comes back as an empty value with success true.
        String value = PreferenceUtil.getInstance(getActivity()).getString(realKey, "");
        Map<String, Object> map = new ArrayMap<>(1);
        map.put("value", value);
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
    }

    /**
     * Html页面：跳转系统设置开启权限
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_open_system_setting(Object object, final CompletionHandler<Object> handler) {
        // No field of the argument is read.
        JsApiUtils.parseObj("th_open_system_setting", object, this);
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        Intent intent = new Intent();
        // This action string is Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The Uri built as
        // "package:" followed by this app's package name picks this app's detail page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        // An Activity context is used, so the intent needs no FLAG_ACTIVITY_NEW_TASK. Success is
        // reported once startActivity returns, not when the user comes back.
        getActivity().startActivity(intent);
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }

    /**
     * Html页面：添加系统日历提醒
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_set_system_calendar_remind(Object object, final CompletionHandler<Object> handler) {
        // Parsing also runs inside the main-thread task, so a parse exception is caught by the
        // catch below and reported as a failure.
        mTHWebView.runOnMainThread(()->{
            try {
                JSONObject jsonObject = JsApiUtils.parseObj("th_set_system_calendar_remind", object, this).getObject();
                String theme = jsonObject.optString("theme", "");
                // The timestamps are compared with System.currentTimeMillis, so they are
                // milliseconds since the epoch. 0 is the fallback when a field is missing.
                long startTimestamp = jsonObject.optLong("start_timestamp", 0);
                long endTimestamp = jsonObject.optLong("end_timestamp", 0);
                // Zero stands for a missing timestamp because optLong falls back to 0.
                if (CheckNull.checkNull(theme) || startTimestamp == 0 || endTimestamp == 0) {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "主题、开始时间戳、结束时间不能为空", null));
                    return;
                }
                // The checks run in this order: missing fields, then a start in the past, then a
                // start after the end. A start one second ago fails here, and equal start and end
                // times pass.
                if (startTimestamp < System.currentTimeMillis()) {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "开始时间不能早于今天", null));
                    return;
                }
                if (startTimestamp > endTimestamp) {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "开始时间不能大于结束时间", null));
                    return;
                }
                if (getActivity() == null){
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
                    return;
                }
                // Both calendar permissions must be granted before the event is written.
                String[] permission = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                Permission.init(getActivity()).permissions(permission).request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        // The reply does not depend on any result from addCalendarEvent. The theme
                        // and the two timestamps go in unchanged, with an empty string as the
                        // third argument.
                        CalendarReminderUtils.addCalendarEvent(getActivity(), theme, "", startTimestamp, endTimestamp, 5);
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
                    } else {
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "添加日历事件失败,无法获取权限", null));
                    }
                });
            } catch (Exception e) {
                // Any exception in parsing or in setting up the request gets the same message as a
                // permission denial.
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "添加日历事件失败,无法获取权限", null));
                e.printStackTrace();
            }
        });
    }

    /**
     * Html页面：设置设备朝向：竖屏/横屏
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_set_device_orientation(Object object, final CompletionHandler<Object> handler) {
        mTHWebView.runOnMainThread(()->{
            try {
                JSONObject jsonObject = JsApiUtils.parseObj("th_set_device_orientation", object, this).getObject();
                // optString without a fallback yields "" for a missing field, which checkNull is
                // then given.
                String orientation = jsonObject.optString("orientation");
                if (CheckNull.checkNull(orientation)) {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "设备朝向不能为空", null));
                    return;
                }
                if (getActivity() == null){
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
                    return;
                }
                // Matching is case-sensitive, so "Portrait" falls to the default failure.
                switch (orientation) {
                    case "portrait":
                        // In portrait mode the fullscreen flags are switched first and the
                        // orientation is locked afterwards.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
                        break;
                    case "landscape":
                        // Landscape reverses the portrait steps: it locks the orientation first,
                        // then drops FORCE_NOT_FULLSCREEN and adds FULLSCREEN, so the two modes
                        // toggle the same pair of flags.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
                        break;
                    default:
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "设备朝向必须传入有效值", null));
                }
            } catch (Exception e) {
                // Any exception here, including one from parsing, produces a generic failure
                // reply.
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "失败", null));
                e.printStackTrace();
            }
        });
    }

    /**
     * Html页面：定位
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_get_location(Object object, final CompletionHandler<Object> handler) {
        // The argument is parsed before the activity check; the object that getObject returns
        // further down is not used.
        JSParam jsParam = JsApiUtils.parseObj("th_get_location", object, this);
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        jsParam.getObject();
        mTHWebView.runOnMainThread(()->{
            // Both location permissions must be granted before a fix is requested.
            String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            Permission.init(getActivity()).permissions(permission).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    try {
                        // The one-shot client reports through this listener, and the page reply
                        // comes from the listener, not from getLocation.
                        LocationModel locationModel = LocationModel.getOneShotClient(getActivity(), new LocationModel.LocationFinishListener() {
                            @Override
                            public void onLocationOK(String country, String province, String city, String latitude, String longitude) {
                                // Latitude and longitude are forwarded as the strings the listener
                                // received. The address is read from the static
                                // LocationModel.AddStr, not from the callback arguments, and
                                // country, province and city are not used.
                                Map<String, Object> map = new ArrayMap<>(3);
                                map.put("latitude", latitude);
                                map.put("longitude", longitude);
                                map.put("address", LocationModel.AddStr);
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", map));
                            }

                            @Override
                            public void onLocationError() {
                                // A location error uses the same message as a denied permission,
                                // so the page cannot tell the two apart.
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                            }
                        });
                        locationModel.getLocation();
                    } catch (Exception e) {
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                        e.printStackTrace();
                    }
                } else {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                }
            });
        });
    }

    /**
     * Html页面：跳转地图导航
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_map_navigation(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_map_navigation", object, this).getObject();
        // has checks only that the keys are present. A value that optDouble cannot convert becomes
        // NaN in the lines below rather than failing here.
        boolean hasParams = jsonObject.has("latitude") && jsonObject.has("longitude") && jsonObject.has("map_type");
        if (!hasParams) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "必传参数不能为空", null));
            return;
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        double endLat = jsonObject.optDouble("latitude");
        double endLng = jsonObject.optDouble("longitude");
        String type = jsonObject.optString("map_type");
        // "all" shows NavigateDialog so the user can choose an app; any other map_type goes
        // straight to goMapNavigation. The comparison is case-sensitive.
        if (type.equals("all")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NavigateDialog dialog = NavigateDialog.newInstance();
                    dialog.setData(getActivity(), false,
                            new NavigateDialog.IDispatchTwoResultCallback<Boolean, String>() {
                                @Override
                                public void callback(Boolean aBoolean, String s) {
                                    // The Boolean from the dialog is ignored; the choice is
                                    // carried by the string alone.
                                    switch (s) {
                                        case "cancel":
                                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "取消地图导航", null));
                                            break;
                                        case "baidu":
                                        case "gaode":
                                            // The chosen key, "baidu" or "gaode", takes the place
                                            // of "all" as the map type.
                                            goMapNavigation(handler, endLat, endLng, s);
                                            break;
                                    }
                                }
                            });
                    dialog.show();
                }
            });
        } else {
            goMapNavigation(handler, endLat, endLng, type);
        }
    }

    /**
     * Requests location permission, fixes the current position once and starts navigation from
     * there to the given destination. The page reply comes from the navigation callback, or from
     * one of the failure branches.
     */
    private void goMapNavigation(CompletionHandler<Object> handler, double latitude, double longitude, String mapType) {
        mTHWebView.runOnMainThread(()->{
            String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            Permission.init(getActivity()).permissions(permission).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    try {
                        LocationModel locationModel = LocationModel.getOneShotClient(getActivity(), new LocationModel.LocationFinishListener() {
                            @Override
                            public void onLocationOK(String country, String province, String city, String latitude1, String longitude1) {
                                try {
                                    // The current position is the start and the captured latitude
                                    // and longitude are the destination. parseDouble throws on
                                    // null or non-numeric text, and the catch below handles that.
                                    MapNavigationUtil.startNavigation(getActivity(),
                                            Double.parseDouble(latitude1),
                                            Double.parseDouble(longitude1),
                                            latitude,
                                            longitude, mapType, new MapNavigationUtil.IMapNavigationCallbackListener() {
                                                @Override
                                                public void callback(boolean isOk, String error) {
                                                    // The message is empty on success; on failure it
                                                    // carries the text the navigation utility reported.
                                                    String msg = "";
                                                    if (!isOk) {
                                                        msg = error;
                                                    }
                                                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, isOk, msg, null));
                                                }
                                            });
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    // The navigation callback above gives the reply. If
                                    // startNavigation throws, for example because the reported
                                    // coordinates cannot be parsed, the call fails here.
                                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
                                }
                            }

                            @Override
                            public void onLocationError() {
                                // As in th_get_location, a location error and a denied permission
                                // share one message.
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                            }
                        });
                        locationModel.getLocation();
                    } catch (Exception e) {
                        // An exception while creating the client or starting the fix is reported
                        // with the same location message.
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                        e.printStackTrace();
                    }
                } else {
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "定位失败,无法获取权限", null));
                }
            });
        });
    }

    /**
     * Html页面：语音播报
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_play_voice_for_text(Object object, final CompletionHandler<Object> handler) {
        JSONObject jsonObject = JsApiUtils.parseObj("th_play_voice_for_text", object, this).getObject();
        String text = jsonObject.optString("text", "");
        // The trimmed text is what gets spoken and what is checked for emptiness.
        String realText = getTrimStr(text);
        if (CheckNull.checkNull(realText)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请传入需要语音播报的文字", null));
            return;
        }
        if (getActivity() == null){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
            return;
        }
        // Success is reported once mergeVoice returns, without waiting for speech to end.
        TtsUtil.getInstance(getActivity()).mergeVoice(realText);
        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
    }


    /**
     * Html页面：路由跳转
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_open_page_for_url(Object object, final CompletionHandler<Object> handler) {
        // Parsing runs on the calling thread, and the parsed object is captured for the
        // main-thread task that follows.
        JSONObject jsonObject = JsApiUtils.parseObj("th_open_page_for_url", object, this).getObject();
        mTHWebView.runOnMainThread(()->{
            String url = jsonObject.optString("url", "");
            boolean closePage = jsonObject.optBoolean("close_page", false);
            if (CheckNull.checkNull(url)) {
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请传入跳转路由", null));
                return;
            }
            if (mBridgeCallBackListener != null) {
                // The handler is passed to openPageForUrl, and this method sends no success reply
                // of its own, so on success any reply comes from the listener.
                mBridgeCallBackListener.openPageForUrl(url, handler);
            }
            // This check runs after the page has already been asked to open, so the new page is
            // launched first even when this failure reply follows.
            if (getActivity() == null){
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "调用出错,请联系开发人员", null));
                return;
            }
            // With close_page true, the current activity is finished after the new page was
            // requested.
            if (closePage) {
                getActivity().finish();
            }
        });
    }


    /**
     * Js设置Native的返回处理
     * @param object
     * @param handler
     */
    @JavascriptInterface
    public void th_set_native_back_listener(Object object, final CompletionHandler<Object> handler) {
        // The argument is parsed only; no field of it is used.
        JsApiUtils.parseObj("th_set_native_back_listener", object, this).getObject();
        mTHWebView.runOnMainThread(()->{
            // The handler is kept by the back listener and completed when that listener runs the
            // lambda. Registration itself sends no reply to the page.
            mBridgeCallBackListener.setNativeBackListener(() -> {
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
            });
        });

    }

    /**
     * Trims the key and adds the "h5_" prefix, so "  user " becomes "h5_user". A key for which
     * checkNotNull is false is returned without the prefix, and the callers' checkNull test still
     * rejects it.
     */
    private String getStorageKey(String key) {
        String realKey = getTrimStr(key);
        if (CheckNull.checkNotNull(realKey)) {
            realKey = "h5_" + realKey;
        }
        return realKey;
    }

    /**
     * A null value passes through as null; anything else is trimmed at both ends.
     */
    private String getTrimStr(String value) {
        if (null == value) {
            return null;
        }
        return value.trim();
    }
}
