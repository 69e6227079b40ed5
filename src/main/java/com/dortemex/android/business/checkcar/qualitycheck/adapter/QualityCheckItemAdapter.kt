/*
 * Binds each quality-check item row: its group name, numbered title, rework toggle, standard text,
 * option buttons and photo grid. convert runs on every bind and builds a new
 * QualityCheckOptionAdapter and, when photos exist, a new CommonMediaListAdapter for the row's
 * nested RecyclerViews. Tapping an option updates the item's options and completion flag through
 * QualityCheckHelper, then rebinds the row, which repaints its background. Photo edits flow back
 * into the item through the media adapter's callback, and deleting a photo waits for a confirm
 * dialog. Taps on ll_update and ll_need_rework are only registered here and are handled by whoever
 * listens to this adapter's child clicks.
 */
package com.dortemex.android.business.checkcar.qualitycheck.adapter

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.constant.BusinessCheckCarUtil
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityMediaResourceModel
import com.dortemex.android.business.checkcar.qualitycheck.helper.QualityCheckHelper
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckItemModel
import com.dortemex.android.platform.dialog.THCommonDialog
import com.dortemex.android.lib.util.CheckNull
import com.dortemex.android.lib.util.DensityUtils
import com.dortemex.android.lib.util.StringUtil
import com.dortemex.android.lib.widget.recyclerview.Decoration
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration
import com.dortemex.android.platform.dialog.THDialogHelper
import com.dortemex.android.platform.tool.adapter.CommonMediaListAdapter
import com.dortemex.android.platform.tool.model.CommonMedia

/**
 * 质检项 item
 */
class QualityCheckItemAdapter(val context: Activity) :
        BaseQuickAdapter<QualityCheckItemModel, BaseViewHolder>(R.layout.item_quality_check_item) {

    /**
     * Screen metrics are read from the hosting Activity's default display on first use. They feed
     * width below, which takes 56 dp off widthPixels and splits the rest by 4; if 56 dp comes to
     * 168 px, a 1080 px screen gives (1080 - 168) / 4 = 228 px per photo.
     */
    private val mmDisplayMetrics: DisplayMetrics by lazy {
        val dm = DisplayMetrics()
        val mManager = context.windowManager
        mManager.defaultDisplay.getMetrics(dm)
        dm
    }

    // 每张图片宽度，一行4张
    private val width: Int by lazy { (mmDisplayMetrics.widthPixels - DensityUtils.dip2px(56f)) / 4 }


    /**
     * Runs on each bind of a row, so the nested adapters and listeners below are created again
     * every time rather than reused.
     */
    override fun convert(helper: BaseViewHolder, item: QualityCheckItemModel?) {
        item?.let {
            // The group name view is shown only when parentDisplayName passes
            // CheckNull.checkNotNull, and is set to GONE otherwise.
            helper.setGone(R.id.tv_item_name, CheckNull.checkNotNull(item.parentDisplayName))
            helper.setText(R.id.tv_item_name, item.parentDisplayName)
            helper.setText(R.id.tv_rework_value, item.reworkReasonName)

            // Titles are numbered from adapterPosition + 1, so the third row reads "3、" plus
            // displayName. When importantQualityCheckItem equals "1", that text goes through
            // BusinessCheckCarUtil with the important-label drawable instead of being set as plain
            // text.
            if ("1" == item.importantQualityCheckItem) {
                helper.setText(R.id.tv_index_name,
                        BusinessCheckCarUtil.getImportantQualityCheckItem(
                                "${helper.adapterPosition.plus(1)}、${item.displayName}",
                                R.drawable.business_checkcar_label_important))
            } else {
                helper.setText(R.id.tv_index_name, "${helper.adapterPosition.plus(1)}、${item.displayName}")
            }
            // The rework label always uses the required-field string resource, while the photo
            // label uses it only when needTakePhoto() is true and is plain text otherwise.
            helper.setText(R.id.tv_rework, StringUtil.fromHtml(context.getString(R.string.quality_check_required, "是否无需返工")))
            if (item.needTakePhoto()) {
                helper.setText(R.id.tv_pic, StringUtil.fromHtml(context.getString(R.string.quality_check_required, "上传质检照片")))
            } else {
                helper.setText(R.id.tv_pic, "上传质检照片")
            }

            // 是否需要返工 展示与否
            helper.setGone(R.id.ll_need_rework, item.needRework())
            //变更状态
            helper.addOnClickListener(R.id.ll_update)
            // Both ids are registered as child clicks, so taps on them go to the adapter's
            // item-child-click listener and are not handled in this class.
            helper.addOnClickListener(R.id.ll_need_rework)
            // 显示质检标准
            if (CheckNull.checkNotNull(item.standardImages)) {
                getDescribe(item.checkStandard ?: "", helper.getView(R.id.tv_describe)) {
                    val standardImages = item.standardImages
                    QualityCheckHelper.getInstance().showStandardImg(context, standardImages)
                }
            } else {
                helper.setText(R.id.tv_describe, item.checkStandard)
            }

            //  处理选项
            val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView_button)
            // A new option adapter is attached on every bind, so its click listener always closes
            // over the item and holder of this bind.
            val qualityCheckOptionAdapter = QualityCheckOptionAdapter()
            mRecyclerView.setLayoutManager(object : LinearLayoutManager(context) {
                // Vertical scrolling is turned off so the options lay out in full inside the outer
                // list instead of scrolling on their own.
                override fun canScrollVertically(): Boolean = false
            })
            mRecyclerView.adapter = qualityCheckOptionAdapter
            // Recycled rows keep their decorations, so the 16 spacing is added only once; without
            // this check the gaps would grow with each rebind.
            if (mRecyclerView.itemDecorationCount == 0) {
                mRecyclerView.addItemDecoration(XSpacesItemDecoration(16f, Decoration.TOP))
            }
            qualityCheckOptionAdapter.setNewData(item.options)
            qualityCheckOptionAdapter.setOnItemClickListener { _, _, position ->
                //设置点击事件
                if (!qualityCheckOptionAdapter.data[position].chosen) {
                    item.options?.let {
                        QualityCheckHelper.getInstance().changeChooseOption(it, position)
                        // Completion is recomputed only while the item is incomplete, so once an
                        // item is complete it stays complete on this path.
                        if (!item.complete) {
                            item.complete = QualityCheckHelper.getInstance().judgeItemCompleteState(item)
                        }
                    }
                    // Rebinding the row redraws the option colours and the background below from
                    // the updated item.
                    notifyItemChanged(helper.adapterPosition)
                }
            }
            // 质检项完成状态
            if (!item.complete) {
                // Incomplete items get the notice background and complete ones get white.
                helper.setBackgroundColor(R.id.ll_check_item, ContextCompat.getColor(context, R.color.bg_notice))
            } else {
                helper.setBackgroundColor(R.id.ll_check_item, ContextCompat.getColor(context, R.color.th_color_white))
            }
            // 处理图片
            val recycler_photo = helper.getView<RecyclerView>(R.id.recyclerView_photo)
            // When CheckNull.checkNull reports no resources, the item gets a new empty list and
            // the photo grid is hidden.
            if (CheckNull.checkNull(item.resources)) {
                item.resources = ArrayList<QualityMediaResourceModel>()
                recycler_photo.visibility = View.GONE
            } else {
                val commonMedias = ArrayList<CommonMedia>()
                // A resource becomes a CommonMedia only if it has a url, and its originUrl is
                // copied only when present. Resources without a url do not appear in the grid.
                item.resources?.forEach { qualityMediaResourceModel: QualityMediaResourceModel ->
                    val commonMedia = CommonMedia()
                    qualityMediaResourceModel.url?.let {
                        commonMedia.url = it
                        qualityMediaResourceModel.originUrl?.let {
                            commonMedia.originUrl = it
                        }
                        commonMedias.add(commonMedia)
                    }
                }
                // Each cell uses the computed width, which matches the 4-column grid set below.
                // The trailing lambda receives the edited media list, clears resourcesAndInit, and
                // appends one "pic" resource to item.resources for each media that has a url,
                // copying originUrl when it is set.
                val adapter = CommonMediaListAdapter(context, commonMedias, width, 1, true, false) {
                    item.resourcesAndInit.clear()
                    if (CheckNull.checkNotNull(it)) {
                        it.forEach { media ->
                            val url = media.url
                            url?.let {
                                val resource = QualityMediaResourceModel()
                                resource.url = it
                                val originUrl = media.originUrl
                                originUrl?.let {
                                    resource.originUrl = it
                                }
                                resource.mediaType = "pic"
                                item.resources?.add(resource)
                            }
                        }
                    }
                }
                // Deletion asks for confirmation first: adapter.deleteImg runs only from the
                // confirm button, and the cancel button just closes the dialog.
                adapter.setDeleteImg { position ->
                    THDialogHelper.showDialog(this.context, "提示", "你确定要删除该图片吗",
                            "确定", THCommonDialog.ButtonClickListener { dialog -> dialog.dismiss(); adapter.deleteImg(position) }, "取消", THCommonDialog.ButtonClickListener { dialog -> dialog.dismiss() })
                }
                recycler_photo.setLayoutManager(GridLayoutManager(context, 4))
                recycler_photo.adapter = adapter
                recycler_photo.visibility = View.VISIBLE
            }
        }

    }

    /**
     * 获取拼接"查看质检标准图片"字符串并Span处理设置点击事件
     *
     * @param des   质检标准描述
     * @param tv    textView
     * @param click 点击事件
     */
    private fun getDescribe(des: String, tv: TextView, click: () -> Unit) {
        // Two spaces separate the description from the link text, which is why both spans start at
        // des.length + 2. With des "abc", the spans cover index 5 to the end.
        val allTxt = "$des  查看质检标准图片"
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(allTxt)
        spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#1B88EE")), des.length + 2,
                allTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable span runs the caller's action and then reports the click to the Sensors
        // Data tracker.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                click.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, des.length + 2, allTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = spannableStringBuilder
        // LinkMovementMethod lets the TextView pass taps to the ClickableSpan; without it the link
        // text would be coloured but not clickable.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }
}
