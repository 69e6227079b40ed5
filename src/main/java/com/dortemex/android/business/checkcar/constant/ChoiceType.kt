/*
 * Maps single-choice and multiple-choice option types to the string codes "0" and "1".
 */
package com.dortemex.android.business.checkcar.constant

/**
 * 单选或多选，选项类型
 */
enum class ChoiceType(val type: String) {
    SINGLE_CHOICE("0"),
    MULTIPLE_CHOICE("1")
}
