package com.dortemex.android.lib.dialog.base

import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * Holds a dialog's root view and caches the child views looked up in it by id, until clear().
 */
open class TransformsView(var view: View?) {

    protected val views = SparseArray<View>()

    /** The TextView with this id in the root view, cached like the other lookups. */
    fun getTextView(id: Int): TextView? {
        views[id]?.let { return it as TextView }
        val found = view?.findViewById<TextView>(id) ?: return null
        views.put(id, found)
        return found
    }

    fun clear() {
        views.clear()
        view = null
    }
}
