/*
 * Holds the payment SDK's process-wide settings in static fields and runs one-time setup. Callers
 * set those fields through the nested Builder and then call Build(), which creates the singleton
 * on first use. The private constructor reads the fields at that moment, so every setter that
 * setup depends on (context, MerCode, TermCode) must run before the first Build() or
 * getInstance(). Construction first computes canRun from a digest check. Device utilities,
 * preferences, a scheduled job, the POS layer and the Bluetooth client are set up only if canRun
 * is true and a Context is present, while GetConfigs.getConfigs() runs whenever canRun is true.
 */
package com.dortemex.mpos.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;

import com.inuker.bluetooth.library.BluetoothClient;
import com.dortemex.mpos.BuildConfig;
import com.dortemex.mpos.charge.pos.PosPayInit;
import com.dortemex.mpos.charge.pos.utils.GetConfigs;
import com.dortemex.mpos.service.X5JobSchedulerProxy;
import com.dortemex.mpos.service.pollingservice.PollingService;
import com.dortemex.mpos.utils.MetaLoader;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLMD5andKL;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

public class PayInit {
    /**
     * Returned by getVersionCode; it is a separate literal, so it does not follow
     * BuildConfig.VERSION_NAME on its own.
     */
    public static final String VersionCode = "2.9.9";//版本号
    private static boolean isOnline = false;
    private static String uuid;//唯一id
    private static int offlineType;//离线支付标识
    /**
     * Created lazily by getBluetToothClient from the static context, so setContext must come first
     * for it to get a real Context.
     */
    private static BluetoothClient mClient = null;//这是一个用于连接蓝牙设备的对象
    private static boolean hasConfigHwScan;//华为扫码
    public static final String TAG = "mpos";//打印TAG
    private static Activity currentAct;//当前activity
    private static boolean isXLSupport = false;
    /**
     * Assigned only in the constructor, so it reads false until the singleton exists and stays
     * false if the digest check fails.
     */
    private static boolean canRun = false;
    /**
     * Default value reported by getSdkId unless Builder.setSdkId replaces it.
     */
    private static String sdkId = "tuhu.paysdk.h5act";
    private static boolean supportUnPay = true;//支持银联
    private static boolean supportWxPay = true;//支持微信
    private static boolean supportYiPay = true;//支持翼支付
    private static boolean supportAliPay = true;//支持支付宝
    private static String MerCode;
    private static String TermCode;
    private static int channelType;
    private static Context context;
    private static PayInit instance;
    private static String AppVersion;
    private static String AppName;
    private PollingService pollingService;
    /**
     * Expected lowercase MD5 hex string that the constructor compares against; changing it or
     * BuildConfig.CT changes canRun.
     */
    private String secret = "d6deb3920f9dc3766bc6e2d65a80f57a";
    private static String TRACK_ID;

    private static String cashier_base_url;

    public static boolean getHasConfigHwScan() {
        return hasConfigHwScan;
    }

    public static Context getContext() {
        return context;
    }

    public static String getTrackId() {
        return TRACK_ID;
    }

    public static void setCashier_base_url(String url) {
        cashier_base_url = url;
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getCashier_base_url() {
        return cashier_base_url;
    }

    public static void setTrackId(String trackId) {
        TRACK_ID = trackId;
    }

    public static boolean isSupportUnPay() {
        return supportUnPay;
    }

    public static boolean isSupportWxPay() {
        return supportWxPay;
    }

    public static boolean isSupportYiPay() {
        return supportYiPay;
    }

    public static boolean isSupportAliPay() {
        return supportAliPay;
    }

    public static boolean isCanRun() {
        return canRun;
    }

    public static String getAppName() {
        return AppName;
    }

    public static int getChannelType() {
        return channelType;
    }

    public static String getAppVersion() {
        return AppVersion;
    }

    public static String getSdkId() {
        return sdkId;
    }

    public static boolean isIsOnline() {
        return isOnline;
    }

    public static int getOfflineType() {
        return offlineType;
    }

    /**
     * Throws instead of returning null, so setCurrentAct must be called before any code asks for
     * the current activity.
     */
    public static Activity getCurrentAct() {
        if (currentAct == null)
            throw new NullPointerException("currentAct参数为空！");
        return currentAct;
    }

    public static void setCurrentAct(Activity currentAct) {
        PayInit.currentAct = currentAct;
    }

    /**
     * The constructor's side effects run once per process, on the first call from here or from
     * Builder.Build(); later calls only return the cached object.
     */
    public static PayInit getInstance() {
        if (instance == null) {
            synchronized (PayInit.class) {
                if (instance == null) {
                    instance = new PayInit();
                }
            }
        }
        return instance;
    }

    /**
     * The client is built from whatever context holds at the first call and is then cached, so a
     * later setContext does not replace it.
     */
    public static BluetoothClient getBluetToothClient() {
        if (mClient == null) {
            synchronized (BluetoothClient.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mClient;
    }

    //设置字体大小 防止调用系统字体
    public final static Resources banSysFonts(Resources res) {
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration c = res.getConfiguration();
            c.setToDefaults();
            res.updateConfiguration(c, res.getDisplayMetrics());
        }
        return res;
    }

    private PayInit() {
        // String.equals is case sensitive, so the MD5 of the Base64-decoded CT must match secret
        // exactly, lowercase hex included.
        canRun = secret.equals(WLMD5andKL.MD5(new String(Base64.decode(BuildConfig.CT, Base64.DEFAULT))));
        if (canRun) {
            // Without a Context only GetConfigs runs, so uuid, preferences, the POS layer and the
            // Bluetooth client stay uninitialized.
            if (getContext() != null) {
                uuid = WLDevice.getUniquePsuedoID();
                MetaLoader.init(getContext());
                WLDevice.init(getContext());
                WLSharedPreferencesMgr.init(getContext(), "tuhu_pay_list");
                // Failures from scheduling the job are swallowed and construction continues. Only
                // a SecurityException's message is logged, and the inner catch is reached only if
                // that logging call itself throws.
                try {
                    X5JobSchedulerProxy.scheduleJob(getContext(), new Bundle());
                } catch (Exception e) {
                    try {
                        if (e instanceof SecurityException)
                            WLLog.e("sdkdev", e.getMessage());
                    } catch (Exception ex) {
                        if (ex instanceof SecurityException)
                            WLLog.e(PayInit.TAG, ex.getMessage());
                    }
                }
                // The POS layer receives MerCode and TermCode as they are at this moment; Builder
                // calls made later never reach it. XL support is always passed as false here,
                // whatever setSupportXLPos stored.
                new PosPayInit.Builder()
                        .setContext(getContext())
                        .setMerCode(MerCode)
                        .setTermCode(TermCode)
                        .isSupportXLPos(false)
                        .Build();
                // Creates the Bluetooth client eagerly now that context is known to be non-null.
                PayInit.getBluetToothClient();
            }
            GetConfigs.getConfigs();
        }
    }

    /**
     * 获取当前 SDK 版本
     */
    public static String getVersionCode() {
        return VersionCode;
    }

    private static final int CH_HW_COST = 1;

    public static int getChHwCost() {
        return CH_HW_COST;
    }

    /**
     * The setters write PayInit's static fields directly rather than holding builder state.
     * Separate Builder instances therefore share one configuration, and the values persist for the
     * process.
     */
    public static class Builder {

        public Builder setHasConfigHwScan(boolean hasConfigHwScan) {
            PayInit.hasConfigHwScan = hasConfigHwScan;
            return this;
        }

        //设置是否支持XL pos
        public Builder setSupportXLPos(boolean isOnline) {
            // Despite the parameter name, this writes isXLSupport, not isOnline.
            PayInit.isXLSupport = isOnline;
            return this;
        }

        //设置商户号
        public Builder setMerCode(String MerCode) {
            PayInit.MerCode = MerCode;
            return this;
        }

        //设置终端号
        public Builder setTermCode(String TermCode) {
            PayInit.TermCode = TermCode;
            return this;
        }

        //设置授权应用id
        public Builder setSdkId(String sdkId) {
            PayInit.sdkId = sdkId;
            return this;
        }

        //设置是否支持银联
        public Builder setSupportUnion(boolean isSupport) {
            PayInit.supportUnPay = isSupport;
            return this;
        }

        //设置是否支持微信
        public Builder setSupportWechat(boolean isSupport) {
            PayInit.supportWxPay = isSupport;
            return this;
        }

        //设置日志打印
        public Builder setDebug(boolean isDebug) {
            // Flips a process-wide flag in WLAppData, affecting every later log call and not just
            // this SDK instance.
            WLAppData.DEBUG = isDebug;
            return this;
        }

        //设置是否支持支付宝
        public Builder setSupportAliPay(boolean isSupport) {
            PayInit.supportAliPay = isSupport;
            return this;
        }

        //设置是否支持翼支付
        public Builder setSupportYiPay(boolean isSupport) {
            PayInit.supportYiPay = isSupport;
            return this;
        }

        //设置渠道类型
        public Builder setChannelType(int channelType) {
            PayInit.channelType = channelType;
            return this;
        }

        public Builder setIsOnline(boolean isOnline) {
            PayInit.isOnline = isOnline;
            return this;
        }

        //设置离线支付条件
        public Builder setOfflineType(int offlineType) {
            PayInit.offlineType = offlineType;
            return this;
        }

        //设置Context
        public Builder setContext(Context context) {
            // Must be called before Build() for the constructor's device setup to run; the Context
            // is kept in a static field for the life of the process.
            PayInit.context = context;
            return this;
        }

        //设置appVersion
        public Builder setAppVersion(String appVersion) {
            PayInit.AppVersion = appVersion;
            return this;
        }

        //设置appName
        public Builder setAppName(String appName) {
            PayInit.AppName = appName;
            return this;
        }

        /**
         * Setters called after the first Build() change the static fields, but the constructor's
         * setup is not repeated.
         */
        public PayInit Build() {
            return PayInit.getInstance();
        }
    }
}
