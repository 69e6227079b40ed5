/*
 * Binds pre-check items into a two-column grid of cards. Each card shows the item name, up to two
 * thumbnails of its abnormal images plus an image count, and the names of the markers found on
 * those images. convert works out the spacers from the adapter position and resolves marker names
 * through getExceptionMarks. It then passes those names to bindExceptionMarks, which either shows
 * up to three tags plus a 'more' tag, or collapses to one ellipsized tag plus 'more'. Rows are
 * recycled, so the two layout helpers rewrite the ConstraintLayout params of the first and 'more'
 * tags on every bind, which stops a row that switches modes from keeping stale constraints.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckImageMarkerModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.widget.TagView

class InnerCheckExceptionImageListAdapter : BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.business_checkecar_item_inner_check_exception_image_list) {
    override fun convert(vh: BaseViewHolder, item: PreCheckItemModel) {
        vh.setText(R.id.tv_name, item.displayName)

        //每两个列表数据为一行
        vh.setGone(R.id.view_space_right, vh.adapterPosition % 2 == 0)
        // The row index is position / 2, and the bottom spacer is hidden only on the last row.
        // With 5 items the last row is (5 - 1) / 2 = 2, so position 4 loses the spacer while
        // positions 0 to 3 keep it.
        vh.setGone(R.id.view_space_bottom, vh.adapterPosition / 2 != (data.size - 1) / 2)

        //事项图片设置
        val abnormalImgs = item.getAbnormalImgs()

        //事项对应的标记
        val exceptionMarks = getExceptionMarks(abnormalImgs, item.imageMarkers)
        // A null result becomes an empty list, so every tag is hidden rather than left over from a
        // recycled row.
        bindExceptionMarks(vh, exceptionMarks ?: arrayListOf())
        if (CheckNull.checkNotNull(abnormalImgs)) {
            // With 1 image, slot one is filled and slot two hidden. With 2 images, both slots are
            // filled and the count is hidden. Any larger size fills both slots and shows the
            // total, so 5 images give two thumbnails and "5".
            when (abnormalImgs.size) {
                1 -> {
                    vh.setGone(R.id.qrl_exception_image_one, true)
                    ImageLoaderUtils.displayIcon(vh.getView(R.id.iv_exception_image_one), abnormalImgs[0].url)
                    vh.setGone(R.id.qrl_exception_image_two, false)
                }
                2 -> {
                    vh.setGone(R.id.qrl_exception_image_one, true)
                    ImageLoaderUtils.displayIcon(vh.getView(R.id.iv_exception_image_one), abnormalImgs[0].url)
                    vh.setGone(R.id.qrl_exception_image_two, true)
                    ImageLoaderUtils.displayIcon(vh.getView(R.id.iv_exception_image_two), abnormalImgs[1].url)
                    vh.setGone(R.id.tv_exception_image_nums, false)
                }
                else -> {
                    vh.setGone(R.id.qrl_exception_image_one, true)
                    ImageLoaderUtils.displayIcon(vh.getView(R.id.iv_exception_image_one), abnormalImgs[0].url)
                    vh.setGone(R.id.qrl_exception_image_two, true)
                    ImageLoaderUtils.displayIcon(vh.getView(R.id.iv_exception_image_two), abnormalImgs[1].url)
                    vh.setGone(R.id.tv_exception_image_nums, true)
                    vh.setText(R.id.tv_exception_image_nums, abnormalImgs.size.toString())
                }
            }
        } else {
            vh.setGone(R.id.qrl_exception_image_one, false)
            vh.setGone(R.id.qrl_exception_image_two, false)
        }
        // These child clicks reach the adapter's item-child click listener, which has to tell them
        // apart by view id.
        vh.addOnClickListener(R.id.tv_delete)   // 添加每个button的点击事件
        vh.addOnClickListener(R.id.iv_exception_image_one)  // 添加每个button的点击事件
        vh.addOnClickListener(R.id.fl_exception_image_delete_one)  // 添加每个button的点击事件
        vh.addOnClickListener(R.id.fl_exception_image_delete_two)  // 添加每个button的点击事件
        vh.addOnClickListener(R.id.iv_exception_image_two)  // 添加每个button的点击事件
    }

    /**
     * Each branch sets the visibility of all four tag views, so a recycled row never keeps a tag
     * from its previous bind.
     */
    private fun bindExceptionMarks(vh: BaseViewHolder, listMarks: List<String>) {
        val tagExceptionOne = vh.getView<TagView>(R.id.tag_exception_one)
        val tagExceptionMore = vh.getView<TagView>(R.id.tag_exception_more)
        if (listMarks.isEmpty()) {
            resetCollapseTagLayout(tagExceptionOne, tagExceptionMore)
            vh.setGone(R.id.tag_exception_one, false)
            vh.setGone(R.id.tag_exception_two, false)
            vh.setGone(R.id.tag_exception_three, false)
            vh.setGone(R.id.tag_exception_more, false)
            return
        }
        // The layout collapses when there are at least two marks and any of them is 4 or more
        // characters long. ["AB", "CDEF"] collapses, while ["AB", "CD", "EF"] keeps three tags.
        // After a collapse only the first mark is shown, even when the long mark comes later.
        val shouldCollapse = listMarks.size > 1 && listMarks.any { it.length >= MARK_TEXT_COLLAPSE_THRESHOLD }
        if (shouldCollapse) {
            vh.setGone(R.id.tag_exception_two, false)
            vh.setGone(R.id.tag_exception_three, false)
            applyCollapseTagLayout(tagExceptionOne, tagExceptionMore)
            vh.setText(R.id.tag_exception_one, listMarks[0])
            vh.setGone(R.id.tag_exception_one, true)
            // The 'more' tag carries the total mark count, including the mark already shown, so 2
            // marks give a count of 2.
            vh.setText(
                    R.id.tag_exception_more,
                    mContext.getString(R.string.business_check_car_and_so_on_more_items, listMarks.size.toString())
            )
            vh.setGone(R.id.tag_exception_more, true)
            return
        }
        // The default constraints are restored first, because this holder may last have been bound
        // in collapsed mode.
        resetCollapseTagLayout(tagExceptionOne, tagExceptionMore)
        when (listMarks.size) {
            1 -> {
                //一个
                vh.setText(R.id.tag_exception_one, listMarks[0])
                // A tag is shown only when CheckNull.checkNotNull passes for its text.
                vh.setGone(R.id.tag_exception_one, CheckNull.checkNotNull(listMarks[0]))
                vh.setGone(R.id.tag_exception_two, false)
                vh.setGone(R.id.tag_exception_three, false)
                vh.setGone(R.id.tag_exception_more, false)
            }
            2 -> {
                //两个
                vh.setText(R.id.tag_exception_one, listMarks[0])
                vh.setGone(R.id.tag_exception_one, CheckNull.checkNotNull(listMarks[0]))
                vh.setText(R.id.tag_exception_two, listMarks[1])
                vh.setGone(R.id.tag_exception_two, CheckNull.checkNotNull(listMarks[1]))
                vh.setGone(R.id.tag_exception_three, false)
                vh.setGone(R.id.tag_exception_more, false)
            }
            3 -> {
                //三个
                vh.setText(R.id.tag_exception_one, listMarks[0])
                vh.setGone(R.id.tag_exception_one, CheckNull.checkNotNull(listMarks[0]))
                vh.setText(R.id.tag_exception_two, listMarks[1])
                vh.setGone(R.id.tag_exception_two, CheckNull.checkNotNull(listMarks[1]))
                vh.setText(R.id.tag_exception_three, listMarks[2])
                vh.setGone(R.id.tag_exception_three, CheckNull.checkNotNull(listMarks[2]))
                vh.setGone(R.id.tag_exception_more, false)
            }
            else -> {
                //多个
                vh.setText(R.id.tag_exception_one, listMarks[0])
                vh.setGone(R.id.tag_exception_one, CheckNull.checkNotNull(listMarks[0]))
                vh.setText(R.id.tag_exception_two, listMarks[1])
                vh.setGone(R.id.tag_exception_two, CheckNull.checkNotNull(listMarks[1]))
                vh.setText(R.id.tag_exception_three, listMarks[2])
                vh.setGone(R.id.tag_exception_three, CheckNull.checkNotNull(listMarks[2]))
                vh.setText(R.id.tag_exception_more, mContext.getString(R.string.business_check_car_and_so_on_more_items,listMarks.size.toString()))
                vh.setGone(R.id.tag_exception_more, true)
            }
        }
    }

    /**
     * Puts the first tag and the 'more' tag side by side. The first tag runs from the parent start
     * to the 'more' tag's start and ellipsizes on one line. The 'more' tag keeps its full width
     * and sits 16dp from the parent end.
     */
    private fun applyCollapseTagLayout(tagOne: TagView, tagMore: TagView) {
        val spacingDp16 = tagOne.resources.getDimensionPixelSize(R.dimen.th_dp_16)
        val spacingDp4 = tagOne.resources.getDimensionPixelSize(R.dimen.th_dp_4)

        (tagOne.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Width 0 with MATCH_CONSTRAINT_WRAP and constrainedWidth makes the tag as wide as its
            // text but never wider than its constraints. A long mark is therefore cut short
            // instead of pushing the count out of view.
            width = 0
            matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
            constrainedWidth = true
            // Bias 0 on a packed chain keeps the pair against the start edge instead of centering
            // it.
            horizontalBias = 0f
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToStart = R.id.tag_exception_more
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            rightMargin = 0
        }?.let {
            tagOne.maxLines = 1
            tagOne.ellipsize = TextUtils.TruncateAt.END
            tagOne.layoutParams = it
        } ?: return

        (tagMore.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            startToStart = ConstraintLayout.LayoutParams.UNSET
            startToEnd = R.id.tag_exception_one
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            marginStart = spacingDp4
            rightMargin = spacingDp16
            horizontalBias = 0f
        }?.let {
            tagMore.maxLines = 1
            // The count tag has no ellipsis, so its number is never cut.
            tagMore.ellipsize = null
            tagMore.layoutParams = it
        }
    }

    /**
     * Undoes applyCollapseTagLayout. The first tag returns to plain wrap content anchored only at
     * the parent start. The 'more' tag is placed after barrier_exception_tags_end with a 4dp gap
     * and no end constraint.
     */
    private fun resetCollapseTagLayout(tagOne: TagView, tagMore: TagView) {
        (tagOne.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
            constrainedWidth = false
            horizontalBias = 0.5f
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // Both end constraints are cleared, so the first tag is no longer positioned relative
            // to the 'more' tag.
            endToStart = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            rightMargin = 0
        }?.let {
            tagOne.maxLines = 1
            tagOne.ellipsize = TextUtils.TruncateAt.END
            tagOne.layoutParams = it
        } ?: return

        (tagMore.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            endToEnd = ConstraintLayout.LayoutParams.UNSET
            startToEnd = R.id.barrier_exception_tags_end
            marginStart = tagMore.resources.getDimensionPixelSize(R.dimen.th_dp_4)
            rightMargin = 0
            horizontalBias = 0.5f
        }?.let {
            tagMore.ellipsize = null
            tagMore.layoutParams = it
        }
    }

    companion object {
        /**
         * A mark of at least this many characters (String.length) triggers the collapsed layout,
         * but only when more than one mark exists.
         */
        private const val MARK_TEXT_COLLAPSE_THRESHOLD = 4
    }

    /**
     * 获取标签
     */
    private fun getExceptionMarks(imgs: ArrayList<PreCheckItemModel.ImgModel>?, imageMarkers: List<PreCheckImageMarkerModel>?): List<String>? {
        // Returns null when either input fails CheckNull; convert treats null as having no marks.
        if (CheckNull.checkNull(imgs) || CheckNull.checkNull(imageMarkers)) return null
        // Each image's errorMarkers is appended with a trailing comma and the result is split on
        // commas. For example, "1,3" and "3" give "1,3,3,", whose tokens include 1, 3 and 3.
        val exception = StringBuilder()
        imgs?.forEach {
            exception.append(it.errorMarkers).append(",")
        }
        val markers: List<String>? = exception.split(",")
        if (CheckNull.checkNull(markers)) return null
        val exceptionMarks = mutableListOf<String>()
        // Tokens are compared in order with each marker's markerValue as text, and each non-null
        // name is added only once. With markers 1→A and 3→B, the tokens above yield [A, B],
        // ordered by first appearance.
        markers?.forEach { marker ->
            imageMarkers!!.forEach {
                if (TextUtils.equals(marker, it.markerValue.toString())) {
                    val markerName = it.markerName
                    if (markerName != null && !exceptionMarks.contains(markerName)) {
                        exceptionMarks.add(markerName)
                    }
                }
            }
        }
        return exceptionMarks
    }

}
