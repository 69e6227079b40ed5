/*
 * A callback for showing a message to the user; the message may be null.
 */
package com.dortemex.android.business.ability.api.listener

/**
 * 类描述：提示监听
 * <p>
 */
interface OnShowToastListener {

    fun showToast(message: String?)
}
