/*
 * Registers the base set of named JavaScript bridge handlers that pages in this web layer can
 * call, and holds the listener they forward to. The constructor stores the bridge view both as the
 * view to register on and as the listener, but only when it also implements IWebViewListener, so
 * one object receives and answers the calls. initJS binds each name to a lambda that passes the
 * page's data string and callback straight to a listener method. Subclasses such as BusinessJs
 * call it through super and then add their own names. Registration is the only work done here:
 * there is no parsing, no thread switching and no reply.
 */
package com.dortemex.android.platform.web;

import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.platform.web.inter.IWebViewListener;

public abstract class CommonJs {

    /**
     * Public, so subclasses use it directly. Every registered lambda reads it at call time, so
     * reassigning it changes where later page calls go. Whenever it is set, it is the same object
     * as mWebView.
     */
    public IWebViewListener webViewListener;

    /**
     * Private, so a subclass that needs the view keeps its own copy. It stays null when the view
     * is not an IWebViewListener.
     */
    private BridgeWebView mWebView;

    public CommonJs(BridgeWebView webView) {
        // When this check fails, both fields stay null, and initJS throws NullPointerException on
        // its first registerHandler call; callers must pass a view that implements the interface.
        if (webView instanceof IWebViewListener) {
            this.webViewListener = (IWebViewListener) webView;
            mWebView = webView;
        }
    }

    /**
     * Must run after construction and before the page calls any of these names. A subclass that
     * overrides it has to call super.initJS(), or none of these handlers is registered.
     */
    public void initJS() {
        // Most names map to a listener method with an on prefix, for example getAvatar to
        // onGetAvatar. Several, such as screenShot, appShare and printScreen, map to a method of
        // the very same name, so check the listener before renaming either side.
        mWebView.registerHandler("getAvatar", (s, callBackFunction) -> {
            webViewListener.onGetAvatar(s, callBackFunction);
        });

        mWebView.registerHandler("takeFlawPhoto", (s, callBackFunction) -> {
            webViewListener.onTakeFlawPhoto(s, callBackFunction);
        });

        mWebView.registerHandler("getDeviceInfo", (s, callBackFunction) -> {
            webViewListener.onGetDeviceInfo(s, callBackFunction);
        });

        mWebView.registerHandler("getTechnicianInfoInPhoto", (s, callBackFunction) -> {
            webViewListener.onGetTechnicianInfoInPhoto(s, callBackFunction);
        });

        mWebView.registerHandler("getTechnicianInfo", (s, callBackFunction) -> {
            webViewListener.onGetTechnicianInfo(s, callBackFunction);
        });

        mWebView.registerHandler("viewPics", (s, callBackFunction) -> {
            webViewListener.onViewPics(s, callBackFunction);
        });

        mWebView.registerHandler("goNative", (s, callBackFunction) -> {
            webViewListener.onGoNative(s, callBackFunction);
        });

        mWebView.registerHandler("getBurialPointInfo", (s, callBackFunction) -> {
            webViewListener.onGetBurialPointInfo(s, callBackFunction);
        });

        mWebView.registerHandler("newPage", (s, callBackFunction) -> {
            webViewListener.onNewPage(s, callBackFunction);
        });

        mWebView.registerHandler("getShopId", (s, callBackFunction) -> {
            webViewListener.onGetShopId(s, callBackFunction);
        });

        mWebView.registerHandler("getAppVersion", (s, callBackFunction) -> {
            webViewListener.onGetAppVersion(s, callBackFunction);
        });

        mWebView.registerHandler("closePage", (s, callBackFunction) -> {
            webViewListener.onClosePage(s, callBackFunction);
        });

        mWebView.registerHandler("screenShot", (s, callBackFunction) -> {
            webViewListener.screenShot(s, callBackFunction);
        });

        mWebView.registerHandler("callPhone", (s, callBackFunction) -> {
            webViewListener.onCallPhone(s, callBackFunction);
        });

        mWebView.registerHandler("appShare", (s, callBackFunction) -> {
            webViewListener.appShare(s, callBackFunction);
        });

        mWebView.registerHandler("printScreen", (s, callBackFunction) -> {
            webViewListener.printScreen(s, callBackFunction);
        });

        mWebView.registerHandler("savePhotoByUrl", (s, callBackFunction) -> {
            webViewListener.savePhotoByUrl(s, callBackFunction);
        });

        // viewPicture and viewPics are distinct page names, bound to different listener methods:
        // onViewPicture and onViewPics.
        mWebView.registerHandler("viewPicture", (data, function) -> {
            webViewListener.onViewPicture(data, function);
        });

        mWebView.registerHandler("mediaData", (s, callBackFunction) -> {
            webViewListener.onMediaData(s, callBackFunction);
        });

        mWebView.registerHandler("mediaDataV2", (s, callBackFunction) -> {
            webViewListener.onMediaDataV2(s, callBackFunction);
        });

        mWebView.registerHandler("setBackListener", (s, callBackFunction) -> {
            webViewListener.setBackListener(s, callBackFunction);
        });

        mWebView.registerHandler("scanImageByCamera", (s, callBackFunction) -> {
            webViewListener.scanImageByCamera(s, callBackFunction);
        });

        mWebView.registerHandler("takeSnapshot", (s, callBackFunction) -> {
            webViewListener.onTakeSnapshot(s, callBackFunction);
        });

        // The only handler that adds an argument: takeCapture always passes true as a third
        // parameter to onTakeCapture, and the listener decides what that flag means.
        mWebView.registerHandler("takeCapture", (s, callBackFunction) -> {
            webViewListener.onTakeCapture(s, callBackFunction, true);
        });

        mWebView.registerHandler("superShare", (s, callBackFunction) -> {
            webViewListener.superShare(s, callBackFunction);
        });
        mWebView.registerHandler("superShareV2", (s, callBackFunction) -> {
            webViewListener.superShareV2(s, callBackFunction);
        });

        mWebView.registerHandler("openAttachment", (s, callBackFunction) -> {
            webViewListener.openAttachment(s, callBackFunction);
        });

        // Register and remove for screenshots, and later for screen recording, are separate names
        // forwarding to separate listener methods; this class keeps no record of which were
        // called.
        mWebView.registerHandler("registerScreenshot", (s, callBackFunction) -> {
            webViewListener.registerScreenshot(s, callBackFunction);
        });

        mWebView.registerHandler("removeRegisterScreenshot", (s, callBackFunction) -> {
            webViewListener.removeRegisterScreenshot(s, callBackFunction);
        });

        mWebView.registerHandler("registerScreenRecord", (s, callBackFunction) -> {
            webViewListener.registerScreenRecord(s, callBackFunction);
        });

        mWebView.registerHandler("removeRegisterScreenRecord", (s, callBackFunction) -> {
            webViewListener.removeRegisterScreenRecord(s, callBackFunction);
        });

        mWebView.registerHandler("fetchScreenRecordState", (s, callBackFunction) -> {
            webViewListener.fetchScreenRecordState(s, callBackFunction);
        });

        // startDownload and cancelDownload forward independently, and any link between a start and
        // its cancel lies in the listener and the data string.
        mWebView.registerHandler("startDownload", (s, callBackFunction) -> {
            webViewListener.startDownload(s, callBackFunction);
        });

        mWebView.registerHandler("cancelDownload", (s, callBackFunction) -> {
            webViewListener.cancelDownload(s, callBackFunction);
        });

        mWebView.registerHandler("navigateTo", (s, callBackFunction) -> {
            webViewListener.navigateTo(s, callBackFunction);
        });

        mWebView.registerHandler("speechRecognition", (data, function) -> {
            webViewListener.speechRecognition(data, function);
        });

        mWebView.registerHandler("fileReader", (data, function) -> {
            webViewListener.fileReader(data, function);
        });

        mWebView.registerHandler("videoPlay", (data, function) -> {
            webViewListener.videoPlay(data, function);
        });

        mWebView.registerHandler("shareKit", (data, function) -> {
            webViewListener.shareKit(data, function);
        });

        mWebView.registerHandler("addCalendarRemind", (s, callBackFunction) -> {
            webViewListener.addCalendarRemind(s, callBackFunction);
        });

        mWebView.registerHandler("getLocation", (data, function) -> {
            webViewListener.getLocation(data, function);
        });
    }
}
