/*
 * Decides whether an already loaded RN package must be reloaded because the remote package info
 * demands a forced update, and asks the user to re-enter the page. A remote config switch can turn
 * the whole check off, and isRuntimeForceUpdateRequired consults it first on every call. The
 * dialog only dismisses itself and runs the confirm action the caller supplies.
 */
package com.dortemex.android.business.web.rn;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.engine.RNEnvMonitor;

/**
 * RN 资源强更运行时处理。
 */
public final class RNForceUpdateHelper {
    private static final String TAG = "RNForceUpdateHelper";
    /** Fasthu 强更开关；JSON 中 {@code isOn=true} 表示关闭强更。 */
    public static final String FASTHU_CLOSE_FORCE_UPDATE_SWITCH = "close_force_update_switch";
    private static final String CONFIG_KEY_IS_ON = "isOn";
    private static final String DIALOG_TITLE = "提示";
    private static final String DIALOG_MESSAGE = "资源已更新，需要重新进入页面";
    private static final String DIALOG_CONFIRM = "确定";

    private RNForceUpdateHelper() {
    }

    /**
     * 使用同步配置接口检查 {@link #FASTHU_CLOSE_FORCE_UPDATE_SWITCH}。
     * <p>
     * 本方法会同步读取配置；配置缺失或异常时按默认开启处理。
     */
    public static boolean isForceUpdateFeatureEnabled() {
        try {
            com.alibaba.fastjson.JSONObject config = ThLibCommonConfig.getInstance()
                    .syncCurrentConfigJson(FASTHU_CLOSE_FORCE_UPDATE_SWITCH);
            if (config == null) {
                return true;
            }
            Boolean isOn = config.getBoolean(CONFIG_KEY_IS_ON);
            // Example: {"isOn":true} returns false, so the feature is off; {"isOn":false}, a
            // missing key, a missing config or any exception all return true.
            return isOn == null || !isOn;
        } catch (Throwable t) {
            LogUtil.e(TAG, "RN强更开关检查失败: " + t.getMessage());
            return true;
        }
    }

    /**
     * 仅判断当前已加载的 RN 包是否落后于远程要求强更的版本。
     * <p>
     * 不触发下载、不触发加载。
     */
    public static boolean isRuntimeForceUpdateRequired(String biz) {
        if (!isForceUpdateFeatureEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(biz) || !THRNSDK.USE_BUNDLE) {
            return false;
        }
        RNEnvMonitor monitor = RNEnvMonitor.getInstance();
        // Without a loaded package there is nothing to reload, so remote info is not looked at.
        if (!monitor.hasLoadPackage(biz)) {
            return false;
        }
        RNPackageInfo localInfo = monitor.getLoadedPackages().get(biz);
        RNPackageInfo remoteInfo = monitor.getRNPackageInfo(biz);
        if (localInfo == null || remoteInfo == null) {
            return false;
        }
        if (!remoteInfo.getForceUpdate()) {
            return false;
        }
        String remoteVersion = remoteInfo.getNewVersion();
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        // Versions are compared for inequality, not order: local "1.2.0" against remote "1.1.0"
        // still returns true, and so does a null local version against a non-empty remote one.
        return !TextUtils.equals(localInfo.getVersion(), remoteVersion);
    }

    /**
     * 提示用户重新进入页面，点确定后执行 onConfirm。
     */
    public static void showRuntimeForceUpdateDialog(Activity activity, Runnable onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices skip that check and rely on the
        // isFinishing guard above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        THDialogHelper.showOneButtonDialog(activity, DIALOG_TITLE, DIALOG_MESSAGE, DIALOG_CONFIRM,
                false, dialog -> {
                    // The dialog is dismissed before the optional onConfirm runs; with a null
                    // onConfirm the tap only closes it.
                    dialog.dismiss();
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                });
    }
}
