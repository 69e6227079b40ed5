/*
 * A callback that an implementer provides to hide the update dialog.
 */
package com.dortemex.android.business.ability.api.listener

/**
 * 类描述：更新按钮点击监听
 * <p>
 */
interface OnUpdateButtonClickListener {
    fun hideUpdateDialog()
}
