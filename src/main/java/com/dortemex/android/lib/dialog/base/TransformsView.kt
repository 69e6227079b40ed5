/*
 * View-lookup cache keyed by id. Every lookup tries the sparse array first and falls back to
 * findViewById on the root, caching only hits. The setters tolerate nulls: an unknown id or a
 * cleared root makes them do nothing.
 */
package com.dortemex.android.lib.dialog.base

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Holds a dialog's root view and caches the child views looked up in it by id, until clear().
 */
open class TransformsView(var view: View?) {

    protected val views = SparseArray<View>()

    /** The TextView with this id in the root view, cached like the other lookups. */
    fun getTextView(id: Int): TextView? {
        views[id]?.let { return it as TextView }
        // Misses are not cached, so a missing id is searched for again on every call.
        val found = view?.findViewById<TextView>(id) ?: return null
        views.put(id, found)
        return found
    }

    fun getImageView(id: Int): ImageView? = find(id)

    fun setText(id: Int, text: String?) {
        getTextView(id)?.text = text
    }

    fun setVisibility(id: Int, visibility: Int) {
        find<View>(id)?.visibility = visibility
    }

    fun setClickListener(id: Int, listener: View.OnClickListener?) {
        find<View>(id)?.setOnClickListener(listener)
    }

    private fun <T : View> find(id: Int): T? {
        views[id]?.let { return it as T }
        val found = view?.findViewById<T>(id) ?: return null
        views.put(id, found)
        return found
    }

    /**
     * After clear, every lookup returns null until view is set again, because the root is dropped
     * along with the cache.
     */
    fun clear() {
        views.clear()
        view = null
    }
}
