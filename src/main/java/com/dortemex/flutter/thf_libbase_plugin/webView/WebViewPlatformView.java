/*
 * Wraps a native view obtained from ThfLibBasePluginService so Flutter can embed it as a platform
 * view.
 */
package com.dortemex.flutter.thf_libbase_plugin.webView;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginService;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;

public class WebViewPlatformView implements PlatformView {

    private View mWebView;

    WebViewPlatformView(Context context, Object args) {
        LogUtil.i(String.format("WebViewPlatformView params: %s", args));
        try {
            // A fastjson round trip turns whatever the codec decoded into a
            // HashMap<String,Object>, the type getWebView needs.
            HashMap<String, Object> params = JSONObject.parseObject(JSONObject.toJSONString(args),
                    new TypeReference<HashMap<String, Object>>() {
                    });
            ThfLibBasePluginService webViewService = THServiceManager.get(ThfLibBasePluginService.class);
            // If the service is missing or any step throws, mWebView stays null and getView
            // returns null.
            if (webViewService != null) {
                this.mWebView = webViewService.getWebView(context, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public void dispose() {

    }
}
