/*
 * Exposes native environment settings to Flutter over the "thf_env_plugin" method channel.
 * onAttachedToEngine registers this object as the handler, and onDetachedFromEngine unregisters
 * it. In between, onMethodCall dispatches on the method name, either to host lookups in
 * LanHuGlobal and G or to the private helpers. The channel field is only set on attach, so detach
 * needs attach to have run first.
 */
package com.dortemex.flutter.thf_env_plugin

import com.dortemex.android.business.base.G
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.business.base.env.ApiEnvironment
import com.dortemex.android.business.base.env.EnvironmentConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ThfEnvPlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_env_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "domainURL") {
      // If the argument is not a map or has no "type" key, type is null. Null matches no branch
      // and gets the error reply.
      val ret = call.arguments as? HashMap<*, *>
      val type = ret?.get("type")
      if (type == "shopGatewayApi") {
        result.success(LanHuGlobal.getShopGateWayHost())
      } else if (type == "shop") {
        result.success(LanHuGlobal.getH5Host())
      } else if(type == "tcApi") {
        result.success(G.getTCApiBaseUrl())
      } else {
        result.error("-1", "domainURL type $type is not supported", "")
      }
    } else if (call.method == "selectEnvironment") {
      result.success(selectEnvironment())
    } else if (call.method == "getAppEnvironment") {
      result.success(getAppEnvironment())
    } else {
      result.error("-1", "this method ${call.method} is not implemented", "")
    }
  }

  /**
   * Maps the configured initial API environment to a name for Dart. For example, Environment_WORK
   * gives "work", and any value not listed here gives "release".
   */
  private fun selectEnvironment():String {
    var currentEnv = EnvironmentConfig.getInstance().initApiEnvironment
    return when (currentEnv) {
      ApiEnvironment.Environment_UT -> {
        "ut"
      }
      ApiEnvironment.Environment_WORK -> {
        "work"
      }
      ApiEnvironment.Environment_TUHUTEST -> {
        "tuhuTest"
      }
      else -> {
        "release"
      }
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

  /**
   * Returns a fixed name whatever the configured environment is.
   */
  private fun getAppEnvironment(): String {
    return "lanhu"
  }
}
