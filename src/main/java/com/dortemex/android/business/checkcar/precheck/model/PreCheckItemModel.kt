/*
 * Models one pre-check item as an entry in a multi-type list: getListItemType maps the type string
 * to a view type for a MultiItemEntity adapter. Photos live in imgs, and an image counts as
 * abnormal whenever its markerStatus is not 1, so the default 0 counts as abnormal. Every image
 * helper filters imgs through isAbnormalImg. applyChooseOptionsByImgMarkers then ticks options
 * from that result, and getExceptionDesc turns the images' error markers into a short label using
 * imageMarkers.
 */
package com.dortemex.android.business.checkcar.precheck.model

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dortemex.android.lib.util.CheckNull
import java.io.Serializable

class PreCheckItemModel : MultiItemEntity, Serializable {

    /**
     * 【控制项】是否展示动画
     */
    var showAnimation: Boolean = false

    /**
     * 质检项id
     */
    var checkId: String? = null

    /**
     * 标签
     */
    var tips: String? = null

    /**
     * 图标
     */
    var itemIcon: ItemIcon? = null

    /**
     * 展示名称
     */
    var displayName: String? = null

    /**
     * 质检描述
     */
    var displayDesc: String? = null

    /**
     * 该项质检项编号
     */
    var keyName: String? = null

    /**
     * 质检项类型
     */
    var type: String? = null

    /**
     * 排序
     */
    var serialNumber: String? = null

    /**
     * 版本号
     */
    var sv: String? = null

    /**
     * 是否必检；true 必检，false 选检
     */
    var required: Boolean = false

    /**
     * 图片标记点配置（多图）
     */
    var imageMarkers: List<PreCheckImageMarkerModel>? = ArrayList()

    /**
     * 列表展示图片（多图）
     */
    var imgs: ArrayList<ImgModel>? = ArrayList()

    /**
     * 选项组配置（多选项）
     */
    var options: List<PreCheckOptionModel>? = ArrayList()

    /**
     * 照相配置
     */
    var photoConfig: PreCheckPhotoConfigModel? = null

    /**
     * 子质检项
     */
    var children: List<PreCheckItemModel>? = ArrayList()

    /**
     * 是否展示上次检查
     */
    var lastCheckFlag: Boolean = false

    /**
     * 上次检查总数
     */
    var lastCheckTotal: Int = 0

    /**
     * 是否开启 IoT 识别
     */
    var openIotRecognition: Boolean = false

    /**
     * 检查间隔里程
     */
    var mileageCheckInterval: Int? = 0

    /**
     * 最近一次检查里程
     */
    var latestMileage: Int? = 0

    var lastMileage: String? = null

    /**
     * Each option is ticked only if its resultWords has the exact entry AbNormal when any image is
     * abnormal, or Normal when none is. Every other option is unticked, so earlier choices are
     * overwritten.
     */
    fun applyChooseOptionsByImgMarkers() {
        val hasAbnormal = hasAbnormalImgs()
        options?.forEach {
            val chosen = if (hasAbnormal) {
                it.resultWords.indexOf("AbNormal") != -1
            } else {
                it.resultWords.indexOf("Normal") != -1
            }
            it.chosen = chosen
        }
    }

    fun hasAbnormalImgs(): Boolean {
        if (imgs == null) {
            return false
        }
        return imgs!!.any {
            isAbnormalImg(it)
        }
    }

    fun getAbnormalImgs(): ArrayList<ImgModel> {
        val result = ArrayList<ImgModel>()
        imgs?.forEach {
            if (isAbnormalImg(it)) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * abnormalIndex counts only abnormal images. With markerStatus values 1, 0, 1, 2, index 1
     * removes the fourth image. An index outside the abnormal list does nothing.
     */
    fun removeAbnormalImgAt(abnormalIndex: Int) {
        val abnormalList = getAbnormalImgs()
        if (abnormalIndex < 0 || abnormalIndex >= abnormalList.size) {
            return
        }
        imgs?.remove(abnormalList[abnormalIndex])
    }

    /**
     * Leaves only images whose markerStatus is 1.
     */
    fun clearAbnormalImgs() {
        imgs?.removeAll {
            isAbnormalImg(it)
        }
    }

    fun clearAllImgs() {
        imgs?.clear()
    }

    /**
     * A null or unrecognised type, including inputText, falls back to view type 1.
     */
    override fun getListItemType(): Int {
        return when (type) {
            "vinCode" -> {
                0
            }
            "photo" -> {
                2
            }
            "iconReverse" -> {
                3
            }
            "chooseTab" -> {
                4
            }
            "chooseInsuraceCompany" -> {// 选择保险公司
                5
            }
            "datePicker" -> {// 选择时间
                6
            }
            else -> {// inputText 及其它
                1
            }
        }
    }

    /**
     * Joins every image's errorMarkers with commas and splits them. For each value, it appends the
     * name of each marker whose markerValue text equals it, skipping names already present. Once
     * flagCount names are in, further matches add a single ... instead. Example: errorMarkers 1,2
     * and 3, with markers 1 to 3 named A, B and C and a flagCount of 2, give ·A ·B ... .
     */
    fun getExceptionDesc(flagCount: Int = 3, withDot: Boolean = true): String {
        if (CheckNull.checkNull(imgs) || CheckNull.checkNull(imageMarkers)) return ""

        val markerValueBuilder = StringBuilder()
        imgs!!.forEach {
            markerValueBuilder.append(it.errorMarkers).append(",")
        }
        val markerValues = markerValueBuilder.split(",")
        if (CheckNull.checkNull(markerValues)) return ""

        val markerNameBuilder = StringBuilder()
        var flagIndex = 0
        markerValues.forEach {
            imageMarkers!!.forEach marker@{ marker ->
                if(TextUtils.equals(it,marker.markerValue.toString())) {
                    if (flagIndex >= flagCount) {
                        if(!markerNameBuilder.contains("...")) markerNameBuilder.append("...")
                        return@marker
                    }
                    if(!markerNameBuilder.toString().contains(marker.markerName!!)) {
                        if (withDot) markerNameBuilder.append("·")
                        markerNameBuilder.append(marker.markerName).append(" ")
                        flagIndex++
                    }
                }
            }
        }
        return markerNameBuilder.toString()
    }

    class ItemIcon : Serializable {
        var chosenIconUrl: String? = null
        var unChosenIconUrl: String? = null
    }

    class ImgModel : Serializable {

        /**
         * 标记状态：1 正常拍照，其它视为异常
         */
        var markerStatus = 0

        /**
         * 图片地址
         */
        var url: String? = null

        /**
         * 压缩前图片
         */
        var originUrl:String? = null

        /**
         * Read by getExceptionDesc, which splits it on commas and compares each piece with a
         * marker's markerValue as text.
         */
        var errorMarkers: String? = null
    }

    companion object {

        /**
         * 是否是异常图片
         */
        @JvmStatic
        fun isAbnormalImg(img: ImgModel?): Boolean {
            // Null is never abnormal; any markerStatus other than 1 is.
            return img != null && (img.markerStatus != 1)
        }
    }
}
