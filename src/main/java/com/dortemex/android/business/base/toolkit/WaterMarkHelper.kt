/*
 * Draws text watermarks over an activity through the shared Watermark singleton, either on the
 * root view or on the decor view. Both drawing entry points draw only when the text is non-empty
 * and the size is positive, and each call overwrites the singleton's colour and size before
 * showing. The login-info variant reads content, colour string and size string from indexes 0, 1
 * and 2 of a supplier. It then converts them and hands off to the decor-view variant.
 */
package com.dortemex.android.business.base.toolkit

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils

import com.dortemex.android.business.base.service.IBusinessBaseService
import com.dortemex.android.lib.util.service.THServiceManager
import com.dortemex.android.lib.watermark.Watermark

object WaterMarkHelper {

    fun addRootViewPageWaterMark(
        activity: Activity?,
        tag: String?,
        text: String?,
        textColor: Int,
        textSize: Int?
    ) {
        if (!TextUtils.isEmpty(text) && null != textSize && textSize > 0) {

            // The colour and size are global to the singleton, so they must be set before showing,
            // and a later call replaces them.
            Watermark.getInstance().setTextColor(textColor)
            Watermark.getInstance().setTextSize(textSize.toFloat())
            Watermark.getInstance().showWithRootView(activity, text, tag)
        }
    }

    /**
     * 添加页面水印
     */
    fun addDecorViewPageWaterMarkWithLoginInfo(
        activity: Activity?,
        tag: String?,
        loginInfo: (() -> Array<String>?)
    ) {
        // A missing service (the !!), an array shorter than three, an unparsable colour or a
        // non-numeric size each throw. The exception is printed and no watermark is added.
        try {
            val business =
                THServiceManager.get(IBusinessBaseService::class.java)!!
            business.getShopId()
            if (business.getAccountId() <= 0) {
                business.getLoginName()
            } else {
                business.getAccountId()
            }
            // 水印内容、颜色、字号依次取自 loginInfo
            val content: String? = loginInfo.invoke()?.get(0)
            // The supplier is invoked once per element, so the three values come from separate
            // calls. A null colour string makes Color.parseColor throw.
            val colorStr: String? = loginInfo.invoke()?.get(1)
            val color: Int = Color.parseColor(colorStr)
            val sizeStr: String? = loginInfo.invoke()?.get(2)
            // A null size string gives a null size, which the decor-view method rejects without
            // drawing.
            val size: Int? = sizeStr?.toInt()
            addDecorViewPageWaterMark(activity, tag, content, color, size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加页面水印
     */
    fun addDecorViewPageWaterMark(
        activity: Activity?,
        tag: String?,
        text: String?,
        textColor: Int,
        textSize: Int?
    ) {
        if (!TextUtils.isEmpty(text) && null != textSize && textSize > 0) {

            Watermark.getInstance().setTextColor(textColor)
            Watermark.getInstance().setTextSize(textSize.toFloat())
            Watermark.getInstance().showWithDecorView(activity, text, tag)
        }
    }
}
