/*
 * Scrolls a RecyclerView so the target item ends up centered along the scrolling axis, rather than
 * only made visible. Once the target is laid out, onTargetFound picks an OrientationHelper for the
 * axis, measures the item center's distance from the list center, and passes it to the action with
 * a linear interpolator and 300 ms added to the computed duration. The scrolling speed per pixel
 * comes from the screen density.
 */
package com.dortemex.android.business.checkcar.precheck2.helper

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义 item 平滑滑动居中定位
 *
 */
class SmoothScrollerHelper(context: Context) : LinearSmoothScroller(context) {

    override fun onTargetFound(
        targetView: View,
        state: RecyclerView.State,
        action: RecyclerView.SmoothScroller.Action
    ) {
        val layoutManager = layoutManager!!
        val layoutManager1 = this.layoutManager!!
        val orientationHelper = getOrientationHelper(layoutManager1)
        //滑动距离
        val offsetY = distanceToCenter(layoutManager, targetView, orientationHelper!!)
        val offsetTime = calculateTimeForScrolling(offsetY)
        var useTime = offsetTime + 300
        if (useTime <= 0){
            return
        }
        if (this.layoutManager!!.canScrollVertically()) {
            action.update(0, offsetY, useTime, mLinearInterpolator)
        } else {
            action.update(offsetY, 0, useTime, mLinearInterpolator)
        }

    }

    private fun distanceToCenter(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View,
        helper: OrientationHelper
    ): Int {
        // Item center minus list center: an item starting at 400 with height 200 (center 500) in a
        // list centered at 300 gives 200, scrolling forward 200 px; with clipToPadding the center
        // is taken inside the padding, otherwise half of the end.
        return helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2 - if (layoutManager.clipToPadding) {
            helper.startAfterPadding + helper.totalSpace / 2
        } else {
            helper.end / 2
        }
    }

    private fun getOrientationHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper? {
        if (layoutManager.canScrollVertically()) {
            return OrientationHelper.createVerticalHelper(layoutManager)
        }
        return if (layoutManager.canScrollHorizontally()) {
            OrientationHelper.createHorizontalHelper(layoutManager)
        } else {
            null
        }
    }

    /**
     * 25 ms spread over densityDpi pixels: at 480 dpi one pixel takes about 0.052 ms, so 1000 px
     * needs about 53 ms before the extra 300.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        //每像素滑动耗时(毫秒)
        return 25f / displayMetrics!!.densityDpi
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
