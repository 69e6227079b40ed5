/*
 * Serializable holder for one check step: its display name, id, key name and whether it must be
 * checked.
 */
package com.dortemex.android.business.checkcar.precheck5.model

import java.io.Serializable

class PreCheckMainItemModel : Serializable {

    var stepDisplayName: String? = null
    var stepId: String? = null
    var keyName: String = ""
    var mustCheck: Boolean = false
}
