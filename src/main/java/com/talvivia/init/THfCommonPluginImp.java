/*
 * Answers key-based queries from a Flutter plugin. It returns the app version, the version code,
 * the device id, a develop flag, the swimlane value, or a user-info map holding the first three.
 * Unknown keys return an empty string.
 */
package com.talvivia.init;

import com.talvivia.utils.SystemUtil;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.debug.DoraemonKitHelper;
import com.dortemex.flutter.thf_common_plugin.IThfCommonPluginService;

import java.util.HashMap;
import java.util.Map;

public class THfCommonPluginImp implements IThfCommonPluginService {

  @Override
  public Object onCommonPlugin(String key, Object param) {
    String appVersion = "4.2.16";
    int appVersionCode = 20250721;
    // A null key throws NullPointerException, because a string switch calls hashCode on it.
    switch (key) {
      case "appVersion":
        return appVersion;
      case "appVersionCode":
        return appVersionCode;
      case "deviceId":
        return LanHuGlobal.deviceId;
      case "isDevelop":
        // Returns "1" for non-production builds and "0" for production releases, as strings rather
        // than booleans.
        return SystemUtil.isProductRelease() ? "0" : "1";
      case "orion_swimlane":
        return DoraemonKitHelper.OrionSwimLane;
      case "userInfo":
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("appVersionCode", appVersionCode);
        userInfo.put("appVersion", appVersion);
        userInfo.put("deviceId", LanHuGlobal.deviceId);
        return userInfo;
      default:
        return "";
    }
  }
}
