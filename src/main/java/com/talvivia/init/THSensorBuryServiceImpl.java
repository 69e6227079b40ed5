/*
 * Supplies sensor tracking properties from global and login state. Super properties carry the
 * device id, the installed version code and the organization id, type and name. User properties
 * carry the mobile, name and account id of the current login. Each call builds a new JSONObject; a
 * JSONException stops the filling and returns what was put so far.
 */
package com.talvivia.init;

import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.android.AppUtils;
import com.dortemex.android.platform.sensor.bury.service.ISensorBuryService;

import org.json.JSONException;
import org.json.JSONObject;

public class THSensorBuryServiceImpl implements ISensorBuryService {
  @Override
  public JSONObject getSuperProperties() {
    JSONObject properties = new JSONObject();
    try {
      properties.put("deviceId", LanHuGlobal.deviceId);
      // Read from the installed package on each call, so it matches the running build.
      int appVersionCode = AppUtils.getVersionCode(BaseApplication.getInstance());
      properties.put("appVersionCode", appVersionCode);
      TmsLoginInfo mLoginInfo = TmsLoginInfo.getInstance();
      properties.put("orgId", mLoginInfo.getOrgId());
      properties.put("orgType", mLoginInfo.getOrgType());
      properties.put("orgName", mLoginInfo.getOrgName());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return properties;
  }

  @Override
  public JSONObject getUserProperties() {
    JSONObject properties = new JSONObject();
    try {
      TmsLoginInfo mLoginInfo = TmsLoginInfo.getInstance();
      properties.put("mobile", mLoginInfo.getMobile());
      properties.put("name", mLoginInfo.getUserName());
      properties.put("accountId", mLoginInfo.getAccountId());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return properties;
  }
}
