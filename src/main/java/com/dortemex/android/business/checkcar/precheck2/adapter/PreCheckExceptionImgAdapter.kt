/*
 * Binds each image of a pre-check item into a cell, loading its url into ivExcImg with a default
 * placeholder and registering both the image and its ivDelete button as child clicks for the
 * adapter's item-child click listener.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils

/**
 * description:检查异常图片
 */
class PreCheckExceptionImgAdapter : BaseQuickAdapter<PreCheckItemModel.ImgModel, BaseViewHolder>(R.layout.business_checkcar_item_exception_img) {
    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel.ImgModel) {
        ImageLoaderUtils.displayImgWithPlaceHolder(
            helper.getView(R.id.ivExcImg),
            item.url,
            R.drawable.business_base_icon_default
        )
        helper.addOnClickListener(R.id.ivDelete)
        helper.addOnClickListener(R.id.ivExcImg)
    }
}
