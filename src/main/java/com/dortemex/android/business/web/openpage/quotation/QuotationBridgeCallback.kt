/*
 * Lets the quotation handlers set or clear an activity-result listener, build bridge reply
 * payloads and report runtime from a start time.
 */
package com.dortemex.android.business.web.openpage.quotation

import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback

interface QuotationBridgeCallback {
    fun setActivityResult(callback: ActivityResultCallback?)
    fun makeJson(success: Boolean, msg: String?, data: Any?): Any?
    fun reportRuntime(startTime: Long, method: String?, url: String?)
}
