/*
 * Holds one confirmation way: a code that picks the adapter's icon, and a display name.
 */
package com.dortemex.android.business.checkcar.threecheck.model

import java.io.Serializable

class CarCheckConfirmWayModel : Serializable {
    var confirmWayCode : String? = null
    var confirmWayName : String? = null
}
