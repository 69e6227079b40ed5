/*
 * Lets Dart send HTTP requests through the native platform client over the "thf_network_plugin"
 * channel. onMethodCall reads path, base URL, headers, method and params from the call's map. It
 * builds a THHttpPlatFormRequest whose response callback replies to Flutter. It then sends it as
 * GET or POST after adding shopId from IThfNetWorkPluginService and deviceId from LanHuGlobal. The
 * channel is set on attach, so attach must come before detach.
 */
package com.dortemex.flutter.thf_network_plugin

import com.alibaba.fastjson.JSONObject
import com.dortemex.android.business.base.LanHuGlobal
import com.dortemex.android.lib.http.model.ThHttpHeaders
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.platform.THHttpPlatFormRequest
import com.dortemex.android.platform.THHttpPlatFormResponse
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ThfNetworkPlugin: FlutterPlugin, MethodCallHandler {

  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_network_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    LogUtil.i("ThfNetworkPlugin", "onMethodCall")
    if (call.method == "network") {
      // Serialized only for logging; the request below reads the raw map.
      val ret = com.alibaba.fastjson.JSONObject.toJSONString(call.arguments)
      LogUtil.i("ThfNetworkPlugin", "jsonArg = $ret");
      val request = call.arguments as? HashMap<*, *>
      val path = request?.get("path") as? String
      // Header values are turned into strings with toString and null values are dropped before
      // they go into ThHttpHeaders.
      val headers = anyMapToStringMap(request?.get("headers") as? HashMap<String, Any>)
      val baseURL = request?.get("baseUrl") as? String
      val showErrorMessage = request?.get("showErrorMessage")
      val method = request?.get("method") as? String
      val requestHeaders = ThHttpHeaders()
      requestHeaders.put(headers)
      LogUtil.i("ThfNetworkPlugin", "parse end")
      // Base and path are joined with no separator, so "api/" and "shop" give "api/shop".
      val builder = THHttpPlatFormRequest.builder(null, baseURL + path)
        .headers(requestHeaders)
        .response(object : THHttpPlatFormResponse<String>() {
          override fun success(respInfo: String?) {
            result.success(respInfo)
          }

          // Failures also go back through result.success, as a JSON string with code, message and
          // data. Dart must check that payload, since no error reply is sent.
          override fun failed(code: Int, errorMessage: String?, data: String?) {
            val jsonObject = JSONObject()
            jsonObject.put("code", code)
            jsonObject.put("message", errorMessage)
            jsonObject.put("data", data)
            result.success(jsonObject.toString())
          }
        })
        .needOnlyData(false)
        .build()
      if ("get" == method) {
        // GET params become strings with nulls dropped before shopId and deviceId are added. Those
        // two keys overwrite any values of the same name sent from Dart.
        val params = anyMapToStringMap(request?.get("params") as? HashMap<String, Any>)
        params.put("shopId", THServiceManager.get(IThfNetWorkPluginService::class.java).shopId)
        params.put("deviceId", LanHuGlobal.deviceId)
        builder.get(params)
      } else if ("post" == method) {
        // POST sends Dart's map with its original value types. If params is absent, nothing is
        // added and postBody gets null.
        val params = request?.get("params") as? HashMap<String, Any>?
        params?.put("shopId", THServiceManager.get(IThfNetWorkPluginService::class.java).shopId)
        params?.put("deviceId", LanHuGlobal.deviceId)
        builder.postBody(params)
      }
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /**
   * Always returns a new map, even for null input. For example, {"a": 1, "b": null} gives {"a":
   * "1"}.
   */
  private fun anyMapToStringMap(params: HashMap<String, Any>?): HashMap<String, String> {
    val result = HashMap<String, String>()
    params?.let {
      for ((key, value) in it) {
        value?.let {
          result.put(key, it.toString())
        }
      }
    }
    return result
  }
}
