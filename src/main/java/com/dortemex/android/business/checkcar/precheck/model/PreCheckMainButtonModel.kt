/*
 * Holds one button for the pre-check main screen: a numeric code, its label, and whether it can be
 * clicked and is shown.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckMainButtonModel : Serializable {

    /**
     * 按钮code
     */
    var code: Int = 0
    /**
     * 按钮显示名
     */
    var buttonName: String? = null
    /**
     * 按钮状态
     */
    var canClick: Boolean = false
    /**
     * 是否展示
     */
    var showOrNot: Boolean = false
}
