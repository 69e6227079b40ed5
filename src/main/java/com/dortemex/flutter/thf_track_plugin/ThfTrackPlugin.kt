/*
 * Passes analytics calls from Flutter to SensorBuryData over the "thf_track_plugin" channel. Each
 * handler reads its loosely typed map arguments with casts, records the event and replies with the
 * same fixed success map.
 */
package com.dortemex.flutter.thf_track_plugin

import android.util.Log
import com.dortemex.android.business.login.userinfo.CurrentLoginInfo
import com.dortemex.android.platform.sensor.bury.SensorBuryData
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject

/** ThfTrackPlugin */
class ThfTrackPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_track_plugin")
        channel.setMethodCallHandler(this)
    }

    /**
     * The three element methods share one handler and differ only in the event name. Unknown
     * methods get error code "-1".
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.e("methodCall", call.method)
        when (call.method) {

            "track" -> {
                trackHandle(call, result)
            }

            "showElementTrack" -> {
                elementTrackHandle("showElement", call, result)
            }

            "clickElementTrack" -> {
                elementTrackHandle("clickElement", call, result)
            }

            "elementStatusTrack" -> {
                elementTrackHandle("elementStatus", call, result)
            }

            "isFactoryShop" -> {
                // Replies with a Boolean taken from the logged-in user's shop category.
                result.success(CurrentLoginInfo.getInstance().shopCategory.isFactory())
            }

            "performanceTrack" -> {
                performanceTrackHandle(call, result)
            }

            else -> result.error("-1", "${call.toString()}.method is not implement", "")
        }

    }

    private fun performanceTrackHandle(call: MethodCall, result: Result) {
        // The duration defaults to 0. Dart integers arrive as Int or Long depending on their size,
        // so both are accepted, and 350 arrives as Int and becomes 350L. Any other type leaves it
        // at 0.
        var duration: Long = 0
        var map = call.arguments as? HashMap<*, *>
        if (null != map) {
            var value = map.get("duration")
            if(value is Int) {
                duration = value.toLong();
            }else if(value is Long) {
                duration = value;
            }
        }
        // A missing or non-String pageUrl is passed on as null.
        var url = map?.get("pageUrl") as? String

        SensorBuryData.trackPagePerformanceMonitor(url, duration)
        result.success(getResultFormat())
    }

    private fun elementTrackHandle(eventName: String, call: MethodCall, result: Result) {
        var map = call.arguments as? HashMap<*, *>
        // A missing key gives null, but a present value that is not a String makes this cast
        // throw.
        var url = map?.get("url") as String?
        var elementId = map?.get("elementId") as String?
        var elementContent = map?.get("elementContent") as String?
        var elementType = map?.get("elementType") as String?
        SensorBuryData.track(
            eventName,
            elementId,
            url,
            elementContent,
            elementType
        )
        result.success(getResultFormat())
    }

    private fun trackHandle(call: MethodCall, result: Result) {
        try {
            var map = call.arguments as? HashMap<*, *>
            var event = map?.get("event") as? String
            var params = map?.get("data")
            // Only a map under "data" is tracked. Any other value skips tracking, but success is
            // still returned.
            if (params is HashMap<*, *>) {
                SensorBuryData.track(event, JSONObject(params))
            }
            result.success(getResultFormat())
        } catch (e: Exception) {
            e.printStackTrace()
            result.error("-1", "${call.toString()}.method is error!", "")
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Builds a new map on each call with code "10000", which is what every successful reply
     * carries.
     */
    private fun getResultFormat(): HashMap<String, String?> {
        var map: HashMap<String, String?> = HashMap()
        map.put("code", "10000")
        map.put("message", "成功")
        return map
    }
}
