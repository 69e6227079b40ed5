/*
 * Binds each pre-check item to a square cell that shows a warning-lamp icon. The cell side comes
 * from the screen width, read once per adapter, minus 60dp and split into six. On every bind the
 * lamp is cleared first, and then each chosen option repaints it from the item's itemIcon URLs.
 */
package com.dortemex.android.business.checkcar.precheck.adapter

import android.content.Context.WINDOW_SERVICE
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckOptionModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.util.DensityUtils
import com.dortemex.android.lib.util.android.ContextHolder
import com.dortemex.android.lib.util.log.LogUtil

/**
 * 验车检查灯问题adapter
 */
class PreCheckFaultAdapter : BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.item_pre_check_combine_fault) {

    /**
     * Read from the default display through ContextHolder's context, so this is the full display
     * width in pixels; being lazy, the first convert computes it and later binds reuse it.
     */
    private val screenWidth: Int by lazy {
        val manager = ContextHolder.getContext().getSystemService(WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }

    override fun convert(helper: BaseViewHolder, item: PreCheckItemModel?) {

        val ll_img = helper.getView<LinearLayout>(R.id.ll_img)
        // Example: with a 1080px-wide screen and 60dp converting to 180px, each cell is (1080 -
        // 180) / 6 = 150px; integer division drops any remainder.
        val width = (screenWidth - DensityUtils.dp2px(ContextHolder.getContext(), 60f)) / 6
        // A fresh params object is set on every bind, which makes ll_img a square of that side.
        ll_img.layoutParams = ViewGroup.LayoutParams(width, width)

        // Each chosen option redraws the lamp, so the last chosen one wins; with none chosen the
        // lamp stays cleared.
        ImageLoaderUtils.displayIcon(helper.getView(R.id.iv_lamp), null)
        // A null item or null options also leave the lamp cleared.
        item?.options?.let { list: List<PreCheckOptionModel> ->
            list.forEach { preCheckOptionModel: PreCheckOptionModel ->
                if (preCheckOptionModel.chosen) {
                    // 以resultWords的第一个元素是否为Normal来判断是否亮灯图片替换为normal、
                    if (TextUtils.equals(preCheckOptionModel.resultWords.firstOrNull(), "Normal")) {
                        LogUtil.d("normal")
                        // A "Normal" first result word shows the unlit icon; a null itemIcon
                        // passes a null URL, the same as the clearing call above.
                        ImageLoaderUtils.displayIcon(helper.getView(R.id.iv_lamp), item.itemIcon?.unChosenIconUrl)
                    } else {
                        // Reached for any other first word, including an empty resultWords, where
                        // firstOrNull gives null and TextUtils.equals returns false.
                        ImageLoaderUtils.displayIcon(helper.getView(R.id.iv_lamp), item.itemIcon?.chosenIconUrl)
                    }
                }
            }
        }
    }

}
