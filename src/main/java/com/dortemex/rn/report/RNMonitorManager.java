/*
 * Singleton that turns performance, process-step and error events into report beans and hands them
 * to one static THRNReportInfoListener. Without a listener, bean-based reports are dropped
 * silently. Performance messages still go to PerformanceUtils, and error reports still write a log
 * line. reportErrorMessage also records whether runtime or engine errors occurred, which
 * hasNativeError exposes. The reportProcessWithStatus overloads fill in defaults and end in the
 * five-argument reportProcessMessage.
 */
package com.dortemex.rn.report;

import android.text.TextUtils;

import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bridge.RNException;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.monitor.EventInfo;
import com.dortemex.rn.monitor.PerformanceMessage;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.report.reportBean.ExceptionInfoBean;
import com.dortemex.rn.report.reportBean.PerformanceInfoBean;
import com.dortemex.rn.report.reportBean.ProcessMessageBean;
import com.dortemex.rn.utils.RNLogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNMonitorManager {
    private static final String TAG = "RNMonitorManager";
    private volatile static RNMonitorManager mInstance;

    /**
     * Static, so it outlives destroy() and reset(): a new instance created after either one still
     * reports to the earlier listener.
     */
    private static THRNReportInfoListener reportInfoListener;

    public static RNMonitorManager getInstance() {

        if (mInstance == null) {
            synchronized (RNMonitorManager.class) {
                if (mInstance == null) {
                    mInstance = new RNMonitorManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so setup calls can chain; passing null switches off all listener-based
     * reporting.
     */
    public RNMonitorManager setReportInfoListener(THRNReportInfoListener listener) {
        reportInfoListener = listener;
        return this;
    }

    public void reportPerformanceForPackage(String key, long time, CommonPackageInfo packageInfo) {
        if (reportInfoListener != null) {
            PerformanceInfoBean bean = new PerformanceInfoBean(key, time, packageInfo);
            reportInfoListener.reportPerformanceInfo(bean);
        }
    }

    /**
     * Maps the event type to a report key; any type other than the five listed keeps the initial
     * empty key.
     */
    public void reportPerformanceForPackage(EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        String key = "";
        switch (eventInfo.getType()) {
            case ENGINE_INIT:
                key = "RN引擎初始化时间";
                break;
            case ENGINE_START:
                key = "RN引擎开始初始化时间";
                break;
            case ENGINE_END:
                key = "RN引擎结束初始化时间";
                break;
            case BUNDLE_LOAD:
                key = "RN bundle包加载耗时";
                break;
            case PAGE_APPEARANCE:
                key = "RN页面渲染耗时";
                break;
            default:
                break;
        }

        PerformanceInfoBean bean = new PerformanceInfoBean(key);
        if (reportInfoListener != null) {
            reportInfoListener.reportPerformanceInfo(bean);
        }
    }


    public void reportPerformanceForPackage(PerformanceInfoBean bean) {
        if (reportInfoListener != null) {
            reportInfoListener.reportPerformanceInfo(bean);
        }
    }

    /**
     * Does not depend on the listener; a null message is ignored before it reaches
     * PerformanceUtils.
     */
    public void reportPerformanceMessage(PerformanceMessage message) {
        if (message != null) {
            PerformanceUtils.sendMessage(message);
        }
    }

    public void reportProcessMessage(String key, CommonPackageInfo packageInfo) {
        if (reportInfoListener != null) {
            reportInfoListener.reportProcessMessage(new ProcessMessageBean(key, "", packageInfo));
        }
    }

    //不能直接使用此方法，否则engineerStatus不正确
    public void reportProcessMessage(String key, String description, CommonPackageInfo packageInfo) {
        // Unlike the overloads that take processType, this one leaves engineerStatus unset on the
        // bean.
        if (reportInfoListener != null) {
            ProcessMessageBean bean = new ProcessMessageBean(key, description, packageInfo);
            reportInfoListener.reportProcessMessage(bean);
        }
    }

    /**
     * Derives engineerStatus from the description with THRNReportUtils, the same way
     * reportProcessWithStatus does.
     */
    public void reportProcessMessage(String key, String description, int processType, CommonPackageInfo packageInfo) {
        ProcessMessageBean bean = new ProcessMessageBean(key, description, processType);
        bean.setEngineerStatus(THRNReportUtils.getErrorInfoWithStatus(description));
        bean.setCommonPackageInfo(packageInfo);
        if (reportInfoListener != null) {
            reportInfoListener.reportProcessMessage(bean);
        }
    }

    public void reportProcessMessage(String key, String description, int processType, String engineerStatus, CommonPackageInfo packageInfo) {
        ProcessMessageBean bean = new ProcessMessageBean(key, description, processType);
        bean.setEngineerStatus(engineerStatus);
        bean.setCommonPackageInfo(packageInfo);
        if (reportInfoListener != null) {
            reportInfoListener.reportProcessMessage(bean);
        }
    }

    /**
     * Defaults chain: a new CommonPackageInfo, then an empty description, then processType 0. For
     * example, reportProcessWithStatus("k") ends as reportProcessMessage("k", "", 0,
     * getErrorInfoWithStatus(""), new CommonPackageInfo()).
     */
    public void reportProcessWithStatus(String key) {
        reportProcessWithStatus(key, new CommonPackageInfo());
    }

    public void reportProcessWithStatus(String key, CommonPackageInfo packageInfo) {
        reportProcessWithStatus(key, "", packageInfo);
    }

    public void reportProcessWithStatus(String key, String description, CommonPackageInfo packageInfo) {
        reportProcessWithStatus(key, description, 0, packageInfo);
    }

    public void reportProcessWithStatus(String key, String description, int processType, CommonPackageInfo packageInfo) {
        reportProcessMessage(key, description, processType, THRNReportUtils.getErrorInfoWithStatus(description), packageInfo);
    }

    /**
     * A null or empty label returns at once, with no flag, report or log.
     */
    public void reportErrorMessage(String reactException, Exception exception) {
        if (TextUtils.isEmpty(reactException)) {
            return;
        }
        // The string switch compares by content; only the runtime and engine labels set a flag.
        switch (reactException) {
            case RNErrorConstants.RN_ERROR_RUNTIME:
                mHasRuntimeError = true;
                break;
            case RNErrorConstants.RN_ERROR_ENGINE:
                mHasEngineError = true;
                break;
        }

        // Defaults come from the global RNEnvMonitor and are replaced below when the exception
        // carries a usable host.
        List<RNPackageInfo> packageInfoList = RNEnvMonitor.getInstance().getAllRNPackageInfo2();

        List<String> list = RNEnvMonitor.getInstance().getLoadedPackageInfo();

        // Host, engineer and env are each null-checked, and the global lists stay in use if any of
        // them is missing. When all three exist, both lists come from that env, even if it returns
        // null.
        if (exception instanceof RNException) {
            RNException exceptionT = (RNException) exception;
            THBaseRNHost host = exceptionT.getHost();
            if (host != null && host.getRNEngineer() != null
                    && host.getRNEngineer().getEnv() != null) {
                packageInfoList = host.getRNEngineer().getEnv().getAllRNPackageInfo();
                list = host.getRNEngineer().getEnv().getLoadedPackageInfo();
            }
        }

        // Null entries are skipped, and a null or empty list gives an empty array.
        JSONArray jsonArray = new JSONArray();
        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (RNPackageInfo info : packageInfoList) {
                if (info == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("biz", info.getKey());
                    object.put("version", info.getVersion());
                    // Stores each object's string form rather than the object itself, so readers
                    // must parse each element again.
                    jsonArray.put(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        ExceptionInfoBean bean = new ExceptionInfoBean(reactException, exception);
        bean.setPackageInfoArray(jsonArray);
        bean.setLoadResList(list);
        // Reads THRNSDK.useNewEngineer() at report time: "multiple" when it returns true, "single"
        // otherwise.
        bean.setEngineerType(THRNSDK.useNewEngineer() ? "multiple" : "single");
        if (reportInfoListener != null) {
            reportInfoListener.reportErrorInfo(bean);
        }
        // Logs even when no listener is set; a null exception logs its message as null.
        RNLogUtils.i("React native exception = " + reactException + " message = " + (exception != null ? exception.getMessage() : null));

    }

    /**
     * Set only by reportErrorMessage in this class and never cleared; an instance created after
     * destroy or reset starts with both flags false.
     */
    public boolean mHasRuntimeError;
    public boolean mHasEngineError;

    private static void backToHomeAndReInit(String type) {
    }

    //判断当前是否出现过异常
    public boolean hasNativeError() {
        return mHasEngineError || mHasRuntimeError;
    }

    /**
     * Only clears the static reference; holders of the old instance keep using it, and the next
     * getInstance builds a fresh one.
     */
    public void destroy() {
        this.mInstance = null;
    }

    public void reset() {
        this.destroy();
        this.mInstance = null;
    }
}
