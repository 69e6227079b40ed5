/*
 * Exposes location, place search, geocoding, route navigation and package download to React Native
 * JavaScript, and runs background uploads of the device position. The two background-record
 * methods copy their arguments into static fields and start a static Timer. Each tick reads the
 * last position held by the MapUtil singleton, builds a bearer token from the JSON stored under
 * USER_TOKEN in the "tms" preferences, and posts a JSON body through OkHttp without waiting for
 * the reply. The search, geocode and navigation methods settle their Promise from an SDK callback,
 * while the position getters read MapUtil directly.
 */
package com.talvivia.rnmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import cn.velratix.reactnativebaidumap.utils.MapUtil;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.talvivia.GuideActivity;
import tuhu.cn.futter_module.models.BNav;
import com.talvivia.MainApplication;
import com.talvivia.utils.SystemUtil;
import com.talvivia.utils.UpdateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MapUtilModule extends ReactContextBaseJavaModule {

    public static final String TAG = "BaiduMap";
    private Context mContext;

    /**
     * Application context captured by the two background-record methods; both upload routines
     * return early while it is null, so nothing is sent before one of those methods has run.
     */
    private static Context _context;

    /**
     * Task-upload parameters set by qplRecordLocBg and read again on every tick of _qplTimer; one
     * request is sent per entry of qplTaskIds.
     */
    private static ReadableArray qplTaskIds;
    private static String qplUrl;
    private static String qplDriverId;
    private static String qplDriverName;
    private static String qplEvent;

    /**
     * Rescue-upload parameters set by rescueRecordLocBg; a tick is skipped while any of them is
     * null.
     */
    private static String rescueTechnicianId;
    private static String rescueTechnicianPhone;
    private static String rescueUrl;

    /**
     * _timer drives uploadRescueLocation and _qplTimer drives uploadLocations; null means not
     * running, which the start methods check so that each timer exists at most once until
     * cancelled.
     */
    private static Timer _timer;
    private static Timer _qplTimer;

    Activity currentActivity;

    private String moduleName = "MapUtilModule";


    /**
     * Start and end of the last route requested by startNavi; the route-planning handler reads
     * sNode from this field when it builds the intent for GuideActivity.
     */
    BNRoutePlanNode sNode;
    BNRoutePlanNode eNode;

    /**
     * 开始上传定时
     */
    public static void startUploadTimer(int time) {
        // Runs uploadRescueLocation at once and then every time seconds, e.g. time 30 gives a
        // period of 30000 ms; Timer.schedule throws for a period of zero or less, so time must be
        // positive. While _timer exists the call does nothing and the first period stays in force.
        Log.i(TAG, "startUploadTimer");
        if (_timer == null) {

            _timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    uploadRescueLocation();
                }
            };
            _timer.schedule(timerTask, 0, time * 1000);
        }
    }

    public static void startQqlUploadTimer() {
        // Same pattern as startUploadTimer, but with a fixed period of one minute (60000 ms) and
        // uploadLocations as the task.
        Log.i(TAG, "startQplUploadTimer");
        if (_qplTimer == null) {

            _qplTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    uploadLocations();
                }
            };
            _qplTimer.schedule(timerTask, 0, 1 * 60 * 1000);
        }
    }

    /**
     * 停止上传轨迹定时
     */
    public static void cancelUploadTimer() {
        // Stops both upload timers; the fields are set to null because a cancelled Timer cannot
        // schedule again, and a null field lets the next start method create a fresh one.
        Log.i(TAG, "cancelUploadTimer");

        if (_timer != null) {

            _timer.cancel();
            _timer = null;
        }

        if (_qplTimer != null) {
            _qplTimer.cancel();
            _qplTimer = null;
        }
    }

    public static void uploadLocations() {
        try {
            // Returns quietly until qplRecordLocBg has set the task list and the context.
            if (qplTaskIds == null || _context == null) {
                return;
            }

            Log.i(TAG, "uploadLocations: " + qplTaskIds);

            // The position is whatever MapUtil last recorded, turned into text by string
            // concatenation; no new fix is requested here.
            String lon = "" + MapUtil.getInstance().getCurrentLon();
            String lat = "" + MapUtil.getInstance().getCurrentLat();
            SharedPreferences sp = _context.getSharedPreferences("tms", Context.MODE_PRIVATE);
            String USER_TOKEN = sp.getString("USER_TOKEN", "");

            // USER_TOKEN must hold JSON with an accessToken field. With the empty default or a
            // missing key, JSONObject throws, the outer catch logs it, and this tick sends
            // nothing.
            JSONObject json = new JSONObject(USER_TOKEN);
            String Authorization = "Bearer " + json.getString("accessToken");

            // Each task id gets its own client and request carrying the same driver, event and
            // position. All requests are enqueued without waiting, so they may complete in any
            // order.
            for (int i = 0; i < qplTaskIds.size(); i++) {
                String taskId = qplTaskIds.getString(i);
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("apiVersion", "1.0");
                jsonData.addProperty("channel", "pieApi");

                JsonObject jsonPostData = new JsonObject();
                jsonPostData.addProperty("taskId", taskId);
                jsonPostData.addProperty("driverId", qplDriverId);
                jsonPostData.addProperty("oprUser", qplDriverName);
                jsonPostData.addProperty("status", qplEvent);
                jsonPostData.addProperty("lat", lat);
                jsonPostData.addProperty("lng", lon);

                jsonData.add("postData", jsonPostData);
                RequestBody body = RequestBody.create(mediaType, jsonData.toString());
                Request request = new Request.Builder()
                        .header("authorization", Authorization)
                        .url(qplUrl)
                        .post(body)
                        .build();

                okhttp3.Call call = client.newCall(request);
                // The callbacks run on OkHttp background threads and only log; a failed upload is
                // not retried, and the next tick sends a new position instead.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Log.i(TAG, "qplRecordLocBg call", e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        Log.i(TAG, "qplRecordLocBg call res" + response.body().string());
                    }
                });

            }

        } catch (Exception e) {
            Log.e(TAG, "qplRecordLocBg", e);

        }
    }

    /**
     * 定时上传轨迹服务
     */
    public static void uploadRescueLocation() {


        try {
            // The three rescue fields and the context must all be set, otherwise this tick does
            // nothing.
            if (rescueTechnicianId == null || rescueTechnicianPhone == null || rescueUrl == null || _context == null) {
                return;
            }

            Log.i(TAG, "uploadRescueLocation: " + rescueTechnicianId);

            String lon = "" + MapUtil.getInstance().getCurrentLon();
            String lat = "" + MapUtil.getInstance().getCurrentLat();
            String addr = "" + MapUtil.getInstance().getCurrentAddrStr();
            String province = "" + MapUtil.getInstance().getProvince();
            String city = "" + MapUtil.getInstance().getCity();
            SharedPreferences sp = _context.getSharedPreferences("tms", Context.MODE_PRIVATE);
            String USER_TOKEN = sp.getString("USER_TOKEN", "");

            // accessToken is required and its absence ends the tick in the catch below;
            // tmsUserType falls back to merchant when the stored JSON lacks it.
            JSONObject json = new JSONObject(USER_TOKEN);
            String Authorization = "Bearer " + json.getString("accessToken");
            String tmsUserType = json.optString("tmsUserType", "merchant");

            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            JsonObject jsonData = new JsonObject();
            // RequestTime is the text form of Date.toString, not a numeric timestamp.
            jsonData.addProperty("RequestTime", new Date().toString());
            jsonData.addProperty("AppVersion", SystemUtil.getVerName(_context));
            jsonData.addProperty("channel", "pieApi");

            JsonObject jsonPostData = new JsonObject();
            jsonPostData.addProperty("lastPositionProvinceName", province);
            jsonPostData.addProperty("lastPositionCityName", city);
            jsonPostData.addProperty("lastPositionAddress", addr);
            jsonPostData.addProperty("lastPositionLatitude", lat);
            jsonPostData.addProperty("lastPositionLongitude", lon);
            jsonPostData.addProperty("technicianId", rescueTechnicianId);
            jsonPostData.addProperty("technicianPhone", rescueTechnicianPhone);
            jsonPostData.addProperty("technicianType", tmsUserType);

            jsonData.add("postData", jsonPostData);
            RequestBody body = RequestBody.create(mediaType, jsonData.toString());
            Request request = new Request.Builder()
                    .header("authorization", Authorization)
                    .url(rescueUrl)
                    .post(body)
                    .build();

            okhttp3.Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.i(TAG, "uploadRescueLocation call", e);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    Log.i(TAG, "uploadRescueLocation call res" + response.body().string());
                }
            });


        } catch (Exception e) {
            Log.e(TAG, "uploadRescueLocation", e);

        }
    }


    /**
     * The context is kept for the permission checks in checkGeoAuthStatus.
     */
    public MapUtilModule(ReactApplicationContext context) {
        super(context);

        this.mContext = context;

    }

    @Override
    public String getName() {
        // JavaScript reaches this module under the name MapUtilModule.
        return moduleName;
    }

    /**
     * 上传任务轨迹服务
     */
    @ReactMethod
    public void qplRecordLocBg(String qplUrl, String qplDriverId, String qplDriverName, ReadableArray qplTaskIds, String qplEvent) {

        // These assignments write static fields shared by every instance and read by the running
        // timer. When the timer is already running it is not restarted, so new values take effect
        // on its next tick.
        this.qplUrl = qplUrl;
        this.qplDriverId = qplDriverId;
        this.qplDriverName = qplDriverName;
        this.qplTaskIds = qplTaskIds;
        this.qplEvent = qplEvent;
        this._context = getReactApplicationContext();


        startQqlUploadTimer();
    }

    /**
     * 下载安卓安装包
     *
     * @param downloadUrl
     */
    @ReactMethod
    public void downloadAPK(String downloadUrl) {
        // Hands the download to UpdateUtil together with the activity currently in front.
        currentActivity = getCurrentActivity();
        UpdateUtil.getInstance().downLoadApk(currentActivity, downloadUrl, 1);
    }

    /**
     * 定时上传轨迹服务
     */
    @ReactMethod
    public void rescueRecordLocBg(String rescueUrl, String rescueTechnicianId, String rescueTechnicianPhone, int time) {
        // Stores into the static rescue fields and starts the rescue timer with a period of time
        // seconds; a later call updates the fields but keeps the period chosen by the first call.
        this.rescueUrl = rescueUrl;
        this.rescueTechnicianId = rescueTechnicianId;
        this.rescueTechnicianPhone = rescueTechnicianPhone;
        this._context = getReactApplicationContext();


        startUploadTimer(time);

    }

    /**
     * 地点输入提示检索
     */
    @ReactMethod
    public void getSuggestion(String kw, Promise promise) {

        try {

            // A new SuggestionSearch is made for each call and destroyed in its own callback after
            // the promise resolves, so concurrent calls never share a listener.
            SuggestionSearch mSuggestionSearch = SuggestionSearch.newInstance();

            OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
                @Override
                public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                    List<SuggestionResult.SuggestionInfo> infoList = suggestionResult.getAllSuggestions();


                    WritableArray array = Arguments.createArray();

                    // A null suggestion list resolves an empty array instead of rejecting; each
                    // suggestion becomes a map with city, dist, uid and key.
                    if (infoList != null) {

                        for (SuggestionResult.SuggestionInfo info : infoList) {
                            WritableMap map = Arguments.createMap();
                            map.putString("city", info.getCity());
                            map.putString("dist", info.getDistrict());
                            map.putString("uid", info.getUid());
                            map.putString("key", info.getKey());
                            array.pushMap(map);
                        }
                    }

                    promise.resolve(array);

                    mSuggestionSearch.destroy();
                }
            };


            mSuggestionSearch.setOnGetSuggestionResultListener(listener);
            // The city option is a fixed string, so only the keyword comes from the caller.
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).city("中国").keyword(kw));
        } catch (Exception e) {

            promise.resolve(new ArrayList());
        }
    }

    @ReactMethod
    public void getGeoCode(String addr, String city, Promise promise) {


        try {

            // 创建地理编码检索实例
            GeoCoder mCoder = GeoCoder.newInstance();

            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener()
            {
                @Override
                // 反地理编码查询结果回调函数
                public void onGetReverseGeoCodeResult ( ReverseGeoCodeResult result ){
                }

                /**
                 * 地理编码查询结果回调函数
                 * @param result 地理编码查询结果
                 */
                @Override
                public void onGetGeoCodeResult ( GeoCodeResult result ){
                    // A missing result or location resolves null. SDK error codes in the next
                    // branch also resolve null, so geocoding never rejects.
                    if (result == null || result.getLocation() == null) {
                        promise.resolve(null);
                        mCoder.destroy();
                        return;
                    }

                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 经纬度
                        WritableMap map = Arguments.createMap();
                        // Output is {lat, lng} as numbers, unlike getGEO, which returns
                        // coordinates as strings.
                        map.putDouble("lat", result.getLocation().latitude);
                        map.putDouble("lng", result.getLocation().longitude);
                        promise.resolve(map);
                    } else {
                        promise.resolve(null);
                    }
                    mCoder.destroy();
                }
            };


            mCoder.setOnGetGeoCodeResultListener(listener);

            /**
             * 发起地理编码检索
             * 参数:
             * geoCodeOption - 地理编码查询参数。传入地理编码查询参数对象
             */
            mCoder.geocode(new GeoCodeOption()
                    // 城市
                    .city(city)
                    // 地址
                    .address(addr));
        } catch (Exception e) {

            // A failure while starting the search also resolves null.
            promise.resolve(null);
        }
    }

    //reqUrl为可选参数，与taskId、technicianId一起传给导航页面
    @ReactMethod
    public void startNavi(ReadableMap params, Promise promise) {
        // Resolves true only after route planning succeeds, just before GuideActivity starts.
        // Planning failure, missing or bad lon/lat, or a navigator that is not initialised rejects
        // the promise. With no current activity, nothing is started and the promise is not
        // settled.
        try {

            currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                String reqUrl = "";
                int taskId = 0;
                int technicianId = 0;
                // The optional extras are read in their own try, so a wrong type only logs and
                // leaves the defaults of empty string and 0. The required lon and lat below throw
                // into the outer catch instead.
                try {
                    if (params.hasKey("reqUrl")) {
                        reqUrl = params.getString("reqUrl");
                    }
                    if (params.hasKey("taskId")) {
                        taskId = params.getInt("taskId");
                    }
                    if (params.hasKey("technicianId")) {
                        technicianId = params.getInt("technicianId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The start point is the last position known to MapUtil, not a fresh fix.
                sNode = new BNRoutePlanNode.Builder()
                        .longitude(MapUtil.getInstance().getCurrentLon())
                        .latitude(MapUtil.getInstance().getCurrentLat())
                        .build();

                // lon and lat arrive as strings and are parsed, e.g. "121.5" becomes 121.5; a
                // missing or non-numeric value throws.
                eNode = new BNRoutePlanNode.Builder()
                        .longitude(Double.parseDouble(params.getString("lon")))
                        .latitude(Double.parseDouble(params.getString("lat")))
                        .build();


                List<BNRoutePlanNode> list = new ArrayList<>();
                list.add(sNode);
                list.add(eNode);

                // Final copies so that the anonymous Handler can capture them.
                final String naviReqUrl = reqUrl;
                final int naviTaskId = taskId;
                final int naviTechnicianId = technicianId;

                // 检查百度导航是否已初始化成功
                boolean navInit = BNav.getInstance().isHasInitSuccess();
                // Route planning is attempted only after BNav reports successful initialisation;
                // otherwise the thrown exception is caught below and turns into a rejection.
                if (navInit) {//如果初始化成功则直接启动导航
                    BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(
                            // 传入算路点
                            list,
                            // 算路偏好
                            1,
                            null,
                            new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        // This code is only logged; the promise stays pending
                                        // until one of the codes below arrives.
                                        case 1000: {
                                            Log.i(TAG, "算路开始");
                                        }
                                        break;
                                        // This code ends the call with a rejection and no
                                        // navigation screen.
                                        case 1003: {
                                            Log.i(TAG, "算路失败");
                                            promise.reject("导航错误", "算路失败");
                                        }
                                        break;
                                        case 8000: {
                                            Log.i(TAG, "算路成功准备进入导航");
                                            // The start node is passed to GuideActivity as a
                                            // Parcelable under routePlanNode.
                                            Intent intent = new Intent(currentActivity, GuideActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("routePlanNode", sNode);
                                            intent.putExtras(bundle);


                                            // taskId and technicianId are forwarded only when
                                            // reqUrl is non-empty, so a task id sent without a URL
                                            // is dropped.
                                            if (!TextUtils.isEmpty(naviReqUrl)) {
                                                intent.putExtra("reqUrl", naviReqUrl);
                                                intent.putExtra("taskId", naviTaskId);
                                                intent.putExtra("technicianId", naviTechnicianId);
                                            }

                                            // The promise resolves before the activity is started,
                                            // so JavaScript continues while GuideActivity opens.
                                            promise.resolve(true);

                                            currentActivity.startActivity(intent);

                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                }
                            });
                } else {
                    throw new Exception("百度导航初始化失败");
                }

            }

        } catch (Exception e) {

            promise.reject("导航错误", e);
        }


    }


    @ReactMethod
    /**
     * 检查定位服务与定位权限，均可用时返回 "enabled"，否则返回 "denied"
     */
    private void checkGeoAuthStatus(Promise promise) {
        // Gives enabled only when the GPS or network provider is on and fine or coarse location
        // permission is granted; e.g. GPS on but both permissions refused gives denied.
        LocationManager manager = (LocationManager) this.getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            Log.i(TAG, "locationManager status: true");
        } else {
            Log.i(TAG, "locationManager status: false");
        }

        boolean geoAuthStatus = false;

        // The condition is true only when both permissions are missing, so holding either one
        // alone counts as granted.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "no location permission");
            geoAuthStatus = false;
        } else {
            geoAuthStatus = true;
        }

        geoAuthStatus = (gps || network) && geoAuthStatus;

        /**
         * 调用 promise.resolve() 方法，将结果返回给 JS 端
         */
        if (geoAuthStatus) {
            promise.resolve("enabled");
        } else {
            promise.resolve("denied");

        }
    }

    @ReactMethod
    /**
     * 单次获取定位功能
     */
    private void singleGEO(Promise promise) {
        // 如果等待被中断，默认使用上海的经纬度
        MainApplication mainApplication = (MainApplication) this.getReactApplicationContext().getApplicationContext();

        // Asks the location service for a fix, then sleeps five seconds on a new thread instead of
        // waiting for a callback, and reports whatever MapUtil holds by then; a fix that arrives
        // later is not reflected.
        mainApplication.locationService.requestLoc();

        new Thread(new Runnable() {

            @Override
            public void run() {
                //延迟5s，等待定位数据收集完成
                try {
                    Thread.sleep(5000);

                    WritableMap geoInfoMap = Arguments.createMap();
                    // Numeric values are turned into strings by concatenation; city, province,
                    // addr, coorType and time are passed through as MapUtil returns them.
                    geoInfoMap.putString("lon", "" + MapUtil.getInstance().getCurrentLon());
                    geoInfoMap.putString("lat", "" + MapUtil.getInstance().getCurrentLat());
                    geoInfoMap.putString("city", MapUtil.getInstance().getCity());
                    geoInfoMap.putString("province", MapUtil.getInstance().getProvince());
                    geoInfoMap.putString("addr", MapUtil.getInstance().getCurrentAddrStr());
                    geoInfoMap.putString("direction", "" + MapUtil.getInstance().getCurrentDirection());
                    geoInfoMap.putString("coorType", MapUtil.getInstance().getCurrentCoorType());
                    geoInfoMap.putString("time", MapUtil.getInstance().getCurrentTime());
                    geoInfoMap.putString("speed", "" + MapUtil.getInstance().getCurrentSpeed());
                    geoInfoMap.putString("radius", "" + MapUtil.getInstance().getCurrentRadius());
                    geoInfoMap.putString("height", "" + MapUtil.getInstance().getCurrentAltitude());
                    promise.resolve(geoInfoMap);
                } catch (InterruptedException e) {
                    // Only an interrupted sleep leads here, and the fallback map carries just lon
                    // and lat, without the other keys.
                    e.printStackTrace();
                    WritableMap geoInfoMap = Arguments.createMap();
                    geoInfoMap.putString("lon", "121.479965");
                    geoInfoMap.putString("lat", "31.232965");
                    promise.resolve(geoInfoMap);
                }


            }
        }).start();
    }


    @ReactMethod
    /**
     * 获取当前定位信息
     */
    private void getGEO(Promise promise) {
        // 如果报错，默认使用上海的经纬度
        try {
            // Reads the cached MapUtil values without requesting a fix, so it returns at once with
            // the same keys as singleGEO, possibly for an older position.
            WritableMap geoInfoMap = Arguments.createMap();
            geoInfoMap.putString("lon", "" + MapUtil.getInstance().getCurrentLon());
            geoInfoMap.putString("lat", "" + MapUtil.getInstance().getCurrentLat());
            geoInfoMap.putString("city", MapUtil.getInstance().getCity());
            geoInfoMap.putString("province", MapUtil.getInstance().getProvince());
            geoInfoMap.putString("addr", MapUtil.getInstance().getCurrentAddrStr());
            geoInfoMap.putString("direction", "" + MapUtil.getInstance().getCurrentDirection());
            geoInfoMap.putString("coorType", MapUtil.getInstance().getCurrentCoorType());
            geoInfoMap.putString("time", MapUtil.getInstance().getCurrentTime());
            geoInfoMap.putString("speed", "" + MapUtil.getInstance().getCurrentSpeed());
            geoInfoMap.putString("radius", "" + MapUtil.getInstance().getCurrentRadius());
            geoInfoMap.putString("height", "" + MapUtil.getInstance().getCurrentAltitude());

            promise.resolve(geoInfoMap);
        } catch (Exception e) {
            // Any exception while reading gives the two-key fallback, with the same coordinates
            // that singleGEO uses.
            WritableMap geoInfoMap = Arguments.createMap();
            geoInfoMap.putString("lon", "121.479965");
            geoInfoMap.putString("lat", "31.232965");
            promise.resolve(geoInfoMap);
        }
    }


}
