/*
 * Describes one selectable answer of a pre-check item. chosen records the user's pick. resultWords
 * holds whole-word verdicts such as Normal or AbNormal, which PreCheckItemModel matches exactly
 * when it ticks options from image markers.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckOptionModel : Serializable {

    /**
     * 选项内容
     */
    var optionContent: String? = null

    /**
     * 选项标识
     */
    var optionType: String? = null

    /**
     * 展示排序
     */
    var optionSerialNumber: String? = null

    /**
     * 版本
     */
    var optionSv: String? = null

    /**
     * 选项值
     */
    var textValue: String? = null

    /**
     * 是否勾选（用户是否进行选择操作）
     */
    var chosen: Boolean = false

    /**
     * 是否需要拍照
     */
    var needPhoto: Boolean = false

    /**
     * 质检测量标准，用户对选择结果的判断
     */
    var resultWords: List<String> = ArrayList()
}
