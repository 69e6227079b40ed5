/*
 * Supplies the shared behaviour of the app's screens, which subclass this abstract
 * FragmentActivity. The lifecycle methods drive the work: onCreate restores global settings saved
 * by onSaveInstanceState, records the page, starts the beginner-guide check and asks the server
 * which feedback tools the page has. That reply sets isInvestor and decides which floating
 * feedback view is used, and the choice is then applied in onResume, onPause, onDestroy and the
 * screenshot handler. Delayed work goes through one global handler under mHandlerToken, so
 * onDestroy can drop it. The rest are helpers that subclasses call: toasts, dialogs, loading and
 * empty views, H5 host selection, paging, permissions, tracking, token and certification requests,
 * and plate recognition.
 */
package com.dortemex.android.business.base.view.activity;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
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
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.base.toolkit.RouteJumpHelper;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.FeedBackUtil;
import com.dortemex.android.business.base.toolkit.feedview.HomeFeedBackFloatView;
import com.dortemex.android.business.base.toolkit.feedview.model.FeedBackFeatureModel;
import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper;
import com.dortemex.android.business.base.tuhuutils.ThPlatePhotoRecognition;
import com.dortemex.android.business.base.view.model.AlipayCertifyModel;
import com.dortemex.android.lib.monitor.screenshot.ScreenshotManager;
import com.dortemex.android.lib.monitor.screenshot.inter.IManagerListenerCallback;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.AlipayAuth;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.inter.ITokenListener;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.checkupdate.APPCheckUpdateUtil;
import com.dortemex.android.platform.tool.guidekit.GuideUtil;
import com.dortemex.android.platform.tool.inter.IScreenShotListener;
import com.dortemex.android.platform.tool.listener.IGuideFinishListener;
import com.dortemex.android.platform.tool.listener.NoDoubleClickListener;
import com.dortemex.android.platform.tool.model.GuideInfoListModel;
import com.dortemex.android.platform.tool.model.GuideModel;
import com.dortemex.android.platform.tool.plate.PlatePhotoRecognition;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.widget.floatview.ScreenshotFloatView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each interface is met by a method below: screenshots arrive in notifyScreenshot, the loading
 * callbacks map to loading() and dismissLoading(), and a finished guide reaches onGuideFinish,
 * which reports it through readGuide.
 */
public abstract class TuhuShopBaseActivity extends FragmentActivity implements IManagerListenerCallback, ILoadingCallback, IGuideFinishListener {

    /**
     * When false, notifyScreenshot still tracks the screenshot but shows no floating screenshot
     * view. onDestroy sets it back to true.
     */
    public boolean needFeedFloat = true;
    /**
     * Checked only when the feedback reply would create feedBackFloatView. A subclass that sets it
     * false before that reply arrives gets no general feedback view.
     */
    protected boolean showFeedBackView = true;
    /**
     * Assigned by the subclass from its layout. When it is null, the loading, finish and failure
     * view helpers do nothing, except that failedLoadView still toasts after a finished load.
     */
    public QMUIEmptyView mEmptyView;
    protected Context context;
    /**
     * The guide code sent by the guide requests. judgeHasIntro and judgeIntro run from onCreate
     * and skip everything when it is empty, so a subclass has to assign it before super.onCreate,
     * for example in a field initializer.
     */
    public String pageCode;
    /**
     * Set in onCreate from LanHuGlobal.userAgent, or from a built string when that global is null.
     */
    public String userAgent;
    /**
     * Filled from the certification reply in generateALiPayAuthUrl so a later queryALiPayAuth call
     * can pass it back.
     */
    public String bizNo;
    /**
     * Holds the wall-clock time from onCreate. The first onStart turns it into the elapsed
     * milliseconds and then clears it to 0.
     */
    public long createTime;
    /** Handler 发送来的 消息 token */
    public Object mHandlerToken;
    /**
     * One builder shared by every showMsgDialog overload. Each call overwrites its message and
     * buttons, but sets the title only when the given one is non-empty, so a title from an earlier
     * call stays on the builder.
     */
    private AlertDialog.Builder mAlertDialog;
    /**
     * 防止快速点击响应多次
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /** 安装未知来源应用权限设置页的请求码 */
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 10027;
    /**
     * Time of the previous isFastClick call, whether or not that call counted as a fast click.
     */
    private long lastClickTime = 0;
    protected FeedBackFloatView feedBackFloatView;
    protected HomeFeedBackFloatView homeFeedBackFloatView;
    private IScreenShotListener screenShotListener;

    /**
     * Set from the feedback-feature reply. notifyScreenshot uses it to choose both the floating
     * icon and what a tap does: upload the image, or open the customer-service chat.
     */
    boolean isInvestor;

    /**
     * Stored and returned as given; this class never reads it.
     */
    protected JSONObject BuryData;

    public void setBuryData(JSONObject json) {
        this.BuryData = json;
    }

    public JSONObject getBuryData() {
        return BuryData;
    }

    // 商投返照准备数据
    private void setInvestor(boolean isInvestor) {
        this.isInvestor = isInvestor;
    }

    /**
     * Created lazily by loading(bool) and set to null by dismissLoading, so the next loading call
     * builds a fresh dialog.
     */
    private THBaseLoadingDialog loadingDialog;
    /**
     * Must be non-empty before checkHasUnReadSupport sends its request; it is also passed to the
     * support view with the reply.
     */
    public String arrivalRecordId;
    /**
     * 是否显示无权限弹框.默认显示
     * true:显示.
     * false:不显示
     */
    private boolean mIsShowNoPermissionDialog = true;

    // 页面内容是否已加载完成
    public boolean viewLoadFinished = false;

    // 页面TTI与卡顿耗时：T0 开始/资源加载结束，T1 接口返回；只统计首次加载
    public long mT0FrozePageStartTime, mT0FrozePageEndTime, mT1FrozePageEndTime;
    /**
     * Lets only the first TTI report be sent as a froze-page event; the report callback clears it.
     */
    public boolean mNeedAddTTiAnalysis = true;
    /**
     * Copied into each TTIBean that triggerTTiAnalysis builds.
     */
    public double mTTiCustomRatio;

    /**
     * Builds a TTIBean for pageUrl and startTime and hands it to the monitor. The froze-page
     * timestamps that subclasses keep in the mT0 and mT1 fields are sent along when a report comes
     * back.
     */
    public void triggerTTiAnalysis(String pageUrl, long startTime, org.json.JSONObject moreInfo) {
        com.dortemex.tti.TTIBean bean = new com.dortemex.tti.TTIBean(pageUrl, startTime);
        bean.setCustomRatio(mTTiCustomRatio);
        // The end time passed on is startTime plus the reported duration: a start of 1000 and a
        // duration of 850 give 1850. The flag is cleared whether or not tracking ran, so only the
        // first report is tracked.
        com.dortemex.tti.TTIPerformanceMonitor.getInstance().triggerTTiAnalysis(this, bean, moreInfo, report -> {
            if (mNeedAddTTiAnalysis) {
                com.dortemex.android.platform.sensor.bury.TrackFrozeUtil.trackFrozePageEvent(pageUrl, mT0FrozePageStartTime,
                        mT0FrozePageEndTime, mT1FrozePageEndTime, startTime + report.getDuration());
            }
            mNeedAddTTiAnalysis = false;
        });
    }

    /**
     * The order matters: hookOrientation runs before super, restored globals are read before the
     * guide and feedback requests use them, and the navigation bar colour comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制不跟随设备改变屏幕方向，需放在最前面
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        // A non-null bundle means the process or activity was recreated. The LanHuGlobal values
        // lost with the process are read back from the keys that onSaveInstanceState writes, and a
        // failure here is only printed.
        if (savedInstanceState != null) {
            try {
                LogUtil.e("TuHuShopBaseActivity", "onCreate 恢复数据");
                if (savedInstanceState.containsKey("appChannel")) {
                    LanHuGlobal.currentOperatorInfoWithVersion = savedInstanceState.getString("appChannel");
                }
                if (savedInstanceState.containsKey("android:support:fragments")) {
                    savedInstanceState.remove("android:support:fragments");
                }
                if (savedInstanceState.containsKey("canDoReserveForB")) {
                    LanHuGlobal.CanDoReserveForB = savedInstanceState.getBoolean("canDoReserveForB", false);
                }
                if (savedInstanceState.containsKey("isHidePhone")) {
                    LanHuGlobal.isHidePhone = savedInstanceState.getBoolean("isHidePhone");
                }
                if (savedInstanceState.containsKey("debugType")) {
                    LanHuGlobal.DebugType = savedInstanceState.getInt("debugType");
                }
                // The static screen size is 0 in a newly created process, so it is measured again
                // from this activity.
                if (ScreenUtils.screenHeigh == 0 || ScreenUtils.screenWidth == 0) {
                    ScreenUtils.getScreenInfo(this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Saves this subclass's simple name as currentPage; onStop saves the same name as
        // lastPage.
        try {
            //记录当前的页面
            PreferenceUtil.setString(this, "currentPage", TuhuShopBaseActivity.this.getClass().getSimpleName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Holds the base context rather than the activity itself.
        context = getBaseContext();
        // When no global user agent is set, the fallback string is built from the app version and
        // the device model.
        if (LanHuGlobal.userAgent == null) {
            userAgent = "TuHu_Shop_Android_" + LanHuGlobal.appversion + "_" + Build.MODEL;
        } else {
            userAgent = LanHuGlobal.userAgent;
        }

        // 新手指引
        setUseNewGuide(isUseNewGuide());
        // 意见反馈按钮显示
        checkHasFeedBack();

        // Runs after both requests have been sent; it only changes the window.
        fitNavigationBarColor();
    }

    /**
     * The older getGuideInfo path runs only when the guide channel is not "4" and the subclass has
     * not opted in through isUseNewGuide. Either condition alone selects judgeIntro.
     */
    private void setUseNewGuide(boolean isUseNewGuide) {
        if (!"4".equals(LanHuGlobal.guideChannel) && !isUseNewGuide) {
            judgeHasIntro();
        } else {
            judgeIntro();
        }
    }

    /**
     * Subclasses return true to use judgeIntro and GuideUtil instead of the H5 guide page.
     */
    protected boolean isUseNewGuide() {
        return false;
    }

    /**
     * Sets the white navigation bar colour on API 21 and later; any failure is only printed.
     */
    public void fitNavigationBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.th_color_white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses may override this to return their own token. The default string contains this
     * activity's toString.
     */
    public Object getHandlerToken() {
        return "GH" + this;
    }

    /**
     * 带 token 标识的 postDelayed 方法。
     * 这里处理方法类似于 Handler.postDelayed 但是在加入消息队列时
     * 会给消息打上 mHandlerToken 标识，如果子类有自定义的 mToken ，可以从 getHandlerToken 方法返回
     *
     * @param runnable    执行的方法
     * @param delayMillis 延迟时间
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        // The token is created once and cached. Handler removal matches tokens by identity, and a
        // second string built by getHandlerToken would be a different object, so without the cache
        // onDestroy would miss these messages.
        if (mHandlerToken == null) {
            mHandlerToken = getHandlerToken();
        }
        LogUtil.i("mHandlerToken = " + mHandlerToken);

        // From API 28, Handler.postDelayed accepts the token directly and stores it in the
        // message's obj.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GlobalHandler.getHandler().postDelayed(runnable, mHandlerToken, delayMillis);
        } else {
            // Before API 28 the message is built by hand: obtain(handler, runnable) sets the
            // runnable as its callback, and obj carries the token, so
            // removeCallbacksAndMessages(token) matches it the same way.
            Message message = Message.obtain(GlobalHandler.getHandler(), runnable);
            if (message != null && message.obj == null) {
                message.obj = mHandlerToken;
            }
            GlobalHandler.getHandler().sendMessageAtTime(message, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    /**
     * Runs the runnable on the global handler's next pass, tagged with the same token, so it is
     * also removed in onDestroy.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * 返回当前页面的名字
     *
     * @return
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The cast throws ClassCastException if the activity does not implement IScreenShotListener.
     */
    private void setScreenShotListener(TuhuShopBaseActivity activity) {
        screenShotListener = (IScreenShotListener) activity;
    }

    /**
     * 功能参数返回 HashMap ,供子类继承 获取意见反馈参数
     * 如果有传其他参数需要重写
     *
     * @return HashMap<String, String> 功能参数
     */
    public HashMap<String, String> getFeedBackParams() {
        return new HashMap<>();
    }

    /**
     * Returns early until BaseApplication has finished initialising. Otherwise it sends a GET for
     * the page's feedback features, answered by FeedBackResponseList.
     */
    public void checkHasFeedBack() {

        if (!BaseApplication.getInstance().initFinish) {
            return;
        }

        // Base parameters are the page name and the channel. Subclass parameters are merged in
        // afterwards, so an entry with the same key replaces a base value.
        Map<String, String> map = new HashMap<>();
        map.put("pageCode", getPageName());
        map.put("channelApp", "LANHU");
        try {
            HashMap<String, String> tempMap = getFeedBackParams();
            if (CheckNull.checkNotNull(tempMap)) {
                Set<String> keys = tempMap.keySet();
                for (String keyValue : keys) {
                    map.put(keyValue, tempMap.get(keyValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from getFeedBackParams is reported when an ITrackUsabilityDispatch
            // service is registered. The request is still sent with the base parameters.
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class)
                        .trackCodeError(e, "");
            }
        }

        // loading(false) sends the request without the loading dialog, and the reply goes to a
        // static handler that holds the activity only weakly.
        THHttpPlatFormRequest.builder(this,
                getApi(LanHuGlobal.getShopGateWayHost(), R.string.check_page_feature))
                .loading(false)
                .params(map)
                .response(new FeedBackResponseList(this))
                .build().get();
    }

    /**
     * Sends a request only when the general feedback view exists, its needSupport() is true and
     * arrivalRecordId is set; otherwise it does nothing. It is called from the feedback reply and
     * from each onResume.
     */
    public void checkHasUnReadSupport() {
        if (!BaseApplication.getInstance().initFinish) {
            return;
        }
        if (feedBackFloatView != null && feedBackFloatView.needSupport()
                && !TextUtils.isEmpty(arrivalRecordId)) {
            Map<String, String> map = new HashMap<>();
            map.put("arrivalRecordId", arrivalRecordId);
            THHttpPlatFormRequest.builder(this,
                    getApi(LanHuGlobal.getCollegeGateWay(), R.string.is_connect_problem))
                    .loading(false)
                    .params(map)
                    .response(new UnReadSupportResponseList(this))
                    .build().get();
        }
    }


    /**
     * A static nested class with a WeakReference, so a pending request does not keep a destroyed
     * activity alive. A reply for a collected or finishing activity is dropped.
     */
    static class FeedBackResponseList extends THHttpPlatFormResponse<List<FeedBackFeatureModel>> {

        private WeakReference<TuhuShopBaseActivity> mWeakReference;

        public FeedBackResponseList(TuhuShopBaseActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success(List<FeedBackFeatureModel> result) {
            if (mWeakReference != null) {
                TuhuShopBaseActivity activity = mWeakReference.get();
                // An empty or null feature list changes nothing, so isInvestor keeps its earlier
                // value.
                if (activity != null && !activity.isFinishing() && CheckNull.checkNotNull(result)) {
                    List<OperationModel> operationModelList = FeedBackUtil.changeList(result);
                    boolean isInvestor = FeedBackUtil.isInvestor(result);
                    // Sets the flag that notifyScreenshot reads later.
                    activity.setInvestor(isInvestor);

                    SensorBuryData.trackShowElement(
                            "show_tools_pop",
                            "/app/toolsPop",
                            activity.getPageName(),
                            ""
                    );

                    // Only the page named "ShopHomePage" with an investor reply uses the home
                    // view, and then only if the subclass has already created
                    // homeFeedBackFloatView. Every other case falls through to the general view.
                    if (isInvestor && TextUtils.equals(activity.getPageName(), "ShopHomePage")) {
                        if (activity.homeFeedBackFloatView != null) {
                            activity.homeFeedBackFloatView.setVisibility(View.VISIBLE);
                            activity.homeFeedBackFloatView.setData(operationModelList);
                        }
                    } else {
                        // The general view is created at most once per activity, and only while
                        // showFeedBackView is true. A later reply leaves an existing view as it
                        // is.
                        if (activity.feedBackFloatView == null && activity.showFeedBackView) {
                            activity.feedBackFloatView = new FeedBackFloatView(activity, operationModelList,activity.getPageName());
                        }
                        // Runs after the view may have been created, because checkHasUnReadSupport
                        // needs feedBackFloatView to exist.
                        activity.checkHasUnReadSupport();
                    }
                }
            }
        }

        /**
         * Failures are ignored: no feedback view is created and isInvestor keeps its value.
         */
        @Override
        public void failed(int code, String message, String requestId) {

        }
    }

    /**
     * Like FeedBackResponseList, holds the activity weakly and skips the reply for a finishing or
     * collected activity.
     */
    static class UnReadSupportResponseList extends THHttpPlatFormResponse<JSONObject> {

        private WeakReference<TuhuShopBaseActivity> mWeakReference;

        public UnReadSupportResponseList(TuhuShopBaseActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void success(JSONObject result) {
            if (null != mWeakReference) {
                TuhuShopBaseActivity activity = mWeakReference.get();
                if (null != activity && !activity.isFinishing()) {
                    // The three reply fields go to the general feedback view along with the
                    // current arrivalRecordId, and only if that view still exists.
                    String problemId = result.getString("problemId");
                    String chatRoomId = result.getString("chatRoomId");
                    boolean isRed = result.getBoolean("isRed");
                    if (activity.feedBackFloatView != null) {
                        activity.feedBackFloatView.updateSupportView(
                                activity.arrivalRecordId,
                                problemId,
                                chatRoomId,
                                isRed
                        );
                    }
                }
            }
        }

        @Override
        public void failed(int code, String message, String requestId) {

        }
    }

    /**
     * The older guide path. It does nothing for an empty pageCode, and the request itself waits
     * for application initialisation.
     */
    public void judgeHasIntro() {
        if (!TextUtils.isEmpty(pageCode)) {
            getGuideInfo();
        }
    }

    /**
     * 1.1 是否引导过:
     */
    private void getGuideInfo() {

        // Returns with no request before initialisation is finished, and no retry is made later.
        if (!BaseApplication.getInstance().initFinish) {
            return;
        }
        // The body carries the guide channel and a one-element guideCodeList holding pageCode.
        JSONObject json = new JSONObject();
        json.put("channel", LanHuGlobal.guideChannel);
        List<String> list = new ArrayList<>();
        list.add(pageCode);
        // 页面编码数组
        json.put("guideCodeList", list);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getResources().getString(R.string.has_guide))
                .loading(false)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        // A true reply opens the guide page 300 ms later through the token-tagged
                        // postDelayed, so onDestroy removes the jump if the page closes first.
                        if (result) {
                            postDelayed(() -> {

                                // Checked again when the runnable runs, since the activity may
                                // have begun finishing during the delay.
                                if (isFinishing()) {
                                    return;
                                }

                                // The page code travels as a query parameter on the guide H5
                                // address from getGuideH5Url. The same URL is set for all three
                                // environments in the H5Config.
                                String url = getGuideH5Url() + "?guideCode=" + pageCode;
                                H5Config h5Config = new H5Config();
                                h5Config.setNeedBar(false);
                                h5Config.setReleaseUrl(url);
                                h5Config.setWorkUrl(url);
                                h5Config.setUtUrl(url);
                                h5Config.setTitle("新手指引");
                                RouterHelper.goActivityByRouterWithH5Config(TuhuShopBaseActivity.this,
                                        Uri.parse("/h5/commonOrigin"),
                                        h5Config);
                            }, 300);
                        }
                    }

                    // The server's failure message is shown as a short toast, which showToast
                    // drops when it is empty.
                    @Override
                    public void failed(int code, String message, String requestId) {
                        TuhuShopBaseActivity.this.showToast(message);
                    }
                })
                .build().postBody(json);
    }

    /**
     * The timing log runs once per instance, because createTime is 0 after the first pass.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Example: 620 ms between onCreate and onStart is logged at error level; 300 ms is logged
        // at info level.
        if (createTime != 0) {
            createTime = System.currentTimeMillis() - createTime;
            if (createTime > 500) {
                LogUtil.e("createTime", TuhuShopBaseActivity.this.getClass().getName() + " ================ 创建时间 = " + (createTime) + "ms");
            } else {
                LogUtil.i("createTime", TuhuShopBaseActivity.this.getClass().getName() + "================ 创建时间 = " + (createTime) + "ms");
            }
            createTime = 0;
        }
    }

    /**
     * The four globals are written only while the business service reports a logged-in user.
     * onCreate checks each key before reading it, so a bundle saved while logged out restores
     * nothing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.e(getClass().getSimpleName() + "  onSaveInstanceState 保存数据");
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()) {
            outState.putString("appChannel", LanHuGlobal.currentOperatorInfoWithVersion);
            outState.putBoolean("canDoReserveForB", LanHuGlobal.CanDoReserveForB);
            outState.putBoolean("isHidePhone", LanHuGlobal.isHidePhone);
            outState.putInt("debugType", LanHuGlobal.DebugType);
        }
        // super runs after the values are added, so they go into the same bundle the framework
        // keeps.
        super.onSaveInstanceState(outState);
    }

    /**
     * 用ToastUtil 展示消息短 模式是 Toast.LENGTH_SHORT
     * 请统一使用这个方法
     *
     * @param message
     */
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 用ToastUtil 展示消息 长 模式是 Toast.LENGTH_LONG
     * 请统一使用这个方法
     *
     * @param message
     */
    public void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Empty messages and finishing activities are skipped. toastType is passed to ToastUtil's
     * showShort unchanged, so the long variant differs only in that value.
     */
    private void showToast(String message, int toastType) {
        if (TextUtils.isEmpty(message) || isFinishing()) {
            return;
        }
        ToastUtil.getInstance().showShort(TuhuShopBaseActivity.this, message, toastType);
    }

    /**
     * 获取loading的钩子
     *
     * @return 通用的加载对话框
     */
    public Dialog getLoadingDialog(String loadingHint) {
        // Returns a new, unshown loading tip dialog each time and keeps no reference to it; the
        // caller shows and dismisses it. loading() uses THBaseLoadingDialog instead.
        return new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(loadingHint)
                .create();
    }

    /**
     * Screenshot events reach only the resumed activity: onResume registers this activity and
     * onPause removes it. Any failure during resume is only printed.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registered on the application-wide ScreenshotManager, so each resumed activity
            // replaces the previous listener.
            ScreenshotManager.get(BaseApplication.getInstance()).setOnScreenshotListener(this);

            if (homeFeedBackFloatView != null) {
                homeFeedBackFloatView.showView();
            }
            // The support badge is refreshed on each resume, before the general view is shown
            // again.
            if (feedBackFloatView != null) {
                checkHasUnReadSupport();
                feedBackFloatView.showView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each screenshot is tracked through receiveScreenShot. Then a floating thumbnail is shown
     * whose tap action depends on isInvestor, and it removes itself when the countdown fires.
     */
    @Override
    public void notifyScreenshot(final String path) {
        receiveScreenShot(path);
        // Returns here for pages that turned off the screenshot float; the tracking above still
        // happened.
        if (!needFeedFloat) {
            return;
        }

        final ScreenshotFloatView floatView = new ScreenshotFloatView(this);
        ImageView imageView = floatView.findViewById(R.id.iv_screenshot);
        // The icon tells the two tap actions apart: the feedback icon for investors, the inquiry
        // icon otherwise.
        if (isInvestor) {
            imageView.setImageResource(R.drawable.icon_feedback);
        } else {
            imageView.setImageResource(R.drawable.icon_inquiry);
        }

        floatView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With an empty path a tap only closes the float view. Otherwise the loading
                // dialog is shown first, and each branch dismisses it.
                if (!TextUtils.isEmpty(path)) {
                    loading();
                    if (isInvestor) {
                        // Investors upload the screenshot and then open the suggestion page. On
                        // success the uploaded URL is passed; on failure the error is toasted and
                        // the page opens with an empty URL.
                        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                            @Override
                            public void success(UploadResultResponse model) {
                                dismissLoading();
                                String imgUrl = model.getUrl();
                                RouteJumpHelper.jumpSuggestV2(TuhuShopBaseActivity.this, "", true, imgUrl);
                            }

                            @Override
                            public void failed(String message) {
                                dismissLoading();
                                showToast(message);
                                RouteJumpHelper.jumpSuggestV2(TuhuShopBaseActivity.this, "", true, "");
                            }

                            @Override
                            public void Progress(long totalSize, long currentSize) {

                            }
                        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporderback);
                    } else {
                        // Other users go to the customer-service chat, and the loading dialog is
                        // dismissed right after the call.
                        THKeFuHelper.getInstance().startCommonChart(TuhuShopBaseActivity.this, "商户APP客服",
                                "/shop/customerService");
                        dismissLoading();
                    }
                }
                // The float view is removed after any tap; the upload callbacks still run later.
                floatView.destroy();
            }
        });

        floatView.applyData(path);
        floatView.create();

        // The optional listener is told when the float appears and again when the countdown hides
        // it.
        if (screenShotListener != null){
            screenShotListener.onShowScreenshotFloatView();
        }

        // When the CountDownUtil created with 4000 fires, it is stopped and the float view is
        // destroyed, unless the activity is already destroyed.
        final CountDownUtil countDownUtil = new CountDownUtil(this, 4000);
        countDownUtil.addTimeListener(() -> {
            if (!isDestroyed()) {
                countDownUtil.stopAll();
                floatView.destroy();
                if (screenShotListener != null){
                    screenShotListener.onHideScreenshotFloatView();
                }
            }
        });
    }

    public void receiveScreenShot(String uri) {
        LogUtil.i("收到系统截图事件:" + uri);
        SensorBuryData.trackClickElement("screen_shot", "/app/screenShot", getClass().getSimpleName(), "");
    }

    /**
     * Clears the screenshot listener and hides both floating views; onResume shows them again.
     */
    @Override
    protected void onPause() {
        ScreenshotManager.get(this).setOnScreenshotListener(null);
        if (homeFeedBackFloatView != null) {
            homeFeedBackFloatView.hideView();
        }
        if (feedBackFloatView != null) {
            feedBackFloatView.hideView();
        }
        super.onPause();
    }

    /**
     * Stores the page name as lastPage after the framework has stopped the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //记录上个页面
        PreferenceUtil.setString(this, "lastPage", TuhuShopBaseActivity.this.getClass().getSimpleName());
    }

    /**
     * Cleanup runs before super.onDestroy: queued toasts, token-tagged handler work, the loading
     * dialog, both floating views and pending HTTP callbacks.
     */
    @Override
    protected void onDestroy() {
        needFeedFloat = true;
        LogUtil.i(getClass().getSimpleName() + "销毁了");
        ToastUtil.getInstance().clearToast();
        // A null token means postDelayed was never called. Removing with a null token would clear
        // every callback on the shared global handler, not only this page's.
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
        // Drops the callbacks that ThHttpManager keeps under this activity's hashCode as a string.
        ThHttpManager.getInstance().clearCallback(hashCode() + "");
        super.onDestroy();
    }

    /**
     * 设置标题栏背景颜色
     *
     * @param mTitleBar
     * @param background
     */
    public void setTitleBarColor(View mTitleBar, int background) {
        // The last argument is true only when the passed resource id equals the white colour
        // resource. A colour value is never compared here.
        TitleBarUtil.setTitleBarColor(TuhuShopBaseActivity.this,
                mTitleBar,
                background,
                background == R.color.th_color_white ? true : false);
    }

    public void showMsgDialog(String title, String msg) {
        showMsgDialog(title, msg, "我知道了");
    }

    /**
     * Shows a single confirm button labelled confirmTxt; its listener dismisses the dialog and
     * reports the click to SensorsDataAutoTrackHelper.
     */
    public void showMsgDialog(String title, String msg, String confirmTxt) {
        try {
            if (!isFinishing()) {
                // The builder is created on first use and reused afterwards, and each show()
                // builds a new dialog from it.
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(TuhuShopBaseActivity.this);
                }
                // An empty title leaves whatever title the shared builder already holds.
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(confirmTxt, (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                mAlertDialog.setNegativeButton("", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shared builder and fixed "我知道了" confirm label, but the caller's listener handles the
     * confirm click.
     */
    protected void showMsgDialog(String title, String msg, DialogInterface.OnClickListener listener) {
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(TuhuShopBaseActivity.this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton("我知道了", listener);
                mAlertDialog.setNegativeButton("", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener on the "取消" button still closes the dialog, because AlertDialog dismisses on
     * any button click.
     */
    protected void showMsgDialog(String title, String msg, String confirmTxt, DialogInterface.OnClickListener listener) {
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(TuhuShopBaseActivity.this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(confirmTxt, listener);
                mAlertDialog.setNegativeButton("取消", null);
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框，自定义标题，内容，左按键，右按键
     *
     * @param title
     * @param msg
     * @param PositiveButton
     * @param NegativeButton
     * @param listenerP
     * @param listenerN
     */
    public void showMsgDialog(String title, String msg, String PositiveButton, String NegativeButton,
                              DialogInterface.OnClickListener listenerP, DialogInterface.OnClickListener listenerN) {
        // Both labels and both listeners come from the caller; title handling follows the same
        // shared-builder rule as the other overloads.
        try {
            if (!isFinishing()) {
                if (mAlertDialog == null) {
                    mAlertDialog = new AlertDialog.Builder(TuhuShopBaseActivity.this);
                }
                if (!TextUtils.isEmpty(title)) {
                    mAlertDialog.setTitle(title);
                }
                mAlertDialog.setMessage(msg);
                mAlertDialog.setPositiveButton(PositiveButton, listenerP);
                mAlertDialog.setNegativeButton(NegativeButton, listenerN);
                mAlertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity transparent conversion
     */
    public void finishWithAlphaTransparent() {
        // finish() runs first, then CustomUtils applies the closing transition to this activity.
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }

    /**
     * 先创建一个透明的Activity，再进行透明度渐变
     */
    public void openTransparent() {
        CustomUtils.openTransparent(this);
    }

    /**
     * 先创建一个透明的Activity透明度渐变成完全不透明
     */
    public void alphaOpenTransparent() {
        CustomUtils.alphaOpenTransparent(this);
    }

    /**
     * 正常finish
     */
    public void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }


    /**
     * Release builds always use the fixed host. Debug builds choose by DebugType: for example 52
     * picks the first address, 49 the second, and 10 falls to the last.
     */
    public String getH5Host() {
        String h5Host;
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                h5Host = "https://web-ut.example";
            } else if (LanHuGlobal.DebugType == 49) {
                h5Host = "https://web-test.example";
            } else {
                h5Host = "https://web-work.example";
            }
        } else {
            h5Host = "https://web.example";
        }
        return h5Host;
    }

    /**
     * Follows the same DebugType rule as getH5Host, with a separate set of hosts.
     */
    public String getShopH5Host() {
        String h5Host;
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                h5Host = "https://h5-ut.example";
            } else if (LanHuGlobal.DebugType == 49) {
                h5Host = "https://h5-test.example";
            } else {
                h5Host = "https://h5-work.example";
            }
        } else {
            h5Host = "https://h5.example";
        }
        return h5Host;
    }

    /**
     * @param type 1 或 2，其他值返回 null
     * @return
     */
    public String getBanPenH5Url(int type) {
        // Type 1 gives getH5Host() plus "/WorkShopH5/index.html", type 2 gives the
        // "/WorkShopPicture/#/" path, and any other type leaves null.
        String h5Url = null;
        switch (type) {
            case 1:
                h5Url = getH5Host() + "/WorkShopH5/index.html";
                break;
            case 2:
                h5Url = getH5Host() + "/WorkShopPicture/#/";
                break;
        }

        return h5Url;
    }

    /**
     * Used by getGuideInfo, which adds the guideCode query parameter.
     */
    public String getGuideH5Url() {
        return getH5Host() + "/h5/lanhu/#/guide";
    }

    public String getDailyH5Url() {
        return getH5Host() + "/APP_H5_Statement/#/";
    }

    public String getShopAdvertiseUrl() {
        return getH5Host() + "/shopAdvertise";
    }

    //toolBar可遮挡
    public void setToolBarTracslucent() {
        // The translucent status and navigation flags stay on the window until something clears
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout,
                                       SwipeRefreshLayout.OnRefreshListener mOnRefreshListener) {
        // Exceptions, including a null layout, are only printed, so a failed setup leaves the
        // layout unconfigured.
        try {
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
            mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initRecycleView(RecyclerView mRecyclerView, RecyclerView.LayoutManager layoutManager,
                                BaseQuickAdapter mAdapter, BaseQuickAdapter.RequestLoadMoreListener mRequestLoadMoreListener) {
        try {
            mRecyclerView.setLayoutManager(layoutManager);
            // bindToRecyclerView comes before disableLoadMoreIfNotFullPage, which works on the
            // bound RecyclerView; the load-more listener is attached only when one is given.
            mAdapter.bindToRecyclerView(mRecyclerView);
            mAdapter.disableLoadMoreIfNotFullPage();
            if (mRequestLoadMoreListener != null) {
                mAdapter.setOnLoadMoreListener(mRequestLoadMoreListener, mRecyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Computes the page count by ceiling division and reports whether pageNum is below it. With
     * total 25 and pageSize 10 there are 3 pages, so pageNum 2 gives true and 3 gives false. With
     * total 20 there are 2 pages. When total is at most pageSize, the result is false for any
     * pageNum.
     */
    public boolean hasNextPage(int pageNum, int total, int pageSize) {
        if (total <= pageSize) {
            return false;
        } else {
            if (total % pageSize == 0) {
                return pageNum < total / pageSize ? true : false;
            } else {
                return pageNum < total / pageSize + 1 ? true : false;
            }
        }
    }

    /**
     * From API 26 an update may run only when installing from unknown sources is allowed.
     * Otherwise the user is sent to the system setting, and onActivityResult calls this method
     * again to recheck.
     */
    public void checkInstallPermissionV2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                LogUtil.i("checkInstallPermission 去申请权限");
                //没有权限则跳转设置界面进行授权
                THDialogHelper.showOneButtonDialog(this,
                        "安装应用需要打开未知来源权限，请去设置中开启权限", "", "我知道了", false, dialog -> {
                            dialog.dismiss();
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            //注意这个是8.0新API
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            // The result comes back to onActivityResult under
                            // REQUEST_CODE_INSTALL_PERMISSION.
                            startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);

                        });
            } else {
                //有权限，进行版本更新
                LogUtil.i("checkInstallPermission 已经同意权限");
                APPCheckUpdateUtil.getInstance().checkUpdate(this);
            }
        } else {
            // Below API 26 there is no per-app install permission to check, so the update check
            // starts directly.
            APPCheckUpdateUtil.getInstance().checkUpdate(this);
        }
    }

    /**
     * 设置点击监听
     *
     * @param id       资源id
     * @param listener 点击监听
     */
    public void addOnClickListener(int id, View.OnClickListener listener) {
        // findViewById returning null makes this throw, and nothing here catches it.
        findViewById(id).setOnClickListener(listener);
    }

    /**
     * 设置多点击多监听
     *
     * @param ids      资源ids
     * @param listener 点击监听
     */
    public void addOnClickListener(int[] ids, View.OnClickListener listener) {
        // Each id gets its own try, so a missing view is printed and the remaining ids still get
        // the listener.
        for (int id : ids) {
            try {
                findViewById(id).setOnClickListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the settings request triggers the recheck; any other result ends the
        // flow quietly.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
                checkInstallPermissionV2();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil sorts the results and calls the two overridable hooks below, showing its
        // no-permission dialog only when mIsShowNoPermissionDialog is true.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                TuhuShopBaseActivity.this.permissionAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                TuhuShopBaseActivity.this.permissionDenied(requestCode, permissions);
            }
        }, mIsShowNoPermissionDialog);
    }

    /**
     * 设置是否显示无权限dialog
     *
     * @param isShowNoPermissionDialog 是否显示无权限dialog
     */
    public void setIsShowNoPermissionDialog(boolean isShowNoPermissionDialog) {
        // Read on each later permission result, so it has to be set before the request completes.
        this.mIsShowNoPermissionDialog = isShowNoPermissionDialog;
    }

    /**
     * 权限申请通过
     *
     * @param requestCode 请求code
     * @param permissions 权限
     */
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // The default only logs the granted permissions as JSON; subclasses override it to
        // continue their flow.
        LogUtil.i("permissionAllowed = " + JSONArray.toJSONString(permissions));
    }

    /**
     * 权限申请失败
     *
     * @param requestCode 请求code
     * @param permissions 权限
     */
    protected void permissionDenied(int requestCode, String[] permissions) {
        LogUtil.e("permissionDenied = " + JSONArray.toJSONString(permissions));
    }

    /**
     * Calling getResources() here runs the reset below when the new configuration carries a
     * non-default font scale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 字体缩放不是默认值时，通过 getResources 重置为默认配置
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Keeps the layout at the default font size. Whenever fontScale is not 1, for example 1.3, the
     * resources' configuration is replaced with defaults on every call.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config != null && config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            // setToDefaults resets the entire new Configuration, so updateConfiguration applies
            // default values for every field, not only fontScale.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    // 依据需求重写这两个方法
    public String getTrackPrefixName() {
        // With the empty default, onClickTrack and onShowTrack send element names without a
        // prefix.
        return "";
    }

    public String getTrackUrl() {
        return "";
    }

    /**
     * Final, so subclasses shape tracking through getTrackUrl and getTrackPrefixName. For example,
     * a prefix "Order_" and the name "submit" send "Order_submit".
     */
    public final void onClickTrack(String elementId, String elementName) {
        SensorBuryData.trackClickElement(
                elementId,
                getTrackUrl(),
                getTrackPrefixName() + elementName,
                "clickElement"
        );
    }

    public final void onShowTrack(String elementId, String elementName) {
        SensorBuryData.trackShowElement(
                elementId,
                getTrackUrl(),
                getTrackPrefixName() + elementName,
                "showElement"
        );
    }

    /**
     * 直接展示 EmptyView ，前提需要在布局文件中写好并给 mEmptyView 赋值
     */
    public void showLoadingView() {
        // Does nothing without an assigned mEmptyView.
        if (mEmptyView == null) {
            return;
        }
        // 如果已经加载完成，此时不重新显示loadingView
        if (!viewLoadFinished) {
            // Shown only before the first finished load, so a refresh after content has appeared
            // does not cover it again.
            mEmptyView.setLoadingShowing(true);
            mEmptyView.show();
        }
    }

    /**
     * 加载完成，隐藏 EmptyView
     */
    public void finishLoadView() {
        // With a null mEmptyView the flag is not set, so later loading and failure calls still act
        // as if this were the first load.
        if (mEmptyView == null) {
            return;
        }
        // The flag is never set back to false, so the first completion fixes how later loads and
        // failures are shown.
        viewLoadFinished = true;
        mEmptyView.hide();
    }

    /**
     * 页面加载失败，一般用于接口请求失败
     *
     * @param title           标题文字
     * @param desc            描述文字
     * @param buttonText      按钮文字
     * @param onClickListener 按钮点击事件
     */
    public void failedLoadView(String title, String desc, String buttonText, View.OnClickListener onClickListener) {
        // After a finished load a failure only toasts desc and keeps the existing content. Before
        // that, the empty view shows the full error with its button.
        if (viewLoadFinished) {
            showToast(desc);
        } else if (mEmptyView != null) {
            mEmptyView.show(false, title, desc,
                    buttonText, onClickListener);
        }
    }

    /**
     * 拼接接口地址
     *
     * @param host     网关地址
     * @param sourceId 资源id
     * @return
     */
    public String getApi(String host, int sourceId) {
        // Appends the string resource to the host as given, so the resource has to carry any
        // separator it needs.
        return host + getResources().getString(sourceId);
    }


    /**
     * Always shows a non-cancelable loading dialog.
     */
    @Override
    public void loading() {
        loading(false);
    }

    /**
     * The dialog is reused, and a call while it is already showing changes nothing, not even the
     * cancelable setting.
     */
    public void loading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new THBaseLoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Dismisses and drops the dialog only when it is showing and the activity is not
        // finishing.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 判断当前页面上下文是否无效
     */
    public boolean isInvalidContext() {
        // True once the activity is finishing or has been destroyed.
        return isDestroyed() || isFinishing();
    }


    /**
     * Every call updates lastClickTime, so a run of rapid taps keeps returning true. With calls at
     * 0, 800 and 1900 ms the results are false, true and false, since 1900 is 1100 after 800.
     */
    protected boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    public void getH5Token(CallBackFunction callBackFunction, boolean isTokenInvalid) {
        // An invalid token asks TokenLoader for a forced refresh with the H5_FORCE caller type;
        // otherwise a normal H5 token request is made.
        TokenCallerType tokenCallerType = isTokenInvalid ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5;
        TokenLoader.getInstance().getToken(isTokenInvalid, tokenCallerType, new ITokenListener() {
            @Override
            public void onSuccess(String token) {
                callBackFunction.onCallBack(token);
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the JS callback still gets an answer, as an empty string.
                callBackFunction.onCallBack("");
            }
        });
    }

    /**
     * 生成支付宝认证链接
     *
     * @param returnUrl
     */
    public void generateALiPayAuthUrl(String returnUrl) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("returnUrl", returnUrl);
        // Sends returnUrl and, on success, keeps bizNo for a later status check before opening the
        // returned gotoUrl through AlipayAuth. A null model does nothing; a failure toasts the
        // message.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost()
                + getResources().getString(R.string.tech_alipay_certify))
                .response(new THHttpPlatFormResponse<AlipayCertifyModel>() {
                    @Override
                    public void success(AlipayCertifyModel model) {
                        if (model != null) {
                            String innerUrl = model.getGotoUrl();
                            bizNo = model.getBizNo();
                            AlipayAuth.doVerify(TuhuShopBaseActivity.this, innerUrl);
                        }
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        showToast(message);
                    }
                })
                .build()
                .postBody(jsonObject);
    }

    /**
     * 获取支付宝认证的状态
     *
     * @param bizNo
     * @param thHttpPlatFormResponse
     */
    public void queryALiPayAuth(String bizNo, THHttpPlatFormResponse<Boolean> thHttpPlatFormResponse) {
        // Sends bizNo as a GET parameter. The caller's response object receives the Boolean result
        // and any failure.
        Map<String, String> params = new HashMap<>();
        params.put("bizNo", bizNo);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost()
                + getResources().getString(R.string.tech_alipay_certify_check))
                .response(thHttpPlatFormResponse)
                .build()
                .get(params);
    }

    //车牌识别结果回调
    protected void plateNameResult(String result) {
    }
    //车牌审核图片识别
    protected void recognitionPhoto(String path, String bizType) {
        // The "chepai_shibie_kaiguan" switch chooses the recognizer. Both deliver their text to
        // plateNameResult, which subclasses override.
        FunctionOpenQueryHelper.getInstance().queryFunctionState("chepai_shibie_kaiguan", new FunctionOpenQueryHelper.QueryFunctionCallBack() {
            @Override
            public void onFinished(boolean isOpen) {
                // With the switch open, ThPlatePhotoRecognition gets both the path and bizType;
                // construction or start failures are only printed.
                if (isOpen) {
                    try {
                        new ThPlatePhotoRecognition(TuhuShopBaseActivity.this,
                                result -> TuhuShopBaseActivity.this.plateNameResult(result))
                                .recognitionPhoto(path,bizType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With the switch closed, PlatePhotoRecognition is given only the path, and
                    // bizType is not used.
                    try {
                        new PlatePhotoRecognition(TuhuShopBaseActivity.this,
                                result -> TuhuShopBaseActivity.this.plateNameResult(result))
                                .recognitionPhoto(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reports the guide as read as soon as a guide ends.
     */
    @Override
    public void onGuideFinish() {
        readGuide();
    }

    /**
     * Stays 0 until getGuideList stores a fetched id, so reading a guide from the older H5 path
     * sends 0.
     */
    private int guideId = 0;

    /**
     * Posts guideId, pageCode and the channel to the read endpoint. Success needs no handling, and
     * a failure is only toasted.
     */
    public void readGuide() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("guideId", guideId);
        jsonObject.put("guideCode", pageCode);
        jsonObject.put("channel", LanHuGlobal.guideChannel);
        THHttpPlatFormRequest.builder(null,
                LanHuGlobal.getShopGateWayHost()
                        + getResources().getString(R.string.read))
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void failed(int code, String message, String requestId) {
                        showToast(message);
                    }

                    @Override
                    public void success(String result) {
                    }
                })
                .build().postBody(jsonObject);
    }

    /**
     * The newer guide path. For a non-empty pageCode it asks whether the page has a guide and, on
     * true, fetches the guide steps through getGuideList.
     */
    public void judgeIntro() {
        if (!TextUtils.isEmpty(pageCode)) {
            JSONObject json = new JSONObject();
            json.put("channel", LanHuGlobal.guideChannel);
            List<String> list = new ArrayList<>();
            list.add(pageCode);
            // 页面编码数组
            json.put("guideCodeList", list);

            THHttpPlatFormRequest.builder(TuhuShopBaseActivity.this,
                    LanHuGlobal.getShopGateWayHost()
                            + getResources().getString(R.string.has_guide))
                    .loading(false)
                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean result) {
                            // A false reply ends here with no guide shown.
                            if (result) {
                                getGuideList();
                            }
                        }

                        @Override
                        public void failed(int code, String message, String requestId) {
                            showToast(message);
                        }
                    }).build().postBody(json);
        }
    }

    /**
     * Fetches the guide steps for pageCode and the channel and starts GuideUtil with this
     * activity.
     */
    private void getGuideList() {
        JSONObject json = new JSONObject();
        json.put("guideCode", pageCode);
        json.put("channel", LanHuGlobal.guideChannel);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost()
                        + getResources().getString(R.string.get_by_guide_code))
                .loading(false)
                .response(new THHttpPlatFormResponse<GuideInfoListModel>() {
                    @Override
                    public void success(GuideInfoListModel result) {
                        if (result != null) {
                            // Skips a reply that arrives after the activity began finishing, so no
                            // guide starts over a closing page.
                            if (isFinishing()) {
                                return;
                            }
                            // Stored before the list check so that readGuide reports this id.
                            guideId = result.getGuideId();
                            List<GuideModel> guideModelList = result.getGuideList();
                            // A null or empty step list starts no guide, although guideId has
                            // already been updated.
                            if (guideModelList != null && !guideModelList.isEmpty()) {
                                GuideUtil.getInstance().startGuide(TuhuShopBaseActivity.this, guideModelList);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        showToast(message);
                    }
                })
                .build().postBody(json);
    }


}
