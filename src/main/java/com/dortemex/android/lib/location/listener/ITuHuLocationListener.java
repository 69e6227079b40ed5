package com.dortemex.android.lib.location.listener;

/**
 * Receives a location result: success carries the full address and its parts, failure carries an
 * error code, a message and its detail.
 */
public interface ITuHuLocationListener {
    /**
     * 成功
     *
     * @param errorCode   错误码
     * @param address     完整address
     * @param province    省
     * @param city        市
     * @param cityAbbr    市的简写
     * @param district    区
     * @param streetNum   门牌地址
     */
    void onLocationOK(int errorCode,String address,String province,String city,String cityAbbr,String district,String streetNum);

    /**
     * 失败
     *
     * @param errorCode   错误码
     * @param errorMsg    错误信息
     * @param errorDetail 错误码填写说明
     */
    void onLocationError(int errorCode, String errorMsg, String errorDetail);
}
