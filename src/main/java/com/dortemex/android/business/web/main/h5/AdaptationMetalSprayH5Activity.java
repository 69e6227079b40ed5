/*
 * Answers the web page's getCarInfo bridge call with a JSON envelope: appVersion from LanHuGlobal,
 * success true, an empty msg, and data set to the car model that initData read from the intent's
 * carBrandModel extra.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.CarBrandModel;

public class AdaptationMetalSprayH5Activity extends CommonH5Activity {
    private CarBrandModel mCarBrandModel;

    @Override
    public void createView() {
        super.createView();
        mWebView.registerHandler("getCarInfo", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appVersion", LanHuGlobal.appversion);
                jsonObject.put("success", true);
                jsonObject.put("msg", "");
                jsonObject.put("data", mCarBrandModel);
                function.onCallBack(jsonObject.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When there are no extras or no such key, mCarBrandModel stays null and the bridge
            // reply carries null data.
            mCarBrandModel = (CarBrandModel) bundle.get("carBrandModel");
        }
    }


}
