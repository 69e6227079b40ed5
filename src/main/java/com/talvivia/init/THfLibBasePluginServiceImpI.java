/*
 * Bridges calls from Flutter to native Android code. startFlutterToNative switches on a string key
 * to store the login session, finish deferred start-up, log out, check for updates or open H5
 * pages. The other overrides show toasts, build web views and start capture or scan screens for a
 * result. The accountInfo branch shares state with MainApplication, TmsLoginInfo, TokenKeeper and
 * the "tms" SharedPreferences, and uses up pending jump and push URLs once the session exists.
 * Branches that start UI need MainApplication's current activity and do nothing when it is null.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talvivia.MainApplication;
import com.talvivia.R;
import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.business.base.env.ApiEnvironment;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakePhotoVerticalActivityV2;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckTakePhotoActivityV2;
import com.dortemex.android.business.checkcar.takephoto.GoodInspectionTakePhotoActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.h5.SpecRouterH5Activity;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.LogUtil;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.dortemex.android.platform.tool.checkupdate.APPCheckUpdateUtil;
import com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginResultListener;
import com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginService;
import com.dortemex.flutter.thf_push_plugin.ThfPushPlugin;
import com.dortemex.flutter.thf_push_plugin.message.GeTuiMessageConstant;

import java.util.HashMap;

public class THfLibBasePluginServiceImpI implements ThfLibBasePluginService {

    private final String URL_BATTERY_DRIVER = "/open/batteryDriver";

    /**
     * Replies at once through listener.onSuccess with a new empty map, whatever the key and
     * values; only the key is logged.
     */
    @Override
    public void startFlutterToNativeAsync(@NonNull String key, @NonNull HashMap<String, Object> values, @NonNull ThfLibBasePluginResultListener listener) {
        LogUtil.e("methodKey: " + key);
        HashMap<String, Object> result = new HashMap<>();
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    /**
     * Runs synchronously and returns a map that no branch fills, so known and unknown keys alike
     * get an empty map and all the work is side effects. The current activity is read once before
     * the switch, and each branch that opens UI checks it for null.
     */
    @NonNull
    @Override
    public HashMap<String, Object> startFlutterToNative(@NonNull String key, @NonNull HashMap<String, Object> values) {
        Log.d("", "methodKey: " + key);
        HashMap<String, Object> result = new HashMap<>();
        Activity activity = MainApplication.mApplication.getCurrentActivity();
        switch (key) {
            case "accountInfo":
                // Set before any parsing, so it holds even when the token or org JSON below fails
                // to parse.
                MainApplication.firstLogout = true;
                TmsLoginInfo tmsLoginInfo = TmsLoginInfo.getInstance();
                // A missing key gives null here; only orgInfo and mobile are checked for null
                // before use.
                String orgInfo = (String) values.get("orgInfo");
                String mobileStr = (String) values.get("mobile");
                String tokenStr = (String) values.get("token");
                String appChannelCode = (String) values.get("appChannelCode");
                // The raw fields are stored before parsing, so they are kept even when the token
                // is not valid JSON.
                tmsLoginInfo.setAppChannelCode(appChannelCode);
                tmsLoginInfo.setTokenInfo(tokenStr);
                tmsLoginInfo.setMobile(mobileStr);
                // The token is the login's tokenInfo JSON: the RN pages read it from the "tms"
                // session, the H5 token calls from TokenKeeper.
                try {
                    // Both stores parse the same token string; if the first parse throws, the
                    // catch also skips TokenKeeper, whose token is then left unchanged.
                    saveRnPreferenceCache(JSONObject.parseObject(tokenStr));
                    TokenKeeper.getInstance().setToken(JSON.parseObject(tokenStr, TokenInfoModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The org block needs both orgInfo and mobile; if either is null, the user, org
                // and employee fields keep their earlier values.
                if (null != orgInfo && null != mobileStr) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(orgInfo);
                        String name = jsonObject.getString("name");
                        // fastjson's getIntValue gives 0 for an absent key, so orgInfo {"orgId":7}
                        // stores accountId 0, userId "0" and orgId 7.
                        int accountId = jsonObject.getIntValue("accountId");
                        int orgType = jsonObject.getIntValue("orgType");
                        int orgId = jsonObject.getIntValue("orgId");
                        String orgName = jsonObject.getString("orgName");
                        int employeeId = jsonObject.getIntValue("id");
                        tmsLoginInfo.setUserName(name);
                        tmsLoginInfo.setAccountId(accountId);
                        // the user id is the account id (as th_get_user_info's user_id)
                        tmsLoginInfo.setUserId(String.valueOf(accountId));
                        tmsLoginInfo.setOrgType(orgType);
                        tmsLoginInfo.setOrgId(orgId);
                        tmsLoginInfo.setOrgName(orgName);
                        tmsLoginInfo.setEmployeeId(employeeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //微信登录后执行回调操作
                if (activity != null) {
                    // Runs only with a current activity; without one, the pending jump URL and
                    // push URL stay set for a later accountInfo call.
                    if (CheckNull.checkNotNull(MainApplication.mWxJumpUrl)) {
                        RouterHelper.goAnyActivityByRouterUrl(activity, MainApplication.mWxJumpUrl);
                        // Cleared after routing so the same jump is not repeated on the next
                        // login.
                        MainApplication.mWxJumpUrl = null;
                    }
                    //存在待处理的推送时重新执行推送点击
                    if (CheckNull.checkNotNull(GeTuiMessageConstant.mGeTuiPushUrl)) {
                        // The push click is replayed only when the method channel exists;
                        // otherwise mGeTuiPushUrl is left untouched.
                        if (GeTuiMessageConstant.methodChannel != null) {
                            ThfPushPlugin.Companion.handleClickPushMessage();
                        }
                    }
                }
                
                //重写更新神策数据
                SensorBuryData.updateProperties();
                return result;
            case "initOtherModule":
                //用户已授权隐私协议
                MainApplication.getApplication().readPrivateNotice = true;
                // The consent flag is set first, so it is already true while initAfterAuth runs.
                MainApplication.getApplication().initAfterAuth();
                return result;
            case "logout":
                MainApplication.getApplication().doLogout();
                return result;
            case "versionUpdate":
                if (activity != null) {
                    Boolean needLoadingAndTips = (Boolean) values.get("needLoadingAndTips");
                    // An absent or null needLoadingAndTips becomes false before it is passed on;
                    // without a current activity the update check is skipped entirely.
                    if (needLoadingAndTips == null) {
                        needLoadingAndTips = false;
                    }
                    APPCheckUpdateUtil.getInstance().checkUpdate(activity, needLoadingAndTips);
                }
                return result;
            // This branch and openPage behave the same: both open SpecRouterH5Activity with the
            // url and needBar set to true.
            case "useWebViewWithClosePageData":
                String useWebViewWithClosePageData_url = (String) values.get("url");
                // startsWith("http") accepts both http and https; a relative path such as
                // "/order/list", an empty url or a missing activity opens nothing and reports no
                // error.
                if (activity != null && CheckNull.checkNotNull(useWebViewWithClosePageData_url) && useWebViewWithClosePageData_url.startsWith("http")) {
                    Intent useWebViewWithClosePageData_intent = new Intent(activity, SpecRouterH5Activity.class);
                    useWebViewWithClosePageData_intent.putExtra("url", useWebViewWithClosePageData_url);
                    useWebViewWithClosePageData_intent.putExtra("needBar", true);
                    activity.startActivity(useWebViewWithClosePageData_intent);
                }
                return result;
            case "openPage":

                String openPage_url = (String) values.get("url");

                if (activity != null && CheckNull.checkNotNull(openPage_url) && openPage_url.startsWith("http")) {
                    Intent openPage_intent = new Intent(activity, SpecRouterH5Activity.class);
                    openPage_intent.putExtra("url", openPage_url);
                    openPage_intent.putExtra("needBar", true);
                    activity.startActivity(openPage_intent);
                }
                return result;
        }
        // Keys that match no case end here with the same empty map.
        return result;
    }

    /**
     * Stores three string entries under the "tms" preferences: a fixed currentWork of "2", the
     * environment name and the token re-serialised from the parsed object. commit writes
     * synchronously, so the values are saved before accountInfo moves on to TokenKeeper.
     */
    private void saveRnPreferenceCache(JSONObject object) {
        SharedPreferences preferences = MainApplication.getApplication().getSharedPreferences("tms", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("currentWork", String.valueOf(2));
        editor.putString("URL_TYPE", getCurrentEnvironment());
        editor.putString("USER_TOKEN", JSON.toJSONString(object));
        editor.commit();
    }


    /**
     * Maps the initial API environment to the name saved as URL_TYPE: WORK gives "work", UT gives
     * "ut" and TUHUTEST gives "test". PRODUCTION and any other value both give "release".
     */
    private String getCurrentEnvironment() {
        //获取当前的环境值
        String currentEnvironment;
        ApiEnvironment environment = EnvironmentConfig.getInstance().getInitApiEnvironment();
        if (environment == ApiEnvironment.Environment_WORK) {
            currentEnvironment = "work";
        } else if (environment == ApiEnvironment.Environment_UT) {
            currentEnvironment = "ut";
        } else if (environment == ApiEnvironment.Environment_TUHUTEST) {
            currentEnvironment = "test";
        } else if (environment == ApiEnvironment.Environment_PRODUCTION) {
            currentEnvironment = "release";
        } else {
            currentEnvironment = "release";
        }
        return currentEnvironment;
    }

    /**
     * Turns the integer codes from Flutter into builder settings. A code outside a switch's cases
     * leaves that setting at the builder default, so duration 5 or gravity 3 changes nothing. The
     * additional text is added only when present, and each call builds and shows a new toast.
     */
    @Override
    public void showTHToast(@Nullable Activity activity, @NonNull String content, @Nullable String additionalText, int duration, int gravity, int state) {
        THToast.THToastBuilder builder = THToast.builder(activity, content).useToastFrame(true);
        if (CheckNull.checkNotNull(additionalText)) {
            builder.toastAdditionalText(additionalText);
        }
//        duration 时长：0是短 1是长
        switch (duration) {
            case 0:
                builder.duration(0);
                break;
            case 1:
                builder.duration(1);
                break;
            default:
        }

//        gravity 居中：0是中 1是上 2是下
        switch (gravity) {
            case 0:
                builder.gravity(Gravity.CENTER);
                break;
            case 1:
                builder.gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case 2:
                builder.gravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            default:
        }

//        state 状态：0是提示 1是正确 2是错误
        switch (state) {
            case 0:
                break;
            case 1:
                // States 1 and 2 each take their icon from a string resource; state 0 and unknown
                // states add no icon.
                builder.toastIcon(MainApplication.getApplication().getResources().getString(R.string.uikit_icon_mianxing_gouxuan));
                break;
            case 2:
                builder.toastIcon(MainApplication.getApplication().getResources().getString(R.string.uikit_icon_mianxing_jinggao));
                break;
            default:
        }
        builder.build().show();
    }

    /**
     * Creates a new bridge web view on every call and starts loading the url from values at once;
     * the caller places the returned view.
     */
    @Nullable
    @Override
    public View getWebView(@NonNull Context context, @NonNull HashMap<String, Object> values) {
        LanHuBridgeWebView webView = new LanHuBridgeWebView(context);
        webView.loadUrl((String) values.get("url"));
        return webView;
    }

    /**
     * Each launcher below copies the Flutter extras into the intent and uses
     * startActivityForResult, so the result reaches the given activity's onActivityResult with the
     * same requestCode.
     */
    @Override
    public void startTakeCaptureToNative(@NonNull Activity activity, @NonNull Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TakeCaptureActivity.class).putExtras(extras), requestCode);
    }

    @Override
    public void startOnlineTakePhotoToNative(@NonNull Activity activity, @NonNull Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnlineTakePhotoVerticalActivityV2.class).putExtras(extras), requestCode);
    }

    @Override
    public void startVINScanToNative(@NonNull Activity activity, @NonNull Bundle extras, int requestCode) {
        // The VIN scanner is reached through the router path RouterHelper.LOCAL_VIN_SCAN rather
        // than a class, with the same bundle and request code.
        RouterHelper.goActivityByRouterWithBundle(activity, RouterHelper.LOCAL_VIN_SCAN, extras, requestCode);
    }

    /**
     * Opens the same TakeCaptureActivity as startTakeCaptureToNative; only the extras differ
     * between the two uses.
     */
    @Override
    public void qualityCheckCapturePhoto(@NonNull Activity activity, @NonNull Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TakeCaptureActivity.class).putExtras(extras), requestCode);
    }

    @Override
    public void goodsInspectionTakePhoto(@NonNull Activity activity, @NonNull Bundle extras, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GoodInspectionTakePhotoActivity.class).putExtras(extras), requestCode);
    }

    @Override
    public void qualityCheckTakePhotoWithMask(@NonNull Activity activity, @NonNull Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QualityCheckTakePhotoActivityV2.class).putExtras(bundle), requestCode);
    }
}
