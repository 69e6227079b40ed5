/*
 * Base activity for data-binding and view-model screens that adds shared behavior on top of
 * BaseMvvmActivity. It saves a few LanHuGlobal flags and restores them when the activity is
 * recreated, and it times the span from create to start. It asks the gateway whether the page has
 * feedback features or a guide, then shows the matching float view or guide. It offers a
 * screenshot float that uploads the image and opens the suggestion screen, plus common helpers for
 * toasts, dialogs, loading, paging, list setup and H5 hosts. The lifecycle methods tie this
 * together: onCreate starts the feedback and guide requests, onResume registers for screenshots
 * and shows float views, onPause undoes that, and onDestroy removes this activity's queued
 * callbacks, destroys the float views and clears HTTP callbacks keyed by its hash code.
 */
package com.dortemex.android.business.base.view.activity.mvvm;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.inter.ILoadingCallback;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.RouteJumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackUtil;
import com.dortemex.android.business.base.toolkit.feedview.HomeFeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.model.FeedBackFeatureModel;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.lib.monitor.screenshot.ScreenshotManager;
import com.dortemex.android.lib.monitor.screenshot.inter.IManagerListenerCallback;
import com.dortemex.android.lib.mvvm.BaseMvvmActivity;
import com.dortemex.android.lib.mvvm.BaseViewModel;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.checkupdate.APPCheckUpdateUtil;
import com.dortemex.android.platform.tool.guidekit.GuideUtil;
import com.dortemex.android.platform.tool.inter.IScreenShotListener;
import com.dortemex.android.platform.tool.listener.IGuideFinishListener;
import com.dortemex.android.platform.tool.listener.NoDoubleClickListener;
import com.dortemex.android.platform.tool.model.GuideInfoListModel;
import com.dortemex.android.platform.tool.model.GuideModel;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.widget.floatview.ScreenshotFloatView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DB is the data binding and VM the view model handed to BaseMvvmActivity; the three interfaces
 * let ScreenshotManager, loading callers and GuideUtil call back into this activity.
 */
@SuppressWarnings("ALL")
public abstract class BaseMVVMActivity<DB extends ViewDataBinding, VM extends BaseViewModel> extends BaseMvvmActivity<DB, VM> implements IManagerListenerCallback,ILoadingCallback,IGuideFinishListener {

    /**
     * Set only through setScreenShotListener, which casts an activity, so that call throws
     * ClassCastException unless the activity also implements IScreenShotListener; while null, no
     * show or hide notices are sent for the screenshot float.
     */
    private IScreenShotListener screenShotListener;
    //指引页面编码
    public String pageCode;
    /**
     * Holds the wall-clock time from onCreate until the first onStart, then briefly the elapsed
     * milliseconds, then 0 so later onStart calls skip the measurement.
     */
    public long createTime;
    /**
     * Captured from getBaseContext in onCreate, so it is null before that.
     */
    protected Context context;
    /**
     * Filled in onCreate from LanHuGlobal.userAgent, or from a built fallback when that is null.
     */
    public String userAgent;
    /**
     * Supplied by a subclass; only the page named ShopHomePage receives feedback data into it.
     */
    protected HomeFeedBackFloatView homeFeedBackFloatView;
    /**
     * Created lazily by the feedback response for every page other than ShopHomePage.
     */
    protected FeedBackFloatView feedBackFloatView;
    //是否需要展示反馈气泡
    public boolean needFeedFloat = true;
    //反馈，未读建议消息使用 到货id
    public String arrivalRecordId;
    /**
     * Created on the first postDelayed and reused after that, because onDestroy removes queued
     * messages by this same object and the handler matches by object identity.
     */
    public Object mHandlerToken;
    /**
     * Class-loader class name that marks plugin mode; the transparent open and close helpers skip
     * their CustomUtils call when the activity was loaded by it.
     */
    private static final String PLUGIN_DEX_CLASSLOADER_NAME = "com.qihoo360.replugin.PluginDexClassLoader";
    /**
     * Becomes true in finishLoadView, and nothing in this class sets it back to false, so later
     * failures show a toast instead of the empty view.
     */
    public boolean viewLoadFinished = false;
    /**
     * Assigned by subclasses; while it is null, showLoadingView, finishLoadView and the empty-view
     * branch of failedLoadView return without doing anything.
     */
    public QMUIEmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //hook 屏幕方向设置
        ActivityHookUtil.hookOrientation(this);
        // The orientation hook above runs before this call to super.onCreate.
        super.onCreate(savedInstanceState);
        // Start time for the create-to-start measurement that onStart logs.
        createTime = System.currentTimeMillis();
        // A non-null bundle means the activity is being recreated; static LanHuGlobal values start
        // over when the process is recreated, so the values written in onSaveInstanceState are
        // copied back here.
        if (savedInstanceState != null){
            try {
                LogUtil.e("BaseMVVMActivity","onCreate 恢复数据");
                if (savedInstanceState.containsKey("appChannel")){
                    // Each key is read only if present, since onSaveInstanceState writes them only
                    // while logged in.
                    LanHuGlobal.currentOperatorInfoWithVersion = savedInstanceState.getString("appChannel");
                }

                //移除保存的 Fragment 状态
                if(savedInstanceState.containsKey("android:support:fragments")){
                    savedInstanceState.remove("android:support:fragments");
                }

                if (savedInstanceState.containsKey("canDoReserveForB")){
                    LanHuGlobal.CanDoReserveForB = savedInstanceState.getBoolean("canDoReserveForB",false);
                }

                if (savedInstanceState.containsKey("isHidePhone")){
                    LanHuGlobal.isHidePhone = savedInstanceState.getBoolean("isHidePhone");
                }

                if (savedInstanceState.containsKey("debugType")){
                    LanHuGlobal.DebugType = savedInstanceState.getInt("debugType");
                }

                // The screen size statics start at 0 after a process restart, so they are read
                // again when either one is still 0.
                if (ScreenUtils.screenHeigh ==0 || ScreenUtils.screenWidth==0){
                    ScreenUtils.getScreenInfo(this);
                }
            }catch (Exception e){
                // Any failure while restoring is only printed, so creation goes on with whatever
                // values were restored.
                e.printStackTrace();
            }
        }
        try {
            //存储当前页面
            PreferenceUtil.setString(this, "currentPage",this.getClass().getSimpleName());
        }catch (Exception e){
            e.printStackTrace();
        }
        context = getBaseContext();
        // Fallback example: with appversion 5.0 and model X1 the value becomes
        // Example_Shop_Android_5.0_X1.
        userAgent = LanHuGlobal.userAgent == null ? "Example_Shop_Android_" + LanHuGlobal.appversion + "_" + Build.MODEL : LanHuGlobal.userAgent;
        // isUseNewGuide returns false by default, which selects the H5 guide page path.
        setUseNewGuide(isUseNewGuide());
        // The feature check runs on every onCreate, so a recreated activity asks again.
        checkHasFeedBack();
        fitNavigationBarColor();
    }

    /**
     * false opens the guide as an H5 page through judgeHasIntro; true fetches a guide list and
     * runs it natively through judgeIntro and getGuideList.
     */
    private void setUseNewGuide(boolean useNewGuide) {
        if (!useNewGuide) {
            this.judgeHasIntro();
        } else {
            this.judgeIntro();
        }
    }


    //适配导航栏颜色
    public void fitNavigationBarColor() {
        // Only Lollipop and later have a navigation bar color API; any exception is printed and
        // ignored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.th_color_white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPageName() {
        // Used as pageCode for the feedback request and as the page name for tracking; the exact
        // value ShopHomePage selects the home float view.
        return this.getClass().getSimpleName();
    }

    private void setScreenShotListener(BaseMVVMActivity mScreenShotListener) {
        // The argument is cast, so it must implement IScreenShotListener.
        this.screenShotListener = (IScreenShotListener) mScreenShotListener;
    }

    public Object getHandlerToken() {
        // Builds a string from "GH" and this activity's toString; postDelayed stores it once in
        // mHandlerToken.
        return "GH" + this;
    }

    public void postDelayed(Runnable action, long delayMillis) {
        // The token is cached so that every posted message carries the same instance that
        // onDestroy later passes to removeCallbacksAndMessages.
        if (mHandlerToken == null) {
            mHandlerToken = getHandlerToken();
        }
        LogUtil.i("mHandlerToken = "+ mHandlerToken);


        // From Android P, Handler.postDelayed accepts a token directly; older builds build the
        // same message by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GlobalHandler.getHandler().postDelayed(action, mHandlerToken, delayMillis);
        } else {
            // Message.obtain with a Runnable sets it as the callback, so the handler runs the
            // action itself when the message comes due.
            Message msg = Message.obtain(GlobalHandler.getHandler(), action);
            // The token is put in obj only if obj is still empty, which is how the message is
            // tagged for removal.
            if (msg != null && msg.obj == null) {
                msg.obj = mHandlerToken;
            }
            // The delay is measured against uptimeMillis, the clock that sendMessageAtTime uses.
            GlobalHandler.getHandler().sendMessageAtTime(msg, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public void post(Runnable action) {
        // A delay of 0 still goes through the token path, so the action is dropped if the activity
        // is destroyed before it runs.
        postDelayed(action, 0);

    }

    public HashMap<String, String> getFeedBackParams() {
        // Hook for subclasses; its entries are added after pageCode and channelApp, so a key with
        // the same name replaces those defaults.
        return new HashMap<>();
    }

    public void checkHasFeedBack() {
        // The query always carries pageCode, the simple class name, and channelApp LANHU.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pageCode", getPageName());
        hashMap.put("channelApp", "LANHU");
        // An exception from the subclass hook is printed and reported to usability tracking if
        // that service is registered, and the request is still sent with the defaults.
        try {
            HashMap<String, String> params = getFeedBackParams();
            if (CheckNull.checkNotNull(params)) {
                for (String key : params.keySet()) {
                    hashMap.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }

        // GET to the shop gateway host plus the check_page_feature path; the response holds the
        // activity only weakly.
        THHttpPlatFormRequest.builder(null, getApi(LanHuGlobal.getShopGateWayHost(), R.string.check_page_feature))
                .params(hashMap)
                .response(new FeedBackResponseList(this))
                .build().get();
    }


    /**
     * Response for the feature check; the weak reference keeps a late reply from holding on to a
     * destroyed activity and makes it do nothing once the activity is collected.
     */
    static class FeedBackResponseList extends THHttpPlatFormResponse<List<FeedBackFeatureModel>> {
        private WeakReference<BaseMVVMActivity> mWeakReference;

        public FeedBackResponseList(BaseMVVMActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success(List<FeedBackFeatureModel> data) {
            if (mWeakReference != null) {
                BaseMVVMActivity activity = mWeakReference.get();
                // Nothing is shown unless the activity is still reachable and checkNotNull accepts
                // the data.
                if (activity != null && CheckNull.checkNotNull(data)) {
                    List<OperationModel> models = FeedBackUtil.changeList(data);
                    // An exposure event is sent each time feature data arrives, before the page
                    // branch below.
                    SensorBuryData.trackShowElement("show_tools_pop", "/app/toolsPop", activity.getPageName(), "");
                    // The home page reuses the subclass's homeFeedBackFloatView and pushes the new
                    // models into it; any other page gets its own FeedBackFloatView.
                    if (TextUtils.equals(activity.getPageName(), "ShopHomePage")) {
                        if (activity.homeFeedBackFloatView != null) {
                            activity.homeFeedBackFloatView.setVisibility(View.VISIBLE);
                            activity.homeFeedBackFloatView.setData(models);
                        }
                    } else {
                        // Built only once, so a later response keeps the models from the first
                        // one, and the unread check still runs each time.
                        if (activity.feedBackFloatView == null) {
                            activity.feedBackFloatView = new FeedBackFloatView(activity, models,activity.getPageName());
                        }
                        activity.checkHasUnReadSupport();
                    }
                }
            }
        }

        /**
         * A failed feature check shows no float view.
         */
        @Override
        public void failed(int code, String errorMessage, String failedInfo) {

        }
    }


    public void checkHasUnReadSupport() {
        // Needs a float view that asks for support and a non-empty arrivalRecordId; this runs
        // after each feature response and on each onResume.
        if (feedBackFloatView == null || !feedBackFloatView.needSupport()) {
            return;
        }
        if (TextUtils.isEmpty(arrivalRecordId)) {
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("arrivalRecordId", arrivalRecordId);

        // GET to the college gateway with arrivalRecordId as the only parameter.
        THHttpPlatFormRequest.builder(this, getApi(LanHuGlobal.getCollegeGateWay(), R.string.is_connect_problem))
                .params(hashMap)
                .response(new UnReadSupportResponseList(this))
                .build().get();
    }

    /**
     * Response for the unread support check; it holds the activity weakly for the same reason as
     * the feature response.
     */
    static class UnReadSupportResponseList extends THHttpPlatFormResponse<JSONObject> {
        private WeakReference<BaseMVVMActivity> mWeakReference;

        public UnReadSupportResponseList(BaseMVVMActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success(JSONObject data) {
            if (mWeakReference != null) {
                BaseMVVMActivity activity = mWeakReference.get();
                if (activity != null) {
                    // Reads problemId, chatRoomId (passed on as the ticket id) and isRed from the
                    // returned object.
                    String problemId = data.getString("problemId");
                    String ticketId = data.getString("chatRoomId");
                    boolean isRed = data.getBoolean("isRed");
                    if (activity.feedBackFloatView != null) {
                        // arrivalRecordId is read when the reply arrives, so a change made after
                        // the request is what gets sent to the view.
                        activity.feedBackFloatView.updateSupportView(activity.arrivalRecordId, problemId, ticketId, isRed);
                    }
                }
            }
        }

        @Override
        public void failed(int code, String errorMessage, String failedInfo) {
        }
    }

    private void judgeHasIntro() {
        // Without a pageCode there is nothing to ask about, so no request is sent.
        if (!TextUtils.isEmpty(pageCode)){
            getGuideInfo();
        }
    }

    /**
     * 判断有无指引，有则打开指引页面
     */
    private void getGuideInfo() {
        // Example body for pageCode X: {"channel":"2","guideCodeList":["X"]}; channel is a string
        // here but the number 2 in readGuide and getGuideList.
        JSONObject postJson = new JSONObject();
        postJson.put("channel", "2");
        List<String> guideCodeList = new ArrayList<>();
        guideCodeList.add(pageCode);
        postJson.put("guideCodeList", guideCodeList);
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.has_guide))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean b) {
                        // On true the guide page opens 300 ms later through postDelayed, so the
                        // open is tagged with the handler token and dropped if the activity is
                        // destroyed first.
                        if (b) {
                            postDelayed(() -> {
                                String pageUrl = getGuideH5Url() + "?guideCode=" + pageCode;
                                H5Config config = new H5Config();
                                config.setNeedBar(false);
                                config.setReleaseUrl(pageUrl);
                                config.setWorkUrl(pageUrl);
                                config.setUtUrl(pageUrl);
                                config.setTitle("新手指引");
                                RouterHelper.goActivityByRouterWithH5Config(BaseMVVMActivity.this, Uri.parse("/h5/commonOrigin"), config);
                            }, 300L);

                        }
                    }

                    @Override
                    public void failed(int code, String point, String errorMessage) {
                        // Shows the point message from the failure; showToast skips empty text.
                        showToast(point);
                    }
                }).build().postBody(postJson);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart after onCreate measures, since createTime is 0 afterwards.
        if (createTime != 0) {
            createTime = System.currentTimeMillis() - createTime;
            // Example: created at 1000 and started at 1700 gives 700 ms, which is above 500 and is
            // logged at error level; 400 ms would be logged at info.
            if (createTime > 500) {
                LogUtil.e("createTime", this.getClass().getName() + " ================ 创建时间 = " + createTime + "ms");
            } else {
                LogUtil.i("createTime", this.getClass().getName() + "================ 创建时间 = " + createTime + "ms");
            }
            createTime = 0L;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存数据
        LogUtil.e(this.getClass().getSimpleName()+"  onSaveInstanceState 保存数据");
        // The global flags are saved only while logged in, and the keys match the ones onCreate
        // reads back.
        IBusinessBaseService businessBaseService = THServiceManager.get(IBusinessBaseService.class);
        if (businessBaseService.getIsLogin()) {
            outState.putString("appChannel", LanHuGlobal.currentOperatorInfoWithVersion);
            outState.putBoolean("canDoReserveForB",LanHuGlobal.CanDoReserveForB);
            outState.putBoolean("isHidePhone",LanHuGlobal.isHidePhone);
            outState.putInt("debugType",LanHuGlobal.DebugType);
        }
        // super runs after the keys are added, so they are part of the saved state.
        super.onSaveInstanceState(outState);
    }


    public void showToast(String msg) {
        // LENGTH_SHORT is passed as the duration to the private overload.
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void showToast(String msg, int duration) {
        // Empty text is dropped, and nothing is shown while the activity is finishing.
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            ToastUtil.getInstance().showShort(this, msg, duration);
        }
    }

    public Dialog getLoadingDialog() {
        // Returns a new dialog on each call, separate from the one that loading and dismissLoading
        // manage.
        return new THBaseLoadingDialog(this);
    }

    public Dialog getLoadingDialog(String msg) {
        // Builds a loading-style tip dialog with the given text; the caller shows and dismisses
        // it.
        return new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
    }

    @Override
    protected void onResume() {
        // The whole resume, including super.onResume, sits inside the try, so any exception is
        // printed instead of thrown.
        try{
            super.onResume();
            // Registered on resume and cleared in onPause, so only the foreground activity
            // receives screenshot notices.
            ScreenshotManager.get(BaseApplication.getInstance()).setOnScreenshotListener(this);

            if (homeFeedBackFloatView != null) {
                homeFeedBackFloatView.showView();
            }
            if (feedBackFloatView != null) {
                // Unread support is checked again on each resume, so the badge can change after
                // the user comes back.
                checkHasUnReadSupport();
                feedBackFloatView.showView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void notifyScreenshot(final String path) {
        //暴露给具体的页面做其他处理
        receiveScreenShot(path);
        if(!needFeedFloat){
            return;
        }
        // Tapping the float uploads the screenshot and opens the suggestion screen with the image
        // URL; if the upload fails it opens with an empty URL.
        final ScreenshotFloatView screenshotFloatView = new ScreenshotFloatView(this);
        screenshotFloatView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (!TextUtils.isEmpty(path)) {
                    // The loading dialog stays up until the upload reports success or failure.
                    loading();
                    TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                        @Override
                        public void success(UploadResultResponse response) {
                            dismissLoading();
                            String url = response.getUrl();
                            RouteJumpHelper.jumpSuggestV2(BaseMVVMActivity.this, "", true, url);
                        }

                        @Override
                        public void failed(String msg) {
                            dismissLoading();
                            showToast(msg);
                            RouteJumpHelper.jumpSuggestV2(BaseMVVMActivity.this, "", true, "");
                        }

                        @Override
                        public void Progress(long progress, long total) {

                        }
                    }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporderback);
                }
                // The float is destroyed right after the tap, whether or not there is a path or
                // the upload has finished.
                screenshotFloatView.destroy();

            }
        });
        // The path is given to the float before it is created, and the screenshot listener is told
        // the float is showing.
        screenshotFloatView.applyData(path);
        screenshotFloatView.create();
        if (screenShotListener != null){
            screenShotListener.onShowScreenshotFloatView();
        }
        // CountDownUtil is created with 3000, and its listener removes the float and reports hide
        // unless the activity is already destroyed.
        CountDownUtil countDownUtil = new CountDownUtil(this, 3000);
        countDownUtil.addTimeListener(() -> {
            if (!isDestroyed()) {
                // Stops the countdown so the float is removed and hide is reported only once.
                countDownUtil.stopAll();
                screenshotFloatView.destroy();
                if (screenShotListener != null){
                    screenShotListener.onHideScreenshotFloatView();
                }
            }

        });

    }

    /**
     * 接收系统截图通知，如果要处理，需重写此方法，在调用super方法。
     */
    public void receiveScreenShot(String path) {

        // The default only logs; it runs before the needFeedFloat check, so overrides see every
        // screenshot.
        LogUtil.i("收到系统截图事件:" + path);
    }

    @Override
    protected void onPause() {
        // Clears the listener before super.onPause so screenshots taken while in the background
        // are not handled here.
        ScreenshotManager.get(this).setOnScreenshotListener(null);
        if (homeFeedBackFloatView != null) {
            homeFeedBackFloatView.hideView();
        }
        if (feedBackFloatView != null) {
            feedBackFloatView.hideView();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks this page as the last one stopped; onCreate writes currentPage the same way.
        PreferenceUtil.setString(this, "lastPage",this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        needFeedFloat = true;
        LogUtil.i(this.getClass().getSimpleName()+"销毁了");
        // Toasts are cleared so no toast from this activity outlives it.
        ToastUtil.getInstance().clearToast();
        // The token exists only if postDelayed or post was ever called; removing by it cancels
        // every pending action this activity queued on the shared handler.
        if (mHandlerToken != null) {
            GlobalHandler.getHandler().removeCallbacksAndMessages(mHandlerToken);
        }
        dismissLoading();
        if (homeFeedBackFloatView != null) {
            homeFeedBackFloatView.destroyFloatView();
        }
        if (feedBackFloatView != null) {
            feedBackFloatView.destroyFloatView();
        }
        // HTTP callbacks are keyed by the activity hash code as a string, so only this activity's
        // pending callbacks are cleared.
        ThHttpManager.getInstance().clearCallback(this.hashCode()+"");
        super.onDestroy();
    }

    /**
     * 设置状态栏颜色
     */
    public void setTitleBarColor(View titleBarView, int color) {
        // The last argument is true only when color is the resource id th_color_white, so callers
        // must pass a resource id for that case to match.
        TitleBarUtil.setTitleBarColor(this, titleBarView, color, (color == R.color.th_color_white ? true : false));
    }

    /**
     * 显示提示
     */
    public void showMsgDialog(String title, String msg) {
        // Uses the default button label 我知道了 with a listener that only closes and tracks.
        showMsgDialog(title, msg, "我知道了");
    }

    /**
     * 显示提示
     */
    public void showMsgDialog(String title, String msg, String buttonTips) {
        // The builder in mAlertDialog is shared by all showMsgDialog variants, and title is set
        // only when non-empty, so a title from an earlier call stays when a later one passes none.
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(buttonTips, (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                });

                // The negative button has an empty label, and its handler only closes and tracks
                // the dialog.
                mAlertDialog.setNegativeButton("", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                });

                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on first use and reused after that; each call overwrites message and buttons before
     * show.
     */
    private AlertDialog.Builder mAlertDialog;

    /**
     * 显示提示
     */
    protected void showMsgDialog(String title, String msg, DialogInterface.OnClickListener onClickListener) {
        // Same as the three-argument form, but the positive button runs the caller's listener
        // instead of a close-and-track handler.
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton("我知道了", onClickListener);

                mAlertDialog.setNegativeButton("", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                });

                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示提示
     */
    protected void showMsgDialog(String title, String msg, String positiveTitle, DialogInterface.OnClickListener onClickListener) {
        // Caller sets the positive label and action; the negative button reads 取消 and has no
        // listener.
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(positiveTitle, onClickListener);
                mAlertDialog.setNegativeButton("取消", null);
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示提示
     */
    public void showMsgDialog(String title, String msg, String positiveTitle, String negativeTitle, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Caller controls both labels and both listeners; a title is still set only when
        // non-empty.
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(positiveTitle, positiveListener);
                mAlertDialog.setNegativeButton(negativeTitle, negativeListener);
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finishWithAlphaTransparent() {
        // finish comes first; the transparent close is added only outside plugin mode.
        finish();
        if (getClass().getClassLoader() != null && (!TextUtils.equals(getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME))) {
            //如果不是插件模式，则关闭透明界面
            CustomUtils.alphaFinishTransparent(this);
        }
    }


    public void openTransparent() {
        // Skipped in plugin mode or when the class has no class loader.
        if (getClass().getClassLoader() != null && (!TextUtils.equals(getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME))) {
            //如果不是插件模式，则打开透明界面
            CustomUtils.openTransparent(this);
        }

    }

    public void alphaOpenTransparent() {
        // Same plugin-mode check, with the alpha variant of the open.
        if (getClass().getClassLoader() != null && (!TextUtils.equals(getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME))) {
            //如果不是插件模式，则打开透明界面
            CustomUtils.alphaOpenTransparent(this);
        }


    }

    public void finishTransparent() {
        // Plain transparent close after finish, again skipped in plugin mode.
        finish();
        if (getClass().getClassLoader() != null && (!TextUtils.equals(getClass().getClassLoader().getClass().getName(), PLUGIN_DEX_CLASSLOADER_NAME))) {
            //如果不是插件模式，则关闭透明界面
            CustomUtils.finishTransparent(this);
        }

    }


    public String getH5Host() {
        return LanHuGlobal.isDebug ? (LanHuGlobal.DebugType >= 50 ? "https://shop-ut.example" : LanHuGlobal.DebugType == 49 ? "https://shop-test.example" : "https://shop-work.example") : "https://shop.example";
    }

    public String getBanPenH5Url(int fromPage) {
        // Page 1 maps to WorkShopH5, page 2 to WorkShopPicture, and any other value returns null.
        switch (fromPage) {
            case 1:
                return getH5Host() + "/WorkShopH5/index.html";
            case 2:
                return getH5Host() + "/WorkShopPicture/#/";
            default:
                return null;
        }
    }

    public String getGuideH5Url() {
        // The guide page base URL; getGuideInfo appends guideCode to it.
        return getH5Host() + "/h5/lanhu/#/guide";
    }

    public String getDailyH5Url() {
        return getH5Host() + "/APP_H5_Statement/#/";
    }


    public String getShopAdvertiseUrl() {
        return getH5Host() + "/shopAdvertise";
    }

    /**
     * 设置state bar 透明
     */
    public void setToolBarTracslucent() {
        // Both flags apply only from KitKat on, letting content draw under the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }


    /**
     * 初始化SwipeRefreshLayout
     */
    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener onRefreshListener) {

        try {
            // Sets the white progress background, three spinner colors and the refresh listener;
            // any failure is printed.
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的初始化recycleView方法
     */
    public void initRecycleView(RecyclerView mRecyclerView, RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter, BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener) {
        try {
            // The adapter is bound after the layout manager is set, and load-more is disabled
            // while the first page does not fill the screen.
            mRecyclerView.setLayoutManager(layoutManager);
            adapter.bindToRecyclerView(mRecyclerView);
            adapter.disableLoadMoreIfNotFullPage();
            // Load-more is wired only when a listener is given.
            if (requestLoadMoreListener != null) {
                adapter.setOnLoadMoreListener(requestLoadMoreListener, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasNextPage(int pageNumber, int totalCount, int pageSize) {
        //不超过分页数个数，直接返回false
        if (totalCount <= pageSize) {
            return false;
        }
        //如果余数不为0，则总页数加一，否则直接除
        int totalPageCount = totalCount % pageSize != 0 ? totalCount / pageSize + 1 : totalCount / pageSize;
        if (pageNumber >= totalPageCount) {
            return false;
        }
        return true;
    }

    public void checkInstallPermissionV2() {
        // Before Android O no per-app install permission exists, so the update check runs
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                LogUtil.i("checkInstallPermission 已经同意权限");
                APPCheckUpdateUtil.getInstance().checkUpdate(this);
            } else {
                LogUtil.i("checkInstallPermission 去申请权限");
                // The dialog cannot be dismissed without its button; tapping it opens this app's
                // unknown-sources settings with request code 10027.
                THDialogHelper.showOneButtonDialog(this, "安装应用需要打开未知来源权限，请去设置中开启权限", "", "我知道了", false, dialog -> {
                    dialog.dismiss();
                    //注意这个是8.0新API
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, 10027);
                });

            }
        } else {
            APPCheckUpdateUtil.getInstance().checkUpdate(this);
        }
    }

    public void addOnClickListener(int id, View.OnClickListener onClickListener) {
        // findViewById returning null makes this throw, unlike the array form, which catches per
        // id.
        findViewById(id).setOnClickListener(onClickListener);
    }

    public void addOnClickListener(int[] ids, View.OnClickListener onClickListener) {
        // Each id is handled on its own, so one missing view does not stop the others.
        for (int i : ids) {
            try {
                findViewById(i).setOnClickListener(onClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 10027 runs the install check again.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //从未知来源安装权限设置页返回
                case 10027:
                    checkInstallPermissionV2();
                    break;
            }
        }
    }

    /**
     * 请求运行时权限回调结果
     *
     * @param requestCode  = 请求权限时，传入的值
     * @param permissions  已通过、被拒绝、需要提示用户的权限
     * @param grantResults 权限通过结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtil sorts the result and calls back with the allowed or the denied
        // permissions, which go to the two hooks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                permissionAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                permissionDenied(requestCode, permissions);
            }
        });
    }

    /**
     * 权限获取成功都会调用此方法，子类需要处理的话，可以去重写这方法
     */
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // Default hook only logs the permissions as JSON; subclasses override to act on the grant.
        LogUtil.i("permissionAllowed = " + JSONArray.toJSONString(permissions));
    }

    protected void permissionDenied(int requestCode, String[] permissions) {
        // Default hook only logs the denied permissions as JSON.
        LogUtil.e("permissionDenied = " + JSONArray.toJSONString(permissions));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        //字体缩放不是默认值时，通过 getResources 重置为默认配置
        if (newConfig.fontScale != 1) {//非默认值
            // The call is made for its side effect: getResources resets the font scale to default.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        // Checked on every call, so any change to the system font size is undone before resources
        // are returned.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config != null && config.fontScale != (float) 1) {
            Configuration newConfig = new Configuration();
            // setToDefaults resets every field of the new Configuration, not only fontScale, and
            // that whole configuration is then applied to the resources.
            newConfig.setToDefaults();//会让字体处于标准大小
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 点击埋点
     *
     * @param elementName 追加在页面前缀后的元素名
     */
    public final void onClickTrack(String elementContent,String elementName) {
        // Example: prefix shop_ and elementName btn are sent as element name shop_btn, together
        // with getTrackUrl; both defaults are empty strings.
        SensorBuryData.trackClickElement(elementContent, getTrackUrl(), getTrackPrefixName() + elementName, "clickElement");
    }

    public String getTrackPrefixName() {
        // Override to prefix tracked element names for this page.
        return "";
    }

    public String getTrackUrl() {
        // Override to give the page URL used in click and exposure events.
        return "";
    }


    /**
     * 用于页面曝光的元素
     *
     * @param elementName 追加在页面前缀后的元素名
     */
    public final void onShowTrack(String elementContent,String elementName) {
        // Same naming as onClickTrack, sent as an exposure event.
        SensorBuryData.trackShowElement(elementContent, getTrackUrl(), getTrackPrefixName() + elementName, "showElement");
    }

    public void showLoadingView() {
        if (mEmptyView == null) {
            return;
        }
        // Once loading has finished, the loading view is not shown again.
        if (!viewLoadFinished) {
            mEmptyView.setLoadingShowing(true);
            mEmptyView.show();
        }
    }

    public void finishLoadView() {
        if (mEmptyView == null) {
            return;
        }
        // Set before hiding, so failures after this point go to a toast.
        viewLoadFinished = true;
        mEmptyView.hide();
    }

    public void failedLoadView(String title, String detail, String button, View.OnClickListener onClickListener) {
        // After the first successful load only detail is shown, as a toast; before that the empty
        // view shows title, detail, button and retry listener.
        if (viewLoadFinished) {
            showToast(detail);
        } else {
            if (mEmptyView == null) {
                return;
            }
            mEmptyView.show(false, title, detail, button, onClickListener);
        }
    }

    public String getApi(String host, int apiResId) {
        // Plain concatenation, so the host must carry any separator the path lacks.
        return host + getResources().getString(apiResId);
    }

    /**
     * One dialog shared by loading and dismissLoading; set back to null after a dismissal so the
     * next loading builds a new one.
     */
    private THBaseLoadingDialog loadingDialog;

    @Override
    public void loading() {
        loading(false);
    }


    public void loading(boolean isCancel) {
        // Calling this while the dialog is already showing only leaves it as is, so loading
        // dialogs never stack.
        if (loadingDialog == null) {
            loadingDialog = new THBaseLoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            // Cancelable is applied each time the dialog is shown, from the caller's flag.
            loadingDialog.setCancelable(isCancel);
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (!isFinishing()) {
            // Works only while the activity is not finishing and the dialog is showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    public boolean isInvalidContext() {
        // true once the activity is destroyed or finishing.
        return isDestroyed() || isFinishing();
    }


    /**
     * 通过反射清除 LocalActivityManager 中当前记录的 window 和 activity 引用
     */
    protected void destroyHack() {
        try {
            // getDeclaredField on the runtime class finds mLocalActivityManager only if that exact
            // subclass declares it; otherwise NoSuchFieldException is printed and nothing is
            // cleared.
            Field mLocalActivityManagerField = this.getClass().getDeclaredField("mLocalActivityManager");
            mLocalActivityManagerField.setAccessible(true);
            LocalActivityManager localActivityManager = (LocalActivityManager) mLocalActivityManagerField.get(this);
            //从localActivityManager 拿到mResumed
            Field mResumedField = localActivityManager.getClass().getDeclaredField("mResumed");
            mResumedField.setAccessible(true);
            Object record = mResumedField.get(localActivityManager);
            Field mWindowField = record.getClass().getDeclaredField("window");
            mWindowField.setAccessible(true);
            Field mActivityField = record.getClass().getDeclaredField("activity");
            mActivityField.setAccessible(true);
            // The resumed record's window and activity are cleared first, then the manager field
            // and its mResumed field.
            mWindowField.set(record, null);
            mActivityField.set(record, null);
            mLocalActivityManagerField.set(this, null);
            mResumedField.set(localActivityManager, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onGuideFinish() {
        // Finishing the native guide reports it as read.
        readGuide();
    }

    /**
     * Set from the guide list response; it stays 0 until getGuideList succeeds.
     */
    private int guideId = 0;

    /**
     * 确认阅读指引
     */
    public void readGuide() {
        JSONObject postJson = new JSONObject();
        // Sends guideId, pageCode and channel 2; a success is ignored and a failure shows its
        // message.
        postJson.put("guideId", guideId);
        postJson.put("guideCode", pageCode);
        postJson.put("channel", 2);
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.read))
                .response(new THHttpPlatFormResponse<String>() {

                    @Override
                    public void success(String s) {
                    }

                    @Override
                    public void failed(int code, String point, String errorMessage) {
                        showToast(point);
                    }

                }).build().postBody(postJson);

    }

    /**
     * 通过guideCode判断有无指引
     */
    public void judgeIntro() {
        // Same has_guide request as getGuideInfo, but a true answer loads the guide list instead
        // of opening the H5 page.
        if (!TextUtils.isEmpty(pageCode)){
            JSONObject postJson = new JSONObject();
            postJson.put("channel", "2");
            List<String> guideCodeList = new ArrayList<>();
            guideCodeList.add(pageCode);
            postJson.put("guideCodeList", guideCodeList);
            THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.has_guide))

                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean r) {
                            if (r) {
                                getGuideList();
                            }
                        }

                        @Override
                        public void failed(int code, String point, String errorMessage) {
                            showToast(point);
                        }
                    }).build().postBody(postJson);
        }

    }

    /**
     * 获取指引List
     */
    private void getGuideList() {
        JSONObject postJson = new JSONObject();
        postJson.put("guideCode",pageCode);
        postJson.put("channel", 2);
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.get_by_guide_code))
                .response(new THHttpPlatFormResponse<GuideInfoListModel>() {
                    @Override
                    public void success(GuideInfoListModel model) {
                        if(model != null){
                            // Stored before the guide starts so that readGuide, called when it
                            // finishes, reports this id.
                            guideId = model.getGuideId();
                            List<GuideModel> guideList = model.getGuideList();
                            // A null or empty guide list starts nothing.
                            if(guideList != null && !guideList.isEmpty()){
                                GuideUtil.getInstance().startGuide(BaseMVVMActivity.this, guideList);
                            }

                        }
                    }
                    @Override
                    public void failed(int code, String point, String errorMessage) {
                        showToast(point);
                    }

                }).build().postBody(postJson);
    }

    protected boolean isUseNewGuide() {
        // Subclasses return true to use the native guide flow; the value is read once, in
        // onCreate.
        return false;
    }
}
