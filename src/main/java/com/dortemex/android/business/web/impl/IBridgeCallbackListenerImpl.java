/*
 * Serves native calls made from an embedded web page through a JavaScript bridge. Each call
 * answers through a CompletionHandler with a JSON envelope from JsApiUtils.makeJson, which holds a
 * success flag, a message and optional data. openPageForUrl routes a URL string to a native
 * screen, a permission flow or the router, and reports its run time. The photo and video methods
 * start capture or picker activities through RxActivityResult and pass the chosen file to upload
 * helpers, whose listeners complete the handler later. State lives across calls in mContext,
 * mPhotoUtil, imagesList, needServiceCertificationWater and progress handlers that are created
 * lazily, so the context must be set before any call that casts it to Activity.
 */
package com.dortemex.android.business.web.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.CommonWebViewFragment;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;

import com.alibaba.fastjson.JSON;
import com.lassi.data.media.MiMedia;
import com.lassi.domain.media.LassiOption;
import com.lassi.domain.media.MediaType;
import com.lassi.presentation.builder.Lassi;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.router.IUriParse;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.ew.BaseEWActivity;
import com.dortemex.android.business.web.main.ew.WebModuleHelper;
import com.dortemex.android.business.web.main.ew.model.EwTitleBarUpdateModel;
import com.dortemex.android.business.web.main.h5.BaseH5Activity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.main.utils.BusinessWebUtil;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.business.web.photo.StoreHeadPictureCropActivity;
import com.dortemex.android.business.web.photo.StoreHeadPictureLandscapeTakeActivity;
import com.dortemex.android.business.web.photo.StoreHeadPicturePortraitTakeActivity;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.util.BridgeUtil;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.THHttpProgressResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.file.reader.FileReaderActivity;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.inter.ITokenListener;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;
import com.dortemex.android.platform.takephoto.config.TakePhotoInit;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.video.player.VideoPlayerActivity;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.inter.INativeBackListener;
import com.dortemex.android.platform.web.thbridgejs.JsApiUtils;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * One instance serves one page context. Almost every method casts mContext to Activity or
 * FragmentActivity, so a null or non-activity context fails at the first such cast. Lazily created
 * members (photo util, progress handlers, image list) live as long as this object and are reused
 * by later calls.
 */
@THServiceInterfaceDeclare
public class IBridgeCallbackListenerImpl implements IBridgeCallbackListener {

    /**
     * This is not a URL. openPageForUrl compares the whole argument to this literal and, on a
     * match, answers with a single-entry map instead of opening a screen.
     */
    private final String GET_ORION_SWIMLANE = "getOrionSwimlane";

    /**
     * Progress dialog used only by uploadVideo. It is created on the first video upload with the
     * activity current at that moment, and reused for later uploads.
     */
    public ProgressDialogHandler mHandler;
    /**
     * Collects the results of one multi-image pick. pickPhoto replaces it with a fresh list before
     * it starts the uploads. upLoadImage appends each result and compares the size with the
     * expected count to decide when to answer.
     */
    private List<JSONObject> imagesList;
    /**
     * Created on first use by initPhotoUtil and handed out through getPhotoUtilObject. It stays
     * null until a single-photo pick or a legacy video pick runs.
     */
    public PhotoUtil mPhotoUtil;
    /**
     * When true, pickPhoto and pickVideo also register an ActivityResultCallback on the hosting
     * CommonWebViewFragment, which forwards pick results back into mPhotoUtil.
     */
    private boolean mFromEwPage;
    /**
     * Set by every takePhoto call and read later inside asynchronous result callbacks. The branch
     * chosen for a pending result depends on the value held when that result arrives, not when the
     * capture started.
     */
    private boolean needServiceCertificationWater;
    //上传图片的dialog
    protected ProgressDialogHandler imgProgressHandler;
    /**
     * Progress-style dialog used only by saveVideo downloads. It is created on the first download
     * and then reused.
     */
    private ProgressDialogHandler videoProgressHandler;

    /**
     * Page context used for intents, dialogs, permissions and resources. The constructors or
     * setCurrentContext set it, and the bridge methods assume it is an Activity.
     */
    private Context mContext;

    /**
     * Looked up once in the constructor and possibly null. Most methods check it before use, and
     * some methods do their own fresh lookup instead of using this field.
     */
    private IBusinessWebService mBusinessWebService;

    /**
     * Used only by changeTopBar, to push title-bar updates when the context is a BaseEWActivity.
     */
    private JSMakeUICallback mJSMakeUiCallback;
    /**
     * Replaces the context used by every later call. Lazily created members keep whatever activity
     * they were bound to when first built.
     */
    public void setCurrentContext(Context context) {
        this.mContext = context;
    }

    /**
     * Chains to the full constructor with a null context and fromEwPage false, so
     * setCurrentContext must be called before any method that casts mContext.
     */
    public IBridgeCallbackListenerImpl() {
        this(null);
    }

    public IBridgeCallbackListenerImpl(Context context) {
        this(context, false);
    }

    /**
     * The business web service is resolved here, once. If the service manager has no
     * implementation, the field stays null and the dependent user, shop and watermark data is left
     * out.
     */
    public IBridgeCallbackListenerImpl(Context context, boolean fromEwPage) {
        this.mFromEwPage = fromEwPage;
        this.mContext = context;
        mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
    }

    public void setUICallback(JSMakeUICallback mJSMakeUiCallback) {
        this.mJSMakeUiCallback = mJSMakeUiCallback;
    }

    public JSMakeUICallback getJSMakeUiCallback() {
        return mJSMakeUiCallback;
    }

    /**
     * Changes whether later pickPhoto and pickVideo calls also hook the web fragment's
     * activity-result callback.
     */
    public void setFromEwPage(boolean fromEwPage) {
        this.mFromEwPage = fromEwPage;
    };

    /**
     * Returns the stored context; the argument plays no part in the result.
     */
    public Context getCurrentContext(Context context) {
        return this.mContext;
    }

    /**
     * 获取APP信息回调
     */
    @Override
    public AppInfo getAppInfo() {
        // The base service is fetched on every call and used below for the version name and build
        // code.
        IBusinessBaseService mBusinessBaseService = THServiceManager.get(IBusinessBaseService.class);
        String appId = null;
        String appKey = null;
        String appSecret = null;
        boolean currentIsTHEmployee =  mBusinessWebService != null ? mBusinessWebService.currentIsTHEmployee() : false;
        // Chooses one fixed triple of app id, key and secret by employee status. When the web
        // service is missing, currentIsTHEmployee counts as false and the non-employee triple is
        // used.
        if (currentIsTHEmployee) {
            appId = "EMPLOYEE_AGENT_ID_PLACEHOLDER";
            appKey = "EMPLOYEE_CORP_ID_PLACEHOLDER";
            appSecret = "EMPLOYEE_AUTH_SCHEME_PLACEHOLDER";
        } else {
            appId = "DEFAULT_AGENT_ID_PLACEHOLDER";
            appKey = "DEFAULT_CORP_ID_PLACEHOLDER";
            appSecret = "DEFAULT_AUTH_SCHEME_PLACEHOLDER";
        }
        // Version name, build code and device id come from the base service and global state at
        // call time. Product version info is attached below only when the EW configure map is
        // non-null.
        AppInfo appInfo = new AppInfo("蓝虎", mBusinessBaseService.getAppVersionNameWithoutSuffix(),
                mBusinessBaseService.getBuildVersionCode(),
                LanHuGlobal.deviceId,
                appId,
                appKey,
                appSecret);
        //垂检版本信息
        if (EWSDK.getInstance().getEWConfig().getConfigureMap() != null) {
            // Flattens the configure map into a JSON object of product key to version. For
            // example, {"a": product with version "1.2"} gives {"a":"1.2"}.
            JSONObject jsonObject = new JSONObject();
            try {
                Map<String, EwProduct> configureMap = EWSDK.getInstance().getEWConfig().getConfigureMap();
                Iterator<Map.Entry<String, EwProduct>> iterator = configureMap.entrySet().iterator();
                while ((iterator.hasNext())) {
                    Map.Entry<String, EwProduct> next = iterator.next();
                    jsonObject.put(next.getKey(), next.getValue().getVersion());
                }
            } catch (Exception e) {
                // If an entry throws partway through, the entries already written stay in the
                // object, and it is still attached below.
                e.printStackTrace();
            }
            appInfo.setEwProductInfo(jsonObject);
        }
        return appInfo;
    }

    /**
     * 原生页面跳转
     */
    @Override
    public void openPageForUrl(String openUrl, CompletionHandler<Object> handler) {
        // The start time is taken before any check. For branches that report from a callback, the
        // measured duration therefore includes the time spent in the opened activity or dialog.
        long runStartTime = System.currentTimeMillis();
        // An empty or null URL returns at once, without completing the handler and without a
        // run-time report.
        if (TextUtils.isEmpty(openUrl)) {
            return;
        }

        //h5链接直接打开
        if (openUrl.startsWith("http://") || openUrl.startsWith("https://")) {
            // Absolute http and https links reach this branch before any other check. Success is
            // reported right after routing, without waiting for the opened page.
            RouterHelper.goActivityByRouterAndH5Url((Activity) mContext, openUrl);
            handler.complete(JsApiUtils.makeJson(this, true, "", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            return;
        }

        // Exact match on the constant, checked before the withdraw URL and every substring check
        // that follows.
        if (GET_ORION_SWIMLANE.equals(openUrl)) {
            Map<String, String> paramsMap = new HashMap<>();
            // The stored swimlane preference is read only in debug builds. Release builds always
            // answer with an empty string under the same key.
            if (LanHuGlobal.isDebug) {
                String swimLane = PreferenceUtil.getString((Activity) mContext, "key_orion_swim_lane", "");
                paramsMap.put("orion_swimlane", swimLane);
            } else {
                paramsMap.put("orion_swimlane", "");
            }
            handler.complete(JsApiUtils.makeJson(this, true, "", paramsMap));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            return;
        }

        // Exact string match. When the web service is missing, nothing opens, but the page still
        // receives success.
        if (TextUtils.equals(openUrl, "tuhushop:///shop/withdraw")) {
            IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
            if (businessWebService != null) {
                businessWebService.clickCash((Activity) mContext);
            }
            handler.complete(JsApiUtils.makeJson(this, true, "", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            return;
        }
        // This local lookup shadows the field of the same name for the rest of the method, so the
        // later branches use a fresh service instance rather than the one cached in the
        // constructor.
        IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);

        // From here on, every check is a substring test tried in order, and the first match wins.
        // A URL containing two patterns takes the earlier branch. This branch does not send a
        // run-time report.
        if (openUrl.contains("/shop/shopDeviceShot")) {
            shopDeviceShot(handler);
            return;
        }
        //调用拨打电话
        if (openUrl.contains("/shop/callPhone")) {
            // The query string is parsed into a map. A "phone" key with an empty value still
            // passes this check and goes on to callPhone.
            IUriParse uriParse = new UriParse(openUrl);
            Map<String, String> map = uriParse.getQueryParams();
            if (CheckNull.checkNotNull(map) && map.containsKey("phone")) {
                String phone = map.get("phone");
                callPhone(phone, handler, openUrl, runStartTime);
            } else {
                //手机号为空
                handler.complete(JsApiUtils.makeJson(this, false, "手机号不能为空", null));
                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            }
            return;
        }

        //调用视频播放器
        if (openUrl.contains("/shop/videoPlay")) {
            // videoPlay parses the URL itself, completes the handler and reports the run time.
            videoPlay(openUrl, handler, runStartTime);
            return;
        }
        //调用系统能打开的附件打开方式
        if (openUrl.contains("/resource/openAttachment")) {
            // The attachment URL, title and type come from query parameters. Title and type may be
            // null when absent and are passed to the file viewer unchanged.
            IUriParse uriParse = new UriParse(openUrl);
            Map<String, String> map = uriParse.getQueryParams();
            if (CheckNull.checkNotNull(map) && map.containsKey("url")) {
                String url = map.get("url");
                if (!TextUtils.isEmpty(url)) {
                    String title = map.get("title");
                    String type = map.get("type");
                    FileReaderActivity.viewFile(mContext, url, title, type, false);
                    return;
                }
            }
            //附件地址为空
            handler.complete(JsApiUtils.makeJson(this, false, "附件地址不能为空", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            return;
        }

        // 扫条形码
        if (openUrl.contains("/shop/barCodeScan")) {
            // The scanner returns its code in the "code" extra. A missing or empty code is sent to
            // the page as an empty string, not as a failure.
            Intent intent = new Intent(mContext, ScanCodeActivity.class);
            RxActivityResult.on(((Activity) mContext))
                    .startIntent(intent)
                    .map(Result::data)
                    .subscribe(data -> {
                        if (data != null && data.getExtras() != null) {
                            String result = data.getExtras().getString("code");
                            if (TextUtils.isEmpty(result)) {
                                result = "";
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("result", result);
                            handler.complete(JsApiUtils.makeJson(this, true, "", map));
                            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                        }
                    }, throwable -> {
                    });
            return;
        }

        //调起支付链接
        if (openUrl.contains("/shop/openCashier")) {
            try {
                IUriParse uriParse = new UriParse(openUrl);
                Map<String, String> map = uriParse.getQueryParams();
                // URLDecoder.decode throws NullPointerException when the "url" parameter is
                // absent. The catch below turns that into a failure whose message starts with the
                // payment-failed text.
                String payUrl = URLDecoder.decode(map.get("url"), "UTF-8");
                if (TextUtils.isEmpty(payUrl)) {
                    handler.complete(JsApiUtils.makeJson(this, false, "支付url必传", null));
                    bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                    return;
                }
                IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
                // Payment starts only when the web service exists. Its callback then fills the
                // result map with the channel name, code, instruction id, message and order
                // number.
                if (businessWebService != null) {
                    THServiceManager.get(IBusinessWebService.class)
                            .goPay((Activity) mContext, null, payUrl, (resultType, bundle) -> {
                                Map<String, Object> resultMap = new HashMap<>();
                                resultMap.put("name", resultType.name);
                                //支付宝APP不支持时按失败返回
                                if (resultType.code == -2 && TextUtils.equals(resultType.name,"ALIPAY_APP")){
                                    resultType.code  = -1;
                                }
                                resultMap.put("code", resultType.code);
                                resultMap.put("payInstructionId", resultType.payInstructionId);
                                resultMap.put("payMsg", resultType.msg);
                                resultMap.put("orderNum", resultType.orderNum);
                                // The envelope is always marked successful. The page has to
                                // inspect "code" to learn how the payment ended.
                                handler.complete(JsApiUtils.makeJson(this, true, "", resultMap));
                                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(JsApiUtils.makeJson(this, false, "支付失败" + e.getMessage(), null));
                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            }
            return;
        }

        //调起有备选跳转发h5页面
        if (openUrl.contains("/shop/openAlterWebContainer")) {
            try {
                IUriParse uriParse = new UriParse(openUrl);
                Map<String, String> map = uriParse.getQueryParams();
                // Same decoding rule as the payment branch: a missing "url" parameter throws and
                // is reported through the catch with the exception message.
                String targetUrl = URLDecoder.decode(map.get("url"), "UTF-8");
                if (TextUtils.isEmpty(targetUrl)) {
                    handler.complete(JsApiUtils.makeJson(this, false, "url必传", null));
                    bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                    return;
                }
                // Opens the decoded URL through the router with the extra flags shown, then echoes
                // it back to the page as "targetUrl".
                RouterHelper.goActivityByRouterAndH5Url((Activity) this.mContext, targetUrl, true, true, -1);
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("targetUrl", targetUrl);
                handler.complete(JsApiUtils.makeJson(this, true, "", resultMap));
                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(JsApiUtils.makeJson(this, false, e.getMessage(), null));
                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
            }
            return;
        }

        //调起竹雀车牌识别，并返回车牌识别结果
        if (mBusinessWebService != null &&
                CheckNull.checkNotNull(mBusinessWebService.getZhuQueScannerCarPlateRouterPath()) &&
                openUrl.contains(mBusinessWebService.getZhuQueScannerCarPlateRouterPath())) {
            // The router path and activity class both come from the web service. This branch
            // applies only when the service supplies a non-null path that the URL contains. If it
            // gives no class, the method returns without starting anything or answering the page.
            Class zhuQueClass = mBusinessWebService.getZhuQueScannerCarPlateClass();
            if (CheckNull.checkNotNull(zhuQueClass)) {
                Intent intent = new Intent(mContext, zhuQueClass);
                IUriParse uriParse = new UriParse(openUrl);
                Bundle bundle = new Bundle();
                if (CheckNull.checkNotNull(uriParse.getQueryParams())) {
                    // Copies every query parameter into the intent's Bundle as a string. An entry
                    // whose key or value fails the String cast is skipped by the catch, and the
                    // rest are still copied.
                    Iterator iterator = uriParse.getQueryParams().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        try {
                            bundle.putString((String) entry.getKey(), (String) entry.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                intent.putExtras(bundle);
                RxActivityResult
                        .on(((Activity) mContext))
                        .startIntent(intent)
                        .map(Result::data)
                        .subscribe(data -> {
                            if (data != null && data.getExtras() != null) {
                                // The plate text is read from "result" and the flag from
                                // "isSpecial", which defaults to false. If no plate comes back,
                                // the page gets success with an empty map.
                                String carPlate = data.getExtras().getString("result");
                                boolean isSpecial = data.getExtras().getBoolean("isSpecial", false);
                                Map<String, Object> result = new HashMap<>();
                                if (CheckNull.checkNotNull(carPlate)) {
                                    result.put("carPlate", carPlate);
                                    result.put("isSpecial", isSpecial);
                                }
                                LogUtil.e("openPageForUrl：url = " + openUrl + "; callback: carPlate = " + carPlate + ", isSpecial = " + isSpecial);
                                handler.complete(JsApiUtils.makeJson(this, true, "", result));
                                bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                            }
                        }, throwable -> {
                        });
            }
            return;
        }

        //选择车型的特殊处理
        if (openUrl.contains("/business/selectCar")) {
            // Opens a fixed route of the flutter dispatch, with no arguments, for brand selection.
            // Only the "data" string in its result reaches the page.
            IBusinessFlutterBaseDispatch businessFlutterBaseDispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
            Intent flutterBoost = businessFlutterBaseDispatch.getFlutterBoost("/th_flutter_router/businessSelectCar/selectCarBrand", new HashMap<>());
            RxActivityResult.on(((Activity) mContext))
                    .startIntent(flutterBoost)
                    .map(Result::data)
                    .subscribe(data -> {
                        if (data != null && data.getExtras() != null) {
                            Object mActivityResult = data.getExtras().get("ActivityResult");
                            if (CheckNull.checkNotNull(mActivityResult)) {
                                // Round-tripping through fastjson turns whatever object sits under
                                // "ActivityResult" into a plain HashMap. "data" is forwarded only
                                // if it is a String, so any other type produces no answer.
                                HashMap hashMap = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSONObject.toJSONString(mActivityResult), HashMap.class);
                                if (CheckNull.checkNotNull(hashMap) && CheckNull.checkNotNull(hashMap.get("data")) && hashMap.get("data") instanceof String) {
                                    String carInfoJson = (String) hashMap.get("data");
                                    com.dortemex.android.lib.util.log.LogUtil.i("carInfoJson", carInfoJson);
                                    Map<String, String> resultMap = new HashMap<>();
                                    resultMap.put("result", carInfoJson);
                                    handler.complete(JsApiUtils.makeJson(this, true, "", resultMap));
                                    bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                                }
                            }
                        }
                    }, throwable -> {
                    });
            return;
        }

        //垂检webview的处理
        if (openUrl.contains("/web/ew") || openUrl.contains("/common/enhancedWebView")) {
            // Every query parameter is copied as in the plate branch. The route is always the
            // fixed enhanced-web-view path, so the path of the incoming URL is dropped and only
            // its query survives.
            IUriParse uriParse = new UriParse(openUrl);
            Bundle bundle = new Bundle();
            if (CheckNull.checkNotNull(uriParse.getQueryParams())) {
                Iterator iterator = uriParse.getQueryParams().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    try {
                        bundle.putString((String) entry.getKey(), (String) entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            RouterHelper.goActivityByRouterWithBundle("/common/enhancedWebView", bundle);
            handler.complete(JsApiUtils.makeJson(this, true, "", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
        } else {
            // Any other URL goes to the router unchanged. Success is reported as soon as routing
            // is requested, whether or not a screen opens.
            RouterHelper.goActivityByRouter(openUrl);
            handler.complete(JsApiUtils.makeJson(this, true, "", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
        }
    }

    /**
     * 上报桥接方法的运行耗时
     *
     * @param startTime 开始时间
     * @param apiName   方法名称
     * @param url       调用的链接
     */
    protected final void bridgeApiRunTimeReport(long startTime, String apiName, String url) {
        // The end time is taken on entry. For example, start 1000 and end 1250 give a duration of
        // 250 ms, sent both as the string "250" and as the number 250, with both timestamps sent
        // as strings.
        long runEndTime = System.currentTimeMillis();
        try {
            JSONObject bridgeApiJson = new JSONObject();
            bridgeApiJson.put("runStartTime", String.valueOf(startTime));
            bridgeApiJson.put("runEndTime", String.valueOf(runEndTime));
            long durationTime = runEndTime - startTime;
            bridgeApiJson.put("runDurationTime", String.valueOf(durationTime));
            bridgeApiJson.put("runDurationIntTime", durationTime);
            bridgeApiJson.put("apiName", apiName);
            bridgeApiJson.put("reportOpenUrl", url);
            SensorBuryData.track("bridgeApiRunTime", bridgeApiJson);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or tracking the event is passed on to the usability tracker
            // only when that dispatch is registered; otherwise it is just printed.
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(new Exception(e.getMessage()), "bridgeApiRunTimeReport");
            }
        }
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo(JSONObject json, CompletionHandler<Object> handler) {
        // When the web service is missing, the map skips the id, name, mobile and device keys.
        // Role, post and, for the non-ZhuQue case, channel data below may still be missing or
        // present independently.
        Map<String, String> mapdata = new HashMap<>();
        if (mBusinessWebService != null) {
            // Appending "" turns the numeric ids into strings. The account id is sent twice, under
            // th_account_id and user_id.
            mapdata.put("th_tech_id", mBusinessWebService.getTechId() + "");
            mapdata.put("th_account_id", mBusinessWebService.getAccountId() + "");
            mapdata.put("user_id", mBusinessWebService.getAccountId() + "");
            mapdata.put("user_name", mBusinessWebService.getUserName());
            mapdata.put("mobile", mBusinessWebService.getMobile());
            mapdata.put("device_id", LanHuGlobal.deviceId);
        }
        //这里添加几个参数
        try {
            ILoginDispatch iLoginDispatch = THServiceManager.get(ILoginDispatch.class);
            if (iLoginDispatch != null) {
                List<String> roleList = iLoginDispatch.getRoleIds();
                if (roleList != null && roleList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (String id : roleList) {
                        builder.append(id).append(",");
                    }
                    // The trailing comma is dropped by cutting the last character. For example,
                    // roles ["3","7"] build "3,7," and the result is "3,7". This code runs only
                    // for a non-empty list, so the length is at least 1.
                    String tempStr = builder.substring(0, builder.length() - 1);
                    mapdata.put("role_permissions", tempStr);
                }
                // The post info getter is called twice: once for the emptiness test and once for
                // the value.
                if (!TextUtils.isEmpty(iLoginDispatch.getBuryPostInfo())) {
                    mapdata.put("post_info", iLoginDispatch.getBuryPostInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ZhuQue builds take the channel from the init params as it is. Other builds compose one
        // and need the web service.
        if (BusinessWebInit.isZhuQueYUN()) {
            mapdata.put("channel", BusinessWebInit.mParams.getChannel());
        } else {
            if (mBusinessWebService != null) {
                // For example, an employee login with operator "X" and app version "5.1" gives
                // "AX-5.1", and a non-employee login gives "A-5.1".
                mapdata.put("channel", "A" + (mBusinessWebService.isEmployeeLogin() ? mBusinessWebService.getCurrentOperator() : "") + "-" + LanHuGlobal.appversion);
            }
        }
        handler.complete(JsApiUtils.makeJson(this, true, "", mapdata));
    }

    /**
     * 获取门店信息
     */
    @Override
    public void getShopInfo(JSONObject infoJson, CompletionHandler<Object> handler) {
        IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
        // The login and shop checks run only when the service exists. Without it the request still
        // goes out, with no shopId parameter.
        if (businessWebService != null && !businessWebService.getIsLogin()){
            handler.complete(JsApiUtils.makeJson(this, false, "未登录", null));
            return;
        }

        // A shop id of exactly "0" is rejected before any network call, with a no-shop-info
        // failure.
        if (businessWebService != null && TextUtils.equals(businessWebService.getShopId(), "0")){
            handler.complete(JsApiUtils.makeJson(this, false, "无门店信息", null));
            return;
        }

        Map<String, String> map = new HashMap<>(1);
        if (businessWebService != null) {
            map.put("shopId", businessWebService.getShopId());
        }
        // A GET to the shop gateway host plus the shop-basic resource path, with no loading
        // dialog. The result is parsed into Shop.
        THHttpPlatFormRequest.builder((Activity) mContext, LanHuGlobal.getShopGateWayHost() + mContext.getResources().getString(R.string.get_shop_basic))
                .params(map)
                .loading(false)
                .loadingCanCancel(false)
                .response(new THHttpPlatFormResponse<Shop>() {
                    @Override
                    public void success(Shop shop) {
                        if (shop != null) {
                            Map<String, Object> property = new HashMap<>();
                            if (businessWebService != null) {
                                property.put("shop_id", businessWebService.getShopId());
                                property.put("shop_name", businessWebService.getShopName());
                                // Shop id and name come from the local lookup, but the tenant
                                // region id comes from the cached field. If the field is null
                                // while the local service exists, this line throws inside the
                                // success callback.
                                property.put("tenant_region_id", mBusinessWebService.getTenantRegionId());
                            }
                            property.put("province", shop.getProvince());
                            property.put("city", shop.getCity());
                            property.put("district", shop.getDistrict());
                            property.put("address", shop.getAddress());

                            // The shop's email address is sent to the page under the key
                            // dm_account.
                            property.put("dm_account", shop.getEmailAddress());
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", property));
                        } else {
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "获取店铺地址信息出错", null));
                        }
                    }

                    @Override
                    public void failed(int resultCode, String msg, String response) {
                        // The server message becomes the failure message, and it is also logged.
                        handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, msg, null));
                        LogUtil.e(msg);
                    }
                })
                .build()
                .get();
    }

    /**
     * 获取鉴权后的Token 信息
     */
    @Override
    public void getTokenInfo(JSONObject tokenJson, CompletionHandler<Object> handler) {
        try {
            // optBoolean gives false when the key is missing. A forced refresh uses the forced H5
            // caller type, and every other call uses the plain H5 type.
            boolean isForceRefresh = tokenJson.optBoolean("isForceRefresh");
            TokenCallerType tokenCallerType = isForceRefresh ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5;
            TokenLoader.getInstance().getToken(isForceRefresh, tokenCallerType, new ITokenListener() {
                @Override
                public void onSuccess(String token) {
                    Map<String, Object> map = new HashMap<>(1);
                    // The token goes out under access_token, in a single-entry map.
                    map.put("access_token", token);
                    JSONObject resultJson = JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", map);
                    //不打印token内容
                    LogUtil.e("getTokenInfo方法返回数据：" + (resultJson != null ? "success" : "null"));
                    handler.complete(resultJson);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    JSONObject resultJson = JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, msg, null);
                    // Failures are logged in full, because they carry no token.
                    LogUtil.e("getTokenInfo方法返回数据：" + (resultJson != null ? resultJson.toString() : "null"));
                    handler.complete(resultJson);
                }
            });
        } catch (Exception e) {
            // This catches synchronous errors, such as a null tokenJson making optBoolean throw.
            // The page still gets a failure envelope carrying the exception message.
            e.printStackTrace();
            JSONObject resultJson = JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, e.getMessage(), null);
            LogUtil.e("getTokenInfo方法返回数据：" + (resultJson != null ? resultJson.toString() : "null"));
            handler.complete(resultJson);
        }
    }

    /**
     * 初始化选择或者拍摄图片的工具类
     */
    protected final void initPhotoUtil(boolean is_private_upload, String dir_path, CompletionHandler<Object> handler) {
        // The util is created once, with a "tech/support" subdirectory. Later calls reuse it, but
        // they replace its callback each time, so the latest upload flags, directory and handler
        // take effect for the next result.
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(((Activity) mContext), "tech" + File.separator + "support", false);
        }
        mPhotoUtil.setTakePhotoCallBack((cropFileName, isCapture) -> {
            if (!TextUtils.isEmpty(cropFileName)) {
                //如果用户选择拍照，那么将保存到系统相册
                if (isCapture) {
                    // A captured photo is added to the album before upload, so it stays in the
                    // album even if the upload fails.
                    FileUtils.insertIntoAlbum(mContext, cropFileName);
                }
                // The watermark flag is read when the photo arrives, so it reflects the most
                // recent takePhoto call.
                if (needServiceCertificationWater) {
                    uploadWaterType2Imgs(cropFileName, isCapture, is_private_upload, dir_path, handler);
                } else {
                    uploadImgs(cropFileName, isCapture, is_private_upload, dir_path, handler);
                }
            }
        });
    }

    private void uploadWaterType2Imgs(String cropFileName, boolean isCapture, boolean is_private_upload, String dir_path, CompletionHandler<Object> handler) {
        // Requests a single location fix. Both outcomes continue to the real upload: on error, the
        // address text is the location-failed literal and the distance is "--".
        final LocationModel locationModel = LocationModel.getOneShotClient(mContext, new LocationModel.LocationFinishListener() {
            @Override
            public void onLocationOK(String city, String province, String district, String lat, String lng) {
                String distanceStr = "--";
                try {
                    // Straight-line distance from the shop's stored coordinates to the current
                    // fix, truncated to an int. For example, 123.7 becomes "123". Any parse
                    // failure leaves "--".
                    distanceStr = (int) LocationModel.linearDistance(Double.parseDouble(mBusinessWebService.getShopObtainLatitude()),
                            Double.parseDouble(mBusinessWebService.getShopObtainLongitude()),
                            Double.parseDouble(lat), Double.parseDouble(lng)) + "";
                } catch (Exception e) {
                } catch (Throwable e) {
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(new Exception(e.getMessage()), "");
                    }
                    LogUtil.e(e.toString());
                }
                // The address comes from the static LocationModel.AddStr, not from the city,
                // province and district arguments of this callback.
                uploadWaterType2ImgsReal(cropFileName, isCapture, is_private_upload, dir_path, LocationModel.AddStr, distanceStr, handler);
            }

            @Override
            public void onLocationError() {
                uploadWaterType2ImgsReal(cropFileName, isCapture, is_private_upload, dir_path, "定位失败", "--", handler);
            }
        });
        locationModel.getLocation();
    }

    private void uploadWaterType2ImgsReal(String cropFileName, boolean isCapture, boolean is_private_upload, String dir_path, String address, String distanceStr, CompletionHandler<Object> handler) {
        // Without the web service this does nothing, because the watermark needs the shop name and
        // address.
        if (mBusinessWebService != null) {
            // The preference defaults to true. Then the watermark is composed on a pool thread and
            // the upload is posted back to the UI thread. When it is false, both steps run on the
            // calling thread.
            if (PreferenceUtil.getBoolean(mContext, "openThreadServiceWaterType", true)) {
                ThreadPoolManager.getInstance().execute(() -> {
                    View view = PhotoUtil.createWaterView((Activity) mContext,
                            mBusinessWebService.getShopAddress(),
                            mBusinessWebService.getShopName(), address, distanceStr);
                    // composeBitmap returns the path of a new image that combines the watermark
                    // view with the photo. That path is uploaded instead of the original file.
                    String uploadPath = PhotoUtil.composeBitmap((Activity) mContext, view, cropFileName);
                    ((Activity) mContext).runOnUiThread(() -> {
                        uploadImgs(uploadPath, isCapture, is_private_upload, dir_path, handler);
                    });
                });
            } else {
                View view = PhotoUtil.createWaterView((Activity) mContext,
                        mBusinessWebService.getShopAddress(),
                        mBusinessWebService.getShopName(), address, distanceStr);
                String uploadPath = PhotoUtil.composeBitmap((Activity) mContext, view, cropFileName);
                uploadImgs(uploadPath, isCapture, is_private_upload, dir_path, handler);
            }
        }
    }

    protected void uploadImgs(String cropFileName, boolean isCapture, boolean is_private_upload, String dir_path, CompletionHandler<Object> handler) {
        // Created once with a weak reference to the current activity, so the dialog does not keep
        // that activity alive.
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<>((Activity) mContext), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        //上传文件
        TuHuUpload.startNotRefreshToken(cropFileName, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                // Only the current byte count travels, in arg1, as an int; total is not forwarded.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                imgProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                // The dialog message is sent before the URL check. The page gets a one-element
                // array whose fileType is always "jpg", whatever the uploaded format.
                imgProgressHandler.sendEmptyMessage(3);
                String url = uploadResultResponse.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    JSONArray imgArrays = new JSONArray();
                    JSONObject imgData = new JSONObject();
                    try {
                        imgData.put("url", url);
                        imgData.put("host", uploadResultResponse.getDefaultHost());
                        imgData.put("path", uploadResultResponse.getPath());
                        imgData.put("fileType", "jpg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imgArrays.put(imgData);
                    handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", imgArrays));
                }
            }

            @Override
            public void failed(String msg) {
                // Completes with the upload message prefixed by the upload-failed text, then
                // signals the dialog.
                handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "上传失败:" + msg, null));
                imgProgressHandler.sendEmptyMessage(2);
            }
        }, is_private_upload ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, null, dir_path, isCapture);
    }

    protected void upLoadImage(String path, final int type, boolean is_private_upload, String dir_path, CompletionHandler<Object> handler) {
        // Shares imgProgressHandler with uploadImgs, so single and multi uploads drive the same
        // dialog.
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<>((Activity) mContext), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        //上传文件
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                imgProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                imgProgressHandler.sendEmptyMessage(3);
                // Each successful upload appends its info. The page is answered once, when the
                // count reaches type. For example, with three picked images, the third success
                // sends all three in completion order, not pick order.
                imagesList.add(uploadedImageInfo(uploadResultResponse));
                if (imagesList.size() == type) {
                    handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", new JSONArray(imagesList)));
                }
            }

            @Override
            public void failed(String msg) {
                imgProgressHandler.sendEmptyMessage(2);
                // Every failure completes the handler, independently of the uploads still running.
                handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "上传失败:" + msg, null));
            }
        }, is_private_upload ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish, dir_path);
    }

    @Override
    public void takePhoto(String typeCamera, boolean isWater, String waterMsg, String waterType, boolean isCapture, boolean is_private_upload, boolean needCompress, String dir_path, CompletionHandler<Object> handler) {
        // True only when a watermark is requested and the type is "serviceCertification". The flag
        // stays set for later photo callbacks until the next takePhoto call overwrites it.
        needServiceCertificationWater = isWater && TextUtils.equals(waterType, "serviceCertification");
        if (TextUtils.equals("front", typeCamera)) {
            // The front-camera screen receives the save and compress flags, and returns its own
            // save decision in the result.
            Intent intent = new Intent(mContext, TakePhotoByFrontCameraActivity.class);
            intent.putExtra("save_resource", isCapture);
            intent.putExtra("need_compress_resource", needCompress);
            RxActivityResult
                    .on(((Activity) mContext))
                    .startIntent(intent)
                    .map(Result::data)
                    .subscribe(new Consumer<Intent>() {
                        @Override
                        public void accept(Intent data) throws Exception {
                            if (data != null && data.getExtras() != null) {
                                String path = data.getStringExtra("img");
                                // This shadows the isCapture parameter with the screen's answer,
                                // which defaults to true when absent.
                                boolean isCapture = data.getBooleanExtra("save_resource", true);
                                if (!TextUtils.isEmpty(path)) {
                                    //如果是 服务认证水印2  需要添加额外的水印
                                    if (needServiceCertificationWater) {
                                        uploadWaterType2Imgs(path, isCapture, is_private_upload, dir_path, handler);
                                    } else {
                                        uploadImgs(path, isCapture, is_private_upload, dir_path, handler);
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "failed", null));
                        }
                    });
        } else {
            // The common camera screen gets a watermark type, message and compress flag. Unlike
            // the front camera, it gets no save flag, and the parameter isCapture is used on
            // return.
            Intent intent = new Intent(mContext, CommonTakePhotoActivity.class);
            String waterTypeStr = "no_water";
            if (isWater && TextUtils.equals(waterType, "default")) {
                TakePhotoInit initConfig = TakePhotoInit.getInstance();
                waterTypeStr = initConfig.getAppChannel() != 3 ? "logo_water" : "time_water";
            }
            //如果是diy水印，手动切换为diy水印类型
            waterTypeStr = !TextUtils.isEmpty(waterMsg)? "diy_water" : waterTypeStr;
            // Watermark outcomes at this point: isWater false and an empty waterMsg give no_water;
            // isWater with "default" gives logo_water, or time_water when the app channel is 3;
            // any non-empty waterMsg gives diy_water, even when isWater is false.
            intent.putExtra("waterType", waterTypeStr);
            intent.putExtra("waterMsg", waterMsg);
            intent.putExtra("need_compress_resource", needCompress);
            RxActivityResult
                    .on(((Activity) mContext))
                    .startIntent(intent)
                    .map(Result::data)
                    .subscribe(data -> {
                        // A cancelled or empty result is reported as a failure here, whereas the
                        // front-camera branch stays silent in that case.
                        if (data == null || data.getExtras() == null) {
                            handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                            return;
                        }
                        // The path is read from "imgUrl", while the front-camera screen returns it
                        // under "img".
                        String path = data.getExtras().getString("imgUrl");
                        if (!TextUtils.isEmpty(path)) {
                            //如果是 服务认证水印2  需要添加额外的水印
                            if (needServiceCertificationWater) {
                                uploadWaterType2Imgs(path, isCapture, is_private_upload, dir_path, handler);
                            } else {
                                uploadImgs(path, isCapture, is_private_upload, dir_path, handler);
                            }
                        }
                    }, throwable -> {
                        handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                    });
        }
    }

    /**
     * Returns null when the helper is missing. Otherwise the helper maps the current context to
     * its hosting FragmentActivity.
     */
    private FragmentActivity getFragmentActivity() {
        WebModuleHelper helper = WebModuleHelper.getInstance();
        if (helper != null) {
            return helper.getWebContext(mContext);
        }

        return null;
    }

    /**
     * Registers the callback on the first CommonWebViewFragment found. With no activity or no such
     * fragment, nothing is registered and pick results are not forwarded.
     */
    private void setActivityResult(ActivityResultCallback callback) {
        FragmentActivity activity = getFragmentActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof CommonWebViewFragment) {
                        ((CommonWebViewFragment) fragment).setActivityResultCallback(callback);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void takePhoto(String typeCamera, boolean isWater, String waterMsg, String waterType, boolean isCapture, boolean is_private_upload, boolean needCompress,
                          String dir_path, int type, String title, CompletionHandler<Object> handler) {
        boolean withIoT;
        //根据拍照类型选择拍照页面
        Class clz;
        // Type 1 uses the portrait screen with IoT; type 2 uses the landscape screen with IoT;
        // type 3 uses landscape without IoT. Any other value falls back to the plain takePhoto and
        // drops the title.
        switch (type) {
            case 1:
                clz = StoreHeadPicturePortraitTakeActivity.class;
                withIoT = true;
                break;
            case 2:
                clz = StoreHeadPictureLandscapeTakeActivity.class;
                withIoT = true;
                break;
            case 3:
                clz = StoreHeadPictureLandscapeTakeActivity.class;
                withIoT = false;
                break;
            default:
                clz = null;
                withIoT = false;
                break;
        }


        if (clz != null) {
            // These screens take the upload flags and upload the picture themselves. The page gets
            // back their url, host, path, fileType and checkResult extras in a one-element array.
            Intent intent = new Intent(mContext, clz);
            intent.putExtra("withIoT", withIoT);
            intent.putExtra("title", title);
            intent.putExtra("is_private_upload", is_private_upload);
            intent.putExtra("dir_path", dir_path);
            RxActivityResult
                    .on(((Activity) mContext))
                    .startIntent(intent)
                    .map(Result::data)
                    .subscribe(data -> {
                        if (data != null) {
                            String url = data.getStringExtra("url");
                            if (!TextUtils.isEmpty(url)) {
                                JSONArray arrays = new JSONArray();
                                JSONObject imgData = new JSONObject();
                                try {
                                    imgData.put("url", url);
                                    imgData.put("host", data.getStringExtra("host"));
                                    imgData.put("path", data.getStringExtra("path"));
                                    imgData.put("fileType", data.getStringExtra("fileType"));
                                    imgData.put("checkResult", data.getStringExtra("checkResult"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                arrays.put(imgData);
                                handler.complete(JsApiUtils.makeJson(this, true, "", arrays));
                            }
                        }
                    }, throwable -> {
                        handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                    });
        } else {
            // The fallback keeps every capture and watermark argument, so it behaves exactly like
            // the shorter takePhoto.
            takePhoto(typeCamera, isWater, waterMsg, waterType, isCapture, is_private_upload, needCompress, dir_path, handler);
        }
    }

    @Override
    public void pickPhoto(boolean isWater, String waterMsg, int type, int maxBytes, boolean isCapture, boolean is_private_upload, boolean needCompress, String dir_path, CompletionHandler<Object> handler) {
        // Type 1 means a single pick through PhotoUtil, with editing, watermark time, album save
        // and compression set. Any other value is used as the maximum count for the multi-image
        // picker.
        if (type == 1) {
            // This must run before pickPhoto, so that the take-photo callback carrying this call's
            // handler is in place when the result arrives.
            initPhotoUtil(is_private_upload, dir_path, handler);
            mPhotoUtil.setEditType(1);
            mPhotoUtil.setNeedWaterTime(isWater);
            mPhotoUtil.setSaveResourceToLibrary(isCapture);
            mPhotoUtil.setNeedCompressResource(needCompress);
            mPhotoUtil.pickPhoto();
            if (mFromEwPage) {
                setActivityResult(new ActivityResultCallback() {
                    @Override
                    public void onSuccess(int requestCode, Intent data) {
                        // Only the take, pick and crop request codes are forwarded, always as
                        // RESULT_OK, so PhotoUtil continues its own flow for each step.
                        switch (requestCode) {
                            case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
                            case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
                            case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                                mPhotoUtil.onActivityResult(requestCode, Activity.RESULT_OK, data);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        } else {
            // The multi-picker path ignores the watermark, album-save and compress arguments and
            // uploads the chosen files as they are.
            PickerImageUtil pickerImageUtil = new PickerImageUtil((Activity) mContext);
            pickerImageUtil.setPicImageNum(type);
            pickerImageUtil.setMaxBytes(maxBytes);
            pickerImageUtil.openImagePickerUseRx(imageItems -> {
                        if (imageItems != null && !imageItems.isEmpty()) {
                            // The expected count is the number actually picked, not type. For
                            // example, with type 9 and two images chosen, the page is answered
                            // after the second upload succeeds.
                            imagesList = new ArrayList<>();
                            for (ImageItem item : imageItems) {
                                upLoadImage(item.path, imageItems.size(), is_private_upload, dir_path, handler);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void pickPhoto(boolean isWater, String waterMsg, int type, int maxBytes, boolean isCapture, boolean is_private_upload, boolean needCompress, String dir_path, int pickType, String title, CompletionHandler<Object> handler) {
        // Pick type 1 crops to an equal width-height ratio with IoT; type 2 crops freely with IoT;
        // type 3 crops freely without IoT. Any other value skips cropping and falls back to the
        // shorter pickPhoto.
        boolean withIoT;
        //根据选图类型决定是否裁剪及裁剪方式
        boolean widthHeightEqualRatio;
        boolean needCrop;
        switch (pickType) {
            case 1:
                withIoT = true;
                widthHeightEqualRatio = true;
                needCrop = true;
                break;
            case 2:
                withIoT = true;
                widthHeightEqualRatio = false;
                needCrop = true;
                break;
            case 3:
                withIoT = false;
                widthHeightEqualRatio = false;
                needCrop = true;
                break;
            default:
                withIoT = false;
                widthHeightEqualRatio = false;
                needCrop = false;
                break;
        }

        if (needCrop) {
            // Even when type allows several images, only the first picked item is sent to the crop
            // screen.
            PickerImageUtil pickerImageUtil = new PickerImageUtil((Activity) mContext);
            pickerImageUtil.setPicImageNum(type);
            pickerImageUtil.setMaxBytes(maxBytes);
            pickerImageUtil.openImagePickerUseRx(imageItems -> {
                if (imageItems != null && !imageItems.isEmpty()) {
                    ImageItem item = imageItems.get(0);
                    if (item != null) {
                        // The crop screen receives the upload flags and returns the same url,
                        // host, path, fileType and checkResult extras as the take-photo screens.
                        Intent intent = new Intent(mContext, StoreHeadPictureCropActivity.class);
                        intent.putExtra("withIoT", withIoT);
                        intent.putExtra("widthHeightEqualRatio", widthHeightEqualRatio);
                        intent.putExtra("title", title);
                        intent.putExtra("photoPath", item.path);
                        intent.putExtra("is_private_upload", is_private_upload);
                        intent.putExtra("dir_path", dir_path);
                        RxActivityResult
                                .on(((Activity) mContext))
                                .startIntent(intent)
                                .map(Result::data)
                                .subscribe(data -> {
                                    if (data != null) {
                                        String url = data.getStringExtra("url");
                                        if (!TextUtils.isEmpty(url)) {
                                            JSONArray arrays = new JSONArray();
                                            JSONObject imgData = new JSONObject();
                                            try {
                                                imgData.put("url", url);
                                                imgData.put("host", data.getStringExtra("host"));
                                                imgData.put("path", data.getStringExtra("path"));
                                                imgData.put("fileType", data.getStringExtra("fileType"));
                                                imgData.put("checkResult", data.getStringExtra("checkResult"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            arrays.put(imgData);
                                            handler.complete(JsApiUtils.makeJson(this, true, "", arrays));
                                        }
                                    }
                                }, throwable -> {
                                    handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                                });
                    }
                }
            });
        } else {
            pickPhoto(isWater, waterMsg, type, maxBytes, isCapture, is_private_upload, needCompress, dir_path, handler);
        }
    }

    /**
     * 打视频
     *
     * @param type
     * @param isCapture
     * @param is_private_upload
     */
    @Override
    public void takeVideo(int type, boolean isCapture, boolean is_private_upload, CompletionHandler<Object> handler) {
        // A minimum recording time of 0 means the shorter overload imposes no lower limit.
        takeVideo(type, 0, isCapture, is_private_upload, handler);
    }

    @Override
    public void takeVideo(int type, int mustTakeBeginTime, boolean isCapture, boolean is_private_upload, CompletionHandler<Object> handler) {
        // type is the maximum recording time and mustTakeBeginTime the minimum. The bit rate is
        // 1024*1024 = 1048576, at 15 frames per second, with compression on.
        Intent intent = new Intent(mContext, VideoRecordActivity.class);
        intent.putExtra("video_config", new VideoConfigV2.Builder()
                .setRecordMaxTime(type)
                .setRecordMinTime(mustTakeBeginTime)
                .setBitRate(1024 * 1024)
                .setFrameRate(15)
                .setNeedCompress(true)
                .setSaveOriginalResource(isCapture)
                .build());
        RxActivityResult
                .on(((Activity) mContext))
                .startIntent(intent)
                .map(Result::data)
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent data) throws Exception {
                        if (data != null) {
                            String path = data.getStringExtra("path");
                            String imagePath = data.getStringExtra("imagePath");
                            // Result type 0 uploads the video. Type 1 only logs the image path,
                            // and the default of -1 does nothing, so in those cases the page is
                            // never answered.
                            int type = data.getIntExtra("type", -1);
                            // This shadows the isCapture parameter with the recorder's answer,
                            // which defaults to true.
                            boolean isCapture = data.getBooleanExtra("saveOriginalResource", true);
                            if (type == 0) {
                                LogUtil.i("视频地址：\n" + path + "\n缩略图地址：" + imagePath);
                                uploadVideo(path, isCapture, is_private_upload, handler);
                            } else if (type == 1) {
                                LogUtil.i("图片地址：\n" + imagePath);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void uploadVideo(final String takeVideoPath, final boolean isCapture, boolean is_private_upload, CompletionHandler<Object> handler) {
        // Uses the default dialog style, unlike the image uploads, which pass a message and a
        // loading type.
        if (mHandler == null) {
            mHandler = new ProgressDialogHandler(new WeakReference<>((Activity) mContext));
        }
        TuHuUpload.startNotRefreshToken(takeVideoPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                mHandler.sendEmptyMessage(3);
                // url is host and path joined with no separator: host "H" and path "/v.mp4" give
                // "H/v.mp4". If the response is null, no answer is sent, but the gallery copy
                // below still runs.
                if (uploadResultResponse != null) {
                    String host = uploadResultResponse.getDefaultHost();
                    String path = uploadResultResponse.getPath();
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("host", host);
                    dataMap.put("path", path);
                    dataMap.put("duration", uploadResultResponse.getDuration());
                    dataMap.put("url", host + path);
                    dataMap.put("frame", uploadResultResponse.getFrame());
                    // high, standard and ultra become "" when empty. low is passed through as
                    // returned, which may be null.
                    dataMap.put("high", TextUtils.isEmpty(uploadResultResponse.getHigh()) ? "" : uploadResultResponse.getHigh());
                    dataMap.put("low", uploadResultResponse.getLow());
                    dataMap.put("standard", TextUtils.isEmpty(uploadResultResponse.getStandard()) ? "" : uploadResultResponse.getStandard());
                    dataMap.put("ultra", TextUtils.isEmpty(uploadResultResponse.getUltra()) ? "" : uploadResultResponse.getUltra());
                    handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", dataMap));
                }
                // The recorded file is copied to the gallery after either success or failure,
                // whenever saving was requested.
                if (isCapture) {
                    galleryAddVideo(takeVideoPath);
                }
            }

            @Override
            public void failed(String message) {
                mHandler.sendEmptyMessage(2);
                handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, message, null));
                if (isCapture) {
                    galleryAddVideo(takeVideoPath);
                }
            }
        }, is_private_upload ? UploadConfig.Type.PRIVATE : UploadConfig.Type.VIDEO, isCapture);
    }

    /**
     * 将视频保存到本地 不放到单独的文件夹，直接copy一份到相册目录
     *
     * @param path
     */
    private void galleryAddVideo(final String path) {
        // Runs on a pool thread. The copy gets a millisecond-timestamp .mp4 name inside the album
        // video directory, which is created first if needed.
        ThreadPoolManager.getInstance().execute(() -> {
            String targetPath = FileUtils.getVideoToAlbum() + File.separator;
            FileUtils.makeDir(targetPath);
            File video = new File(targetPath, System.currentTimeMillis() + ".mp4");
            try {
                int byteread;
                InputStream inStream = new FileInputStream(path);
                OutputStream fs = new FileOutputStream(video);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((byteread = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
                // The album is told about the target directory path, not the new file's path.
                FileUtils.insertIntoAlbum(mContext, targetPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void pickVideo(long timeStart, long timeEnd, boolean is_private_upload, String dir_path, CompletionHandler<Object> handler) {
        // A global flag chooses between the gallery media picker and the older PhotoUtil picker.
        if (BusinessWebUtil.isUseNewVideoPicker) {
            doPickVideoWithGallery(timeStart, timeEnd, is_private_upload, handler);
        } else {
            initPhotoUtil(is_private_upload, dir_path, handler);
            // The callback rejects a missing path and extensions other than .mp4 or .3gp, compared
            // case-insensitively. It then checks the file's last-modified time against the window.
            mPhotoUtil.setPickVideoCallBack(mVideoUri -> {
                VideoModel videoModel = mPhotoUtil.getVideoInfo(mVideoUri);
                if (CheckNull.checkNull(videoModel) || CheckNull.checkNull(videoModel.path)) {
                    handler.complete(JsApiUtils.makeJson(this, false, "请重新选择视频", null));
                    return;
                }
                String path = videoModel.path;
                long timeModefy = FileUtils.getFileLastModifiedTimeStamp(new File(path));
                if (!videoModel.path.toLowerCase().endsWith(".mp4") && !videoModel.path.toLowerCase().endsWith(".3gp")) {
                    handler.complete(JsApiUtils.makeJson(this, false, "视频格式只支持3GP和MP4，请重新选择", null));
                } else {
                    // When timeStart and timeEnd are both zero, there is no time filter. Otherwise
                    // the bounds are inclusive: for the window 1000..2000, a modified time of 1500
                    // uploads and 2500 is rejected.
                    if ((timeStart == 0 && timeEnd == 0) || (timeModefy >= timeStart && timeModefy <= timeEnd)) {
                        uploadVideo(path, false, is_private_upload, handler);
                        // The callback is cleared once an upload starts, so a result forwarded
                        // later on the ew path finds no callback. A rejected pick keeps the
                        // callback for another try.
                        mPhotoUtil.setPickVideoCallBack(null);
                    } else {
                        handler.complete(JsApiUtils.makeJson(this, false, "请按规范上传当天视频", null));
                    }
                }
            });
            // The callback above has to be set before the pick starts, so that a fast result is
            // not lost.
            mPhotoUtil.pickVideo();
            if (mFromEwPage) {
                setActivityResult(new ActivityResultCallback() {
                    @Override
                    public void onSuccess(int requestCode, Intent data) {
                        // Only the pick-video code is forwarded. A null intent is passed on as a
                        // null Uri, and the callback rejects it as a missing path.
                        switch (requestCode) {
                            case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO:
                                PhotoUtil.IPickVideoCallBack callback = mPhotoUtil.getPickVideoCallBack();
                                if (callback != null) {
                                    if (data != null) {
                                        callback.onPickVideo(data.getData());
                                    } else {
                                        callback.onPickVideo(null);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
    }

    private void doPickVideoWithGallery(long timeStart, long timeEnd, boolean is_private_upload, CompletionHandler<Object> handler) {
        // Single selection of one mp4 or 3gp video, up to 10*1024*1024 = 10485760 bytes long,
        // lasting from 0 to 86400 seconds.
        Intent intent = new Lassi((Activity) mContext)
                .with(LassiOption.GALLERY) // picker options
                .setMaxCount(1) // the max media count
                .setGridSize(3) // grid size of media shown in grid
                .setMinTime(0) // minimum video duration, in seconds
                .setMaxTime(24 * 60 * 60) // maximum video duration, in seconds
                .setMinFileSize(0) // minimum file size, in bytes
                .setMaxFileSize(10 * 1024 * 1024) // maximum file size, in bytes
                .setMediaType(MediaType.VIDEO) // picker media type
                .setStatusBarColor(android.R.color.white) // status bar color
                .setToolbarColor(android.R.color.white) // toolbar color
                .setToolbarResourceColor(android.R.color.black) // toolbar button, title color
                .setProgressBarColor(android.R.color.white) // progressbar color
                .setSelectionDrawable(com.dortemex.android.platform.takephoto.R.drawable.ic_checked_media) // custom selection drawable
                .setSupportedFileTypes("mp4", "3gp") // supported file types
                .build();
        RxActivityResult
                .on(((Activity) mContext))
                .startIntent(intent)
                .map(Result::data)
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent data) throws Exception {
                        // The picker returns a serializable list under "selected_media". Only its
                        // first element is used.
                        Serializable selectedMedias = data.getSerializableExtra("selected_media");
                        if (selectedMedias != null) {
                            try {
                                MiMedia mimedia = ((ArrayList<MiMedia>) selectedMedias).get(0);
                                if (CheckNull.checkNull(mimedia) || CheckNull.checkNull(mimedia.getPath())) {
                                    handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "请重新选择视频", null));
                                    return;
                                }
                                String path = mimedia.getPath();
                                long timeModefy = FileUtils.getFileLastModifiedTimeStamp(new File(path));
                                if (!mimedia.getPath().toLowerCase().endsWith(".mp4") && !mimedia.getPath().toLowerCase().endsWith(".3gp")) {
                                    handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "视频格式只支持3GP和MP4，请重新选择", null));
                                } else {
                                    if ((timeStart == 0 && timeEnd == 0) || (timeModefy >= timeStart && timeModefy <= timeEnd)) {
                                        // Uploads with isCapture false, so a picked video is never
                                        // copied back into the album.
                                        uploadVideo(mimedia.getPath(), false, is_private_upload, handler);
                                    } else {
                                        handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "请按规范上传当天视频", null));
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e("video exception = " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void saveVideo(String videoUrl, CompletionHandler<Object> handler) {
        try {
            // Created once in progress mode, so that the download percentage can be shown.
            if (videoProgressHandler == null) {
                videoProgressHandler = new ProgressDialogHandler(new WeakReference<>((Activity) mContext), "视频下载中", ProgressDialogHandler.LoadingType.Progress);
            }
            // The download lands in the album video directory under a millisecond-timestamp .mp4
            // name, and the directory is created first.
            StringBuffer bufferFile = new StringBuffer(FileUtils.getVideoToAlbum()).append(File.separator);
            final String videoPath = bufferFile.toString();
            FileUtils.makeDir(videoPath);
            final String fileName = System.currentTimeMillis() + ".mp4";
            if (videoProgressHandler != null) {
                // Opens the dialog at 0 before the request starts.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = 0;
                videoProgressHandler.sendMessage(message);
            }
            THHttpPlatFormRequest.builder((Activity) mContext, videoUrl)
                    .response(new THHttpProgressResponse<String>() {
                        @Override
                        public void success(Object respInfo) {
                            ToastUtil.getInstance().showLong(mContext, String.format("视频已保存在: %s", videoPath));
                            if (videoProgressHandler != null) {
                                videoProgressHandler.sendEmptyMessage(3);
                            }
                            FileUtils.insertIntoAlbum(mContext, videoPath);
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", null));
                        }

                        @Override
                        public void failed(int resultCode, String msg, String response) {
                            ToastUtil.getInstance().showShort(mContext, "下载失败");
                            if (videoProgressHandler != null) {
                                videoProgressHandler.sendEmptyMessage(3);
                            }
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, false, "下载失败", null));
                        }

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            if (videoProgressHandler != null) {
                                Message message = Message.obtain();
                                message.what = 1;
                                if (contentLength != 0) {
                                    // The percentage is bytes read times 100 divided by the total.
                                    // For example, 512 of 2048 gives 25. When the length is 0, the
                                    // fresh message keeps arg1 at 0 rather than dividing.
                                    message.arg1 = (int) ((bytesRead * 100f) / contentLength);
                                }
                                videoProgressHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete(String filePath) {
                            if (videoProgressHandler != null) {
                                videoProgressHandler.sendEmptyMessage(3);
                            }

                            ToastUtil.getInstance().showCenterToast(mContext, "视频已保存至相册");
                            FileUtils.insertIntoAlbum(mContext, filePath);
                            getProgressModel(0, 1);
                            handler.complete(JsApiUtils.makeJson(IBridgeCallbackListenerImpl.this, true, "", null));
                        }
                    }).build().downFile(videoPath, fileName);
        } catch (Exception e) {
            // Any synchronous failure is logged and the dialog is signalled. The handler is not
            // completed on this path.
            LogUtil.e(e.getMessage());
            if (videoProgressHandler != null) {
                videoProgressHandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Builds a two-key map of the given state and progress.
     */
    private Map<String, Object> getProgressModel(int state, int progress) {
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("progress", progress);
        return map;
    }

    @Override
    public void getQplToken(CompletionHandler<Object> handler) {
        // The page receives the raw string from the service, not a makeJson envelope. When the
        // service is missing, nothing is answered.
        IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
        if (businessWebService != null) {
            businessWebService.getQplTokenV2((Activity) mContext, new IDispatchOneResultCallback<String>() {
                @Override
                public void callback(String s) {
                    handler.complete(s);
                }
            });
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(CompletionHandler<Object> handler) {
        // Success is sent right after the logout call returns. When the service is missing,
        // nothing is answered.
        IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
        if (businessWebService != null) {
            businessWebService.logout((Activity) mContext);
            handler.complete(JsApiUtils.makeJson(this, true, "", null));
        }
    }

    @Override
    public void changeTopBar(boolean navigationBarShow, boolean isNavigationBarTextDark, boolean navigationBarDarkOrText, String navigationBarTitle, String navigationBarBgColor, boolean
            showStatusBar, boolean statusBarLightContent, CompletionHandler<Object> handler) {
        // With no context, the method returns before answering the page.
        if (mContext == null) {
            return;
        }
        Object resultObj = null;
        // H5 pages get every flag forwarded, plus a final true. No data is returned to the page
        // for them.
        if (mContext instanceof BaseH5Activity) {
            ((BaseH5Activity) mContext).changeTopBar(navigationBarShow, isNavigationBarTextDark, navigationBarDarkOrText, navigationBarTitle, navigationBarBgColor, showStatusBar, statusBarLightContent, true);
        } else if (mContext instanceof BaseEWActivity) {
            // EW pages get a title-bar model: the back button always visible, dark when
            // statusBarLightContent is false, and the background color. The text-dark flags are
            // not used here. The status bar height in pixels goes back to the page.
            if (mJSMakeUiCallback != null) {
                EwTitleBarUpdateModel model = new EwTitleBarUpdateModel();
                model.setVisible(navigationBarShow);
                model.setBackVisible(true);
                model.setTitle(navigationBarTitle);
                model.setDark(!statusBarLightContent);
                model.setNavBarColor(navigationBarBgColor);
                mJSMakeUiCallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE,
                        com.alibaba.fastjson.JSONObject.toJSONString(model),
                        null);
                int statusBarHeight = ScreenUtils.getStatusHeight(mContext);
                com.alibaba.fastjson.JSONObject heightObj = new com.alibaba.fastjson.JSONObject();
                heightObj.put("statusBarHeight", statusBarHeight);
                resultObj = heightObj;
            }
        }
        // Any other context type, or an EW page with no UI callback, still gets success, with null
        // data.
        handler.complete(JsApiUtils.makeJson(this, true, "", resultObj));
    }

    @Override
    public void setNativeBackListener(INativeBackListener backListener) {
        // Each registration is one-shot. After forwarding a single back press, the wrapper clears
        // itself, so the page must register again to catch the next one.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof BaseEWActivity) {
            BaseEWActivity activity = (BaseEWActivity) mContext;
            activity.addOnKeyDownListener(new INativeBackListener() {
                @Override
                public void backPressed() {
                    if (backListener != null) {
                        backListener.backPressed();
                    }
                    activity.addOnKeyDownListener(null);
                }
            });
        } else if (mContext instanceof BaseH5Activity) {
            // Same one-shot wrapping for H5 pages. Other context types register nothing.
            BaseH5Activity activity = (BaseH5Activity) mContext;
            activity.addOnKeyDownListener(new INativeBackListener() {
                @Override
                public void backPressed() {
                    if (backListener != null) {
                        backListener.backPressed();
                    }
                    activity.addOnKeyDownListener(null);
                }
            });
        }
    }

    /**
     * 门店拍照
     *
     * @param handler
     */
    private void shopDeviceShot(CompletionHandler<Object> handler) {
        // From API 33 on, the granular media permissions are requested; below that, external
        // storage read is requested. Camera and both location permissions are always requested.
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // All listed permissions have to be granted before the screen opens. Any denial is
        // answered with the permission-failed message.
        Permission.init((FragmentActivity) mContext).permissions(permissionList).request((granted, grantedList, deniedList) -> {
            if (granted) {
                Intent intent = new Intent(mContext, TakePhotoToolActivity.class);
                try {
                    // Shop address, name and stored coordinates are passed so that the photo
                    // screen can build its watermark. Without the service, it opens with none of
                    // them.
                    IBusinessWebService businessWebService = mBusinessWebService;
                    if (businessWebService != null) {
                        String address = businessWebService.getShopAddress();
                        intent.putExtra("shopAddress", address);
                        String shopName = businessWebService.getShopName();
                        intent.putExtra("shopName", shopName);
                        String latitude = businessWebService.getShopObtainLatitude();
                        intent.putExtra("shopObtainLatitude", latitude);
                        String longitude = businessWebService.getShopObtainLongitude();
                        intent.putExtra("shopObtainLongitude", longitude);
                    }
                    RxActivityResult
                            .on(((Activity) mContext))
                            .startIntent(intent)
                            .map(Result::data)
                            .subscribe(data -> {
                                if (data != null && data.getExtras() != null) {
                                    // picPath is the plain picture and must be present.
                                    // picPathWater, the watermarked one, becomes "url", and the
                                    // plain one becomes noWaterMarkURL.
                                    if (TextUtils.isEmpty(data.getStringExtra("picPath"))) {
                                        handler.complete(JsApiUtils.makeJson(this, false, "url 为空格", null));
                                    } else {
                                        if (!TextUtils.isEmpty(data.getStringExtra("picPath"))) {
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("url", data.getStringExtra("picPathWater"));
                                            map.put("noWaterMarkURL", data.getStringExtra("picPath"));
                                            handler.complete(JsApiUtils.makeJson(this, true, "", map));
                                        } else {
                                            handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                                        }
                                    }

                                } else {
                                    handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                                }
                            }, throwable -> {
                                // no result intent (cancelled): map reports the null as an error
                                handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.complete(JsApiUtils.makeJson(this, false, "failed", null));
                }
            } else {
                handler.complete(JsApiUtils.makeJson(this, false, "申请存储、相机权限失败", null));
            }
        });
    }

    private void callPhone(String phone, CompletionHandler<Object> handler, String openUrl, long runStartTime) {
        // The call permission is requested first. The confirm dialog dials only when the user taps
        // confirm.
        Permission.init((FragmentActivity) mContext).permissions(Manifest.permission.CALL_PHONE)
                .request((granted, grantedList, deniedList) -> {
                    if (granted) {
                        THDialogHelper.showDialog((Activity) mContext, "确定拨号吗？", "电话：" + phone, false, "确定", (dialog) -> {
                            dialog.dismiss();
                            CustomUtils.doCall(mContext, phone);
                        }, "取消", BaseDialog::dismiss);
                        // Success is reported as soon as the dialog is shown, before the user
                        // confirms or cancels.
                        handler.complete(JsApiUtils.makeJson(this, true, "", null));
                        bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                    } else {
                        handler.complete(JsApiUtils.makeJson(this, false, "申请打电话权限失败", null));
                        bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                    }
                });
    }

    private void videoPlay(final String openUrl, CompletionHandler<Object> handler, long runStartTime) {
        try {
            // All input comes as JSON in the "params" query parameter: title, a videoUrls array
            // parsed into VideoPlayerModel, and draggable, passed on as isPass.
            IUriParse uriParse = new UriParse(openUrl);
            String json = uriParse.getParam("params");
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            List<VideoPlayerModel> models = JSON.parseArray(jsonObject.optString("videoUrls"), VideoPlayerModel.class);
            boolean isPass = jsonObject.optBoolean("draggable");
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("isPass", isPass);
            // The cast expects the parsed list to be an ArrayList. Any other list type throws and
            // ends in the catch below.
            intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) models);
            RxActivityResult.on((Activity) mContext)
                    .startIntent(intent)
                    .map(Result::data)
                    .subscribe(data -> {
                        // The player reports whether playback completed and whether next was
                        // tapped. Both default to false when absent.
                        if (data != null && data.getExtras() != null) {
                            boolean isComplete = data.getExtras().getBoolean("isComplete");
                            boolean clickNext = data.getExtras().getBoolean("clickNext");
                            Map map = new HashMap();
                            map.put("isComplete", isComplete);
                            map.put("clickNext", clickNext);
                            handler.complete(JsApiUtils.makeJson(this, true, "", map));
                            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
                        }
                    });
        } catch (Exception exception) {
            // A missing or malformed params value throws while parsing and is answered with the
            // playback-failed message.
            exception.printStackTrace();
            handler.complete(JsApiUtils.makeJson(this, false, "视频播放失败", null));
            bridgeApiRunTimeReport(runStartTime, "openPageForUrl", openUrl);
        }
    }

    @Override
    public void trackBridgeEvent(String url, String functionName, String paramsStr) {
        // Delegates event tracking to BridgeUtil with the arguments unchanged.
        BridgeUtil.trackBridgeEvent(url, functionName, paramsStr);
    }

    @Override
    public void trackEvent(String event, String properties) {
        // Properties that are not valid JSON are still tracked, as an empty object, so the event
        // itself is never dropped for bad JSON.
        try {
            SensorBuryData.track(event, new JSONObject(properties));
        } catch (JSONException e) {
            SensorBuryData.track(event, new JSONObject());
        }
    }

    @Override
    public Object getPhotoUtilObject() {
        // Null until initPhotoUtil has run at least once.
        return mPhotoUtil;
    }

    public Context getCurrentContext() {
        return mContext;
    }

    /** One uploaded image as the page gets it: its url with its own host and path. */
    protected static JSONObject uploadedImageInfo(UploadResultResponse uploaded) {
        // Joins host and path with no separator: host "H" and path "/a.jpg" give url "H/a.jpg".
        // fileType is always "jpg".
        JSONObject imgInfo = new JSONObject();
        try {
            imgInfo.put("url", uploaded.getDefaultHost() + uploaded.getPath());
            imgInfo.put("host", uploaded.getDefaultHost());
            imgInfo.put("path", uploaded.getPath());
            imgInfo.put("fileType", "jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgInfo;
    }
}
