/*
 * Supplies the hybrid bridge preloader with two JSON payloads for a web page, each tagged by step:
 * "biz" carries the host activity's intent extras and "env" carries an empty data object. For the
 * LAN_HU type with a non-empty LanHuGlobal.nsrInfo, getBizData first injects that text into the
 * page as window.$NSR_INFO. getIntentData turns extras into string values and is reused by
 * getBizData.
 */
package com.dortemex.android.business.web.main.ew;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPreLoaderImpl implements HybridDataPreLoader {

    @Override
    public JSONObject getBizData(Context context, String thBridgeUrl, THWebview realWebView) {
        // nsrInfo is spliced into the script as a raw expression, so it has to be valid JavaScript
        // for the assignment to run.
        if (BusinessWebInit.isLanHu() && !TextUtils.isEmpty(LanHuGlobal.nsrInfo)) {
            LogUtil.i("NSR", "设置预加载数据");
            String h5 = "javascript:(function(){window.$NSR_INFO=" + LanHuGlobal.nsrInfo + "})();";
            realWebView.loadUrl(h5);
            JSHookAop.loadUrl(realWebView, h5);
        }
        JSONObject result = new JSONObject();
        try {
            JSONObject intent = new JSONObject();
            // The cast assumes context is a FragmentActivity; any other Context throws here, the
            // catch absorbs it, and the method returns {} with neither step nor data.
            Intent data = ((FragmentActivity) context).getIntent();
            // Without extras, intent stays empty, giving {"step":"biz","data":{"intent":{}}}.
            if (data != null && data.getExtras() != null && !data.getExtras().isEmpty()) {
                intent.put("ext", getIntentData(data));
            }

            JSONObject resultData = new JSONObject();
            resultData.put("intent", intent);

            result.put("step", "biz");
            result.put("data", resultData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    @Override
    public JSONObject getEnvData(Context context, String thBridgeUrl, THWebview realWebView) {
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            // Always yields {"step":"env","data":{}}; a JSONException is only logged.
            result.put("step", "env");
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject getIntentData(Intent intent) {
        JSONObject ext = new JSONObject();
        if (intent != null) {
            try {
                if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                    Set<String> keySet = intent.getExtras().keySet();
                    for (String key : keySet) {
                        Object values = intent.getExtras().get(key);
                        // Only non-null String, Integer, Float, Double, Long and Boolean extras
                        // are kept, each as its string form, e.g. int 5 becomes "5" and true
                        // becomes "true"; Short, arrays, bundles and Parcelables are dropped.
                        if (values != null) {
                            if (values instanceof String
                                    || values instanceof Integer
                                    || values instanceof Float
                                    || values instanceof Double
                                    || values instanceof Long
                                    || values instanceof Boolean) {
                                ext.put(key, String.valueOf(values));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ext;
    }
}
