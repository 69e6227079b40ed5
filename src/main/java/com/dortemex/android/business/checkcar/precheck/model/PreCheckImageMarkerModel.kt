/*
 * Serializable image marker with nullable color, code and name strings, plus integer status and
 * value defaulting to zero.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckImageMarkerModel : Serializable {
    var color: String? = null//图外侧颜色
    var markerCode: String? = null//标签id
    var markerName: String? = null//标签名字
    var markerStatus: Int = 0//标签状态
    var markerValue: Int = 0//标签的值
}
