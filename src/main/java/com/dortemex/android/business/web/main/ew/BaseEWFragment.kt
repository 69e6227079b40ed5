/*
 * Hosts a web page in a fragment and connects it to native screens. onViewCreated sets the user
 * agent, installs EwWebChromeClient and exposes four bridge API objects to page JavaScript.
 * onParentViewCreated then runs initView, initData and initWeb in that order, and that order
 * matters because each step reads state the earlier one set. Page JavaScript changes the native
 * title bar through getUICallback. Results from picking a photo come back through onActivityResult
 * and are handed to the chrome client's pending file callback. The EventBus registration made in
 * onViewCreated is undone in onDestroy, and the page is sent show and hide signals in onResume and
 * onPause.
 */
package com.dortemex.android.business.web.main.ew

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.DorteMex.bridge.JSActionCallback
import cn.DorteMex.bridge.JSMakeUICallback
import cn.DorteMex.bridge.container.CommonWebChromeClient
import cn.DorteMex.bridge.container.CommonWebViewClient
import cn.DorteMex.bridge.container.CommonWebViewFragment
import cn.DorteMex.bridge.container.OnTitleChangesCallback
import cn.DorteMex.bridge.jsbridge.JBUtils
import cn.DorteMex.bridge.jsbridge.JsBridge
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity
import cn.DorteMex.ew.arch.EWSDK
import com.alibaba.fastjson.JSONObject
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension
import com.tencent.smtt.sdk.WebView
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.eventmodel.BaseEvent
import com.dortemex.android.business.base.toolkit.TitleBarViewController
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.ew.model.EwTitleBarUpdateModel
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.web.thbridge.THWebView
import com.dortemex.android.platform.takephoto.util.PhotoUtil
import com.dortemex.android.platform.upload.util.CheckNull
import com.dortemex.android.platform.web.thbridgejs.BusinessApi
import com.dortemex.android.platform.web.thbridgejs.ResourceOperationApi
import com.dortemex.android.platform.web.thbridgejs.SystemCapabilityApi
import com.dortemex.android.platform.web.thbridgejs.UserApi
import java.io.File
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Also gets title changes from the web chrome and web view clients through onTitleChange.
 */
class BaseEWFragment : CommonWebViewFragment(), OnTitleChangesCallback {
    /**
     * Inside this class the name `view` means this title bar field, not the fragment's root view,
     * so code here reaches the root view through requireView().
     */
    private var view: RelativeLayout? = null
    private var viewLine: View? = null
    private var rlBack: RelativeLayout? = null
    private var tvTitle: TextView? = null
    private var ewWebChromeClient: EwWebChromeClient? = null
    private var statusBar: View? = null
    private var titleBarViewController: TitleBarViewController? = null
    /**
     * Set to true on the first page-finished callback. Until then, backAndFinishActivity never
     * steps back through web history.
     */
    private var isHistoryCleared = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onViewCreated from failing. The registration is removed in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onViewCreated(view, savedInstanceState)
        if (webView != null) {
            // Each branch builds a user agent from the SDK's system UA. The string goes both to
            // the WebView settings and to EWSDK, so the two agree.
            if (BusinessWebInit.isZhuQueYUN()) {
                val ua =
                    EWSDK.getInstance().systemUA + BusinessWebInit.mParams.ewUserAgentSuffix
                webView.settings.userAgentString = ua
                EWSDK.getInstance().setWebViewUA(webView, ua)
            } else {
                // LanHuGlobal.appversion appears twice in this fixed suffix. For version "5.0",
                // both version slots read "5.0".
                val ua =
                    (EWSDK.getInstance().systemUA + "/tuhuAndroid " + LanHuGlobal.appversion
                            + "/android/lanhu/" + LanHuGlobal.appversion
                            + "_Plus/release/ew/fromShop")
                webView.settings.userAgentString = ua
                EWSDK.getInstance().setWebViewUA(webView, ua)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Lets the web view be inspected remotely, but only when LanHuGlobal.isDebug is
                // true.
                WebView.setWebContentsDebuggingEnabled(LanHuGlobal.isDebug)
            }
            // Kept in a field because onActivityResult and uploadImageToH5 later read its camera
            // file path and its pending value callback.
            ewWebChromeClient = EwWebChromeClient(JsBridge.loadModule())
            webView.setWebChromeClient(ewWebChromeClient)
            // Reads the client back from the web view. It registers this fragment for title
            // changes only when that client is a CommonWebChromeClient.
            if (webView.webChromeClient != null) {
                if (webView.webChromeClient is CommonWebChromeClient) {
                    val browser: CommonWebChromeClient? =
                        webView.webChromeClient as CommonWebChromeClient
                    browser?.setTitleChangesCallback(this)
                }
            }
        }
        val bridgeWebView = commonWebView.webView
        if (bridgeWebView != null) {
            // If a listener is already registered, it is pointed at this fragment's context and
            // marked as an EW page. Otherwise a new one is made with the same EW flag.
            var bridgeCallbackListener =
                THServiceManager.get(false, IBridgeCallbackListenerImpl::class.java)

            if (bridgeCallbackListener != null){
                bridgeCallbackListener.setCurrentContext(context)
                bridgeCallbackListener.setFromEwPage(true)
            } else {
                bridgeCallbackListener = IBridgeCallbackListenerImpl(context, true)
            }

            // commonWebView is cast to JSMakeUICallback, so the bridge's UI requests go to that
            // object.
            bridgeCallbackListener.setUICallback(
                commonWebView as JSMakeUICallback
            )

            val webView = bridgeWebView as THWebView
            // All four API objects share one listener. Page JavaScript reaches them under the
            // names userapi, systemapi, resourceapi and businessapi.
            webView.addJavascriptObject(UserApi(webView, bridgeCallbackListener), "userapi")
            webView.addJavascriptObject(
                SystemCapabilityApi(webView, bridgeCallbackListener),
                "systemapi"
            )
            webView.addJavascriptObject(
                ResourceOperationApi(webView, bridgeCallbackListener),
                "resourceapi"
            )
            webView.addJavascriptObject(
                BusinessApi(webView, bridgeCallbackListener),
                "businessapi"
            )

        }
    }

    /**
     * Receives every posted BaseEvent, but only code 400 is passed on: its msg goes to the page's
     * messagePostBack JavaScript function.
     */
    @Subscribe
    fun onBaseEvent(event: BaseEvent) {
        if (event.code == 400) {
            JBUtils.callJsMethod("messagePostBack", webView, event.msg)
        }
    }

    override fun getUrl(): String? {
        if (LanHuGlobal.isDebug && arguments != null) {
            val url = arguments?.getString("debugUrl")
            if (!TextUtils.isEmpty(url)) {
                return url
            }
        }
        if (arguments != null) {
            // mConfig is filled from the arguments only while it is still null, so a config set
            // earlier takes precedence. initData later falls back to the SDK config.
            if (mConfig == null) {
                mConfig = arguments!!.getSerializable("WebViewPlusConfig") as WebViewPlusConfigEntity
            }
            if (mConfig != null && !TextUtils.isEmpty(mConfig!!.localPathUrl)) {
                return String.format("%s%s", "file://", mConfig!!.localPathUrl)
            }
        }
        return String.format("%s%s%s", "file://", "", "index.html")
    }


    /**
     * Every view is looked up inside title_bar. The inner view, the back button and the divider
     * start hidden until a TITLE_BAR_UPDATE request shows them.
     */
    private fun initView() {
        titleBarViewController = TitleBarViewController(requireView().findViewById(R.id.title_bar))
        tvTitle = requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.title)
        rlBack = requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.ll_back)
        this.view = requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.view)
        viewLine = requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.view_line)
        statusBar = requireView().findViewById<View>(R.id.title_bar).findViewById(R.id.status_bar)
        this.view?.visibility = View.GONE
        rlBack?.visibility =View.GONE
        viewLine?.visibility = View.GONE
        rlBack?.setOnClickListener {
            // If the host BaseEWActivity has a key-down listener, it handles back. Otherwise the
            // fragment tries a web history step or finishes the activity.
            if (activity != null && activity is BaseEWActivity && (activity as BaseEWActivity).getOnKeyDownListener() != null) {
                (activity as BaseEWActivity).getOnKeyDownListener()?.backPressed()
                return@setOnClickListener
            }
            backAndFinishActivity()
        }
        // The status bar spacer is styled white and made immersive, then hidden. Only the UI
        // callback actions make it visible again.
        statusBar?.setBackgroundResource(R.color.white)
        TitleBarUtil.setImmersiveTitleBar(activity, statusBar, false)
        statusBar?.visibility = View.GONE
        // Registers for title changes from the chrome client, as onViewCreated does, and also from
        // the web view client when it is a CommonWebViewClient.
        if (webView.webChromeClient != null) {
            if (webView.webChromeClient is CommonWebChromeClient) {
                val browser: CommonWebChromeClient? =
                    webView.webChromeClient as CommonWebChromeClient
                browser?.setTitleChangesCallback(this)
            }
        }
        if (webView.webViewClient != null) {
            if (webView.webViewClient is CommonWebViewClient) {
                val browser: CommonWebViewClient? = webView.webViewClient as CommonWebViewClient?
                browser?.setTitleChangesCallback(this)
            }
        }
        // This extension only logs after a back or forward navigation finishes.
        webView?.setWebChromeClientExtension(object : ProxyWebChromeClientExtension() {
            override fun onBackforwardFinished(successSteps: Int) {
                super.onBackforwardFinished(successSteps)
                LogUtil.e("页面切换成功")
            }
        })
    }

    private fun initWeb() {
        val client = webView.webViewClient
        if (client is CommonWebViewClient) {
            client.setInjectingByH5(true)
            // Runs on each page finish. The first time, it sets the flag and clears history
            // (except in ZhuQueYUN mode), so earlier loads cannot be reached with back.
            // onPageReady runs every time.
            client.setPageFinishCallback {
                if (isHistoryCleared.not()){
                    isHistoryCleared = true
                    if (!BusinessWebInit.isZhuQueYUN()) {
                        webView.clearHistory()
                    }
                }
                onPageReady()
            }
        }
        val h5Url = arguments?.getString("h5Url")
        // The h5Url argument is URL-decoded with Uri.decode before the EWSDK config stores it.
        EWSDK.getInstance().ewConfig?.h5Url = Uri.decode(h5Url)
    }


    /**
     * initView must run before initWeb, because the back button and title wiring rely on views
     * found there.
     */
    override fun onParentViewCreated() {
        initView()
        initData()
        initWeb()
    }

    private fun initData() {
        // Uses the SDK's config only when neither getUrl nor an earlier call has set mConfig.
        if (mConfig == null) {
            mConfig = EWSDK.getInstance().ewConfig
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_ew_view_container
    }

    override fun getUICallback(): JSMakeUICallback {
        // The data string is URL-decoded and parsed into an EwTitleBarUpdateModel before the
        // action is checked. Nothing changes unless the inner title bar view was found.
        return JSMakeUICallback { action: JSMakeUICallback.Action?, data: String?, callback: JSActionCallback? ->
            try {
                val model = JSONObject.parseObject(URLDecoder.decode(data, "UTF-8"), EwTitleBarUpdateModel::class.java)
                if (view != null) {
                    // Only TITLE_BAR_UPDATE and TITLE_BAR_TEXT_COLOR are handled. Any other action
                    // does nothing.
                    when (action) {
                        JSMakeUICallback.Action.TITLE_BAR_UPDATE -> {
                            // Visibility of the bar and the back button follows the model's flags.
                            // The title changes only when the model gives a non-empty one.
                            view?.visibility = if (model.isVisible) View.VISIBLE else View.GONE
                            rlBack?.visibility = if (model.isBackVisible) View.VISIBLE else View.GONE
                            if (!TextUtils.isEmpty(model.title)) {
                                tvTitle?.text = model.title
                            }
                            var isDark = model.isDark
                            var colorInt = 0
                            // With no navBarColor, isDark is forced to true and the status bar
                            // turns white. Otherwise the color string is parsed, so "#FF0000"
                            // gives red.
                            if (CheckNull.checkNull(model.navBarColor)) {
                                viewLine?.visibility = View.GONE
                                isDark = true
                                colorInt = ContextCompat.getColor(activity!!, R.color.white)
                            } else {
                                viewLine?.visibility = View.GONE
                                colorInt = Color.parseColor(model.navBarColor)
                            }
                            LogUtil.d("model navBarColor: " + model.navBarColor)
                            statusBar?.visibility = View.VISIBLE
                            statusBar?.setBackgroundColor(colorInt)
                            // An image button takes precedence over a text button. If neither is
                            // given, both the icon and the text are hidden.
                            if (!TextUtils.isEmpty(model.btnImg)) {
                                titleBarViewController?.iv_title_bar_icon?.visibility = View.VISIBLE
                                val iv_title_bar_icon = titleBarViewController?.iv_title_bar_icon
                                if (iv_title_bar_icon != null) {
                                    val service: IBusinessWebService? = THServiceManager.get(IBusinessWebService::class.java)
                                    service?.displayImage(iv_title_bar_icon, model.btnImg)
                                }
                            } else if (!TextUtils.isEmpty(model.btnName)) {
                                titleBarViewController?.tv?.text = model.btnName
                                titleBarViewController?.tv?.visibility = View.VISIBLE
                            } else {
                                titleBarViewController?.iv_title_bar_icon?.visibility = View.GONE
                                titleBarViewController?.tv?.visibility = View.GONE
                            }
                            if (!TextUtils.isEmpty(model.btnAction)) {
                                // Context.getColor needs API 23, so the gray700 text color is
                                // applied only on M and newer.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity?.let {
                                        val currentTextColor = it.getColor(R.color.gray700)
                                        titleBarViewController?.tv?.setTextColor(currentTextColor)
                                    }
                                }
                                // The text and the icon both send the same btnAction string to
                                // EwUtils.handleEW with the host activity.
                                titleBarViewController?.tv?.setOnClickListener {
                                    model.btnAction?.let { btnAction ->
                                        EwUtils.handleEW(activity, btnAction)
                                    }
                                }
                                titleBarViewController?.iv_title_bar_icon?.setOnClickListener {
                                    model.btnAction?.let { btnAction ->
                                        EwUtils.handleEW(activity, btnAction)
                                    }
                                }
                            } else {
                                titleBarViewController?.iv_title_bar_icon?.setOnClickListener(null)
                            }
                            // Passes the inverse of isDark. In the forced-white case that value is
                            // false.
                            TitleBarUtil.setImmersiveTitleBar(activity, statusBar, !isDark)
                        }
                        // With a color, the status bar is shown in that color and the window
                        // leaves fullscreen. Without one, the status bar is hidden and the window
                        // goes fullscreen.
                        JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR -> if (!TextUtils.isEmpty(model.navBarColor)) {
                            titleBarViewController?.view?.setBackgroundColor(Color.parseColor(model.navBarColor))
                            statusBar?.visibility = View.VISIBLE
                            // If the status bar color cannot be parsed, it falls back to white.
                            val color: Int = try {
                                Color.parseColor(model.navBarColor)
                            } catch (e: Exception) {
                                Color.parseColor("#FFFFFF")
                            }
                            statusBar?.setBackgroundColor(color)
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                            TitleBarUtil.setStatusBarTextColor(activity, false)
                        } else {
                            statusBar?.visibility = View.GONE
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        }
                        else -> {
                        }
                    }
                }
            } catch (throwable: Throwable) {
                throw throwable
            }
        }
    }

    override fun pageLoadCompleted(time: Long) {
    }

    override fun pageLoadCanceled(time: Long) {
    }

    override fun pageCreated(time: Long) {
    }

    /**
     * Returning false means key events are never consumed by this fragment.
     */
    override fun onKeyDown(event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Returns true only when a web back step was posted. It finishes the activity only when the
     * host is a BaseEWActivity; for any other host it does nothing and returns false.
     */
    fun backAndFinishActivity(): Boolean {
        var isContinueGoBack = false
        if (webView != null && webView.canGoBack() && isHistoryCleared) {
            // The goBack call is posted onto the web view's message queue instead of running right
            // away.
            webView?.post(Runnable { webView.goBack() })
            isContinueGoBack = true
        } else if (activity is BaseEWActivity) {
            activity?.finish()
        }
        return isContinueGoBack
    }

    /**
     * A title of about:blank closes the host activity.
     */
    override fun onTitleChange(titleStr: String) {
        // 更改标题不能为空判断
        if (titleStr == "about:blank") {
            requireActivity().finish()
        }
        if (tvTitle != null && tvTitle!!.visibility == View.VISIBLE && !TextUtils.isEmpty(titleStr) && !titleStr.startsWith("http") && !titleStr.contains("index.html")) {
            tvTitle!!.text = titleStr
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only the chrome client's album and camera request codes. Every other code goes
        // to the superclass.
        if (requestCode == EwWebChromeClient.REQUEST_CODE_ALBUM || requestCode == EwWebChromeClient.REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    // The content Uri from the album is resolved to a file path with PhotoUtil,
                    // then passed on as a file Uri. If no Uri came back, the chooser is reset.
                    EwWebChromeClient.REQUEST_CODE_ALBUM -> if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            val filePath = PhotoUtil(activity, "other").getPath(uri)
                            uploadImageToH5(Uri.fromFile(File(filePath)))
                        } else {
                            uploadImageToH5(null)
                        }
                    } else {
                        uploadImageToH5(null)
                    }
                    // Uses the camera file path the chrome client holds. If that path is empty,
                    // nothing is delivered and the chooser is reset.
                    EwWebChromeClient.REQUEST_CODE_CAMERA -> if (!TextUtils.isEmpty(ewWebChromeClient?.cameraFilePath)) {
                        uploadImageToH5(Uri.fromFile(File(ewWebChromeClient!!.cameraFilePath)))
                    } else {
                        uploadImageToH5(null)
                    }
                }
            } else {
                // Any result other than RESULT_OK is treated as cancelled, and the chooser is
                // reset.
                uploadImageToH5(null)
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Does nothing if the page has no pending file callback. A null uri resets the chooser;
     * otherwise the single uri is delivered and the chooser is reset with false.
     */
    private fun uploadImageToH5(uri: Uri?) {
        if (ewWebChromeClient?.valueCallback != null) {
            if (uri == null) {
                ewWebChromeClient?.resetHtmlForFileChoose()
            } else {
                ewWebChromeClient?.valueCallback?.onReceiveValue(arrayOf(uri))
                ewWebChromeClient?.resetHtmlForFileChoose(false)
            }
        }
    }

    /**
     * th_app_show is sent only after the page has used the bridge (thJsBridgeCalled), and it is
     * sent before super.onResume.
     */
    override fun onResume() {
        val webView = webView
        val thWebView = if (webView is THWebView) webView else null
        thWebView?.takeIf { it.thJsBridgeCalled }?.run {
            LogUtil.i("JsBridgeDebug: th_app_show")
            callThHandler("th_app_show") { }
        }
        super.onResume()
    }

    /**
     * Mirrors onResume: th_app_hide goes out before super.onPause, and only once the bridge has
     * been used.
     */
    override fun onPause() {
        val webView = webView
        val thWebView = if (webView is THWebView) webView else null
        thWebView?.takeIf { it.thJsBridgeCalled }?.run {
            LogUtil.i("JsBridgeDebug: th_app_hide")
            callThHandler("th_app_hide") { }
        }
        super.onPause()
    }


    /**
     * The tracking path and the page path are the same fixed route.
     */
    override fun getPageTrackUrl(): String {
        return "/common/enhancedWebView"
    }

    override fun getPageUrl(): String {
        return "/common/enhancedWebView"
    }
}
