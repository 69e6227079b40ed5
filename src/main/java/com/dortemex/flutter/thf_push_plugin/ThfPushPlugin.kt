/*
 * Connects Flutter code to the native push SDK over the "thf_push_plugin" method channel. Dart
 * asks for push setup or teardown through startPushToNative, and initPushRegister installs a
 * listener on TuhuPushManager. That listener sends push events back to Dart on the same channel
 * under the method names in the companion object. The channel is also stored in
 * GeTuiMessageConstant, so the static handleClickPushMessage can reach Dart without a plugin
 * instance. onAttachedToEngine must run before any callback, because the channel is lateinit.
 */
package com.dortemex.flutter.thf_push_plugin

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.igexin.sdk.PushManager
import com.talvivia.constants.TmsBusinessMessageCode
import com.talvivia.push.helper.PushInstantRewardRedPacketMessageHelper
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.lib.push.core.TuhuPushManager
import com.dortemex.android.lib.push.core.core.PushReceiverListener
import com.dortemex.android.lib.push.core.entity.NotificationMessage
import com.dortemex.android.lib.push.core.entity.PushCommand
import com.dortemex.android.lib.push.core.entity.PushMessage
import com.dortemex.android.lib.push.core.entity.TransmitMessage
import com.dortemex.android.lib.push.core.log.LogPush
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.log.LogUtil
import com.dortemex.flutter.thf_push_plugin.message.GeTuiMessageConstant
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** ThfPushPlugin */
class ThfPushPlugin() : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "thf_push_plugin")
        channel.setMethodCallHandler(this)
        // Shares the channel with the static handleClickPushMessage path. onDetachedFromEngine
        // clears it again.
        GeTuiMessageConstant.methodChannel = channel
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        LogUtil.i("ThfPushPlugin", "onMethodCall")
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
            "startPushToNative" -> startPushToNative(call, result)
            else -> result.notImplemented()
        }
    }

    private fun startPushToNative(call: MethodCall, result: Result) {
        // The arguments must be a map that holds a String "key" and a map "params"; if either is
        // missing or has another type, these casts throw.
        val map: HashMap<String, Any> = call.arguments as HashMap<String, Any>
        val key = map["key"] as String
        val params = map["params"] as HashMap<String, Any>
        if (key == "initPush") {
            this@ThfPushPlugin.initPushRegister()
            // When notifications are disabled, the settings prompt opens on the current top
            // activity. It is skipped if no activity is showing.
            if (!PushManager.getInstance().areNotificationsEnabled(BaseApplication.getInstance())) {
                val activity: Activity? = BaseApplication.getInstance().topActivity
                if (activity != null) {
                    PushManager.getInstance().openNotification(activity)
                }
            }
            // Replies at once. The registration outcome comes later and asynchronously, through
            // initPushSuccess in onCommandResult.
            result.success(null);
        } else if (key == "unRegisterPush") {
            TuhuPushManager.unRegister()
            result.success(null);
        } else {
            result.notImplemented()
        }
    }

    private fun initPushRegister() {
        // The SDK's internal log goes to Logcat only when push debugging is on.
        if (LogPush.isDebug()) {
            PushManager.getInstance().setDebugLogger(BaseApplication.getInstance(),
                { Log.i("PUSH_LOG", it) })
        }
        TuhuPushManager.init(BaseApplication.getInstance(), object : PushReceiverListener {
            override fun onReceiveNotification(context: Context, message: NotificationMessage?) {
                Log.i(
                    "PUSH_LOG",
                    "Push onReceiveNotification message = ${JSON.toJSONString(message)}"
                )
                handlePushMessage(onReceivePushMessage, message)
            }

            override fun onClickReceiveNotification(
                context: Context,
                message: NotificationMessage?
            ) {
                //点击
                Log.i(
                    "PUSH_LOG",
                    "Push onClickReceiveNotification message = ${JSON.toJSONString(message)}"
                )
                // Clears any pending click URL, so a later handleClickPushMessage cannot replay an
                // older click on top of this one.
                GeTuiMessageConstant.mGeTuiPushUrl = null
                handlePushMessage(onClickPushMessage, message)
            }

            override fun onReceiveMessage(context: Context, message: TransmitMessage?) {
                Log.i("PUSH_LOG", "Push onReceiveMessage message = ${JSON.toJSONString(message)}")
                // An instant-reward red packet is queued and shown as a popup.
                val params = message?.params
                // Only instant-reward red packets are handled. Their params are copied into a
                // String map, with null values kept as null.
                if (params?.get("typeCode") == TmsBusinessMessageCode.TYPE_CODE_INSTANT_REWARD_RED_PACKET) {
                    PushInstantRewardRedPacketMessageHelper.getInstance()
                        .addQueueAndShow(HashMap(params.mapValues { it.value?.toString() }))
                }
            }

            override fun onCommandResult(context: Context, comand: PushCommand?) {
                Log.i("PUSH_LOG", "Push onCommandResult comand = ${JSON.toJSONString(comand)}")
                // Only a command with type 2021 and result code 200 sends the token to Dart. Every
                // other command is only logged.
                if (comand != null && comand.type == 2021 && comand.resultCode == 200) {
                    //初始化成功
                    val token = comand.token
                    val platForm = TuhuPushManager.getPushPlatFormName()
                    invokeMethod(initPushSuccess, mapOf("token" to token))
                    LogUtil.i("PushReceiver onCommandResult: token=  " + token + " platForm = " + platForm)
                }
            }
        })
        TuhuPushManager.register()
    }

    /**
     * Only a NotificationMessage carries customUrl. Any other message leaves schemeUrl null, so
     * nothing is sent to Dart.
     */
    private fun handlePushMessage(method: String, message: PushMessage?, messageType: String = "notification") {
        var schemeUrl: String ?= null
        if (message == null) {
            Log.i("PUSH_LOG", "Push handlePushMessage message is null,method = $method")
            return
        }else if (message is NotificationMessage) {
            schemeUrl = message.customUrl
            message.params
        }
        // Dart receives the message as a JSON string, together with the URL and the messageType,
        // which defaults to "notification".
        if (CheckNull.checkNotNull(schemeUrl)) {
            //路径不为空进行回调
            this@ThfPushPlugin.invokeMethod(
                    method,
                    mapOf("message" to JSON.toJSONString(message),
                            "customUrl" to schemeUrl,
                            "messageType" to messageType))
        }
    }

    /**
     * Throws if called before onAttachedToEngine has set the lateinit channel.
     */
    private fun invokeMethod(method: String, arguments: Any?) {
        channel.invokeMethod(method, arguments)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Drops the shared reference, so handleClickPushMessage no longer sends through a detached
        // engine.
        GeTuiMessageConstant.methodChannel = null
        channel.setMethodCallHandler(null)
    }

    protected fun onClickNotification(context: Context?, message: NotificationMessage?) {
        //通知栏点击事件中直接下发url,暂时为空
    }

    /**
     * These strings are the method names Dart must listen for on "thf_push_plugin".
     */
    companion object {
        /** 获取透传初始化结果 */
        const val initPushSuccess = "/thf_push_plugin/init/success"
        const val initPushFail = "/thf_push_plugin/init/fail"

        /** 透传消息回调方法, 点击启动页时透传消息回调 */
        const val onClickPushMessage = "/thf_push_plugin/click/message"

        /** 接收透传消息回调方法 */
        const val onReceivePushMessage = "/thf_push_plugin/get/message"
        /**
         * Sends the stored click URL to Dart once and then clears it. If the URL is empty or no
         * engine is attached, nothing is sent and the URL stays pending for a later call.
         */
        fun handleClickPushMessage() {
            if (!GeTuiMessageConstant.mGeTuiPushUrl.isNullOrEmpty() && GeTuiMessageConstant.methodChannel != null) {
                var messageMap = mapOf("customUrl" to GeTuiMessageConstant.mGeTuiPushUrl)
                GeTuiMessageConstant.methodChannel?.invokeMethod(onClickPushMessage, messageMap)
                GeTuiMessageConstant.mGeTuiPushUrl = null
            }
        }
    }

}
