/*
 * A placeholder view that inflates its own layout into itself and exposes the message TextView for
 * setting text and handling taps.
 */
package com.dortemex.android.platform.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EmptyView : LinearLayout {

    private lateinit var textV: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every constructor chains here, so textV is always set before setText or onClick can run.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = inflate(context, R.layout.platform_widget_empty_view, this)
        textV = view.findViewById<View>(R.id.tv_noData) as TextView
    }

    fun setText(text: String) {
        textV.text = text
    }

    /**
     * Replaces any earlier listener; the callback runs before the tap is passed to the Sensors
     * Data tracker.
     */
    fun onClick(click: () -> Unit) {
        textV.setOnClickListener { view ->
            click.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
