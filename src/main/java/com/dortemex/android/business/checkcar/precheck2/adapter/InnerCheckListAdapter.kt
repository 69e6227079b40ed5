/*
 * Binds each pre-check item as a row with its name, a photo button whose label depends on whether
 * the item has any images, and a short description of the markers found on those images. The
 * description is rebuilt on every bind from all of the item's images, not only the abnormal ones.
 * It becomes empty when there is nothing to match, so a recycled row never keeps an old
 * description.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortemex.android.business.checkcar.R
import com.dortemex.android.business.checkcar.precheck.model.PreCheckImageMarkerModel
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel
import com.dortemex.android.lib.uikit.button.THButton
import com.dortemex.android.lib.util.CheckNull

class InnerCheckListAdapter : BaseQuickAdapter<PreCheckItemModel, BaseViewHolder>(R.layout.business_checkecar_item_inner_check_list) {

    private var isLastExc = false

    fun setIsLastException(isLastExc: Boolean) {
        this.isLastExc = isLastExc
    }

    override fun convert(vh: BaseViewHolder, item: PreCheckItemModel) {
        //事项拍摄按钮设置
        val takePhotoBtn = vh.getView<THButton>(R.id.btn_bciicl_take_photo)
        vh.setText(R.id.item_text, item.displayName)
        vh.addOnClickListener(R.id.btn_bciicl_take_photo)

        // When there are no images, the button reads 去拍摄 and both exception views are hidden.
        // Otherwise it reads 去修改, the exception layout is shown, and tvExcDesc is shown only when
        // lastCheckFlag is set.
        if (CheckNull.checkNull(item.imgs)) {
            takePhotoBtn.setText("去拍摄")
            vh.setGone(R.id.exception_layout, false)
            vh.setGone(R.id.tvExcDesc, false)
        } else {
            takePhotoBtn.setText("去修改")
            vh.setGone(R.id.exception_layout, true)
            vh.setGone(R.id.tvExcDesc, item.lastCheckFlag)
        }
        //异常描述
        vh.setText(R.id.tvException, getExceptionDesc(item.imgs, item.imageMarkers))
    }

    private fun getExceptionDesc(imgs: ArrayList<PreCheckItemModel.ImgModel>?, imageMarkers: List<PreCheckImageMarkerModel>?): String {
        if (CheckNull.checkNull(imgs) || CheckNull.checkNull(imageMarkers)) return ""
        val exception = StringBuilder()
        imgs!!.forEach {
            exception.append(it.errorMarkers).append(",")
        }
        val markers: List<String>? = exception.split(",")
        if (CheckNull.checkNull(markers)) return ""
        val exceptionDesc = StringBuilder()
        var descCount = 0
        markers?.forEach { marker ->
            imageMarkers!!.forEach {
                if (TextUtils.equals(marker, it.markerValue.toString())) {
                    // Distinct names are added as "·name " up to three. After that, any further
                    // match, even a repeat, adds a single "...", so matches A, B, C, A give "·A ·B
                    // ·C ...".
                    if (descCount >= 3) {
                        // 异常描述最多展示3个，超出部分展示“...”
                        if (!exceptionDesc.contains("...")) {
                            exceptionDesc.append("...")
                        }
                    } else {
                        // Duplicates are found by a substring search over the text built so far,
                        // so a name contained in an earlier name is skipped as well.
                        if (!exceptionDesc.contains(it.markerName!!)) {
                            exceptionDesc.append("·").append(it.markerName).append(" ")
                            descCount ++
                        }
                    }
                }
            }
        }
        return exceptionDesc.toString()
    }
}
