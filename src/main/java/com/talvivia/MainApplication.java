/*
 * Sets up the app process in stages. onCreate stores the static instance and the activity list.
 * initWithoutAuth registers service implementations and the modules needed before consent.
 * initAppProcess starts, in a fixed order, the network layer, monitoring, remote config, web, RN,
 * scan, FAQ and payment SDKs. The Baidu map, location and Bugly inits are separate public methods
 * called from elsewhere, and doLogout is the path back to login, also taken when a token refresh
 * fails.
 */
package com.talvivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.web.crossstack.CrossStackIntegration;
import com.dortemex.android.business.web.initconfig.BusinessApplicationType;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.initconfig.WebParams;
import com.dortemex.android.business.web.main.ew.EwUtils;
import com.dortemex.android.business.web.prefetch.PrefetchJsDownloadManager;
import com.dortemex.android.business.web.rn.MerchantRNInitUtils;
import com.dortemex.android.lib.dialog.base.DialogInit;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.dt.crash.pageview.ThPageView;
import com.dortemex.android.lib.dt.crash.whiteScreen.THWhiteScreenMonitor;
import com.dortemex.android.lib.dt.crash.whiteScreen.ThWhiteScreenMonitorConfig;
import com.dortemex.android.lib.dt.trace.ThTrace;
import com.dortemex.android.lib.dt.trace.ThTraceConfig;
import com.dortemex.android.lib.faq.ThLibFAQ;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.push.core.TuhuPushManager;
import com.dortemex.android.lib.track.THDebugMode;
import com.dortemex.android.lib.util.android.AppUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.business.flutter.ThFlutter;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.rn.download.RetrofitClient;
import com.talvivia.common.AppCommonConfigInit;
import com.talvivia.init.NetworkPerformanceListener;
import com.talvivia.init.RouterRedirectConfigInit;
import com.talvivia.init.ThLibFAQHttpImp;
import com.talvivia.init.TmsEwEnvHelper;
import com.talvivia.scancode.ScanCodeManagerWrapper;
import com.talvivia.model.TmsLoginInfo;
import com.talvivia.rnmodule.MapUtilModule;
import com.talvivia.utils.LocationService;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

/**
 * The app's Application: keeps the activity stack, registers the services that the static table of
 * THServiceManager lacks, and runs the SDK inits before and after the user's consent.
 */
public class MainApplication extends BaseApplication {

    /**
     * Set at the start of onCreate; getApplication returns null before that.
     */
    public static MainApplication mApplication;
    /** Set when the user logged out or logged in again, so the next login page starts afresh. */
    public static boolean firstLogout = false;
    /** A WeChat jump URL that arrived before login; replayed after login (accountInfo). */
    public static String mWxJumpUrl;
    /** The location client of the RN map module (MainActivity.initLocationService, MapUtilModule.singleGEO). */
    public LocationService locationService;

    public static MainApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        // The instance, the list and the lifecycle callbacks are set up before super.onCreate, so
        // whatever the base class starts there can already reach getApplication, and every
        // activity is tracked from the first.
        mApplication = this;
        activityLinkedList = new LinkedList<>();
        registerActivityLifecycleCallbacks(this);
        super.onCreate();
    }

    @Override
    public void initWithoutAuth() {
        // Registration comes first so the services are in place when super.initWithoutAuth runs.
        registerServices();
        // the car-check module runs as the Lan Hu app (its online-check channel, paths and colour)
        new CheckCarInit.Builder().setAppChannel(CheckCarInit.LAN_HU).build();
        super.initWithoutAuth();
        DialogInit.getDialogInit().init(this);
        // consent and login are Flutter pages
        ThFlutter.getInstance().init(this);
    }

    /**
     * The implementations that THServiceManager's static table doesn't name.
     */
    private void registerServices() {
        // Each entry maps an interface name to its implementing class, both given as strings.
        THServiceManager.add("com.dortemex.android.business.checkcar.service.IBusinessCheckCarService",
                "com.talvivia.init.BusinessCheckCarServiceImpl", false);
        THServiceManager.add("com.dortemex.android.business.web.service.IBusinessEwService",
                "com.talvivia.init.TmsBusinessEwServiceImpl", false);
        THServiceManager.add("com.dortemex.android.platform.dispatch.checkcar.ICheckCarDispatch",
                "com.dortemex.android.business.checkcar.diapatchimpl.CheckCarDispatchImpl", false);
        THServiceManager.add("com.dortemex.android.platform.dispatch.main.IMainDispatch",
                "com.talvivia.init.MainDispatchImpl", false);
        THServiceManager.add("com.dortemex.android.platform.dispatch.login.ILoginDispatch",
                "com.talvivia.init.LoginDispatchImpl", false);
        THServiceManager.add("com.dortemex.android.platform.dispatch.pay.IPaymentDispatch",
                "com.talvivia.init.PaymentDispatchImpl", false);
        THServiceManager.add("com.dortemex.android.platform.bus.ICrossStackEventBus",
                "com.dortemex.android.business.web.impl.CrossStackEventBusImpl", false);
        // The shop the Flutter network plugin signs requests with.
        THServiceManager.add("com.dortemex.flutter.thf_network_plugin.IThfNetWorkPluginService",
                "com.talvivia.init.BusinessBaseServiceImpl", false);
        THServiceManager.init();
    }

    /**
     * Android calls this only in an emulated process (a host that runs the app on a desktop JVM);
     * that host ends the process itself, so BaseApplication's System.exit is left out here.
     */
    @Override
    public void onTerminate() {
    }

    /**
     * After consent: initGlobal (in super) has filled LanHuGlobal, which the network and tracking
     * settings carry.
     */
    @Override
    public void initAppProcess() {
        super.initAppProcess();
        HttpPlatform.init(this, new IRefreshTokenListener() {
            @Override
            public Context getContext() {
                return MainApplication.this;
            }

            @Override
            public void refreshTokenFailure(int responseCode, String error_description) {
                // A failed token refresh logs the user out through doLogout.
                doLogout();
            }
        }, new NetworkPerformanceListener(), new NetworkParams.Builder()
                .setApiVersion(String.valueOf(LanHuGlobal.API_VERSION))
                .setAppVersion(LanHuGlobal.appversion)
                .setUmengChannel(LanHuGlobal.APP_CHANNEL_NAME)
                .setDeviceId(LanHuGlobal.deviceId)
                .setUserAgent(LanHuGlobal.userAgent)
                .setCurrentOperatorInfoWithVersion(LanHuGlobal.currentOperatorInfoWithVersion)
                .setDebug(LanHuGlobal.isDebug)
                .builder());
        // Tracking and stability monitoring start right after the network layer, before the remote
        // config and the other SDKs.
        initSensorsDataSDK(this);
        initStabilityMonitor();
        // remote switches (e.g. the update flow's) and the route redirects, on the network above
        AppCommonConfigInit.getInstance().init(this);
        RouterRedirectConfigInit.queryAllConfigKey();
        // the H5 prefetch rules script named by the kept remote config, then the prefetch engine
        PrefetchJsDownloadManager.getInstance(this).dealWithJSFile(this);
        // the web module's settings (this app is the shop type, LAN_HU) before
        // the EW hybrid-resource SDK, which reads them, starts on the shared HTTP client.
        BusinessWebInit.init(new WebParams.Builder()
                .setBusinessApplicationType(BusinessApplicationType.LAN_HU)
                .setChannel(LanHuGlobal.APP_CHANNEL_NAME)
                .setAppVersion(LanHuGlobal.appversion)
                .builder());
        // EW is given ThHttp's OkHttpClient, the shared client.
        EwUtils.initEW(this, ThHttp.getOkHttpClient());
        // the RN bundle-config (Otter) server, which the RN containers ask when they open
        RetrofitClient.setBaseUrl(EnvironmentConfig.getInstance().getInitApiEnvironment().host("otter") + "/");
        // the RN containers' and the EW downloads' providers (storage, HTTP client) and the RN engine
        MerchantRNInitUtils.checkAndInit(this);
        // CrossStackIntegration is installed only after the RN engine and EW are set up.
        CrossStackIntegration.install(this);
        ScanCodeManagerWrapper.getInstance().initSDK(this);
        // The FAQ library sends its requests through ThLibFAQHttpImp.
        ThLibFAQ.getInstance().init(new ThLibFAQHttpImp());
        // the payment SDK (its cashier, the POS screens' settings)
        new PayInit.Builder().setContext(this).setAppVersion(LanHuGlobal.appversion).setDebug(LanHuGlobal.isDebug).Build();
    }

    /** Crash, freeze, white-screen and page-view reports to the monitoring server. */
    private void initStabilityMonitor() {
        // The monitoring host is set before ThCrash and ThTrace start, so their reports go to the
        // current environment's "dt" host.
        Api.HOST = EnvironmentConfig.getInstance().getInitApiEnvironment().host("dt");
        // One InitParameter is shared by crash, trace, white-screen and page-view reporting; its
        // build code is the app's version code as text.
        InitParameter parameter = new InitParameter(TmsEwEnvHelper.TMS_APP_ID, "")
                .setChannel(LanHuGlobal.APP_CHANNEL_NAME)
                .setBuildCode(String.valueOf(AppUtils.getVersionCode(this)))
                .setDtHandleCallBack(new ThDtHandleCallBack() {
                    @Override
                    public String getUserId() {
                        // The user id is looked up on each call, so reports sent after login carry
                        // the logged-in user.
                        return TmsLoginInfo.getInstance().getUserId();
                    }

                    @Override
                    public void onCrash(Map<String, String> crashInfo) {
                    }

                    @Override
                    public JSONObject onExtraMessageInfo() {
                        // No extra fields are added to reports.
                        return null;
                    }
                });
        ThCrash.init(this, parameter);
        ThTrace.init(this, parameter, new ThTraceConfig());
        // every page is checked for a blank screen and counted; the visits go out when the app goes to the background
        ThWhiteScreenMonitorConfig whiteScreenConfig = new ThWhiteScreenMonitorConfig();
        whiteScreenConfig.isOn = true;
        whiteScreenConfig.samplingRate = 1;
        THWhiteScreenMonitor.init(this, parameter, whiteScreenConfig);
        THWhiteScreenMonitor.shouldEnableWhiteScreenSampling(whiteScreenConfig);
        // Page-view reporting is switched on locally with {"isOn":true}, using the same app id,
        // channel, build code and device id as the other reports; the user id passed here is the
        // one known at startup.
        ThPageView.onConfigReceived(new JSONObject(Collections.singletonMap("isOn", true)), TmsEwEnvHelper.TMS_APP_ID, "",
                LanHuGlobal.APP_CHANNEL_NAME, parameter.getBuildCode(), TmsLoginInfo.getInstance().getUserId(), LanHuGlobal.deviceId);
    }

    public void initSensorsDataSDK(Context context) {
        // Debug builds use DEBUG_ONLY and others DEBUG_OFF; events go to the environment's
        // "sensors" host with /sa appended.
        SensorBuryData.init(context, LanHuGlobal.isDebug ? THDebugMode.DEBUG_ONLY : THDebugMode.DEBUG_OFF,
                EnvironmentConfig.getInstance().getInitApiEnvironment().host("sensors") + "/sa", "tms");
    }

    /** Map, search and location SDKs (RN home: requestPermission, initBaiduAndBugly). */
    public void initBaiduMap() {
        // Privacy consent is set on the map SDK before SDKInitializer.initialize and on the
        // location client before any LocationService is built.
        SDKInitializer.setAgreePrivacy(this, true);
        SDKInitializer.initialize(this);
        LocationClient.setAgreePrivacy(true);
        // Only the first successful call builds the client; if construction throws,
        // locationService stays null, which initNavi reports as not initialised and
        // initLocationService skips.
        if (locationService == null) {
            try {
                locationService = new LocationService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Crash reports; the app id comes from the manifest's BUGLY_APPID. */
    public void initBugly() {
        CrashReport.initCrashReport(getApplicationContext());
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Clears the session and goes back to the start, whose Flutter entry shows the login.
     */
    public void doLogout() {
        // commit writes synchronously, so the token is gone before the start screen opens.
        getSharedPreferences("tms", Context.MODE_PRIVATE).edit().remove("USER_TOKEN").commit();
        TmsLoginInfo.getInstance().clearAll();
        TuhuPushManager.unRegister();
        // Stops the map module's upload timer so it no longer runs after logout.
        MapUtilModule.cancelUploadTimer();
        Intent intent = new Intent(this, StartUpActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes every activity of the old task, so back cannot return to logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
