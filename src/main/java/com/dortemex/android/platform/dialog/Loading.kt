/*
 * Shows a loading dialog with two lines of text that the user cannot cancel, creating its
 * CommonDialog on first use and reusing it after that.
 */
package com.dortemex.android.platform.dialog

import android.content.Context
import android.widget.TextView

import com.dortemex.android.lib.util.CheckNull

class Loading {
    var dialog: CommonDialog? = null
    var message = "正在为您创建订单，请稍后…"
    var instructions = "创建成功后将自动跳转"
    /**
     * The texts are kept in fields and are overwritten only when CheckNull accepts the argument,
     * so otherwise the last shown values appear again.
     */
    fun show(context: Context, message: String = "", instructions: String = "") {
        if (CheckNull.checkNotNull(message)) {
            this.message = message
        }
        if (CheckNull.checkNotNull(instructions)) {
            this.instructions = instructions
        }
        if (CheckNull.checkNull(dialog)) {
            dialog = CommonDialog(context, R.layout.platform_dialog_text_loading_dialog)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setChangeAlphaForPressOrDisable(false)
        dialog?.show()
        // The lookup comes after show because the layout is inflated only when the builder builds
        // the dialog during show.
        val detailTextView = dialog?.findView<TextView>(R.id.loading_detail)
        val tipTextView = dialog?.findView<TextView>(R.id.loading_tip)
        detailTextView?.text = this.message
        tipTextView?.text = this.instructions
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
