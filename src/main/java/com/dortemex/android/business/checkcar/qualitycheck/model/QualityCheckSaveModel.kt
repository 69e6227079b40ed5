/*
 * Result of a save: a success flag plus an optional dialog to show.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model

import java.io.Serializable

class QualityCheckSaveModel : Serializable {
    var saveSuccess: Boolean? = null

    var dialogInfo: DialogInfoModel? = null
}
