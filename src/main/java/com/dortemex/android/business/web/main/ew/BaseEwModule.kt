/*
 * Exposes native device and app features to a web page through a JavaScript bridge. Each annotated
 * method receives the page's raw params string and answers through its JBCallback with the JSON
 * envelope built by defaultCallBackJson. Calls that open another screen register an
 * ActivityResultCallback through setActivityResult, and the returned result is matched by request
 * code and sent to that call's callback. mediaDataV2 stores its options in mutable fields that the
 * lazily built photo dialog, PhotoUtil, the camera and the upload helpers read later, so it must
 * run before those paths. The host activity is looked up again on every access through
 * fragmentActivity and can be null.
 */
package com.dortemex.android.business.web.main.ew

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import cn.DorteMex.bridge.JSMakeUICallback
import cn.DorteMex.bridge.container.CommonWebViewFragment
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.jsbridge.module.JBCallback
import cn.DorteMex.bridge.jsbridge.module.JSBridgeMethod
import cn.DorteMex.bridge.jsbridge.module.JsModule
import cn.DorteMex.ew.arch.EWSDK

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lassi.common.utils.KeyUtils
import com.lassi.data.media.MiMedia
import com.lassi.domain.media.LassiOption
import com.lassi.domain.media.MediaType
import com.lassi.presentation.builder.Lassi
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dortemex.android.business.base.G
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.model.CarBrandModel
import com.dortemex.android.business.base.model.H5Config
import com.dortemex.android.business.base.model.homepage.Shop
import com.dortemex.android.business.base.router.IUriParse
import com.dortemex.android.business.base.router.RouterHelper
import com.dortemex.android.business.base.router.UriParse
import com.dortemex.android.business.base.service.IScannerService
import com.dortemex.android.business.base.toolkit.kefu.helper.THKeFuHelper
import com.dortemex.android.business.base.toolkit.kefu.helper.THZhuQueKeFuHelper
import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity
import com.dortemex.android.business.web.initconfig.BusinessWebInit
import com.dortemex.android.business.web.main.ew.model.CallBackResponseModel
import com.dortemex.android.business.web.main.ew.model.PerformanceMonitorModel
import com.dortemex.android.business.web.main.h5.BaseH5Constants
import com.dortemex.android.business.web.main.h5.R
import com.dortemex.android.business.web.main.utils.PickerImageUtil
import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.business.web.service.IBusinessZQWebService
import com.dortemex.android.business.web.tool.ImageQualityRecognition
import com.dortemex.android.business.web.util.BridgeUtil
import com.dortemex.android.business.web.view.VoiceInputPopupWindowV2
import com.dortemex.android.lib.dialog.base.BaseDialog
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.location.LocationModel
import com.dortemex.android.lib.permission.Permission
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem
import com.dortemex.android.lib.share.CommonShareManager
import com.dortemex.android.lib.share.model.ConfigurableShareEntity
import com.dortemex.android.lib.share.model.LargeImage
import com.dortemex.android.lib.share.model.ShareInfoEntity
import com.dortemex.android.lib.share.model.ThumbnailImage
import com.dortemex.android.lib.uikit.dialog.ITHDialog
import com.dortemex.android.lib.uikit.dialog.THDialog
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.DateUtil
import com.dortemex.android.lib.util.FastClickUtils
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.NetworkUtil
import com.dortemex.android.lib.util.ScreenUtils
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.AppUtils
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.character.CharacterParser
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.manager.ThreadPoolManager
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.web.jsbridge.WebViewUtil
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import com.dortemex.android.platform.dialog.EditPicDialog
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch
import com.dortemex.android.platform.dispatch.login.ILoginDispatch
import com.dortemex.android.platform.file.reader.FileReaderActivity
import com.dortemex.android.platform.network.TokenLoader
import com.dortemex.android.platform.network.token.TokenCallerType
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity
import com.dortemex.android.platform.takephoto.TakePhotoByFrontCameraActivity
import com.dortemex.android.platform.takephoto.constant.PhotoConstant
import com.dortemex.android.platform.takephoto.util.PhotoUtil
import com.dortemex.android.platform.tool.sharekit.ShareBySystem
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import com.dortemex.android.platform.upload.model.UploadResultResponse
import com.dortemex.android.platform.video.player.VideoPlayerActivity
import com.dortemex.android.platform.video.player.model.VideoPlayerModel
import com.dortemex.android.platform.video.recorder.VideoConfigV2
import com.dortemex.android.platform.video.recorder.VideoRecordActivity
import com.dortemex.flutter.thf_common_plugin.ThfCommonPlugin

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONException

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

/**
 * One instance serves every call from its page, so the option fields below persist between calls
 * and each mediaDataV2 call overwrites what the previous one left.
 */
class BaseEwModule : JsModule() {
    /**
     * Holds the URLs of a multi-image upload batch. It is replaced by a new list when the gallery
     * returns, and upLoadImage fills it until its size equals the number of selected images.
     */
    var imageUrls: MutableList<String> = arrayListOf()

    /**
     * Upper bound on the last-modified time accepted for a picked video, taken from end_time. When
     * both it and startTime are zero, no window was given and every pick is rejected.
     */
    private var endTime: Long = 0
    /**
     * Progress dialog shared by all image uploads. It is created on the first upload and reused
     * afterwards, and stays null if no activity exists at that moment.
     */
    private var imgProgressHandler: ProgressDialogHandler? = null
    /**
     * Separate progress dialog used only by uploadVideo, created lazily from the context.
     */
    private var mHandler: ProgressDialogHandler? = null
    /**
     * Set by mediaDataV2 from needOcrRecog. When true, useCommonCamera runs
     * ImageQualityRecognition on each photo before uploading it and reopens the camera on failure.
     */
    private var mIsNeedOcrRecog = false
    /**
     * Byte limit handed to PickerImageUtil for gallery picks; 0 when max_bytes is absent.
     */
    private var maxBytes = 0
    private var startTime: Long = 0
    /**
     * Looked up once, on first access, through THServiceManager. Many methods check it for null
     * and then skip the fields or actions it would supply.
     */
    private val mBusinessWebService by lazy {
        THServiceManager.get(IBusinessWebService::class.java)
    }
    /**
     * Maximum recording length passed to the video recorder in onVideoPermissionAllowed. Each
     * mediaDataV2 call resets it to 60 unless maximum_time is given.
     */
    private var mMaxSec = 60
    /**
     * Number of images the gallery picker may return; 1 unless imgPickerNum is sent.
     */
    private var imgPickerNum = 1
    /**
     * Watermark options read by useCommonCamera and PhotoUtil. A non-empty waterMsg gives a custom
     * text watermark, which takes precedence over the logo; the logo takes precedence over the
     * time watermark.
     */
    private var needWaterMark = true
    private var waterMsg = ""
    private var isNeedLogoWaterPic = true

    /**
     * Reverses landscapeVideo: it leaves fullscreen, forces the status bar back and locks the
     * orientation to portrait, then reports success with an empty data object.
     */
    @JSBridgeMethod
    fun exitLandscape(params: String, callback: JBCallback) {
        // The fullscreen flag is cleared before FLAG_FORCE_NOT_FULLSCREEN is added, so the two
        // opposing flags are never set on the window together.
        fragmentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        fragmentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        fragmentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        callback.apply(defaultCallBackJson(true, "", Any()))
    }

    @JSBridgeMethod
    fun landscapeVideo(params: String, callback: JBCallback) {
        // Mirror of exitLandscape. The flags are swapped in the opposite order, so FLAG_FULLSCREEN
        // is the only one left set.
        fragmentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        fragmentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        fragmentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        callback.apply(defaultCallBackJson(true, "", Any()))
    }


    /**
     * 获取h5路由传递过来的参数
     */
    @JSBridgeMethod
    fun getIntentData(params: String, callback: JBCallback) {
        // Every bridge method first records its name and raw params through BridgeUtil together
        // with the page id, before any parsing that could throw.
        BridgeUtil.trackBridgeEvent(pageId, "getIntentData", params)
        val fragmentActivity = fragmentActivity
        val intent = fragmentActivity?.intent
        val map: MutableMap<String, Any?> = HashMap()
        // If the intent has no extras, or the bundle is empty, the map stays empty and the page
        // receives success with an empty data object rather than an error.
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle != null && !bundle.isEmpty) {
                // EwUtils converts the whole intent payload, which is nested under the ext key.
                map["ext"] = EwUtils.getIntentData(intent)
            }
        }
        callback.apply(defaultCallBackJson(true, "", map))
    }

    /**
     * 全品类获取h5路由传递过来的参数
     */
    @JSBridgeMethod
    fun getQPLPartsData(params: String, callback: JBCallback) {
        // Produces exactly the same payload as getIntentData; only the tracked event name differs.
        BridgeUtil.trackBridgeEvent(pageId, "getQPLPartsData", params)
        val fragmentActivity = fragmentActivity
        val intent = fragmentActivity?.intent
        val map: MutableMap<String, Any?> = HashMap()
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle != null && !bundle.isEmpty) {
                map["ext"] = EwUtils.getIntentData(intent)
            }
        }
        callback.apply(defaultCallBackJson(true, "", map))
    }

    /**
     * 朱雀云的接车记录列表
     */
    @JSBridgeMethod
    fun openEWReceptionList(params: String, callback: JBCallback) {
        // Opens the reception record list in an enhanced web view and returns the chosen car to
        // the caller. Builds other than isZhuQueYUN get an immediate failure.
        BridgeUtil.trackBridgeEvent(pageId, "openEWReceptionList", params)
        if (BusinessWebInit.isZhuQueYUN()) {
            val bundle = Bundle()
            bundle.putString("bizId", "saas")
            bundle.putString("ewRouter", "chooseCarByStoreRecord")
            // Request code 10001 ties this launch to the result branch below; any other request
            // code that reaches the callback is ignored.
            RouterHelper.goActivityByRouterWithBundle(context as Activity, "/common/enhancedWebView", bundle, GET_BACKDATA_RECEPTION_LIST)
        } else {
            callback.apply(defaultCallBackJson(false, "只有朱雀云支持", Any()))
        }
        // The result comes back later through the page's CommonWebViewFragment, and the handler
        // set here sends it to this call's callback.
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                val bundle: Bundle?
                if (requestCode == GET_BACKDATA_RECEPTION_LIST) {
                    if (data != null && data.extras != null) {
                        bundle = data.extras
                        if (bundle != null && !bundle.isEmpty) {
                            // Reads the chooseCarInfoData extra that chooseEWReceptionList writes
                            // in the opened page, so the page receives exactly the raw string the
                            // inner page sent.
                            callback.apply(defaultCallBackJson(true, "", bundle.getString("chooseCarInfoData")))
                            LogUtil.e("选完车型返回：" + bundle.getString("chooseCarInfoData"))
                        } else {
                            callback.apply(defaultCallBackJson(false, "", Any()))
                        }
                    } else {
                        callback.apply(defaultCallBackJson(false, "", Any()))
                    }
                }
            }

            override fun onFailure() {
                callback.apply(defaultCallBackJson(false, "", Any()))
            }
        })
    }

    /**
     * 朱雀云接车列表选择结果回传
     */
    @JSBridgeMethod
    fun chooseEWReceptionList(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "chooseEWReceptionList", params)
        // Closing half of openEWReceptionList. The raw params become the chooseCarInfoData extra
        // with RESULT_OK and the page finishes; blank params leave the page open and send no
        // reply.
        if (CheckNull.checkNotNull(params)) {
            val intent = Intent()
            intent.putExtra("chooseCarInfoData", params)
            fragmentActivity?.setResult(Activity.RESULT_OK, intent)
            fragmentActivity?.finish()
        }
    }


    /**
     * 标题头动态设置
     */
    @JSBridgeMethod
    fun showTitleBar(params: String, callback: JBCallback) {
        // Forwards the raw params to the host UI as a title bar update and answers with the status
        // bar height, so the page can lay itself out below the bar.
        BridgeUtil.trackBridgeEvent(pageId, "showTitleBar", params)
        uiCallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE, params, null)
        val statusBarHeight = ScreenUtils.getStatusHeight(fragmentActivity)
        val json = JSONObject()
        json["statusBarHeight"] = statusBarHeight
        callback.apply(defaultCallBackJson(true, "", json))
    }

    @JSBridgeMethod
    fun showTitleBarV2(params: String, callback: JBCallback) {
        // Behaves the same as showTitleBar under a second bridge name.
        BridgeUtil.trackBridgeEvent(pageId, "showTitleBarV2", params)
        uiCallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE, params, null)
        val statusBarHeight = ScreenUtils.getStatusHeight(fragmentActivity)
        val json = JSONObject()
        json["statusBarHeight"] = statusBarHeight
        callback.apply(defaultCallBackJson(true, "", json))
    }

    @JSBridgeMethod
    @Throws(UnsupportedEncodingException::class)
    fun changeTopBar(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "changeTopBar", params)
        // Params arrive URL-encoded here, so they are decoded as UTF-8 before parsing. A bad
        // encoding throws UnsupportedEncodingException out of the method.
        val dataJson = JSONObject.parseObject(URLDecoder.decode(params, "UTF-8"))
        val title = dataJson.getString("navgation_bar_title")
        val bgColor = dataJson.getString("navgation_bar_bg_color")
        val callbackJson = JSONObject()
        callbackJson["title"] = title
        callbackJson["navBarColor"] = bgColor
        val navBarTitleColor = R.color.th_color_white
        // Only the title and bar colour are forwarded, repackaged under title and navBarColor for
        // the UI callback.
        uiCallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_TEXT_COLOR, callbackJson.toJSONString(), null)
        callback.apply(defaultCallBackJson(true, "", JSONObject()))
    }

    /**
     * 标题右边按钮动态设置
     */
    @JSBridgeMethod
    fun showTitleBarBtn(params: String, callback: JBCallback) {
        // Reuses the title bar update action; the raw params decide which right-hand button the
        // host shows.
        BridgeUtil.trackBridgeEvent(pageId, "showTitleBarBtn", params)
        uiCallback.updateUI(JSMakeUICallback.Action.TITLE_BAR_UPDATE, params, null)
        callback.apply(defaultCallBackJson(true, "", Any()))
    }

    /**
     * 获取token
     */
    @JSBridgeMethod
    fun getToken(params: String, callback: JBCallback) {
        // Reads isForceRefresh from a nested params object. A missing object or unparsable JSON
        // falls back to a normal token fetch, so the page always gets an answer.
        BridgeUtil.trackBridgeEvent(pageId, "getToken", params)
        try {
            val paramsJson = org.json.JSONObject(params).optJSONObject("params")
            if (paramsJson != null) {
                val isForceRefresh = paramsJson.optBoolean("isForceRefresh")
                getH5Token(isForceRefresh) { token: String? -> callback.apply(defaultCallBackJson(true, "", token)) }
            } else {
                getH5Token(false) { token: String? -> callback.apply(defaultCallBackJson(true, "", token)) }
            }
        } catch (e: Exception) {
            getH5Token(false) { token: String? -> callback.apply(defaultCallBackJson(true, "", token)) }
            e.printStackTrace()
        }
    }

    // 获取h5相关token逻辑 start
    private fun getH5Token(isForceRefresh: Boolean, callback: ((String?) -> Unit)? = null) {
        // The force flag sets both the loader argument and the caller type, so TokenLoader sees
        // forced and normal H5 requests as separate caller types.
        val callerType = if (isForceRefresh) TokenCallerType.TOKEN_CALLER_H5_FORCE else TokenCallerType.TOKEN_CALLER_H5
        TokenLoader.getInstance().getToken(isForceRefresh, callerType) { token: String? ->
            CustomUtils.runOnMainThread {
                callback?.invoke(token)
            }
        }
    }

    /**
     * 获取头部token相关信息
     */
    @JSBridgeMethod
    fun getTokenInfo(params: String, callback: JBCallback) {
        // Alias that passes the same params straight to getLanhuTokenInfo.
        BridgeUtil.trackBridgeEvent(pageId, "getTokenInfo", params)
        LogUtil.d("getTokenInfo")
        getLanhuTokenInfo(params, callback)
    }

    @JSBridgeMethod
    fun getLanhuTokenInfo(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "getLanhuTokenInfo", params)
        try {
            val jsonStr = org.json.JSONObject(params)
            // Unlike getToken, this reads isForceRefresh from the top level of params rather than
            // from a nested params object.
            val isForceRefresh = jsonStr.optBoolean("isForceRefresh")
            val callerType = if (isForceRefresh) TokenCallerType.TOKEN_CALLER_H5_FORCE else TokenCallerType.TOKEN_CALLER_H5
            TokenLoader.getInstance().getToken(isForceRefresh, callerType) { token: String? ->
                CustomUtils.runOnMainThread {
                    callback.apply(
                        defaultCallBackJson(true, "", token)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取用户、门店及权限信息
     */
    @JSBridgeMethod
    fun getLanHuUserInfo(params: String, callback: JBCallback) {
        // Builds one object holding user, shop, device and role data. Fields that come from the
        // business service are added only when that service is available.
        BridgeUtil.trackBridgeEvent(pageId, "getLanHuUserInfo", params)
        LogUtil.d("getLanHuUserInfo")
        val userInfo = JSONObject()
        if (mBusinessWebService != null) {
            userInfo["shopId"] = mBusinessWebService?.shopId //门店id
            userInfo["techId"] = mBusinessWebService?.techId //技师id
            userInfo["shopName"] = mBusinessWebService?.shopName
            userInfo["employeeId"] = mBusinessWebService?.employeeId
            userInfo["techName"] = mBusinessWebService?.userName
            userInfo["accountId"] = mBusinessWebService?.accountId
            var operator: String? = ""
            // The operator is included only for employee logins; any other login contributes an
            // empty string.
            operator = if (!mBusinessWebService!!.isEmployeeLogin) {
                ""
            } else {
                mBusinessWebService?.currentOperator
            }
            // The channel is "A" + operator + "-" + app version. Operator "op1" with version "v2"
            // gives "Aop1-v2"; a non-employee login with the same version gives "A-v2".
            userInfo["channel"] = "A$operator-${LanHuGlobal.appversion}"
            userInfo["userName"] = mBusinessWebService.userName
            userInfo["mobile"] = mBusinessWebService.mobile
            userInfo["isShopTech"] = !mBusinessWebService.isShopOwner
            userInfo["shopOrgType"] = mBusinessWebService.shopOrgType //店铺类型
            // In the isZhuQueYUN build, the channel built above is replaced by the init channel,
            // and the device id is added under deviceId.
            if (BusinessWebInit.isZhuQueYUN()) {
                userInfo["deviceId"] = LanHuGlobal.deviceId
                userInfo["channel"] = BusinessWebInit.mParams.channel
            }
        }
        // These are added even when the business service is missing, so the page always receives
        // apiVersion and device_id.
        userInfo["apiVersion"] = LanHuGlobal.API_VERSION
        userInfo["device_id"] = LanHuGlobal.deviceId
        // 角色权限与岗位信息
        try {
            val serviceLogin = THServiceManager.get(ILoginDispatch::class.java)
            if (serviceLogin != null) {
                val rolePermissions = serviceLogin.roleIds
                // Role ids are joined with commas and the trailing comma is dropped, so [3, 7]
                // gives "3,7". The size check keeps substring from running on an empty builder.
                if (rolePermissions != null && rolePermissions.size > 0) {
                    val stringBuilder = StringBuilder()
                    for (item in rolePermissions) {
                        stringBuilder.append(item).append(",")
                    }
                    userInfo["rolePermissions"] = stringBuilder.substring(0, stringBuilder.length - 1)
                }
                if (!TextUtils.isEmpty(serviceLogin.buryPostInfo)) {
                    userInfo["postInfo"] = serviceLogin.buryPostInfo
                }
            }
        } catch (e: Exception) {
            // A failure while reading login data is swallowed, so the user info gathered so far is
            // still returned.
            e.printStackTrace()
        }
        callback.apply(defaultCallBackJson(true, "", userInfo))
    }

    @JSBridgeMethod
    fun getLanHuShopInfo(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "getLanHuShopInfo", params)
        LogUtil.d("getLanHuShopInfo")
        // Rejects the call before any network request is made when the user is not logged in or
        // the shop id is "0".
        if (mBusinessWebService != null && !mBusinessWebService!!.isLogin) {
            callback.apply(defaultCallBackJson(false, "未登录", Any()))
            return
        }
        if (mBusinessWebService != null && TextUtils.equals(mBusinessWebService!!.shopId, "0")) {
            callback.apply(defaultCallBackJson(false, "无门店信息", Any()))
            return
        }
        // The reply is sent only after the shop request completes. If the request fails,
        // getShopInfo answers with the server message.
        getShopInfo(callback) { shop: Shop ->
            val shopInfo = JSONObject()
            // Ids and names come from the local service; the address parts come from the fetched
            // Shop.
            val service = mBusinessWebService
            if (service != null) {
                shopInfo["shopId"] = service.shopId
                shopInfo["shopName"] = service.shopName
                shopInfo["tenantRegionId"] = service.tenantRegionId
            }
            shopInfo["province"] = shop.province
            shopInfo["city"] = shop.city
            shopInfo["district"] = shop.district
            shopInfo["address"] = shop.address
            // dmAccount is filled from the shop's emailAddress, and only in the isZhuQueYUN build.
            if (BusinessWebInit.isZhuQueYUN()) {
                shopInfo["dmAccount"] = shop.emailAddress
            }
            callback.apply(defaultCallBackJson(true, "", shopInfo))
        }
    }

    /**
     * 获取全品类token
     */
    @JSBridgeMethod
    fun getQplTokenV2(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "getQplTokenV2", params)
        // The string from the service goes to the page as it is, without the defaultCallBackJson
        // envelope. With no service, no reply is sent.
        if (mBusinessWebService != null) mBusinessWebService!!.getQplTokenV2(context as CommonEWActivity) { newJsonData: String? ->
            callback.apply(
                newJsonData
            )
        }
    }

    /**
     * 获取车辆信息：0 选择车型，1 到店接车记录，2 VIN 扫描
     */
    @JSBridgeMethod
    fun fetchCarInfo(params: String, callback: JBCallback) {
        // Depending on type, opens car selection, arrival records or VIN scanning, and returns the
        // chosen car or VIN to the page.
        BridgeUtil.trackBridgeEvent(pageId, "fetchCarInfo", params)
        // The result handler is registered before the launch. One handler serves all three types
        // and tells them apart by request code.
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                val bundle = data?.extras
                // A cancelled or empty result fails the call before any request code is checked.
                if (bundle == null || bundle.isEmpty) {
                    callback.apply(defaultCallBackJson(false, "", Any()))
                    return
                }
                // 7005 comes from the car brand page (type 0 and the isZhuQueYUN VIN route) and
                // CHOOSE_ARRIVE from the arrival records. Both return a CarBrandModel under
                // carinfo, which getCarInfo converts.
                if (requestCode == 7005 || requestCode == BaseH5Constants.CHOOSE_ARRIVE) {
                    val carInfo = bundle.getSerializable("carinfo") as? CarBrandModel
                    callback.apply(defaultCallBackJson(true, "", getCarInfo(carInfo)))
                } else if (requestCode == BaseH5Constants.VIN_SCAN_V2) {
                    val vinCode = bundle.getString("strVIN")
                    val imagePath = bundle.getString("imagePath")
                    if (!TextUtils.isEmpty(imagePath)) {
                        uploadVINImgs(callback, vinCode, imagePath!!, true)
                    } else {
                        val vinJson = JSONObject()
                        vinJson["vinCode"] = vinCode
                        callback.apply(defaultCallBackJson(true, "", vinJson))
                    }
                }
            }

            override fun onFailure() {
                callback.apply(defaultCallBackJson(false, "", Any()))
            }
        })
        try {
            val json_ = org.json.JSONObject(params)
            // optInt gives 0 when type is missing, so params without a type open car brand
            // selection. Unknown types launch nothing.
            val type = json_.optInt("type")
            when (type) {
                0    -> {
                    RouterHelper.goActivityByRouterWithBundle(context as CommonEWActivity, "/selectCar/selectCarBrands", null, 7005)
                    (context as CommonEWActivity).openTransparent()
                }
                1    -> {
                    if (mBusinessWebService != null) mBusinessWebService!!.goArriveRecordActivity(context as CommonEWActivity, BaseH5Constants.CHOOSE_ARRIVE)
                    (context as CommonEWActivity).alphaOpenTransparent()
                }
                2    -> {
                    // A second tap within the FastClickUtils window returns early, so nothing
                    // opens.
                    if (FastClickUtils.isFastDoubleClick()) return
                    // Defaults to true. In the isZhuQueYUN build it chooses between the native
                    // brand page and the scanner service; elsewhere it is passed to the VIN
                    // scanner as needConfirm.
                    val isGoNativeResultPage = json_.optBoolean("isGoNativeResultPage", true)
                    if (BusinessWebInit.isZhuQueYUN()) {
                        if (isGoNativeResultPage) {
                            val isVin = Bundle()
                            isVin.putBoolean("isVin", true)
                            isVin.putBoolean("isGoNativeResultPage", isGoNativeResultPage)
                            RouterHelper.goActivityByRouterWithBundle(context as CommonEWActivity, "/selectCar/selectCarBrands",
                                isVin, 7005)
                            (context as CommonEWActivity).openTransparent()
                        } else {
                            // Hands the VIN scan to IScannerService with type 2 and a fixed tag
                            // instead of going through the router.
                            val scannerService = THServiceManager.get(IScannerService::class.java)
                            scannerService?.openScanner(
                                fragmentActivity, 2, null,
                                "ZHUQUE-CAR-INFO-VIN", false, false
                            )
                        }
                    } else {
                        val bundle = Bundle()
                        bundle.putBoolean("needConfirm", isGoNativeResultPage)
                        RouterHelper.goActivityByRouterWithBundle(
                            context as CommonEWActivity,
                            "/selectCar/vINBeginScan", bundle, BaseH5Constants.VIN_SCAN_V2
                        )
                        (context as CommonEWActivity).openTransparent()
                    }
                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A parsing or cast failure is answered with the exception message as a failure.
            callback.apply(defaultCallBackJson(false, e.message.toString(), Any()))
        }
    }

    /**
     * 上传车架拍照图片，并把 vinCode 一并回传前端
     */
    internal fun uploadVINImgs(callback: JBCallback, vinCode: String?, localUrl: String, saveResource: Boolean) {
        // A missing local file fails at once, without touching the progress dialog.
        if (!FileUtils.isFileExistByPath(localUrl)) {
            callback.apply(defaultCallBackJson(false, "上传失败", Any()))
            return
        }
        // The progress dialog is created once and shared with uploadImgs and upLoadImage through
        // imgProgressHandler.
        if (imgProgressHandler == null) {
            fragmentActivity?.let { imgProgressHandler = ProgressDialogHandler(it) }
        }
        TuHuUpload.startNotRefreshToken(localUrl, object : TuHuUpload.TuHuUploadListener {
            override fun Progress(progress: Long, total: Long) {
                imgProgressHandler?.showProgress("图片上传中", progress.toInt())
            }

            override fun success(resultResponse: UploadResultResponse) {
                imgProgressHandler?.resetLoading()
                val url = resultResponse.url
                if (!TextUtils.isEmpty(url)) {
                    val imgData = JSONObject()
                    imgData["host"] = resultResponse.defaultHost
                    imgData["path"] = resultResponse.path
                    imgData["fileType"] = "jpg"
                    imgData["imageUrl"] = url
                    // Sends the same fields as uploadImgs, except that the URL goes under imageUrl
                    // and the scanned vinCode is added.
                    imgData["vinCode"] = vinCode
                    callback.apply(defaultCallBackJson(true, "", imgData))
                }
            }

            override fun failed(msg: String) {
                callback.apply(defaultCallBackJson(false, "上传失败", Any()))
                imgProgressHandler?.dismiss()
                ToastUtil.getInstance().showCenterToast(context, msg)
            }
        }, UploadConfig.Type.IMG)
    }

    /**
     * Fetches the shop record for the current shop id with a GET to the shop gateway. Success goes
     * to result; failure answers the bridge callback directly.
     */
    private fun getShopInfo(callback: JBCallback, result: (Shop) -> Unit) {
        val params: MutableMap<String, Any?> = HashMap(1)
        if (mBusinessWebService != null) params["shopId"] = mBusinessWebService!!.shopId
        // The URL is the gateway host followed by the get_shop_basic string resource.
        val shopGateWayHost = LanHuGlobal.getShopGateWayHost()
        val getShopBasicUrl = fragmentActivity?.resources?.getString(R.string.get_shop_basic)
        THHttpPlatFormRequest.builder<Shop>(null, shopGateWayHost + getShopBasicUrl).params(params)
            .response(object : THHttpPlatFormResponse<Shop>() {
                override fun handleData(data: Shop) {
                    result(data)
                }

                override fun onFail(msg: String) {
                    callback.apply(defaultCallBackJson(false, msg, Any()))
                }
            }).build().get()
    }

    /**
     * 根据 carinfo 返回 前端所需要的车辆信息
     *
     * @param carBrandModel
     * @return
     */
    internal fun getCarInfo(carBrandModel: CarBrandModel?): JSONObject {
        // Maps a CarBrandModel to the keys the page expects; a null model yields an empty object.
        val carJson = JSONObject()
        if (carBrandModel != null) {
            carJson["brand"] = carBrandModel.brand
            // carNumber prefers getCarNo and falls back to getCarNumber when carNo is empty.
            carJson["carNumber"] = if (CheckNull.checkNull(carBrandModel.getCarNo()))
                carBrandModel.getCarNumber() else carBrandModel.getCarNo()
            val brand = carBrandModel.getBrand()
            var splitBrands: List<String>? = null
            // The logo URL is built only when brand splits on "-" into exactly two parts. "A - B"
            // yields ["A ", " B"], and the trimmed second part "B" is passed through getSelling.
            if (brand != null) splitBrands = brand.split("-")
            if (splitBrands != null && splitBrands.size == 2) {
                val logoHost = G.getImgHost()
                val characterParser = CharacterParser.getInstance()
                val stringBuilder = StringBuilder()
                // The URL is image host + "/Images/Logo/" + the converted name + ".png". Any
                // "unknown" in the converted name is replaced by a fixed percent-encoded sequence.
                stringBuilder.append(logoHost).append("/Images/Logo/").append(
                    characterParser.getSelling(splitBrands[1].trim { it <= ' ' }).replace(
                        "unknown", "%c2%b7") + ".png")
                carJson["brandUrl"] = stringBuilder.toString()
            }
            carJson["vehicle"] = carBrandModel.getVehicle()
            carJson["vehicleId"] = carBrandModel.getVehicleId()
            carJson["capacity"] = carBrandModel.getPaiLiang()
            // The same values are sent under two key names each (capacity and paiLiang, year and
            // nian), so the page can read either name.
            carJson["paiLiang"] = carBrandModel.getPaiLiang()
            carJson["year"] = carBrandModel.getNian()
            carJson["nian"] = carBrandModel.getNian()
            // vinCode falls back to getVIN when getVinCode is empty.
            carJson["vinCode"] = if (CheckNull.checkNotNull(carBrandModel.getVinCode())) carBrandModel.getVinCode() else carBrandModel.getVIN()
            carJson["salesName"] = carBrandModel.getSalesName()
            carJson["tid"] = carBrandModel.getTID()
        }
        return carJson
    }


    @JSBridgeMethod
    fun getQplServiceCount(params: String, callback: JBCallback) {
        // Reports the newest message of the first customer-service session that lies outside one
        // fixed skill group. The build decides which helper supplies the session list.
        BridgeUtil.trackBridgeEvent(pageId, "getQplServiceCount", params)
        if (BusinessWebInit.isZhuQueYUN()) {
            THZhuQueKeFuHelper.getInstance().getTHKeFuSessionList { list ->
                if (list != null && !list.isEmpty()) {

                    // 过滤出FullPartsInquiry的聊天信息
                    var qplChatSession: THKeFuSession? = null
                    for (chatSession in list) {
                        // Picks the first session whose skillGroupId differs from the fixed group,
                        // so the order of the helper's list decides which session wins.
                        if (!TextUtils.equals(chatSession.skillGroupId, "tuhu_mendian01_android")) {
                            qplChatSession = chatSession
                            break
                        }
                    }
                    if (qplChatSession == null) {
                        return@getTHKeFuSessionList
                    }

                    // 组装数据
                    val qplMessageJson = JSONObject()
                    try {
                        val message = if (CheckNull.checkNotNull(qplChatSession.messageContent))
                            qplChatSession.messageContent else ""
                        qplMessageJson["message"] = message
                        qplMessageJson["time"] = DateUtil.formatMsecToDateTimes(qplChatSession.time)
                        qplMessageJson["unreadCount"] = qplChatSession.unreadCount
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // 成功回调
                    callback.apply(defaultCallBackJson(true, "", qplMessageJson))
                    return@getTHKeFuSessionList
                }
                // An empty or null list still counts as success, with a no-new-message text and an
                // empty data object.
                callback.apply(defaultCallBackJson(true, "没有新消息", Any()))
            }
        } else {
            THKeFuHelper.getInstance().getTHKeFuSessionList { list ->
                if (list != null && !list.isEmpty()) {

                    // 过滤出FullPartsInquiry的聊天信息
                    var qplChatSession: THKeFuSession? = null
                    for (chatSession in list) {
                        // This branch also requires LanHuGlobal.isOpenFullPartsInquiryV2; with the
                        // flag off, no session can match.
                        if (!TextUtils.equals(chatSession.skillGroupId, "tuhu_mendian01_android") && LanHuGlobal.isOpenFullPartsInquiryV2) {
                            qplChatSession = chatSession
                            break
                        }
                    }
                    if (qplChatSession == null) {
                        return@getTHKeFuSessionList
                    }

                    // 组装数据
                    val qplMessageJson = JSONObject()
                    try {
                        val message = if (CheckNull.checkNotNull(qplChatSession.messageContent))
                            qplChatSession.messageContent else ""
                        // Here the message is URL-encoded twice: "a b" becomes "a+b" and then
                        // "a%2Bb", so the page must decode it twice. The isZhuQueYUN branch sends
                        // it unencoded.
                        qplMessageJson["message"] = URLEncoder.encode(URLEncoder.encode(message, "UTF-8"), "UTF-8")
                        qplMessageJson["time"] = DateUtil.formatMsecToDateTimes(qplChatSession.time)
                        qplMessageJson["unreadCount"] = qplChatSession.unreadCount
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // 成功回调
                    callback.apply(defaultCallBackJson(true, "", qplMessageJson))
                    return@getTHKeFuSessionList
                }
                callback.apply(defaultCallBackJson(true, "没有新消息", Any()))
            }
        }
    }

    // 打开客服并发送卡片
    @JSBridgeMethod
    fun openCustomerService(params: String, callBack: JBCallback) {
        // Maps page fields to the arguments of the service's sendCard. For example, orderNo
        // becomes businessId and id becomes businessKeyId.
        BridgeUtil.trackBridgeEvent(pageId, "openCustomerService", params)
        try {
            val json = org.json.JSONObject(params)
            val businessId = json.optString("orderNo")
            val businessType = json.optString("serviceType")
            val itemName = json.optString("title")
            val attributeName = json.optString("itemDesc")
            val carInfo = json.optString("secondaryInfo")
            val buttonUrl = json.optString("detailUrl")
            val imageUrl = json.optString("imgUrl")
            var buttonName = json.optString("btName")
            // An empty btName becomes a "view more" label in the isZhuQueYUN build and null
            // elsewhere.
            if (BusinessWebInit.isZhuQueYUN()) {
                if (CheckNull.checkNull(buttonName)) {
                    buttonName = "查看更多"
                }
            } else {
                if (CheckNull.checkNull(buttonName)) {
                    buttonName = null
                }
            }
            val isAutoShow = json.optBoolean("isAutoShow")
            val isAutoSend = json.optBoolean("isAutoSend")
            val businessKeyId = json.optString("id")
            if (mBusinessWebService != null) mBusinessWebService!!.sendCard(context as CommonEWActivity, businessType, businessKeyId, itemName, attributeName, carInfo, buttonName, businessId, buttonUrl, imageUrl, isAutoShow, isAutoSend)
            // Success is reported once sendCard returns, and also when no service is available.
            callBack.apply(defaultCallBackJson(true, "", Any()))
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.apply(defaultCallBackJson(false, e.message.toString(), Any()))
        }
    }

    /**
     * gonative 跳转APP内页面
     */
    @JSBridgeMethod
    fun goNative(params: String, callBack: JBCallback) {
        // Routes a URL to an H5 page, a Flutter service, an enhanced web view or a native route,
        // and can close the current page afterwards.
        BridgeUtil.trackBridgeEvent(pageId, "goNative", params)
        // Unparsable params end the call with a success reply and no navigation.
        val dataJson: JSONObject = try {
            JSONObject.parseObject(params)!!
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.apply(defaultCallBackJson(true, "", Any()))
            return
        }
        try {
            val url = dataJson.getString("url")
            var address_ = if (url != null) url else ""
            val data = dataJson.getJSONObject("additionalParams")
            if (!TextUtils.isEmpty(address_)) {
                // Web URLs open in a separate-process H5 activity when the current process is one
                // of two fixed web process names, and in the common H5 activity otherwise.
                if (address_.startsWith("http://") || address_.startsWith("https://")) {

                    //http 协议
                    val processName = AppUtils.getProcessName(context)
                    if (processName == "com.zhuque.standard:web" || processName == "cn.tuhu.merchant:web") {
                        Log.i("WebView", "open alone webview")
                        openAloneH5Activity(address_)
                    } else {
                        openH5Activity(address_)
                    }
                } else {
                    //qpl协议
                    if (data != null && "goNativeFunction" == data.getString("type")) {
                        val keyValueMap: MutableMap<String, Any?> = HashMap()
                        val data_ = data.getJSONObject("data")
                        if (address_.contains("/businessQuotation/createOfferSheetAndToQuotationDetail") && data_ != null) {
                            try {
                                val recordId = data_.getString("recordId")
                                // recordId is converted to an Int: "12" gives 12, while "" or a
                                // non-number such as "abc" gives 0 through the catch.
                                if (recordId.isEmpty()) {
                                    keyValueMap["recordId"] = 0
                                } else {
                                    keyValueMap["recordId"] = recordId.toInt()
                                }
                            } catch (e: Exception) {
                                keyValueMap["recordId"] = 0
                            }
                            keyValueMap["tid"] = data_.getString("tid")
                            if (data_.containsKey("userId")) {
                                keyValueMap["userId"] = data_.getString("userId")
                            }
                            if (data_.containsKey("carId")) {
                                keyValueMap["carId"] = data_.getString("carId")
                            }
                            keyValueMap["adapterSource"] = data_.getIntValue("adapterSource")
                            val originalItems = data_.getJSONArray("items")
                            val targetItems = JSONArray()
                            // Each item is renamed field by field, for example productName to
                            // skuName and pid to skuId. Every value stays a string.
                            for (j in 0 until originalItems.size) {
                                val originalItem = originalItems.getJSONObject(j)
                                val targetItem = JSONObject()
                                targetItem["skuName"] = originalItem.getString("productName")
                                targetItem["skuId"] = originalItem.getString("pid")
                                targetItem["price"] = originalItem.getString("price")
                                targetItem["num"] = originalItem.getString("num")
                                targetItem["itemSource"] = originalItem.getString("itemSource")
                                targetItem["sourceRelationId"] = originalItem.getString("sourceRelationId")
                                targetItem["sourceItemRelationId"] = originalItem.getString("sourceItemRelationId")
                                targetItem["groupId"] = originalItem.getString("groupId")
                                targetItem["deliveryType"] = originalItem.getString("deliveryType")
                                targetItems.add(targetItem)
                            }
                            keyValueMap["items"] = targetItems
                        }
                        // The fixed scheme prefix is stripped, so only the route path reaches the
                        // Flutter plugin; the plugin's result is ignored.
                        address_ = address_.replace("tuhushop:///qpl", "")
                        ThfCommonPlugin.getFlutterServicesResult(address_, keyValueMap) { }
                    } else if (address_.contains("/web/ew")) {
                        // /web/ew 落地页
                        val uriParse: IUriParse = UriParse(address_)
                        // Every query parameter of the /web/ew URL becomes a string extra of the
                        // enhanced web view: ?a=1&b=2 gives a="1" and b="2".
                        val bundle = Bundle()
                        val queryParameters = uriParse.queryParams
                        if (CheckNull.checkNotNull(queryParameters)) {
                            for ((key, value) in queryParameters!!) {
                                try {
                                    bundle.putString(key, value)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        RouterHelper.goActivityByRouterWithBundle("/common/enhancedWebView", bundle)
                    } else {
                        // Any other address that is not a web URL goes to the native router
                        // unchanged.
                        RouterHelper.goActivityByRouter(address_)
                    }
                }
            }

            // Failures while reading closePage are caught on their own, so navigation that already
            // happened still gets its success reply.
            try {
                val close = dataJson.getBoolean("closePage")
                if (close) {
                    (context as Activity).finish()
                    CustomUtils.finishTransparent(context as Activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success is reported even when navigation threw inside the outer try.
        callBack.apply(defaultCallBackJson(true, "", Any()))
    }

    /**
     * Both H5 helpers use the same URL for the release, ut and work settings and differ only in
     * the route; this one opens the separate-process page.
     */
    private fun openAloneH5Activity(url: String) {
        val h5Config = H5Config()
        h5Config.setNeedBar(true)
        h5Config.setReleaseUrl(url)
        h5Config.setUtUrl(url)
        h5Config.setWorkUrl(url)
        RouterHelper.goActivityByRouterWithH5Config(context as Activity, Uri.parse("/commone/aloneh5"), h5Config)
    }

    private fun openH5Activity(url: String) {
        val h5Config = H5Config()
        h5Config.setNeedBar(true)
        h5Config.setReleaseUrl(url)
        h5Config.setUtUrl(url)
        h5Config.setWorkUrl(url)
        RouterHelper.goActivityByRouterWithH5Config(context as Activity, Uri.parse("/h5/commonOrigin"), h5Config)
    }

    /**
     * 获取技师信息
     */
    @JSBridgeMethod
    fun getTechnicianInfo(params: String, callback: JBCallback) {
        // Returns technician and shop identity from the business service; accountId is sent as a
        // string.
        BridgeUtil.trackBridgeEvent(pageId, "getTechnicianInfo", params)
        val jsonData = JSONObject()
        if (mBusinessWebService != null) {
            jsonData["techId"] = mBusinessWebService!!.techId
            jsonData["employeeId"] = mBusinessWebService!!.employeeId
            jsonData["techName"] = mBusinessWebService!!.userName
            jsonData["shopId"] = mBusinessWebService!!.shopId
            jsonData["shopName"] = mBusinessWebService!!.shopName
            jsonData["phoneNo"] = mBusinessWebService!!.mobile
            jsonData["accountId"] = mBusinessWebService!!.accountId.toString()
        }
        LogUtil.e("返回H5数据" + jsonData.toJSONString())
        callback.apply(defaultCallBackJson(true, "", jsonData))
    }

    /**
     * 获取用户信息
     */
    @JSBridgeMethod
    fun getZQUserInfo(params: String, callback: JBCallback) {
        // The device id and a fixed channel are always sent. accountId and shopId come from the ZQ
        // service and are left out when it is absent.
        BridgeUtil.trackBridgeEvent(pageId, "getZQUserInfo", params)
        LogUtil.d("getUserInfo")
        val userInfo = JSONObject()
        userInfo["deviceId"] = LanHuGlobal.deviceId
        userInfo["channel"] = "android-zhuque"
        if (mBusinessWebService != null) {
            userInfo["userName"] = mBusinessWebService!!.userName
            userInfo["mobile"] = mBusinessWebService!!.mobile
            userInfo["shopName"] = mBusinessWebService!!.shopName
        }
        val webServiceZQ = THServiceManager.get(IBusinessZQWebService::class.java)

        if (webServiceZQ != null) {
            userInfo["accountId"] = webServiceZQ.zqUserId
            userInfo["shopId"] = webServiceZQ.zqShopId
        }
        callback.apply(defaultCallBackJson(true, "", userInfo))
    }


    /**
     * 返回上一级 h5页面
     */
    @JSBridgeMethod
    fun setBackListener(params: String, callback: JBCallback) {
        // Registers a one-shot back handler: the first key-down answers the page and then clears
        // the listener, so the page must register again for the next press. Hosts that are not a
        // BaseEWActivity get no reply.
        BridgeUtil.trackBridgeEvent(pageId, "setBackListener", params)
        val base = fragmentActivity
        if (base is BaseEWActivity) {
            base.addOnKeyDownListener {
                callback.apply(defaultCallBackJson(true, "", Any()))
                base.addOnKeyDownListener(null)
            }
        }
    }

    /**
     * 关闭h5页面
     */
    @JSBridgeMethod
    fun closePage(params: String, callback: JBCallback) {
        // Non-blank params are returned to the opener under the params extra with RESULT_OK; the
        // page finishes either way.
        BridgeUtil.trackBridgeEvent(pageId, "closePage", params)
        LogUtil.d("closePage")
        if (CheckNull.checkNotNull(params)) {
            val intent = Intent()
            intent.putExtra("params", params)
            fragmentActivity?.setResult(Activity.RESULT_OK, intent)
        }
        fragmentActivity?.finish()
    }

    /**
     * 回到App首页
     * {
     * "index":  1
     * }
     */
    @JSBridgeMethod
    fun backAppMain(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "backAppMain", params)
        LogUtil.d("backAppMain")
        try {
            val json = org.json.JSONObject(params)
            // index defaults to 0 and is passed to the main route as an Int extra.
            val index = json.optInt("index", 0)
            val bundle = Bundle()
            bundle.putInt("index", index)
            RouterHelper.goActivityByRouterWithBundle("/app/main", bundle) //app首页
            callback.apply(defaultCallBackJson(true, "", Any()))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.apply(defaultCallBackJson(false, e.message.toString(), ""))
        }
    }

    @JSBridgeMethod
    fun quitLogin(params: String, callback: JBCallback) {
        // Logs out through the business service using the current activity; the page gets no
        // reply.
        BridgeUtil.trackBridgeEvent(pageId, "quitLogin", params)
        if (mBusinessWebService != null) mBusinessWebService!!.logout(fragmentActivity)
    }

    /**
     * 语音转文字功能
     */
    @JSBridgeMethod
    fun speechRecognition(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "speechRecognition", params)
        LogUtil.d("speechRecognition")
        try {
            val jsonObject = org.json.JSONObject(params)
            val maxLength = jsonObject.optInt("maxLength")
            val activity = fragmentActivity
            if (activity != null) {
                // The popup is bound to the activity and limits input to maxLength. An empty
                // result is reported as a failure.
                val voiceInputPopupWindowV2 = VoiceInputPopupWindowV2(activity, maxLength) { result ->
                    if (!TextUtils.isEmpty(result)) {
                        callback.apply(defaultCallBackJson(true, "", result))
                    } else {
                        callback.apply(defaultCallBackJson(false, "未填写 语音出错", Any()))
                    }
                }
                // The popup is shown at the bottom of the host activity's ll_content view.
                voiceInputPopupWindowV2.showAtLocation(fragmentActivity?.findViewById<FrameLayout>(R.id.ll_content), Gravity.BOTTOM, 0, 0)
            }
        } catch (e: Exception) {
            LogUtil.d("e" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * 文件查看功能
     */
    @JSBridgeMethod
    fun fileReader(params: String, callback: JBCallback) {
        // Opens FileReaderActivity with the page's file fields. readFinish true is returned
        // whether or not parsing or opening threw.
        BridgeUtil.trackBridgeEvent(pageId, "fileReader", params)
        LogUtil.d("fileReader")
        try {
            val json = org.json.JSONObject(params)
            val fileUrl = json.optString("fileUrl")
            val fileTitle = json.optString("fileTitle")
            val fileType = json.optString("fileType")
            val canShare = json.optBoolean("canShare")
            FileReaderActivity.viewFile(context, fileUrl, fileTitle, fileType, canShare)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val json = JSONObject()
        json["readFinish"] = true
        callback.apply(defaultCallBackJson(true, "", json))
    }

    /**
     * 播放视频
     */
    @JSBridgeMethod
    fun videoPlay(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "videoPlay", params)
        LogUtil.d("videoPlay")
        try {
            val json = org.json.JSONObject(params)
            val title = json.optString("title")
            val buttonText = json.optString("buttonText")
            val videos = json.optString("videoUrls")
            // videoUrls is a JSON array string, parsed into VideoPlayerModel items and passed on
            // as a parcelable list.
            val videoUrls = JSON.parseArray(videos, VideoPlayerModel::class.java) as ArrayList<VideoPlayerModel>
            val draggable = json.optBoolean("draggable")
            val intent = Intent(context as Activity, VideoPlayerActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("buttonText", buttonText)
            intent.putExtra("isPass", draggable)
            intent.putParcelableArrayListExtra("videos", videoUrls)
            // Starts the player through RxActivityResult and answers only when the player returns
            // extras, sending the isComplete and clickNext flags.
            RxActivityResult.on(context as Activity)
                .startIntent(intent)
                .map { obj: Result<*> -> obj.data() }
                .subscribe { resultIntent: Intent? ->
                    if (resultIntent != null) {
                        val bundle = resultIntent.extras
                        if (bundle != null) {
                            val isComplete = bundle.getBoolean("isComplete")
                            val clickNext = bundle.getBoolean("clickNext")
                            val callBackData = JSONObject()
                            callBackData["isComplete"] = isComplete
                            callBackData["clickNext"] = clickNext
                            callback.apply(defaultCallBackJson(true, "", callBackData))
                        }
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * webView 截图
     */
    @JSBridgeMethod
    fun screenShot(params: String, callback: JBCallback) {
        // Requests media permissions before capturing the web view; without a host activity, no
        // reply is sent.
        BridgeUtil.trackBridgeEvent(pageId, "screenShot", params)
        val activity = fragmentActivity
        if (activity != null) {
            val permissions = ArrayList<String>()
            // From Android 13 (TIRAMISU), the granular media read permissions replace the external
            // storage pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add("android.permission.READ_MEDIA_IMAGES")
                permissions.add("android.permission.READ_MEDIA_VIDEO")
                permissions.add("android.permission.READ_MEDIA_AUDIO")
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            Permission.init(activity).permissions(permissions)
                .request { granted: Boolean, allGranted: List<String?>?, deniedForever: List<String?>? ->
                    if (granted) {
                        // The capture runs only after the permission is granted, and success is
                        // reported as soon as the call returns.
                        WebViewUtil.captureX5WebViewUnSharp(context, webView, 0, null)
                        callback.apply(defaultCallBackJson(true, "", Any()))
                    } else {
                        callback.apply(defaultCallBackJson(false, "截图失败，请打开读写手机存储权限", Any()))
                    }
                }
        }
    }

    /**
     * 跳转收银台
     */
    @JSBridgeMethod
    fun goCashier(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "goCashier", params)
        // Null data from the cashier is replaced by an empty object, so the envelope always
        // carries data.
        mBusinessWebService!!.goCashier(fragmentActivity, params) { success: Boolean, errorMsg: String, data: JSONObject? -> callback.apply(defaultCallBackJson(success, errorMsg, data ?: Any())) }
    }

    /**
     * 微信分享
     */
    @JSBridgeMethod
    fun wechatShare(params: String, callback: JBCallback) {
        // Translates the page's share fields for share and answers success once the share is
        // scheduled, not when it completes.
        BridgeUtil.trackBridgeEvent(pageId, "wechatShare", params)
        try {
            val json = org.json.JSONObject(params)
            val channel = json.optInt("channel") //分享渠道，0-->好友，1-》朋友圈
            val type = json.optInt("type") //分享类型，1-》图文，2-》纯文字，3-》图片
            val title = json.optString("title")
            val text = json.optString("text")
            val webUrl = json.optString("webUrl") // 图文分享链接
            val imgUrl = json.optString("imgUrl") // 分享图片URL
            val miniprogramType = json.optString("miniprogramType") //小程序清单类型
            val miniprogramName = json.optString("miniprogramName") //小程序清单名称
            val miniprogramPath = json.optString("miniprogramPath") //小程序清单path
            val shareType: Int
            // Maps the page's share type to the entity type: 2 (text) becomes 1, 1 (image and
            // text) becomes 2, 3 (image) becomes 0, and any other value becomes 3.
            when (type) {
                2    -> {
                    shareType = 1
                }
                1    -> {
                    shareType = 2
                }
                3    -> {
                    shareType = 0
                }
                else -> {
                    shareType = 3
                }
            }
            share(channel, shareType, title, text, webUrl, imgUrl, miniprogramType, miniprogramName, miniprogramPath)
            callback.apply(defaultCallBackJson(true, "", Any()))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.apply(defaultCallBackJson(false, "微信分享失败:" + e.message, Any()))
        }
    }

    /**
     * 分享
     *
     * @param channel 0 微信好友，1 朋友圈
     */
    private fun share(channel: Int, type: Int, title: String, text: String, webUrl: String, imgUrl: String,
                      miniProgramType: String, miniProgramName: String, miniProgramPath: String) {
        // Without a network connection, a toast is shown and nothing is shared.
        val activity = fragmentActivity
        if (!NetworkUtil.checkNet(activity)) {
            ToastUtil.getInstance().showCenterToast(activity, "请检查您的网络连接")
            return
        }
        // A loading dialog is shown first. It is dismissed after the delayed share call, and only
        // if the activity has not finished.
        val qmuiTipDialog = QMUITipDialog.Builder(activity)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在分享中...")
            .create()
        qmuiTipDialog.show()
        val mPlatformInfo = ShareInfoEntity()
        mPlatformInfo.setCurrentActivity(activity?.localClassName)
        val mConfigurableShareEntityList = ArrayList<ConfigurableShareEntity>()
        val entity = ConfigurableShareEntity()
        entity.setShareType(type) //状态码
        entity.setTargetUrl(webUrl) // 可自定义目标网址
        entity.setDescription(text)
        entity.setTitle(title)
        if (!TextUtils.isEmpty(imgUrl)) {
            entity.setThumbnailImage(ThumbnailImage(activity, imgUrl)) // 缩略图
            entity.setLargeImage(LargeImage(activity, imgUrl)) // 大图
        }
        mConfigurableShareEntityList.add(entity)
        mPlatformInfo.setShareList(mConfigurableShareEntityList)
        // Share results go to onShareCallback, which shows a toast for successes only.
        mPlatformInfo.setShareListener { platform, success -> onShareCallback(platform, success) }
        val handler = Handler()
        // The share starts one second later, on a Handler bound to the calling thread's looper.
        handler.postDelayed({
                val shareManager = CommonShareManager.getInstance()
                shareManager.setShareInfoEntity(mPlatformInfo)
                if (channel == 0) { // 微信
                    // The media is set on entity after the info has been handed to the manager. It
                    // still takes effect because the list holds the same entity object.
                    entity.setMedia("WEIXIN")
                    shareManager.shareToWeiXinFriend(fragmentActivity)
                    val currentActivity = fragmentActivity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        if (qmuiTipDialog.isShowing) qmuiTipDialog.dismiss()
                    }
                } else if (channel == 1) { // 朋友圈
                    entity.setMedia("WEIXIN_CIRCLE")
                    shareManager.shareToWeiXinCircle(fragmentActivity)
                    val currentActivity = fragmentActivity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        if (qmuiTipDialog.isShowing) qmuiTipDialog.dismiss()
                    }
                }
        }, 1000L)
    }

    /**
     * 分享结果回调
     *
     * @param channel 8 微信，16 朋友圈
     * @param success
     */
    private fun onShareCallback(channel: Int, success: Boolean) {
        // Shows a success toast for codes 8 and 16; failures and any other code stay silent.
        if (success) {
            when (channel) {
                8    -> ToastUtil.getInstance().showCenterToast(fragmentActivity, "微信分享成功")
                16   -> ToastUtil.getInstance().showCenterToast(fragmentActivity, "微信朋友圈分享成功")
                else -> {}
            }
        }
    }

    /**
     * 拉起小程序
     */
    @JSBridgeMethod
    fun openMiniProgram(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "openMiniProgram", params)
        try {
            val jsonObject = org.json.JSONObject(params)
            // userName, the mini program's original id, is required; without it the call fails and
            // nothing is launched.
            if (!jsonObject.has("userName")) {
                callback.apply(defaultCallBackJson(false, "小程序原始id必传", Any()))
                return
            }
            if (TextUtils.isEmpty(fragmentActivity?.packageName)) {
                callback.apply(defaultCallBackJson(false, "packageName为空", Any()))
                return
            }
            val applicationInfo: ApplicationInfo? = fragmentActivity?.packageManager?.getApplicationInfo(fragmentActivity?.packageName!!, PackageManager.GET_META_DATA)
            // The app id comes from the WX_APP_ID meta-data entry in the app's manifest.
            val appId = applicationInfo?.metaData?.getString("WX_APP_ID")
            val api: IWXAPI = WXAPIFactory.createWXAPI(fragmentActivity?.applicationContext, appId)
            val req = WXLaunchMiniProgram.Req()
            req.userName = jsonObject.optString("userName") //小程序原始id
            if (jsonObject.has("path")) {
                req.path = jsonObject.optString("path") //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            // type selects the mini program build; without it, the release build is opened.
            if (jsonObject.has("type")) {
                req.miniprogramType = jsonObject.optInt("type") //可选打开 开发版，体验版和正式版
            } else {
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            }
            api.sendReq(req)
            callback.apply(defaultCallBackJson(true, "", Any()))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.apply(defaultCallBackJson(false, "小程序打开失败:" + e.message, Any()))
        }
    }

    /**
     * 图片或链接分享
     */
    @JSBridgeMethod
    fun shareKit(params: String, callback: JBCallback) {
        // Shares either a link as plain text, or an image with text, through the system share
        // sheet. If neither is given, no reply is sent.
        BridgeUtil.trackBridgeEvent(pageId, "shareKit", params)
        LogUtil.d("shareKit")
        try {
            val json = org.json.JSONObject(params)
            val shareTitle = json.optString("shareTitle")
            val shareDesc = json.optString("shareDesc")
            val shareWebUrl = json.optString("shareWebUrl")
            val shareImageUrl = json.optString("shareImageUrl")
            // A web URL takes precedence over an image URL. The text is title + description + " "
            // + URL, with no separator between title and description.
            if (!TextUtils.isEmpty(shareWebUrl)) {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, shareTitle + shareDesc + " " + shareWebUrl)
                context.startActivity(Intent.createChooser(share, "分享"))
                callback.apply(defaultCallBackJson(true, "", Any()))
            } else if (!TextUtils.isEmpty(shareImageUrl)) {
                // The image is downloaded first and shared from its local path, but the page is
                // answered at once, before the download or the share finishes.
                ImageLoaderUtils.saveImgByUrl(fragmentActivity, shareImageUrl) { success, filePath ->
                    ShareBySystem.sharePicWithText(fragmentActivity, "车店助手", shareTitle ?: "", shareDesc ?: "", filePath)
                }
                callback.apply(defaultCallBackJson(true, "", Any()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Created on first use with the current activity and a "tech/support" subfolder joined with
     * the platform file separator.
     */
    private val mPhotoUtil: PhotoUtil by lazy {
        PhotoUtil(fragmentActivity, "tech" + File.separator + "support")
    }

    /**
     * 连续选多张图片
     *
     * @param imgPickerNum 最多可选张数
     * @param maxBytes
     */
    private fun doPickerPhoto(imgPickerNum: Int, maxBytes: Int) {
        // Requires the context to be a CommonEWActivity. Picked images come back to the
        // mediaDataV2 handler under PickerImageUtil.IMAGE_PICKER.
        val webActivity = context as CommonEWActivity
        val pickerImageUtil = PickerImageUtil(webActivity)
        pickerImageUtil.setPicImageNum(imgPickerNum)
        pickerImageUtil.setMaxBytes(maxBytes)
        pickerImageUtil.openImagePicker()
    }

    /**
     * Configures the PhotoUtil watermarks and opens the camera only after camera permission is
     * granted; a refusal calls cancel.
     */
    private fun doTakePhoto(cancel: () -> Unit) {
        mPhotoUtil.setEditType(1)
        if (BusinessWebInit.isZhuQueYUN()) {
            // The time watermark is off in the isZhuQueYUN build and on elsewhere.
            mPhotoUtil.setNeedWaterTime(false)
        } else {
            mPhotoUtil.setNeedWaterTime(true)
        }
        mPhotoUtil.setWaterMsg(waterMsg)
        mPhotoUtil.setNeedLogoWaterPic(isNeedLogoWaterPic)
        mPhotoUtil.setPermissionAllowedCallBack { mPhotoUtil.takePhoto() }
        mPhotoUtil.setPermissionCancelCallBack { cancel() }
        mPhotoUtil.checkCameraPermission()
    }

    /**
     * 调起实名认证入网页面
     */
    @JSBridgeMethod
    @Throws(JSONException::class)
    fun authRealName(params: String, callback: JBCallback) {
        // Opens the real-name auth page with the page's phone, card id, name and channel, and
        // returns the carno extra from its result. Other builds fail at once.
        BridgeUtil.trackBridgeEvent(pageId, "authRealName", params)
        val paramsJson = org.json.JSONObject(params)
        val phone = paramsJson.optString("phone")
        val cardId = paramsJson.optString("cardId")
        val userName = paramsJson.optString("userName")
        val channel = paramsJson.optString("channel")
        if (BusinessWebInit.isZhuQueYUN()) {
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putString("cardId", cardId)
            bundle.putString("userName", userName)
            bundle.putString("channel", channel)
            RouterHelper.goActivityByRouterWithBundle(context as Activity, BUSINESS_MINE_AUTH_REAL_NAME, bundle, GET_AUTH_REAL_NAME_RESULT)
        } else {
            callback.apply(defaultCallBackJson(false, "只有朱雀云支持", Any()))
        }

        //结果处理
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                if (requestCode == GET_AUTH_REAL_NAME_RESULT) {
                    if (data != null && data.extras != null) {
                        val bundle = data.extras
                        if (bundle != null && !bundle.isEmpty) {
                            // Any non-empty result bundle counts as success; carno is read from
                            // the intent extras.
                            callback.apply(defaultCallBackJson(true, "", data.getStringExtra("carno")))
                            LogUtil.e("idCard入网成功：" + data.getStringExtra("carno"))
                        } else {
                            callback.apply(defaultCallBackJson(false, "idcard没有返回数据", Any()))
                        }
                    } else {
                        callback.apply(defaultCallBackJson(false, "没有返回数据", Any()))
                    }
                }
            }

            override fun onFailure() {
                callback.apply(defaultCallBackJson(false, "", Any()))
            }
        })
    }

    /**
     * 调用业务要码扫码
     */
    @JSBridgeMethod
    fun ywymScanner(params: String, callback: JBCallback) {
        // Passes the raw params to the scanner home page with type 3 and canChange false. It uses
        // request code 10002, the same code as authRealName.
        BridgeUtil.trackBridgeEvent(pageId, "ywymScanner", params)
        if (BusinessWebInit.isZhuQueYUN()) {
            val bundle = Bundle()
            bundle.putString("ywym_params", params)
            bundle.putInt("type", 3)
            bundle.putBoolean("canChange", false)
            bundle.putString("resultPage", null)
            bundle.putBoolean("showFailedResult", false)
            RouterHelper.goActivityByRouterWithBundle(context as Activity, BUSINESS_SCANNER_HOME, bundle, GET_AUTH_REAL_NAME_RESULT)
        } else {
            callback.apply(defaultCallBackJson(false, "只有朱雀云支持", Any()))
        }

        //结果处理
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                if (requestCode == GET_AUTH_REAL_NAME_RESULT) {
                    if (data != null && data.extras != null) {
                        val bundle = data.extras
                        if (bundle != null && !bundle.isEmpty) {
                            // A result of 0 means success, and the serializable scanModel is
                            // returned as a JSON string; any other value returns the scanner's
                            // msg.
                            val resultCurrent = bundle.getInt("result")
                            if (resultCurrent == 0) {
                                val model = bundle.getSerializable("scanModel")
                                callback.apply(defaultCallBackJson(true, "", JSON.toJSONString(model)))
                            } else {
                                val msg = bundle.getString("msg")
                                callback.apply(defaultCallBackJson(false, msg ?: "", Any()))
                            }
                        } else {
                            callback.apply(defaultCallBackJson(false, "cancel", Any()))
                        }
                    } else {
                        callback.apply(defaultCallBackJson(false, "cancel", Any()))
                    }
                }
            }

            override fun onFailure() {
                callback.apply(defaultCallBackJson(false, "fail", Any()))
            }
        })
    }

    @JSBridgeMethod
    @Throws(JSONException::class)
    fun cloudScanner(params: String, callback: JBCallback) {
        // Opens the business scanner with options taken from params and returns the scanned code
        // string.
        BridgeUtil.trackBridgeEvent(pageId, "cloudScanner", params)
        LogUtil.d("cloudScanner")
        val json = org.json.JSONObject(params)
        val type = json.optInt("type")
        val bizType = json.optString("bizType")
        val buttonText = json.optString("buttonText")
        val buttonUrl = json.optString("buttonUrl")
        val channel = json.optInt("channel")

        // Manual input is allowed unless explicitly disabled; specialCarPlateButtonStatus defaults
        // to 0.
        val isCanManualInput = json.optBoolean("isCanManualInput", true)
        // 特定车牌的车
        val specialCarPlateButtonStatus = json.optInt("specialCarPlateButtonStatus", 0)

        val scannerBundle = Bundle()
        scannerBundle.putInt("type", type)
        scannerBundle.putString("bizType", bizType)
        scannerBundle.putString("buttonText", buttonText)
        scannerBundle.putString("buttonUrl", buttonUrl)
        scannerBundle.putInt("channel", channel)
        scannerBundle.putBoolean("isCanManualInput", isCanManualInput)
        scannerBundle.putInt("specialCarPlateButtonStatus", specialCarPlateButtonStatus)
        // With no business service, the scanner is not opened, although the result handler below
        // is still registered.
        if (mBusinessWebService != null) mBusinessWebService!!.openScanner(fragmentActivity, scannerBundle, OPEN_SCANNER_REQUEST_CODE)
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                if (requestCode == OPEN_SCANNER_REQUEST_CODE) {
                    // A missing or empty result bundle is reported as an unsuccessful scan.
                    if (data?.extras == null || data.extras!!.isEmpty) {
                        callback.apply(defaultCallBackJson(false, "扫码未成功", Any()))
                        return
                    }
                    val bundle = data.extras
                    val scanCode = bundle!!.getString("scanCode")
                    callback.apply(defaultCallBackJson(true, "", scanCode ?: Any()))
                }
            }

            override fun onFailure() {
                callback.apply(defaultCallBackJson(false, "已取消", Any()))
            }
        })
    }

    /**
     * Opens the common camera with the chosen watermark type and uploads the photo it returns.
     */
    fun useCommonCamera(callback: JBCallback) {
        val intent = Intent(context as Activity, CommonTakePhotoActivity::class.java)
        val waterType = if (needWaterMark) "time_water" else "no_water"
        // Custom text takes precedence over the logo, and the logo over the time stamp. waterMsg
        // "x" gives diy_water; an empty waterMsg with the logo flag gives logo_water; with
        // neither, watermark true gives time_water and false gives no_water.
        intent.putExtra("waterType", if (!TextUtils.isEmpty(waterMsg)) "diy_water" else if (isNeedLogoWaterPic) "logo_water" else waterType)
        intent.putExtra("waterMsg", waterMsg)
        RxActivityResult.on(context as Activity)
            .startIntent(intent)
            .map { obj: Result<*> -> obj.data() }
            .subscribe({ data: Intent? ->
                val imagePath = data?.extras?.getString("imgUrl")
                if (!TextUtils.isEmpty(imagePath)) {
                    // With OCR enabled, a photo that fails the quality check reopens the camera
                    // with the same callback instead of being uploaded. This repeats until a photo
                    // passes.
                    if (mIsNeedOcrRecog) {
                        val mImageQualityRecognition = ImageQualityRecognition()
                        mImageQualityRecognition.doImageToBufferRecognition(context as Activity, imagePath) { isRecognitionSuccess, result ->
                            if (isRecognitionSuccess) {
                                uploadImgs(callback, imagePath ?: "", true)
                            } else {
                                useCommonCamera(callback)
                            }
                        }
                    } else {
                        uploadImgs(callback, imagePath ?: "", true)
                    }
                }
            }) { t: Throwable? -> }
    }

    /**
     * Callback of the latest mediaDataV2 call. The dialog's take-photo button, which has no
     * callback of its own, reads it.
     */
    private var imgCallback: JBCallback? = null

    /**
     * 拍照、录像或选取图片视频并上传
     */
    @JSBridgeMethod
    @Throws(JSONException::class)
    fun mediaDataV2(params: String, callback: JBCallback) {
        // Entry point for taking, recording or picking images and video. It stores the options in
        // fields, opens the matching UI and handles every result that comes back by request code.
        BridgeUtil.trackBridgeEvent(pageId, "mediaDataV2", params)
        LogUtil.d("mediaDataV2")
        imgCallback = callback
        val json_ = org.json.JSONObject(params)
        val type = json_.optInt("type")
        var isFacingFront = false
        if (json_.has("camera_facing")) {
            val cameraFacing = json_.optString("camera_facing")
            // Only the exact value front switches to the front camera activity.
            isFacingFront = TextUtils.equals(cameraFacing, "front")
        }
        // These three options are reset on every call: a missing key restores 60 seconds, one
        // image and no byte limit.
        mMaxSec = if (json_.has("maximum_time")) json_.optInt("maximum_time", 60) else 60
        imgPickerNum = if (json_.has("imgPickerNum")) json_.optInt("imgPickerNum", 1) else 1
        maxBytes = if (json_.has("max_bytes")) json_.optInt("max_bytes", 0) else 0
        // PhotoUtil results are saved into the album before upload; an empty path is dropped.
        mPhotoUtil.setTakePhotoCallBack { imagePath: String?, saveResource: Boolean ->
            if (!TextUtils.isEmpty(imagePath)) {
                FileUtils.insertIntoAlbum(context, imagePath)
                uploadImgs(callback, imagePath ?: "", saveResource)
            }
        }
        startTime = json_.optLong("start_time")
        endTime = json_.optLong("end_time")
        needWaterMark = json_.optBoolean("watermark", true)
        waterMsg = json_.optString("waterMsg", "")
        isNeedLogoWaterPic = json_.optBoolean("isNeedLogoWaterPic", true)
        mIsNeedOcrRecog = json_.optBoolean("needOcrRecog", false)
        // 如果不自行保存，要主动删除缓存
        val saveResource = json_.optBoolean("save_resource", true)
        mPhotoUtil.setSaveResourceToLibrary(saveResource)
        mPhotoUtil.setNeedWaterTime(needWaterMark)
        mPhotoUtil.setWaterMsg(waterMsg)
        mPhotoUtil.setNeedLogoWaterPic(isNeedLogoWaterPic)
        LogUtil.d("saveResource = " + mPhotoUtil.getSaveResourceToLibrary() + ", isFacingFront = " + isFacingFront)
        // The front camera path skips the dialog and returns through TAKE_FRONT_CAMERA.
        if (isFacingFront) { //前置摄像头拍照
            val intent = Intent(fragmentActivity, TakePhotoByFrontCameraActivity::class.java)
            intent.putExtra("save_resource", saveResource)
            fragmentActivity?.startActivityForResult(intent, TAKE_FRONT_CAMERA)
        } else {
            // only_take_photo skips the dialog and opens the common camera directly.
            if (json_.optBoolean("only_take_photo", false)) {
                useCommonCamera(callback)
            } else {
                // Dialog cancel, the back key and a permission refusal each answer the page with a
                // failure, so the call never stays unanswered.
                mDialog.setPermissionCancelCallback { callback.apply(defaultCallBackJson(false, "请授予权限", Any())) }
                mDialog.setCancelListener { v: View? ->
                    callback.apply(defaultCallBackJson(false, "用户取消", Any()))
                    mDialog.dismiss()
                }
                mDialog.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
                    if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                        callback.apply(defaultCallBackJson(false, "用户取消", Any()))
                        dialog!!.dismiss()
                        return@setOnKeyListener true
                    }
                    false
                }
                // type decides which options the dialog shows.
                mDialog.setShowType(type)
                mDialog.show()
            }
        }
        // One handler covers every path above; the request code tells which screen returned.
        setActivityResult(object : ActivityResultCallback() {
            override fun onSuccess(requestCode: Int, data: Intent?) {
                LogUtil.d("onActivityResult requestCode = " + requestCode)
                when (requestCode) {
                    TAKE_FRONT_CAMERA     -> {
                        //前置摄像头
                        val originalUrl = data?.extras?.getString("img")
                        if (originalUrl != null) {
                            // save_resource is read back from the result, not from the original
                            // params.
                            uploadImgs(callback, originalUrl, data!!.getBooleanExtra("save_resource", true))
                        }
                    }
                    // 9001 is the recorder started by onVideoPermissionAllowed. Result type 0 is a
                    // recorded video; type 1 is an image and is only logged.
                    9001                  -> if (data != null) {
                        val realPath: String?
                        val isSaveOriginalResource: Boolean
                        when (data.getIntExtra("type", -1)) {
                            0 -> {
                                realPath = data.getStringExtra("path")
                                val thumbImagePath = data.getStringExtra("imagePath")
                                isSaveOriginalResource = data.getBooleanExtra("saveOriginalResource", true)
                                LogUtil.i("视频地址：\n" + realPath + "\n缩略图地址：" + thumbImagePath)
                                // 如果不自行保存，要主动删除缓存
                                if (isSaveOriginalResource) {
                                    FileUtils.insertIntoAlbum(context, realPath)
                                } else {
                                    // When the original is not kept, the thumbnail is deleted on a
                                    // pool thread and only the video is uploaded.
                                    ThreadPoolManager.getInstance().execute { FileUtils.deleteFile(thumbImagePath) }
                                }
                                uploadVideo(callback, realPath, isSaveOriginalResource)
                            }
                            1 -> {
                                val imagePath = data.getStringExtra("imagePath")
                                LogUtil.i("图片地址：\n$imagePath")
                            }
                        }
                    }
                    // Gallery results start one upload per image, and upLoadImage answers once all
                    // of them have succeeded.
                    PickerImageUtil.IMAGE_PICKER -> {
                        // 图库返回
                        val imgResultItems = data?.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                        // An empty selection fails the call at once.
                        if (!imgResultItems.isEmpty()) {
                            // A new list for each batch keeps URLs from earlier batches out of the
                            // size count.
                            imageUrls = java.util.ArrayList<String>()
                            for (imageItem in imgResultItems) {
                                val images = imageItem.path
                                upLoadImage(images, imgResultItems.size, callback)
                            }
                        } else {
                            callback.apply(defaultCallBackJson(false, "", Any()))
                        }
                    }
                    // Photo capture, pick and crop results go back to PhotoUtil, which reports
                    // through the take-photo callback set above.
                    PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE, PhotoConstant.REQUEST_PHOTO_PICK_PHOTO, PhotoConstant.REQUEST_PHOTO_CROP_PHOTO -> mPhotoUtil.onActivityResult(requestCode, Activity.RESULT_OK, data)
                    PhotoConstant.REQUEST_PHOTO_PICK_VIDEO -> if (data != null) {
                        // 本地选取视频
                        val videoModel = mPhotoUtil.getVideoInfo(data.data)
                        // A picked video is checked in this order: a readable path, a time window
                        // from the params, an mp4 or 3gp extension, and a last-modified time
                        // inside the window.
                        if (CheckNull.checkNull(videoModel) || CheckNull.checkNull(videoModel.path)) {
                            ToastUtil.getInstance().showCenterToast(context, "请重新选择视频")
                            return
                        }
                        val videoPath = videoModel.path
                        val uploadVideoFileTimestamp = FileUtils.getFileLastModifiedTimeStamp(File(videoPath))
                        // start_time and end_time both 0 means the page sent no window, so the
                        // video is rejected.
                        if (startTime == 0L && endTime == 0L) {
                            ToastUtil.getInstance().showCenterToast(context, "当前选择的视频有误,请重新选择或者刷新页面重试")
                            return
                        }
                        if (!videoModel.path.lowercase(Locale.getDefault()).endsWith(".mp4")
                            && !videoModel.path.lowercase(Locale.getDefault()).endsWith(".3gp")) {
                            ToastUtil.getInstance().showCenterToast(context, "视频格式只支持3GP和MP4，请重新选择")
                            return
                        }
                        // The bounds are inclusive: with start 1000 and end 2000, a file stamped
                        // 2000 is accepted and one stamped 2001 is rejected.
                        if (uploadVideoFileTimestamp < startTime || uploadVideoFileTimestamp > endTime) {
                            ToastUtil.getInstance().showCenterToast(context, "请按规范上传当天视频")
                            return
                        }
                        uploadVideo(callback, videoPath, true)
                    }
                    // 9999 comes from the Lassi gallery opened by the dialog's pick-video button.
                    // Only the first selected item is used, and it goes through the same checks.
                    9999                  -> if (data != null) {
                        // 相册选取视频
                        val selectedMedia = data.getSerializableExtra("selected_media") as? ArrayList<MiMedia>
                        if (selectedMedia != null && !selectedMedia.isEmpty()) {
                            val media: MiMedia = selectedMedia[0]
                            if (CheckNull.checkNull(selectedMedia) || CheckNull.checkNull(media.path)) {
                                ToastUtil.getInstance().showCenterToast(context, "请重新选择视频")
                                return
                            }
                            val videoPath = media.path!!
                            val uploadVideoFileTimestamp = FileUtils.getFileLastModifiedTimeStamp(File(videoPath))
                            if (startTime == 0L && endTime == 0L) {
                                ToastUtil.getInstance().showCenterToast(context, "当前选择的视频有误,请重新选择或者刷新页面重试")
                                return
                            }
                            if (!videoPath.lowercase(Locale.getDefault()).endsWith(".mp4")
                                && !videoPath.lowercase(Locale.getDefault()).endsWith(".3gp")) {
                                ToastUtil.getInstance().showCenterToast(context, "视频格式只支持3GP和MP4，请重新选择")
                                return
                            }
                            if (uploadVideoFileTimestamp < startTime || uploadVideoFileTimestamp > endTime) {
                                ToastUtil.getInstance().showCenterToast(context, "请按规范上传当天视频")
                                return
                            }
                            uploadVideo(callback, videoPath, true)
                        }
                    }
                    else                  -> {}
                }
            }

            override fun onFailure() {
                LogUtil.d("onActivityResult onFailure")
                callback.apply(defaultCallBackJson(false, "", Any()))
            }
        })
    }

    /**
     * Uploads one image of a gallery batch and adds its URL to imageUrls. Only the upload that
     * brings the count up to size sends the reply.
     */
    private fun upLoadImage(path: String, size: Int, callback: JBCallback) {
        if (imgProgressHandler == null) imgProgressHandler = ProgressDialogHandler(fragmentActivity)
        TuHuUpload.startNotRefreshToken(path, object : TuHuUpload.TuHuUploadListener {
            override fun Progress(current: Long, total: Long) {
                if (imgProgressHandler != null) imgProgressHandler!!.showProgress("图片上传中", current.toInt())
            }

            override fun success(resultResponse: UploadResultResponse) {
                if (imgProgressHandler != null) imgProgressHandler!!.resetLoading()
                // The URL is the default host directly followed by the path.
                imageUrls.add(resultResponse.defaultHost + resultResponse.path)
                val imgData = JSONObject()
                // With size 3, the first two successes send nothing and the third sends all three
                // URLs as an array. A batch of one sends a single string.
                if (imageUrls.size == size) {
                    if (imageUrls.size == 1) {
                        imgData["url"] = imageUrls[0]
                    } else {
                        imgData["url"] = imageUrls
                    }
                    imgData["type"] = "1" //图片 1
                    imgData["fileType"] = "jpg"
                    callback.apply(defaultCallBackJson(true, "", imgData))
                }
            }

            override fun failed(msg: String) {
                callback.apply(defaultCallBackJson(false, "上传失败", Any()))
                if (imgProgressHandler != null) imgProgressHandler!!.dismiss()
                ToastUtil.getInstance().showCenterToast(context, msg)
            }
        }, UploadConfig.Type.IMG)
    }

    /**
     * Built once on first use and reused across calls, so its button actions read the current
     * option fields rather than values fixed when it was created.
     */
    private val mDialog: EditPicDialog by lazy {
        EditPicDialog(fragmentActivity, R.style.AlertDialogStyle).apply {
            val mPicClickListener = View.OnClickListener { v: View ->
                when (v.id) {
                    R.id.btn_take_photo  -> {
                        dismiss()
                        // The camera reports to the callback saved by the latest mediaDataV2 call.
                        imgCallback?.let { useCommonCamera(it) }
                    }
                    R.id.btn_pick_photo  -> {
                        dismiss()
                        // The isZhuQueYUN build uses the multi-image picker with imgPickerNum and
                        // maxBytes. Other builds pick one photo through PhotoUtil with the time
                        // watermark on.
                        if (BusinessWebInit.isZhuQueYUN()) {
                            doPickerPhoto(imgPickerNum, maxBytes)
                        } else {
                            mPhotoUtil.setEditType(1)
                            mPhotoUtil.setNeedWaterTime(true)
                            mPhotoUtil.setWaterMsg(waterMsg)
                            mPhotoUtil.setNeedLogoWaterPic(isNeedLogoWaterPic)
                            mPhotoUtil.pickPhoto()
                        }
                    }
                    R.id.btn_pick_video  -> {
                        dismiss()
                        // When KeyUtils.FORCE_USE is set, the video is chosen in Lassi after the
                        // storage permission is granted; otherwise it is chosen through PhotoUtil.
                        if (KeyUtils.FORCE_USE) {
                            val activity = fragmentActivity
                            if (activity != null) {
                                PermissionRequestHelper.requestStorage(activity, object : IPermissionCallBack {
                                    override fun onHasPermission() {
                                        val mediaType = MediaType.VIDEO
                                        // Lassi is limited to one mp4 or 3gp video of at most 10 *
                                        // 1024 * 1024 = 10485760 bytes, and the choice returns
                                        // through request code 9999.
                                        Lassi(activity)
                                            .with(LassiOption.GALLERY)
                                            .setMaxCount(1)
                                            .setGridSize(3)
                                            .setMinTime(0L)
                                            .setMaxTime(86400L)
                                            .setMinFileSize(0L)
                                            .setMaxFileSize((10 * 1024 * 1024).toLong())
                                            .setMediaType(mediaType)
                                            .setStatusBarColor(android.R.color.white)
                                            .setToolbarColor(android.R.color.white)
                                            .setToolbarResourceColor(android.R.color.black)
                                            .setProgressBarColor(android.R.color.white)
                                            .setSelectionDrawable(R.drawable.ic_checked_media)
                                            .setSupportedFileTypes("mp4", "3gp")
                                            .build()
                                            .also {
                                                activity.startActivityForResult(it, 9999)
                                            }
                                    }

                                    override fun onUserCancelPermission(vararg permission: String) {}
                                })
                            }
                        } else {
                            mPhotoUtil.pickVideo()
                        }
                    }
                    R.id.btn_take_video  -> {
                        dismiss()
                        val activity = fragmentActivity
                        // Recording starts only after the media permission is granted; a refusal
                        // does nothing.
                        if (activity != null) PermissionRequestHelper.requestMedia(activity, object : IPermissionCallBack {
                            override fun onHasPermission() {
                                onVideoPermissionAllowed()
                            }

                            override fun onUserCancelPermission(vararg permission: String) {}
                        })
                    }
                }
            }
            // The title and unused options are hidden, and one listener serves all four buttons by
            // view id.
            hideTitle()
            // 隐藏不需要的选项，其他使用默认
            this.setView(View.GONE)
            setRedoListener(mPicClickListener)
            setVideoListener(mPicClickListener)
            setSelectPicListener(mPicClickListener)
            setPickVideoListener(mPicClickListener)
        }
    }

    /**
     * 页面跳转，支持 flutter、h5、/web/ew 及原生路由
     */
    @JSBridgeMethod
    @Throws(JSONException::class)
    fun navigateTo(params: String, callback: JBCallback) {
        // Routes a URL to Flutter, an enhanced web view, a native route or an H5 page, and can
        // close the current page afterwards.
        BridgeUtil.trackBridgeEvent(pageId, "navigateTo", params)
        val json = org.json.JSONObject(params)
        val url = json.optString("url")
        // The Flutter marker is checked first, so a Flutter route is never treated as a web or
        // native address.
        if (url.contains("/th_flutter_router")) {
            val flutterDispatch = THServiceManager.get(IBusinessFlutterBaseDispatch::class.java)
            flutterDispatch?.startFlutterPage(url)
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.contains("/web/ew")) {
                val uriParse: IUriParse = UriParse(url)
                val bundle = Bundle()
                val queryParameters = uriParse.queryParams
                if (CheckNull.checkNotNull(queryParameters)) {
                    for ((key, value) in queryParameters!!) {
                        try {
                            bundle.putString(key, value)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                RouterHelper.goActivityByRouterWithBundle("/common/enhancedWebView", bundle)
            } else {
                RouterHelper.goActivityByRouter(url)
            }
        } else {
            // http and https addresses open through the router's H5 entry.
            RouterHelper.goActivityByRouterAndH5Url(context as Activity, url)
        }
        // closePage finishes the current activity after navigation has started, then calls
        // CustomUtils.finishTransparent on it.
        if (json.optBoolean("closePage")) {
            (context as Activity).finish()
            CustomUtils.finishTransparent(context as Activity)
        }
        callback.apply(defaultCallBackJson(true, "", Any()))
    }

    /**
     * 调用系统拨打电话
     */
    @JSBridgeMethod
    @Throws(JSONException::class)
    fun callPhone(params: String, callback: JBCallback) {
        // Asks for the call permission, then shows a confirm dialog. The number is dialled only
        // after the user confirms, but the page is answered as soon as the dialog is shown.
        BridgeUtil.trackBridgeEvent(pageId, "callPhone", params)
        val json = org.json.JSONObject(params)
        val phoneNo = json.optString("phone")
        val activity = fragmentActivity
        if (activity != null) Permission.init(activity).permissions(Manifest.permission.CALL_PHONE)
            .request { granted: Boolean, allGranted: List<String?>?, deniedForever: List<String?>? ->
                if (granted) {
                    THDialogHelper.showDialog(context as Activity, "确定拨号吗？", "电话：$phoneNo", false, "确定", { dialog: BaseDialog ->
                        dialog.dismiss()
                        CustomUtils.doCall(context as Activity, phoneNo)
                    }, "取消", { dialog: BaseDialog -> dialog.dismiss() })
                    callback.apply(defaultCallBackJson(true, "", Any()))
                } else {
                    callback.apply(defaultCallBackJson(false, "截图失败，请打开读写手机存储权限", Any()))
                }
            }
    }

    /**
     * 通过网络图片链接保存图片到手机相册
     *
     * @param params ｛“path”：http网络链接，“albumName”: 相册目录 ｝
     */
    @JSBridgeMethod
    fun savePhotoByUrl(params: String, callback: JBCallback) {
        BridgeUtil.trackBridgeEvent(pageId, "savePhotoByUrl", params)
        PermissionRequestHelper.requestStorage(context as Activity, object : IPermissionCallBack {
            override fun onHasPermission() {
                try {
                    // Params are parsed only after the storage permission is granted; a parse
                    // error is returned as a failure.
                    val path = org.json.JSONObject(params).optString("path")
                    ImageLoaderUtils.saveImgByUrl(fragmentActivity, path) { success, filePath ->
                        callback.apply(defaultCallBackJson(success, "", filePath ?: Any()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.apply(defaultCallBackJson(false, e.message.toString(), Any()))
                }
            }

            override fun onUserCancelPermission(vararg permission: String) {
                callback.apply(defaultCallBackJson(false, "请授予权限", Any()))
            }
        })
    }

    @JSBridgeMethod
    fun getLocation(params: String, callback: JBCallback) {
        // Gets one location fix after the location permissions are granted and returns coordinates
        // and address fields.
        BridgeUtil.trackBridgeEvent(pageId, "getLocation", params)
        val activity = fragmentActivity
        activity?.let { base ->
            if (BusinessWebInit.isZhuQueYUN()) {
                // In the isZhuQueYUN build, the activity's own no-permission dialog is turned off
                // for the duration of the request and turned back on when it ends, so only
                // showPermissionDialog can appear.
                if (base is TuhuShopBaseActivity) {
                    base.setIsShowNoPermissionDialog(false)
                }
            }
            Permission.init(base).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request { granted: Boolean, allGranted: List<String?>?, deniedForever: List<String?>? ->
                    if (granted) {
                        try {
                            // Both outcomes go through onLocationFinish: an error passes null, and
                            // success passes a JSON object.
                            LocationModel.getOneShotClient(base,
                                object : LocationModel.LocationFinishListener {
                                    override fun onLocationError() = onLocationFinish(null)
                                    // The address and description come from static LocationModel
                                    // fields rather than from the listener's arguments.
                                    override fun onLocationOK(city: String?, province: String?, district: String?, lat: String?, lng: String?) = onLocationFinish(JSONObject(mapOf("latitude" to lat, "longitude" to lng, "locationProvince" to province,
                                        "city" to city, "district" to district, "address" to LocationModel.AddStr, "describe" to LocationModel.DESCRIBE)))
                                    fun onLocationFinish(location: JSONObject?) {
                                        if (location != null) {
                                            callback.apply(defaultCallBackJson(true, "", location))
                                        } else {
                                            callback.apply(defaultCallBackJson(false, "定位失败", Any()))
                                        }
                                        if (BusinessWebInit.isZhuQueYUN() && base is TuhuShopBaseActivity) {
                                            base.setIsShowNoPermissionDialog(true)
                                        }
                                    }
                                }).getLocation()
                        } catch (e: Exception) {
                            callback.apply(defaultCallBackJson(false, "定位失败,无法获取权限", Any()))
                            e.printStackTrace()
                            if (BusinessWebInit.isZhuQueYUN()) {
                                if (base is TuhuShopBaseActivity) {
                                    base.setIsShowNoPermissionDialog(true)
                                }
                            }
                        }
                    } else {
                        // In the isZhuQueYUN build, a denial shows the settings dialog and the
                        // message is replaced by an English text.
                        val stringBuilder = StringBuilder()
                        stringBuilder.append("定位失败,无法获取权限")
                        if (BusinessWebInit.isZhuQueYUN()) {
                            showPermissionDialog(base)
                            stringBuilder.clear()
                            stringBuilder.append("location authorization error")
                        }
                        callback.apply(defaultCallBackJson(false, stringBuilder.toString(), Any()))
                    }
                }
        }
    }


    //只针对朱雀提示授权
    private fun showPermissionDialog(activity: Activity) {
        // Offers a single button that opens this app's details page in system settings. Dismissing
        // the dialog turns the activity's own no-permission dialog back on.
        val mList: MutableList<THDialogButtonModel> = ArrayList()
        val dialogButtonModel = THDialogButtonModel("去授权") { iTHDialog: ITHDialog, model: THDialogButtonModel? ->
            iTHDialog.dismiss()
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
        mList.add(dialogButtonModel)
        THDialog()
            .setTitleText("提示")
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setContentText("未开启地理位置授权，请先授权")
            .setButtonList(mList)
            .setOnDismissListener { dialog ->
                if (activity is TuhuShopBaseActivity) {
                    val mBaseActivity = activity
                    mBaseActivity.setIsShowNoPermissionDialog(true)
                }
            }
            .show(activity)
    }


    // 计算页面耗时并上报神策统计
    @Throws(JSONException::class)
    private fun trackPerformanceJson(stepName: String) {
        // The duration is the current time minus the page open time from WebModuleHelper: opened
        // at 1000 and tracked at 1450 gives 450. It is sent with the step name, the instance id
        // and the web view UA.
        val json = PerformanceMonitorModel()
        json.step = stepName
        json.duration = System.currentTimeMillis() - WebModuleHelper.getInstance().getOpenPageTime()
        json.instanceId = WebModuleHelper.getInstance().getInstanceId()
        json.webViewUA = EWSDK.getInstance().getWebViewUA(webView)
        SensorBuryData.track("ew_performance_monitor",
            org.json.JSONObject(JSONObject.toJSONString(json)))
    }

    /**
     * Resolved through WebModuleHelper on every access, so it can become null once the page is
     * gone. Callers read it afresh each time rather than caching it.
     */
    internal val fragmentActivity: FragmentActivity?
        get() = WebModuleHelper.getInstance().getWebContext(context)

    /**
     * 组装默认返回值
     */
    internal fun defaultCallBackJson(success: Boolean, errorMsg: String, data: Any?): String {
        // Passes an empty function name, which only affects the log tag.
        return defaultCallBackJson("", success, errorMsg, data)
    }

    /**
     * 组装默认返回值
     */
    internal fun defaultCallBackJson(funName: String, success: Boolean, errorMsg: String, data: Any?): String {
        // Every reply is a CallBackResponseModel serialised with fastjson, carrying success,
        // errorMsg and data; data may be any object, a string or null.
        val responseModel = CallBackResponseModel(success, errorMsg, data)
        val response = JSON.toJSONString(responseModel)
        LogUtil.e(funName, "返回值:$response")
        return response
    }

    /**
     * Empty string when the host is not a BaseEWActivity.
     */
    private val pageId: String
        get() {
            val fragmentActivity = fragmentActivity
            return if (fragmentActivity is BaseEWActivity) fragmentActivity.pageId.toString() else ""
        }

    /**
     * Uploads one local image and returns url, host, path and fileType jpg; saveResource is passed
     * on to the uploader.
     */
    private fun uploadImgs(callback: JBCallback, localUrl: String, saveResource: Boolean) {
        if (imgProgressHandler == null) {
            fragmentActivity?.let { imgProgressHandler = ProgressDialogHandler(it) }
        }
        TuHuUpload.startNotRefreshToken(localUrl, object : TuHuUpload.TuHuUploadListener {
            override fun Progress(progress: Long, total: Long) {
                imgProgressHandler?.showProgress("图片上传中", progress.toInt())
            }

            override fun success(resultResponse: UploadResultResponse) {
                imgProgressHandler?.resetLoading()
                val url = resultResponse.url
                if (!TextUtils.isEmpty(url)) {
                    val imgData = JSONObject()
                    imgData["url"] = url
                    imgData["host"] = resultResponse.defaultHost
                    imgData["path"] = resultResponse.path
                    imgData["fileType"] = "jpg"
                    callback.apply(defaultCallBackJson(true, "", imgData))
                }
            }

            override fun failed(msg: String) {
                callback.apply(defaultCallBackJson(false, "上传失败", Any()))
                imgProgressHandler?.dismiss()
                ToastUtil.getInstance().showCenterToast(context, msg)
            }
        }, UploadConfig.Type.IMG, saveResource)
    }

    /**
     * Uploads a video with its own progress dialog and returns host, path, duration, url and the
     * quality variants.
     */
    private fun uploadVideo(callback: JBCallback, path: String?, saveOriginalResource: Boolean) {
        if (mHandler == null) {
            // The context is cast with as?, so a context that is not an activity passes null to
            // the handler.
            mHandler = ProgressDialogHandler(context as? Activity)
        }
        TuHuUpload.startNotRefreshToken(path, object : TuHuUpload.TuHuUploadListener {
            override fun Progress(progress: Long, total: Long) {
                LogUtil.e("Progress  current:" + progress + ";total:" + total)
                mHandler?.showProgress(progress.toInt())
            }

            override fun success(resultResponse: UploadResultResponse) {
                LogUtil.e("upload video success")
                mHandler?.resetLoading()
                val videoData = JSONObject()
                val defaultHost = resultResponse.defaultHost
                val videoPath = resultResponse.path
                videoData["host"] = defaultHost
                videoData["path"] = videoPath
                videoData["duration"] = resultResponse.duration
                // url is host + path: host "h" with path "/v.mp4" gives "h/v.mp4".
                videoData["url"] = defaultHost + videoPath
                videoData["fileType"] = "mp4"
                videoData["frame"] = resultResponse.frame
                // Empty high, standard and ultra values are normalised to "", while low is passed
                // on as it is.
                videoData["high"] = if (TextUtils.isEmpty(resultResponse.high)) "" else resultResponse.high
                videoData["low"] = resultResponse.low
                videoData["standard"] = if (TextUtils.isEmpty(resultResponse.standard)) "" else resultResponse.standard
                videoData["ultra"] = if (TextUtils.isEmpty(resultResponse.ultra)) "" else resultResponse.ultra
                LogUtil.e("upload video success callback")
                callback.apply(defaultCallBackJson(true, "", videoData))
            }

            override fun failed(msg: String) {
                LogUtil.e("upload video success failed")
                callback.apply(defaultCallBackJson(false, "上传失败", Any()))
                mHandler?.dismiss()
                ToastUtil.getInstance().showCenterToast(context, msg)
            }
        }, UploadConfig.Type.VIDEO, saveOriginalResource)
    }

    /**
     * Starts the recorder with the current mMaxSec, bitrate 1048576 (1024 * 1024), 15 frames per
     * second and compression on. The result returns through request code 9001.
     */
    internal fun onVideoPermissionAllowed() {
        VideoRecordActivity.goVideoRecorder(fragmentActivity, 9001,
            VideoConfigV2.Builder().setRecordMaxTime(mMaxSec).setBitRate(1048576).setFrameRate(15)
                .setNeedCompress(true).setSaveOriginalResource(mPhotoUtil.getSaveResourceToLibrary()).build())
    }

    // 把结果回调交给当前页面的 CommonWebViewFragment
    private fun setActivityResult(callback: ActivityResultCallback) {
        // Only the first CommonWebViewFragment among the activity's fragments receives the
        // handler; if there is no activity or no such fragment, no handler is set.
        val fragments = fragmentActivity?.supportFragmentManager?.fragments
        if (fragments != null) {
            for (fragment in fragments) {
                if (fragment is CommonWebViewFragment) {
                    fragment.setActivityResultCallback(callback)
                    return
                }
            }
        }
    }

    /**
     * Returns the fixed module name native to the JsModule base class.
     */
    override fun getModuleName(): String {
        return "native"
    }

    companion object {
        /**
         * Request codes used with setActivityResult. 10001 and 10002 are launched through the
         * router, 30001 through the business scanner and 3503 through startActivityForResult.
         */
        private const val GET_AUTH_REAL_NAME_RESULT = 10002
        private const val GET_BACKDATA_RECEPTION_LIST = 10001

        private const val BUSINESS_MINE_AUTH_REAL_NAME = "/mine/userAuth"
        private const val BUSINESS_SCANNER_HOME = "/scanner/home"

        private const val OPEN_SCANNER_REQUEST_CODE = 30001
        private const val TAKE_FRONT_CAMERA = 3503
    }
}
