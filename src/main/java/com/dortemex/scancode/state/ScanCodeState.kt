package com.dortemex.scancode.state

enum class ScanCodeState {
    IDLE,
    SCANNING,
    SUCCESS,
    FAILURE
}
