/*
 * Hosts a React Native page inside a Fragment by swapping children of one FrameLayout between a
 * placeholder, a loading or error container view, and the page's React view. onCreateView calls
 * setupOnCreate, which reads the biz and module names from the host. It then either waits for an
 * engine callback (new engineer status or the old common-bundle callback) or goes straight to
 * loadPackage. loadPackage prepares assets, loads the bundle and finally builds a
 * ReactContainerDelegate. The mShowError and mWaiting flags set along the way pick the view shown
 * when setupOnCreate ends, and lifecycle, back and activity-result calls reach the delegate only
 * once it exists.
 */
package com.dortemex.rn.container;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.dortemex.rn.CommonBundleRunEndListener;
import com.dortemex.rn.IRNContentViewListener;
import com.dortemex.rn.R;
import com.dortemex.rn.RNInitUtils;
import com.dortemex.rn.ReactContainerDelegate;
import com.dortemex.rn.THRNSDK;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.THRNPackageLoadUtils;
import com.dortemex.rn.bundle.excludeAsset.ExcludeAssetResult;
import com.dortemex.rn.delegate.RNActivityContainerDelegate;
import com.dortemex.rn.delegate.ReactActivityContainerView;
import com.dortemex.rn.engine.IComponentRegisterListener;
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
import com.dortemex.rn.utils.Util;

/**
 * Implements IRNContentViewListener because createDelegateWithBundle registers this object on the
 * delegate, so the React view comes back through setContentView.
 */
public class RNFragmentContainer implements IRNContentViewListener, IFragmentContainer {

    private final Fragment mFragment;
    private final IFragmentContainerHost fragmentContainerHost;
    /**
     * Stays null until createDelegateWithBundle succeeds; each forwarding method checks it through
     * checkDelegateNotNull first.
     */
    private ReactContainerDelegate mReactContainerDelegate;

    public RNFragmentContainer(Fragment fragment, IFragmentContainerHost fragmentContainerHost) {
        this.mFragment = fragment;
        this.fragmentContainerHost = fragmentContainerHost;
    }

    /**
     * Kept across onCreateView calls so a recreated fragment view can reuse it; fakeSetContentView
     * does nothing while it is null.
     */
    private FrameLayout rootLayout;
    private String mBizName;
    private String mModuleName;
    private ReactActivityContainerView mContainerView;
    private Dialog mDialog;
    private CommonBundleRunEndListener mCommonBundleEndListener;
    /**
     * True while an engine callback or the asset preparation in loadPackage is pending; when no
     * error is flagged, it makes setupOnCreate end on the loading view.
     */
    private boolean mWaiting;
    private RNContainerErrorButtonStyle mErrorButtonStyle;
    private IComponentRegisterListener mComponentRegisterListener;
    private IRNEngineer mRNEngineer;
    /**
     * Read once at construction; it chooses between the engineer-status path and the RNEnvMonitor
     * common-bundle path everywhere in this class.
     */
    private boolean useNewEngineer = THRNSDK.useNewEngineer();
    /**
     * Only showError sets this, and this class never resets it to false, so once an error is
     * flagged the later checks keep taking the error branch.
     */
    private boolean mShowError;
    private long startTime;
    private boolean firstAppear = true;
    /**
     * Incremented on each reload tap and passed in the fallback-tip and creation-success reports,
     * so the first retry reports 1.
     */
    private int mRetryTime = 0;
    /**
     * Must be set before createContainerView runs, because only then is the no-space tip text
     * applied to the container view.
     */
    private boolean mNoSpaceLoadSoFile;
    private String exitAnimType;

    @Override
    public void setErrorButtonStyle(RNContainerErrorButtonStyle mErrorButtonStyle) {
        // Stored so a container view created later by createContainerView gets the same style; an
        // existing view is updated right away.
        this.mErrorButtonStyle = mErrorButtonStyle;
        if (mContainerView != null) {
            mContainerView.applyErrorButtonStyle(mErrorButtonStyle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用已有 rootLayout 时先从原父布局移除，context 不一致时重新创建
        if (rootLayout == null) {
            rootLayout = new FrameLayout(inflater.getContext());
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A view can have only one parent, so the reused layout is detached first; adding it
            // again to the new container would otherwise throw.
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
            }
            // Without a container, the fragment's context is compared instead. If the contexts
            // differ, for example after the activity is recreated, a fresh layout is built rather
            // than keeping views bound to the old context.
            boolean needInitRootView = container == null
                ? rootLayout.getContext() != mFragment.getContext()
                : rootLayout.getContext() != container.getContext();
            if (needInitRootView) {
                rootLayout = new FrameLayout(inflater.getContext());
                rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // Runs on every onCreateView, so each new fragment view restarts the whole loading
        // decision.
        setupOnCreate();

        return rootLayout;
    }

    public void setupOnCreate() {
        startTime = System.currentTimeMillis();
        // The lifecycle manager is created here, and onPause, onResume and onDestroy call it
        // directly, so setupOnCreate must run before any of them.
        lifecycleManager = new RNModuleLifecycleManager(getApplication());
        backPressed();
        // Names must be read before the placeholder is built, since checkPlaceHolderView falls
        // back to mModuleName.
        initDataFromIntent();
        usePlaceHolderView();
        // Dev mode (USE_BUNDLE false) only initializes the SDK here; the end of this method then
        // creates the delegate without any package checks.
        if (checkIsDev()) {
            checkAndInit();
        } else {
            THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面引擎页面初始化", new CommonPackageInfo(mBizName));
            // When no public package is recorded yet, the assets copy of "public" is registered
            // with the version held in storage.
            if (!RNEnvMonitor.getInstance().hasPub()) {
                String assetPubVersion = RNStorageUtils.getBizNewPackageVersion("public");
                RNEnvMonitor.getInstance().updateBundle(PackageItemBean.createDefaultBeanWithBiz("public"),
                    RNBundlePathManager.getInstance().getAssetsBundlePath("public"), assetPubVersion, true);
            }
            if (useNewEngineer) {
                if (!THRNSDK.isInit()) {
                    checkAndInit();
                }
                // The engineer is fetched per biz name after init; checkNativeError and the
                // delegate creation later depend on this field being set.
                mRNEngineer = RNEngineerManager.getInstance(getApplication()).getEngineer(mBizName);
                lifecycleManager.setRNEngineer(mRNEngineer);
                // Only these three statuses are handled; any other status leaves mWaiting false
                // and no error flagged, so the block below calls checkBundleWithConfig right away.
                if (mRNEngineer.engineerStatus() == RNEngineerStatus.READY) {
                    // Engineer 就绪，等待运行回调
                    mWaiting = true;
                    // mWaiting makes this method end on the loading view; the callback later loads
                    // the package on the UI thread.
                    mRNEngineer.addRunningCallback(this::rnInitSuccessCallBack);
                } else if (mRNEngineer.engineerStatus() == RNEngineerStatus.ERROR) {
                    // Engineer 异常
                    showErrorWithRNNotInit();
                    mWaiting = false;
                } else if (mRNEngineer.engineerStatus() == RNEngineerStatus.UNAVAILABLE) {
                    // 如果 engineer 不可用,如空间不足
                    if ( RNEngineerManager.getInstance(getApplication()).isNoSpaceLeft()){
                        //空间不足原因
                        mNoSpaceLoadSoFile = true;
                    }
                    showErrorWithRNNotInit();
                    mWaiting = false;
                }
            } else { // old engineer
                // The callback is registered before init so that completion is not missed. If init
                // still has not finished after checkAndInit returns, the error is shown and
                // waiting is dropped.
                if (!THRNSDK.isInit()) {
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面引擎未初始化", new CommonPackageInfo(mBizName));
                    mCommonBundleEndListener = this::rnInitSuccessCallBack;
                    needEngineerCallBack();
                    checkAndInit();
                    if (!THRNSDK.isInit()) {
                        showErrorWithRNNotInit();
                        mWaiting = false;
                    }
                }
            }
        }
        // Skipped when an error is already flagged or in dev mode; a native error takes precedence
        // over starting or waiting for the load.
        if (!mShowError && !checkIsDev()) {
            if (checkNativeError()) {
                showErrorAndReport("native error");
            } else if (!mWaiting) {
                //使用新Engineer 不需要再等待 CommonBundle之后
                if (!useNewEngineer) {
                    // The old engine may load the page bundle only after the common bundle has
                    // run; otherwise it waits for that callback.
                    if (RNEnvMonitor.getInstance().getCommonBundleHasRun()) {
                        checkBundleWithConfig();
                    } else {
                        needEngineerCallBack();
                    }
                } else {
                    checkBundleWithConfig();
                }
            }
        }
        // Only non-null names are appended, so a null module gives a page info that holds just the
        // biz part.
        String pageInfo = "";
        if (mBizName != null) {
            pageInfo += "业务线：" + mBizName;
        }
        if (mModuleName != null) {
            pageInfo += "模块：" + mModuleName;
        }
        THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建", pageInfo, new CommonPackageInfo(mBizName));
        // Picks error tip, then loading view, then direct delegate creation in dev mode; otherwise
        // the view set so far is left as it is.
        if (mShowError) {
            useErrorTipView();
        } else if (mWaiting) {
            useLoadingView();
        } else if (checkIsDev()) {
            createDelegateWithBundle(null);
        }
    }

    @Override
    public void setContentView(View view) {
        // With a placeholder, both views go into a RelativeLayout that fills the parent; the React
        // view is added second, so it is drawn above the placeholder.
        View placeHolderView = checkPlaceHolderView();
        RelativeLayout rootLayout = null;
        if (placeHolderView != null) {
            rootLayout = new RelativeLayout(mFragment.getContext());
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            rootLayout.addView(placeHolderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (rootLayout != null) {
            if (view != null) {
                rootLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            fakeSetContentView(rootLayout);
        } else {
            fakeSetContentView(view);
        }
    }

    /**
     * Replaces all current children, so each call fully swaps what the fragment shows.
     */
    public void fakeSetContentView(View view) {
        if (rootLayout == null) {
            return;
        }
        rootLayout.removeAllViews();
        rootLayout.addView(view);
    }

    @Override
    public boolean supportReactModule() {
        return false;
    }

    @Override
    public boolean supportReactPage() {
        return true;
    }

    /**
     * Sets mWaiting, keeps the listener in a field and registers it on RNEnvMonitor; onDestroy
     * clears common-bundle listeners.
     */
    private void needEngineerCallBack() {
        mWaiting = true;
        mCommonBundleEndListener = () -> {
            rnInitSuccessCallBack();
        };
        RNEnvMonitor.getInstance().addCommonBundlerCallBack(mCommonBundleEndListener);
    }

    /**
     * rn Engineer 初始化成功回调
     */
    private void rnInitSuccessCallBack() {
        // The callback can arrive after the activity is gone; the work is then dropped, and
        // otherwise it runs on the UI thread whatever thread called in.
        if (mFragment.getActivity() == null || Util.isActivityDestroyed(mFragment.getActivity())) {
            return;
        }
        mFragment.getActivity().runOnUiThread(() -> {
            checkBundleWithConfig();
            // Checked after loading so that an error flagged either earlier or during this load
            // both end on the reported error tip.
            if (mShowError) {
                reportAndUseTip("has error after create react context");
            }
        });
    }

    private void usePlaceHolderView() {
        View placeHolderView = checkPlaceHolderView();
        if (placeHolderView == null) {
            return;
        }
        fakeSetContentView(placeHolderView);
    }

    private View checkPlaceHolderView() {
        Bundle bundle = getIntentBundle();
        // The arguments can name a placeholder type; the module name is the default, and a null
        // result from the factory means no placeholder is used.
        String placeHolderType = bundle.getString("placeHolderType");
        if (TextUtils.isEmpty(placeHolderType)) {
            placeHolderType = mModuleName;
        }
        return PlaceHolderFactory.createPlaceHolderView(mFragment.getContext(), getIntentBundle(), placeHolderType);
    }

    private Bundle getIntentBundle() {
        // Never returns null: missing arguments give an empty Bundle, so lookups yield defaults.
        Bundle bundle = mFragment.getArguments();
        return bundle == null ? new Bundle() : bundle;
    }

    private Application getApplication() {
        // Returns null when the fragment is detached; callers pass that on unchecked.
        return mFragment.getActivity() == null ? null : mFragment.getActivity().getApplication();
    }

    private void useLoadingView() {
        // One container view is created lazily and shared by the loading and error states; the
        // loading state hides its title and tip.
        if (mContainerView == null) {
            createContainerView();
        }
        mContainerView.hideTitleAndTip();
        setContentView(mContainerView);
        // The dialog is built once and reused, so later calls such as a reload show the same
        // dialog again.
        if (mDialog == null && mFragment.getActivity() != null) {
            mDialog = new SimpleLoadingDialog(mFragment.getActivity()).createDialog();
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void useErrorTipView() {
        if (mContainerView == null) {
            createContainerView();
        }
        mContainerView.showTitleAndTip();
        setContentView(mContainerView);
    }

    private void createContainerView() {
        mContainerView = new ReactActivityContainerView(mFragment.getContext());
        if (mNoSpaceLoadSoFile) {
            mContainerView.setTipContent(mFragment.getResources().getString(R.string.rn_no_space_tip));
        }
        mContainerView.setDelegate(new RNActivityContainerDelegate() {
            @Override
            public void showTitleBar() {

            }

            @Override
            public void hideTitleBar() {

            }

            @Override
            public void setLeftIcon() {

            }

            @Override
            public void setRightIcon() {

            }

            @Override
            public void setTitle() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onReload() {
                // The count goes up before the check. Without a native error, the loading view
                // comes back and the package load is retried; with one, a common exception is
                // reported and no retry happens.
                mRetryTime++;
                if (!checkNativeError()) {
                    useLoadingView();
                    loadPackage();
                    // The retry report reads key and version from the package info, so it is sent
                    // only when that info exists.
                    if (hasPackageInfo()) {
                        RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(mBizName);
                        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("点击重试",
                                new CommonPackageInfo(rnPackageInfo.getKey(), rnPackageInfo.getVersion()));
                    }
                } else {
                    RNCommonExceptionBean bean = new RNCommonExceptionBean();
                    bean.setExceptionMessage("RN原生运行时异常");
                    ProviderRegistry.getInstance().getRNCommonExceptionProvider().commonException(bean);
                }
            }
        });
        // Applies whatever style setErrorButtonStyle stored before this view existed.
        mContainerView.applyErrorButtonStyle(mErrorButtonStyle);
    }

    private boolean checkIsDev() {
        return !THRNSDK.USE_BUNDLE;
    }

    /**
     * Resume is forwarded only when the page counts as resumed; otherwise onResume does it later.
     */
    private void createDelegateAndResume() {
        createDelegateWithBundle(null);
        if (checkDelegateNotNull()) {
            if (checkIsResumed()) {
                mReactContainerDelegate.onResume();
                lifecycleManager.onResume();
            }
        }
    }

    private boolean checkIsResumed() {
        // With "lazyResumed" true in the arguments, the fragment must really be resumed; without
        // it the page always counts as resumed.
        return getIntentBundle().getBoolean("lazyResumed", false) ? mFragment.isResumed() : true;
    }

    private void hideLoadDialog() {
        // Clears mWaiting as well; hide rather than dismiss keeps the dialog for reuse by
        // useLoadingView.
        this.mWaiting = false;
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    private void checkBundleWithConfig() {
        if (checkIsDev()) {
            return;
        }
        loadPackage();
    }

    private boolean hasPackageInfo() {
        return RNEnvMonitor.getInstance().getRNPackageInfo(mBizName) != null;
    }

    /**
     * Marks waiting, then prepares assets asynchronously. In Hermes mode a listener for this
     * module's component registration is added first, so the delegate is created as soon as
     * registration finishes after the bundle load.
     */
    private void loadPackage() {
        mWaiting = true;
        if (RNBundlePathManager.getInstance().isHermes()) {
            /** Hermes 下指定 moduleName 注册完成后再执行绑定页面逻辑,创建 delegate 与 resume **/
            mComponentRegisterListener = (moduleName) -> {
                PerformanceUtils.sendMessage(new PerformanceMessage(PerformanceMarkerConstants.BUNDLE_LOAD_END, mBizName));
                if (mFragment.getActivity() != null) {
                    mFragment.getActivity().runOnUiThread(() -> {
                        createDelegateAndResume();
                        if (!checkDelegateNotNull() || mReactContainerDelegate.getRootView() == null) {
                            return;
                        }
                        // Posting to the root view delays the lifecycle resume until the view's
                        // queued work has run, the same ordering onResume uses.
                        mReactContainerDelegate.getRootView().post(() -> {
                            if (checkIsResumed()) {
                                lifecycleManager.onResume();
                            }
                        });
                    });
                }
            };
            RNEnvMonitor.getInstance().addComponentRegisterListener(mModuleName, mComponentRegisterListener);
        }
        ExcludeAssetBundleManager.excludeAssetBundle(mFragment.getContext(), mBizName, true, new ExcludeAssetResult.ExcludeAssetResultListener() {
            @Override
            public void onSuccess() {
                // Waiting is cleared before the destroyed check, so the flag does not stay set
                // when the activity is gone.
                mWaiting = false;
                hideLoadDialog();
                if (Util.isActivityDestroyed(mFragment.getActivity())) {
                    return;
                }
                if (useNewEngineer) {
                    RNEngineerManager.getInstance(getApplication()).loadBundle(mRNEngineer, mBizName);
                } else {
                    RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(mBizName);
                    //SDK已经初始化
                    if (THRNSDK.getInstance().hasReactContext()) {
                        // Old engine: the bundle is loaded only when a React context exists, but
                        // delegate creation below still runs either way.
                        loadBundleWithPackageInfo(rnPackageInfo);
                    }
                }
                // In Hermes mode the delegate is created here only if the component is already
                // registered; otherwise the listener above does it.
                if (RNBundlePathManager.getInstance().isHermes()) {
                    //判断是否完成 Component 注册。若注册完成再执行创建 delegate 逻辑.
                    if (RNEnvMonitor.getInstance().componentIsRegister(mModuleName)) {
                        createDelegateAndResume();
                    }
                } else {
                    createDelegateAndResume();
                }
            }

            @Override
            public void onError(String desc) {
                // The dialog is hidden first, then the error is flagged and the tip shown with the
                // description from the asset step.
                hideLoadDialog();
                showError(desc);
                useErrorTipView();
            }
        });
    }

    /**
     * Returns false when no package info exists; otherwise RNEnvMonitor checks the package file.
     */
    private boolean checkBundleExist() {
        RNPackageInfo rnPackageInfo = RNEnvMonitor.getInstance().getRNPackageInfo(mBizName);
        if (rnPackageInfo == null) {
            return false;
        }
        return RNEnvMonitor.getInstance().checkPackageFile(rnPackageInfo);
    }

    /**
     * Checks package info, then the bundle file, each with its own error message, before calling
     * loadPackage.
     */
    private void loadPackageAfterRequest() {
        if (!hasPackageInfo()) {
            showErrorAndReport("no package info after request");
            return;
        }
        if (!checkBundleExist()) {
            showErrorAndReport("no bundle after request");
            return;
        }
        loadPackage();
    }

    private void reportAndUseTip(String msg) {
        showErrorAndReport(msg);
        useErrorTipView();
    }

    private void loadBundleWithPackageInfo(RNPackageInfo rnPackageInfo) {
        if (mFragment.getActivity() == null) {
            return;
        }
        // A failed load is only reported; no error tip is shown from here.
        boolean isSuccess = THRNPackageLoadUtils.loadBundleCheckRepeat(mFragment.getActivity(), rnPackageInfo);
        if (!isSuccess) {
            THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面加载bundle失败", new CommonPackageInfo(mBizName));
        }
    }

    private void initDataFromIntent() {
        // Data comes from the host rather than the fragment arguments; a null bundle leaves both
        // names null without flagging an error.
        Bundle bundle = fragmentContainerHost.getIntentData();
        if (bundle != null) {
            mBizName = bundle.getString("biz");
            mModuleName = bundle.getString("module");
            exitAnimType = bundle.getString("exitAnimType");
            // Both names are required; an empty one flags an error, so setupOnCreate skips loading
            // and ends on the error tip.
            if (TextUtils.isEmpty(mBizName) || TextUtils.isEmpty(mModuleName)) {
                showErrorAndReport("biz or module empty");
            }
        }
    }

    private boolean checkDelegateNotNull() {
        return mReactContainerDelegate != null;
    }

    public void invokeDefaultOnBackPressed() {
        animBackPressed();
    }

    /**
     * Back navigation is handed to the host, and only while the activity exists and is not
     * destroyed.
     */
    private void animBackPressed() {
        if (mFragment.getActivity() == null || Util.isActivityDestroyed(mFragment.getActivity())) {
            return;
        }
        if (fragmentContainerHost != null) {
            fragmentContainerHost.animBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the delegate, dismisses the dialog if it is showing, and removes the callbacks
        // that loadPackage and needEngineerCallBack registered.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onDestroy();
        }
        lifecycleManager.onDestroy();
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        RNEnvMonitor.getInstance().clearCommonBundleRunListener();
        RNEnvMonitor.getInstance().removeComponentRegisterListener(mModuleName, mComponentRegisterListener);
    }

    public void backPressed() {
        if (mFragment.getActivity() != null) {
            // The callback is bound to the fragment's lifecycle and disables itself on the first
            // press. The delegate gets the first chance to handle back; when it returns false or
            // does not exist, the host runs its back animation.
            mFragment.getActivity().getOnBackPressedDispatcher().addCallback(mFragment, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    setEnabled(false);
                    if (checkDelegateNotNull()) {
                        if (!mReactContainerDelegate.onBackPressed()) {
                            animBackPressed();
                        }
                    } else {
                        animBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the delegate exists are dropped.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    //rn启动是否有原生异常
    private boolean checkNativeError() {
        // With the new engineer, mRNEngineer must already be set, because it is called without a
        // null check.
        if (useNewEngineer) {
            return mRNEngineer.isError();
        } else {
            return THRNSDK.getInstance().getRnMonitorManager().hasNativeError();
        }
    }

    /**
     * 出现异常的上报及展示Error
     */
    private void showErrorAndReport(String showMessage) {
        // For example "biz or module empty" with no names gives "biz or module empty bizName =
        // null page = null".
        String message = showMessage + " bizName = " + mBizName + " page = " + mModuleName;
        showError(message);
        THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常", new Exception(message));
    }

    /**
     * rn引擎未初始化的异常上报及展示error
     */
    private void showErrorWithRNNotInit() {
        // The tip shows the short message, while the report also carries RNEnvMonitor's string
        // state.
        String message = "RN页面无法展示，没有初始化引擎 ";
        showError(message);
        message += RNEnvMonitor.getInstance().toString();
        THRNSDK.getInstance().getRnMonitorManager().reportErrorMessage("RN原生异常", new Exception(message));
    }

    private void showError(String message) {
        // Only flags and reports the error; callers must switch to the tip view themselves.
        mShowError = true;
        THRNSDK.getInstance().getRnMonitorManager().reportProcessMessage("RN页面展示兜底提示", message, mRetryTime, new CommonPackageInfo(mBizName));
    }

    private void checkAndInit() {
        // Skips init when the activity is destroyed, which also leaves the SDK uninitialized for
        // the checks that follow.
        if (Util.isActivityDestroyed(mFragment.getActivity())) {
            return;
        }
        RNInitUtils.checkAndInit(getApplication());
    }

    //创建ReactContainerDelegate
    private void createDelegateWithBundle(Bundle bundle) {
        // The bundle argument is not read. A delegate is built only when the module's component is
        // registered, through the engineer in new mode and through RNEnvMonitor in old mode, or
        // always in dev mode.
        if (Util.isActivityDestroyed(mFragment.getActivity())) {
            return;
        }
        // Any exception while creating the delegate is reported and the error tip is shown.
        try {
            // The host is notified before any outcome, including the unregistered-component error.
            fragmentContainerHost.beforeLoadRnContainer();
            if (useNewEngineer) {
                if (!mRNEngineer.componentIsRegister(mModuleName)) {
                    showError(mModuleName + "组件没有注册");
                    useErrorTipView();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面Component未注册",
                        "page " + mModuleName, new CommonPackageInfo(mBizName));
                } else {
                    // The delegate gets the host data and this object as its content view
                    // listener. Its root view is cached under the host's page instance id before
                    // the lifecycle manager's onCreate.
                    mReactContainerDelegate = new ReactContainerDelegate(
                        mFragment.getActivity(),
                        mModuleName, fragmentContainerHost.getIntentData());
                    mReactContainerDelegate.setContentViewListener(this);
                    if (useNewEngineer) {
                        mReactContainerDelegate.setRNEngineer(mRNEngineer);
                    }
                    mReactContainerDelegate.onCreate();
                    lifecycleManager.addReactRootViewCache(fragmentContainerHost.getPageInstanceId(), mReactContainerDelegate.getRootView());
                    lifecycleManager.onCreate();
                    THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建成功", "page " + mModuleName,
                        mRetryTime, new CommonPackageInfo(mBizName));
                }
            } else if (checkIsDev() || RNEnvMonitor.getInstance().componentIsRegister(mModuleName)) {
                mReactContainerDelegate = new ReactContainerDelegate(
                    mFragment.getActivity(),
                    mModuleName, fragmentContainerHost.getIntentData());
                mReactContainerDelegate.setContentViewListener(this);
                if (useNewEngineer) {
                    mReactContainerDelegate.setRNEngineer(mRNEngineer);
                }
                mReactContainerDelegate.onCreate();
                lifecycleManager.addReactRootViewCache(fragmentContainerHost.getPageInstanceId(), mReactContainerDelegate.getRootView());
                lifecycleManager.onCreate();

                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面创建成功", "page " + mModuleName,
                    mRetryTime, new CommonPackageInfo(mBizName));
            } else {
                showError(mModuleName + "组件没有注册");
                useErrorTipView();
                THRNSDK.getInstance().getRnMonitorManager().reportProcessWithStatus("RN页面Component未注册", "page " + mModuleName,
                    new CommonPackageInfo(mBizName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportAndUseTip("create delegate exception " + e);
        }
    }

    /**
     * With intercept mode on, this triggers the activity's back press, which reaches the
     * dispatcher callback registered in backPressed while that callback is still enabled.
     */
    public void onBackPressedListener(boolean interceptMode) {
        if (interceptMode && mFragment.getActivity() != null) {
            mFragment.getActivity().onBackPressed();
        }
    }

    /**
     * Created in setupOnCreate and shared by every lifecycle method below.
     */
    private RNModuleLifecycleManager lifecycleManager;

    @Override
    public void onPause() {
        // The delegate pauses first, then the lifecycle manager.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onPause();
        }
        lifecycleManager.onPause();
    }

    @Override
    public void onResume() {
        // The delegate resumes before the lifecycle manager so the manager sees a resumed page.
        if (checkDelegateNotNull()) {
            mReactContainerDelegate.onResume();
        }
        //如果是第一次可见，延迟执行 lifecycleManager.onResume(); 保证执行顺序
        if (firstAppear && checkDelegateNotNull() && mReactContainerDelegate.getRootView() != null) {
            firstAppear = false;
            mReactContainerDelegate.getRootView().post(() -> lifecycleManager.onResume());
        } else {
            lifecycleManager.onResume();
        }
    }
}
