/*
 * Lazily creates one shared IWXAPI, registered with WX_APPID on first use, and asks it whether the
 * app is installed.
 */
package com.dortemex.android.lib.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/***
 * 封装一个代理类，用来作微信相关接口的操作
 */
class WXProxy {

    /**
     * Read only when the API is first created, so it must be set before the first availability
     * check.
     */
    public static String WX_APPID = "YOUR_WX_APP_ID";

    private static IWXAPI mWxApi;



    /**
     * 微信是否可用
     */
    static boolean isWeChatAvailable(Context context) {
        boolean isAvailable;
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APPID, false);
            mWxApi.registerApp(WX_APPID);
        }

        isAvailable = mWxApi.isWXAppInstalled();
        return isAvailable;
    }
}
