/*
 * Serializable root of the main pre-check data: the check id, refusal and submission flags, user
 * and car info, and lists of step and button models that both start empty.
 */
package com.dortemex.android.business.checkcar.precheck5.model

import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo

import java.io.Serializable

class PreCheckMainModelV5 : Serializable {
    var checkId: String = ""
    var customerRefuse: Boolean = false
    var hasSubmitted: Boolean = false
    var userAndCarInfo: UserCarSimpleInfo? = null
    var checkSteps: List<PreCheckMainItemModel> = ArrayList()
    var buttons: List<PreCheckMainButtonModel> = ArrayList()
}
