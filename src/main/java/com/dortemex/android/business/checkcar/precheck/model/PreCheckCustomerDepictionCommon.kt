/*
 * isUsed starts false and nothing here changes it, so callers set and clear it.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

/**
 * A common customer description offered as a quick pick; isUsed marks it once it is in the text.
 */
class PreCheckCustomerDepictionCommon(var narration: String?) : Serializable {
    var isUsed: Boolean = false
}
