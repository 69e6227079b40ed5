/*
 * Bridges Flutter and native code in both directions over the "thf_common_plugin" channel. An
 * incoming call whose name is in supportMethed is forwarded with its arguments to the
 * IThfCommonPluginService from THServiceManager, and that service's return value is sent back as
 * the reply. Any other name gets error "-1". The channel from the latest attach is also stored in
 * the companion, so native code can call into Dart through getFlutterServicesResult.
 */
package com.dortemex.flutter.thf_common_plugin

import android.util.Log

import com.dortemex.android.lib.util.service.THServiceManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

class ThfCommonPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /**
   * The whitelist is checked by exact, case-sensitive name, so a name not listed here never
   * reaches the service, even if the service could answer it.
   */
  private val supportMethed:Array<String> = arrayOf("IS_MDYUAN",
    "IS_MDBOSS",
    "MDCurrentUserId",
    "MDCAccount",
    "MDSHOPID",
    "MDAccountID",
    "appChannel",
    "userName",
    "shopName",
    "mobile",
    "HAS_SIM",
    "isDuDao",
    "appEnv",
    "userInfo",
    "loggerLevel",
    "getFasthuGray",
    "tenantRegionId",
    "appVersionCode",
    "appVersion",
    "blackBox",
    "deviceId",
    "orion_swimlane",
    "isDevelop")

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_common_plugin")
    channel.setMethodCallHandler(this)
    // Published to the companion so that static callers reach the most recently attached engine.
    Companion.channel = channel
  }


  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.e("methodCall", call.method)
   if (supportMethed.contains(call.method)) {
     result.success(THServiceManager.get(IThfCommonPluginService::class.java).onCommonPlugin(call.method,call.arguments))
   } else {
     result.error("-1", call.toString() + ".method is not implement", "")
   }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  private fun getResultFormat(): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    map["code"] = "10000"
    map["message"] = "成功"

    return map
  }

  companion object {
    private var channel: MethodChannel? = null

    /**
     * Does nothing when no engine has attached yet. The then callback runs only on a success
     * reply, and error or notImplemented replies are dropped.
     */
    fun getFlutterServicesResult(
      path: String,
      params: Map<String, Any?>?,
      then: ((Any?) -> Unit)?
    ) {
      channel?.invokeMethod(path,params,object: MethodChannel.Result{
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
}
