/*
 * Sets up network performance monitoring. The constructor renames the metric keys in
 * NetPerformanceConstants, and the overrides supply sampling rates, the device id and the debug
 * flag. Its listeners send collected metrics to sensor tracking or log each request URL. When no
 * usable configured rate exists, sampling falls back to 0.2.
 */
package com.talvivia.init;

import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.performancemonitor.NetworkConfigInfo;
import com.dortemex.android.lib.dt.networkperformance.ThNetworkPerformance;
import com.dortemex.android.lib.util.UuidUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.netperformance.NetPerformanceConstants;
import com.dortemex.netperformance.Performance;
import com.dortemex.netperformance.PerformanceEventListenerFactory;

import org.json.JSONObject;

public class NetworkPerformanceListener extends PerformanceEventListenerFactory {
  /**
   * The keys are shared static fields, so renaming them here affects every later reader of
   * NetPerformanceConstants.
   */
  public NetworkPerformanceListener() {
    // 修改metricsMap的key值
    replaceKey();
  }

  @Override
  public float getNetworkMonitorRate() {
    // A null or non-numeric ratio makes Float.valueOf throw, and the method then logs and returns
    // 0.2; for example, "0.5" gives 0.5.
    float rate = 0.2f;
    String model = NetworkConfigInfo.getInstance().getNetworkSampleRatio();
    try {
      rate = Float.valueOf(model);
    } catch (Exception e) {
      LogUtil.e(e.getMessage());
    }
    return rate;
  }

  @Override
  public float getDtNetworkMonitorRate() {
    // debug 模块抽样率为1
    if (LanHuGlobal.isDebug) {
      return 1.0f;
    }else {
      // A configured rate of 0 counts as unset and falls back to 0.2, the same as a missing
      // config.
      if (ThNetworkPerformance.getNetworkConfig() != null && ThNetworkPerformance.getNetworkConfig().networkMonitorRate != 0) {
        return (float) ThNetworkPerformance.getNetworkConfig().networkMonitorRate;
      }else{
        return 0.2f;
      }
    }
  }

  @Override
  public String getDeviceId() {
    // Uses a generated UUID when the global device id is null or empty.
    return TextUtils.isEmpty(LanHuGlobal.deviceId) ? UuidUtil.getDeviceUuid()
            : LanHuGlobal.deviceId;
  }

  @Override
  public boolean isDebugMode() {
    return LanHuGlobal.isDebug;
  }

  /**
   * sensor tack
   *
   * @return {@link TrackListener}
   */
  @Override
  public TrackListener getTrackListener() {
    return new TrackListener() {
      @Override
      public void track(JSONObject object) {
        // Every performance payload is tracked under the "performance_monitor" event.
        SensorBuryData.track("performance_monitor", object);
      }

      @Override
      public void trackDt(JSONObject object) {

      }
    };
  }

  @Override
  public RequestStatsListener getRequestStatsListener() {
    return new RequestStatsListener() {
      @Override
      public void setStats(Performance performance) {
        LogUtil.i("监听成功:" + performance.requestUrl);
      }
    };
  }

  private void replaceKey() {
    // 替换metricsMap的key值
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
