/*
 * Process-wide static state shared by push handling: the channel to Flutter and the pending push
 * URL.
 */
package com.dortemex.flutter.thf_push_plugin.message;

import io.flutter.plugin.common.MethodChannel;

public class GeTuiMessageConstant {

    //个推用来跳转Flutter的methodChannel
    public static MethodChannel methodChannel;
    //个推消息需要携带的参数
    public static String mGeTuiPushUrl;
}
