/*
 * Implements the platform web-dispatch interface by forwarding two calls to EwUtils and
 * SecondCheckWebActivity, and by building and routing to a knowledge-base H5 URL. The URL path
 * depends on the application type held in BusinessWebInit, so init must have run with params
 * before the ZHU_QUE_YUN path can be chosen.
 */
package com.dortemex.android.business.web.diapatchimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.ew.EwUtils;
import com.dortemex.android.business.web.main.h5.SecondCheckWebActivity;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDispatchImpl implements IWebDispatch {

    @Override
    public void goJsFunc() {
        SecondCheckWebActivity.goJsFunc();
    }

    @Override
    public void handleEWIntent(Activity activity, String html) {
        EwUtils.handleEW(activity, html);
    }

    @Override
    public void goToH5KnowledgeDocPage(Activity activity, JSONObject carInfoJson, List<String> docIdList, List<String> pidList, String source, String btnType) {
        // Empty or null document and pid lists are left out of params rather than sent as empty
        // arrays.
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        if (docIdList != null && docIdList.size() > 0) {
            params.put("docs", docIdList);
        }
        if (pidList != null && pidList.size() > 0) {
            params.put("pids", pidList);
        }
        if (carInfoJson != null) {//车辆信息转 json
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            // Copies each org.json entry into a fastjson object; a key whose value cannot be read
            // is logged and skipped, so the rest still go through.
            Iterator<String> iterable = carInfoJson.keys();
            while (iterable.hasNext()) {
                String key = iterable.next();
                try {
                    jsonObject.put(key, carInfoJson.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            com.alibaba.fastjson.JSONObject.parseObject(carInfoJson.toString());
            params.put("carInfo", jsonObject);
        }

        String knowledgeUrl = "";
        // The lanhuBase path is the default; only when the configured type is ZHU_QUE_YUN is the
        // mfeBase path used.
        String h5KnowBaseUrl = LanHuGlobal.getH5Host() + "/lanhuBase/knowledge-base/#/knowledgeDetail?isEntrance=true";
        if (BusinessWebInit.isZhuQueYUN()) {
            h5KnowBaseUrl = LanHuGlobal.getH5Host() + "/mfeBase/knowledge-base/#/knowledgeDetail?isEntrance=true";
        }
        // The params JSON text is appended as is, e.g. docs ["a"] with source "s" gives
        // ...isEntrance=true&params={"docs":["a"]}&source=s.
        knowledgeUrl = h5KnowBaseUrl + "&params=" + params.toJSONString() + "&source=" + source;
        // btnType is added only when non-empty, so null and "" both leave the parameter out.
        if (!TextUtils.isEmpty(btnType)) {
            knowledgeUrl = knowledgeUrl + "&btnType=" + btnType;
        }
        LogUtil.e("knowledgeUrl  = " + knowledgeUrl);
        RouterHelper.goActivityByRouterAndH5Url(activity, knowledgeUrl);
    }
}
