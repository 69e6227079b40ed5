package com.dortemex.scancode.error

/**
 * 相机（CameraX ProcessCameraProvider）获取失败
 */
class CameraInitializationException(message: String, cause: Throwable? = null) : Exception(message, cause)
