/*
 * Holds one quality-check item in serializable form, with its options and captured media. Two
 * helpers scan the options to decide whether a photo or the rework flow is needed.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model

import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityMediaResourceModel
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckOptionModel
import com.dortemex.android.lib.util.CheckNull
import java.io.Serializable

class QualityCheckItemModel : Serializable {
    var itemSerialNumber: String? = null
    var displayName: String? = null
    var checkItemMain: Boolean? = null
    var importantQualityCheckItem: String? = null
    var standardImages: List<String>? = ArrayList()
    var standardImageName: String? = null
    var checkStandard: String? = null
    var options: List<QualityCheckOptionModel>? = ArrayList()
    var resources: ArrayList<QualityMediaResourceModel>? = ArrayList()
    var reworkReasonCode: String? = null
    var reworkReasonName: String? = null
    var reworkReasonRemark: String? = null
    var parentDisplayName: String? = null
    var hasDone: Boolean = false
    var complete: Boolean = true

    /**
     * When CheckNull.checkNull flags resources, a new empty list is stored in the field first. The
     * same list stays in resources, so callers can add media to it without a null check.
     */
    val resourcesAndInit: ArrayList<QualityMediaResourceModel> get() {
        if (CheckNull.checkNull(this.resources)) this.resources = ArrayList()
        return this.resources!!
    }

    /**
     * mapNotNull only serves as a loop here. The return inside the inline lambda leaves the whole
     * method, so the first chosen option that needs a photo gives true.
     */
    fun needTakePhoto(): Boolean {//通过检查项里面的具体检查是否需要拍摄图片
        this.options?.mapNotNull {
            if (it.chosen && it.needPhoto)
                return true
        }
        return false
    }

    /**
     * Only the first chosen option decides. For example, options [unchosen, chosen with "AbNormal"
     * in resultWords] give true. Null options or no chosen option give false.
     */
    fun needRework(): Boolean {//是否需要进入返工流程
        this.options?.mapNotNull {
            if (it.chosen)
                return it.resultWords.contains("AbNormal")
        }
        return false
    }
}
