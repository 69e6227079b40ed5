/*
 * Declares a RecyclerView subclass whose three constructors pass straight to RecyclerView's; it
 * overrides nothing, so it can be built in code or inflated from XML.
 */
package com.dortemex.android.business.checkcar.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoTouchRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
