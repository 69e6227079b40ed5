/*
 * Serializable holder for a pre-check's outcome; every field is nullable and starts as null, so
 * readers must null-check each one.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckResultModel :Serializable{
    var checkId: String? = null
    var tips: String? = null
    var nextStepType: String? = null
    var nextStepId:String? = null
    var fromTakeSendCarTask:Boolean? = null // 标识是否从接车单跳转
}
