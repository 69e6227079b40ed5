/*
 * Receives monitoring and crash reports from Flutter on the "thf_dengta_plugin" channel and passes
 * them to the ThUsability and ThCrash reporters. onMethodCall picks a handler by method name. Each
 * handler reads string fields from the call's map arguments and makes the matching reporter call,
 * and then the dispatcher replies. The handler is registered on attach and removed on detach.
 * Nothing goes back to Dart except the empty reply or the error.
 */
package com.dortemex.flutter.thf_dengta_plugin

import android.app.Activity
import android.util.Log

import com.dortemex.android.lib.dt.crash.CrashInfoModel
import com.dortemex.android.lib.dt.crash.CrashTypeEnum
import com.dortemex.android.lib.dt.crash.CustomLogInfo
import com.dortemex.android.lib.dt.crash.ThCrash
import com.dortemex.android.lib.dt.usability.ThUsability

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

class ThfDengtaPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var activity: Activity? = null;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_dengta_plugin")
    channel.setMethodCallHandler(this)
  }


  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // An unknown method gets error "-1". The known methods reply with null.
    when (call.method) {
      "useabilityMonitor" -> {
        // The reply is sent only after the handler returns, so an exception thrown while reading
        // the arguments means no success(null) is sent.
        usabilityMonitor(call, result)
        result.success(null)
      }
      "sendCustomCrashException" -> {
        sendCustomCrashException(call)
        result.success(null)
      }
      "sendNoEffectCustomCrashException" -> {
        sendNoEffectCustomCrashException(call)
        result.success(null)
      }
      "sendCustomException" -> {
        sendCustomException(call)
        result.success(null)
      }
      else -> {
        result.error("-1", call.method + " is not implemented", "")
      }
    }
  }


  private fun usabilityMonitor(call: MethodCall, result: MethodChannel.Result) {
    // Unlike the other handlers, arguments that are not a HashMap throw here instead of giving
    // null fields.
    val params = call.arguments as HashMap<*, *>

    // A missing key becomes an empty string, but a present value that is not a String throws on
    // the cast.
    val eventValue:String = params["eventValue"] as String? ?: ""
    val key:String = params["key"] as String? ?: ""
    val eventDesc:String = params["eventDesc"] as String? ?: ""
    val eventClassName:String = params["eventClassName"] as String? ?: ""
    val eventExtraInfo:String = params["eventExtraInfo"] as String? ?: ""
    Log.e("TLB_", "可用性上报：usabilityMonitor params")

    // Any other key, including an empty one, reports nothing, and the call still gets a null
    // success reply.
    when (key) {
      "requestErrorUsabilityMonitor" -> {
        ThUsability.trackRequestErrorEvent(eventValue, eventDesc, eventClassName,eventExtraInfo)
      }
      "codeErrorUsabilityMonitor" -> {
        ThUsability.trackTryCatchEvent(eventValue, eventDesc, eventClassName,eventExtraInfo)
      }
      "repeatOperationErrorUsabilityMonitor","repeatOperationUsabilityMonitor" -> {
        ThUsability.trackRepeatOperationEvent(eventValue,eventDesc,eventClassName,eventExtraInfo)
      }
      "dataMissingUsabilityMonitor" -> {
        ThUsability.trackDataMissingEvent(
          eventValue,
          eventDesc,
          eventClassName,
          eventExtraInfo
        )
      }
    }
  }

  /// 发送自定义的crash
  private fun sendCustomCrashException(call: MethodCall) {
    // Because of as?, missing arguments, missing keys and values that are not Strings all reach
    // the report as null.
    val params = call.arguments as? HashMap<*, *>
    val exceptionName:String? = params?.get("exceptionName") as? String
    val exceptionDesc:String? = params?.get("exceptionDesc") as? String
    val content:String? = params?.get("content") as? String

    // Reported as a FLUTTER crash. CrashInfoModel takes the description before the name, the
    // reverse of the CustomLogInfo order below.
    ThCrash.reportCrash(
      CrashInfoModel(
      CrashTypeEnum.FLUTTER,
        exceptionDesc,
        exceptionName,
        content))
  }


  /// 以普通异常上报自定义的crash
  private fun sendNoEffectCustomCrashException(call: MethodCall) {
    val params = call.arguments as? HashMap<*,*>
    val exceptionName:String? = params?.get("exceptionName") as? String
    val exceptionDesc:String? = params?.get("exceptionDesc") as? String
    val content:String? = params?.get("content") as? String

    // Uses the same fields as sendCustomCrashException, but sends them through reportException
    // instead of reportCrash.
    ThCrash.reportException(
      CustomLogInfo(
      exceptionName,
      exceptionDesc,
        content
    ))
  }

  private fun sendCustomException(call: MethodCall) {
    val params = call.arguments as? HashMap<*, *>
    val type:String? = params?.get("type") as? String
    val content:String? = params?.get("content") as? String
    // Uses the two-argument CustomLogInfo, with type in the first position and content in the
    // second.
    ThCrash.reportException(CustomLogInfo(
      type,
      content
    ))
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
}
