/*
 * Provides a bottom bar of two round buttons with an optional grey divider, inflated from
 * layout_common_report_bottom_view. Callers set texts and listeners through initView, then choose
 * which buttons show. showLeftButton and showRightButton hide the other button and square off the
 * remaining one's corners, while showAll shows both and rounds only their outer ends. Both button
 * backgrounds must be QMUIRoundButtonDrawable, or the casts in these methods throw
 * ClassCastException.
 */
package com.dortemex.android.business.checkcar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable
import com.dortemex.android.business.checkcar.R

class CommonReportBottomView(context: Context, attributeSet: AttributeSet) :
        FrameLayout(context, attributeSet) {
    private val qrbLeft: QMUIRoundButton
    private val qrbRight: QMUIRoundButton
    private val greyLine: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_report_bottom_view, this)
        qrbLeft = findViewById(R.id.qrb_left)
        qrbRight = findViewById(R.id.qrb_right)
        greyLine = findViewById(R.id.view_grey_line)
    }


    /**
     * 是否显示灰色分割线
     */

    fun initView(isShowGreyLine: Boolean,
                 leftText: String, leftListener: OnClickListener?,
                 rightText: String, rightListener: OnClickListener) {
        greyLine.visibility = if (isShowGreyLine) View.VISIBLE else View.GONE
        qrbLeft.text = leftText
        qrbRight.text = rightText
        qrbLeft.setOnClickListener(leftListener)
        qrbRight.setOnClickListener(rightListener)
    }


    /**
     * Same as the other overload, but leaves the divider's visibility as the layout set it; a null
     * leftListener clears the left button's click listener.
     */
    fun initView(leftText: String, leftListener: OnClickListener?,
                 rightText: String, rightListener: OnClickListener) {
        qrbLeft.text = leftText
        qrbRight.text = rightText
        qrbLeft.setOnClickListener(leftListener)
        qrbRight.setOnClickListener(rightListener)
    }

    fun showLeftButton(){
        qrbRight.visibility = View.GONE
        val qDrawable =  qrbLeft.background as QMUIRoundButtonDrawable
        qDrawable.setIsRadiusAdjustBounds(true)
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; all zero gives square corners.
        qDrawable.setCornerRadii(FloatArray(8){0f})
    }

    fun showRightButton(){
        qrbLeft.visibility = View.GONE
        val qDrawable =  qrbRight.background as QMUIRoundButtonDrawable
        qDrawable.setIsRadiusAdjustBounds(true)
        qDrawable.setCornerRadii(FloatArray(8){0f})
    }

    fun showAll(){
        qrbRight.visibility = View.VISIBLE
        qrbLeft.visibility = View.VISIBLE
        val qDrawable =  qrbRight.background as QMUIRoundButtonDrawable
        // Right button: 0 on the top-left and bottom-left corners and 100 on the top-right and
        // bottom-right corners, so only its right end is rounded; the left button below mirrors
        // this.
        qDrawable.setCornerRadii(floatArrayOf(0.0f, 0.0f, 100f, 100f,100f, 100f,0.0f, 0.0f))
        val qleftDrawable =  qrbLeft.background as QMUIRoundButtonDrawable
        qleftDrawable.setCornerRadii(floatArrayOf(100f,100f, 0.0f, 0.0f, 0.0f, 0.0f,100f,100f))
    }

}
