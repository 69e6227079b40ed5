/*
 * Serializable holder for one button's label and integer code, where the code defaults to -1.
 */
package com.dortemex.android.business.checkcar.precheck5.model

import java.io.Serializable

class PreCheckMainButtonModel : Serializable {
    var buttonName: String? = null
    var code: Int = -1
}
