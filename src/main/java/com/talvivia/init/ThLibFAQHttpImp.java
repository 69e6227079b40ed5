/*
 * Connects the FAQ library to the app. requestUrl posts the JSON body to the shop gateway and
 * routes the outcome to the listener's onSuccess or fail, and track forwards events. The tool
 * switches all answer false or do nothing. The colour and the app id are fixed values that the
 * library asks for.
 */
package com.talvivia.init;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.faq.ThLibFAQHttp;
import com.dortemex.android.lib.faq.ThLibFAQHttpListener;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.talvivia.R;

/**
 * The FAQ pages' host: their requests go to the shop gateway as JSON posts and the response's data
 * comes back as text; their events go to Sensors. This app offers none of the FAQ's tools (log
 * upload, network check, customer service), so those rows stay hidden.
 */
public class ThLibFAQHttpImp implements ThLibFAQHttp {

    @Override
    public void requestUrl(String path, JSONObject jsonObject, ThLibFAQHttpListener listener) {
        // The path is appended to the gateway host with no separator added, so the path supplies
        // any slash needed between them.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + path).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String data) {
                listener.onSuccess(data);
            }

            @Override
            public void failed(int code, String message, String data) {
                // The failure's data is dropped, and the listener sees only the code and message.
                listener.fail(code, message);
            }
        }).build().postBody(jsonObject);
    }

    @Override
    public boolean isNetWorkOn() {
        return false;
    }

    @Override
    public boolean isKefu() {
        return false;
    }

    @Override
    public void openKefu(Activity activity) {
    }

    @Override
    public boolean isUpLoadLogOn() {
        return false;
    }

    @Override
    public void uploadLog() {
    }

    @Override
    public void network() {
    }

    /** e.g. ("faq_home_show", "/businessFAQ/home", "FAQ首页", "showElement") */
    @Override
    public void track(String title, String page_id, String page_name, String event_name) {
        // event_name is passed first, then title, page_id and page_name, and then event_name
        // again.
        SensorBuryData.track(event_name, title, page_id, page_name, event_name);
    }

    @Override
    public int getAppColor() {
        // This is a colour resource id, not an ARGB value.
        return R.color.blue500;
    }

    /** the app's id on the shared lib services (as AppCommonConfigInit gives the config service) */
    @Override
    public String getAppId() {
        return "25";
    }
}
