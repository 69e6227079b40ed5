/*
 * Serializable shape of a whole quality check: ids, the customer and car summary, two flags, and
 * projects that each group QualityCheckItemModel entries under a display name.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model

import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo
import java.io.Serializable

class QualityCheckMainModel : Serializable {
    var checkId: String? = null

    var stepId: String? = null

    var userAndCarInfo: UserCarSimpleInfo? = null

    var hasBindOrder: Boolean? = null

    var tireRotateFlag: Boolean? = null

    var checkStructs: List<QualityCheckProjectModel>? = ArrayList()

    class QualityCheckProjectModel : Serializable {

        var displayName: String? = null

        var checkItems: List<QualityCheckItemModel> = ArrayList()

    }
}
