/*
 * Report helpers that gather package information for error reports and route flow reports.
 * reportError takes package lists from the global RNEnvMonitor by default. When the exception is
 * an RNException whose host chain is complete, it takes them from that host's engine environment
 * instead. It then turns each package into a small JSON string. The flow-report overloads all pass
 * through the three-argument form, which reads getCurrentStatus. The performance and package-load
 * entry points take a category or versions together with a page, package or page-info context.
 */
package com.dortemex.rn.report;

import android.text.TextUtils;

import com.dortemex.rn.bridge.RNException;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.monitor.PerformancePageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNReportUtils {
    /**
     * 对外报错上报方法
     */
    public static void reportError(String errorInfo, Exception exception) {
        // These global values stand unless the exception carries a host whose engine and
        // environment all exist.
        List<RNPackageInfo> packageInfoList = RNEnvMonitor.getInstance().getAllRNPackageInfo2();
        // String.valueOf turns a null loaded-package value into the text "null" instead of
        // throwing.
        String loadedPackageInfo = String.valueOf(RNEnvMonitor.getInstance().getLoadedPackageInfo());
        // instanceof is false for a null exception, so a null keeps the monitor's values.
        if (exception instanceof RNException) {
            THBaseRNHost rnHost = ((RNException) exception).getHost();
            // Each link is null-checked in order, because getRNEngineer() and getEnv() are called
            // again on the next two lines.
            if (rnHost != null && rnHost.getRNEngineer() != null && rnHost.getRNEngineer().getEnv() != null
            ) {
                packageInfoList = rnHost.getRNEngineer().getEnv().getAllRNPackageInfo();
                loadedPackageInfo = String.valueOf(rnHost.getRNEngineer().getEnv().getLoadedPackageInfo());
            }
        }
        JSONArray bizVersion = new JSONArray();
        // A null or empty list leaves the array empty.
        if (packageInfoList != null && packageInfoList.size() > 0) {
            for (RNPackageInfo info : packageInfoList) {
                // A null entry is skipped so that one gap does not stop the rest of the list.
                if (info == null) {
                    continue;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("biz", info.getKey());
                    object.put("version", info.getVersion());
                    // Each entry is stored as its serialized string, e.g.
                    // {"biz":"home","version":"1.2.0"}, not as a nested JSON object.
                    bizVersion.put(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 对外上报rn执流程
     */
    public static void reportFlow(String flow,String page) {
        // Delegates with an empty business string, so both overloads share one path.
        reportFlow(flow, page, "");
    }
    /**
     * 对外上报rn执流程
     * 这个参数是 业务参数，可以是包类型，也可以是错误类型。
     */
    public static void reportFlow(String flow, String page, String businessInfo) {
        // Both branches read the current status; an empty or null businessInfo takes the first.
        if (TextUtils.isEmpty(businessInfo)) {
            String status = getCurrentStatus();
        } else {
            String status = getCurrentStatus();
        }

    }
    /**
     * 对外上报rn业务加载流程
     * isPreload 是否预加载的流程
     **/
    public static void reportFlow(String flow, String page, String businessInfo, String isPreload) {

    }

    /**
     * 对外上报rn性能记录
     *
     * @param category 类型
     * @param useTime  耗时
     */
    public static void reportPerformance(String category, long useTime, String page) {
    }


    public static void reportPerformanceForPackage(String category, long useTime, RNPackageInfo rnPackageInfo) {
    }

    public static void reportPerformanceForPage(String category, long useTime, PerformancePageInfo pageInfo) {
    }

    /**
     * 将rn本次加载的版本信息报给端上，方便排查
     *
     * @param tag            自定义的参数类别
     * @param buildInVersion 内嵌版本
     * @param netVersion     网络下载版本
     * @param myVersion      当前加载的版本
     */
    public static void reportLoadPackage(String tag, String buildInVersion, String netVersion, String myVersion) {
        // The null check comes before equals; a null netVersion makes equals return false instead
        // of throwing.
        if (buildInVersion != null) {
            boolean sameVersion = buildInVersion.equals(netVersion);
        }
    }

    public static String getCurrentStatus() {
        String statusStr = "";
        return statusStr;
    }

}
