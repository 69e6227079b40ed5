/*
 * Connects the upload module to the app. It forwards upload analytics to SensorBuryData, builds
 * the gateway URLs for upload authorization and for reporting results, and adds request URLs to
 * the token white list.
 */
package com.talvivia.init;

import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.service.IUploadService;

import org.json.JSONObject;

/**
 * @Description: 文件上传 服务
 */
public class ThUploadServiceImp implements IUploadService {

    @Override
    public void trackResult(String eventName, String eventType, String eventValue, String description) {
        SensorBuryData.trackClickElement(eventName, eventType, eventValue, description);
    }

    @Override
    public void trackUploadEvent(String eventType, JSONObject eventValue) {
        SensorBuryData.track(eventType,eventValue);
    }

    @Override
    public void trackUploadResult(String eventType, JSONObject eventValue) {
        // Drops calls with an empty type or a null payload; of the rest, only "usability" and
        // "fileException" are handled and other types are ignored.
        if(TextUtils.isEmpty(eventType) || null == eventValue){
            return;
        }
        String responseCode = eventValue.optString("responseCode");
        if("usability".equals(eventType)){
            // Goes through the registered network service's trackPlatformNetwork, so upload
            // results get the same request_monitor event and error check as other requests.
            // optString gives "" for missing keys, and that method leaves empty values out of the
            // event.
            THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(eventValue.optString("requestId"),eventValue.optString("requestUrl"),eventValue.optString("responseInfo"),responseCode);
        }
        else if ("fileException".equals(eventType)){
            SensorBuryData.track(eventType,eventValue);
        }

    }

    @Override
    public String getResultUrl() {
        // Both upload URLs are rebuilt from the current gateway host on every call.
        return LanHuGlobal.getShopGateWayHost() + "/shop-common/upload/getReportUploadResult";
    }

    @Override
    public String getAuthorizationUrl() {
        return LanHuGlobal.getShopGateWayHost() + "/shop-common/upload/getUploadAuthorization";
    }

    @Override
    public void setRequestUrl(String url) {
        TokenLoader.addTokenWhiteList(url);
    }

}
