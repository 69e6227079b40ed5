/*
 * Binds each PreCheckItemModel to a malfunction row, showing the chosen icon and a selected
 * background when a chosen option reports a result other than "Normal", and the unchosen icon
 * otherwise.
 */
package com.dortemex.android.business.checkcar.precheck5.adapter

import android.text.TextUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils

class MalfunctionListAdapter :
    BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.business_checkecar_item_malfunction_list) {
    override fun convert(vh: BaseViewHolder, item: PreCheckItemModel) {
        val iv = vh.getView<AppCompatImageView>(R.id.malfunction_img)
        val ll = vh.getView<LinearLayout>(R.id.llBg)

        // Every chosen option overwrites the icon and selection, so the last chosen option wins.
        // With none chosen the row shows the unchosen icon and is not selected.
        ImageLoaderUtils.displayImgWithPlaceHolder(iv, item.itemIcon?.unChosenIconUrl, R.drawable.business_base_icon_default)
        // The reset comes first because a recycled holder still carries the previous item's image
        // and selection state.
        ll.isSelected = false
        item.options?.let {
            for (opt in it) {
                if (opt.chosen) {
                    // Only the first result word is compared; an option with empty resultWords
                    // yields null, which never equals "Normal", so it counts as a fault and
                    // selects the row.
                    if (TextUtils.equals(opt.resultWords.firstOrNull(), "Normal")) {
                        ImageLoaderUtils.displayImgWithPlaceHolder(iv, item.itemIcon?.unChosenIconUrl, R.drawable.business_base_icon_default)
                        ll.isSelected = false
                    } else {
                        ImageLoaderUtils.displayImgWithPlaceHolder(iv, item.itemIcon?.chosenIconUrl, R.drawable.business_base_icon_default)
                        ll.isSelected = true
                    }
                }
            }
        }
    }
}
