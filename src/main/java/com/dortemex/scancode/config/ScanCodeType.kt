package com.dortemex.scancode.config

/**
 * 支持的码制
 */
enum class ScanCodeType(val description: String) {
    QR_CODE("QR码"),
    CODE_128("Code 128"),
    CODE_39("Code 39"),
    CODE_93("Code 93"),
    EAN_13("EAN-13"),
    EAN_8("EAN-8"),
    UPC_A("UPC-A"),
    UPC_E("UPC-E"),
    DATA_MATRIX("Data Matrix"),
    PDF417("PDF417"),
    AZTEC("Aztec"),
    ITF_14("ITF-14"),
    CODABAR("Codabar")
}
