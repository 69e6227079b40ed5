/*
 * A non-cancelable dialog that shows an APK download progress bar, percent text and two buttons.
 * Each constructor stores the context and calls init, which inflates the layout, binds the views
 * into the lateinit fields and sizes the card to 85% of the display width. The confirm button
 * starts hidden, and callers set button texts and click handlers through setOkListener and
 * setCancelListener.
 */
package com.dortemex.android.business.ability.api.helper

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dortemex.android.business.ability.R

/**
 * 类描述：自定义更新Dialog
 * <p>
 */
class DownApkDialog : Dialog {
    private val context: Context

    /**
     * These are assigned in init during construction, so they can be used as soon as any
     * constructor returns.
     */
    lateinit var tvProgressPercent: TextView
    lateinit var tvOk: TextView
    lateinit var tvCancel: TextView
    lateinit var pbDownloadProgress: ProgressBar

    constructor(context: Context) : super(context) {
        this.context = context
        init()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        this.context = context
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        this.context = context
        init()
    }

    private fun init() {
        // The window manager is used only to read the display width for sizing the card.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay

        setContentView(R.layout.dialog_down_apk)
        val frameLayout: CardView = findViewById(R.id.card_view)
        val linearLayout: LinearLayout = findViewById(R.id.jindutiao)
        pbDownloadProgress = findViewById(R.id.pb_download_progress)
        tvProgressPercent = findViewById(R.id.tv_progress_percent)
        tvOk = findViewById(R.id.tv_pos)
        tvCancel = findViewById(R.id.tv_neg)
        // 宽度为屏幕宽度的85%
        val lp = FrameLayout.LayoutParams((d.width * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // For example, a 1080 px wide display gives a 918 px wide card, while the height wraps its
        // content.
        frameLayout.layoutParams = lp
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // code such as the button handlers.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        tvOk.visibility = View.GONE
        linearLayout.visibility = View.VISIBLE
    }

    /**
     * This replaces the text and click handler but leaves the visibility unchanged, so the button
     * stays hidden until something makes it visible.
     */
    fun setOkListener(text: String, listener: View.OnClickListener) {
        tvOk.text = text
        tvOk.setOnClickListener(listener)
    }

    fun setCancelListener(text: String, listener: View.OnClickListener) {
        tvCancel.text = text
        tvCancel.setOnClickListener(listener)
    }
}
