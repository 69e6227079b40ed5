/*
 * Hosts a React Native page inside an Activity: it reads the biz and module names from the Intent,
 * makes sure the engine and the public bundle are ready, then loads the biz bundle and builds a
 * ReactContainerDelegate whose root view renders the module. THRNSDK.useNewEngineer() picks one of
 * two engine paths: a per-biz IRNEngineer, or the shared RNEnvMonitor, which has the page wait for
 * the common bundle to finish running. While anything is pending, mWaiting drives a loading
 * dialog. A failure sets mShowError and shows the error tip of ReactActivityContainerView, whose
 * reload button runs loadPackage again. Pause, resume, destroy, back and activity results go to
 * the delegate once it exists and to RNModuleLifecycleManager, which onCreate must create first.
 */
package com.dortemex.rn.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dortemex.rn.CommonBundleRunEndListener;
import com.dortemex.rn.R;
import com.dortemex.rn.ReactContainerDelegate;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bridge.JSMessageManager;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.THRNPackageLoadUtils;
import com.dortemex.rn.bundle.excludeAsset.ExcludeAssetResult;
import com.dortemex.rn.delegate.RNActivityContainerDelegate;
import com.dortemex.rn.delegate.ReactActivityContainerView;
import com.dortemex.rn.engine.IRNEngineer;
import com.dortemex.rn.engine.RNEngineerManager;
import com.dortemex.rn.engine.RNEngineerStatus;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.excludebundle.ExcludeAssetBundleManager;
import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.model.PackageItemBean;
import com.dortemex.rn.monitor.PerformanceMarkerConstants;
import com.dortemex.rn.monitor.PerformanceMessage;
import com.dortemex.rn.monitor.PerformanceUtils;
import com.dortemex.rn.placeholder.PlaceHolderFactory;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.provider.RNCommonExceptionBean;
import com.dortemex.rn.report.reportBean.CommonPackageInfo;
import com.dortemex.rn.storage.RNStorageUtils;
import com.dortemex.rn.tti.RNPageTTIPhase;
import com.dortemex.rn.utils.RNLogUtils;
import com.dortemex.rn.utils.Util;

/**
 * Acts as a page container only: supportReactPage returns true and supportReactModule returns
 * false.
 */
public class RNActivityContainer implements IActivityContainer {

    private final Activity      mActivity;
    /**
     * Null until createDelegateWithBundle succeeds; every forwarding method checks it through
     * checkDelegateNotNull before using it.
     */
    private       ReactContainerDelegate mReactContainerDelegate;

    private              String    mBizName;
    private              String    mModuleName;
    /**
     * Cleared the first time onResume finds a root view, so only that first resume is deferred
     * through the root view's queue.
     */
    private              boolean   firstAppear = true;
    /**
     * Loading dialog, either supplied through setDialog or built lazily by useLoadingView; it is
     * set to null only when onDestroy dismisses a dialog that is showing.
     */
    private              Dialog    mDialog;
    private              String    exitAnimType;
    /**
     * Set by showError and never reset in this class, so once true the page stays on the error
     * path and later init callbacks report the error again.
     */
    private              boolean   mShowError;
    /**
     * True while the page waits for the engine, the common bundle or the result of loadPackage;
     * onCreate uses it to choose the loading view, and hideLoadDialog clears it.
     */
    private              boolean   mWaiting;
    private              CommonBundleRunEndListener mCommonBundleEndListener;
    /**
     * Set when the engine is unavailable and the manager reports no space left;
     * createContainerView then replaces the tip text with the no-space message.
     */
    private              boolean   mNoSpaceLoadSoFile;
    /**
     * Counts reload clicks and travels with the error and success reports, so each report can be
     * matched to a retry attempt.
     */
    private              int       mRetryTime  = 0;
    private static final String    TAG         = "RNActivityContainer";
    /**
     * Prefix of a JSMessageManager listener key; onDestroy removes the key made of this prefix
     * plus the host's page instance id.
     */
    private static final String    RN_CLOSE_KEY = "closePageWithPageInstanceID";
    private              RNContainerErrorButtonStyle mErrorButtonStyle;
    /**
     * Non-null only when getContainerView returned a placeholder wrapper; useErrorTipView replaces
     * the wrapper's contents with mContainerView.
     */
    private              RelativeLayout placeHolderViewParent;
    private              ReactActivityContainerView mContainerView;
    private              RNModuleLifecycleManager lifecycleManager;
    private              IRNEngineer mRNEngineer;
    /**
     * Read once per instance, so the engine path cannot change partway through the page's life.
     */
    private              boolean useNewEngineer = THRNSDK.useNewEngineer();
    private RNPageTTIPhase ttiPhase;
    private IActivityContainerHost activityContainerHost;

    public RNActivityContainer(Activity mActivity, IActivityContainerHost activityContainerHost) {
        this.mActivity = mActivity;
        this.activityContainerHost = activityContainerHost;
    }

    /**
     * Lets the host supply its own loading dialog; useLoadingView builds a SimpleLoadingDialog
     * only when none is set. Returns this so calls can be chained.
     */
    public RNActivityContainer setDialog(Dialog d) {
        this.mDialog = d;
        return this;
    }

    /**
     * Does nothing until setTTIPhase supplies a tracker, so setTTIPhase must run before onCreate
     * for the containerStartTime step to be recorded.
     */
    private void recordTTIPhase(String phase) {
        if (ttiPhase == null) {
            return;
        }
        ttiPhase.stepTTIPhase(phase);
    }

    /**
     * Stores the style so views made later by createContainerView also get it, and applies it at
     * once when a view already exists.
     */
    @Override
    public void setErrorButtonStyle(RNContainerErrorButtonStyle style) {
        mErrorButtonStyle = style;
        if (mContainerView != null) {
            mContainerView.applyErrorButtonStyle(style);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created first because every later lifecycle call, including onPause and onDestroy, uses
        // it without a null check.
        lifecycleManager = new RNModuleLifecycleManager(mActivity.getApplication());
        recordTTIPhase("containerStartTime");
        // Must run before the engineer lookup and the bundle loading, which both key on mBizName
        // and mModuleName.
        initDataFromIntent();
        // In dev mode (THRNSDK.USE_BUNDLE false) only the host init runs here; the end of onCreate
        // builds the delegate directly without loading any package.
        if (checkIsDev()) {
            checkAndInit();
        } else {
            THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面引擎页面初始化", new CommonPackageInfo(mBizName));
            if (!RNEnvMonitor.getInstance().hasPub()) {
                // 公共包尚未加载时，先用内置的公共包更新
                String assetVersion = RNStorageUtils.getBizNewPackageVersion("public");
                String publicBundlePath = RNBundlePathManager.getInstance().getAssetsBundlePath("public");
                RNEnvMonitor.getInstance().updateBundle(PackageItemBean.createDefaultBeanWithBiz("public"), publicBundlePath, assetVersion, true);
            }
            if (useNewEngineer) {
                //使用新引擎
                if (!THRNSDK.isInit()) {
                    checkAndInit();
                }
                // The engineer is per biz; mRNEngineer must be assigned before checkNativeError or
                // loadPackage run on this path.
                mRNEngineer = RNEngineerManager.getInstance(mActivity.getApplication()).getEngineer(mBizName);
                lifecycleManager.setRNEngineer(mRNEngineer);
                // On READY the page waits for the engineer's running callback, which calls
                // rnInitSuccessCallBack. A status other than READY, ERROR or UNAVAILABLE leaves
                // mWaiting false, so the block below starts loading at once.
                if (mRNEngineer.engineerStatus() == RNEngineerStatus.READY) {
                    mWaiting = true;
                    mRNEngineer.addRunningCallback(this::rnInitSuccessCallBack);
                } else if (mRNEngineer.engineerStatus() == RNEngineerStatus.ERROR) {
                    showErrorWithRNNotInit();
                    mWaiting = false;
                } else if (mRNEngineer.engineerStatus() == RNEngineerStatus.UNAVAILABLE) {
                    if (RNEngineerManager.getInstance(mActivity.getApplication()).isNoSpaceLeft()) {
                        //提示用户空间不足
                        mNoSpaceLoadSoFile = true;
                    }
                    showErrorWithRNNotInit();
                    mWaiting = false;
                }
            } else {
                if (!THRNSDK.isInit()) {
                    // 引擎未初始化时，等待公共包运行完毕的回调并尝试初始化
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面引擎未初始化", new CommonPackageInfo(mBizName));
                    // needEngineerCallBack replaces this listener with its own wrapper and
                    // registers that wrapper before checkAndInit runs, so the end of a common
                    // bundle run started during init can reach the page.
                    mCommonBundleEndListener = this::rnInitSuccessCallBack;
                    needEngineerCallBack();
                    checkAndInit();
                    // If the engine still is not initialised after checkAndInit, the page stops
                    // waiting and shows the not-initialised error.
                    if (!THRNSDK.isInit()) {
                        showErrorWithRNNotInit();
                        mWaiting = false;
                    }
                }
            }
        }
        // Skipped after an error and in dev mode. Example: new engine READY leaves mWaiting true,
        // so nothing loads here and the running callback loads later.
        if (!mShowError && !checkIsDev()) {
            if (checkNativeError()) {
                //已标记过原生运行时异常，直接使用兜底UI方案
                showErrorAndReport("native error");
            } else if (!mWaiting) {
                if (!useNewEngineer) {
                    // On the old path loading has to wait until the common bundle has run;
                    // otherwise a listener is registered and loading happens in
                    // rnInitSuccessCallBack.
                    if (RNEnvMonitor.getInstance().getCommonBundleHasRun()) {
                        //此时公共包已经运行完成
                        checkBundleWithConfig();
                    } else {
                        needEngineerCallBack();
                    }
                } else {
                    //依赖engineer ，启动bundle
                    checkBundleWithConfig();
                }
            }
        }
        String msg = "";
        if (mBizName != null) {
            msg = "业务线：" + mBizName;
        }
        if (mModuleName != null) {
            msg = msg + "模块：" + mModuleName;
        }
        THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建", msg, new CommonPackageInfo(mBizName));
        // Chooses the view to show. loadPackage sets mWaiting before its result arrives, so a page
        // that started loading above gets the loading view unless that result has already cleared
        // the flag.
        if (mShowError) {
            useErrorTipView();
        } else if (mWaiting) {
            useLoadingView();
        } else {
            if (checkIsDev()) {
                createDelegateWithBundle();
            }
        }
    }

    @Override
    public View getContainerView() {
        // A placeholder from PlaceHolderFactory is wrapped in a full-size RelativeLayout, which is
        // returned instead of the container view. Without a placeholder a new
        // ReactActivityContainerView is created and returned, replacing any view made earlier.
        View placeHolderView = checkPlaceHolderView();
        RelativeLayout relativeLayout = null;
        if (null != placeHolderView) {
            relativeLayout = new RelativeLayout(mActivity);
            relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            relativeLayout.addView(placeHolderView, layoutParams);
        }
        if (null != relativeLayout) {
            // 有占位View
            this.placeHolderViewParent = relativeLayout;
            return relativeLayout;
        }
        // 无占位View
        this.placeHolderViewParent = null;
        return createContainerView();
    }

    private void needEngineerCallBack() {
        // Marks the page as waiting and keeps the listener in a field before handing it to
        // RNEnvMonitor; onDestroy clears the monitor's common bundle listeners.
        mWaiting = true;
        mCommonBundleEndListener = new CommonBundleRunEndListener() {

            @Override
            public void runCommonBundleEnd() {
                rnInitSuccessCallBack();
            }
        };
        RNEnvMonitor.getInstance().addCommonBundlerCallBack(mCommonBundleEndListener);
    }

    private void rnInitSuccessCallBack() {
        // runOnUiThread keeps loading on the UI thread whichever thread calls back, and a
        // destroyed activity is skipped. An error flagged earlier, such as the not-initialised
        // error in onCreate, is reported again and the error tip shown.
        if (!Util.isActivityDestroyed(mActivity)) {
            mActivity.runOnUiThread(() -> {
                //obtain bundle  if exist then render
                checkBundleWithConfig();
                if (mShowError) {
                    reportAndUseTip("has error after create react context");
                }
            });
        }
    }

    /*
     *
     * 检测占位View
     */
    private View checkPlaceHolderView() {
        // The type and the extras come from the launching Intent; a null return means the page has
        // no placeholder.
        String placeHolderType = mActivity.getIntent().getStringExtra("placeHolderType");
        return PlaceHolderFactory.createPlaceHolderView(mActivity, mActivity.getIntent().getExtras(), placeHolderType);
    }

    private void useLoadingView() {
        // Makes sure a container view exists. Its title and tip are hidden only when there is no
        // placeholder, because with one the placeholder stays visible under the dialog.
        if (mContainerView == null) {
            createContainerView();
        }
        if (placeHolderViewParent == null) {
            mContainerView.hideTitleAndTip();
        }
        if (mDialog == null) {
            mDialog = new SimpleLoadingDialog(mActivity).createDialog();
        }
        mDialog.show();
    }

    private void useErrorTipView() {
        if (mContainerView == null) {
            createContainerView();
        }
        // The placeholder wrapper is already attached to the page, so putting the error view
        // inside it shows the tip without attaching a new root.
        if (null != placeHolderViewParent) {
            // 若有占位View，先移除掉
            placeHolderViewParent.removeAllViews();
            placeHolderViewParent.addView(mContainerView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
        }
        mContainerView.showTitleAndTip();
    }

    private View createContainerView() {
        // Each call creates a new view and overwrites mContainerView; the delegate below only
        // finishes the activity or retries, and the other callbacks do nothing.
        mContainerView = new ReactActivityContainerView(mActivity);
        if (mNoSpaceLoadSoFile) {
            //提示用户空间不足
            mContainerView.setTipContent(mActivity.getResources().getString(R.string.rn_no_space_tip));
        }
        mContainerView.setDelegate(new RNActivityContainerDelegate() {

            @Override
            public void setTitle() {
            }

            @Override
            public void setLeftIcon() {
            }

            @Override
            public void setRightIcon() {
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onLeftClick() {
                if (!Util.isActivityDestroyed(mActivity)) {
                    mActivity.finish();
                }
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void hideTitleBar() {
            }

            @Override
            public void showTitleBar() {
            }

            @Override
            public void onReload() {
                // Counts the retry, then reloads the package behind the loading dialog unless a
                // native runtime error is flagged. In that case the reload is skipped and the
                // exception provider is notified instead.
                ++mRetryTime;
                if (!checkNativeError()) {
                    useLoadingView();
                    loadPackage();
                    // The retry report needs a package key and version, so it is sent only when
                    // RNEnvMonitor holds package info for this biz.
                    if (hasPackageInfo()) {
                        RNPackageInfo packageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(mBizName);
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("点击重试", new CommonPackageInfo(packageInfo.getKey(), packageInfo.getVersion()));
                    }
                } else {
                    RNCommonExceptionBean rnCommonExceptionBean = new RNCommonExceptionBean();
                    rnCommonExceptionBean.setExceptionMessage("RN原生运行时异常");
                    ProviderRegistry.getInstance().getRNCommonExceptionProvider().commonException(rnCommonExceptionBean);
                }
            }
        });
        // Applies whatever style was stored so far, which is null if setErrorButtonStyle was never
        // called.
        mContainerView.applyErrorButtonStyle(mErrorButtonStyle);
        return mContainerView;
    }

    private boolean checkIsDev() {
        // Dev mode means the page does not use packaged bundles.
        return !THRNSDK.USE_BUNDLE;
    }

    private void createDelegateAndResume() {
        RNLogUtils.i("RNActivityContainercreateDelegateAndResume");
        // onResume forwards only to an existing delegate, so a delegate built after the activity
        // resumed is resumed here explicitly.
        createDelegateWithBundle();
        if (checkDelegateNotNull()) {
            RNLogUtils.i("RNActivityContainercreateDelegateAndResume resume");

            mReactContainerDelegate.onResume();
            lifecycleManager.onResume();
        }
    }

    private void hideLoadDialog() {
        // hide keeps the dialog for reuse by a later useLoadingView; only onDestroy dismisses it.
        mWaiting = false;
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    private void checkBundleWithConfig() {
        // In dev mode no package is loaded; the delegate is created directly by onCreate.
        if (checkIsDev()) {
            return;
        } else {
            RNLogUtils.i("RNActivityContainercheckBundleWithConfig");
            loadPackage();
        }
    }

    private boolean hasPackageInfo() {
        return RNEnvMonitor.getInstance().getRNPackageInfo(mBizName) != null;
    }

    private void loadPackage() {
        RNLogUtils.i("RNActivityContainerloadPackage");
        recordTTIPhase("fetchBundleStartTime");
        mWaiting = true;
        long loadbundleStartTime=System.currentTimeMillis();
        if(RNBundlePathManager.getInstance().isHermes()){
            // On Hermes the delegate is created when the module's component registers, and the
            // elapsed time since loadbundleStartTime is logged. onDestroy removes this listener by
            // module name.
            RNEnvMonitor.getInstance().addComponentRegisterListener(mModuleName, moduleName -> {
                RNLogUtils.e("Hermes 引擎加载包时间： "+mBizName+","+(System.currentTimeMillis()-loadbundleStartTime));
                PerformanceUtils.sendMessage(new PerformanceMessage(PerformanceMarkerConstants.BUNDLE_LOAD_END,mBizName));
                if (!Util.isActivityDestroyed(mActivity)) {
                    mActivity.runOnUiThread(() -> {
                        createDelegateAndResume();
                        if(checkDelegateNotNull()){
                            // Gives the lifecycle manager a second onResume, taken from the root
                            // view's message queue after createDelegateAndResume has already
                            // resumed it once.
                            mReactContainerDelegate.getRootView().post(() -> lifecycleManager.onResume());
                        }
                    });
                }
            });

        }
        // The success or error callback ends the wait. On success the bundle is loaded and the
        // delegate built; on error the page switches to the error tip.
        ExcludeAssetBundleManager.excludeAssetBundle(mActivity, mBizName, true, new ExcludeAssetResult.ExcludeAssetResultListener() {
            @Override
            public void onSuccess() {
                mWaiting = false;
                recordTTIPhase("loadBundleStartTime");
                hideLoadDialog();
                if (!Util.isActivityDestroyed(mActivity)) {
                    if(useNewEngineer){
                        // The new engine loads the biz bundle through the engineer manager. The
                        // old engine loads the package only when a React context already exists;
                        // otherwise nothing is loaded, but the steps below still run.
                        RNEngineerManager.getInstance(mActivity.getApplication()).loadBundle(mRNEngineer,mBizName);
                    }else {
                        RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(mBizName);
                        if (THRNSDK.getInstance().hasReactContext()) {
                            RNLogUtils.i(TAG + "start load package " + mBizName + " " + RNEnvMonitor.getInstance().toString());
                            loadBundleWithPackageInfo(rnPackageInfo);
                            RNLogUtils.i(TAG + "after load package " + mBizName + " " + RNEnvMonitor.getInstance().toString());
                        }
                    }
                    // On Hermes the delegate is created here only if the component has already
                    // registered; otherwise the register listener above creates it.
                    if(RNBundlePathManager.getInstance().isHermes()){
                        //假如是hermes引擎
                        if(RNEnvMonitor.getInstance().componentIsRegister(mModuleName)){
                            createDelegateAndResume();
                        }
                    }else {
                        RNLogUtils.e("JSC 引擎加载包时间： "+mBizName+","+(System.currentTimeMillis()-loadbundleStartTime));
                        // The JSC path has no register listener, so the delegate is created right
                        // after loading.
                        createDelegateAndResume();
                    }
                }
            }

            @Override
            public void onError(String errorDetail) {
                // The dialog is hidden before showError sets the flag, so the page does not keep
                // both the loading dialog and the error tip.
                hideLoadDialog();
                showError(errorDetail);
                useErrorTipView();
            }
        });
    }

    private void reportAndUseTip(String message) {
        showErrorAndReport(message);
        useErrorTipView();
    }

    /**
     * 加载包
     */
    private void loadBundleWithPackageInfo(RNPackageInfo rnPackageInfo) {
        // A false result is only reported; the caller still goes on to create the delegate, and
        // the component check there decides between error and render.
        boolean success = THRNPackageLoadUtils.loadBundleCheckRepeat(mActivity, rnPackageInfo);
        if (!success) {
            THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面加载bundle失败", new CommonPackageInfo(mBizName));
        }
    }

    private void initDataFromIntent() {
        // A null Intent leaves both names null without flagging an error. Example: biz "a" with no
        // module extra leaves mModuleName null and reports "biz or module empty".
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            String biz = intent.getStringExtra("biz");

            String module = intent.getStringExtra("module");

            mBizName = biz;
            mModuleName = module;

            exitAnimType = intent.getStringExtra("exitAnimType");
            if (TextUtils.isEmpty(mBizName) || TextUtils.isEmpty(module)) {
                showErrorAndReport("biz or module empty");
            }
        }

    }


    private boolean checkDelegateNotNull() {
        return mReactContainerDelegate != null;
    }

    @Override
    public void onPause() {
        // lifecycleManager is paused even when no delegate was created.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onPause();
        }
        lifecycleManager.onPause();

    }


    @Override
    public void onResume() {
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onResume();
        }
        // The first resume with a root view posts the lifecycle resume to the root view's queue;
        // every later resume, or one before any root view exists, calls it directly.
        if (firstAppear && checkDelegateNotNull() && mReactContainerDelegate.getRootView() != null) {
            firstAppear = false;
            mReactContainerDelegate.getRootView().post(() -> lifecycleManager.onResume());
        } else {
            lifecycleManager.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the delegate, the lifecycle manager and the dialog, then removes the close
        // listener and the RNEnvMonitor listeners this page registered, so late callbacks do not
        // reach a destroyed page.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onDestroy();
        }
        lifecycleManager.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (null != activityContainerHost) {
            JSMessageManager.getInstance().removeListener(RN_CLOSE_KEY + activityContainerHost.getPageInstanceId());
        }
        RNEnvMonitor.getInstance().clearCommonBundleRunListener();
        RNEnvMonitor.getInstance().removeComponentRegisterListener(mModuleName);
    }

    @Override
    public void onBackPressed() {
        // The host runs its animated back when there is no delegate or the delegate does not
        // consume back. When React does consume it, on API 29 only, the host still goes back if
        // this activity is not the one RNEnvMonitor records as resumed.
        if (checkDelegateNotNull()) {
            if (!mReactContainerDelegate.onBackPressed()) {
                if (null != activityContainerHost) {
                    activityContainerHost.animBackPressed();
                }
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && mActivity != RNEnvMonitor.getInstance().getCurrentResumedActivity()) {
                    if (null != activityContainerHost) {
                        activityContainerHost.animBackPressed();
                    }
                }
            }
        } else {
            if (null != activityContainerHost) {
                activityContainerHost.animBackPressed();
            }
        }
    }

    /**
     * Must be set before onCreate so that recordTTIPhase captures the first step.
     */
    @Override
    public void setTTIPhase(RNPageTTIPhase ttiPhase) {
        this.ttiPhase = ttiPhase;
    }

    @Override
    public RNPageTTIPhase getTTIPhase() {
        return this.ttiPhase;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean supportReactModule() {
        return false;
    }

    @Override
    public boolean supportReactPage() {
        return true;
    }

    private boolean checkNativeError() {
        // The new-engine branch reads mRNEngineer, which onCreate assigns only on the non-dev
        // path.
        if (useNewEngineer) {
            return mRNEngineer.isError();
        } else {
            return THRNSDK.getInstance().getRnMonitorManager().hasNativeError();
        }
    }

    private void showErrorAndReport(String message) {
        RNLogUtils.i(TAG + " showErrorAndReport " + message);
        // Example: "native error" becomes "native error bizName = a page = Home" before it is
        // flagged and reported.
        message = message + " bizName = " + mBizName + " page = " + mModuleName;
        showError(message);
        THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常", new Exception(message));
    }

    private void showErrorWithRNNotInit() {
        // The flagged message ends before the monitor state; only the reported exception has
        // RNEnvMonitor's state appended.
        StringBuilder message = new StringBuilder();
        message.append("RN页面无法展示，没有初始化引擎 ");
        showError(message.toString());
        message.append(RNEnvMonitor.getInstance().toString());
        THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常", new Exception(message.toString()));
    }

    private void showError(String message) {
        // Only flags and reports the error; callers show the tip themselves through
        // useErrorTipView or the last branch of onCreate.
        mShowError = true;
        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN页面展示兜底提示", message, mRetryTime, new CommonPackageInfo(mBizName));
    }

    /**
     * 初始化操作
     */
    private void checkAndInit() {
        // Uses activityContainerHost without a null check, unlike the other host calls, so a host
        // is required here.
        if (Util.isActivityDestroyed(mActivity)) {
            return;
        }
        activityContainerHost.checkAndInit(mActivity.getApplication());
    }


    private void createDelegateWithBundle() {
        RNLogUtils.i("RNActivityContainercreateDelegateWithBundle");
        recordTTIPhase("rootViewLoadStartTime");
        if (Util.isActivityDestroyed(mActivity)) {
            return;
        }
        // beforeLoadRnContainer runs before any delegate is built; without a host there is no
        // intent data or page instance id, so nothing is created.
        if (null != activityContainerHost) {
            activityContainerHost.beforeLoadRnContainer();
        }else {
            return;
        }
        try {
            if (useNewEngineer) {
                // The new engine checks registration on its own engineer rather than on
                // RNEnvMonitor.
                if (!mRNEngineer.componentIsRegister(mModuleName)) {
                    showError(mModuleName + "组件没有注册");
                    useErrorTipView();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面Component未注册", "page " + mModuleName, new CommonPackageInfo(mBizName));
                } else {
                    mReactContainerDelegate = new ReactContainerDelegate(mActivity, mModuleName, activityContainerHost.getIntentData());
                    if (useNewEngineer) {
                        mReactContainerDelegate.setRNEngineer(mRNEngineer);
                    }
                    mReactContainerDelegate.onCreate();
                    // The root view is cached under the host's page instance id before
                    // lifecycleManager.onCreate runs.
                    lifecycleManager.addReactRootViewCache(activityContainerHost.getPageInstanceId(), mReactContainerDelegate.getRootView());
                    lifecycleManager.onCreate();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建成功", "page " + mModuleName, mRetryTime, new CommonPackageInfo(mBizName));
                }
            } else {
                // The old path skips the registration check in dev mode, where nothing is loaded
                // from packages.
                if (!checkIsDev() && !RNEnvMonitor.getInstance().componentIsRegister(mModuleName)) {
                    showError(mModuleName + "组件没有注册" + RNEnvMonitor.getInstance().getAllComponent());
                    useErrorTipView();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面Component未注册", "page " + mModuleName, new CommonPackageInfo(mBizName));
                } else {
                    mReactContainerDelegate = new ReactContainerDelegate(mActivity, mModuleName, activityContainerHost.getIntentData());
                    if (useNewEngineer) {
                        mReactContainerDelegate.setRNEngineer(mRNEngineer);
                    }
                    mReactContainerDelegate.onCreate();
                    lifecycleManager.addReactRootViewCache(activityContainerHost.getPageInstanceId(), mReactContainerDelegate.getRootView());
                    lifecycleManager.onCreate();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建成功", "page " + mModuleName, mRetryTime, new CommonPackageInfo(mBizName));
                }
            }

            // Also reached when the component was not registered, so error pages record the end
            // phase too.
            recordTTIPhase("rootViewLoadEndTime");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the delegate is reported with its text and turned into
            // the error tip instead of being thrown.
            reportAndUseTip("create delegate exception " + e);
        }
    }
}
