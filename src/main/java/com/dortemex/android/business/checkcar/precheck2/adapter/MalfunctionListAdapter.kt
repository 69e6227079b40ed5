/*
 * Binds each item as an icon tile that turns highlighted, with the chosen icon, when a chosen
 * option is not a normal result. The tile is first reset to the unchosen icon and unselected.
 * Every chosen option is then applied in turn, so the last chosen option decides the final look.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.text.TextUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils

class MalfunctionListAdapter : BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.business_checkecar_item_malfunction_list) {
    override fun convert(vh: BaseViewHolder, item: PreCheckItemModel) {
        val img: AppCompatImageView = vh.getView(R.id.malfunction_img)
        val llBg: LinearLayout = vh.getView(R.id.llBg)
        ImageLoaderUtils.displayImgWithPlaceHolder(img, item.itemIcon?.unChosenIconUrl, R.drawable.business_base_icon_default)
        llBg.isSelected = false
        item.options?.forEach {
            if (it.chosen) {
                // An option with an empty resultWords has a null first word, so it fails the
                // "Normal" match and counts as abnormal.
                if (TextUtils.equals(it.resultWords.firstOrNull(), "Normal")) {
                    ImageLoaderUtils.displayImgWithPlaceHolder(img, item.itemIcon?.unChosenIconUrl, R.drawable.business_base_icon_default)
                    llBg.isSelected = false
                } else{
                    ImageLoaderUtils.displayImgWithPlaceHolder(img, item.itemIcon?.chosenIconUrl, R.drawable.business_base_icon_default)
                    llBg.isSelected = true
                }
            }
        }
    }
}
