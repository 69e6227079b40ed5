/*
 * Builds a label that ends in a small icon. The text gets one trailing space, and an image span
 * made from a drawable resource covers that space. The drawable is scaled to 16 dp high, keeping
 * its aspect ratio.
 */
package com.dortemex.android.business.checkcar.constant

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan

import com.dortemex.android.business.base.BaseApplication
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil
import com.dortemex.android.lib.widget.textstyle.VerticalImageSpan

class BusinessCheckCarUtil {
    companion object {
        /**
         * 获取重要检查项
         * @param text：文字名称
         * @param restId：追加在文字后的Drawable的resId
         */
        fun getImportantQualityCheckItem(text: String, restId: Int): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            sb.append(text).append(" ")
            val d = BaseApplication.getInstance().getDrawable(restId)
            // If the drawable can't be loaded, the caller gets the text and the trailing space
            // with no image.
            if (d != null) {
                val hi = THUiKitDensityUtil.dp2px(16f)
                // The width follows the drawable's aspect ratio. For example, with an intrinsic
                // size of 20x40 and hi = 48 px, wi = 48 / 40 * 20 = 24 px.
                val wi = hi.toFloat() / d.intrinsicHeight.toFloat() * d.intrinsicWidth.toFloat()
                d.setBounds(0, 0, wi.toInt(), hi)
                val span = VerticalImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE)
                // The span covers only the appended space (length - 1 to length), so the image
                // takes the place of that space and the text itself stays unstyled.
                sb.setSpan(span, sb.length - 1, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return sb
        }
    }
}
