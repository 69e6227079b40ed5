/*
 * Hosts a React Native page inside an RNActivityContainer, feeding it route parameters and
 * forwarding this activity's lifecycle, back-key, permission and activity-result events to it.
 * onCreate applies the optional theme and orientation, copies component into module, and stops
 * early if a runtime force update is required; otherwise it builds the page instance id, binds any
 * TTI phase, styles the window, starts the container and tracks a show event.
 * mContainerInitialized is set only at the end of that path, and every later container call checks
 * it. Photo-related results and permission results go to a PhotoUtil found through an explicitly
 * bound helper or the bridge listener, while other results reach the ActivityResultCallback.
 * Tracking events and the container's data bundle both read the same intent extras and the
 * RNEnvMonitor package registry.
 */
package com.dortemex.android.business.web.rn;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.rn.tti.RNPageTTIStore;
import com.dortemex.android.lib.dt.crash.whiteScreen.THWhiteScreenAutoTracker;
import com.dortemex.android.lib.dt.crash.whiteScreen.WhiteScreenTrackConfig;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.inter.INativeBackListener;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.container.IActivityContainerHost;
import com.dortemex.rn.container.RNActivityContainer;
import com.dortemex.rn.container.RNContainerErrorButtonStyle;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.tti.RNPageTTIPhase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 容器页面基类。
 * 负责 RN 容器、页面参数、安全主题、系统栏、强更拦截、埋点和临时 Bridge 适配。
 */
public class BaseRNActivity extends AppCompatActivity implements IActivityContainerHost, THWhiteScreenAutoTracker {

    private static final String TAG = "BaseRNActivity";

    /**
     * Gray-switch id checked through GrayMappingChecker to decide whether the EditText-safe theme
     * is applied before the window is created.
     */
    private static final String FASTHU_RN_EDIT_TEXT_SAFE_THEME_SWITCH = "rn_edit_text_safe_theme_switch";
    private static final String RN_PAGE_SHOW_EVENT = "rn_page_show";
    private static final String RN_PAGE_PV_SHOW_EVENT = "rn_page_pv_show";
    /**
     * Route flag key; when it reads as true through isRouteFlagTrue, the window switches to hidden
     * keyboard plus adjust-resize before the container loads.
     */
    private static final String SOFT_INPUT_ADJUST_RESIZE = "softInputAdjustResize";

    /**
     * The container receives this activity twice, as the owning activity and as the
     * IActivityContainerHost whose overrides below supply its data and callbacks.
     */
    private final RNActivityContainer mContainer = new RNActivityContainer(this, this);
    /**
     * Set in onCreate to page URL plus current millis, and left null when the force-update check
     * ends onCreate early, which is why getPageInstanceId maps null to an empty string.
     */
    private String pageInstanceId;
    private long startTime; // 页面开始时间
    /**
     * Explicitly bound photo helper; getActiveBridgePhotoUtil prefers it over the bridge
     * listener's helper, and it is cleared after a failed photo result and in onDestroy.
     */
    private PhotoUtil mRnActivePhotoUtil;
    /**
     * Explicit bridge listener that takes precedence over the THServiceManager lookup when
     * resolving the photo helper.
     */
    private IBridgeCallbackListener mRnBridgeListener;
    private ActivityResultCallback mActivityResultCallback;
    /**
     * Kept even when RNPageTTIStore has no phase for it, so onDestroy still removes the store
     * entry for this page.
     */
    private String ttiTrackId;
    /**
     * Single listener slot; each addOnKeyDownListener call replaces the previous one.
     */
    private INativeBackListener onBackKeyDownListener;
    /**
     * True only after mContainer.onCreate ran, so resume, pause, destroy and activity results are
     * never forwarded to a container that the force-update path skipped.
     */
    private boolean mContainerInitialized;

    /**
     * 页面地址：优先取路由参数 th_rn_page_url，否则由 biz 与 component/module 拼接，
     * 并在存在兜底前缀时拼接为 前缀?参数 的形式。
     */
    public String getPageUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            return "";
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return "";
        }

        // An explicit th_rn_page_url wins outright, and no fallback prefix is applied to it.
        String pageUrl = bundle.getString("th_rn_page_url");
        if (!TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }

        // Example: biz=shop and component=Home give "biz=shop&component=Home"; with no component
        // and module=Main the result is "biz=shop&module=Main"; a missing biz still yields "biz=".
        String pageUrl0 = "biz=" + extraStringOrEmpty(bundle, "biz");
        String component = bundle.getString("component");
        if (!TextUtils.isEmpty(component)) {
            pageUrl0 += "&component=" + component;
        } else {
            pageUrl0 += "&module=" + extraStringOrEmpty(bundle, "module");
        }
        // With prefix "P" the first example becomes "P?biz=shop&component=Home"; an empty prefix
        // returns the bare query string.
        String fallbackPrefix = getPageUrlFallbackPrefix();
        if (TextUtils.isEmpty(fallbackPrefix)) {
            return pageUrl0;
        }
        return fallbackPrefix + "?" + pageUrl0;
    }

    /**
     * Hook for subclasses; the empty default means getPageUrl never adds a prefix.
     */
    protected String getPageUrlFallbackPrefix() {
        return "";
    }

    /**
     * Maps a missing key to an empty string so URL concatenation never produces the text "null".
     */
    private static String extraStringOrEmpty(Bundle bundle, String key) {
        String value = bundle.getString(key);
        return value == null ? "" : value;
    }

    /**
     * Subclasses may return a different style resource; it is used only when the gray switch is
     * enabled.
     */
    protected int getRnEditTextSafeThemeResId() {
        return R.style.THRNActivityTheme;
    }

    private void applyRnEditTextSafeThemeIfNeeded() {
        if (!isRnEditTextSafeThemeEnabled()) {
            return;
        }
        setTheme(getRnEditTextSafeThemeResId());
    }

    /**
     * Any Throwable from the gray check, including errors, is logged and treated as disabled so
     * page creation continues with the manifest theme.
     */
    private boolean isRnEditTextSafeThemeEnabled() {
        try {
            return GrayMappingChecker.isGrayEnabledByGreyId(FASTHU_RN_EDIT_TEXT_SAFE_THEME_SWITCH);
        } catch (Throwable e) {
            LogUtil.e(TAG, "RN EditText安全主题开关检查失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * Only API 26 exactly gets an unspecified orientation; every other version is locked to
     * portrait.
     */
    public void setOrientation() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 将 component 映射为 RN runtime 使用的 module（仅在 module 为空时）。
     */
    private void mapComponentExtraToModuleIfNeeded() {
        // Does nothing when component is missing or empty or module already has a value, so an
        // explicit module is never overwritten. Example: component=Home with no module puts
        // module=Home into the intent extras.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("component")) {
            return;
        }
        String component = intent.getStringExtra("component");
        if (TextUtils.isEmpty(component)) {
            return;
        }
        String module = intent.getStringExtra("module");
        if (!TextUtils.isEmpty(module)) {
            return;
        }
        intent.putExtra("module", component);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate so they take effect before the
        // window and decor view are created.
        applyRnEditTextSafeThemeIfNeeded();
        setOrientation();
        super.onCreate(savedInstanceState);
        // Runs before the container starts so the module extra is present when getIntentData
        // copies the route extras for the container.
        mapComponentExtraToModuleIfNeeded();
        // 运行时强更兜底拦截：需要强更时弹窗并不再初始化容器
        if (tryInterceptRuntimeForceUpdate()) {
            // Returning here leaves pageInstanceId null and mContainerInitialized false, so later
            // lifecycle callbacks skip the container.
            return;
        }
        // Example: a page URL "biz=shop&module=Main" and a clock value of 12345 give the id
        // "biz=shop&module=Main12345"; the same URL opened later gets a different id.
        pageInstanceId = getPageUrl() + System.currentTimeMillis();
        bindTTIPhaseFromIntent();
        setupSoftInputModeIfNeeded();
        setupSystemBars();
        // The error button style is configured before the container view is attached and the
        // container's onCreate runs.
        mContainer.setErrorButtonStyle(new RNContainerErrorButtonStyle()
                .setButtonText("重新加载")
                .setButtonTextColor("#FFFFFF")
                .setButtonColor("#305DF0")
                .setIconUrl("https://img.example/riiDYarIjDDZcm9at0Af3g_w480_h480.png")
        );
        // The container's view must be the content view before mContainer.onCreate, and the flag
        // is set only after that call succeeds.
        setContentView(mContainer.getContainerView());
        mContainer.onCreate(savedInstanceState);
        mContainerInitialized = true;
        // Tracked once per creation, while the page-view event in onResume fires on every resume.
        trackRnPageShow();
    }

    /**
     * Returns true when the helper reports a required runtime update for this biz. System bars are
     * still styled because the activity stays visible behind the helper's UI. The callback runs
     * the back-home handling with reason "rn_force_update:" plus biz and then finishes this
     * activity.
     */
    private boolean tryInterceptRuntimeForceUpdate() {
        String biz = getBizFromIntent();
        if (!RNForceUpdateHelper.isRuntimeForceUpdateRequired(biz)) {
            return false;
        }
        setupSystemBars();
        RNForceUpdateHelper.showRuntimeForceUpdateDialog(this, () -> {
            MerchantRNInitUtils.handleForceUpdateAndBackHome(getApplication(), "rn_force_update:" + biz);
            finish();
        });
        return true;
    }

    /**
     * Returns an empty string when the intent, its extras or the biz key is missing, and that
     * empty value is what the force-update check receives.
     */
    private String getBizFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return "";
        }
        String biz = intent.getExtras().getString("biz");
        return biz == null ? "" : biz;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first so the framework entries exist before they are removed.
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // Dropping the saved view hierarchy and fragment state means a recreated activity restores
        // neither, and the container rebuilds its content in onCreate instead.
        outState.remove("android:viewHierarchyState");
        outState.remove("android:fragments");
    }

    /**
     * A Boolean value is returned as is; a String counts as true only for "true" in any case or
     * "1". Any other type, such as Integer 1, and any missing key give false.
     */
    protected boolean isRouteFlagTrue(String key) {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey(key)) {
            return false;
        }
        Object val = bundle.get(key);
        if (val instanceof Boolean) {
            return (Boolean) val;
        }
        if (val instanceof String) {
            String strVal = (String) val;
            return "true".equalsIgnoreCase(strVal) || "1".equals(strVal);
        }
        return false;
    }

    private void trackRnPageShow() {
        trackRnPageEvent(RN_PAGE_SHOW_EVENT);
    }

    private void trackRnPagePvShow() {
        trackRnPageEvent(RN_PAGE_PV_SHOW_EVENT);
    }

    /**
     * No event is sent when the page URL is empty; any exception while building or sending the
     * properties is printed and swallowed so tracking cannot break the lifecycle.
     */
    private void trackRnPageEvent(String eventName) {
        String pageUrl = getPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("pageUrl", pageUrl);
            putRnPackageTrackFields(properties);
            SensorBuryData.track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The component value is read from the module extra and written under both "module" and
     * "component". Because onCreate copies component into an empty module beforehand, these two
     * fields normally match the route's component.
     */
    private void putRnPackageTrackFields(JSONObject properties) throws JSONException {
        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        String biz = bundle == null ? "" : extraStringOrEmpty(bundle, "biz");
        String component = bundle == null ? "" : extraStringOrEmpty(bundle, "module");
        // One snapshot of the loaded packages feeds the lookup, the count and the array, so all
        // three describe the same state.
        Map<String, RNPackageInfo> loadedPackages = new HashMap<>(RNEnvMonitor.getInstance().getLoadedPackages());
        RNPackageInfo packageInfo = TextUtils.isEmpty(biz) ? null : loadedPackages.get(biz);
        boolean bundleLoaded = packageInfo != null;
        // bundleLoaded stays false when the biz is found only through getRNPackageInfo; that
        // fallback fills the descriptive fields and nothing else.
        if (packageInfo == null && !TextUtils.isEmpty(biz)) {
            packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(biz);
        }

        properties.put("biz", biz);
        properties.put("module", component);
        properties.put("component", component);
        properties.put("bundleLoaded", bundleLoaded);
        properties.put("loadedPackageCount", loadedPackages.size());
        putRnPackageInfoFields(properties, packageInfo);
        properties.put("loadedPackages", buildLoadedPackagesJson(loadedPackages));
    }

    /**
     * A null package writes defaults: empty strings, false flags and 0L for pkgId. appId and
     * download status are null-checked separately, so a package with no appId still writes an
     * empty string.
     */
    private static void putRnPackageInfoFields(JSONObject properties, @Nullable RNPackageInfo packageInfo) throws JSONException {
        properties.put("bundleName", packageInfo == null ? "" : packageInfo.getKey());
        properties.put("bundleVersion", packageInfo == null ? "" : packageInfo.getVersion());
        properties.put("newBundleVersion", packageInfo == null ? "" : packageInfo.getNewVersion());
        properties.put("bundlePath", packageInfo == null ? "" : packageInfo.getPath());
        properties.put("needUpdate", packageInfo != null && packageInfo.needUpdate());
        properties.put("forceUpdate", packageInfo != null && packageInfo.getForceUpdate());
        properties.put("useDefault", packageInfo != null && packageInfo.getUseDefault());
        properties.put("pkgId", packageInfo == null ? 0L : packageInfo.getPkgId());
        properties.put("appId", packageInfo == null || packageInfo.getAppId() == null ? "" : packageInfo.getAppId());
        properties.put("downloadStatus", packageInfo == null || packageInfo.getDownLoadStatus() == null
                ? "" : packageInfo.getDownLoadStatus().name());
    }

    /**
     * Null map values are skipped, so the array can be shorter than loadedPackageCount.
     */
    private static JSONArray buildLoadedPackagesJson(Map<String, RNPackageInfo> loadedPackages) throws JSONException {
        JSONArray loadedPackageArray = new JSONArray();
        for (RNPackageInfo item : loadedPackages.values()) {
            if (item == null) {
                continue;
            }
            JSONObject itemJson = new JSONObject();
            putRnPackageInfoFields(itemJson, item);
            loadedPackageArray.put(itemJson);
        }
        return loadedPackageArray;
    }

    private void bindTTIPhaseFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without a non-empty ttiTrackId nothing is bound and ttiTrackId stays null.
        String trackId = intent.getStringExtra("ttiTrackId");
        if (TextUtils.isEmpty(trackId)) {
            return;
        }
        ttiTrackId = trackId;
        RNPageTTIPhase tti = RNPageTTIStore.get(trackId);
        if (tti == null) {
            return;
        }
        // 把已创建的 TTI 阶段透传给 RN Container
        mContainer.setTTIPhase(tti);
    }

    /**
     * Applies only when the route flag is true; any exception is logged so a window problem cannot
     * stop page creation.
     */
    private void setupSoftInputModeIfNeeded() {
        try {
            if (!isRouteFlagTrue(SOFT_INPUT_ADJUST_RESIZE)) {
                return;
            }
            Window window = getWindow();
            if (window == null) {
                return;
            }
            // 在容器初始化前设置 softInputMode
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            LogUtil.e(TAG, "setupSoftInputModeIfNeeded failed: " + e.getMessage());
        }
    }

    /**
     * Empty host hook; nothing runs before the container loads.
     */
    @Override
    public void beforeLoadRnContainer() {
    }

    /**
     * Fixed keys are written first and route extras are copied after them, so an extra with the
     * same name, such as thRnPageUrl or pageInstanceId, overwrites the computed value. app and
     * applicationName are written again after the copy so they keep the app name.
     */
    @Override
    public Bundle getIntentData() {
        Bundle bundle = new Bundle();

        bundle.putLong("startTime", startTime);
        String appName = MerchantRNInitUtils.getAppName();
        bundle.putString("currentApp", appName);
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceId", LanHuGlobal.deviceId);
            deviceInfo.put("appType", "merchant");
            //当前模块业务标记，一般定义为项目名 比如app/repair_operator
            deviceInfo.put("app", appName);
            //当前模块业务标记，一般定义为项目名 比如app/repair_operator
            deviceInfo.put("applicationName", appName);
            //当前app版本号
            String appVersionName = "";
            try {
                // A lookup failure is printed and leaves the version name empty rather than
                // failing the bundle.
                appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            deviceInfo.put("appVersionName", appVersionName == null ? "" : appVersionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putString("deviceInfo", deviceInfo.toString());
        bundle.putString("thRnPageUrl", getPageUrl());
        bundle.putString("pageInstanceId", getPageInstanceId());
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            //按类型拷贝路由参数，Map 类型转为 json 字符串
            for (String key : extras.keySet()) {
                try {
                    Object value = extras.get(key);
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof String[]) {
                        bundle.putStringArray(key, (String[]) value);
                    } else if (value instanceof int[]) {
                        bundle.putIntArray(key, (int[]) value);
                    } else if (value instanceof long[]) {
                        bundle.putLongArray(key, (long[]) value);
                    } else if (value instanceof double[]) {
                        bundle.putDoubleArray(key, (double[]) value);
                    } else if (value instanceof boolean[]) {
                        bundle.putBooleanArray(key, (boolean[]) value);
                    } else if (value instanceof Map) {
                        try {
                            JSONObject jsonObject = new JSONObject((Map) value);
                            bundle.putString(key, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // These two puts and the package props run only when the intent has extras, so a page
            // with no extras gets neither.
            bundle.putString("app", appName);
            bundle.putString("applicationName", appName);
            injectCurrentBundleProps(bundle);
        }
        return bundle;
    }

    /**
     * Reads biz from the bundle just built, so it reflects the route's biz extra. Loaded packages
     * are preferred; with no package info at all, bundleName falls back to the biz itself and
     * bundleVersion to an empty string.
     */
    private void injectCurrentBundleProps(Bundle bundle) {
        String biz = bundle.getString("biz");
        if (TextUtils.isEmpty(biz)) {
            return;
        }
        RNPackageInfo packageInfo = RNEnvMonitor.getInstance().getLoadedPackages().get(biz);
        if (packageInfo == null) {
            packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(biz);
        }
        bundle.putString("bundleName", packageInfo == null ? biz : packageInfo.getKey());
        bundle.putString("bundleVersion", packageInfo == null ? "" : packageInfo.getVersion());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-view event is tracked only for pages whose container started, and it is sent
        // before the container resumes.
        if (mContainerInitialized) {
            trackRnPagePvShow();
            mContainer.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mContainerInitialized) {
            mContainer.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first, then the TTI entry and the references held by this activity are
        // released, and the container is destroyed last if it was started.
        super.onDestroy();
        RNPageTTIStore.remove(ttiTrackId);
        // 此处需要清理回调，避免发生内存泄漏
        mRnBridgeListener = null;
        mRnActivePhotoUtil = null;
        mActivityResultCallback = null;
        if (mContainerInitialized) {
            mContainer.onDestroy();
        }
    }

    @Override
    public void checkAndInit(Application application) {
        MerchantRNInitUtils.checkAndInit(application);
    }

    /**
     * Replaces any earlier listener; passing null restores default back handling.
     */
    public void addOnKeyDownListener(INativeBackListener listener) {
        onBackKeyDownListener = listener;
    }

    public INativeBackListener getOnBackKeyDownListener() {
        return onBackKeyDownListener;
    }

    @Override
    public void onBackPressed() {
        // When popDisabled is set, the back press is ignored entirely, even if a listener exists.
        if (isPopDisabled()) {
            return;
        }
        // A registered listener takes over the back press in place of the default finish behavior.
        if (onBackKeyDownListener != null) {
            onBackKeyDownListener.backPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        animBackPressed();
    }

    public ActivityResultCallback getActivityResultCallback() {
        return mActivityResultCallback;
    }

    public void setActivityResultCallback(@Nullable ActivityResultCallback activityResultCallback) {
        mActivityResultCallback = activityResultCallback;
    }

    public void setRnBridgeListener(@Nullable IBridgeCallbackListener rnBridgeListener) {
        mRnBridgeListener = rnBridgeListener;
    }

    public void bindActivePhotoUtil(@Nullable PhotoUtil photoUtil) {
        mRnActivePhotoUtil = photoUtil;
    }

    public void clearActivePhotoUtil() {
        mRnActivePhotoUtil = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs before PermissionUtil dispatches the result to the allowed or denied callback
        // below.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults,
                new IPermissionRequestResultCallBack() {
                    @Override
                    public void permissionsAllowed(int requestCode, String[] permissions) {
                        handlePermissionAllowed(requestCode, permissions);
                    }

                    @Override
                    public void permissionsDenied(int requestCode, String[] permissions) {
                        handlePermissionDenied(requestCode, permissions);
                    }
                }
        );
    }

    /**
     * Only request code 4 is forwarded to the photo helper; every other code is ignored here.
     */
    private void handlePermissionAllowed(int requestCode, String[] permissions) {
        if (requestCode != 4) {
            return;
        }
        notifyBridgeCameraPermissionGranted();
    }

    private void handlePermissionDenied(int requestCode, String[] permissions) {
        if (requestCode != 4) {
            return;
        }
        notifyBridgeCameraPermissionDenied();
    }

    private void notifyBridgeCameraPermissionGranted() {
        PhotoUtil photoUtil = getActiveBridgePhotoUtil();
        if (photoUtil != null) {
            photoUtil.onPermissionAllowed();
        }
    }

    private void notifyBridgeCameraPermissionDenied() {
        PhotoUtil photoUtil = getActiveBridgePhotoUtil();
        if (photoUtil != null) {
            photoUtil.onPermissionCancel();
        }
    }

    @Nullable
    private PhotoUtil getActiveBridgePhotoUtil() {
        if (mRnActivePhotoUtil != null) {
            return mRnActivePhotoUtil;
        }
        IBridgeCallbackListener listener = getBridgeListenerForPhoto();
        if (listener == null) {
            return null;
        }
        Object obj = listener.getPhotoUtilObject();
        return obj instanceof PhotoUtil ? (PhotoUtil) obj : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the container first, then to the photo helper, then to the generic
        // callback; the generic callback skips photo codes, so a photo result is not delivered
        // twice.
        super.onActivityResult(requestCode, resultCode, data);
        if (mContainerInitialized) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
        forwardBridgePhotoResult(requestCode, resultCode, data);
        dispatchActivityResultCallback(requestCode, resultCode, data);
    }

    /**
     * RESULT_OK goes to onSuccess; every other result code goes to onFailure, which takes the
     * result code before the request code.
     */
    private void dispatchActivityResultCallback(int requestCode, int resultCode, @Nullable Intent data) {
        if (mActivityResultCallback == null) {
            return;
        }
        if (isBridgePhotoRequestCode(requestCode)) {
            return;
        }
        if (resultCode == RESULT_OK) {
            mActivityResultCallback.onSuccess(requestCode, data);
        } else {
            mActivityResultCallback.onFailure(resultCode, requestCode, data);
        }
    }

    private boolean isPopDisabled() {
        return isRouteFlagTrue("popDisabled");
    }

    /**
     * A failed photo result is forwarded and the explicitly bound helper is cleared, so the next
     * request must bind one again. Successful results keep the binding.
     */
    private void forwardBridgePhotoResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!isBridgePhotoRequestCode(requestCode)) {
            return;
        }
        PhotoUtil photoUtil = getActiveBridgePhotoUtil();
        if (photoUtil == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            photoUtil.onActivityResult(requestCode, resultCode, data);
            if (mRnActivePhotoUtil != null) {
                clearActivePhotoUtil();
            }
            return;
        }
        switch (requestCode) {
            case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
            case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
            case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                photoUtil.onActivityResult(requestCode, resultCode, data);
                break;
            // Picked videos skip the helper's onActivityResult and reach its pick-video callback
            // with the data URI, but only when both the callback and the data intent exist.
            case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO:
                // 选择视频结果
                PhotoUtil.IPickVideoCallBack pickCallBack = photoUtil.getPickVideoCallBack();
                if (pickCallBack != null && data != null) {
                    pickCallBack.onPickVideo(data.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The four photo request codes that forwardBridgePhotoResult handles and
     * dispatchActivityResultCallback excludes.
     */
    private static boolean isBridgePhotoRequestCode(int requestCode) {
        switch (requestCode) {
            case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
            case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
            case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
            case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO:
                return true;
            default:
                return false;
        }
    }

    /**
     * An explicitly set listener wins; otherwise the listener registered with THServiceManager is
     * looked up.
     */
    @Nullable
    private IBridgeCallbackListener getBridgeListenerForPhoto() {
        if (mRnBridgeListener != null) {
            return mRnBridgeListener;
        }
        return THServiceManager.get(false, IBridgeCallbackListenerImpl.class);
    }

    /**
     * popDisabled blocks this path as well. If super.onBackPressed throws, the exception is caught
     * and the activity is finished directly.
     */
    @Override
    public void animBackPressed() {
        if (isPopDisabled()) {
            return;
        }
        // super.onBackPressed 抛出异常时直接 finish
        boolean e = false;
        Exception ex = null;
        try {
            super.onBackPressed();
        } catch (Exception e1) {
            e = true;
            ex = e1;
        }
        if (checkFinish("onBackPressed", e, ex)) {
            finish();
        }
    }

    /**
     * The status bar is transparent and the navigation bar white. API 30 and later use the insets
     * controller, API 23 to 29 use view flags, and older versions get only the colors. Any
     * exception is printed so styling cannot break creation.
     */
    private void setupSystemBars() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(Color.WHITE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setupSystemBarsModern(window);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setupSystemBarsLegacy(window);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void setupSystemBarsModern(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller == null) {
            return;
        }
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupSystemBarsLegacy(Window window) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    private void setStatusBarTranslucent() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Returns the flag e unchanged, so animBackPressed finishes exactly when super.onBackPressed
     * threw.
     */
    private boolean checkFinish(String name, boolean e, Exception ex) {
        if (e && ex != null) {
            ex.getMessage();
        }
        return e;
    }

    @Override
    public String getPageInstanceId() {
        // Returns an empty string instead of null for pages stopped by the force-update check.
        return pageInstanceId == null ? "" : pageInstanceId;
    }

    @Override
    public WhiteScreenTrackConfig getWhiteScreenTrackProperties() {
        // A new config is built on each call with the current page URL; the remaining arguments
        // are fixed values.
        return new WhiteScreenTrackConfig(
                getPageUrl(),
                "",
                7.0,
                -1,
                null,
                3000L,
                true);
    }
}
