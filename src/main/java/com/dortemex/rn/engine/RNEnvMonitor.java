/*
 * Keeps one lazily created holder of React Native bundle state: known packages keyed by business
 * name, the subset already loaded, registered component names, config entries, default versions
 * read from an assets JSON, and weak references to the current activities. updateBundle records
 * package info, and loadPackage moves a package into the loaded map, tells the bundle manager and
 * emits a "bundleLoadUpdate" event to JS with the base paths of every loaded bundle. Listeners
 * waiting for the common bundle run or for a component name are called from setCommonBundleRun and
 * registerComponent. Version queries prefer the loaded version, then the version of an existing
 * downloaded file, then the assets default, then "0.0.1". All maps are plain HashMaps except the
 * component key set, which is concurrent.
 */
package com.dortemex.rn.engine;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortemex.rn.CommonBundleRunEndListener;
import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageDownLoadStatus;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.utils.AssetsUtil;
import com.dortemex.rn.utils.GsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RNEnvMonitor {
    private static final String TAG = RNEnvMonitor.class.getSimpleName();
    /**
     * Key of the shared package: hasPub and hasEnvReady look for it, and loading it sends no
     * bundleLoadUpdate event.
     */
    public static final String RN_PUB_KEY = "public";
    /**
     * Default-version asset used outside Hermes mode; Hermes mode reads
     * rn/hermes/rnDefaultVersion.json instead.
     */
    private static final String DEFAULT_VERSION_JSON = "rn/rnDefaultVersion.json";
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RNEnvMonitor mInstance;
    private boolean mRNSwitch;
    /**
     * Within this class the config status and both "finished" flags are only written by the
     * setters and read by toString.
     */
    private boolean mBundleConfigStatus;
    private boolean mSwitchFinished;
    private boolean mBundleConfigFinished;
    private boolean mCommonBundleHasRun;
    private Map<String, PackageItemBean> mPackageConfigs;
    /**
     * All known packages keyed by RNPackageInfo.getKey(); a later update with the same key
     * replaces the earlier entry.
     */
    private Map<String, RNPackageInfo> mPackages;
    /**
     * Packages passed to loadPackage; their versions win over mPackages in every version query.
     */
    private Map<String, RNPackageInfo> mLoadedPackages;
    /**
     * Backed by a ConcurrentHashMap, unlike the other maps, so concurrent add and contains calls
     * on this set are tolerated.
     */
    private Set<String> mComponentKeys;
    private BundleManagerInterface mBundleManager;
    private ReactContext mReactContext;
    private List<CommonBundleRunEndListener> mCommonBundleRunEndListeners;
    /**
     * Business name to version parsed from the assets JSON; readers ignore values that are not
     * strings.
     */
    private Map<String, Object> mDefaultBundleVersions;

    /**
     * Key of the most recently loaded package; stays empty until loadPackage runs.
     */
    private String mLatestBiz = "";

    /**
     * Held weakly so the registry does not keep a finished activity alive; the getters return null
     * once it is collected.
     */
    private WeakReference<Activity> mCurrentActivity;
    private WeakReference<Activity> mResumedActivity;

    private RNEnvMonitor() {
        mPackageConfigs = new HashMap<>();
        mPackages = new HashMap<>();
        mLoadedPackages = new HashMap<>();
        mComponentKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        mCommonBundleRunEndListeners = new ArrayList<>();
        mDefaultBundleVersions = new HashMap<>();
    }

    /**
     * 获取单例
     *
     * @return RNEnvMonitor
     */
    public static RNEnvMonitor getInstance() {
        // Second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (mInstance == null) {
            synchronized (RNEnvMonitor.class) {
                if (mInstance == null)
                    mInstance = new RNEnvMonitor();
            }
        }
        return mInstance;
    }

    /**
     * 销毁
     */
    public void destroyEnv() {
        // Drops only the static reference: the next getInstance builds a new instance with empty
        // maps, while holders of the old one keep its state.
        mInstance = null;
    }

    public void setBundleManager(BundleManagerInterface manager) {
        mBundleManager = manager;
    }

    public BundleManagerInterface getBundleManager() {
        return mBundleManager;
    }

    public boolean hasBundleManager() {
        return mBundleManager != null;
    }

    /**
     * 请求远程配置
     */
    public void requestConfig() {
        if (mBundleManager != null) {
            mBundleManager.requestBundleConfig();
        }
    }

    /**
     * 设置
     *
     * @param status
     */
    public void setBundleConfigStatus(boolean status) {
        // Config counts as finished whether the status is true or false.
        mBundleConfigFinished = true;
        mBundleConfigStatus = status;
    }

    /**
     * 设置rn开关状态
     *
     * @param status status
     */
    public void setRNSwitchStatus(boolean status) {
        mSwitchFinished = true;
        mRNSwitch = status;
    }

    public boolean getRNSwitchStatus() {
        return mRNSwitch;
    }

    /**
     * 更新包部分信息
     *
     * @param item
     * @param path
     * @param version
     * @param needUpdate
     */
    public void updateBundle(PackageItemBean item, String path, String version, boolean needUpdate) {
        if (item == null) {
            return;
        }
        String name = item.getBusinessName();
        if (RN_PUB_KEY.equals(name)) {
            RNPackageInfo oldPubPackageInfo = getRNPackageInfo(name);
            if (oldPubPackageInfo != null && oldPubPackageInfo.getPath().startsWith("assets")) {
                if (path.startsWith("assets") || !checkFileExist(path)) {
                    return;
                }
            }
        }
        // This overload always stores DOWNLOAD_READY; the new info replaces any entry with the
        // same key.
        RNPackageInfo info = new RNPackageInfo(item, path, version, needUpdate);
        info.setUseDefault(item.isUseDefault());
        info.setDownLoadStatus(RNPackageDownLoadStatus.DOWNLOAD_READY);
        addPackageInfoCheckRepeat(info);
    }

    /**
     * Same as the four-argument form, but stores the caller's download status instead of
     * DOWNLOAD_READY.
     */
    public void updateBundle(PackageItemBean item, String path, String version, boolean needUpdate, RNPackageDownLoadStatus downLoadStatus) {
        if (item == null) {
            return;
        }
        String name = item.getBusinessName();
        if (RN_PUB_KEY.equals(name)) {
            RNPackageInfo oldPubPackageInfo = getRNPackageInfo(name);
            if (oldPubPackageInfo != null && oldPubPackageInfo.getPath().startsWith("assets")) {
                if (path.startsWith("assets") || !checkFileExist(path)) {
                    return;
                }
            }
        }
        RNPackageInfo info = new RNPackageInfo(item, path, version, needUpdate);
        info.setUseDefault(item.isUseDefault());
        info.setDownLoadStatus(downLoadStatus);
        addPackageInfoCheckRepeat(info);
    }

    private void addPackageInfoCheckRepeat(RNPackageInfo info) {
        if (info != null) {
            // put overwrites an entry with the same key; nothing is merged from the old info.
            mPackages.put(info.getKey(), info);
        }
    }

    public RNPackageInfo getRNPackageInfo(String key) {
        return mPackages.get(key);
    }

    public Map<String, RNPackageInfo> getPackages() {
        // Returns the live map, so changes by the caller alter this registry.
        return mPackages;
    }

    /**
     * 获取所有包列表
     *
     * @return RNPackageInfo[]
     */
    public RNPackageInfo[] getAllRNPackageInfo() {
        // Snapshot array; later updates to mPackages do not change it.
        return mPackages.values().toArray(new RNPackageInfo[0]);
    }

    public List<RNPackageInfo> getAllRNPackageInfo2() {
        // New list each call, unlike getPackages which exposes the map itself.
        return new ArrayList<>(mPackages.values());
    }

    public Map<String, RNPackageInfo> getLoadedPackages() {
        return mLoadedPackages;
    }

    public boolean hasLoadPackage(String biz) {
        return mLoadedPackages.containsKey(biz);
    }

    public void loadPackage(RNPackageInfo packageInfo) {
        if (packageInfo != null) {
            // A loaded package is no longer marked as needing an update.
            if (packageInfo.needUpdate()) {
                packageInfo.setNeedUpdate(false);
            }
            // setBundleManager must have been called first, since bundleLoaded is invoked
            // directly.
            mBundleManager.bundleLoaded(packageInfo);
            mLoadedPackages.put(packageInfo.getKey(), packageInfo);
            mLatestBiz = packageInfo.getKey();

            // The public package is recorded as loaded but triggers no event; the next business
            // load includes it in the event map.
            if (!RN_PUB_KEY.equals(packageInfo.getKey())) {
                WritableMap params = new WritableNativeMap();
                Collection<RNPackageInfo> packageInfos = mLoadedPackages.values();
                RNPackageInfo info;
                String path;
                for (Iterator<RNPackageInfo> iterator = packageInfos.iterator(); iterator.hasNext(); params.putString(info.getKey(), path)) {
                    info = iterator.next();
                    path = info.getPath().replace("index.bundle", "");
                    if (!path.startsWith("assets"))
                        path = "file://" + path;
                    else
                        path = path.replace("assets://", "asset:///");
                }
                // Without a React context the event is dropped; the package still counts as
                // loaded.
                if (mReactContext != null)
                    mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("bundleLoadUpdate", params);
            }

        }
    }

    public List<String> getLoadedPackageInfo() {

        // One toString entry per loaded package; empty when nothing is loaded.
        List<String> lists = new LinkedList<>();
        Map<String, RNPackageInfo> packages = getLoadedPackages();
        if (packages != null) {
            for (RNPackageInfo info : packages.values()) {
                lists.add(info.toString());
            }
        }
        return lists;
    }


    /**
     * 判断资源是否准备好
     *
     * @return boolean
     */
    public boolean hasEnvReady() {
        // The environment counts as ready exactly when the public package is known and its file
        // check passes.
        return hasPub();
    }

    /**
     * 更新list
     *
     * @param list
     */
    public void updateBundleList(String list) {
        if (mBundleManager != null) {
            mBundleManager.updateConfig(list);
        }
    }

    public boolean hasPub() {
        if (mPackages.containsKey(RN_PUB_KEY)) {
            return checkPackageFile(mPackages.get(RN_PUB_KEY));
        }
        return false;
    }

    /**
     * 设置commonbundle 已经加载完成
     */
    public void setCommonBundleRun() {
        // The flag is set before listeners run; each pending listener is called once and the list
        // is then cleared, so listeners added afterwards are not called here and callers should
        // check getCommonBundleHasRun.
        mCommonBundleHasRun = true;
        if (mCommonBundleRunEndListeners != null) {
            Iterator<CommonBundleRunEndListener> iterator = mCommonBundleRunEndListeners.iterator();
            while (iterator.hasNext()) {
                CommonBundleRunEndListener listener = iterator.next();
                listener.runCommonBundleEnd();
            }
            mCommonBundleRunEndListeners.clear();
        }
    }

    public boolean getCommonBundleHasRun() {
        return mCommonBundleHasRun;
    }

    public void addCommonBundlerCallBack(CommonBundleRunEndListener listener) {
        if (listener != null) {
            // Unlike component listeners, the same listener may be added twice and is then called
            // twice.
            mCommonBundleRunEndListeners.add(listener);
        }
    }

    public void clearCommonBundleRunListener() {
        mCommonBundleRunEndListeners.clear();
    }

    /**
     * Listeners per component name; registerComponent calls them but does not remove them.
     */
    private Map<String, List<IComponentRegisterListener>> componentRegisterListenerMap = new HashMap<>();

    public void addComponentRegisterListener(final String componentName, final IComponentRegisterListener listener) {
        if (listener != null) {
            List<IComponentRegisterListener> list = componentRegisterListenerMap.get(componentName);
            if (null == list) {
                list = new ArrayList<>();
                componentRegisterListenerMap.put(componentName, list);
            }
            // A listener already in the list (by equals) is not added again.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeComponentRegisterListener(final String componentName) {
        if (componentRegisterListenerMap != null) {
            // Removes every listener for that component name at once.
            componentRegisterListenerMap.remove(componentName);
        }
    }

    public void removeComponentRegisterListener(final String componentName, final IComponentRegisterListener listener) {

        if (componentRegisterListenerMap != null && listener != null) {
            List<IComponentRegisterListener> list = componentRegisterListenerMap.get(componentName);
            if (list != null) {
                list.remove(listener);
                // Empty lists are removed so containsKey in registerComponent only matches names
                // that still have listeners.
                if (list.isEmpty()) {
                    componentRegisterListenerMap.remove(componentName);
                }
            }
        }

    }

    public void clearAllComponentRegisterListener() {
        componentRegisterListenerMap.clear();
    }

    public boolean checkPackageFile(RNPackageInfo packageInfo) {
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.getPath())) {
            // Paths starting with "assets" count as present without touching the file system.
            if (packageInfo.getPath().startsWith("assets")) {
                return true;
            }
            return checkFileExist(packageInfo.getPath());
        }
        return false;
    }

    public boolean checkFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Any exception while checking, such as a SecurityException from exists, counts as the
        // file being absent.
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查bundle是否存在
     *
     * @param bundleName
     * @return
     */
    public boolean checkBundleExist(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return false;
        }
        // Looks up through the singleton rather than this instance, which differ after destroyEnv.
        RNPackageInfo info = RNEnvMonitor.getInstance().getRNPackageInfo(bundleName);
        if (info == null) {
            return false;
        }
        return RNEnvMonitor.getInstance().checkPackageFile(info);

    }

    public void loadPubPackageInfo() {
        loadPackage(getPubPackageInfo());
    }

    public RNPackageInfo getPubPackageInfo() {
        return mPackages.get(RN_PUB_KEY);
    }

    public void setReactContext(ReactContext reactContext) {
        mReactContext = reactContext;
        // Loading the defaults here means getBizDefaultVersion sees asset values only after a
        // context has been set.
        getDefaultVersionMap(reactContext);
    }

    public Map<String, Object> getDefaultVersionMap(ContextWrapper context) {
        if (context == null) {
            return mDefaultBundleVersions;
        }
        // The JSON is read once; it is only read again while the map is still empty.
        if (mDefaultBundleVersions == null || mDefaultBundleVersions.isEmpty()) {
            String defaultVersionJson = RNBundlePathManager.getInstance().isHermes() ?
                    "rn/hermes/rnDefaultVersion.json" : DEFAULT_VERSION_JSON;
            mDefaultBundleVersions = GsonUtil.GsonToMaps(
                    AssetsUtil.getFromAssets(defaultVersionJson, context.getAssets()));
            // An empty map replaces a failed parse so containsKey callers never hit null; the next
            // call with a context then tries again.
            if (mDefaultBundleVersions == null) {
                mDefaultBundleVersions = new HashMap<>();
            }
        }
        return mDefaultBundleVersions;
    }

    public ReactContext getReactContext() {
        return mReactContext;
    }

    public void registerComponent(String component) {
        mComponentKeys.add(component);
        Log.i(TAG, "register component " + component);
        if (componentRegisterListenerMap != null && componentRegisterListenerMap.containsKey(component)) {
            List<IComponentRegisterListener> list = componentRegisterListenerMap.get(component);
            if (list != null) {
                // Iterates a copy so a listener can remove itself during its callback; listeners
                // stay registered afterwards.
                for (IComponentRegisterListener listener : new ArrayList<>(list)) {
                    if (listener != null) {
                        listener.afterRegisterComponent(component);
                    }
                }
            }
        }
    }

    public boolean componentIsRegister(String component) {
        return mComponentKeys.contains(component);
    }

    public String getAllComponent() {
        return mComponentKeys.toString();
    }

    public String getLatestBiz() {
        return mLatestBiz;
    }

    public void setCurrentActivity(Activity activity) {
        // A null activity is ignored and the previous reference kept.
        if (activity != null) {
            mCurrentActivity = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentActivity() {
        if (mCurrentActivity != null) {
            return mCurrentActivity.get();
        }
        return null;
    }

    public void setCurrentResumedActivity(Activity activity) {
        if (activity != null) {
            mResumedActivity = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentResumedActivity() {
        if (mResumedActivity != null) {
            return mResumedActivity.get();
        }
        return null;
    }


    /**
     * 添加配置信息
     *
     * @param packageInfo
     */
    public void addConfigPackageInfo(PackageItemBean packageInfo) {
        // Keyed by business name; a later config for the same name replaces the earlier one.
        mPackageConfigs.put(packageInfo.getBusinessName(), packageInfo);
    }

    /**
     * 获取配置
     *
     * @param biz
     * @return
     */
    public PackageItemBean getConfigPackage(String biz) {
        if (mPackageConfigs.containsKey(biz)) {
            return mPackageConfigs.get(biz);
        }
        // The default bean is created on each miss and not stored in mPackageConfigs.
        return PackageItemBean.createDefaultBeanWithBiz(biz);
    }

    /**
     * 获取已经加载rn包的版本
     *
     * @return
     */
    public Map<String, String> getLoadedVersion() {
        Map<String, String> loadedVersions = new HashMap<>();
        if (mLoadedPackages != null && mLoadedPackages.size() > 0) {
            RNPackageInfo[] infos = mLoadedPackages.values().toArray(new RNPackageInfo[0]);
            for (int i = 0; i < infos.length; i++) {
                RNPackageInfo info = infos[i];
                // Only loaded packages appear; unloaded ones are left out, unlike
                // getCurrentVersion.
                loadedVersions.put(info.getKey(), info.getVersion());
            }
        }
        return loadedVersions;
    }

    /**
     * 获取当前版本
     *
     * @return
     */
    public Map<String, String> getCurrentVersion() {
        Map<String, String> loadedVersions = new HashMap<>();
        if (mPackages != null && mPackages.size() > 0) {
            RNPackageInfo[] infos = mPackages.values().toArray(new RNPackageInfo[0]);
            for (int i = 0; i < infos.length; i++) {
                RNPackageInfo info = infos[i];
                // For each known package the loaded version wins; otherwise its recorded version
                // is used.
                if (mLoadedPackages.containsKey(info.getKey())) {
                    RNPackageInfo loadedInfo = mLoadedPackages.get(info.getKey());
                    loadedVersions.put(info.getKey(), loadedInfo.getVersion());
                } else {
                    loadedVersions.put(info.getKey(), info.getVersion());
                }
            }
        }
        return loadedVersions;
    }


    /**
     * 获取本地初始配置的RN包版本
     *
     * @return
     */
    public String getBizDefaultVersion(String biz) {
        // Returned when the assets JSON has no string value for the business.
        String version = "0.0.1";
        if (mDefaultBundleVersions.containsKey(biz)) {
            Object object = mDefaultBundleVersions.get(biz);
            if (object instanceof String) {
                version = (String) object;
            }
        }
        return version;
    }

    public String getBizRnVersion(String biz) {
        String version = "0.0.1";
        if (mLoadedPackages.containsKey(biz))
            version = mLoadedPackages.get(biz).getVersion();
        else {
            RNPackageInfo info = getRNPackageInfo(biz);
            if (info != null) {
                if (TextUtils.isEmpty(info.getPath()) || info.getPath().startsWith("assets")
                        || !checkFileExist(info.getPath())) {
                    version = getBizDefaultVersion(biz);
                } else {
                    return info.getVersion();
                }
            } else {
                version = getBizDefaultVersion(biz);
            }
        }
        return version;
    }

    /**
     * 获取包的版本
     *
     * @return
     */
    public Map<String, String> getAllBizRnVersion() {
        Map<String, String> rnVersion = new HashMap<>();
        if (mPackages != null && mPackages.size() > 0) {
            RNPackageInfo[] infos = mPackages.values().toArray(new RNPackageInfo[0]);
            for (int i = 0; i < infos.length; i++) {
                RNPackageInfo info = infos[i];
                if (info != null) {
                    if (mLoadedPackages.containsKey(info.getKey())) {
                        RNPackageInfo loadedInfo = mLoadedPackages.get(info.getKey());
                        rnVersion.put(info.getKey(), loadedInfo.getVersion());
                    } else if (TextUtils.isEmpty(info.getPath()) || info.getPath().startsWith("assets")
                            || !checkFileExist(info.getPath())) {
                        // getBizDefaultVersion only returns empty when the JSON maps this business
                        // to an empty string; then the recorded version is used.
                        if (!TextUtils.isEmpty(getBizDefaultVersion(info.getKey()))) {
                            rnVersion.put(info.getKey(), getBizDefaultVersion(info.getKey()));
                        } else {
                            rnVersion.put(info.getKey(), info.getVersion());
                        }
                    } else {
                        rnVersion.put(info.getKey(), info.getVersion());
                    }
                }
            }
        } else {
            // With no known packages the result is just the string entries of the defaults, or
            // empty if none were read.
            if (mDefaultBundleVersions == null || mDefaultBundleVersions.size() <= 0) {
                return rnVersion;
            }
            for (Map.Entry<String, Object> entry : mDefaultBundleVersions.entrySet()) {
                if (entry != null && entry.getValue() instanceof String) {
                    rnVersion.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }

        return rnVersion;
    }

    @Override
    public String toString() {
        // Leaves out the config map, listeners, activities and default versions.
        return "RNEnvMonitor{" +
                ", mRNSwitch=" + mRNSwitch +
                ", mBundleConfigStatus=" + mBundleConfigStatus +
                ", mSwitchFinished=" + mSwitchFinished +
                ", mBundleConfigFinished=" + mBundleConfigFinished +
                ", mCommonBundleHasRun=" + mCommonBundleHasRun +
                ", mPackages=" + mPackages +
                ", mLoadedPackages=" + mLoadedPackages +
                ", mComponentKeys=" + mComponentKeys +
                ", mBundleManager=" + mBundleManager +
                ", mLatestBiz='" + mLatestBiz + '\'' +
                '}';
    }
}
