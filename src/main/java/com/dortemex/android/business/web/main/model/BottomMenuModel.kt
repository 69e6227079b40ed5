/*
 * Serializable holder of four mutable strings, each starting out empty.
 */
package com.dortemex.android.business.web.main.model

import java.io.Serializable

class BottomMenuModel : Serializable {
    var applicationId = ""
    var rightName = ""
    var code = ""
    var action = ""
}
