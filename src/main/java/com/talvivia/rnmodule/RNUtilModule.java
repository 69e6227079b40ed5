/*
 * Exposes device utilities to JavaScript through React Native under the module name returned by
 * getName: key-value storage in the "tms" preferences file, crash reporting, mini-program launch,
 * external map navigation, watermarking, SDK start-up, network-state events, phone calls and
 * permission checks. Most methods answer through a Promise, and work that touches views or
 * activity setup is posted to the UI thread of the current Activity. Two static fields carry state
 * across calls: the network listener, which networkChange and removeNetworkListener share, and
 * permissionPromise. Navigation takes coordinates in the bd09ll system and converts them with
 * baidu_to_gaode before building intents for the other apps.
 */
package com.talvivia.rnmodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.NetworkUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvivia.MainActivity;
import com.talvivia.MainApplication;
import com.talvivia.utils.SystemUtil;
import com.talvivia.utils.TongDunUtil;
import com.talvivia.utils.Watermark;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class RNUtilModule extends ReactContextBaseJavaModule {

  private String ClassName = "RNUtilModule";
  private ReactApplicationContext mContext;
  /**
   * Static, so one listener is shared by every instance of the module; networkChange replaces it
   * and removeNetworkListener clears it, keeping at most one registered at a time.
   */
  private static NetworkUtils.OnNetworkStatusChangedListener listener = null;
  private static String TENCENT_KEY = "YOUR_TENCENT_MAP_KEY";

  /**
   * Holds the promise of the latest requestPermission call in a public static field, so code
   * outside this module can reach it; each new call overwrites the previous one.
   */
  public static Promise permissionPromise = null;

  public RNUtilModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public String getName() {
    return ClassName;
  }

  @Override
  public Map<String, Object> getConstants() {
    // Built when React Native exports the module's constants, so JavaScript reads these two flags
    // as fixed values rather than through a call.
    Map<String, Object> constants = new HashMap<>();
    constants.put("isDevRelease", SystemUtil.isDevRelease());
    constants.put("isProductRelease", SystemUtil.isProductRelease());
    return constants;
  }

  @ReactMethod
  public void getBlackBox(Promise promise) {
    try {
      String blackBox = TongDunUtil.onEventSync(mContext);
      // Both a null and an empty result count as failure, so JavaScript only ever receives a
      // non-empty string on success.
      if (blackBox == null || blackBox.isEmpty()) {
        promise.reject("获取失败", "");
      } else {
        promise.resolve(blackBox);
      }
    } catch (Exception e) {
      promise.reject("获取失败", e);
    }
  }

  @ReactMethod
  public void setCache(String key, String value) {
    // commit writes synchronously; setCache gives JavaScript no result, so any failure here is not
    // reported back.
    SharedPreferences etc = mContext.getSharedPreferences("tms", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = etc.edit();
    editor.putString(key, value);
    editor.commit();
  }

  @ReactMethod
  public void getCache(String key, Promise promise) {
    try {
      SharedPreferences etc = mContext.getSharedPreferences("tms", Context.MODE_PRIVATE);
      // A missing key resolves to an empty string rather than null, so JavaScript cannot tell
      // "never set" apart from "set to empty".
      String value = etc.getString(key, "");
      promise.resolve(value);
    } catch (Exception e) {
      promise.reject("1000", e);
    }
  }

  @ReactMethod
  public void removeCache(String key, Promise promise) {
    try {
      SharedPreferences etc = mContext.getSharedPreferences("tms", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = etc.edit();
      editor.remove(key);
      editor.commit();
      promise.resolve("ok");
    } catch (Exception e) {
      promise.reject("1000", e);
    }
  }

  @ReactMethod
  public void exitApp() {
    System.exit(0);
  }

  @ReactMethod
  public void reportException(String message, String error, String userId) {
    CrashReport.postCatchedException(new Throwable(
      "用户" + userId +"使用" + SystemUtil.getDeviceBrand() + " " + SystemUtil.getSystemModel() + " " + SystemUtil.getSystemVersion() + 
      "时JS在" + error + "发生了错误：" + message
    ));
  }

  // 跳微信小程序
  @ReactMethod
  public void launchWxMiniProgram(String taskId, String tokenCode, String driverId, String seq,String deviceSign, Promise promise) {
    String APP_ID = "YOUR_WECHAT_APP_ID";
    IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);

    // Resolves the string "0" when WeChat is absent and "1" once the request is sent; "1" means
    // only that the launch request was issued, not that it was handled.
    if (!api.isWXAppInstalled()) {
      promise.resolve("0");
    } else {
      WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
      req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"; // 填小程序原始id
      // A null seq drops its parameter from the query string; the other values are concatenated
      // without URL encoding.
      if (seq != null) {
        req.path = "pages/index/index?taskId="+taskId+"&driverId="+driverId+"&token="+tokenCode+"&seq="+seq+"&deviceSign="+deviceSign;
      } else {
        req.path = "pages/index/index?taskId="+taskId+"&driverId="+driverId+"&token="+tokenCode+"&deviceSign="+deviceSign;
      }
      
      // Product builds open the released mini program; every other build opens the preview
      // version.
      if (SystemUtil.isProductRelease()) {
        // 正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
      } else {
        // 体验版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
      }
      
      api.sendReq(req);
      promise.resolve("1");
    }
  }

  // 检测手机上有哪些导航类型
  @ReactMethod
  public void checkNavigationType(Promise promise) {
    WritableArray arr = Arguments.createArray();
    try {
      // 判断百度地图
      File baiduMapFile = new File("/data/data/com.baidu.BaiduMap");
      // Tests for each app's private data directory by package name; each found app adds one
      // string, and with none the promise resolves to an empty array.
      if (baiduMapFile.exists()) {
        arr.pushString("baidu");
      }
      // 判断高德地图
      File gaodeMapFile = new File("/data/data/com.autonavi.minimap");
      if (gaodeMapFile.exists()) {
        arr.pushString("gaode");
      }
      // 判断腾讯地图
      File tencentMapFile = new File("/data/data/com.tencent.map");
      if (tencentMapFile.exists()) {
        arr.pushString("tencent");
      }
      promise.resolve(arr);
    } catch (Exception e) {
      promise.reject("检测失败", e);
      e.printStackTrace();
    }
  }

  // 调用第三方APP进行导航
  @ReactMethod
  public void startNavByOthersApp(String navType, ReadableMap params, Promise promise) {
    // Both values are read as bd09ll coordinates: the "baidu" branch passes them through unchanged
    // with coord_type=bd09ll, while the "tencent" and "gaode" branches convert them first.
    double lng = params.getDouble("longitude");
    double lat = params.getDouble("latitude");

    Activity activity = this.getCurrentActivity();

    // 给个安卓用的intent
    Intent intent = new Intent();
    try {
      if ("baidu".equalsIgnoreCase(navType)) {
        intent.setData(Uri.parse("baidumap://map/navi?location=" + lat + "," + lng + "&coord_type=bd09ll&src=com.talvivia"));
      } else if ("tencent".equalsIgnoreCase(navType)) {
        // 腾讯用的是高德坐标
        LatLng gcj_LatLng = baidu_to_gaode(new LatLng(lat, lng));
        // 腾讯地图
        String uri = "qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&tocoord="+gcj_LatLng.latitude+","+gcj_LatLng.longitude+"&referer="+TENCENT_KEY;
        intent.setData(Uri.parse(uri));
      } else if ("gaode".equalsIgnoreCase(navType)) {
        LatLng gcj_LatLng = baidu_to_gaode(new LatLng(lat, lng));
        String uri = "androidamap://navi?sourceApplication=com.talvivia&lat="+gcj_LatLng.latitude+"&lon="+gcj_LatLng.longitude;
        intent.setData(Uri.parse(uri));
      }
      // If no installed app handles the URI, startActivity throws, and that exception rejects the
      // promise instead of resolving it.
      activity.startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("导航失败", e);
      e.printStackTrace();
    }
  }

  /**
   * Equals pi * 3000 / 180 and sets the frequency of the small sine and cosine corrections applied
   * in baidu_to_gaode.
   */
  private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
  public LatLng baidu_to_gaode(LatLng bd_latlng)
  {
      // Removes the fixed offsets (0.0065 in longitude, 0.006 in latitude), applies tiny radius
      // and angle corrections in polar form, then converts back; for example, input 116.404,
      // 39.915 starts from x = 116.3975, y = 39.909 and changes by only a few millionths after the
      // corrections.
      double x = bd_latlng.longitude - 0.0065, y = bd_latlng.latitude - 0.006;
      double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
      double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
      double gg_lat = dataDigit(6, z * Math.sin(theta));
      double gg_lng = dataDigit(6, z * Math.cos(theta));
      return new LatLng(gg_lat, gg_lng);
  }
  /**
   * Rounds half-up to six decimal places whatever len is passed, so 39.9087658 becomes 39.908766.
   */
  public double dataDigit(int len, double data){
    BigDecimal bigDecimal = new BigDecimal(data);
    bigDecimal = bigDecimal.setScale(6, BigDecimal.ROUND_HALF_UP);
    return bigDecimal.doubleValue();
  }

  private static final String[] authBaseArr = { android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION};
  
  @ReactMethod
  public void requestPermission(Promise promise) {
    permissionPromise = promise;
    final Activity activity = this.getCurrentActivity();
    // Resolves false without changing anything when there is no current activity or it is not a
    // MainActivity.
    if (activity != null && activity instanceof MainActivity) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          MainActivity curAct = ((MainActivity) activity);
          // Runs in this order on the UI thread: map SDK, directories, navigation, then the
          // battery-optimization request, the notification check and setPermissionActivity; the
          // promise resolves true only after all of them have been called.
          MainApplication.getApplication().initBaiduMap();
          curAct.initDirs();
          curAct.initNavi();
          // 判断电池
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!curAct.isIgnoringBatteryOptimizations()) {
              curAct.requestIgnoreBatteryOptimizations();
            }
          }
          // 检测通知
          curAct.checkNotifySetting();
          curAct.setPermissionActivity();
          promise.resolve(true);
        }
      });
    } else {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void drawWatermark(String text) {
    final Activity activity = this.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Show and hide go through the single Watermark instance on the UI thread; with no
          // current activity, both calls do nothing.
          Watermark.getInstance().show(activity, text);
        }
      });
    }
  }

  @ReactMethod
  public void hideWatermark() {
    final Activity activity = this.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Watermark.getInstance().hide(activity);
        }
      });
    }
  }

  // 主动去初始化Bugly和百度地图
  @ReactMethod
  public void initBaiduAndBugly(Promise promise) {

    MainApplication application = MainApplication.getApplication();
    
    final Activity activity = this.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Starts Bugly, the map SDK, the sensors data SDK, the activity's location service and
          // TongDunUtil in sequence on the UI thread, then resolves true; with no activity it
          // resolves false and starts none of them.
          application.initBugly();
          application.initBaiduMap();
          application.initSensorsDataSDK(mContext);
          ((MainActivity)activity).initLocationService();
          TongDunUtil.init(mContext);
          promise.resolve(true);
        }
      });
    } else {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void networkIsConnected(Promise promise) {
    promise.resolve(NetworkUtils.isConnected());
  }

  @ReactMethod
  public void networkChange(Promise promise) {
    // Registration happens on the UI thread; any listener already registered is unregistered
    // first, so repeated calls do not produce duplicate events.
    this.getCurrentActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          NetworkUtils.unregisterNetworkStatusChangedListener(listener);
          listener = null;
        }
        listener = new NetworkUtils.OnNetworkStatusChangedListener() {
          @Override
          public void onDisconnected() {
            // Every connectivity change emits "onNetworkChange" to JavaScript with a single
            // isConnect flag; the network type passed to onConnected is not forwarded.
            WritableMap map = Arguments.createMap();
            map.putBoolean("isConnect", false);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onNetworkChange", map);
          }

          @Override
          public void onConnected(NetworkUtils.NetworkType networkType) {
            WritableMap map = Arguments.createMap();
            map.putBoolean("isConnect", true);
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onNetworkChange", map);
          }
        };
        NetworkUtils.registerNetworkStatusChangedListener(listener);
        promise.resolve(true);
      }
    });
  }

  @ReactMethod
  public void removeNetworkListener() {
    // 删除监听
    if (listener != null) {
      NetworkUtils.unregisterNetworkStatusChangedListener(listener);
      listener = null;
    }
  }

  @ReactMethod
  public void callPhone(String phone, Promise promise) {
    try {
      String telUrl = "tel:" + phone;
      // ACTION_CALL places the call directly rather than opening the dialer; any exception, such
      // as a SecurityException when call permission is missing, resolves false instead of
      // rejecting.
      Intent i = new Intent(Intent.ACTION_CALL);
      i.setData(Uri.parse(telUrl));
      this.getCurrentActivity().startActivity(i);
      promise.resolve(true);
    } catch (Exception e) {
      promise.resolve(false);
    }
  }

  /**
   * A blocking synchronous method, so JavaScript gets the boolean directly; it reports whether the
   * RECORD_AUDIO permission is granted for the current activity.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean checkAuthorizationStatus() {
    int permissionSelf = ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.RECORD_AUDIO);
    return permissionSelf == PackageManager.PERMISSION_GRANTED;
  }
}
