package com.dortemex.scancode.callback

/**
 * 扫码结果回调
 */
interface ScanCodeCallback {
    /** @param code 码内容 @param codeType 码制名 @param allCodes 全部识别到的码 */
    fun onSuccess(code: String, codeType: String, allCodes: List<String>)

    fun onFailure(errorCode: Int, errorMessage: String)

    fun onCancelled()
}
