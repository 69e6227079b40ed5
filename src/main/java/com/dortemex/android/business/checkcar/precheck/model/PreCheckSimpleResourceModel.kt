/*
 * Holds one example resource as three nullable strings, all null until callers set them.
 */
package com.dortemex.android.business.checkcar.precheck.model

import java.io.Serializable

/**
 * An example resource of a pre-check photo config: an image, or a video ("video") with its first frame.
 */
class PreCheckSimpleResourceModel : Serializable {
    var mediaType: String? = null
    var url: String? = null
    var videoFirstImageUrl: String? = null
}
