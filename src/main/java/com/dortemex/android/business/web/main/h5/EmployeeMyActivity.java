/*
 * Hosts the technician personal-center page in a bridge WebView and links its script calls to
 * native screens. createView reads the isEntrance extra and sets up the title bar, then builds the
 * page URL. If host switching is allowed, the user can edit that URL in a dialog first;
 * reInitWebView then registers the getPhoto, goPage and changeName handlers and loads the page.
 * Handlers that open a screen for a result keep the page callback in changePhoneFun or
 * changeNameFun, and onActivityResult answers it by request code. EventBus events drive back
 * navigation, verification checks, reloads and a full rebuild of the page; they are received
 * between onCreate and onDestroy.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.eventmodel.AuthenStateEvent;
import com.dortemex.android.business.base.eventmodel.webevent.EmployeeMyBackEvent;
import com.dortemex.android.business.base.eventmodel.webevent.MyHomeEvent;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.event.EmployeeMyRefreshEvent;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 技师版  个人中心
 */
public class EmployeeMyActivity extends BaseH5Activity {


    /**
     * Read from the launching intent's isEntrance extra, default false, and sent to the page as
     * the isEntrance query parameter.
     */
    private boolean isEntrance;
    /**
     * Page callback from the editEmployeePhone goPage call. It is held until the phone screen
     * returns under request code 3004, then answered and set to null so a later result cannot
     * answer it again.
     */
    CallBackFunction changePhoneFun;
    /**
     * Page callback from the changeName handler, answered and cleared when request code 3002
     * returns with a value.
     */
    CallBackFunction changeNameFun;
    /**
     * Looked up once for the activity. Each use checks it for null: without it, ids are left out
     * of the bundles and the address-editing dialog is never offered.
     */
    private final IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    /**
     * Empty on purpose for this screen: the WebView is found and loaded from createView through
     * initUrlAndWebView.
     */
    @Override
    public void initWebView() {
    }

    @Override
    public void createView() {
        this.mProgressBar = findViewById(R.id.pb);
        this.mWebView = findViewById(R.id.wb);
        // Read before initUrlAndWebView, which puts it into the URL.
        isEntrance = getIntent().getBooleanExtra("isEntrance", false);

        initTitleBar();
        initUrlAndWebView();
    }


    /**
     * 配置titlebar
     */
    private void initTitleBar() {

        View view;
        view = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(view);
        //默认标题
        mTitleBarViewController.title.setText("我的");
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // Steps back in the page history only; with no history the click does nothing and the
        // activity stays open.
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //配置titleBar的显示状态
        if (isNeedBar) {
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewController.view.setVisibility(View.GONE);
        }
        //白色Title背景
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    /**
     * 配置URL和WebView
     */
    private void initUrlAndWebView() {
        //允许切换域名时，可手动修改地址
        if (mBusinessWebService != null ? mBusinessWebService.getAppCanChangeHost() : false) {
            // Editable path. The URL is built from getH5Host and shown in a dialog that cannot be
            // cancelled, and the page loads only from the positive button. An empty entry shows a
            // toast and loads nothing.
            mUrl = getH5Host() + "/tech-operation/#/personal-center/index?isEntrance=" + isEntrance;
            final EditText mEditText = new EditText(this);
            mEditText.setText(mUrl);
            new AlertDialog.Builder(this)
                    .setTitle("你要修改地址吗")
                    .setView(mEditText)
                    .setCancelable(false)
                    .setPositiveButton("使用此地址", (dialog, which) -> {
                        String str = mEditText.getText().toString();
                        if (TextUtils.isEmpty(str)) {
                            showToast("地址不能为空！");
                        } else {
                            mUrl = str;
                            reInitWebView();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).show();

        } else {
            // Without host switching the fixed address is used and the page loads at once.
            mUrl = "https://shop.example/tech-operation/#/personal-center/index?isEntrance=" + isEntrance;
            reInitWebView();
        }

    }

    private void reInitWebView() {
        // getPhoto runs the camera and upload flow and later answers the page with the uploaded
        // image URL through this callback.
        mWebView.registerHandler("getPhoto", (data, function) -> {
            OpenCamera(function);
        });

        // goPage data is JSON such as
        // {"params":{"pageKey":"...","param":{"isApprove":true,"techInfo":{...}}}}, and pageKey
        // picks the native screen. Any exception while parsing or routing is only printed, and the
        // page gets no answer.
        mWebView.registerHandler("goPage", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject params = jsonObject.optJSONObject("params");
                JSONObject param = params.optJSONObject("param");
                JSONObject techInfo = param.optJSONObject("techInfo");
                String pageKey = params.optString("pageKey");
                if ("redPacket".equals(pageKey)) {
                    Bundle bundle = new Bundle();
                    // The red packet screen opens for result 8888. authState is 1 when the page
                    // sends isApprove true and -1 otherwise, and a RESULT_OK return reloads the
                    // page.
                    boolean isApprove = param.optBoolean("isApprove");
                    if (mBusinessWebService != null) {
                        bundle.putInt("techID", mBusinessWebService.getTechId());
                    }
                    bundle.putInt("authState", isApprove ? 1 : -1);
                    RouterHelper.goActivityByRouterWithBundle(EmployeeMyActivity.this,"/employee/packetAccount",bundle,8888);
                } else if ("authenTication".equals(pageKey)) {
                    generateALiPayAuthUrl(mWebView.ALIVerifyReturnUrl);
                } else if ("shop_performance".equals(pageKey)) {
                    // Without techInfo nothing opens for shop_performance; the same check guards
                    // tuhu_kpi.
                    if (techInfo == null) {
                        return;
                    }
                    // A missing service counts as false here. Shops that pass open the
                    // myPerformance screen; others open the statistics screen keyed by phoneNo and
                    // idnumber from techInfo.
                    if (mBusinessWebService != null ? mBusinessWebService.isNormalVerifyShop() : false) {
                        Bundle bundle = new Bundle();
                        if (mBusinessWebService != null) {
                            bundle.putString("employeeID",String.valueOf(mBusinessWebService.getEmployeeId()));
                            bundle.putInt("techId",mBusinessWebService.getTechId());
                        }
                        bundle.putBoolean("isFromMy",true);
                        RouterHelper.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag",0);
                        bundle.putString("phoneNo",techInfo.optString("phoneNo"));
                        bundle.putString("idNumber",techInfo.optString("idnumber"));
                        RouterHelper.goActivityByRouterWithBundle("/employee/performanceStatistics",bundle);
                    }
                    openTransparent();
                } else if ("tuhu_kpi".equals(pageKey)) {
                    if (techInfo == null) {
                        return;
                    }
                    try {
                        Bundle bundle = new Bundle();
                        if (mBusinessWebService != null) {
                            bundle.putInt("techId",mBusinessWebService.getTechId());
                            bundle.putString("employeeID",String.valueOf(mBusinessWebService.getEmployeeId()));
                        }
                        bundle.putBoolean("isFromMy",true);
                        RouterHelper.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                        openTransparent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("editEmployeePhone".equals(pageKey)) {
                    try {
                        // Stored before navigating so that onActivityResult case 3004 can pass the
                        // new phone number back to the page.
                        changePhoneFun = function;
                        Bundle bundle = new Bundle();
                        bundle.putInt("authState",1);
                        if (mBusinessWebService != null) {
                            bundle.putInt("employeePKID",mBusinessWebService.getEmployeeId());
                        }
                        bundle.putString("phone",techInfo.optString("phoneNo"));
                        RouterHelper.goActivityByRouterWithBundle(EmployeeMyActivity.this,"/businessEmployee/EmployeePhone",bundle,3004);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if ("myPerformance".equals(pageKey)) {
                    Bundle bundle = new Bundle();
                    if(mBusinessWebService != null){
                        bundle.putString("employeeID",String.valueOf(mBusinessWebService.getEmployeeId()));
                        bundle.putInt("techId",mBusinessWebService.getTechId());
                    }
                    bundle.putBoolean("isFromMy",true);
                    RouterHelper.goActivityByRouterWithBundle("/employee/myPerformance",bundle);
                    openTransparent();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // The params string in the data is the current name, shown for editing. The edited value
        // comes back under request code 3002 and is passed to the stored callback; parse errors
        // are only printed.
        mWebView.registerHandler("changeName", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                changeNameFun = function;
                Bundle bundle = new Bundle();
                bundle.putInt("tag",3002);
                bundle.putString("title","编辑员工姓名");
                bundle.putString("value",jsonObject.optString("params"));
                RouterHelper.goActivityByRouterWithBundle(EmployeeMyActivity.this,"/businessEmployee/ShopEmployeeInput",bundle,3002);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            /**
             * 获取加载进度
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    LogUtil.e(getLocalClassName() + "mProgressBar未初始化");
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // Only exactly 100 hides the bar; each reload path makes it visible again first,
                // so it reappears during the next load.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            /**
             * 获取网页标题
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    LogUtil.e(getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }
                // The page's own title replaces the default title set in initTitleBar.
                mTitleBarViewController.title.setText(title);

            }
        });
        // Loaded only after the handlers above are registered, so the page's bridge calls find
        // them.
        mWebView.setWebResourceUrl(mUrl);
        mWebView.loadUrl(mUrl);
        // Tells the analytics bridge hook about the same load.
        JSHookAop.loadUrl(mWebView, mUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    /**
     * Created on the first getPhoto call and then reused; permissionAllowed and onActivityResult
     * forward to it only once it exists.
     */
    PhotoUtil mPhotoUtil;

    /**
     * Each call replaces both callbacks, so only the latest page callback gets the upload result.
     * The flow is a permission check, then takePhoto once allowed, then upload of the cropped
     * file.
     */
    private void OpenCamera(final CallBackFunction function) {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(EmployeeMyActivity.this, "employee");
            mPhotoUtil.setEditType(2);
        }

        mPhotoUtil.setTakePhotoCallBack((cropfileName, sourcefileName) -> {
            LogUtil.i("开始上传 " + cropfileName);
            uploadSinglePic(function, cropfileName);
        });

        mPhotoUtil.setPermissionAllowedCallBack(() -> {
            mPhotoUtil.takePhoto();
        });

        mPhotoUtil.checkCameraPermission();
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        super.permissionAllowed(requestCode, perms);
        if (mPhotoUtil != null) {
            // Only request code 4 is forwarded to the photo helper; the base class handles
            // everything else.
            if (requestCode == 4) {
                mPhotoUtil.onPermissionAllowed();
            }
        }

    }

    /**
     * Sends imageUrl from the upload response to the page, or an empty string if the key is
     * absent, since optString is used. On failure only a toast is shown and the page callback is
     * never answered.
     */
    private void uploadSinglePic(final CallBackFunction function, String cropfileName) {
        SinglePicUploadUtil singlePicUploadUtil = new SinglePicUploadUtil(EmployeeMyActivity.this, cropfileName, 1, new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadCompleted(JSONObject jsonObject) {
                String url = jsonObject.optString("imageUrl");
                LogUtil.i("APP给H5的图片：" + url);
                function.onCallBack(url);
            }

            @Override
            public void onUploadFailed(String msg) {
                showToast(msg);
            }
        });
        singlePicUploadUtil.uploadPic();
    }

    public void queryHasAuthed() {
        // A null bizNo is queried as an empty string. bizNo is reset to empty on success, on a
        // false result and on failure, so a later check cannot reuse it.
        queryALiPayAuth(bizNo == null ? "" : bizNo, new THHttpPlatFormResponse<Boolean>() {
            @Override
            public void success(Boolean data) {
                if (data) {
                    showToast("实名认证已成功");
                    LogUtil.i("已认证成功");
                    mWebView.reload();
                    // Shown again so that onProgressChanged can hide it once the reload reaches
                    // 100.
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.i("未认证");
                    showToast("实名认证失败");
                }
                bizNo = "";
            }

            @Override
            public void failed(int code, String errorMessage, String data) {
                bizNo = "";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo helper sees every result first, then the request code routes it. For example,
        // the phone screen returning the extra value "new" under 3004 calls changePhoneFun with
        // "new" and clears it. resultCode is not checked for 3004 or 3002.
        if (mPhotoUtil != null) {
            mPhotoUtil.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 3004:
                // A result with no data or no value extra leaves the stored callback in place.
                if (data != null && data.getExtras().containsKey("value")) {
                    if (changePhoneFun != null) {
                        changePhoneFun.onCallBack(data.getExtras().getString("value"));
                        changePhoneFun = null;
                    }
                }
                break;
            case 3002:
                if (data != null && data.getExtras().containsKey("value")) {
                    if (changeNameFun != null) {
                        changeNameFun.onCallBack(data.getExtras().getString("value"));
                        changeNameFun = null;
                    }
                }
                break;
            case 8888:
                // Only RESULT_OK from the red packet screen reloads the page.
                if (resultCode == Activity.RESULT_OK) {
                    mWebView.reload();
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Subscribe
    public void onEmployeeMyBackEvent(EmployeeMyBackEvent event) {
        LogUtil.i("my onEvent " + event.getMsg());
        // A back event steps back in the page history; with no history it falls through to the
        // double-press exit.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            exitApp();
        }
    }

    @Subscribe
    public void onAuthenStateEvent(AuthenStateEvent event) {
        LogUtil.i("my onEvent " + event.getMsg());
        // Only code 200 with a non-null message starts the verification query.
        if (event.getCode() == 200 && event.getMsg() != null) {
            queryHasAuthed();
        }
    }

    @Subscribe
    public void onEmployeeMyRefreshEvent(EmployeeMyRefreshEvent event) {
        // Reloads on any code other than 200; a 200 event is ignored.
        if (event.getCode() != 200) {
            mWebView.reload();
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEmployeeMyHome(MyHomeEvent event) {
        // After 100 ms, rebuilds the URL and re-registers the handlers. This either reloads the
        // page or shows the address dialog again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initUrlAndWebView();
            }
        }, 100);

    }

    /**
     * Time of the last press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast.
     */
    long exitTime;

    private void exitApp() {
        // Example: a press at 10,000 ms after one at 9,000 ms gives 1,000, which is not over 2000,
        // so the app exits. A press at 12,500 ms gives 3,500, so it only shows the toast again and
        // stores the new time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            if (mBusinessWebService != null) {
                // Before exiting, the current shop id is saved and the saved screen-off time is
                // reset to 0.
                PreferenceUtil.setString(this,"lastshopid",mBusinessWebService.getShopId());
            }
            PreferenceUtil.setLong(this, "system_screen_off_time", 0);
            LogUtil.i("主动退出时间 " + DateUtil.getNowSystemTime());
            BaseApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
