/*
 * Bridges a Flutter method channel to native Android screens for photos, video, VIN scanning,
 * image preview, toasts and generic native jumps, and uploads the captured files. onMethodCall
 * sends each method name to a handler. Most handlers start a native screen or ask for permission,
 * and they store the caller's Result in a shared field. The answer comes later, when
 * onActivityResult matches the request code or an upload callback fires. Gallery, camera and
 * upload flows also go through one shared photoUtil. Activity lifecycle callbacks keep the
 * activity reference and the result and permission listeners in step with the current host screen.
 */
package com.dortemex.flutter.thf_libbase_plugin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.NonNull

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper
import com.dortemex.android.lib.permission.onresult.PermissionUtil
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.NetworkUtil
import com.dortemex.android.lib.util.ToastUtil
import com.dortemex.android.lib.util.android.CustomUtils
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.manager.ThreadPoolManager
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.dialog.EditPicDialog
import com.dortemex.android.platform.dialog.ProgressHUD
import com.dortemex.android.platform.dialog.THBaseLoadingDialog
import com.dortemex.android.platform.takephoto.constant.PhotoConstant
import com.dortemex.android.platform.takephoto.util.PhotoUtil
import com.dortemex.android.platform.tool.PreviewPicActivity
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import com.dortemex.android.platform.upload.model.UploadResultResponse
import com.dortemex.android.platform.video.recorder.VideoConfigV2
import com.dortemex.android.platform.video.recorder.VideoRecordActivity
import com.dortemex.flutter.thf_libbase_plugin.webView.WebViewFactory

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener
import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.io.Serializable

/** ThfLibbasePlugin */
class ThfLibbasePlugin: FlutterPlugin, MethodCallHandler, ActivityAware, ActivityResultListener, RequestPermissionsResultListener {

  /**
   * Set in onAttachedToEngine, so onDetachedFromEngine may only run after attachment.
   */
  private lateinit var methodChannel: MethodChannel

  /**
   * Null between a detach and the next attach. Handlers that use activity?.let then do nothing.
   */
  internal var activity: Activity? =null

  /**
   * One PhotoUtil instance shared by the gallery, camera, quality-check and video flows. It is
   * created lazily with the folder "shop" or "order", depending on which flow needs it first, and
   * later flows reuse it with their own settings.
   */
  internal var photoUtil : PhotoUtil? = null ///拍照工具类

  /**
   * Created lazily by loading() and set back to null by dismissLoading(), so the next loading()
   * builds a dialog for the current activity.
   */
  private var loadingDialog: THBaseLoadingDialog? = null

  /**
   * The pending reply for flows that finish in onActivityResult or in an upload listener. Each
   * such call overwrites it, so only the most recent caller gets the answer. Some branches set it
   * back to null after replying.
   */
  private var result :Result? = null

  //车型库视频
  private var REQUEST_VIDEO_RECORDER = 9001;
  //质检项十字验车视频
  internal var CROSS_CHECK_REQUEST_VIDEO_RECORDER = 9901;
  //质检项视频(带蒙层拍照)
  private var REQUEST_TAKE_PHOTO_WITH_MASK = 9999;
  //我的车-车主车况质检拍照
  private var REQUEST_CODE_TAKE_CAPTURE_PHOTO = 9002;
  // 验车拍照
  private var REQUEST_CODE_GOODS_INPSECTION_TAKE_PHOTO = 9003

  /**
   * These request codes, together with PhotoConstant's picker and camera codes, must stay
   * distinct: onActivityResult picks its branch by comparing requestCode against each of them in
   * turn.
   */
  private val VIN_SCAN =9090 //vin识别
  private val TAKE_PHOTO = 10001
  private val ONLINE_TAKE_PHOTO = 10002
  private val FLUTTER_VIN_SCAN_OR_EDIT = 10080//flutter vin 识别和手输

  /**
   * Read in the VIN_SCAN branch of onActivityResult. When true, the VIN image is uploaded and the
   * reply holds both vin and url; when false, the reply holds only vin.
   */
  private var needVinImg = true


  /**
   * Keeps the latest channel in a static field, so native code outside this instance can call into
   * Dart.
   */
  companion object{
    private var channel: MethodChannel? = null

    /**
     * Invokes a Dart method and passes only a successful result to then. Dart errors and missing
     * handlers are ignored, so then is not called. Before any engine has attached, channel is null
     * and nothing is sent.
     */
    fun getFlutterServicesResultAsync(path: String, params: Map<String, Any>?, then: ((Any?) -> Unit)? = null) {

      channel?.invokeMethod(path, params, object: Result{
        override fun success(result: Any?) {
          then?.invoke(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {

        }

        override fun notImplemented() {

        }
      })
    }
  }



  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one the Dart side uses.
    methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_libbase_plugin")
    methodChannel.setMethodCallHandler(this)

    // Publishes the channel for the static getFlutterServicesResultAsync. Each new engine
    // attachment replaces it.
    channel = methodChannel

    // Dart must use the view type "platform_web_view" to embed the views this factory creates.
    flutterPluginBinding.platformViewRegistry.registerViewFactory("platform_web_view",
      WebViewFactory(StandardMessageCodec.INSTANCE));
  }

  /**
   * Handlers split into two kinds. Some answer at once; others store result and answer from
   * onActivityResult or an upload listener. Unknown methods get an error with code "-1".
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    Log.i("ThfLibbasePlugin", "${call.method}")
    when (call.method) {
      "takePhotoForCar"-> {
        // The reply comes from the TAKE_PHOTO branch of onActivityResult, which uploads photo_path
        // and answers with the URL.
        this.result = result
        val arguments =call.arguments as HashMap<String,Any>

        val mBundle= Bundle()
        // A missing title becomes the string "null" through toString().
        mBundle.putString("name", arguments["title"].toString())
        mBundle.putInt("tap", 2)
        mBundle.putInt("type", 8)


        activity?.let {
          PermissionRequestHelper.requestCameraStorage(it,
            object : IPermissionCallBack {
              override fun onHasPermission() {

                // With no registered ThfLibBasePluginService, the screen is not started and no
                // reply is sent.
                if (THServiceManager.get(ThfLibBasePluginService::class.java) != null){

                  (THServiceManager.get(ThfLibBasePluginService::class.java)as ThfLibBasePluginService)
                    .startTakeCaptureToNative(activity,mBundle,TAKE_PHOTO)
                }

              }

              override fun onUserCancelPermission(vararg permission: String) {

              }
            })

        }

      }
      "upImage" -> {
        selectImage(result)
      }
      "showImages" -> {
        showImages(call)
      }
      "startPhoto" -> {
        startPhoto(result)
      }
      "startOnlineTakePhoto" -> {
       startOnlineTakePhoto(call,result)
      }

      "startVideo" -> {
        startVideo(result)
      }

      "startCamera" -> {
        startCamera(call,result)
      }

      "startFlutterToNative" -> {
        startFlutterToNative(call,result)
      }
      "startFlutterToNativeAsync" -> {
        startFlutterToNativeAsync(call,result)
      }
      "captureVideo" -> {
        captureVideo(call,result)
      }
      "capturePhoto" -> {
        capturePhoto(call,result)
      }
      "captureInspectionPhoto" -> {
        captureInspectionPhoto(call,result)
      }

      "getNativeImage" -> {//从本地读取图片
        getNativeImage(call,result)
      }

      "showCertifyUpImage"-> {
        // Always answers with an empty list.
        result.success(arrayListOf<Any>())
      }

      "getVINScanOrEdit" -> {
        getVINScanOrEdit(call,result)
      }

      "checkVIN" -> {
        // The reply comes from the VIN_SCAN branch of onActivityResult.
        this.result = result
        // Reset on every call, so a false value from an earlier call does not carry over when
        // needVinImg is left out.
        needVinImg = true

        val bundle = Bundle()
        if (call.arguments != null) {
          val arguments = call.arguments as HashMap<String, Any>
          if (arguments.containsKey("needVinImg")) {
            needVinImg = arguments["needVinImg"] as Boolean
          }
          if (arguments.containsKey("needHideTip")) {
            val needHideTip = arguments["needHideTip"] as Boolean
            bundle.putBoolean("needHideTip", needHideTip)
          }
        }


        bundle.putBoolean("needConfirm", false)

        if (THServiceManager.get(ThfLibBasePluginService::class.java) != null) {
          (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)
            .startVINScanToNative(activity, bundle, VIN_SCAN)
        }

        CustomUtils.openTransparent(activity)

      }

      "showTHToast"-> {//配置原生icon的通用toast
       showTHToast(call,result)
      }

      else -> result.error("-1","${call.method} is not implemented","")
    }
  }

  /**
   * Stores result and drops the service's return value, so the stored Result must be answered
   * later by an activity result, such as the FLUTTER_VIN_SCAN_OR_EDIT branch.
   */
  private fun getVINScanOrEdit(call: MethodCall, result: Result) {

    this.result = result
    val arguments = call.arguments as HashMap<String, Any>
    val key = arguments["key"] as String
    val params = arguments["params"] as HashMap<String, Any>
    THServiceManager.get(ThfLibBasePluginService::class.java).startFlutterToNative(key,params)

  }



  /**
   * @describe  拍视频
   */

  private fun captureVideo(call: MethodCall, result: Result) {
    // Answered from the CROSS_CHECK_REQUEST_VIDEO_RECORDER branch, which uploads the clip and
    // replies with url, duration and videoFirstImageUrl.
    Log.i("captureVideo", "执行 captureVideo")
    this.result = result
    activity?.let {

      PermissionRequestHelper.requestMedia(it,
        object : IPermissionCallBack {
          override fun onHasPermission() {
            val arguments = call.arguments as HashMap<String, Any>
            // maxVideoTime is optional. Without it the recording limit stays 180.
            val maxTime = arguments["maxVideoTime"] as Int?
            var time = 180
            // Any exception while building or starting the recorder is only printed, so the stored
            // result gets no reply.
            try{
              if (maxTime != null) {
                time = maxTime.toInt()
              }
              if (photoUtil == null) {
                photoUtil = PhotoUtil(activity, "shop")
              }
              // Bit rate 1 * 1024 * 1024 is 1,048,576, at 15 frames per second. Temporary files go
              // under "arrive".
              VideoRecordActivity.goVideoRecorder(
                activity,
                CROSS_CHECK_REQUEST_VIDEO_RECORDER,
                if (photoUtil != null) VideoConfigV2.Builder()
                  .setRecordMaxTime(time)
                  .setBitRate(1 * 1024 * 1024)
                  .setFrameRate(15)
                  .setNeedCompress(true)
                  .setSaveOriginalResource(photoUtil!!.saveResourceToLibrary)
                  .setTempFilePathFolder("arrive")
                  .build() else null
              )

            }catch (e :Exception){
              e.printStackTrace()
            }
          }
          override fun onUserCancelPermission(vararg permission: String) {

          }
        })
    }
  }

  /**
   * @describe  拍照
   */

  private fun capturePhoto(call: MethodCall, result: Result) {
    // Picks one of three capture paths. Quality check goes first, then the bolt-tightening mask,
    // then the timeline photo. All three finish through uploadPic and answer {"url": ...}.
    this.result = result
    val arguments = call.arguments as HashMap<*, *>
    val recId =  arguments["recId"] as Int?
    val name=  arguments["name"] as String?
    val tireFastenCheckFlag =arguments["tireFastenCheckFlag"] as Boolean?                                                             //车主车况是否是拧螺栓项

    val isForQualityCheck =  arguments["isForQualityCheck"] as Boolean?    // box宽胎质检

    if (isForQualityCheck!=null&&isForQualityCheck==true) {
          //走原生拍照
          val mBundle = Bundle()
          // name is added only together with recId. A name without recId is dropped.
          if (recId != null) {
            mBundle.putInt("recId", recId)
            mBundle.putString("name", name)
          }

          if (THServiceManager.get(ThfLibBasePluginService::class.java) != null) {
            (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)

              .qualityCheckCapturePhoto(activity, mBundle, REQUEST_CODE_TAKE_CAPTURE_PHOTO)
          }

    }else {
        // Compared with == true, so both null and false fall through to the timeline path.
        if (tireFastenCheckFlag == true) {

      //走拧螺栓拍照
      val mBundle = Bundle()
      if (recId != null) {
        mBundle.putInt("recId", recId)
      }

      if (THServiceManager.get(ThfLibBasePluginService::class.java) != null) {
        (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)
          .qualityCheckTakePhotoWithMask(activity, mBundle, REQUEST_TAKE_PHOTO_WITH_MASK)
      }


    }else{

      //走时光轴拍照
          activity?.let {
            PermissionRequestHelper.requestCameraStorage(it,
              object : IPermissionCallBack {
                override fun onHasPermission() {

                  //先获取用户权限 再拍照
                  qualityCheckTakePhoto(recId)

                }

                override fun onUserCancelPermission(vararg permission: String) {

                }
              })
          }

    }
    }

  }
  /**
   * @describe 验车质检项拍照
   */

  private fun captureInspectionPhoto(call: MethodCall, result: Result) {
    // Answered from the REQUEST_CODE_GOODS_INPSECTION_TAKE_PHOTO branch with a map of strings.
    // Only the extras the screen returns are included.
    this.result = result
    val arguments = call.arguments as HashMap<*, *>
    val recId =  arguments["recId"] as Int?                               //工单id
    val inspectionId =  arguments["inspectionId"] as Int?                 //质检id
    val itemId=  arguments["itemId"] as Int?                              //质检项id
    val cameraType =arguments["cameraType"] as Int?                       //相机类型
    val hasTakeFullPhotoCount =arguments["hasTakeFullPhotoCount"] as Int? //全景图数量
    val orderId =arguments["orderId"] as String?                          //工单号
    val isFullPicReShot =arguments["isFullPicReShot"] as Boolean?        //是否是全景图重新拍摄
    val mBundle = Bundle()
    // Each argument is copied only when present, so the native screen can tell missing values from
    // zero or false.
    if (recId != null) {
      mBundle.putInt("recId", recId)
    }
    if (inspectionId != null) {
      mBundle.putInt("inspectionId", inspectionId)
    }
    if (itemId != null) {
      mBundle.putInt("itemId", itemId)
    }
    if (cameraType != null) {
      mBundle.putInt("cameraType", cameraType)
    }
    if (hasTakeFullPhotoCount != null) {
      mBundle.putInt("hasTakeFullPhotoCount", hasTakeFullPhotoCount)
    }
    if (orderId != null) {
      mBundle.putString("orderId", orderId)
    }
    if (isFullPicReShot != null) {
      mBundle.putBoolean("isFullPicReShot", isFullPicReShot)
    }

    if (THServiceManager.get(ThfLibBasePluginService::class.java) != null) {
      (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)
        .goodsInspectionTakePhoto(activity, mBundle, REQUEST_CODE_GOODS_INPSECTION_TAKE_PHOTO)
    }
  }



  /**
   * @describe  质检拍照
   */
  private fun qualityCheckTakePhoto(recId: Int?) {

    // An existing photoUtil is reused, so its folder stays whatever the first creator chose. The
    // setters below then override the shared settings.
    if (photoUtil == null)
      photoUtil = PhotoUtil(activity, "order")

    // These settings stay on the shared instance and also apply to later flows that don't reset
    // them.
    photoUtil!!.setSaveResourceToLibrary(true)
    photoUtil!!.setEditType(1)
    photoUtil!!.setNeedWaterTime(true)//水印时间
    photoUtil!!.setNeedTechId(true) //水印技师ID
    photoUtil!!.setRecId(recId?.toString())
    photoUtil!!.setTakePhotoCancel { //取消添加照片
      LogUtil.e("取消添加照片")
    }
    //拍照完成
    photoUtil!!.setTakePhotoCallBack { cropFileName, isSaveResourceToAlbum ->
      if (cropFileName != null) {
        uploadPic(cropFileName,isSaveResourceToAlbum)
      }

    }
    //权限允许回调
    photoUtil!!.setPermissionAllowedCallBack {
      photoUtil?.takePhoto()
    }
    photoUtil!!.checkCameraPermission()//检查权限


  }

  /**
   * @describe 在原生显示toast
   */
  private fun showTHToast(call: MethodCall, result: Result){
    // toastText must be present, because the cast to non-null String throws otherwise.
    val map = call.arguments as HashMap<*, *>
    val toastText =  map["toastText"] as String  //文本内容
    val toastAdditionalText=  map["toastAdditionalText"] as String?                   //文本附属文本内容

    val duration =  map["duration"] as Int?  //toast的持续时间
    val gravity =  map["gravity"] as Int?  //toast的显示位置

    val type =  map["type"] as Int?  //toast的类型
    Log.e("TLB_","showTHToast params${JSONObject.toJSONString(map)}")

    (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)
      .showTHToast(activity, toastText,toastAdditionalText?:"",duration?:0,gravity?:0,type?:0)

  }

  /**
   * @describe 本地读取图片
   */
  private fun getNativeImage(call: MethodCall, result: Result){
    Log.i("getNativeImage", "执行 getNativeImage")
    val arguments = call.arguments as HashMap<*, *>
    // imageName is the resource name of a drawable in the app's own package.
    val imageNmae =  arguments["imageName"] as String
    activity?.let {
      val context = it
      // getIdentifier returns 0 when no drawable has that name.
      val resId = context.resources
        .getIdentifier(imageNmae, "drawable", context.packageName)
      val image: Bitmap =
        BitmapFactory.decodeResource(context.resources, resId)
      var buffer = ByteArrayOutputStream()
      var success = false
      // The PNG format is lossless, so the quality value 100 has no effect.
      if (image.compress(Bitmap.CompressFormat.PNG, 100, buffer)) {
        success = true
      }
      if (success) {
        result.success(buffer.toByteArray())
      } else {
        // When encoding fails, the reply is an empty string instead of bytes.
        result.success("")
      }
    }

  }

  /**
   * @describe 标准跳转框架
   */
  private fun startFlutterToNative(call: MethodCall, result: Result) {
    // A synchronous jump. Whatever the service returns is sent back at once.
    val arguments = call.arguments as HashMap<String, Any>
    val key = arguments["key"] as String
    val params = arguments["params"] as HashMap<String, Any>
    var json =
      THServiceManager.get(ThfLibBasePluginService::class.java).startFlutterToNative(key, params)
    result.success(json)
  }

  /**
   * @describe 标准跳转框架异步
   */
  private fun startFlutterToNativeAsync(call: MethodCall, result: Result) {
    val arguments = call.arguments as HashMap<String, Any>
    val key = arguments["key"] as String
    val params = arguments["params"] as HashMap<String, Any>
    Log.e("lwj_","startFlutterToNativeAsync start")
    // The service callback may fire more than once. This flag lets only the first non-null,
    // non-empty value reach Dart, since a Result may be answered only once.
    var isResult= false
    THServiceManager.get(ThfLibBasePluginService::class.java).startFlutterToNativeAsync(key, params) {
      Log.e("lwj_","startFlutterToNativeAsync end")
      it?.let {
        if (!it.isEmpty()) {
          if (!isResult) {
            result.success(it)
          }
          isResult = true
        }
      }
    }
  }


  /**
   * @describe 从相册选择图片
   */
  private fun startPhoto(result: Result){
   // Picks from the gallery. The callback captures this call's result instead of the shared field,
   // so the upload answers this caller directly.
   if (photoUtil == null)
     photoUtil = PhotoUtil(activity, "shop")

    photoUtil!!.setTakePhotoCallBack { cropFileName, isSaveResourceToAlbum ->//拍照完成
      upload(cropFileName, result,null)
    }
   photoUtil!!.setEditType(1)
   photoUtil!!.setNeedWaterTime(true)
   photoUtil!!.pickPhoto()

    Log.i("startPhoto", "执行 startPhoto")

  }

  /**
   * @describe 拍照
   */
  private fun startCamera(call: MethodCall, result: Result){
    Log.i("startCamera", "执行 startCamera")
    val map = call.arguments as HashMap<*, *>//是否需要打时间水印
    // isWater must be a Boolean that is present.
    val waterbool =  map["isWater"] as Boolean
      if (photoUtil == null)
        photoUtil = PhotoUtil(activity, "shop")

      photoUtil!!.setTakePhotoCallBack { cropFileName, isSaveResourceToAlbum ->//拍照完成
      upload(cropFileName, result,null)
    }
    photoUtil!!.setEditType(1)
    photoUtil!!.setNeedWaterTime(waterbool)
    photoUtil!!.setSaveResourceToLibrary(true)//保存原始照片到相册
    // The shared callback reads photoUtil when it runs, not when it was created.
    photoUtil!!.setPermissionAllowedCallBack(permissionAllowedCallBack)
    photoUtil!!.checkCameraPermission()

  }

  /**
   * @describe 打开在线拍照
   */
  private fun startOnlineTakePhoto(call: MethodCall, result: Result){
    // Permission is requested first. doOnlineTakePhoto stores the result only after permission is
    // granted.
    Log.i("startOnlineTakePhoto", "执行 startOnlineTakePhoto")


    //这里要先获取权限
    activity?.let {
      PermissionRequestHelper.requestCameraStorage(it,
        object : IPermissionCallBack {
          override fun onHasPermission() {

            //先获取用户权限 再拍照
            doOnlineTakePhoto(call,result)

          }

          override fun onUserCancelPermission(vararg permission: String) {

          }
        })
    }



  }

  /**
   * Shows the shared loading dialog only if there is an activity, the activity is not finishing
   * and the dialog is not already shown. isCanCel sets whether the user can dismiss it.
   */
  fun loading(isCanCel: Boolean) {
    if (activity == null) {
      return
    }
    if (loadingDialog == null) {
      loadingDialog = THBaseLoadingDialog(activity)
    }
    val dialog = loadingDialog
    if (dialog != null && !activity!!.isFinishing() && !dialog.isShowing()) {
      dialog.setCancelable(isCanCel)
      dialog.show()
    }
  }

  /**
   * The dialog is set to null only when it was showing and got dismissed.
   */
  fun dismissLoading(){
    if (activity ==null){
      return
    }

    if (!activity!!.isFinishing() &&loadingDialog !=null){
      if (loadingDialog!!.isShowing()){
        loadingDialog!!.dismiss()
        loadingDialog =null
      }
    }
  }

  /**
   * Packs the arguments into a JSON takePhotoModel string for the native screen. The
   * ONLINE_TAKE_PHOTO branch answers with imageUrl, or null when no data comes back.
   */
  private fun  doOnlineTakePhoto(call: MethodCall, result: Result){
    this.result = result
    val arguments = call.arguments as HashMap<String, Any>
    val mBundle= Bundle()

    mBundle.putString("fromSource","flutter")
    // recId and checkId are passed as strings. A missing key is stored as a null string.
    mBundle.putString("recId", arguments["recId"]?.toString())
    mBundle.putString("checkId", arguments["checkId"]?.toString())

    val takePhotoModel =  JSONObject()
    // toString().toInt() accepts either a number or a numeric string, for example 3 or "3" gives
    // 3. A missing key fails to parse and throws.
    takePhotoModel["maxPhotoCount"]=arguments["maxPicPage"].toString().toInt()//最多拍照页数

    val optionSv =arguments["optionSv"] //选项sv 为空时传空字符串
    if (optionSv!=null) {
      takePhotoModel["optionSv"] = optionSv.toString()


    }else{
      takePhotoModel["optionSv"] = ""
    }

    val projectName = arguments["projectName"] //项目名
    takePhotoModel["title"] = projectName?.toString()//质检项顶级项目名称

    val itemName = arguments["itemName"]  //一级分项
    val subItemName = arguments["subItemName"]
    // The two names are joined with no separator. For example "Front" and "Left" give "FrontLeft".
    takePhotoModel["subTitle"]="${itemName}${subItemName}"//质检项一级分项名称 和 二级分项的自定义名称

    // isAbnormal must be a Boolean that is present. It decides whether the screen requires an
    // abnormal tag and adds it on its own.
    val isAbnormal = arguments["isAbnormal"]  as Boolean
    if (isAbnormal) {
      takePhotoModel["requiredTag"] =true
      takePhotoModel["tagName"] ="有异常" //如果要标记异常，标记按钮文字
      takePhotoModel["autoAddTag"] = true // 标记图片为异常标识
      takePhotoModel["requiredFocusTagHint"] = "请瞄准异常点进行拍摄"

    }else{
      takePhotoModel["requiredTag"] =false
      takePhotoModel["tagName"] = "标记" //如果要标记异常，标记按钮文字
      takePhotoModel["autoAddTag"] = false // 标记图片为异常标识
      takePhotoModel["requiredFocusTagHint"] = ""
    }


    // exampleImages is converted to fastjson's JSON form. The imageList always starts empty.
    takePhotoModel["exampleImageList"] = JSON.toJSON(arguments["exampleImages"])
    takePhotoModel["imageList"] =JSONArray()
    mBundle.putString("takePhotoModel",takePhotoModel.toString())

    if (THServiceManager.get(ThfLibBasePluginService::class.java) != null) {
      (THServiceManager.get(ThfLibBasePluginService::class.java) as ThfLibBasePluginService)

        .startOnlineTakePhotoToNative(activity, mBundle, ONLINE_TAKE_PHOTO)
    }
  }

  /**
   * Used by startCamera and by the camera option of selectImage. It starts capture on whatever
   * photoUtil holds when permission arrives.
   */
  private val permissionAllowedCallBack =   PhotoUtil.PermissionAllowedCallBack { photoUtil?.takePhoto() }

  /**
   * @describe 选择视频
   */
  private fun startVideo(result: Result){
    Log.i("startVideo", "执行 startVideo")
    // Answered from the REQUEST_VIDEO_RECORDER branch, which replies with defaultHost plus path.
    this.result = result
    activity?.let {
      PermissionRequestHelper.requestMedia(it, object : IPermissionCallBack {
        override fun onHasPermission() {
          // The qualified call makes it clear that this targets the plugin and not the anonymous
          // callback object.
          this@ThfLibbasePlugin.onVideoPermissionAllowed()
        }

        override fun onUserCancelPermission(vararg permission: String) {

        }
      })
    }
  }

  fun onVideoPermissionAllowed() {
    if (photoUtil == null) {
      this.photoUtil = PhotoUtil(activity, "shop")
    }
    // The recording limit here is 10, much shorter than captureVideo's default of 180. No
    // temporary folder is set.
    VideoRecordActivity.goVideoRecorder(
      activity,
      REQUEST_VIDEO_RECORDER,
      if (photoUtil != null) VideoConfigV2.Builder()
        .setRecordMaxTime(10)
        .setBitRate(1 * 1024 * 1024)
        .setFrameRate(15)
        .setNeedCompress(true)
        .setSaveOriginalResource(photoUtil!!.saveResourceToLibrary)
        .build() else null
    )

  }

  /**
   * @describe 查看大图
   */
  private fun showImages(call: MethodCall){

    // Opens a full-screen preview of network images and sends no reply. Bad arguments are caught
    // and only printed.
    try{
      val arguments = call.arguments as HashMap<String, Any>
      val intent = Intent(activity, PreviewPicActivity::class.java)
      // The index is made into a string and then parsed, so an Int or a numeric string both work,
      // for example "2" gives 2.
      val index =  arguments["index"].toString().toInt() // 数字先转成字符串再解析，统一不同平台传来的类型
      intent.putExtra("defaultIndex", index)
      intent.putExtra("isNeedDel", false)
      val picEntities: MutableList<ShopServiceApplyImg> = ArrayList()
      val pics  =  arguments["images"] as ArrayList<String>
      for (url in pics) {
        var picEntity =  ShopServiceApplyImg()
        // Both setNetUrl overloads are called on each entry: one with the URL, one with true.
        picEntity.setNetUrl(url)
        picEntity.setNetUrl(true)
        picEntities.add(picEntity)
      }
      intent.putExtra("pics", picEntities as Serializable?)
      activity?.startActivity(intent)
    }catch (e: Exception){
      e.printStackTrace()
    }
  }

  /**
   * @describe 弹出选择框
   */
  fun selectImage(result: Result){

    if (photoUtil ==null){
      photoUtil = PhotoUtil(activity,"shop")

    }
    // Set before the dialog appears, so either option's capture goes to this caller.
    photoUtil!!.setTakePhotoCallBack { cropFileName, isSaveResourceToAlbum ->//拍照完成
      upload(cropFileName, result,null)
    }
    val dialog = EditPicDialog(
      activity, R.style.AlertFlutterDialogStyle)
    // Calls setView with View.GONE on the dialog before it is shown.
    dialog.setView(View.GONE)
    //从相册选择
    dialog.setSelectPicListener { v ->
      if (dialog.isShowing) {
        dialog.dismiss()
      }

      photoUtil?.setEditType(1)
      photoUtil?.setNeedWaterTime(true)//水印时间
      photoUtil?.pickPhoto()
      // Reports the tap to Sensors Data analytics through SensorsDataAutoTrackHelper.
      SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    //拍照
    dialog.setRedoListener { v ->
      if (dialog.isShowing) dialog.dismiss()
      photoUtil?.setEditType(1)
      photoUtil?.setNeedWaterTime(true)//水印时间
      photoUtil
        ?.setPermissionAllowedCallBack(permissionAllowedCallBack)//必须设置
      photoUtil?.checkCameraPermission()
      SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    dialog.show()

  }

  /**
   * @describe 文件上传
   */
   private fun upload(file: String?, result: Result,customData: MutableMap<String, Any?>?) {
     // Offline or empty input returns early without replying, so the caller is not answered in
     // these cases. Failed uploads close the progress view and answer with an error.
     if (!NetworkUtil.checkNet(activity)) {
       Toast.makeText(activity, "您的网络已断开", Toast.LENGTH_SHORT).show()
       return
     }

     if (file == null || file.length == 0) {
       LogUtil.i("cropFileName: is Null !")
       return
     }
     LogUtil.i("cropFileName：\n $file");
     // The progress view is dismissed in both success and failure.
     val loading = ProgressHUD(activity, "图片上传中...")
     loading.show()
     TuHuUpload.startNotRefreshToken(
       file,
       object : TuHuUpload.TuHuUploadListener {
         override fun success(resultResponse: UploadResultResponse?) {
           loading.dismiss()
            if (customData==null){
              result.success(resultResponse?.url)
            }else{
              customData.set("url",resultResponse?.url.toString())
              result.success(customData)
            }
         }

         override fun Progress(progress: Long, total: Long) {}

         override fun failed(msg: String?) {
           loading.dismiss()
           result.error("-1", msg, null)
         }
       },
       UploadConfig.Type.IMG,
       UploadConfig.UploadBizType.shopimage
     )

   }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared. The static channel keeps its last value until another engine
    // attaches.
    methodChannel.setMethodCallHandler(null)
  }

  private fun getResultFormat(): HashMap<String, Any> {
    var result = HashMap<String, Any>()
    result["code"] = "10000"
    result["message"] = "成功"
    return result
  }



  /**
   * Registers both listeners on every attach. A reattach after a config change calls this method
   * again.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    binding.addActivityResultListener(this)
    binding.addRequestPermissionsResultListener(this)
  }

  /**
   * Config-change detach drops the old activity, and reattach takes the new activity and registers
   * the listeners on the new binding. photoUtil is kept so a capture under way still answers.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    loadingDialog = null
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  /**
   * Unlike a config-change detach, this also drops photoUtil, so the next flow creates a new one.
   */
  override fun onDetachedFromActivity() {
    photoUtil = null
    activity = null
  }

  /**
   * Returning true tells the embedding that this plugin consumed the result. Unknown codes return
   * false so other listeners can handle them.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

    if (requestCode == TAKE_PHOTO) {

      // Null data, for example from a cancelled screen, sends no reply.
      if (data != null) {

        val photo_path = data.getStringExtra("photo_path")
        if (!TextUtils.isEmpty(photo_path)) {

          // A photo from takePhotoForCar is uploaded, and the upload answers the stored result
          // with the URL.
          result?.let { upload(photo_path, it,null) }
        } else {
          ToastUtil.getInstance().showCenterToast(activity, "拍照失败")
        }
      }

    }  //VIN拍照
    else if (requestCode == VIN_SCAN) {
      if (data != null) {
        val vinImg = data.getStringExtra("vinImg") ?: ""
      // A missing vin becomes "" and is still sent back.
      var    vin = data.getStringExtra("vin") ?: ""

        if (!TextUtils.isEmpty(vinImg)) {
          if (needVinImg) {
            result?.let {
              upload(vinImg,
                it,
                mutableMapOf<String,Any?>(Pair("vin", vin))
              )
            }
          } else {
            result?.success(mutableMapOf<String,Any?>(Pair("vin", vin)))
          }
        } else {
          ToastUtil.getInstance().showCenterToast(activity, "识别失败")
        }
      }
    } else if (requestCode == FLUTTER_VIN_SCAN_OR_EDIT) { //flutter vin 识别
      if (data != null) {
        val carBrandModels = data.getStringExtra("carBrandModels")
        val vin = data.getStringExtra("vin")
        // Only extras that are present are put in the map. Clearing result afterwards stops a
        // later result from reaching a Result that was already answered.
        val map = LinkedHashMap<String, Any?>()
        vin?.let {
          map["vin"] = vin
        }
        carBrandModels?.let {
          map["carBrandModels"] = carBrandModels
        }
        result?.success(map)
        result = null
      }
    } else if (requestCode == PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE||requestCode == PhotoConstant.REQUEST_PHOTO_PICK_PHOTO) {//裁剪图片后 PhotoUtils 会根据 activity的请求码  requestCode执行回调
      // PhotoUtil handles its own gallery and camera codes and then calls the take-photo callback
      // set last. Exceptions are printed so they do not escape into the embedding.
      kotlin.runCatching {
        photoUtil?.onActivityResult(requestCode, resultCode, data)
      }.exceptionOrNull()?.printStackTrace()

    } else if (requestCode == REQUEST_VIDEO_RECORDER) {//车型库视频

      if (data != null) {
        val path = data.getStringExtra("path") ?: ""
        val imagePath = data.getStringExtra("imagePath")
        // type 0 means a recorded video and is uploaded. type 1 only logs the image path. Other
        // values are ignored.
        val type = data.getIntExtra("type", -1)
        val saveOriginalResource =
          data.getBooleanExtra("saveOriginalResource", true)
        when (type) {
          0 -> {
            LogUtil.i("视频地址：\n$path\n缩略图地址：$imagePath")
            // Keeps the video in the album, or else deletes only the thumbnail, on a background
            // thread.
            if (saveOriginalResource) {
              FileUtils.insertIntoAlbum(activity, path)
            } else {

              ThreadPoolManager.getInstance().execute {
                kotlin.run {
                  FileUtils.deleteFile(imagePath)
                }
              }
            }
            uploadVideo(path, saveOriginalResource, "video")
          }
          1 -> LogUtil.i("图片地址：\n$imagePath")
          else -> {
          }
        }
      }
    } else if (requestCode == ONLINE_TAKE_PHOTO) {


      if (data != null) {
        val imageUrl = data.getStringExtra("imageUrl")
        // A missing imageUrl extra is sent back as null.
        result?.success(imageUrl)
      }else{
        result?.success(null)
      }
    } else if (requestCode == CROSS_CHECK_REQUEST_VIDEO_RECORDER) {

      if (data != null) {
        val path = data.getStringExtra("path") ?: ""
        val imagePath = data.getStringExtra("imagePath")
        // timer defaults to 0 and is sent back as duration.
        val timer = data.getIntExtra("timer", 0)
        val type = data.getIntExtra("type", -1)
        val saveOriginalResource =
          data.getBooleanExtra("saveOriginalResource", true)

        // Only type 0 is uploaded. Other types send no reply.
        when (type) {
          0 -> {
            LogUtil.i("视频地址：\n$path\n缩略图地址：$imagePath")

            uploadVideo(path, timer, saveOriginalResource)

          }
        }
      }
    } else if (requestCode == REQUEST_TAKE_PHOTO_WITH_MASK) {
      if (data != null) {
        val photo_path = data.getStringExtra("photoPath") ?:""
        if (!TextUtils.isEmpty(photo_path)) {
          // Both mask and capture photos are uploaded without saving the original.
          uploadPic(photo_path, false)
        }
      }
    } else if (requestCode == REQUEST_CODE_TAKE_CAPTURE_PHOTO) {

      if (data != null) {

        val photo_path = data.getStringExtra("photo_path") ?:""
        if (!TextUtils.isEmpty(photo_path)) {
          uploadPic(photo_path,false)
        }
      }

    } else if (requestCode == REQUEST_CODE_GOODS_INPSECTION_TAKE_PHOTO) {
      if (data != null) {

        val map = HashMap<String, String?>()

        val imgUrl = data.getStringExtra("imgUrl") //拍照图片
        val inspectionId = data.getStringExtra("inspectionId") //质检id
        // The "recId" extra is read into itemId and sent back under "recId".
        val itemId = data.getStringExtra("recId") //工单id
        val orderId = data.getStringExtra("orderId") //工单号

        val errorLabel = data.getStringExtra("errorLabel") //异常描述标签

        imgUrl?.let {
          map["imgUrl"]=it
        }
        inspectionId?.let {
          map["inspectionId"]=it
        }
        itemId?.let {
          map["recId"]=it
        }
        orderId?.let {
          map["orderId"]=it
        }
        errorLabel?.let {
          map["errorLabel"]=it
        }

        result?.success(map)
        result = null
      }
    }
    else {
      return false
    }
    return true
  }

  /**
   * Shows a loading dialog the user cannot dismiss, then uploads an image as a certificates
   * business type.
   */
  private fun uploadPic(picUrl: String, saveResource: Boolean) {

    loading(false)

    TuHuUpload.startNotRefreshToken(
      picUrl,
      object : TuHuUpload.TuHuUploadListener {
        override fun success(resultResponse: UploadResultResponse) {
          dismissLoading()
          val map= HashMap<String, Any>()
          // Replies as {"url": ...}. Failures close the loading dialog and answer with an error.
          map["url"] =resultResponse.url

          result?.success(map)
        }

        override fun Progress(progress: Long, total: Long) {}

        override fun failed(msg: String) {
          dismissLoading()
          result?.error("-1", msg, null)
        }
      },
      UploadConfig.Type.IMG,
      UploadConfig.UploadBizType.certificates,
      saveResource
    )

  }

  /**
   * Used for cross-check videos. The reply map adds the duration and a first-frame URL made from
   * defaultHost plus frame.
   */
  private fun uploadVideo(url: String, timer: Int, saveOriginalResource: Boolean) {

    LogUtil.i("uploadVideo","触发")

    loading(false)
    TuHuUpload.startNotRefreshToken(
      url,
      object : TuHuUpload.TuHuUploadListener {
        override fun success(resultResponse: UploadResultResponse) {
          dismissLoading()
          val map= HashMap<String, Any>()
          map["url"] =resultResponse.url
          map["duration"]=timer
          map["videoFirstImageUrl"] = resultResponse.defaultHost + resultResponse.frame
          result?.success(map)
        }

        override fun Progress(progress: Long, total: Long) {}

        override fun failed(msg: String) {
          dismissLoading()
          result?.error("-1", msg, null)
        }
      }, UploadConfig.Type.VIDEO,
      saveOriginalResource
    )
  }

  /**
   * Used for recorder videos. It shows no loading dialog and replies with a single string,
   * defaultHost plus path.
   */
  private fun uploadVideo(
    path: String,
    saveOriginalResource: Boolean,
    sourceType: String
  ) {
    TuHuUpload.startNotRefreshToken(
      path,
      object : TuHuUpload.TuHuUploadListener {
        override fun success(resultResponse: UploadResultResponse) {
          val defaultHost = resultResponse.defaultHost
          val resultPath = resultResponse.path
          result?.success(defaultHost+resultPath)
        }

        override fun Progress(progress: Long, total: Long) {}

        override fun failed(msg: String) {
          result?.error("-1", msg, null)
        }
      },
      UploadConfig.Type.VIDEO,
      saveOriginalResource
    )
  }



  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ): Boolean {

    PermissionUtil.onRequestPermissionsResult(
      activity,
      requestCode,
      permissions,
      grantResults,
      object : IPermissionRequestResultCallBack {
        override fun permissionsAllowed(requestCode: Int, permissions: Array<String>) {
          // Only grants for request code 4 are passed on to photoUtil, which then starts the
          // capture set up by checkCameraPermission.
          if (requestCode == 4){
          photoUtil?.onPermissionAllowed()//权限通过后手动通知拍照工具类，否则拍照出不来
          }
        }

        override fun permissionsDenied(requestCode: Int, permissions: Array<String>) {

        }

      }
    )

    // Returns true for every permission result, whatever its request code.
    return true
  }
}
