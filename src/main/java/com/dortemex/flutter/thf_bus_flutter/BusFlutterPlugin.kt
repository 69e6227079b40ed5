/*
 * Bridges a message bus between native code and Flutter. Inbound "send" and "sendResponse" calls
 * on the method channel are forwarded to a static MethodCallDelegate. Outbound messages go through
 * publishToFlutter, which posts them to the main thread and onto the event sink. A static instance
 * is set on attach and cleared on detach, so with several engines the last one attached receives
 * published messages.
 */
package com.dortemex.flutter.thf_bus_flutter

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BusFlutterPlugin :
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler {

    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Events are posted through the main looper because EventSink calls must run on the platform
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        instance = this
        methodChannel = MethodChannel(binding.binaryMessenger, "com.busplatform/bus")
        methodChannel.setMethodCallHandler(this)
        eventChannel = EventChannel(binding.binaryMessenger, "com.busplatform/bus_events")
        eventChannel.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        eventSink = null
        // The identity check stops an older plugin's detach from clearing a newer attached
        // instance.
        if (instance === this) {
            instance = null
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "send", "sendResponse" -> {
                // Only String keys are kept, so {"a":1, 2:"b"} becomes {"a":1}. Arguments that are
                // not a map yield null, and the call fails with the ARGS error.
                val payload = (call.arguments as? Map<*, *>)
                    ?.mapNotNull { (k, v) ->
                        val key = k as? String ?: return@mapNotNull null
                        key to v
                    }
                    ?.toMap()
                if (payload == null) {
                    result.error("ARGS", "Expected map", null)
                    return
                }
                val delegate = methodCallDelegate
                if (delegate == null) {
                    result.error("UNHANDLED", "No MethodCallDelegate registered", null)
                    return
                }
                // The delegate runs synchronously, and the call then succeeds with null, so
                // nothing the delegate produces reaches Flutter.
                delegate.onMethodCall(call.method, payload)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // Only the latest listener's sink is kept. Before onListen or after onCancel, emitted
        // events are dropped silently.
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    private fun emitToFlutter(payload: Map<*, *>) {
        mainHandler.post {
            // The sink is read when the posted task runs, so a cancel between posting and running
            // drops the event.
            eventSink?.success(payload)
        }
    }

    companion object {
        /** Set in onAttachedToEngine; used to send outbound messages to Flutter via EventChannel. */
        @Volatile
        private var instance: BusFlutterPlugin? = null

        @Volatile
        private var methodCallDelegate: MethodCallDelegate? = null

        /**
         * Sends a message to Flutter via EventChannel.
         * @return true if sent, false if the plugin is not attached (e.g. channel not initialized yet).
         */
        @JvmStatic
        fun publishToFlutter(payload: Map<String, Any?>): Boolean {
            // This returns true once a plugin is attached, even if no Flutter listener exists yet.
            val plugin = instance ?: return false
            plugin.emitToFlutter(payload)
            return true
        }

        @JvmStatic
        fun setMethodCallDelegate(delegate: MethodCallDelegate?) {
            // Passing null unregisters the delegate, and later calls get the UNHANDLED error.
            methodCallDelegate = delegate
        }

        interface MethodCallDelegate {
            fun onMethodCall(method: String, payload: Map<String, Any?>)
        }
    }
}
