/*
 * Builds a QMUI dialog whose content is inflated from layoutId. It keeps the inflated view and the
 * built dialog so that callers can look up child views and close the dialog later. Both stay null
 * until the builder runs onCreateContent.
 */
package com.dortemex.android.platform.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView
import com.dortemex.android.lib.util.CheckNull

class CommonDialog(context: Context, var layoutId: Int) : QMUIDialogBuilder<CommonDialog>(context) {

    private var inflate: View? = null
    private var dialog: QMUIDialog? = null

    override fun onCreateContent(dialog: QMUIDialog, parent: QMUIDialogView, context: Context): View? {
        inflate = View.inflate(context, layoutId, null)
        this.dialog = dialog
        return inflate
    }

    /**
     * Returns null until onCreateContent has run.
     */
    fun <T : View> findView(id: Int): T? {
        if (CheckNull.checkNotNull(inflate)) {
            return inflate?.findViewById(id)
        }
        return null
    }

    /**
     * Does nothing when no dialog has been built or when it is already hidden.
     */
    fun dismiss() {
        if (CheckNull.checkNotNull(dialog) && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }
}
