/*
 * Implements the platform tool hooks: phone-call tracking with a confirm dialog, APK download
 * tracking, the global update-dialog flag, and update checks against the shop gateway.
 * appCheckUpdate goes through getPatch. getLastVersion builds a similar request for an
 * upgrade-config endpoint. Both requests collect device and login details from DeviceUtils,
 * LanHuGlobal and TmsLoginInfo, then post them from the current top activity without a loading
 * indicator. On success the AppVersionInfoModel goes to the caller's callback, if one was given;
 * failures are only logged.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.talvivia.MainApplication;
import com.talvivia.model.TmsLoginInfo;
import com.talvivia.model.UpdateVersionDao;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.checkupdate.inter.IAppCheckUpdateCallback;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.checkupdate.model.VersionPatchDto;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolServiceListener implements IPlatformToolService {
  @Override
  public void callPhone(Context context, String pageName, String customerUserId, String customerPhoneNo) {
    // The click is tracked before the dialog, so it is recorded even when no dialog can be shown.
    // A JSONException still tracks the fields put before it.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("pageName", pageName);
      jsonObject.put("clickTime", DateUtil.getNowSystemTime());
      jsonObject.put("customerUserId", customerUserId);
      jsonObject.put("customerPhoneNo", customerPhoneNo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    SensorBuryData.track("phoneNoDetailClick", jsonObject);
    // The dialog needs an Activity, so other contexts get no dialog and no call. Confirming places
    // the call and dismisses with state loss allowed, so the dismiss does not throw once the
    // activity state is saved. Cancel has no handler and just closes the dialog.
    if (context instanceof Activity)
      THDialogHelper.showTHDialog(
              (Activity) context,
              "",
              customerPhoneNo,
              false,
              "呼叫",
              dialog -> {
                CustomUtils.doCall(context, customerPhoneNo);
                dialog.dismissAllowingStateLoss();
              },
              "取消",
              null);
  }

  @Override
  public void appCheckUpdate(IAppCheckUpdateCallback checkUpdateCallback) {
    getPatch(checkUpdateCallback);
  }

  @Override
  public void sensorTack(JSONObject properties) {
    // A tracking failure is logged here, not thrown to the caller.
    try {
      SensorBuryData.track("downloadApk", properties);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setIsShowUpdateDialog(boolean isShowUpdateDialog) {
    // Writes a process-wide static, so every reader of LanHuGlobal.isShowUpdateDialog sees the
    // change.
    LanHuGlobal.isShowUpdateDialog = isShowUpdateDialog;
  }

  private void getLastVersion(IAppCheckUpdateCallback checkUpdateCallback) {
    UpdateVersionDao updateVersionDao = new UpdateVersionDao();
    updateVersionDao.setPlatformCode("Android");
    updateVersionDao.setAppVersion("4.2.16");
    try {
      updateVersionDao.setAppVersionCode(20250721);
    }catch (Exception e){
      e.printStackTrace();
    }
    UpdateVersionDao.Query query = new UpdateVersionDao.Query();
    // Two device identifiers are sent: the Android ID and the global device id, which may differ.
    query.setDeviceId(DeviceUtils.getAndroidId(BaseApplication.getInstance()));
    query.setTh_deviceId(LanHuGlobal.deviceId);
    TmsLoginInfo mLoginInfo = TmsLoginInfo.getInstance();
    // This query sends the account and employee ids as strings through String.valueOf; getPatch
    // passes them directly to its own query type.
    query.setAccountId(String.valueOf(mLoginInfo.getAccountId()));
    query.setEmployeeId(String.valueOf(mLoginInfo.getEmployeeId()));
    query.setShopId(String.valueOf(mLoginInfo.getOrgId()));
    query.setMobile(mLoginInfo.getMobile());
    query.setAbi(DeviceUtils.getAbi());
    query.setBrand(Build.BRAND);
    query.setModel(DeviceUtils.getMobileModel());
    query.setoSVersion(Build.VERSION.RELEASE);
    query.setAppVersionCode(String.valueOf(20250721));
    query.setAppVersion("4.2.16");
    query.setPkgSpecVal("1753274694669");
    updateVersionDao.setCustomParameters(query);

    // The request is tied to the current top activity and has loading turned off, so it runs with
    // no visible progress.
    THHttpPlatFormRequest request =
            THHttpPlatFormRequest.builder(
                            MainApplication.getInstance().getTopActivity(),
                    LanHuGlobal.getShopGateWayHost()
                            + "/shop-common/app/versionSwitchConfig/getUpgradeConfig")
                    .loading(false)
                    .response(
                            new THHttpPlatFormResponse<AppVersionInfoModel>() {
                              @Override
                              public void success(AppVersionInfoModel versionInfoModel) {
                                LogUtil.e("versionInfoModel = " + versionInfoModel);
                                // If the callback is null, a successful response is logged and
                                // then dropped.
                                if (checkUpdateCallback != null) {
                                  checkUpdateCallback.appUpdate(versionInfoModel);
                                }
                              }

                              @Override
                              public void failed(int errorCode, String errorMsg, String interfaceSign) {
                                LogUtil.e("请求失败:" + errorMsg + errorCode);
                              }
                            })
                    .build();
    // The outcome reaches the caller only through the response handler above, not through a return
    // value.
    request.postBody(updateVersionDao);
  }

  private void getPatch(IAppCheckUpdateCallback checkUpdateCallback) {
    VersionPatchDto versionPatchDto = new VersionPatchDto();
    versionPatchDto.setPlatform(1);
    versionPatchDto.setApp(25);
    try {
      versionPatchDto.setBaseVersionCode(20250721);
    }catch (Exception e){
      e.printStackTrace();
    }
    VersionPatchDto.Query query = new VersionPatchDto.Query();
    // Builds the same device and login fields as getLastVersion, and also adds the organization
    // type as shopType.
    query.setDeviceId(DeviceUtils.getAndroidId(BaseApplication.getInstance()));
    query.setTh_deviceId(LanHuGlobal.deviceId);
    TmsLoginInfo mLoginInfo = TmsLoginInfo.getInstance();
    query.setAccountId(mLoginInfo.getAccountId());
    query.setEmployeeId(mLoginInfo.getEmployeeId());
    query.setShopId(String.valueOf(mLoginInfo.getOrgId()));
    query.setMobile(mLoginInfo.getMobile());
    query.setShopType(mLoginInfo.getOrgType());
    query.setAbi(DeviceUtils.getAbi());
    query.setBrand(Build.BRAND);
    query.setModel(DeviceUtils.getMobileModel());
    query.setoSVersion(Build.VERSION.RELEASE);
    query.setAppVersionCode(String.valueOf(20250721));
    query.setAppVersion("4.2.16");
    query.setPkgSpecVal("1753274694669");
    versionPatchDto.setQuery(query);

    THHttpPlatFormRequest request =
            THHttpPlatFormRequest.builder(
                            MainApplication.getInstance().getTopActivity(),
                            LanHuGlobal.getShopGateWayHost()
                                    + "/md-fasthu-service/patch-setting/latest-version")
                    .loading(false)
                    .response(
                            new THHttpPlatFormResponse<AppVersionInfoModel>() {
                              @Override
                              public void success(AppVersionInfoModel versionInfoModel) {
                                LogUtil.e("versionInfoModel = " + versionInfoModel);
                                if (checkUpdateCallback != null) {
                                  checkUpdateCallback.appUpdate(versionInfoModel);
                                }
                              }

                              @Override
                              public void failed(int errorCode, String errorMsg, String interfaceSign) {
                                LogUtil.e("请求失败:" + errorMsg + errorCode);
                              }
                            })
                    .build();
    // As in getLastVersion, the result arrives only through the handler; a failure is logged and
    // the callback is never invoked.
    request.postBody(versionPatchDto);
  }
}
