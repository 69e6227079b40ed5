package com.dortemex.android.business.checkcar.threecheck.model

import java.io.Serializable

class QualityCheckOptionModel :Serializable{
    /**
     * checkCount : 0
     * checkType : string
     * chosen : true
     * displayName : string
     * needPhoto : true
     * optionContent : string
     * optionSerialNumber : string
     * resultWords : ["string"]
     */

    var checkCount = 0
    var checkType: String? = null
    var chosen = false
    var displayName: String? = null
    var needPhoto = false
    var optionContent: String? = null
    var optionSerialNumber: String? = null
    /**
     * This starts as an empty list rather than null, so reading it needs no null check unless it
     * is assigned null later.
     */
    var resultWords: List<String> = arrayListOf()
}
