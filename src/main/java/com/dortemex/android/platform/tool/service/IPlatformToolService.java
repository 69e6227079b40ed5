package com.dortemex.android.platform.tool.service;

import android.content.Context;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.tool.checkupdate.inter.IAppCheckUpdateCallback;

import org.json.JSONObject;

/**
 * Implementations are looked up through THServiceManager, as HidePhoneView does when dialling.
 */
@THServiceInterfaceDeclare
public interface IPlatformToolService {
    void setIsShowUpdateDialog(boolean isShowUpdateDialog);

    void appCheckUpdate(IAppCheckUpdateCallback iAppCheckUpdateCallback);

    /**
     * 电话接口
     *
     * @param context     上下文对象
     * @param pageSource  拨打电话页面
     * @param cusUserId   顾客cuserId
     * @param phoneNumber 手机号
     */
    void callPhone(Context context, String pageSource, String cusUserId, String phoneNumber);

    /**
     * 子模块sensor埋点接口
     * @param jsonObject
     */
    void sensorTack(JSONObject jsonObject);
}
