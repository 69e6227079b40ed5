/*
 * Supplies the settings a PerformanceEventListenerFactory asks for when it monitors network
 * requests. These are a sample rate read from NetworkConfigInfo, a zero rate for the second rate
 * hook, a listener that only logs each request URL, no track listener, a device id and the debug
 * flag. Building an instance also rewrites the shared static key names in NetPerformanceConstants,
 * so every later reader of those constants sees the new names.
 */
package com.dortemex.android.business.base.toolkit.performancemonitor;

import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.netperformance.NetPerformanceConstants;
import com.dortemex.netperformance.PerformanceEventListenerFactory;

@Deprecated
public class CPerformanceEventListenerFactory extends PerformanceEventListenerFactory {

    public CPerformanceEventListenerFactory() {
        super();
        // Runs after super(), so the key names are replaced only once the base constructor has
        // finished. The fields are static, so the change applies to the whole process and is
        // applied again on every construction.
        replaceKey();
    }

    /**
     * 返回所需要的采样比例，解析失败时默认0.2
     */
    @Override
    public float getNetworkMonitorRate() {
        float rote;
        try {
            // Example: a stored ratio of "0.5" yields 0.5f. An unset or unparsable value throws,
            // lands in the catch and gives 0.2f.
            rote =  Float.valueOf(NetworkConfigInfo.getInstance().getNetworkSampleRatio());
        } catch (Exception e) {
            rote = 0.2f;
            LogUtil.e(e.getMessage());
        }
        return rote;
    }

    @Override
    public float getDtNetworkMonitorRate() {
        return 0f;
    }


    /**
     * 打开公共网络事件监听
     *
     * @return RequestStatsListener
     */
    @Override
    public RequestStatsListener getRequestStatsListener() {

        return performance -> LogUtil.i("监听成功:" + performance.requestUrl);
    }

    /**
     * 获取trackListener对象
     * 不需要track功能指向null即可
     *
     * @return null TrackListener
     */
    @Override
    public TrackListener getTrackListener() {

        return null;

    }

    /**
     * 返回deviceId
     * @return deviceId
     */
    @Override
    public String getDeviceId() {
        // Uses UuidUtil.getDeviceUuid() whenever LanHuGlobal.deviceId is null or empty.
        return TextUtils.isEmpty(LanHuGlobal.deviceId) ? UuidUtil.getDeviceUuid() : LanHuGlobal.deviceId;
    }

    /**
     * 获取是否是debug模式，true为debug模式，false为release模式。
     * @return true = debug
     */
    @Override
    public boolean isDebugMode() {
        return LanHuGlobal.isDebug;
    }

    private void replaceKey(){
        NetPerformanceConstants.dnsDuration = "dns_duration";
        NetPerformanceConstants.connectDuration = "connect_duration";
        NetPerformanceConstants.secureConnectionDuration = "secureConnection_duration";
        NetPerformanceConstants.requestSendDuration = "requestSend_duration";
        NetPerformanceConstants.responseReceiveDuration = "responseReceive_duration";
        NetPerformanceConstants.beforeConnectGap = "beforeConnect_gap";
        NetPerformanceConstants.beforeReqGap = "beforeReq_gap";
        NetPerformanceConstants.beforeResGap = "beforeRes_gap";
    }
}
