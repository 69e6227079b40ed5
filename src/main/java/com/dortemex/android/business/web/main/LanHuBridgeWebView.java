package com.dortemex.android.business.web.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.camerakit.CameraKitView;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.webevent.EmployeeMainControlEvent;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.router.IUriParse;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper;
import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;
import com.dortemex.android.business.base.tuhuutils.ThPlatePhotoRecognition;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.common.model.AppShareModel;
import com.dortemex.android.business.web.common.model.CarBrandModelH5;
import com.dortemex.android.business.web.common.model.PacketAccount;
import com.dortemex.android.business.web.common.model.ProgressModel;
import com.dortemex.android.business.web.common.model.ShareInfoModel;
import com.dortemex.android.business.web.crossstack.CrossStackWebViewRegistry;
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.ew.model.EwTitleBarUpdateModel;
import com.dortemex.android.business.web.main.h5.BaseH5Activity;
import com.dortemex.android.business.web.main.h5.BaseH5Constants;
import com.dortemex.android.business.web.main.h5.BridgeWebChromeClient;
import com.dortemex.android.business.web.main.inter.CrashOut;
import com.dortemex.android.business.web.main.inter.LoadShopInfo;
import com.dortemex.android.business.web.main.utils.BusinessWebUtil;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.tool.ImageQualityRecognition;
import com.dortemex.android.business.web.tool.OnlineCheckAbnormalPicPreviewActivity;
import com.dortemex.android.business.web.util.BridgeUtil;
import com.dortemex.android.business.web.view.VoiceInputPopupWindowV2;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.share.CommonShareManager;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CalendarReminderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.AppUtils;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.camera.CameraUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;
import com.dortemex.android.lib.web.jsbridge.WebViewUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.THHttpProgressResponse;
import com.dortemex.android.platform.dialog.EditPicDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.file.reader.FileReaderActivity;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.inter.ITokenListener;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.takephoto.TakeCaptureActivityV2;
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;
import com.dortemex.android.platform.takephoto.TireStorageMarkUtil;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.tool.PreviewPicActivity;
import com.dortemex.android.platform.tool.model.ViewPicCommonModel;
import com.dortemex.android.platform.tool.plate.PlatePhotoRecognition;
import com.dortemex.android.platform.tool.sharekit.ShareBySystem;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.video.player.VideoPlayerActivity;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.android.platform.web.BusinessJs;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.inter.IWebViewListener;
import com.dortemex.android.platform.web.thbridgejs.BusinessApi;
import com.dortemex.android.platform.web.thbridgejs.ResourceOperationApi;
import com.dortemex.android.platform.web.thbridgejs.SystemCapabilityApi;
import com.dortemex.android.platform.web.thbridgejs.UserApi;
import com.dortemex.android.platform.web.utils.MapNavigationUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class LanHuBridgeWebView extends BridgeWebView implements IWebViewListener {
    public Context context;
    public CallBackFunction mCallBackFunction;
    public long startTime;
    public long endTime;
    public CallBackFunction mPageBackFunction;
    public CallBackFunction mFunction;
    public CallBackFunction mScreenCallBack;
    public String mCallPhone;
    public boolean enableScreenshot;
    public CameraKitView mCameraView;
    public int mButtonHeight;
    public String captureFunctionName;
    private CallBackFunction takeDevicePhotoCallBackFunction;
    private ProgressDialogHandler imgProgressHandler;

    public CallBackFunction scanImgCallBack;

    public final String ALIVerifyReturnUrl = "shop://tuhu.cn/app/externalLaunch";

    public PhotoUtil mPhotoUtil;
    //图片上传的个数
    private int imgPickerNum = 1;
    public String captureImgUrl = "";
    private String sourceType = "";
    public boolean mNeedTire = false;
    public CallBackFunction functionUpLoadAvatar;
    //视频拍摄时间
    private int mMaxSec = 60;
    private boolean isCameraOpen;
    private CallBackFunction pendingSnapshotFunction;
    private boolean pendingSnapshotIsNewOne;


    //拍照水印类型，2为门店地址距离水印
    private int takePhotoWaterType = 1;
    public boolean needWaterMark = true;

    public boolean isNeedLogoWaterPic = true;
    public boolean mIsNeedOcrRecog = false;
    public String waterMsg;

    public String checkItemName = "检查项";

    public String knowledgeInfo;

    protected boolean mIsFromHomePage;

    private IBridgeCallbackListenerImpl iBridgeCallbackListener;

    private String deviceId;

    private IBusinessWebService mBusinessWebService;

    public LanHuBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public LanHuBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    public LanHuBridgeWebView(Context context, boolean isFromHomePage) {
        super(context);
        this.context = context;
        mIsFromHomePage = isFromHomePage;
        init();
    }

    public LanHuBridgeWebView(Context context) {
        this(context, false);
    }

    private void init() {
        if (BusinessWebInit.isZhuQueYUN()) {
            String userAgent = BusinessWebInit.mParams.getH5UserAgentSuffix();
            if (CheckNull.checkNotNull(userAgent)) {
                getSettings().setUserAgent(getSettings().getUserAgentString().replace("Shop tuhuAndroid ", "") + userAgent);
            } else {
                getSettings().setUserAgent(getSettings().getUserAgentString().replace("Shop tuhuAndroid ", "") + "/android/zhuque/h5/" + LanHuGlobal.appversion + "/release");
            }
        } else {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + "/android/lanhu/bridge3.0/" + LanHuGlobal.appversion + "/release/cmpVersion1.0.0");
        }
        mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        if (context instanceof Activity) {
            setWebChromeClient(new BridgeWebChromeClient(context, this));
        }
        BusinessJs businessJs = new BusinessJs(this);
        businessJs.initJS();
        //获取intent数据
        registerHandler("getIntentData", (data, function) -> {
            WeakReference<Context> weakReference = new WeakReference<>(context);
            if (weakReference.get() != null && weakReference.get() instanceof BaseH5Activity) {
                if (weakReference.get() != null) {
                    defaultCallBackJson(function, true, "", ((BaseH5Activity) weakReference.get()).getIntentData());
                }
            }
        });

        registerHandler("setStorage", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                PreferenceUtil.setString(context, key, value);
                defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        registerHandler("getStorage", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String key = jsonObject.optString("key");
                String value = PreferenceUtil.getInstance(context).getString(key, "");
                com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                object.put("value", value);
                defaultCallBackJson(function, true, "", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        registerHandler("removeStorage", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String key = jsonObject.optString("key");
                PreferenceUtil.setString(context, key, "");
                defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        registerHandler("th_check_header_photo", (data, function) -> {
            try {
                JSONObject observableObject = new JSONObject(data);
                functionUpLoadAvatar = function;
                boolean avatarVerifyStatus = observableObject.optBoolean("avatarVerifyStatus", false);
                Bundle bundle = new Bundle();
                bundle.putString("techId", String.valueOf(THServiceManager.get(ILoginDispatch.class).getTechId()));
                //是否为头像提交
                bundle.putBoolean("avatarVerifyStatus", avatarVerifyStatus);
                bundle.putInt("dispatchType", 1);
                RouterHelper.goActivityByRouterWithBundle("/employee/headerSetting", bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        registerHandler("routerToSystemConfig", (data, function) -> {
            try {
                JSONObject observableObject = new JSONObject(data);
                //push 为推送配置  location 为定位配置
                String url = observableObject.optString("subConfigItem");
                if (url.equals("push")) {
                    setPushSetting();
                } else if (url.equals("location")) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
        });

        registerHandler("getDevicePermission", (data, function) -> {
            try {
                JSONObject observableObject = new JSONObject(data);
                String url = observableObject.optString("permissionType");
                //推送权限
                if (url.equals("push")) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("permissionType", url);
                    jsonObject.put("accessable", isNotificationEnabled(context));
                    defaultCallBackJson(function, true, "", jsonObject);
                    return;
                }
                //获取定位权限
                if (url.equals("location")) {
                    if (getContextActivity() != null) {
                        PermissionRequestHelper.requestLocation(getContextActivity(), new IPermissionCallBack() {
                            @Override
                            public void onHasPermission() {
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("permissionType", url);
                                jsonObject.put("accessable", true);
                                defaultCallBackJson(function, true, "", jsonObject);
                            }

                            @Override
                            public void onUserCancelPermission(String... denyPermissions) {
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("permissionType", url);
                                jsonObject.put("accessable", false);
                                defaultCallBackJson(function, true, "", jsonObject);
                            }
                        });
                    }
                } else {
                    defaultCallBackJson(function, false, "", new com.alibaba.fastjson.JSONObject());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        //bridge 调用埋点
        setOnMethodCalled(((methodName, data, calledId) -> BridgeUtil.trackBridgeEvent(calledId, methodName, data)));
        IBridgeCallbackListenerImpl bridgeCallbackListenerService = THServiceManager.get(false, IBridgeCallbackListenerImpl.class);
        if (bridgeCallbackListenerService != null) {
            bridgeCallbackListenerService.setCurrentContext(context);
            iBridgeCallbackListener = bridgeCallbackListenerService;
        } else {
            iBridgeCallbackListener = new IBridgeCallbackListenerImpl(context);
        }
        addJavascriptObject(new UserApi(this, iBridgeCallbackListener), "userapi");
        addJavascriptObject(new SystemCapabilityApi(this, iBridgeCallbackListener), "systemapi");
        addJavascriptObject(new ResourceOperationApi(this, iBridgeCallbackListener), "resourceapi");
        addJavascriptObject(new BusinessApi(this, iBridgeCallbackListener), "businessapi");
        // the page gets the cross-stack bus's events (th_cross_stack_event)
        CrossStackWebViewRegistry.register(this);
    }

    public final IBridgeCallbackListener getBridgeCallbackListener() {
        return iBridgeCallbackListener;
    }

    private void setPushSetting() {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 26) {
                //这种方案适用于 API 26, 8.0 以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    private boolean isNotificationEnabled(Context context) {
        boolean isOpen = false;
        try {
            isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    @Override
    public void onClosePage(String jsonStr, CallBackFunction function) {
        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "{}")) {
            Intent intent = new Intent();
            intent.putExtra("callBackData", jsonStr);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
        }
        Activity activity = getContextActivity();
        if (activity instanceof TuhuShopBaseActivity) {
            ((TuhuShopBaseActivity) activity).finishTransparent();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void onCallPhone(String data, CallBackFunction function) {
        try {
            data = URLDecoder.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(data);
            JSONObject paramsObject = jsonObject.optJSONObject("params");
            String phone = paramsObject.optString("phone");
            callPhone(phone);
            defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void defaultCallBackJson(CallBackFunction callBackFunction, boolean success, String msg,
                                    com.alibaba.fastjson.JSONObject data) {
        if (callBackFunction != null) {
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("appVersion", LanHuGlobal.appversion);
            object.put("success", success);
            object.put("msg", msg);
            object.put("data", data);
            callBackFunction.onCallBack(object.toJSONString());
        }
    }

    public void onTakeDevicePhoto(Intent data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getStringExtra("picPath"))) {
            defaultCallBackJson(takeDevicePhotoCallBackFunction, false, "url is null", null);
        }
        if (takeDevicePhotoCallBackFunction != null) {

            if (!TextUtils.isEmpty(data.getStringExtra("picPath"))) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("url", data.getStringExtra("picPathWater"));
                jsonObject.put("noWaterMarkURL", data.getStringExtra("picPath"));
                defaultCallBackJson(takeDevicePhotoCallBackFunction, true, "", jsonObject);
            } else {
                defaultCallBackJson(takeDevicePhotoCallBackFunction, false, "failed", null);
            }
        }
    }

    private void callPhone(String phone) {
        mCallPhone = phone;
        if (getContextActivity() != null) {
            PermissionRequestHelper.requestCallPhone(getContextActivity(), new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    THDialogHelper.showDialog(getContextActivity(), "确定拨号吗？", "电话：" + mCallPhone, false,
                            "确定", dialog -> {
                                dialog.dismiss();
                                CustomUtils.doCall(context, mCallPhone);
                            }, "取消", BaseDialog::dismiss);
                }

                @Override
                public void onUserCancelPermission(String... denyPermissions) {

                }
            });
        }
    }

    @Override
    public void goAliPayAuth(String data, CallBackFunction function) {
        if (context instanceof TuhuShopBaseActivity) {
            ((TuhuShopBaseActivity) context).generateALiPayAuthUrl(ALIVerifyReturnUrl);
        }
        defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
    }

    @Override
    public void goCashOut(String data, CallBackFunction function) {
        getAccounts(new CrashOut() {
            @Override
            public void crashOut(PacketAccount packetAccount) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Bundle bundle = new Bundle();
                    bundle.putString("techId", jsonObject.optString("techId"));
                    bundle.putDouble("money", jsonObject.optDouble("money"));
                    bundle.putString("defaultPacketAccount", com.alibaba.fastjson.JSONObject.toJSONString(packetAccount));
                    RouterHelper.goActivityByRouterWithBundle("/employee/packetCash", bundle);
                    if (context instanceof TuhuShopBaseActivity) {
                        ((TuhuShopBaseActivity) context).openTransparent();
                    }
                    defaultCallBackJson(function, true, "跳转提现", new com.alibaba.fastjson.JSONObject());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
            }
        });
    }

    @Override
    public void goCashier(String data, CallBackFunction function) {
        //跳转收银台
        if (mBusinessWebService == null || getContextActivity() == null) {
            return;
        }
        mBusinessWebService.goCashier(getContextActivity(), data,
                (isSuccess, reason, result) -> defaultCallBackJson(function, isSuccess, reason, result));
    }

    private void getAccounts(CrashOut crashOut) {
        if (mBusinessWebService == null || getContextActivity() == null) {
            return;
        }
        mBusinessWebService.getAccounts(getContextActivity(), true, true, new IDispatchTwoResultCallback<Boolean, String>() {
            @Override
            public void callback(Boolean data, String value) {
                if (data) {
                    PacketAccount packetAccount = com.alibaba.fastjson.JSONObject.parseObject(value, PacketAccount.class);
                    if (packetAccount != null) {
                        crashOut.crashOut(packetAccount);
                    }
                } else {
                    showToast(value);
                }
            }
        });
    }

    public void showToast(String msg) {
        showToast(msg, 0);
    }

    public void showLongToast(String msg) {
        showToast(msg, 1);
    }

    private void showToast(String msg, int duration) {
        if (!TextUtils.isEmpty(msg) && getContextActivity() != null && !getContextActivity().isFinishing()) {
            ToastUtil.getInstance().showShort(getContextActivity(), msg, duration);
        }
    }

    @Override
    public void onPhotoReconizeCarPlate(String data, CallBackFunction function) {
        photoReconizeCarPlate(function);
    }

    private void photoReconizeCarPlate(final CallBackFunction function) {
        if (mPhotoUtil == null && getContextActivity() != null) {
            mPhotoUtil = new PhotoUtil(getContextActivity(), "other");
        }
        if (mPhotoUtil != null) {
            mPhotoUtil.setEditType(1);
            mPhotoUtil.setNeedWaterTime(true);
            mPhotoUtil.setSaveResourceToLibrary(true);
            mPhotoUtil.setTakePhotoCallBack((filePath, isNeedCrop) -> {
                recogn(filePath, function);
            });
            mPhotoUtil.setPermissionAllowedCallBack(() -> {
                mPhotoUtil.takePhoto();
            });
            mPhotoUtil.checkCameraPermission();
        }
    }


    private void recogn(String filePic, CallBackFunction callBackFunction) {
        FunctionOpenQueryHelper.getInstance().queryFunctionState("chepai_shibie_kaiguan", new FunctionOpenQueryHelper.QueryFunctionCallBack() {
            @Override
            public void onFinished(boolean isOpen) {
                if (isOpen) {
                    try {
                        if (getContextActivity() == null) {
                            return;
                        }
                        new ThPlatePhotoRecognition(getContextActivity(), carNum -> plateNameResult(filePic, carNum, callBackFunction))
                                .recognitionPhoto(filePic, "LANHU-CAR-PASTER");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (getContextActivity() == null) {
                        return;
                    }
                    new PlatePhotoRecognition(getContextActivity(), carNum -> plateNameResult(filePic, carNum, callBackFunction)).recognitionPhoto(filePic);
                }
            }
        });
    }

    protected void plateNameResult(String filePic, String carNum, CallBackFunction callBackFunction) {
        if (!TextUtils.isEmpty(carNum)) {
            uploadImgs(filePic, carNum, callBackFunction);
        } else {
            defaultCallBackJson(callBackFunction, false, "车牌识别失败", new com.alibaba.fastjson.JSONObject());
        }
    }

    private void uploadImgs(String localUrl, final String carNum, final CallBackFunction function) {
        if (getContextActivity() == null) {
            return;
        }
        if (imgProgressHandler == null) {
            //上传中
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(getContextActivity()), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        TuHuUpload.startNotRefreshToken(localUrl, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long max) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) (current);
                imgProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                imgProgressHandler.sendEmptyMessage(3);
                String uuid = uploadResultResponse.getUrl();
                if (!TextUtils.isEmpty(uuid) && function != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("imageURL", uuid);
                    jsonObject.put("carPlate", carNum);
                    defaultCallBackJson(function, true, "", jsonObject);
                }
            }

            @Override
            public void failed(String msg) {
                defaultCallBackJson(function, false, "上传失败", new com.alibaba.fastjson.JSONObject());
                imgProgressHandler.sendEmptyMessage(2);
                showToast(msg);
            }
        }, UploadConfig.Type.IMG);
    }


    @Override
    public void onScanRecongizer(String data, CallBackFunction function) {
        scanRecongizer(data, function);
    }

    private void scanRecongizer(String data, CallBackFunction function) {
        if (!CheckNull.checkNotNull(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            final int scanType = jsonObject.optInt("scanType");
            if (scanType != 0) {
                if (mPhotoUtil == null && getContextActivity() != null) {
                    mPhotoUtil = new PhotoUtil(getContextActivity(), "other");
                }
                if (mPhotoUtil != null) {
                    mPhotoUtil.setEditType(1);
                    mPhotoUtil.setSaveResourceToLibrary(true);
                    mPhotoUtil.setTakePhotoCallBack((filePath, isNeedCrop) -> uploadImage(filePath, scanType, function));
                    mPhotoUtil.setPermissionAllowedCallBack(() -> {
                        mPhotoUtil.takePhoto();
                    });
                    mPhotoUtil.checkCameraPermission();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(String file, int scanType, CallBackFunction function) {
        if (scanType == 1) {
            if (getContextActivity() == null) {
                return;
            }
            THHttpPlatFormRequest.builder(getContextActivity(), LanHuGlobal.getShopGateWayHost() + context.getString(com.dortemex.android.business.web.main.h5.R.string.ocr_bank_card_file))
                    .response(new THHttpPlatFormResponse<String>() {
                        @Override
                        public void success(String s) {
                            com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                            defaultCallBackJson(function, true, "", resultObject);
                        }

                        @Override
                        public void failed(int code, String response, String errorMsg) {
                            defaultCallBackJson(function, false, response, new com.alibaba.fastjson.JSONObject());
                        }
                    }).build().uploadFile("image", new File(file));
        } else if (scanType == 2) {
            if (getContextActivity() == null) {
                return;
            }
            THHttpPlatFormRequest.builder(getContextActivity(), LanHuGlobal.getShopGateWayHost() + context.getString(com.dortemex.android.business.web.main.h5.R.string.ocr_way_bill_file))
                    .response(new THHttpPlatFormResponse<String>() {
                        @Override
                        public void success(String s) {
                            com.alibaba.fastjson.JSONObject resultObject = new com.alibaba.fastjson.JSONObject();
                            resultObject.put("waybillNum", s);
                            defaultCallBackJson(function, true, "", resultObject);
                        }

                        @Override
                        public void failed(int code, String response, String errorMsg) {
                            defaultCallBackJson(function, false, response, new com.alibaba.fastjson.JSONObject());
                        }
                    }).build().uploadFile("file", new File(file));
        }
    }

    @Override
    public void getLanHuTokenInfo(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean isForceRefresh = jsonObject.optBoolean("isForceRefresh");
            TokenCallerType callerType = isForceRefresh ? TokenCallerType.TOKEN_CALLER_H5_FORCE :
                    TokenCallerType.TOKEN_CALLER_H5;
            TokenLoader.getInstance().getToken(isForceRefresh, callerType, new ITokenListener() {
                @Override
                public void onSuccess(String s) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("token", s);
                    defaultCallBackJson(function, true, "", jsonObject);
                }

                @Override
                public void onFailure(int i, String s) {
                    defaultCallBackJson(function, false, s, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getQplServiceCount(String data, CallBackFunction function) {
        THKeFuHelper.getInstance().getTHKeFuSessionList(list -> {
            if (list != null && list.size() > 0) {
                for (THKeFuSession session : list) {
                    if (!TextUtils.equals(session.getSkillGroupId(), "tuhu_mendian01_android") && LanHuGlobal.isOpenFullPartsInquiryV2) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        try {
                            jsonObject.put("message", URLEncoder.encode(URLEncoder.encode(CheckNull.checkNotNull(session.getMessageContent()) ?
                                    session.getMessageContent() : "", "UTF-8"), "UTF-8"));
                            jsonObject.put("time", DateUtil.formatMsecToDateTimes(session.getTime()));
                            jsonObject.put("unreadCount", session.getUnreadCount());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        defaultCallBackJson(function, true, "", jsonObject);
                        return;
                    }
                }
            } else {
                defaultCallBackJson(function, true, "没有新消息", new com.alibaba.fastjson.JSONObject());
            }
        });
    }

    @Override
    public void openCustomerService(String data, CallBackFunction function) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            String orderId = jsonObject.optString("orderNo");
            String consultType = jsonObject.optString("serviceType");
            String consultTitle = jsonObject.optString("title");
            String consultProgress = jsonObject.optString("itemDesc");
            String consultContent = jsonObject.optString("secondaryInfo");
            String consultUrl = jsonObject.optString("detailUrl");
            String productImage = jsonObject.optString("imgUrl");
            String buttonText = jsonObject.optString("btName");
            buttonText = CheckNull.checkNull(buttonText) ? null : buttonText;
            boolean needSendMessage = jsonObject.optBoolean("isAutoShow");
            boolean needSendCard = jsonObject.optBoolean("isAutoSend");
            String productId = jsonObject.optString("id");
            //发送卡片
            if (mBusinessWebService != null && getContextActivity() != null) {
                mBusinessWebService.sendCard(getContextActivity(), consultType, productId, consultTitle, consultProgress, consultContent,
                        buttonText, orderId, consultUrl, productImage, needSendMessage, needSendCard);
            }
            defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getLanHuShopInfo(String data, CallBackFunction function) {
        if (mBusinessWebService != null && !mBusinessWebService.getIsLogin()) {
            defaultCallBackJson(function, false, "未登录", null);
            return;
        }
        if (mBusinessWebService != null && TextUtils.equals(mBusinessWebService.getShopId(), "0")) {
            defaultCallBackJson(function, false, "无门店信息", null);
            return;
        }
        getShopInfo(new LoadShopInfo() {
            @Override
            public void loadShopInfo(Shop shop) {
                if (shop != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    if (mBusinessWebService != null) {
                        jsonObject.put("shopId", mBusinessWebService.getShopId());
                        jsonObject.put("shopName", mBusinessWebService.getShopName());
                        jsonObject.put("tenantRegionId", mBusinessWebService.getTenantRegionId());
                    }
                    jsonObject.put("province", shop.getProvince());
                    jsonObject.put("city", shop.getCity());
                    jsonObject.put("district", shop.getDistrict());
                    jsonObject.put("address", shop.getAddress());
                    jsonObject.put("dmAccount", shop.getEmailAddress());
                    defaultCallBackJson(function, true, "", jsonObject);
                } else {
                    defaultCallBackJson(function, false, "获取店铺地址信息出错", null);
                }
            }
        });
    }

    @Override
    public void getLanHuUserInfo(String data, CallBackFunction function) {
        if (mBusinessWebService != null && !mBusinessWebService.getIsLogin()) {
            defaultCallBackJson(function, false, "未登录", null);
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (mBusinessWebService != null) {
            jsonObject.put("techId", mBusinessWebService.getTechId());
            jsonObject.put("accountId", mBusinessWebService.getAccountId());
            jsonObject.put("userName", mBusinessWebService.getUserName());
            jsonObject.put("mobile", mBusinessWebService.getMobile());
            jsonObject.put("isShopTech", !mBusinessWebService.isShopOwner());
            jsonObject.put("shopId", mBusinessWebService.getShopId());
            jsonObject.put("shopOrgType", mBusinessWebService.getShopOrgType());
        }
        try {
            ILoginDispatch iLoginDispatch = THServiceManager.get(ILoginDispatch.class);
            if (iLoginDispatch != null) {
                List<String> roleIds = iLoginDispatch.getRoleIds();
                if (roleIds != null && roleIds.size() > 0) {
                    StringBuilder rolePermissions = new StringBuilder();
                    for (String roleId : roleIds) {
                        rolePermissions.append(roleId).append(",");
                    }
                    jsonObject.put("rolePermissions", rolePermissions.substring(0, rolePermissions.length() - 1));
                }
                if (!TextUtils.isEmpty(iLoginDispatch.getBuryPostInfo())) {
                    jsonObject.put("postInfo", iLoginDispatch.getBuryPostInfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultCallBackJson(function, true, "", jsonObject);
    }

    @Override
    public void fetchCarInfo(String data, CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = new JSONObject(data);
            int pattern = jsonObject.optInt("type");
            //选车方式 0为按品牌车系选车，1为到店记录，2为扫描vin码
            if (pattern == 0) {
                if (getContextActivity() == null) {
                    return;
                }
                RouterHelper.goActivityByRouterWithBundle(getContextActivity(), "/selectCar/selectCarBrands", null, 7005);
                if (context instanceof TuhuShopBaseActivity) {
                    ((TuhuShopBaseActivity) context).openTransparent();
                }
            } else if (pattern == 1) {
                if (mBusinessWebService == null || getContextActivity() == null) {
                    return;
                }
                mBusinessWebService.goArriveRecordActivity(getContextActivity(), BaseH5Constants.CHOOSE_ARRIVE);
            } else if (pattern == 2) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                JSONObject object = new JSONObject(data);
                boolean isGoNativeResultPage = object.optBoolean("isGoNativeResultPage", true);
                Bundle bundle = new Bundle();
                bundle.putBoolean("needConfirm", isGoNativeResultPage);
                if (getContextActivity() != null) {
                    RouterHelper.goActivityByRouterWithBundle(getContextActivity(), "/selectCar/vINBeginScan", bundle, BaseH5Constants.VIN_SCAN_V2);
                    if (context instanceof TuhuShopBaseActivity) {
                        ((TuhuShopBaseActivity) context).openTransparent();
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTab(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject params = jsonObject.optJSONObject("params");
            if (params.optBoolean("showTab")) {
                LogUtil.i("showTab = true");
                EventBus.getDefault().post(new EmployeeMainControlEvent(300, "show_control"));
            } else {
                LogUtil.i("showTab = false");
                EventBus.getDefault().post(new EmployeeMainControlEvent(400, "hide_control"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goPay(String data, CallBackFunction function) {
        try {
            mCallBackFunction = function;
            JSONObject jsonObject = new JSONObject(data);
            List<String> orderIdList = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.optString("orderIds"), String.class);
            if (CheckNull.checkNotNull(orderIdList) && mBusinessWebService != null && getContextActivity() != null) {
                mBusinessWebService.doQplPay(getContextActivity(), new ArrayList<>(orderIdList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getCarWithVINCodeAndCarInfo(String data, CallBackFunction function) {
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        mCallBackFunction = function;
        Bundle bundle = new Bundle();
        bundle.putString("h5EventName", "getCarWithVINCodeAndCarInfo");
        if (getContextActivity() != null) {
            RouterHelper.goActivityByRouterWithBundle(getContextActivity(), "/selectCar/vINBeginScan", bundle, BaseH5Constants.VIN_SCAN);
            if (context instanceof TuhuShopBaseActivity) {
                ((TuhuShopBaseActivity) context).openTransparent();
            }
        }
    }

    @Override
    public void getCarWithVINCodeScan(String data, CallBackFunction function) {
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        mCallBackFunction = function;
        if (mBusinessWebService != null && getContextActivity() != null) {
            mBusinessWebService.getCarWithVINCodeScan(getContextActivity());
        }
    }

    @Override
    public void openKnowledgePage(String data, CallBackFunction function) {
        if (knowledgeInfo != null) {
            function.onCallBack(knowledgeInfo);
        }
    }

    @Override
    public void fetchCarType(String data, CallBackFunction function) {
        mCallBackFunction = function;

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject paramObject = jsonObject.optJSONObject("params");
            mNeedTire = paramObject.optBoolean("needTire");
            Bundle bundle = new Bundle();
            bundle.putString("source", "外采报价");
            if (getContextActivity() != null) {
                RouterHelper.goActivityByRouterWithBundle(getContextActivity(), "/selectCar/selectCarBrands", null, 7004);
                if (context instanceof TuhuShopBaseActivity) {
                    ((TuhuShopBaseActivity) context).openTransparent();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getShopInfo(String data, CallBackFunction function) {
        if (mBusinessWebService != null && !mBusinessWebService.getIsLogin()) {
            defaultCallBackJson(function, false, "未登录", null);
            return;
        }
        if (mBusinessWebService != null && TextUtils.equals(mBusinessWebService.getShopId(), "0")) {
            defaultCallBackJson(function, false, "无门店信息", null);
            return;
        }
        getShopInfo(new LoadShopInfo() {
            @Override
            public void loadShopInfo(Shop shop) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                if (shop != null) {
                    jsonObject.put("province", shop.getProvince());
                    jsonObject.put("city", shop.getCity());
                    if (mBusinessWebService != null) {
                        jsonObject.put("shopId", mBusinessWebService.getShopId());
                        jsonObject.put("shopName", mBusinessWebService.getShopName());
                    }
                    jsonObject.put("district", shop.getDistrict());
                    jsonObject.put("address", shop.getAddress());
                    jsonObject.put("dmAccount", shop.getEmailAddress());
                } else {
                    jsonObject.put("error", "获取店铺地址信息出错");
                }
                function.onCallBack(jsonObject.toJSONString());
            }
        });
    }

    public void getShopInfo(LoadShopInfo loadShopInfo ) {
        Map<String, Object> params = new HashMap<>(1);
        if (mBusinessWebService != null) {
            params.put("shopId", mBusinessWebService.getShopId());
        }
        if (getContextActivity() != null) {
            THHttpPlatFormRequest.builder(getContextActivity(), LanHuGlobal.getShopGateWayHost() + context.getString(com.dortemex.android.business.web.main.h5.R.string.get_shop_basic))
                    .params(params).loading(false).loadingCanCancel(false).activity(getContextActivity())
                    .response(new THHttpPlatFormResponse<Shop>() {
                        @Override
                        public void success(Shop shop) {
                            if (shop != null) {
                                loadShopInfo.loadShopInfo(shop);
                            } else {
                                showToast("获取店铺地址信息出错");
                            }
                        }

                        @Override
                        public void failed(int code, String response, String errorMsg) {
                            loadShopInfo.loadShopInfo(null);
                            LogUtil.e(response);
                        }
                    }).build().get();
        }
    }

    @Override
    public void showTitleBarV2(String data, CallBackFunction function) {
        try {
            EwTitleBarUpdateModel ewTitleBarUpdateModel = com.alibaba.fastjson.JSONObject.parseObject(data, EwTitleBarUpdateModel.class);
            if (context instanceof BaseH5Activity) {
                ((BaseH5Activity) context).changeTopBar(ewTitleBarUpdateModel.isVisible(), false, ewTitleBarUpdateModel.isDark(),
                        ewTitleBarUpdateModel.getTitle(), ewTitleBarUpdateModel.getNavBarColor(), true, !ewTitleBarUpdateModel.isDark(),
                        ewTitleBarUpdateModel.isBackVisible());
            }
            defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTitleBarOrNot(boolean isShow) {
        if (context instanceof BaseH5Activity) {
            if (((BaseH5Activity) context).mTitleBarViewController == null) {
                LogUtil.e(((BaseH5Activity) context).getLocalClassName() + "mTitleBarViewController未初始化");
                return;
            }
            if (isShow) {
                ((BaseH5Activity) context).mTitleBarViewController.view.setVisibility(VISIBLE);
            } else {
                ((BaseH5Activity) context).mTitleBarViewController.view.setVisibility(GONE);
            }
        } else {
            LogUtil.e("context 不是BaseH5Activity 的实例，无法控制标题的显示");
        }
    }

    @Override
    public void showTitleBar(String data, CallBackFunction function) {
        try {
            boolean isShow;
            JSONObject jsonObject = new JSONObject(data);
            JSONObject paramObject = jsonObject.optJSONObject("params");
            //默认展示标题栏
            if (!CheckNull.checkNotNull(paramObject)) {
                isShow = true;
            } else {
                isShow = paramObject.optBoolean("isShow");
            }
            showTitleBarOrNot(isShow);
            defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleStyle(String data, CallBackFunction function) {
        try {
            String utf8String = URLDecoder.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(utf8String);
            if (jsonObject.has("params")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("params");
                String bgColor = jsonObject1.has("bgColor") ? jsonObject1.optString("bgColor") : "#FFFFFF";
                boolean isWhiteBg = jsonObject1.has("isWhiteBg") ? jsonObject1.optBoolean("isWhiteBg") : true;
                String textColor = jsonObject1.has("textColor") ? jsonObject1.optString("textColor") : "#27313E";
                updateTitleBar(bgColor, isWhiteBg, textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
    }

    public void updateTitleBar(String bgColor, boolean isWhiteBg, String textColor) {
        if (!(context instanceof BaseH5Activity)) {
            LogUtil.e("updateTitleBar context 不是 BaseH5Activity 的实例，无法修改顶部条颜色");
            return;
        }
        if (((BaseH5Activity) context).mTitleBarViewController == null) {
            LogUtil.e(((BaseH5Activity) context).getLocalClassName() + "mTitleBarViewController未初始化");
            return;
        }
        int backgroundColor;
        try {
            backgroundColor = Color.parseColor(bgColor);
        } catch (Exception e) {
            backgroundColor = Color.parseColor("#FFFFFF");
        }
        int fontColor;
        try {
            fontColor = Color.parseColor(textColor);
        } catch (Exception e) {
            fontColor = Color.parseColor("#27313E");
        }
        ((BaseH5Activity) context).mTitleBarViewController.view.setBackgroundColor(backgroundColor);
        ((BaseH5Activity) context).mTitleBarViewController.title.setTextColor(fontColor);
        if (isWhiteBg) {
            ((BaseH5Activity) context).mTitleBarViewController.back.setImageResource(com.dortemex.android.business.web.main.h5.R.mipmap.business_base_icon_unite_back);
            ((BaseH5Activity) context).mTitleBarViewController.view_line.setVisibility(VISIBLE);
        } else {
            ((BaseH5Activity) context).mTitleBarViewController.back.setImageResource(com.dortemex.android.business.web.main.h5.R.mipmap.business_base_icon_unite_white_back);
            ((BaseH5Activity) context).mTitleBarViewController.view_line.setVisibility(GONE);
        }
        ((BaseH5Activity) context).mTitleBarViewController.status_bar.setBackgroundColor(backgroundColor);
    }

    @Override
    public void saveWatermarkPhoto(final String data, CallBackFunction function) {
        if (getContextActivity() == null) {
            return;
        }
        PermissionRequestHelper.requestStorage(getContextActivity(), new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                try {
                    String utf8String;
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("params")) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("params");
                        utf8String = URLDecoder.decode(jsonObject1.optString("waterMarkPhoto"), "UTF-8");
                        savePhotoToAlbum(utf8String, function::onCallBack);
                    } else {
                        showToast("保存图片失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserCancelPermission(String... denyPermissions) {
                showToast("保存图片失败，未开启存储权限");
                function.onCallBack("");
            }
        });

    }

    private void savePhotoToAlbum(String photo, WebViewUtil.CaptureCallBack callBack) {
        String photoPath = FileUtils.generatePath(context, "other", ".jpg");
        if (TextUtils.isEmpty(photoPath)) {
            if (getContextActivity() != null) {
                showToast("保存图片失败");
            }
            return;
        }
        if (BitmapUtil.savePictureByBase64(photoPath, photo)) {
            FileUtils.insertIntoAlbum(context, photoPath);
            if (callBack != null) {
                callBack.capture(photoPath);
            } else {
                ToastUtil.getInstance().showCenterToast(context, "截图成功");
            }
        } else {
            ToastUtil.getInstance().showCenterToast(context, "截图失败");
        }
    }


    @Override
    public void takeWatermarkPhoto(String data, CallBackFunction function) {
        takePhoto(function);
    }

    private int xScale;
    private int yScale;
    private int outX;
    private int outY;

    public void calScreenScale() {
        int screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusHeight(context) - DensityUtils.dip2px(170);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int cur = screenHeight > screenWidth ? screenWidth : screenHeight;
        while (true) {
            if (cur <= 0) {
                break;
            }
            if (screenHeight % cur == 0 && screenWidth % cur == 0) {
                xScale = screenWidth / cur;
                yScale = screenHeight / cur;
                break;
            }
            cur--;
        }
        LogUtil.e("比例：" + xScale + ":" + yScale);
        outX = screenWidth;
        outY = screenHeight;
    }

    private void takePhoto(final CallBackFunction function) {
        Activity tuhuShopBaseActivity = getContextActivity();
        if (tuhuShopBaseActivity == null) {
            LogUtil.e("context 不是TuhuShopBaseActivity的实例，takePhoto无法调用");
            return;
        }
        calScreenScale();
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(getContextActivity(), "other");
        }
        mPhotoUtil.setEditType(2);
        mPhotoUtil.setSaveResourceToLibrary(true);
        //拍照回调
        mPhotoUtil.setTakePhotoCallBack((cropFileName, isNotNeedCrop) -> {
            LogUtil.i("开始上传 " + cropFileName);
            try {
                if (PreferenceUtil.getBoolean(context, "openThreadPicToBase", true)) {
                    BitmapUtil.picFileToBase64InWorkerThread(cropFileName, picBase64 -> runOnMainThread(() -> {
                        try {
                            function.onCallBack(URLEncoder.encode(picBase64, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }));
                } else {
                    function.onCallBack(URLEncoder.encode(BitmapUtil.picFileToBase64(cropFileName), "UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mPhotoUtil.setPermissionAllowedCallBack(() -> {
            mPhotoUtil.takePhoto(xScale, yScale, outX, outY);
        });
        mPhotoUtil.checkCameraPermission();
    }

    @Override
    public void changeTipStatus(String data, CallBackFunction function) {
        PreferenceUtil.setBoolean(context, "ShareTip", false);
    }

    @Override
    public void isNeedTip(String data, CallBackFunction function) {
        boolean isFirst = PreferenceUtil.getBoolean(context, "ShareTip", true);
        LogUtil.e("ShareTip isFirst:" + isFirst);
        function.onCallBack(isFirst ? "true" : "");
    }

    @Override
    public void getQplTokenV2(String data, CallBackFunction function) {
        if (mBusinessWebService != null && getContextActivity() != null) {
            mBusinessWebService.getQplTokenV2(getContextActivity(), function::onCallBack);
        }
    }

    @Override
    public void getQplToken(String data, CallBackFunction function) {
        if (mBusinessWebService != null && getContextActivity() != null) {
            mBusinessWebService.getQplToken(getContextActivity(), function::onCallBack);
        }
    }

    @Override
    public void getToken(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                boolean isForceRefresh = params.optBoolean("isForceRefresh");
                getH5Token(function, isForceRefresh);
            } else {
                getH5Token(function, false);
            }
        } catch (Exception e) {
            getH5Token(function, false);
            e.printStackTrace();
        }
    }

    public void getH5Token(final CallBackFunction callBackFunction, boolean isRefreshToken) {
        TokenCallerType callerType = isRefreshToken ? TokenCallerType.TOKEN_CALLER_H5_FORCE
                : TokenCallerType.TOKEN_CALLER_H5;
        TokenLoader.getInstance().getToken(isRefreshToken, callerType, new ITokenListener() {
            @Override
            public void onSuccess(String s) {
                callBackFunction.onCallBack(s);
            }

            @Override
            public void onFailure(int i, String s) {
                callBackFunction.onCallBack("");
            }
        });
    }

    @Override
    public void setBackListener(String data, CallBackFunction function) {
        mCallBackFunction = function;
        mPageBackFunction = function;
    }

    @Override
    public void appShare(final String data, final CallBackFunction function) {
        if (getContextActivity() == null) {
            return;
        }
        PermissionRequestHelper.requestStorage(getContextActivity(), new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("params")) {
                        AppShareModel shareModel = JSON.parseObject(jsonObject.getString("params"), AppShareModel.class);
                        AppShare(shareModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserCancelPermission(String... denyPermissions) {
                showToast("分享失败，未开启存储权限");
                function.onCallBack("");
            }
        });

    }

    private void AppShare(AppShareModel shareModel) {
        if (!NetworkUtil.checkNet(context)) {
            if (getContextActivity() != null) {
                showToast("请检查您的网络连接");
            }
            return;
        }
        if (getContextActivity() == null) {
            return;
        }
        final Dialog loadDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在分享中...").create();
        loadDialog.show();
        //  分享准备的实体类
        ShareInfoEntity shareInfo = new ShareInfoEntity();
        shareInfo.setDetailShare(false);
        shareInfo.setCurrentActivity(((Activity) context).getLocalClassName());
        // shareList 链接分享的内容
        List<ConfigurableShareEntity> shareList = new ArrayList<>();
        final ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setShareType(shareModel.getShareTab() == 1 ? 0 : 1);
        entity.setTargetUrl(shareModel.getShareUrl());
        entity.setDescription(shareModel.getShareDescrip());
        entity.setTitle(shareModel.getSharetitle());
        if (shareModel.getShareTab() == 3) {//长截屏分享
            if (!TextUtils.isEmpty(captureImgUrl)) {
                entity.setThumbnailImage(new ThumbnailImage(context, captureImgUrl));
                entity.setLargeImage(new LargeImage(context, captureImgUrl));
            }
        } else {
            //复制分享内容到剪贴板
            if (shareModel.getShareTab() == 2) {
                onClickCopy(shareModel.getShareDescrip());
            }
            if (!TextUtils.isEmpty(shareModel.getShareImageUrl())) {
                entity.setThumbnailImage(new ThumbnailImage(context, shareModel.getShareImageUrl()));
                entity.setLargeImage(new LargeImage(context, shareModel.getShareImageUrl()));
            } else if (shareModel.getShareTab() == 2) {
                entity.setShareType(2);
            }
        }
        shareList.add(entity);
        shareInfo.setShareList(shareList);
        shareInfo.setShareListener((channel, isSuccess) -> onShareCallback(channel, isSuccess));

        postDelayed(() -> {
            CommonShareManager shareManager = CommonShareManager.getInstance();
            shareManager.setShareInfoEntity(shareInfo);
            switch (shareModel.getShareChannel()) {
                case 2:
                    entity.setMedia("WEIXIN");
                    shareManager.shareToWeiXinFriend((Activity) context);
                    if (checkDialogCanDismiss(loadDialog)) {
                        loadDialog.dismiss();
                    }
                    break;
                case 1:
                    entity.setMedia("WEIXIN_CIRCLE");
                    shareManager.shareToWeiXinCircle((Activity) context);
                    if (checkDialogCanDismiss(loadDialog)) {
                        loadDialog.dismiss();
                    }
                    break;
                case 3:
                    entity.setMedia("QQ");
                    shareManager.shareToQQFriend((Activity) context);
                    if (checkDialogCanDismiss(loadDialog)) {
                        loadDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }, 1000);
    }

    private void onShareCallback(int channel, boolean isSuccess) {
        if (isSuccess) {
            switch (channel) {
                case 1:
                    showToast("QQ分享成功");
                    break;
                case 8:
                    showToast("微信分享成功");
                    break;
                case 16:
                    showToast("微信朋友圈分享成功");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 复制到剪贴板内容
     */
    private void onClickCopy(String str) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(str);
        showToast("分享内容已复制到剪贴板");
    }

    @Override
    public void savePhotoByUrl(String data, CallBackFunction function) {
        if (getContextActivity() != null) {
            PermissionRequestHelper.requestStorage(getContextActivity(), new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("params")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("params");
                            String url = jsonObject1.optString("url");
                            ImageLoaderUtils.INSTANCE.saveImgByUrl(context, url, (success, msg) -> {
                                function.onCallBack(success ? success + "" : success + "");
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUserCancelPermission(String... denyPermissions) {
                    showToast("保存图片失败，未开启存储权限");
                    function.onCallBack(false + "");
                }
            });
        }
    }

    @Override
    public void printScreen(String data, CallBackFunction function) {
        captureFunctionName = "printScreen";
        mCallBackFunction = function;
        if (getContextActivity() != null) {
            PermissionRequestHelper.requestStorage(getContextActivity(), new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    WebViewUtil.captureX5WebViewUnSharp(getContextActivity(), LanHuBridgeWebView.this, 0, s -> {
                        if (!TextUtils.isEmpty(s)) {
                            function.onCallBack(true + "");
                            captureImgUrl = s;
                        }
                    });
                }

                @Override
                public void onUserCancelPermission(String... denyPermissions) {
                    showToast("截图失败，请打开读写手机存储权限");
                    function.onCallBack(false + "");
                }
            });
        }
    }

    @Override
    public void screenShot(String data, CallBackFunction function) {
        captureFunctionName = "screenShot";
        mCallBackFunction = function;
        int buttonHeight = 0;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("params")) {
                JSONObject object = jsonObject.getJSONObject("params");
                if (object.has("buttonHeight")) {
                    buttonHeight = object.optInt("buttonHeight");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mButtonHeight = buttonHeight;
        if (getContextActivity() != null) {
            PermissionRequestHelper.requestStorage(getContextActivity(), new IPermissionCallBack() {
                @Override
                public void onHasPermission() {

                    WebViewUtil.captureX5WebViewUnSharp(context, LanHuBridgeWebView.this, mButtonHeight, null);
                }

                @Override
                public void onUserCancelPermission(String... denyPermissions) {
                    showToast("截图失败，请打开读写手机存储权限");
                }
            });
        }
    }

    @Override
    public void getLocation(String data, CallBackFunction function) {
        try {
            mFunction = function;
            Activity context;
            if (mIsFromHomePage && mBusinessWebService != null && mBusinessWebService.getMainActivity() != null) {
                context = mBusinessWebService.getMainActivity();
            } else {
                context = getContextActivity();
            }
            if (context != null) {
                PermissionRequestHelper.requestLocation(context, new IPermissionCallBack() {
                    @Override
                    public void onHasPermission() {
                        LogUtil.i("已经有网络定位授权");
                        try {
                            startLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserCancelPermission(String... denyPermissions) {
                        defaultCallBackJson(mFunction, false, "用户取消授权", new com.alibaba.fastjson.JSONObject());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addCalendarRemind(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String theme = jsonObject.optString("theme");
            long startTimeStamp = jsonObject.optLong("startTimeStamp");
            long endTimeStamp = jsonObject.optLong("endTimeStamp");
            if (getContextActivity() != null) {
                PermissionRequestHelper.requestCalendar(getContextActivity(), new IPermissionCallBack() {
                    @Override
                    public void onHasPermission() {
                        CalendarReminderUtils.addCalendarEvent(context, theme, "", startTimeStamp, endTimeStamp, 5);
                        defaultCallBackJson(function, true, "添加日历事件成功", new com.alibaba.fastjson.JSONObject());
                        showToast("添加日历事件成功");
                    }

                    @Override
                    public void onUserCancelPermission(String... denyPermissions) {
                        showToast("添加日历事件失败,无法获取权限");
                        defaultCallBackJson(function, false, "添加日历事件失败,无法获取权限", new com.alibaba.fastjson.JSONObject());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareKit(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String shareTitle = jsonObject.optString("shareTitle");
            String shareDescrip = jsonObject.optString("shareDesc");
            String shareUrl = jsonObject.optString("shareWebUrl");
            String picUrl = jsonObject.optString("shareImageUrl");
            if (!TextUtils.isEmpty(shareUrl)) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareDescrip + " " + shareUrl);
                context.startActivity(Intent.createChooser(sendIntent, "分享"));
            } else if (!TextUtils.isEmpty(picUrl)) {
                ImageLoaderUtils.INSTANCE.saveImgByUrl(context, picUrl, (success, path) -> {
                    String title = shareTitle == null ? "" : shareTitle;
                    String descrip = shareDescrip == null ? "" : shareDescrip;
                    ShareBySystem.sharePicWithText(context, "样例门店应用", title, descrip, path);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void videoPlay(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String buttonText = jsonObject.optString("buttonText");
            List<VideoPlayerModel> videoList = JSON.parseArray(jsonObject.optString("videoUrls"), VideoPlayerModel.class);
            boolean isPass = jsonObject.optBoolean("draggable");
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("buttonText", buttonText);
            intent.putExtra("isPass", isPass);
            intent.putParcelableArrayListExtra("videos", (ArrayList<? extends Parcelable>) videoList);
            RxActivityResult.on((Activity) context).startIntent(intent)
                    .map(Result::data)
                    .subscribe(new Consumer<Intent>() {
                        @Override
                        public void accept(Intent intent) throws Exception {
                            if (intent != null && intent.getExtras() != null) {
                                boolean isComplete = intent.getExtras().getBoolean("isComplete");
                                boolean isNext = intent.getExtras().getBoolean("clickNext");
                                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("isComplete", isComplete);
                                jsonObject.put("clickNext", isNext);
                                defaultCallBackJson(function, true, "", jsonObject);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fileReader(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String filePath = jsonObject.optString("fileUrl");
            String title = jsonObject.optString("fileTitle");
            String extraName = jsonObject.optString("fileType");
            boolean shareable = jsonObject.optBoolean("canShare");
            FileReaderActivity.viewFile(context, filePath, title, extraName, shareable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("readFinish", true);
        defaultCallBackJson(function, true, "", jsonObject);
    }

    @Override
    public void speechRecognition(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int maxLength = jsonObject.optInt("maxLength");
            new VoiceInputPopupWindowV2((Activity) context, maxLength, str -> {
                com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
                jsonObject1.put("content", str);
                defaultCallBackJson(function, true, "", jsonObject1);
                return null;
            }).showAtLocation((View) ((Activity) context).findViewById(com.dortemex.android.business.web.main.h5.R.id.ll_root), Gravity.BOTTOM, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void analysisFlutterUrlAndJump(String navObject) {
        try {
            IBusinessFlutterBaseDispatch dispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
            if (dispatch != null) {
                if (dispatch.isThFlutterRouter(navObject)) {
                    dispatch.startFlutterPage(navObject);
                } else {
                    IUriParse parse = new UriParse(navObject);
                    Map<String, String> maps = parse.getQueryParams();
                    String flutterUrl = maps.get("url");
                    if (dispatch.isThFlutterRouter(flutterUrl)) {
                        dispatch.startFlutterPage(flutterUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //页面跳转 所有页面
    @Override
    public void navigateTo(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            try {
                String cmpUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(cmpUrl)) {
                    if (cmpUrl.contains("th_flutter_router")) { //跳移动端flutter模块
                        analysisFlutterUrlAndJump(cmpUrl);
                    } else if (cmpUrl.startsWith("http://") || cmpUrl.startsWith("https://")) {
                        openH5Activity(cmpUrl);
                    } else {
                        if (cmpUrl.contains("tuhushop:///quotation/quoteDetailV3")) {
                            boolean isOpenFlutter = PreferenceUtil.getBoolean(context, "isOpenFlutterQuotation", false);
                            if (isOpenFlutter) {
                                try {
                                    goFlutterPage("/th_flutter_router/businessQuotation/detail?" + cmpUrl.split("?")[1]);
                                } catch (Exception e) {
                                    //下面解析url还是为获取id做的处理
                                    IUriParse iUriParse = new UriParse(cmpUrl);
                                    String offerOrderId = iUriParse.getParam("offerSheetId");
                                    String status = iUriParse.getParam("offerOrderStatus");
                                    goFlutterPage("/th_flutter_router/businessQuotation/detail?offerOrderId=" + offerOrderId + "&offerOrderStatus=" + status);
                                }

                            } else {
                                RouterHelper.goActivityByRouter(cmpUrl);
                            }
                        } else if (TextUtils.equals(cmpUrl, "tuhushop:///shop/withdraw")) {
                            //提现
                            if (mBusinessWebService != null && getContextActivity() != null) {
                                mBusinessWebService.clickCash(getContextActivity());
                            }
                            return;
                        } else if (TextUtils.equals(cmpUrl, "tuhushop://cn.tuhu.shop/welcome/pasterTakePhoto")) { //三方查码 拍照地址
                            mCallBackFunction = function;
                            RouterHelper.goActivityByRouter(cmpUrl, (Activity) context, BaseH5Constants.CAR_PASTER_TAKE_PHOTO);
                            return;
                        } else if (TextUtils.equals(cmpUrl, "tuhushop://cn.tuhu.shop/welcome/selfPromotionTakePhoto")) { //车主亮照
                            mCallBackFunction = function;
                            RouterHelper.goActivityByRouter(cmpUrl, (Activity) context, 17001);
                            return;
                        } else {
                            if (cmpUrl.contains("/web/ew")) {
                                IUriParse parse = new UriParse(cmpUrl);
                                Bundle bundle = new Bundle();
                                if (CheckNull.checkNotNull(parse.getQueryParams())) {
                                    Map<String, String> queryParams = parse.getQueryParams();
                                    for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                                        try {
                                            String value = entry.getValue();
                                            bundle.putString(entry.getKey(), value);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                RouterHelper.goActivityByRouterWithBundle("/common/enhancedWebView", bundle);
                            } else {
                                RouterHelper.goActivityByRouter(cmpUrl);
                            }

                        }
                    }
                }

                if (jsonObject.optBoolean("closePage")) {
                    ((Activity) context).finish();
                    CustomUtils.finishTransparent((Activity) context);
                }
                defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            defaultCallBackJson(function, false, "参数有误", new com.alibaba.fastjson.JSONObject());
            e.printStackTrace();
        }
    }

    private void goFlutterPage(String url) {
        Uri uri = Uri.parse(url);
        String pageName = uri.getPath();
        Map<String, Object> params = new HashMap<>();
        Set<String> set = uri.getQueryParameterNames();
        int requestCodeForFlutter = -1;
        if (set != null) {
            for (String paramKey : set) {
                if ("thRequestCodeForFlutter".equals(paramKey)) {
                    String requestCodeStr = uri.getQueryParameter(paramKey);
                    if (!TextUtils.isEmpty(requestCodeStr)) {
                        try {
                            requestCodeForFlutter = Integer.parseInt(requestCodeStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                params.put(paramKey, uri.getQueryParameter(paramKey));
            }
        }
        FlutterBoostRouteOptions options = new FlutterBoostRouteOptions.Builder()
                .pageName(pageName)
                .arguments(params)
                .opaque(false)
                .requestCode(requestCodeForFlutter)
                .build();
        FlutterBoost.instance().open(options);
    }

    public void openH5Activity(String cmpUrl) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(cmpUrl);
        h5Config.setUtUrl(cmpUrl);
        h5Config.setWorkUrl(cmpUrl);
        RouterHelper.goActivityByRouterWithH5Config((Activity) context, Uri.parse("/h5/commonOrigin"), h5Config);
    }

    @Override
    public void cancelDownload(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            ThHttpManager.getInstance().cancelRequest(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //下载视频并保存到相册
    @Override
    public void startDownload(String data, CallBackFunction function) {
        try {
            JSONObject param = new JSONObject(data);
            final String url = param.optJSONObject("params").optString("url");
            String ext = param.optJSONObject("params").optString("extension");
            final String videoPath = new StringBuffer(FileUtils.getVideoToAlbum()).append(File.separator).toString();
            FileUtils.makeDir(videoPath);
            final String fileName = System.currentTimeMillis() + "." + ext;
            progressHandler = new ProgressDialogHandler(new WeakReference<Activity>((Activity) context), "视频下载中", ProgressDialogHandler.LoadingType.Progress);
            Message message = Message.obtain();
            message.what = 1;
            message.arg1 = 0;
            progressHandler.sendMessage(message);
            THHttpPlatFormRequest.builder((Activity) context, url)
                    .response(new THHttpProgressResponse<String>() {
                        @Override
                        public void success(Object object) {
                            if (getContextActivity() != null) {
                                showLongToast(String.format("视频已保存在: %s", videoPath));
                            }
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(3);
                            }
                            FileUtils.insertIntoAlbum(context, videoPath);
                            ProgressModel progressModel = getProgressModel(0, 1);
                            function.onCallBack(JSON.toJSONString(progressModel));//下载完成发送数据
                        }

                        @Override
                        public void failed(int code, String response, String errorMsg) {
                            if (getContextActivity() != null) {
                                showToast("下载失败");
                            }
                            progressHandler.sendEmptyMessage(3);
                            ProgressModel progressModel = getProgressModel(2, 0);
                            function.onCallBack(JSON.toJSONString(progressModel));//下载失败发送数据
                        }

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            if (progressHandler != null) {
                                Message message = Message.obtain();
                                message.what = 1;
                                if (contentLength != 0) {
                                    message.arg1 = (int) (bytesRead * 100.0F / contentLength);
                                }
                                LogUtil.e("msg.arg1 = " + message.arg1);
                                progressHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onComplete(String filePath) {
                            if (progressHandler != null) {
                                progressHandler.sendEmptyMessage(3);
                            }
                            ToastUtil.getInstance().showCenterToast(context, "视频已保存至相册");
                            FileUtils.insertIntoAlbum(context, filePath);
                            ProgressModel progressModel = getProgressModel(0, 1);
                            function.onCallBack(JSON.toJSONString(progressModel));//下载完成发送数据
                        }
                    }).build().downFile(videoPath, fileName);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            if (context instanceof BaseH5Activity && ((BaseH5Activity) context).mHandler != null) {
                ((BaseH5Activity) context).mHandler.sendEmptyMessage(3);
            }
        }
    }

    private ProgressModel getProgressModel(int state, int progress) {
        ProgressModel progressModel = new ProgressModel();
        progressModel.setState(state);
        progressModel.setProgress(progress);
        return progressModel;
    }

    @Override
    public void fetchScreenRecordState(String data, CallBackFunction function) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("isRecording", false);
        function.onCallBack(jsonObject.toJSONString());
    }

    private boolean mHasFlagSecure;

    //取消禁止录屏
    @Override
    public void removeRegisterScreenRecord(String data, CallBackFunction function) {
        if (mHasFlagSecure) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mHasFlagSecure ^= true;
        }
    }

    @Override
    public void registerScreenRecord(String data, CallBackFunction function) {
        if (!mHasFlagSecure) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mHasFlagSecure ^= true;
        }
    }

    @Override
    public void removeRegisterScreenshot(String data, CallBackFunction function) {
        if (getContextActivity() == null) {
            return;
        }
        if (context instanceof TuhuShopBaseActivity) {
            TuhuShopBaseActivity tuhuShopBaseActivity = (TuhuShopBaseActivity) context;
            tuhuShopBaseActivity.needFeedFloat = true;
        }
        if (mHasFlagSecure) {
            getContextActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            mHasFlagSecure ^= true;
        }
    }

    @Override
    public void registerScreenshot(String data, CallBackFunction function) {
        if (getContextActivity() == null) {
            return;
        }
        if (context instanceof TuhuShopBaseActivity) {
            TuhuShopBaseActivity tuhuShopBaseActivity = (TuhuShopBaseActivity) context;
            tuhuShopBaseActivity.needFeedFloat = false;
        }
        mScreenCallBack = function;
        try {
            JSONObject jsonObject = new JSONObject(data);
            enableScreenshot = jsonObject.optBoolean("enableScreenshot");
            if (!enableScreenshot && !mHasFlagSecure) {
                getContextActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                mHasFlagSecure ^= true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开附件
    @Override
    public void openAttachment(String data, CallBackFunction function) {
        String filePath;
        String title;
        String extraName;
        boolean shareable;
        try {
            JSONObject param = new JSONObject(data);
            filePath = param.optJSONObject("params").optString("url");
            title = param.optJSONObject("params").optString("title");
            extraName = param.optJSONObject("params").optString("type");
            shareable = param.optJSONObject("params").optBoolean("canShare");
            FileReaderActivity.viewFile(context, filePath, title, extraName, shareable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void superShare(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int shareType = jsonObject.optJSONObject("params").optInt("shareType");
            ShareInfoModel shareInfoModel = JSON.parseObject(jsonObject.optJSONObject("params").optString("shareParams"), ShareInfoModel.class);
            handleShare(shareType, shareInfoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void superShareV2(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int shareType = jsonObject.optInt("shareType");
            ShareInfoModel shareInfoModel = JSON.parseObject(jsonObject.optString("shareParams"), ShareInfoModel.class);
            handleShare(shareType, shareInfoModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleShare(int shareType, ShareInfoModel shareInfoModel) {
        ConfigurableShareEntity shareEntity = convertModel(shareInfoModel);
        if (shareType == 1) { //微信小程序分享
            shareMiniProgram(shareEntity);
        } else if (shareType == 2) {//小程序到企微
            shareWeWorkMiniProgram(shareEntity);
        }
    }

    /**
     * 微信小程序分享
     */
    private void shareMiniProgram(final ConfigurableShareEntity entity) {
        if (!NetworkUtil.checkNet(context)) {
            if (getContextActivity() != null) {
                showToast("请检查您的网络连接");
            }
            return;
        }
        final Dialog loadDialog = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在分享中...").create();
        loadDialog.show();
        //  分享准备的实体类
        ShareInfoEntity shareInfo = new ShareInfoEntity();
        shareInfo.setDetailShare(false);
        shareInfo.setCurrentActivity(((Activity) context).getLocalClassName());
        List<ConfigurableShareEntity> shareList = new ArrayList<>();
        entity.setShareType(3);
        shareList.add(entity);
        shareInfo.setShareList(shareList);
        shareInfo.setShareListener((channel, isSuccess) -> onShareCallback(channel, isSuccess));

        postDelayed(() -> {
            CommonShareManager shareManager = CommonShareManager.getInstance();
            shareManager.setShareInfoEntity(shareInfo);
            entity.setMedia("WEIXIN");
            shareManager.shareToWeiXinFriend((Activity) context);
            loadDialog.dismiss();
        }, 1000);
    }

    private void shareWeWorkMiniProgram(final ConfigurableShareEntity shareInfoEntity) {
        if (!NetworkUtil.checkNet(context)) {
            if (getContextActivity() != null) {
                showToast("请检查您的网络连接");
            }
            return;
        }
        //  分享准备的实体类
        ShareInfoEntity shareInfo = new ShareInfoEntity();
        shareInfo.setDetailShare(false);
        shareInfo.setCurrentActivity(((Activity) context).getLocalClassName());
        List<ConfigurableShareEntity> shareList = new ArrayList<>();
        shareInfoEntity.setShareType(3);
        shareList.add(shareInfoEntity);
        shareInfo.setShareList(shareList);
        shareInfo.setShareListener((channel, isSuccess) -> onShareCallback(channel, isSuccess));
        CommonShareManager shareManager = CommonShareManager.getInstance();
        shareManager.setShareInfoEntity(shareInfo);
        shareInfoEntity.setMedia("WEWORK");
        shareInfoEntity.setAppName("样例门店");
        if (mBusinessWebService != null && mBusinessWebService.currentIsTHEmployee()) {
            //内部员工使用的企微应用
            shareInfoEntity.setAgentId("YOUR_WEWORK_EMPLOYEE_AGENT_ID");
            shareInfoEntity.setAppId("YOUR_WEWORK_EMPLOYEE_APP_ID");
            shareInfoEntity.setSchema("YOUR_WEWORK_EMPLOYEE_SCHEMA");
        } else {//商户使用的企微应用
            shareInfoEntity.setAgentId("YOUR_WEWORK_SHOP_AGENT_ID");
            shareInfoEntity.setAppId("YOUR_WEWORK_SHOP_APP_ID");
            shareInfoEntity.setSchema("YOUR_WEWORK_SHOP_SCHEMA");
        }
        shareManager.shareToWeWork((Activity) context);
    }

    private ConfigurableShareEntity convertModel(ShareInfoModel shareInfoModel) {
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setTitle(shareInfoModel.getTitle());
        entity.setDescription(shareInfoModel.getDescription());
        entity.setLargeImage(new LargeImage(context, shareInfoModel.getLargeImage()));
        entity.setMiniGramId(shareInfoModel.getMiniGramId());
        entity.setTargetUrl(shareInfoModel.getTargetUrl());
        entity.setMiniProgramPath(shareInfoModel.getMiniProgramPath());
        entity.setMiniProgramType(shareInfoModel.getMiniProgramType());
        return entity;
    }

    @Override
    public void onTakeCapture(String data, CallBackFunction function, boolean isNewOne) {
        initSnapshot(function, true);
    }

    @Override
    public void onTakeSnapshot(String data, CallBackFunction function) {
        initSnapshot(function, false);
    }

    private void initSnapshot(final CallBackFunction function, final boolean isNewOne) {
        if (CameraUtils.cannotFindFrontCamera(context)) {
            // 如果没有前置摄像头则返回空
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("imgUrl", "");
            if (isNewOne) {
                defaultCallBackJson(function, true, "", jsonObject);
            } else {
                function.onCallBack(jsonObject.toJSONString());
            }
            return;
        }
        try {
            if (mCameraView == null) {
                mCameraView = new CameraKitView(context);
                //前置摄像头
                mCameraView.setFacing(1);
                mCameraView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
                mCameraView.setCameraListener(new CameraKitView.CameraListener() {
                    @Override
                    public void onOpened() {
                        isCameraOpen = true;
                        if (pendingSnapshotFunction != null) {
                            CallBackFunction pending = pendingSnapshotFunction;
                            pendingSnapshotFunction = null;
                            takeSnapshot(pending, pendingSnapshotIsNewOne);
                        }
                    }
                    @Override
                    public void onClosed() {
                        isCameraOpen = false;
                    }
                });
                ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(mCameraView);
                mCameraView.onStart();
            }
            takeSnapshot(function, isNewOne);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void takeSnapshot(final CallBackFunction function, final boolean isNewOne) {
        if (!isCameraOpen) {
            pendingSnapshotFunction = function;
            pendingSnapshotIsNewOne = isNewOne;
            return;
        }
        mCameraView.postDelayed(() -> {
            try {
                mCameraView.captureImage((cameraKitView, bytes) -> {
                    String filePath = FileUtils.getFolderBaseUrl(context) + File.separator + System.currentTimeMillis() + ".jpg";
                    LogUtil.e(String.format("path = %s", filePath));
                    try {
                        if (PreferenceUtil.getBoolean(context, "createFileInThread", true)) {
                            ThreadPoolManager.getInstance().execute(() -> {
                                BitmapUtil.createFileWithByte(bytes, filePath);
                                FileUtils.insertIntoAlbum(context, filePath);
                                runOnMainThread(() -> uploadSnapshot(filePath, function, isNewOne));
                            });
                        } else {
                            BitmapUtil.createFileWithByte(bytes, filePath);
                            FileUtils.insertIntoAlbum(context, filePath);
                            uploadSnapshot(filePath, function, isNewOne);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 300);
    }

    private void uploadSnapshot(String filePath, final CallBackFunction function, final boolean isNewOne) {
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long max) {
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                String url = uploadResultResponse.getUrl();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("imgUrl", url);
                if (isNewOne) {
                    defaultCallBackJson(function, true, "", jsonObject);
                } else {
                    function.onCallBack(jsonObject.toJSONString());
                    LogUtil.i("抓拍回调:" + jsonObject.toJSONString());
                }
            }

            @Override
            public void failed(String msg) {
                if (getContextActivity() != null) {
                    showToast(msg);
                }
            }
        }, UploadConfig.Type.IMG);
    }

    @Override
    public void scanImageByCamera(String data, CallBackFunction function) {
        scanImgCallBack = function;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject paramsJSONObject = jsonObject.optJSONObject("params");
            String imageType = paramsJSONObject.optString("imageType");
            Bundle bundle = new Bundle();
            bundle.putString("imageType", imageType);
            if (getContextActivity() != null) {
                RouterHelper.goActivityByRouterWithBundle(getContextActivity(), "/businessWeb/HandleImgRecognition", bundle, BaseH5Constants.RECOGNITION_IMG);
                if (context instanceof TuhuShopBaseActivity) {
                    ((TuhuShopBaseActivity) context).openTransparent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMediaDataV2(String data, CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = new JSONObject(data);
            initMedia(jsonObject, true);
            //手动点击取消回调
            if (mDialog != null) {
                mDialog.setCancelListener(v -> {
                    defaultCallBackJson(function, false, "", new com.alibaba.fastjson.JSONObject());
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * data:
     * {
     * type 弹出框显示的类型 type == 0  为默认显示，0 属于内部值，外面不要传递 0
     * 1 图库
     * 2 自定义拍照
     * 4摄像机录制
     * 8选择视频
     * 16选择音频
     * 1|2|4|8|16 可同时传递  按位与  最大值位31
     * imgPickerNum 默认 1 图片选择限制数量
     * "{"type":"1","imgPickerNum":9}"
     */
    private void initMedia(JSONObject object, boolean isNewOne) {
        if (getContextActivity() == null) {
            return;
        }
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(getContextActivity(), "tech" + File.separator + "support");
        }
        mPhotoUtil.setTakePhotoCallBack((cropFileName, isNotNeedCrop) -> {
            if (!TextUtils.isEmpty(cropFileName)) {
                if (isNotNeedCrop) {
                    FileUtils.insertIntoAlbum(context, cropFileName);
                }
                if (takePhotoWaterType == 2) {
                    uploadWaterType2Imgs(isNewOne, isNotNeedCrop, cropFileName);
                } else {
                    uploadImgs(cropFileName, isNewOne, isNotNeedCrop);
                }
            }
        });

        int type = object.optInt("type");
        imgPickerNum = object.optInt("imgPickerNum", 1);
        takePhotoWaterType = object.optInt("waterType", 1);
        boolean isFrontCamera = object.has("camera_facing") && TextUtils.equals(object.optString("camera_facing"),
                "front");
        if (object.has("maximum_time")) {
            mMaxSec = object.optInt("maximum_time", 60);
        } else {
            mMaxSec = 60;
        }
        startTime = object.optLong("start_time");
        endTime = object.optLong("end_time");
        needWaterMark = object.optBoolean("watermark", true);
        waterMsg = object.optString("waterMsg", "");
        isNeedLogoWaterPic = object.optBoolean("isNeedLogoWaterPic", true);
        mIsNeedOcrRecog = object.optBoolean("needOcrRecog", false);
        boolean saveResourceToLibrary = object.optBoolean("save_resource", true);
        mPhotoUtil.setSaveResourceToLibrary(saveResourceToLibrary);
        mPhotoUtil.setNeedWaterTime(needWaterMark);
        mPhotoUtil.setWaterMsg(waterMsg);
        mPhotoUtil.setNeedLogoWaterPic(isNeedLogoWaterPic);
        if (isFrontCamera) {
            Intent intent = new Intent(context, TakePhotoByFrontCameraActivity.class);
            intent.putExtra("save_resource",saveResourceToLibrary);
            if (context instanceof TuhuShopBaseActivity) {
                ((TuhuShopBaseActivity) context).startActivityForResult(intent, BaseH5Constants.TAKE_FRONT_CAMERA);
                ((TuhuShopBaseActivity) context).openTransparent();
            }
        } else if (object.optBoolean("only_take_photo", false)) {
            //单独拍照
            doTakePhoto(isNewOne, saveResourceToLibrary);
        } else {
            //弹出框 选择多媒体
            mediaDataShow(type, isNewOne, saveResourceToLibrary);
        }
    }

    private EditPicDialog mDialog;

    private void mediaDataShow(int type, boolean isNewOne, boolean isNotNeedCrop) {
        if (mDialog == null) {
            View.OnClickListener clickListener = v -> {
                int id = v.getId();
                if (id == com.dortemex.android.business.web.main.h5.R.id.btn_take_photo) {
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    sourceType = "camera";
                    doTakePhoto(isNewOne, isNotNeedCrop);
                } else if (id == com.dortemex.android.business.web.main.h5.R.id.btn_pick_photo) {
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    sourceType = "photoAlbumsPhoto";
                    doPickerImage(imgPickerNum);
                } else if (id == com.dortemex.android.business.web.main.h5.R.id.btn_pick_video) {
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    if (mPhotoUtil != null) {
                        if (BusinessWebUtil.isUseNewVideoPicker) {
                            mPhotoUtil.pickVideoNew();
                        } else {
                            mPhotoUtil.pickVideo();
                        }
                    }
                } else if (id == com.dortemex.android.business.web.main.h5.R.id.btn_take_video) {
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    Activity activity = getContextActivity();
                    if (activity != null) {
                        PermissionRequestHelper.requestMedia(activity, new IPermissionCallBack() {
                            @Override
                            public void onHasPermission() {
                                onVideoPermissionAllowed();
                            }

                            @Override
                            public void onUserCancelPermission(String... denyPermissions) {

                            }
                        });
                    }
                } else if (id == com.dortemex.android.business.web.main.h5.R.id.btn_pick_Audio) {
                    if (checkDialogCanDismiss(mDialog)) {
                        mDialog.dismiss();
                    }
                    if (mPhotoUtil != null) {
                        mPhotoUtil.pickAudio();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            };
            mDialog = new EditPicDialog(context, com.dortemex.android.business.web.main.h5.R.style.AlertDialogStyle);
            mDialog.hideTitle();
            mDialog.setView(View.GONE);
            mDialog.setRedoListener(clickListener);
            mDialog.setVideoListener(clickListener);
            mDialog.setSelectPicListener(clickListener);
            mDialog.setPickVideoListener(clickListener);
            mDialog.setPickAudioListener(clickListener);
        }

        mDialog.setVideoView((type & 4) == 4 ? VISIBLE : GONE);
        mDialog.setTakePhoto((type & 2) == 2 ? VISIBLE : GONE);
        mDialog.setPickPhoto((type & 1) == 1 ? VISIBLE : GONE);
        mDialog.setPickVideo((type & 8) == 8 ? VISIBLE : GONE);
        mDialog.setPickAudio((type & 16) == 16 ? VISIBLE : GONE);
        mDialog.show();
    }

    //开始拍照
    private void useCommonCamera(boolean isNewOne, boolean saveResourceToLibrary) {
        if (getContextActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, CommonTakePhotoActivity.class);
        String timeWaterType = needWaterMark && takePhotoWaterType != 2 ? "time_water" : "no_water";
        String waterType = isNeedLogoWaterPic ? "logo_water" : timeWaterType;
        intent.putExtra("waterType", TextUtils.isEmpty(waterMsg) ? waterType : "diy_water");
        intent.putExtra("waterMsg", waterMsg);
        RxActivityResult.on(getContextActivity()).startIntent(intent)
                .map(Result::data)
                .subscribe(intent1 -> {
                    Bundle bundle = intent1.getExtras();
                    String imgURL = bundle.getString("imgUrl");
                    if (!TextUtils.isEmpty(imgURL)) {
                        if (mIsNeedOcrRecog) {
                            new ImageQualityRecognition().doImageToBufferRecognition(getContextActivity(), imgURL, (isQualified, value) -> {
                                if (isQualified) {
                                    if (takePhotoWaterType == 2) {
                                        uploadWaterType2Imgs(isNewOne, saveResourceToLibrary, imgURL);
                                    } else {
                                        uploadImgs(imgURL, isNewOne, saveResourceToLibrary);
                                    }
                                } else {
                                    useCommonCamera(isNewOne, saveResourceToLibrary);
                                }
                            });
                        } else {
                            if (takePhotoWaterType == 2) {
                                uploadWaterType2Imgs(isNewOne, saveResourceToLibrary, imgURL);
                            } else {
                                uploadImgs(imgURL, isNewOne, saveResourceToLibrary);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    private void doPickerImage(int num) {
        if (num == 1) {
            if (mPhotoUtil != null) {
                mPhotoUtil.setEditType(1);
                mPhotoUtil.setNeedWaterTime(needWaterMark);
                mPhotoUtil.setWaterMsg(waterMsg);
                mPhotoUtil.setNeedLogoWaterPic(isNeedLogoWaterPic);
                mPhotoUtil.pickPhoto();
            }
        } else {
            if (getContextActivity() != null) {
                PickerImageUtil mPickerImageUtil = new PickerImageUtil(getContextActivity());
                mPickerImageUtil.setPicImageNum(num);
                mPickerImageUtil.openImagePicker();
            }
        }
    }

    public void onVideoPermissionAllowed() {
        if (mPhotoUtil == null) {
            return;
        }
        if (getContextActivity() == null) {
            return;
        }
        VideoRecordActivity.goVideoRecorder(getContextActivity(), 9001,
                new VideoConfigV2.Builder()
                        .setRecordMaxTime(mMaxSec)
                        .setBitRate(1024 * 1024)
                        .setFrameRate(15)
                        .setNeedCompress(true)
                        .setSaveOriginalResource(mPhotoUtil.getSaveResourceToLibrary())
                        .build());
    }


    private void doTakePhoto(boolean isNewOne, boolean isNotNeedCrop) {
        useCommonCamera(isNewOne, isNotNeedCrop);
    }

    private void uploadWaterType2Imgs(final boolean isNewOne, final boolean isNotNeedCrop, final String cropFileName) {
        LocationModel.getOneShotClient(context, new LocationModel.LocationFinishListener() {
            @Override
            public void onLocationOK(String city, String locationProvince, String district, String latitude, String longitude) {
                String distance = "--";
                try {
                    double temp = LocationModel.linearDistance(Double.parseDouble(mBusinessWebService.getShopObtainLatitude()), Double.parseDouble(mBusinessWebService.getShopObtainLongitude()),
                            Double.parseDouble(latitude), Double.parseDouble(longitude));
                    int intDistance = (int) temp;
                    distance = intDistance + "";
                } catch (Exception e) {
                } catch (Throwable e) {
                    LogUtil.e(e.toString());
                }
                uploadWaterType2ImgsReal(isNewOne, isNotNeedCrop, cropFileName, LocationModel.AddStr, distance);

            }

            @Override
            public void onLocationError() {
                uploadWaterType2ImgsReal(isNewOne, isNotNeedCrop, cropFileName, "定位失败", "--");
            }
        }).getLocation();
    }

    //合成门店水印图片，可在线程池中执行
    private void uploadWaterType2ImgsReal(final boolean isNewOne, final boolean isNotNeedCrop, final String cropFileName, final String storeAddress, final String distance) {
        if (mBusinessWebService != null) {
            if (PreferenceUtil.getBoolean(context, "openThreadServiceWaterType", true)) {
                ThreadPoolManager.getInstance().execute(() -> {
                    View view = PhotoUtil.createWaterView((Activity) context, mBusinessWebService.getShopAddress(), mBusinessWebService.getShopName(), storeAddress, distance);
                    String fileName = PhotoUtil.composeBitmap((Activity) context, view, cropFileName);
                    runOnMainThread(() -> uploadImgs(fileName, isNewOne, isNotNeedCrop));
                });
            } else {
                View view = PhotoUtil.createWaterView((Activity) context, mBusinessWebService.getShopAddress(), mBusinessWebService.getShopName(), storeAddress, distance);
                String fileName = PhotoUtil.composeBitmap((Activity) context, view, cropFileName);
                uploadImgs(fileName, isNewOne, isNotNeedCrop);
            }
        }
    }

    /***
     * 定位结果回调给H5
     *
     */
    public void startLocation() {
        LocationModel.getOneShotClient(context, new LocationModel.LocationFinishListener() {
            @Override
            public void onLocationOK(String city, String locationProvince, String district, String lat, String lng) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("latitude", lat);
                jsonObject.put("longitude", lng);
                jsonObject.put("locationProvince", locationProvince);
                jsonObject.put("city", city);
                jsonObject.put("district", district);
                jsonObject.put("address", LocationModel.AddStr);
                jsonObject.put("describe", LocationModel.DESCRIBE);
                defaultCallBackJson(mFunction, true, "", jsonObject);
            }

            @Override
            public void onLocationError() {
                LogUtil.i("定位失败");
                defaultCallBackJson(mFunction, false, "定位失败", new com.alibaba.fastjson.JSONObject());
            }
        }).getLocation();
    }


    public void uploadImgs(String localUrl, final boolean isNewOne, final boolean isNotNeedCrop) {
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>((Activity) context),
                    "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        TuHuUpload.startNotRefreshToken(localUrl, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long max) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) (current);
                imgProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                imgProgressHandler.sendEmptyMessage(3);
                String uuid = uploadResultResponse.getUrl();
                if (!TextUtils.isEmpty(uuid) && mCallBackFunction != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("url", uuid);
                    jsonObject.put("host", uploadResultResponse.getDefaultHost());
                    jsonObject.put("path", uploadResultResponse.getPath());
                    jsonObject.put("fileType", "jpg");
                    jsonObject.put("sourceType", sourceType);
                    if (isNewOne) {
                        defaultCallBackJson(mCallBackFunction, true, "", jsonObject);
                    } else {
                        mCallBackFunction.onCallBack(jsonObject.toJSONString());
                    }
                }
            }

            @Override
            public void failed(String msg) {
                if (isNewOne) {
                    defaultCallBackJson(mCallBackFunction, false, "上传失败", new com.alibaba.fastjson.JSONObject());
                }
                imgProgressHandler.sendEmptyMessage(2);
                if (getContextActivity() != null) {
                    showToast(msg);
                }
            }
        }, UploadConfig.Type.IMG, isNotNeedCrop);
    }

    public void uploadVINImgs(CallBackFunction callBackFunction, String vinCode, String localUrl, boolean isNotNeedCrop) {
        boolean isFileExists = FileUtils.isFileExistByPath(localUrl);
        if (!isFileExists) {
            defaultCallBackJson(callBackFunction, false, "上传失败", new com.alibaba.fastjson.JSONObject());
        } else {
            if (imgProgressHandler == null) {
                imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>((Activity) context), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
            }
            TuHuUpload.startNotRefreshToken(localUrl, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void Progress(long current, long max) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = (int) (current);
                    imgProgressHandler.sendMessage(message);
                }

                @Override
                public void success(UploadResultResponse uploadResultResponse) {
                    imgProgressHandler.sendEmptyMessage(3);
                    String uuid = uploadResultResponse.getUrl();
                    if (!TextUtils.isEmpty(uuid) && mCallBackFunction != null) {
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("imageUrl", uuid);
                        jsonObject.put("vinCode", vinCode);
                        jsonObject.put("host", uploadResultResponse.getDefaultHost());
                        jsonObject.put("path", uploadResultResponse.getPath());
                        jsonObject.put("fileType", "jpg");
                        jsonObject.put("sourceType", sourceType);
                        defaultCallBackJson(callBackFunction, true, "", jsonObject);
                    }
                }

                @Override
                public void failed(String msg) {
                    defaultCallBackJson(callBackFunction, false, "上传失败", new com.alibaba.fastjson.JSONObject());
                    imgProgressHandler.sendEmptyMessage(2);
                    if (getContextActivity() != null) {
                        showToast(msg);
                    }
                }
            }, UploadConfig.Type.IMG);
        }
    }


    @Override
    public void onMediaData(String data, CallBackFunction function) {
        mCallBackFunction = function;
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("params");
            initMedia(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewPicture(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int index = jsonObject.optInt("index");
            List<String> imgs = JSON.parseArray(jsonObject.optString("imgs"), String.class);
            if (context instanceof Activity) {
                Intent intent = new Intent(context, OnlineCheckAbnormalPicPreviewActivity.class);
                intent.putStringArrayListExtra("picList", (ArrayList<String>) imgs);
                intent.putExtra("checkItemName", checkItemName);
                intent.putExtra("isReadOnly", true);
                intent.putExtra("baseUrl", "");
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetAppVersion(String data, CallBackFunction function) {
        function.onCallBack(LanHuGlobal.H5_VERSION);
    }

    @Override
    public void onGetShopId(String data, CallBackFunction function) {
        String shopId = mBusinessWebService != null ? mBusinessWebService.getShopId() : "";
        function.onCallBack(shopId);
    }

    @Override
    public void onNewPage(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("params");
            String url = jsonObject.optString("url");
            boolean needBar = !jsonObject.has("needBar") || jsonObject.optBoolean("needBar");
            String title = jsonObject.has("title") ? jsonObject.optString("title") : "";
            H5Config config = new H5Config();
            config.setNeedBar(needBar);
            config.setReleaseUrl(url);
            config.setWorkUrl(url);
            config.setUtUrl(url);
            config.setTitle(title);
            RouterHelper.goActivityByRouterWithH5Config((Activity) context, Uri.parse("/h5/commonOrigin"), config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGetBurialPointInfo(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(getInfo());
        }
    }

    private String getInfo() {
        if (deviceId == null) {
            deviceId = LanHuGlobal.deviceId;
        }
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("city", LocationModel.AddStr);
        if (mBusinessWebService != null) {
            jsonObject.put("techId", mBusinessWebService.getTechId());
            jsonObject.put("userName", mBusinessWebService.getUserName());
            jsonObject.put("shopId", mBusinessWebService.getShopId());
            jsonObject.put("shopName", mBusinessWebService.getShopName());
            jsonObject.put("channel", "A" + (mBusinessWebService.isEmployeeLogin() ? mBusinessWebService.getCurrentOperator() : "") + "-" + LanHuGlobal.appversion);
            jsonObject.put("shopType", "" + mBusinessWebService.getShopTypeValue());
        }
        if (BusinessWebInit.isZhuQueYUN()) {
            jsonObject.put("channel", BusinessWebInit.mParams.getChannel());
        }
        jsonObject.put("device_id", deviceId);
        jsonObject.put("modelName", LanHuGlobal.mobiletype);
        jsonObject.put("sysVersion", LanHuGlobal.sdkversion);
        jsonObject.put("app_version", LanHuGlobal.APP_VERSION_NAME_WITHOUT_SUFFIX);
        jsonObject.put("network", NetworkUtil.getNetInfo(context));
        jsonObject.put("launchAllTime", System.currentTimeMillis() - LanHuGlobal.TimeForRun);
        jsonObject.put("batteryLevel", DeviceUtils.getBatteryLevel(context) + "%");
        jsonObject.put("umengChannel", LanHuGlobal.APP_CHANNEL_NAME);
        jsonObject.put("apiVersion", LanHuGlobal.API_VERSION + "");
        jsonObject.put("newperformanceShop", LanHuGlobal.isOpenMyPerformance);
        LogUtil.e("getInfo返回H5数据" + jsonObject.toJSONString());
        return jsonObject.toJSONString();
    }

    @Override
    public void onGoNative(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("params");
            String open_url = null;
            try {
                open_url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(open_url)) {
                    if (open_url.startsWith("http://") || open_url.startsWith("https://")) {
                        String process = AppUtils.getProcessName(context);
                        if ("com.zhuque.standard:web".equals(process) || "cn.tuhu.merchant:web".equals(process)) {
                            Log.i("WebView", "open alone webview");
                            openAloneH5Activity(open_url);
                        } else {
                            openH5Activity(open_url);
                        }
                    } else {
                        RouterHelper.goActivityByRouter(open_url);
                    }
                }
                if (jsonObject.optBoolean("closePage")) {
                    ((Activity) context).finish();
                    CustomUtils.finishTransparent((Activity) context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
    }

    /**
     * 独立进程webview
     */
    public void openAloneH5Activity(String cmpUrl) {
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(cmpUrl);
        h5Config.setUtUrl(cmpUrl);
        h5Config.setWorkUrl(cmpUrl);
        RouterHelper.goActivityByRouterWithH5Config((Activity) context, Uri.parse("/commone/aloneh5"), h5Config);
    }

    /*
     *  从默认index开始查看图片
     *  数据结构请参照 {@link ViewPicCommonModel}
     */
    @Override
    public void onViewPics(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject paramsObject = jsonObject.optJSONObject("params");
            final List<ViewPicCommonModel> picCount = JSON.parseArray(paramsObject.optString("pics"), ViewPicCommonModel.class);
            int index = paramsObject.optInt("defaultIndex");
            final Intent intent = new Intent(context, PreviewPicActivity.class);
            intent.putExtra("defaultIndex", index);
            intent.putExtra("pics", (ArrayList<ViewPicCommonModel>) picCount);
            context.startActivity(intent);
            CustomUtils.openTransparent((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onGetTechnicianInfo(String data, CallBackFunction function) {
        function.onCallBack(getTechInfo());
    }

    @Override
    public void onGetTechnicianInfoInPhoto(String data, CallBackFunction function) {
        function.onCallBack(getTechInfo());
    }

    private String getTechInfo() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (mBusinessWebService != null) {
            jsonObject.put("techId", mBusinessWebService.getTechId());
            jsonObject.put("employeeId", mBusinessWebService.getEmployeeId());
            jsonObject.put("techName", mBusinessWebService.getUserName());
            jsonObject.put("shopId", mBusinessWebService.getShopId());
            jsonObject.put("shopName", mBusinessWebService.getShopName());
            jsonObject.put("phoneNo", mBusinessWebService.getMobile());
            jsonObject.put("accountId", mBusinessWebService.getAccountId() + "");
        }
        LogUtil.e("返回H5数据" + jsonObject.toJSONString());
        return jsonObject.toJSONString();
    }


    @Override
    public void onGetDeviceInfo(String data, CallBackFunction function) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("statusBarHeight", ScreenUtils.getStatusHeight(context));
        jsonObject.put("screenHeight", ScreenUtils.getScreenHeight(context));
        jsonObject.put("screenWidth", ScreenUtils.getScreenWidth(context));
        jsonObject.put("connectType", NetworkUtil.getNetInfo(context));
        jsonObject.put("isWifi", NetworkUtil.isOpenWifi(context));
        jsonObject.put("appVersion", LanHuGlobal.APP_VERSION_NAME_WITHOUT_SUFFIX);
        defaultCallBackJson(function, true, "", jsonObject);
    }


    //轮胎拍照 仅在轮胎拍照 使用
    @Override
    public void onTakeFlawPhoto(String data, CallBackFunction function) {
        mCallBackFunction = function;
        try {
            TakeCaptureActivityV2.startActivityForResult(((Activity) context), "轮胎拍照",
                    TireStorageMarkUtil.getMarkList(), false, false, true, true, BaseH5Constants.TAKE_PHOTO, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetAvatar(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.getJSONObject("params");
            String techId = jsonObject.optString("techId");
            Bundle bundle = new Bundle();
            bundle.putString("techId", techId);
            bundle.putInt("dispatchType", 1);
            functionUpLoadAvatar = function;
            RouterHelper.goActivityByRouterWithBundle("/employee/headerSetting", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideGlobalWatermark(String data, CallBackFunction function) {
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        View view = decorView.findViewWithTag("waterMarks_tag");
        if (view != null) {
            decorView.removeView(view);
        }
    }

    @Override
    public void preventDefaultBack(String data, CallBackFunction function) {
        LanHuGlobal.isDefaultBackDisabled = true;
    }

    @Override
    public void resumeDefaultBack(String data, CallBackFunction function) {
        LanHuGlobal.isDefaultBackDisabled = false;
    }


    //外采下单 搜索添加商品
    @Override
    public void factoryOrderSearchProduct(String data, CallBackFunction function) {
        mCallBackFunction = function;
        String tid = "", userId = data, url;
        try {
            if (!TextUtils.isEmpty(data)) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                tid = jsonObject.getString("tid");
                userId = jsonObject.getString("userId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = "/th_flutter_router/businessQuotation/addProductBySearchV2";
        String separator = "?";
        if (!TextUtils.isEmpty(tid)) {
            url = url + separator + "tid=" + tid;
            separator = "&";
        }
        if (!TextUtils.isEmpty(userId)) {
            url = url + separator + "userId=" + userId;
            separator = "&";
        }
        if (!TextUtils.isEmpty(userId)) {
            url = url + separator + "thRequestCodeForFlutter=" + BaseH5Constants.ADD_FACTORY_ORDER_SEARCH_PRODUCT;
        }
        goFlutterPage(url);
    }

    @Override
    public void factoryOrderImportFromOrder(String data, CallBackFunction function) {
        try {
            mCallBackFunction = function;
            Bundle bundle = new Bundle();
            if (data != null) bundle.putString("carBrandModels", data);
            CarBrandModelH5 carBrandModel = JSON.parseObject(data, CarBrandModelH5.class);
            bundle.putBoolean("isFactoryOrder", true);
            if (carBrandModel != null && carBrandModel.carBrandModels != null) {
                bundle.putString("vinCode", carBrandModel.carBrandModels.vinCode);
            }
            if (mBusinessWebService != null) {
                mBusinessWebService.goQuotationPurchaseListActivity((Activity) context, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("factoryOrderImportFromOrder data: " + data);
        }
    }

    @Override
    public void mapNavigation(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            MapNavigationUtil.startNavigation(context, JSON.toJSONString(jsonObject.optJSONObject("params")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultCallBackJson(function, true, "", new com.alibaba.fastjson.JSONObject());
    }

    //视频横屏播放
    @Override
    public void landscapeVideo(String data, CallBackFunction function) {
        if (context instanceof BaseH5Activity) {
            ((BaseH5Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((BaseH5Activity) context).mTitleBarViewController.status_bar.setVisibility(GONE);
            ((BaseH5Activity) context).getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((BaseH5Activity) context).getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            defaultCallBackJson(function, true, "视频横屏播放", new com.alibaba.fastjson.JSONObject());
        } else {
            LogUtil.e("exitLandscape context 不是BaseH5Activity的实例");
            defaultCallBackJson(function, false, "不支持视频横屏播放", new com.alibaba.fastjson.JSONObject());
        }
    }

    //退出视频横屏播放
    @Override
    public void exitLandscape(String data, CallBackFunction function) {
        if (context instanceof BaseH5Activity) {
            ((BaseH5Activity) context).mTitleBarViewController.status_bar.setVisibility(VISIBLE);
            ((BaseH5Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((BaseH5Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((BaseH5Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            defaultCallBackJson(function, true, "视频退出横屏播放", new com.alibaba.fastjson.JSONObject());
        } else {
            LogUtil.e("exitLandscape context 不是BaseH5Activity的实例");
            defaultCallBackJson(function, false, "不支持视频退出横屏播放", new com.alibaba.fastjson.JSONObject());
        }
    }

    //拍摄店面设备图片
    @Override
    public void shopDeviceShot(String data, CallBackFunction function) {
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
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
        Permission.init((FragmentActivity) context)
                .permissions(permissionList).request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                Intent intent = new Intent(context, TakePhotoToolActivity.class);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean isNeedWater = jsonObject.optBoolean("watermark",true);
                    boolean isCompressPhoto = jsonObject.optBoolean("compression",true);
                    intent.putExtra("mNeedWaterMark", isNeedWater);
                    intent.putExtra("isCompressPhoto", isCompressPhoto);
                    if (mBusinessWebService != null) {
                        intent.putExtra("shopAddress", mBusinessWebService.getShopAddress());
                        intent.putExtra("shopName", mBusinessWebService.getShopName());
                        intent.putExtra("shopObtainLatitude", mBusinessWebService.getShopObtainLatitude());
                        intent.putExtra("shopObtainLongitude", mBusinessWebService.getShopObtainLongitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getContextActivity().startActivityForResult(intent, 8008);
                takeDevicePhotoCallBackFunction = function;
            } else {
                defaultCallBackJson(function, false, "申请存储、相机、定位权限失败",null);
            }
        });
    }

    private Activity getContextActivity() {
        if (context instanceof TuhuShopBaseActivity) {
            return (TuhuShopBaseActivity) context;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else {
            LogUtil.e("context 不是 TuhuShopBaseActivity的实例");
            return null;
        }
    }

    private boolean checkDialogCanDismiss(Dialog dialog) {
        return context instanceof Activity && dialog != null && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed() && dialog.isShowing();
    }
}
