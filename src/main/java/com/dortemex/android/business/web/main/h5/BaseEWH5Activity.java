/*
 * Base H5 activity that can replace its WebView with an EW fragment. checkAndLoadUrl redirects the
 * URL. When the result is an EW route with a bizId, it switches into EW mode and calls preLoadEW.
 * preLoadEW may fire a prefetch request, builds an instance id and asks the EW SDK to check the
 * package. When that completes, a Bundle of config and URL parameters is built on the UI thread
 * and an EW fragment is placed in the container. The isEwMode flag then routes back handling,
 * reload and WebView initialization to the fragment instead of the WebView.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;

import com.dortemex.android.business.base.model.prefetch.PrefetchConfigItem;
import com.dortemex.android.business.base.router.redirect.RouteType;
import com.dortemex.android.business.base.router.redirect.RouterRedirectManager;
import com.dortemex.android.business.base.utils.PrefetchUrlUtils;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.ew.BaseEWFragment;
import com.dortemex.android.business.web.main.ew.WebModuleHelper;
import com.dortemex.android.business.web.main.utils.PreRequestManager;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseEWH5Activity extends BaseH5Activity {

    /**
     * Only checkAndLoadUrl sets this, and nothing here resets it. Once true, initWebView,
     * reloadContent, backAndFinishActivity and enableX5FullscreenFunc take their EW paths.
     */
    protected boolean isEwMode = false;

    /**
     * 基础EW Fragment
     */
    protected BaseEWFragment mEwFragment;

    protected FrameLayout fl_ew_container;
    private static final String IS_PREFETCH_BRIDGE_SWITCH = "is_prefetch_bridge_switch";
    /**
     * preLoadEW writes this before the SDK callback, and copyEwConfigDate reads it later. The
     * prefetch decision therefore also controls whether the bridge switch is added to path.
     */
    boolean isNeedToPrefetch =false;

    /**
     * 检查URL是否为EW页面并加载
     *
     * @param url 加载的URL
     * @return true=检测到EW页面并已处理,false=不是EW页面
     */
    protected boolean checkAndLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("BaseEWH5Activity", "URL为空,无法检查重定向");
            return false;
        }
        // 1. 检查并执行重定向
        String originalUrl = url;
        // The redirected URL, not the input, drives both route detection and bizId extraction.
        String redirectedUrl = RouterRedirectManager.getInstance().redirectIfNeeded(originalUrl);
        // 2. 判断重定向后的路由类型
        RouteType routeType = RouteType.detect(redirectedUrl);

        LogUtil.d("BaseEWH5Activity", "原始URL: " + originalUrl);
        LogUtil.d("BaseEWH5Activity", "重定向URL: " + redirectedUrl);
        LogUtil.d("BaseEWH5Activity", "路由类型: " + routeType);

        // 3. 如果是EW路由,处理EW加载(使用重定向后的URL)
        if (routeType == RouteType.EW) {
            // An EW route without a bizId returns false just like a non-EW route, and isEwMode is
            // left as it was.
            String bizId = extractBizIdFromEwUrl(redirectedUrl);
            if (!TextUtils.isEmpty(bizId)) {
                isEwMode = true;
                // 调用预加载EW的框架
                preLoadEW(bizId, redirectedUrl);
                // true means loading continues asynchronously in the preload callback, and the
                // fragment is not shown yet.
                return true;
            } else {
                LogUtil.e("BaseEWH5Activity", "无法从EW URL中提取bizId: " + redirectedUrl);
            }
        }
        // 4. 只处理EW类型,其他类型直接返回false
        return false;
    }

    /**
     * 从EW URL中提取bizId参数
     *
     * @param ewUrl EW页面的URL
     * @return bizId值,如果不存在则返回null
     */
    protected final String extractBizIdFromEwUrl(String ewUrl) {
        if (TextUtils.isEmpty(ewUrl)) {
            return null;
        }
        try {
            android.net.Uri uri = android.net.Uri.parse(ewUrl);
            String bizId;
            // The query key depends on isZhuQueYUN: bizId in that mode, id otherwise. For example,
            // ...?id=abc gives abc in the default mode and null in the other.
            if(BusinessWebInit.isZhuQueYUN()){
                bizId = uri.getQueryParameter("bizId");
            }else {
                bizId = uri.getQueryParameter("id");
            }
            LogUtil.d("OnlineCheckDetailV2Activity", "从URL中提取bizId: " + bizId);
            return bizId;
        } catch (Exception e) {
            LogUtil.e("OnlineCheckDetailV2Activity", "提取bizId异常: " + e.getMessage());
        }
        return null;
    }

    /**
     * 预加载EW
     */
    protected final void preLoadEW(String bizId, String url) {
        LogUtil.i("OnlineCheckDetailV2Activity", "开始预加载EW: bizId=" + bizId + ", url=" + url);
        try {
            // Any exception from matching or prefetching is only logged and does not stop the EW
            // preload below. If getMatchedItem throws, isNeedToPrefetch keeps its earlier value.
            PrefetchConfigItem prefetchConfigItem = PrefetchUrlUtils.getMatchedItem(url);
            isNeedToPrefetch = PrefetchUrlUtils.isNeedToPrefetch(prefetchConfigItem);
            if(isNeedToPrefetch) {
                PreRequestManager.getInstance().handleEwPreRequest(url, prefetchConfigItem.getOrigin());
            }
            LogUtil.i("BaseEWH5Activity", "预请求执行完成");
        } catch (Exception e) {
            LogUtil.e("BaseEWH5Activity", "预请求执行异常: " + e.getMessage());
            e.printStackTrace();
        }
        // 创建EW实例ID
        createEwInstanceId();
        // The instance id and open time go into the shared WebModuleHelper before the preload, so
        // copyEwConfigDate can read the id from there.
        WebModuleHelper.getInstance().setOpenPageTime(System.currentTimeMillis());

        // 调用预加载EW的框架
        EWSDK.getInstance().preLoadCheck(bizId, new PreLoadMonitor() {
            @Override
            public void onComplete(final String loadType, final boolean isLatest) {
                LogUtil.i("OnlineCheckDetailV2Activity", "EW预加载完成: loadType=" + loadType + ", isLatest=" + isLatest);
                // runOnUiThread runs the work directly on the main thread or posts it there, so
                // the bundle and fragment transaction always happen on the UI thread.
                runOnUiThread(() -> {
                    // The config is read from the SDK at callback time, after the preload check
                    // has finished.
                    WebViewPlusConfigEntity configEntity = EWSDK.getInstance().getEWConfig();
                    // 创建Fragment Bundle,传递完整的EW参数
                    Bundle bundle = copyEwConfigDate(configEntity, bizId, url);
                    // 显示Fragment
                    showEwFragment(bundle);
                });
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e("OnlineCheckDetailV2Activity", "EW预加载失败: " + msg);
                // A failure only shows a toast. isEwMode stays true, and no fragment is created.
                runOnUiThread(() -> {
                    showToast("加载失败："+msg);
                });
            }

            @Override
            public void onLoadTypeChange(String changedUrl) {
                LogUtil.d("OnlineCheckDetailV2Activity", "EW加载类型变化: " + changedUrl);
            }
        });
    }

    /**
     * 创建EW实例ID
     * 通过时间戳和Activity hashCode生成唯一标识符
     */
    private void createEwInstanceId() {
        // 生成EW实例唯一标识符：时间戳 + Activity实例hashcode
        final String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        final String hashCode = String.valueOf(this.hashCode());
        // A negative hashCode has 11 characters with its minus sign, and only then is it cut to
        // its last 10. For example, -1234567890 becomes 1234567890.
        if (!TextUtils.isEmpty(hashCode) && hashCode.length() > 10) {
            // The new segment is appended to the id already held by WebModuleHelper, so each call
            // lengthens it instead of replacing it.
            WebModuleHelper.getInstance().setInstanceId(WebModuleHelper.getInstance().getInstanceId() + timeStamp + hashCode.substring(hashCode.length() - 10, hashCode.length()));
        } else {
            WebModuleHelper.getInstance().setInstanceId(WebModuleHelper.getInstance().getInstanceId() + timeStamp + hashCode);
        }

        LogUtil.d("OnlineCheckDetailV2Activity", "EW实例ID: " + WebModuleHelper.getInstance().getInstanceId());
    }

    /**
     * 复制EW配置数据到Bundle
     */
    private Bundle copyEwConfigDate(WebViewPlusConfigEntity config, String bizId, String url) {
        Bundle bundle = new Bundle();

        // A fresh entity is filled from the SDK config. Its h5Url is set to the bizId rather than
        // to a URL.
        WebViewPlusConfigEntity configEntity = new WebViewPlusConfigEntity();
        configEntity.setLocalPathUrl(config.getLocalPathUrl());
        configEntity.setLocalPath(config.getLocalPath());
        configEntity.setZipDownloadUrl(config.getZipDownloadUrl());
        configEntity.setZipMd5(config.getZipMd5());
        configEntity.setH5Url(bizId);
        configEntity.setZipLastModified(config.getZipLastModified());

        Map<String, EwProduct> configureMap;
        if (CheckNull.checkNotNull(config.getConfigureMap())) {
            // The map is copied into a new HashMap, so later changes to the SDK's map do not reach
            // the bundled config. Otherwise an empty map is used.
            configureMap = new HashMap<>(config.getConfigureMap());
        } else {
            configureMap = new HashMap<>();
        }
        configEntity.setConfigureMap(configureMap);
        // SDK status 0 only sets h5ResIsDefault to true. Any other status adds the remote zip
        // fields for this bizId when the map holds a non-null product for it.
        if (EWSDK.getInstance().getEWCurrentStatus() == 0) {
            bundle.putBoolean("h5ResIsDefault", true);
        } else {
            bundle.putBoolean("h5ResIsDefault", false);
            if (configureMap.containsKey(bizId)) {
                EwProduct ewProduct = configureMap.get(bizId);
                if (ewProduct != null) {
                    bundle.putString("h5ZipRemoteUrl", ewProduct.getUrl());
                    bundle.putLong("h5UnzipedSize", ewProduct.getZipLastModified());
                    bundle.putString("h5ZipMD5", ewProduct.getZipMd5());
                }
            }
        }

        bundle.putSerializable("WebViewPlusConfig", configEntity);
        bundle.putString("localUrl", configEntity.getLocalPathUrl());
        bundle.putString("instanceId", WebModuleHelper.getInstance().getInstanceId());
        // The two modes use different keys. This branch passes bizId, with ewRouter as path. The
        // other branch puts the bizId under url and takes path from the path parameter.
        if (BusinessWebInit.isZhuQueYUN()) {
            // 朱雀云模式：传递bizId参数
            bundle.putString("bizId", bizId);
            
            // 如果有额外的参数，也可以传递
            try {
                android.net.Uri uri = android.net.Uri.parse(url);
                String ewRouter = uri.getQueryParameter("ewRouter");
                if (!TextUtils.isEmpty(ewRouter)) {
                    bundle.putString("path", ewRouter);
                }
                String debugUrl = uri.getQueryParameter("debugUrl");
                if (!TextUtils.isEmpty(debugUrl)) {
                    bundle.putString("debugUrl", debugUrl);
                }
            } catch (Exception e) {
                LogUtil.e("OnlineCheckDetailV2Activity", "解析朱雀云EW URL参数异常: " + e.getMessage());
            }
            
            LogUtil.d("OnlineCheckDetailV2Activity", "朱雀云EW参数: bizId=" + bizId);
        } else {
            // 非朱雀云模式：以bizId作为url参数
            bundle.putString("url", bizId);
            // 如果有路径和调试参数
            try {
                android.net.Uri uri = android.net.Uri.parse(url);
                String path = uri.getQueryParameter("path");
                // 需要预请求时在path中追加预请求桥接开关
                if(isNeedToPrefetch){
                // Adds is_prefetch_bridge_switch=true to path only when preLoadEW decided to
                // prefetch. This happens before the empty check below.
                path = PrefetchUrlUtils.appendParamToUrl(path,IS_PREFETCH_BRIDGE_SWITCH,"true");
                }
                if (!TextUtils.isEmpty(path)) {
                    bundle.putString("path", path);
                }
                String debugUrl = uri.getQueryParameter("debugUrl");
                if (!TextUtils.isEmpty(debugUrl)) {
                    bundle.putString("debugUrl", debugUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bundle.putString("fullScreen", "true");
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Intent extras are merged last, so any extra with the same key overrides the values
            // built above, including url, path and instanceId.
            bundle.putAll(getIntent().getExtras());
        }
        return bundle;
    }

    /**
     * 显示EW Fragment
     */
    private void showEwFragment(Bundle bundle) {
        LogUtil.i("OnlineCheckDetailV2Activity", "显示EW Fragment");

        // 隐藏WebView,显示EW容器
        fl_ew_container = (FrameLayout) findViewById(getEwContainerId());
        // If the layout lacks this id the lookup returns null, and the container is simply not
        // made visible.
        if (fl_ew_container != null) {
            fl_ew_container.setVisibility(View.VISIBLE);
        }

        // 隐藏WebView
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        //检查是否已有Fragment实例，避免重复创建
        mEwFragment = (BaseEWFragment) getSupportFragmentManager()
                .findFragmentByTag("ew_fragment");

        // A fragment already tagged ew_fragment is reused as it is, and in that case the new
        // bundle is discarded.
        if (null == mEwFragment) {
            mEwFragment = new BaseEWFragment();
            if (!mEwFragment.isAdded()) {
                mEwFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the transaction run even after the activity's state
                // has been saved, but the change can then be lost if the activity is recreated.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getEwContainerId(), mEwFragment,
                                "ew_fragment")
                        .show(mEwFragment)
                        .commitAllowingStateLoss();
                LogUtil.i("OnlineCheckDetailV2Activity", "EW Fragment显示完成");
            }
        } else {
            LogUtil.d("OnlineCheckDetailV2Activity", "EW Fragment已存在，不重复创建");
        }
    }

    /**
     * 获取EW容器ID（子类可以重写）
     */
    protected int getEwContainerId() {
        // Subclasses with a different container override this. Both the visibility change and the
        // fragment transaction use it.
        return R.id.fl_ew_container;
    }

    /**
     * 重新加载内容
     * 支持普通WebView(调用reload())和EW Fragment(调用reload())
     */
    protected void reloadContent() {
        // If EW mode is on but the fragment does not exist yet, this falls through to reloading
        // mWebView when that is present.
        if (isEwMode && mEwFragment != null) {
            LogUtil.d("BaseEWH5Activity", "EW模式刷新 - 调用WebView.reload()刷新页面");
            // EW模式:调用EW Fragment内部WebView的reload()
            if (mEwFragment.getWebView() != null) {
                mEwFragment.getWebView().reload();
            } else {
                LogUtil.e("BaseEWH5Activity", "EW Fragment或WebView为空,无法刷新");
            }
        } else if (mWebView != null) {
            LogUtil.d("BaseEWH5Activity", "重新加载WebView");
            // 普通模式:重新加载WebView
            mWebView.reload();
        }
    }

    /**
     * EW专用返回处理方法
     */
    protected boolean backAndFinishBaseEwActivity() {
        if (mEwFragment != null) {
            // 优先处理onBackKeyDownListener
            if (null != onBackKeyDownListener) {
                onBackKeyDownListener.backPressed();
                return true;
            }
            // 其次让EW Fragment处理
            return mEwFragment.backAndFinishActivity();
        }
        // Returning false when there is no fragment lets backAndFinishActivity fall back to the
        // superclass.
        return false;
    }


    @Override
    public boolean backAndFinishActivity() {
        // EW模式下，优先处理EW Fragment的返回逻辑
        if (isEwMode) {
            boolean handled = backAndFinishBaseEwActivity();
            if (handled) {
                return true;
            }
        }

        return super.backAndFinishActivity();
    }

    /**
     * 初始化WebView
     */
    @Override
    public void initWebView() {
        // EW模式不初始化WebView（使用EW Fragment）
        if (isEwMode) {
            // isEwMode is set only by checkAndLoadUrl, so that method must run before initWebView
            // for this skip to happen.
            LogUtil.d("BaseEWH5Activity", "EW模式,跳过WebView初始化");
            return;
        }

        super.initWebView();
    }

    /**
     * 启用X5全屏功能
     */
    protected void enableX5FullscreenFunc() {
        // Skipped in EW mode and whenever the WebView has no X5 extension.
        if (!isEwMode && mWebView != null && mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

}
