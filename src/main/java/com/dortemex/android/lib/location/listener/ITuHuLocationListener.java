package com.dortemex.android.lib.location.listener;

/**
 * Receives a location result: success carries the address, its parts and the coordinates, failure
 * carries an error code, a message and its detail.
 */
public interface ITuHuLocationListener {
    /**
     * 成功
     *
     * @param errorCode   错误码
     * @param city        市
     * @param province    省
     * @param district    区
     * @param address     完整address
     * @param latitude    纬度
     * @param longitude   经度
     */
    void onLocationOK(int errorCode,String city,String province,String district,String address,String latitude,String longitude);

    /**
     * 失败
     *
     * @param errorCode   错误码
     * @param errorMsg    错误信息
     * @param errorDetail 错误码填写说明
     */
    void onLocationError(int errorCode, String errorMsg, String errorDetail);
}
