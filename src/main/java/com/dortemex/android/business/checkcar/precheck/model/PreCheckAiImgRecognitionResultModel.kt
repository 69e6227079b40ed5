/*
 * Serializable image-recognition result that holds result text and mileage as strings, empty by
 * default.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

class PreCheckAiImgRecognitionResultModel : Serializable {
    /**
     * 识别结果
     */
    var result: String? = ""

    /**
     * 公里数
     */
    var mileage: String? = ""
}
