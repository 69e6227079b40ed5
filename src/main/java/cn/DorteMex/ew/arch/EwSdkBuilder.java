/*
 * Carries what EWSDK.initSDK needs in public fields, filled through the nested Builder's chained
 * setters. The Builder writes straight into one instance, and builder() returns that same object,
 * so later setter calls still change it. Unset fields stay null, 0 or false; only maxWebViewCount
 * starts at a non-default value.
 */
package cn.DorteMex.ew.arch;

import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import java.util.List;

/**
 * What EWSDK.initSDK is set up with. maxWebViewCount below 0 keeps the pool's default size.
 */
public class EwSdkBuilder {
    public String configGateway;
    public String configUrl;
    public String ua;
    public String uaSuffix;
    /**
     * Told the outcome of the online config request.
     */
    public OnEwConfigFinishListener onEwConfigFinishListener;
    public long appStartupTime;
    public List<Class<? extends JsModule>> jsModules;
    public String jsBridgeProtocol;
    public FolderManager folderManager;
    public EwSharePrefUtil.SharePreUitlImpIF sharePreUitlImpIF;
    public Tracker tracker;
    public ImageLoader imageLoader;
    public EWRouter ewRouter;
    public HybridDataPreLoader hybridDataPreLoader;
    public boolean isAppVersionUpdate;
    /**
     * -1 means unset. Any value from 0 up counts as set, and WebViewCachePool.init treats 0 as no
     * pooling.
     */
    public int maxWebViewCount = -1;

    /**
     * The only setter on the outer class, so the tracker can be replaced after build.
     */
    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Each setter returns this for chaining. One Builder yields one shared instance, so reusing a
     * Builder changes objects it already returned.
     */
    public static class Builder {
        private final EwSdkBuilder b = new EwSdkBuilder();

        public Builder setConfigGateway(String v) {
            b.configGateway = v;
            return this;
        }

        public Builder setConfigUrl(String v) {
            b.configUrl = v;
            return this;
        }

        public Builder setUa(String v) {
            b.ua = v;
            return this;
        }

        public Builder setUaSuffix(String v) {
            b.uaSuffix = v;
            return this;
        }

        public Builder setOnEwConfigFinishListener(OnEwConfigFinishListener v) {
            b.onEwConfigFinishListener = v;
            return this;
        }

        public Builder setAppStartupTime(long v) {
            b.appStartupTime = v;
            return this;
        }

        public Builder setJsModules(List<Class<? extends JsModule>> v) {
            b.jsModules = v;
            return this;
        }

        public Builder setJsBridgeProtocol(String v) {
            b.jsBridgeProtocol = v;
            return this;
        }

        public Builder setFolderManager(FolderManager v) {
            b.folderManager = v;
            return this;
        }

        public Builder setSharePreUitlImpIF(EwSharePrefUtil.SharePreUitlImpIF v) {
            b.sharePreUitlImpIF = v;
            return this;
        }

        public Builder setTracker(Tracker v) {
            b.tracker = v;
            return this;
        }

        public Builder setImageLoader(ImageLoader v) {
            b.imageLoader = v;
            return this;
        }

        public Builder setEwRouter(EWRouter v) {
            b.ewRouter = v;
            return this;
        }

        public Builder setHybridDataPreLoader(HybridDataPreLoader v) {
            b.hybridDataPreLoader = v;
            return this;
        }

        public Builder setAppVersionUpdate(boolean v) {
            b.isAppVersionUpdate = v;
            return this;
        }

        public Builder setMaxWebViewCount(int v) {
            b.maxWebViewCount = v;
            return this;
        }

        /**
         * Returns the same instance every time, not a copy.
         */
        public EwSdkBuilder builder() {
            return b;
        }
    }
}
