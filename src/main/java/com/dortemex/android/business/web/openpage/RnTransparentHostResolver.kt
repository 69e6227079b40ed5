package com.dortemex.android.business.web.openpage

import android.app.Activity
import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.business.web.rn.RNTransparentActivity
import kotlin.jvm.JvmStatic

/**
 * Picks a live activity to host a page, skipping a transparent RN activity at the top when
 * possible.
 */
object RnTransparentHostResolver {

    /**
     * Returns the activity that should host a page: the one below a transparent RN activity
     * on top of the stack, otherwise the live top activity, otherwise [fallback].
     */
    @JvmStatic
    fun resolve(fallback: Activity?): Activity? {
        val application = BaseApplication.getInstance()
        val topActivity = application.topActivity
        if (topActivity is RNTransparentActivity) {
            val linkedList = application.activityLinkedList
            // At least two entries are needed for there to be an activity under the top one.
            if (linkedList != null && linkedList.size >= 2) {
                // The second-to-last entry of activityLinkedList is used as the one beneath the
                // transparent top.
                val next = linkedList[linkedList.size - 2]
                if (next != null && !next.isFinishing) {
                    return next
                }
            }
        }
        if (topActivity != null && !topActivity.isFinishing) {
            return topActivity
        }
        if (fallback != null && !fallback.isFinishing) {
            return fallback
        }
        // All candidates are finishing or null, so this may still return a finishing activity or
        // null.
        return topActivity
    }
}
