/*
 * Blocks the calling thread for up to ten seconds while waiting for CameraX's process camera
 * provider. Every failure is rethrown as CameraInitializationException with a user-facing message,
 * and the original exception is kept as the cause. Because the wait blocks, calling it on the main
 * thread stalls that thread for up to that long.
 */
package com.dortemex.scancode.hardware

import android.content.Context
import android.hardware.camera2.CameraAccessException
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dortemex.scancode.error.CameraInitializationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * 相机提供者获取器
 *
 * 负责安全地获取 ProcessCameraProvider，处理各种异常情况
 */
internal fun fetchCameraProvider(context: Context): ProcessCameraProvider {
    return try {
        // ExecutionException wraps whatever failed during provider initialization, so the message
        // of its cause is preferred over the wrapper's own.
        ProcessCameraProvider.getInstance(context).get(10, TimeUnit.SECONDS) // 设置10秒超时
    } catch (e: ExecutionException) {
        throw CameraInitializationException(
            "相机提供者初始化失败: ${e.cause?.message ?: e.message}",
            e
        )
    } catch (e: TimeoutException) {
        throw CameraInitializationException(
            "相机提供者获取超时，请检查相机是否被其他应用占用",
            e
        )
    } catch (e: CameraAccessException) {
        throw CameraInitializationException(
            "相机访问被拒绝，请检查权限或重启应用",
            e
        )
    } catch (e: SecurityException) {
        throw CameraInitializationException(
            "相机权限不足，请重新授权",
            e
        )
    } catch (e: IllegalStateException) {
        throw CameraInitializationException(
            "相机状态异常，请重启应用",
            e
        )
    } catch (e: Exception) {
        // Kotlin takes the first matching catch, so this general clause must stay last or it would
        // hide the specific messages above.
        throw CameraInitializationException(
            "相机提供者获取失败: ${e.message}",
            e
        )
    }
}
