/*
 * Extends the common JavaScript bridge setup with a second, business-specific set of named
 * handlers on the same BridgeWebView. No handler does any work itself: each takes the page's data
 * string and callback and passes both unchanged to a listener method on the inherited
 * webViewListener. That listener is the web view itself, cast by the CommonJs constructor. initJS
 * has to be called after construction; it first runs the parent's registrations and then adds
 * these, so a page reaches both sets through one view. Nothing here parses the data or invokes the
 * callback, so any reply to the page comes from the listener.
 */
package com.dortemex.android.platform.web;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;

public class BusinessJs extends CommonJs {

    /**
     * Kept separately because the parent's mWebView is private; unlike the parent's field, it is
     * assigned even when the view is not an IWebViewListener.
     */
    private BridgeWebView mWebView;

    /**
     * The view must implement IWebViewListener. Otherwise the parent leaves its fields null, and
     * initJS throws NullPointerException at the first registration inside super.initJS().
     */
    public BusinessJs(BridgeWebView webView) {
        super(webView);
        this.mWebView = webView;
    }

    @Override
    public void initJS() {
        // The common handlers are registered first, and none of the names below repeats one of the
        // parent's, so this list only adds to them.
        super.initJS();

        // Each lambda reads the webViewListener field when the page calls, not when it is
        // registered, so reassigning that public field later redirects these handlers. The first
        // string is the name the page calls and must match it exactly.
        mWebView.registerHandler("hideGlobalWatermark", (s, callBackFunction) -> {
            webViewListener.hideGlobalWatermark(s, callBackFunction);
        });

        // Paired with resumeDefaultBack below, but both only forward, so any state between them is
        // held by the listener and not here.
        mWebView.registerHandler("preventDefaultBack", (s, callBackFunction) -> {
            webViewListener.preventDefaultBack(s, callBackFunction);
        });

        mWebView.registerHandler("resumeDefaultBack", (s, callBackFunction) -> {
            webViewListener.resumeDefaultBack(s, callBackFunction);
        });

        mWebView.registerHandler("factoryOrderSearchProduct", (s, callBackFunction) -> {
            webViewListener.factoryOrderSearchProduct(s, callBackFunction);
        });

        mWebView.registerHandler("factoryOrderImportFromOrder", (s, callBackFunction) -> {
            webViewListener.factoryOrderImportFromOrder(s, callBackFunction);
        });

        mWebView.registerHandler("mapNavigation", (s, callBackFunction) -> {
            webViewListener.mapNavigation(s, callBackFunction);
        });

        mWebView.registerHandler("landscapeVideo", (s, callBackFunction) -> {
            webViewListener.landscapeVideo(s, callBackFunction);
        });

        mWebView.registerHandler("exitLandscape", (s, callBackFunction) -> {
            webViewListener.exitLandscape(s, callBackFunction);
        });

        mWebView.registerHandler("shopDeviceShot", (s, callBackFunction) -> {
            webViewListener.shopDeviceShot(s, callBackFunction);
        });

        mWebView.registerHandler("getToken", (s, callBackFunction) -> {
            webViewListener.getToken(s, callBackFunction);
        });

        mWebView.registerHandler("getQplToken", (s, callBackFunction) -> {
            webViewListener.getQplToken(s, callBackFunction);
        });

        // Registered alongside getQplToken rather than replacing it, so both names stay callable
        // and each reaches its own listener method.
        mWebView.registerHandler("getQplTokenV2", (s, callBackFunction) -> {
            webViewListener.getQplTokenV2(s, callBackFunction);
        });

        mWebView.registerHandler("isNeedTip", (s, callBackFunction) -> {
            webViewListener.isNeedTip(s, callBackFunction);
        });

        mWebView.registerHandler("changeTipStatus", (s, callBackFunction) -> {
            webViewListener.changeTipStatus(s, callBackFunction);
        });

        mWebView.registerHandler("takeWatermarkPhoto", (s, callBackFunction) -> {
            webViewListener.takeWatermarkPhoto(s, callBackFunction);
        });

        mWebView.registerHandler("saveWatermarkPhoto", (s, callBackFunction) -> {
            webViewListener.saveWatermarkPhoto(s, callBackFunction);
        });

        mWebView.registerHandler("setTitleStyle", (s, callBackFunction) -> {
            webViewListener.setTitleStyle(s, callBackFunction);
        });

        mWebView.registerHandler("showTitleBar", (s, callBackFunction) -> {
            webViewListener.showTitleBar(s, callBackFunction);
        });

        mWebView.registerHandler("showTitleBarV2", (s, callBackFunction) -> {
            webViewListener.showTitleBarV2(s, callBackFunction);
        });

        mWebView.registerHandler("getShopInfo", (s, callBackFunction) -> {
            webViewListener.getShopInfo(s, callBackFunction);
        });

        mWebView.registerHandler("fetchCarType", (s, callBackFunction) -> {
            webViewListener.fetchCarType(s, callBackFunction);
        });

        mWebView.registerHandler("openKnowledgePage", (s, callBackFunction) -> {
            webViewListener.openKnowledgePage(s, callBackFunction);
        });

        mWebView.registerHandler("getCarWithVINCodeScan", (s, callBackFunction) -> {
            webViewListener.getCarWithVINCodeScan(s, callBackFunction);
        });

        mWebView.registerHandler("getCarWithVINCodeAndCarInfo", (s, callBackFunction) -> {
            webViewListener.getCarWithVINCodeAndCarInfo(s, callBackFunction);
        });

        mWebView.registerHandler("goPay", (s, callBackFunction) -> {
            webViewListener.goPay(s, callBackFunction);
        });

        mWebView.registerHandler("showTab", (s, callBackFunction) -> {
            webViewListener.showTab(s, callBackFunction);
        });

        mWebView.registerHandler("fetchCarInfo", (s, callBackFunction) -> {
            webViewListener.fetchCarInfo(s, callBackFunction);
        });

        mWebView.registerHandler("getLanHuUserInfo", (s, callBackFunction) -> {
            webViewListener.getLanHuUserInfo(s, callBackFunction);
        });

        mWebView.registerHandler("getLanHuShopInfo", (s, callBackFunction) -> {
            webViewListener.getLanHuShopInfo(s, callBackFunction);
        });

        mWebView.registerHandler("openCustomerService", (s, callBackFunction) -> {
            webViewListener.openCustomerService(s, callBackFunction);
        });

        mWebView.registerHandler("getQplServiceCount", (s, callBackFunction) -> {
            webViewListener.getQplServiceCount(s, callBackFunction);
        });

        mWebView.registerHandler("getLanHuTokenInfo", (s, callBackFunction) -> {
            webViewListener.getLanHuTokenInfo(s, callBackFunction);
        });

        // Here the page-facing name and the listener method no longer match by name alone:
        // scanRecongizer goes to onScanRecongizer, and photoReconizeCarPlate below goes to
        // onPhotoReconizeCarPlate.
        mWebView.registerHandler("scanRecongizer", (data, function) -> {
            webViewListener.onScanRecongizer(data, function);
        });

        mWebView.registerHandler("photoReconizeCarPlate", (data, function) -> {
            webViewListener.onPhotoReconizeCarPlate(data, function);
        });

        mWebView.registerHandler("goCashier", (s, callBackFunction) -> {
            webViewListener.goCashier(s, callBackFunction);
        });

        mWebView.registerHandler("goCashOut", (s, callBackFunction) -> {
            webViewListener.goCashOut(s, callBackFunction);
        });

        mWebView.registerHandler("goAliPayAuth", (s, callBackFunction) -> {
            webViewListener.goAliPayAuth(s, callBackFunction);
        });
    }
}
