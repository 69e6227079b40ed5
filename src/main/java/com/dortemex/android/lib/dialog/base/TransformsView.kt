package com.dortemex.android.lib.dialog.base

import android.util.SparseArray
import android.view.View

/**
 * Holds a dialog's root view and caches the child views looked up in it by id, until clear().
 */
open class TransformsView(var view: View?) {

    protected val views = SparseArray<View>()

    fun clear() {
        views.clear()
        view = null
    }
}
