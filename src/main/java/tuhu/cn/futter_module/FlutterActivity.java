/*
 * Hosts a Flutter view, built for the route named in the "routerName" intent extra, and answers
 * calls that Flutter sends on a method channel. Those calls reach native services: a key-value
 * cache in the private preferences file "tms", the app version, a hand-off to React Native, a
 * camera screen, a socket client, the current location and Baidu route planning. Calls that finish
 * later (camera, navigation) keep their MethodChannel.Result and answer it from a callback. Socket
 * events reach Flutter through the sink that the event channel stores when Flutter starts
 * listening. The socket calls depend on order: initSocket must come before connectSocket or
 * disconnectSocket, because only initSocket creates the socketIO object.
 */
package tuhu.cn.futter_module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.velratix.reactnativebaidumap.utils.MapUtil;
import cn.velratix.tcamera.CameraActivity;
import cn.velratix.tcamera.model.InitObject;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.threshold.rxbus2.RxBus;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tuhu.cn.futter_module.models.BNav;
import tuhu.cn.futter_module.plugins.ConnectivityPlugin;
import tuhu.cn.futter_module.plugins.UrlLauncherPlugin;
import tuhu.cn.futter_module.socket.io.SocketIO;
import tuhu.cn.futter_module.utils.SystemUtil;
import tuhu.cn.futter_module.views.BMapViewFlutterPlugin;

public class FlutterActivity extends AppCompatActivity {
    private static final String UTILMETHODCHANNEL = "cn.tuhu.flutter/util_method";
    private static final String UTILEVNETCHANNEL = "cn.tuhu.flutter/util_event";
    private MethodChannel utilMethodChannel;
    private EventChannel utilEventChannel;
    private EventChannel.EventSink mEventSink;

    /**
     * Static so other code can reach the live activity; being weak, it doesn't keep a destroyed
     * activity in memory.
     */
    public static WeakReference<FlutterActivity> refs;
    SocketIO socketIO;

    MethodChannel.Result mResult;
    public static final String TAG = "BaiduMap";
    // 导航起终点Node
    BNRoutePlanNode sNode = null;
    BNRoutePlanNode eNode = null;
    Boolean isSend;

    /**
     * Returning false for the back key without calling super keeps the key from
     * AppCompatActivity's handling; with the empty onBackPressed, the back key never closes this
     * screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the view is built, so the reference is ready by the time any channel call
        // arrives.
        refs = new WeakReference<>(this);
        String routerName = getIntent().getStringExtra("routerName");

        // Returns a FlutterView so that we can attach it to the view hierarchy of our Activity.
        FlutterView flutterView = Flutter.createView(this, getLifecycle(), routerName);

        // Attach the Flutter view to this Activity's view hierarchy, so that Flutter renders into it.
        setContentView(flutterView);
        // The handler must be set on the same FlutterView that Flutter renders into, or calls sent
        // on this channel name get no answer.
        utilMethodChannel = new MethodChannel(flutterView, UTILMETHODCHANNEL);
        utilMethodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
                // Read for every call but used only by the cache cases; it is null when Flutter
                // sends no "key".
                String key = call.argument("key");
                switch (call.method) {
                    case "setCache":
                        String value = call.argument("value");
                        setCache(key, value);
                        result.success("success");
                        break;
                    case "getCache":
                        String data = getCache(key);
                        result.success(data);
                        break;
                    case "removeCache":
                        removeCache(key);
                        result.success("success");
                        break;
                    case "getAppVersion":
                        String appVersion = SystemUtil.getVersionName(getApplicationContext());
                        result.success(appVersion);
                        break;
                    case "startRN":
                        String _routerName = call.argument("routerName");
                        WritableMap event = new WritableNativeMap();
                        event.putString("routerName", _routerName);
                        // Needs FlutterReactContext to hold a context already; the event carries
                        // the target route, then this activity closes so the React Native screen
                        // is shown.
                        sendTransMisson(FlutterReactContext.getInstance().getReactContext(), "startRN", event);
                        result.success("成功");
                        finish();
                        break;
                    case "startCamera":
                        // The list elements are maps that must hold "label" and "img" entries (see
                        // startCamera).
                        List<Map> initInfo = call.argument("initInfo");
                        // Kept in a field because the reply is sent later from the RxBus callback;
                        // a second startCamera before that reply replaces the stored result.
                        mResult = result;
                        startCamera(initInfo);
                        break;
                    case "initSocket":
                        socketIO = new SocketIO();
                        String url = call.argument("url");
                        String encryptData = call.argument("encryptData");
                        String module = call.argument("module");
                        // The sink is passed by value at this moment, so it is null if Flutter has
                        // not yet listened on the event channel, and a later onListen doesn't
                        // reach the socket.
                        socketIO.init(url, encryptData, module, mEventSink);
                        result.success("成功");
                        break;
                    case "connectSocket":
                        socketIO.socketConnect();
                        result.success("成功");
                        break;
                    case "disconnectSocket":
                        socketIO.disConnect();
                        result.success("成功");
                        break;
                    case "getGEO":
                        Map geoData = getGEO();
                        // Every value in the map is a String or whatever MapUtil returns for addr,
                        // coorType and time.
                        result.success(geoData);
                        break;
                    case "startNavi":
                        Map destination = call.argument("destination");
                        // No reply here; startNav answers the result itself, possibly later from
                        // the route-planning handler.
                        startNav(result, destination);
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
            }
        });
        // Plugins are registered after the util channel, on the same view's registry under their
        // own channel names.
        BMapViewFlutterPlugin.registerWith(flutterView.getPluginRegistry());
        UrlLauncherPlugin.registerWith(flutterView.getPluginRegistry().registrarFor("cn.tuhu.flutter/url_launcher"));
        ConnectivityPlugin.registerWith(flutterView.getPluginRegistry().registrarFor("cn.tuhu.flutter/connectivity"));
        utilEventChannel = new EventChannel(flutterView, UTILEVNETCHANNEL);
        utilEventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object args, final EventChannel.EventSink events) {
                        // Replaced on each listen; onCancel leaves the old sink in place.
                        mEventSink = events;
                    }

                    @Override
                    public void onCancel(Object args) {

                    }
                }
        );
    }

    /**
     * commit() writes synchronously, so a following getCache already sees the value.
     */
    private void setCache(String key, String value) {//保存
        SharedPreferences settings = getApplicationContext().getSharedPreferences("tms", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key yields "", so Flutter cannot tell a missing key from a stored empty string.
     */
    private String getCache(String key) {//获取
        SharedPreferences settings = getApplicationContext().getSharedPreferences("tms", MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * commit() makes the removal visible to an immediate getCache.
     */
    private void removeCache(String key) {//删除
        SharedPreferences settings = getApplicationContext().getSharedPreferences("tms", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Sends the event to React Native's JS side through RCTDeviceEventEmitter; a null reactContext
     * makes this throw.
     */
    private void sendTransMisson(ReactContext reactContext,
                                 String eventName,
                                 @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * With null or empty initInfo nothing is launched, no subscription is made and the stored
     * result is not answered. For a list of two maps, two InitObject entries go to CameraActivity
     * as the "initInfo" extra.
     */
    void startCamera(List<Map> initInfo) {
        try {
            // Reset per call so that only the first set of paths is sent back for this request.
            isSend = false;
            if (initInfo != null && initInfo.size() > 0) {
                InitObject[] list = new InitObject[initInfo.size()];
                for (int i = 0; i < initInfo.size(); i++) {
                    Map item = initInfo.get(i);
                    InitObject initObj = new InitObject();
                    // A map without "label" or "img" throws a NullPointerException, which the
                    // catch turns into an error reply.
                    initObj.label = item.get("label").toString();
                    initObj.img = item.get("img").toString();
                    list[i] = initObj;
                }
                // Runtime permission checks apply only from API 23; older versions launch the
                // camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, CameraActivity.class);
                        intent.putExtra("initInfo", list);
                        this.startActivity(intent);
                    } else {
                        // When any of the three permissions is missing, permission is requested
                        // with code 100 and the camera is not started by this call, yet the
                        // subscription below is still made.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 100);
                    }
                } else {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("initInfo", list);
                    this.startActivity(intent);
                }
                // A fresh container per call; the previous one is only replaced here, not
                // disposed.
                mCompositeDisposable = new CompositeDisposable();

                // Waits for the first String[] posted on the default RxBus, delivered on the main
                // thread so the Flutter reply is made there.
                mCompositeDisposable.add(RxBus.getDefault().ofType(String[].class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] paths) throws Exception {
                        if (!isSend) {
                            Log.e("测试", "11111");
                            // Copies the paths into a List, which the Flutter standard codec can
                            // encode, unlike a String[].
                            List list = new ArrayList();
                            for (int i = 0; i < paths.length; i++) {
                                list.add(paths[i]);
                            }
                            Log.e("测试", "2222222");
                            mResult.success(list);
                            isSend = true;
                            Log.e("测试", "3333333");
                        }
                        // Disposed after the first event even when isSend was already true, so
                        // later path arrays are not seen.
                        mCompositeDisposable.dispose();
                    }
                }));
            }
        } catch (Exception e) {
            mResult.error("拍照失败", "", e);
        }
    }

    CompositeDisposable mCompositeDisposable;

    /**
     * Numeric fields are turned into strings by appending "", so Flutter receives text for lon,
     * lat, direction, speed, radius and height.
     */
    private Map getGEO() {
        Map map = new HashMap();

        map.put("lon", MapUtil.getInstance().getCurrentLon() + "");
        map.put("lat", MapUtil.getInstance().getCurrentLat() + "");
        map.put("addr", MapUtil.getInstance().getCurrentAddrStr());
        map.put("direction", MapUtil.getInstance().getCurrentDirection() + "");
        map.put("coorType", MapUtil.getInstance().getCurrentCoorType());
        map.put("time", MapUtil.getInstance().getCurrentTime());
        map.put("speed", MapUtil.getInstance().getCurrentSpeed() + "");
        map.put("radius", MapUtil.getInstance().getCurrentRadius() + "");
        map.put("height", MapUtil.getInstance().getCurrentAltitude() + "");

        return map;
    }

    /**
     * Plans a route from the current location to destination's "lon"/"lat" and, when planning
     * succeeds, opens GuideActivity and answers the result. Missing or bad lon/lat, or an
     * uninitialised BNav, gives an error reply instead.
     */
    private void startNav(final MethodChannel.Result result, Map destination) {
        String reqUrl = "";
        int taskId = 0;
        int technicianId = 0;
        // The three optional fields are parsed in order and errors are only printed, so a failure
        // keeps the defaults for that field and the ones after it. For example, reqUrl "x" with
        // taskId "abc" gives reqUrl "x", taskId 0, technicianId 0.
        try {
            reqUrl = destination.get("reqUrl").toString();
            taskId = Integer.parseInt(destination.get("taskId").toString());
            technicianId = Integer.parseInt(destination.get("technicianId").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Effectively final copies so the anonymous Handler below can capture them.
        String finalReqUrl = reqUrl;
        int finalTaskId = taskId;
        int finalTechnicianId = technicianId;
        try {
            // Start and end nodes are kept in fields because the handler serializes sNode into the
            // guide intent.
            sNode = new BNRoutePlanNode(MapUtil.getInstance().getCurrentLon(), MapUtil.getInstance().getCurrentLat(),
                    "", "", 3);
            eNode = new BNRoutePlanNode(
                    Double.parseDouble(destination.get("lon").toString()), Double.parseDouble(destination.get("lat").toString()),
                    "", "", 3);
            List<BNRoutePlanNode> lists = new ArrayList<>();
            lists.add(sNode);
            lists.add(eNode);
            if (BNav.getInstance().isHasInitSuccess()) {
                BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(lists,
                        1, null, new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                // Runs on the main looper. 1003 answers with an error, 8000 opens
                                // GuideActivity and answers success, and 1000 and any other value
                                // only log or are ignored, leaving the result unanswered.
                                switch (msg.what) {
                                    case 1003:
                                        Log.i(TAG, "算路失败");
                                        result.error("导航错误", "算路失败", null);
                                        break;
                                    case 8000:
                                        Log.i(TAG, "算路成功准备进入导航");
                                        Intent intent = new Intent();
                                        intent.setClassName("com.talvivia", "com.talvivia.GuideActivity");
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("routePlanNode", sNode);
                                        intent.putExtras(bundle);
                                        // The task extras are added only with a non-empty reqUrl,
                                        // so a destination without "reqUrl" opens navigation with
                                        // just the start node.
                                        if (!TextUtils.isEmpty(finalReqUrl)) {
                                            intent.putExtra("reqUrl", finalReqUrl);
                                            intent.putExtra("taskId", finalTaskId);
                                            intent.putExtra("technicianId", finalTechnicianId);
                                        }
                                        startActivity(intent);
                                        result.success("成功");
                                        break;
                                    case 1000:
                                        Log.i(TAG, "算路开始");
                                        break;
                                }
                            }
                        });
            } else {
                throw new Exception("百度导航初始化失败");
            }
        } catch (Exception e) {
            // Parse failures of lon/lat and the uninitialised case all end here with the same
            // error code and message.
            result.error("导航错误", "导航错误", e);
        }
    }
}
