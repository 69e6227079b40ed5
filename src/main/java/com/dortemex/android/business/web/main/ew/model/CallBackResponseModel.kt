/*
 * Serializable callback result holding a success flag, message and payload, stamped with the app
 * version when created.
 */
package com.dortemex.android.business.web.main.ew.model

import com.dortemex.android.business.base.LanHuGlobal

import java.io.Serializable

class CallBackResponseModel(
    var success: Boolean = false,
    var msg: String? = null,
    var data: Any? = null
) : Serializable {

    /**
     * Read once from LanHuGlobal.appversion when the object is built.
     */
    var appVersion: String = LanHuGlobal.appversion

}
