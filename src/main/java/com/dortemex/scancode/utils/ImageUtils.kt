/*
 * Converts CameraX frames to Bitmaps and offers helpers to shrink, rotate and score bitmaps.
 * YUV_420_888 frames pass through yuv420ToNv21, then a YuvImage JPEG compression, then a decode;
 * JPEG and other formats decode plane 0 directly. detectImageQuality builds on getHistogram for
 * contrast and brightness and adds a per-pixel Laplacian pass for sharpness, returning the three
 * integers as an ImageQuality. The object holds no state, and failures are logged and yield null
 * or the input bitmap.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 图像处理工具类
 * 
 * 提供图像格式转换、调整大小、质量检测等功能
 */
object ImageUtils {
    
    /**
     * 将ImageProxy转换为Bitmap
     * 
     * @param imageProxy 图像代理
     * @return 转换后的Bitmap
     */
    fun imageProxyToBitmap(imageProxy: ImageProxy): Bitmap? {
        // The proxy is not closed here; the caller keeps ownership of it and closes it after
        // conversion.
        return try {
            ScanCodeLogger.getInstance().debug("ImageUtils", "开始转换ImageProxy，格式: ${imageProxy.format}, 尺寸: ${imageProxy.width}x${imageProxy.height}")
            when (imageProxy.format) {
                ImageFormat.JPEG -> {
                    // JPEG frames carry the whole compressed image in plane 0, so its bytes are
                    // decoded directly; get() advances the buffer position to its end.
                    val buffer = imageProxy.planes[0].buffer
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
                ImageFormat.YUV_420_888 -> {
                    ScanCodeLogger.getInstance().debug("ImageUtils", "处理YUV_420_888格式")
                    // 使用imageProxy.image处理YUV_420_888格式
                    val image = imageProxy.image
                    if (image != null) {
                        // Repacks the three YUV planes into one NV21 array, the layout YuvImage
                        // accepts; the width and height passed next come from the proxy and must
                        // match the image used to build the array.
                        val nv21 = yuv420ToNv21(image)
                        val yuvImage = YuvImage(nv21, ImageFormat.NV21, imageProxy.width, imageProxy.height, null)
                        
                        // 将YuvImage压缩为JPEG后再解码为Bitmap
                        val out = java.io.ByteArrayOutputStream()
                        // Quality 100 keeps compression loss lowest on this JPEG round trip, which
                        // is how YuvImage output is turned into a Bitmap.
                        yuvImage.compressToJpeg(android.graphics.Rect(0, 0, imageProxy.width, imageProxy.height), 100, out)
                        val imageBytes = out.toByteArray()
                        ScanCodeLogger.getInstance().debug("ImageUtils", "YUV转JPEG成功，字节数: ${imageBytes.size}")
                        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                        if (bitmap != null) {
                            ScanCodeLogger.getInstance().debug("ImageUtils", "YUV转换成功，Bitmap尺寸: ${bitmap.width}x${bitmap.height}")
                        } else {
                            ScanCodeLogger.getInstance().error("ImageUtils", "YUV转换失败，decodeByteArray返回null")
                        }
                        bitmap
                    } else {
                        null
                    }
                }
                else -> {
                    // 对于其他格式，尝试直接转换
                    val buffer = imageProxy.planes[0].buffer
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "图像转换失败: ${e.message}")
            null
        }
    }
    
    /**
     * YUV420转NV21格式
     */
    fun yuv420ToNv21(image: android.media.Image): ByteArray {
        val nv21: ByteArray
        val ySize: Int

        val yBuffer = image.planes[0].buffer
        val uBuffer = image.planes[1].buffer
        val vBuffer = image.planes[2].buffer

        // Y通道的大小和行步长
        val yRowStride = image.planes[0].rowStride
        ySize = image.width * image.height // Y平面的总字节数
        // The output holds width*height luma bytes plus one V byte and one U byte for each 2x2
        // block. For example, 640x480 gives 307200 + 76800*2 = 460800 bytes.
        val nv21Size = ySize + ySize / 4 * 2 // NV21总大小
        nv21 = ByteArray(nv21Size)

        // 拷贝Y通道
        var position = 0
        // Copies Y one row at a time so any row padding (rowStride larger than width) is left out.
        // Each row starts at row * yRowStride in the source and is packed tightly in the output.
        for (row in 0 until image.height) {
            yBuffer.position(row * yRowStride)
            yBuffer.get(nv21, position, image.width)
            position += image.width
        }

        // 交织U和V通道，以NV21格式存储 (VU VU VU ...)，U、V均使用U平面的步长
        val uRowStride = image.planes[1].rowStride
        val uPixelStride = image.planes[1].pixelStride

        // UV平面的宽度和高度
        val uvWidth = image.width / 2
        val uvHeight = image.height / 2

        // Chroma starts right after the luma block and alternates V then U, the NV21 order. Each
        // sample is read at row * uRowStride + col * uPixelStride.
        var uvIndex = ySize
        for (row in 0 until uvHeight) {
            var uvPos = row * uRowStride
            var uPos = row * uRowStride
            for (col in 0 until uvWidth) {
                nv21[uvIndex++] = vBuffer.get(uvPos)
                nv21[uvIndex++] = uBuffer.get(uPos)
                uPos += uPixelStride
                uvPos += uPixelStride
            }
        }

        return nv21
    }
    
    /**
     * 使用双线性插值调整图片尺寸
     * 
     * @param bitmap 原始图片
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 调整后的图片
     */
    fun resizeBitmapWithBilinearInterpolation(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        return try {
            // An image already within both bounds is returned as the same object, so this method
            // never enlarges an image.
            if (bitmap.width <= targetWidth && bitmap.height <= targetHeight) {
                ScanCodeLogger.getInstance().debug("ImageUtils", "图片尺寸合适，无需调整: ${bitmap.width}x${bitmap.height}")
                return bitmap
            }
            
            val scaleX = targetWidth.toFloat() / bitmap.width
            val scaleY = targetHeight.toFloat() / bitmap.height
            // The smaller factor keeps the aspect ratio while fitting both bounds. For 2000x1000
            // into 1000x1000, scaleX is 0.5 and scaleY is 1.0, so the result is 1000x500.
            val scale = minOf(scaleX, scaleY)
            
            val newWidth = (bitmap.width * scale).toInt()
            val newHeight = (bitmap.height * scale).toInt()
            
            // 创建缩放后的Bitmap
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            
            ScanCodeLogger.getInstance().debug("ImageUtils", "图片过大，缩小尺寸: ${bitmap.width}x${bitmap.height} -> ${newWidth}x${newHeight}")
            scaledBitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "双线性插值调整尺寸失败: ${e.message}")
            // On failure the original bitmap is returned unchanged.
            bitmap
        }
    }
    
    /**
     * 修正图片方向
     * 
     * @param bitmap 原始图片
     * @return 修正方向后的图片
     */
    fun fixImageOrientation(bitmap: Bitmap): Bitmap {
        return try {
            val matrix = Matrix()
            
            // 检查是否需要旋转
            if (bitmap.width > bitmap.height) {
                // A landscape bitmap is turned 90 degrees clockwise so it comes out portrait;
                // square or portrait input keeps the identity matrix.
                matrix.postRotate(90f)
            }
            
            val rotatedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
            
            // The input is recycled only when createBitmap returned a different object, so after
            // this call the caller must use only the returned bitmap.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle()
            }
            
            rotatedBitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "修复图像方向失败: ${e.message}")
            bitmap
        }
    }
    
    /**
     * 获取图片直方图（用于质量检测）
     * 
     * @param bitmap 图片
     * @return 灰度直方图数组
     */
    fun getHistogram(bitmap: Bitmap): IntArray {
        // One bucket per gray level from 0 to 255. Gray is the plain integer mean of R, G and B
        // with alpha ignored, so it always indexes within range.
        val histogram = IntArray(256)
        
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                val gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
                histogram[gray]++
            }
        }
        
        return histogram
    }
    
    /**
     * 检测图片质量
     * 
     * @param bitmap 图片
     * @return 图片质量评分
     */
    fun detectImageQuality(bitmap: Bitmap): ImageQuality {
        val histogram = getHistogram(bitmap)
        
        // 计算对比度
        var minGray = -1
        var maxGray = -1
        
        // Scans upward for the darkest level in use and downward for the brightest; contrast is
        // their spread, so levels 20 to 230 give 210.
        for (i in histogram.indices) {
            if (histogram[i] > 0) {
                minGray = i
                break
            }
        }
        
        for (i in histogram.size - 1 downTo 0) {
            if (histogram[i] > 0) {
                maxGray = i
                break
            }
        }
        
        val contrast = maxGray - minGray
        
        // 计算亮度
        var brightness = 0L
        // Brightness is the mean gray level, computed by summing level times count as a Long and
        // dividing by the pixel count.
        for (i in histogram.indices) {
            brightness += i.toLong() * histogram[i]
        }
        brightness /= (bitmap.width * bitmap.height)
        
        // 计算清晰度（使用拉普拉斯算子）
        var sharpness = 0
        // Border pixels are skipped because each needs all four neighbours, yet the sum is still
        // divided by the full pixel count.
        for (x in 1 until bitmap.width - 1) {
            for (y in 1 until bitmap.height - 1) {
                val center = bitmap.getPixel(x, y)
                val left = bitmap.getPixel(x - 1, y)
                val right = bitmap.getPixel(x + 1, y)
                val top = bitmap.getPixel(x, y - 1)
                val bottom = bitmap.getPixel(x, y + 1)
                
                // Computes four times the centre gray minus the left, right, top and bottom grays,
                // with each gray truncated before scaling. For example, a centre of 100 with
                // neighbours 90, 90, 110 and 110 gives 400 - 400 = 0, while a lone bright dot
                // scores high.
                val laplacian = (Color.red(center) + Color.green(center) + Color.blue(center)) / 3 * 4 -
                               (Color.red(left) + Color.green(left) + Color.blue(left)) / 3 -
                               (Color.red(right) + Color.green(right) + Color.blue(right)) / 3 -
                               (Color.red(top) + Color.green(top) + Color.blue(top)) / 3 -
                               (Color.red(bottom) + Color.green(bottom) + Color.blue(bottom)) / 3
                
                // Absolute values are summed so that edges of either sign add to sharpness.
                sharpness += kotlin.math.abs(laplacian)
            }
        }
        
        sharpness /= (bitmap.width * bitmap.height)
        
        return ImageQuality(contrast, brightness.toInt(), sharpness)
    }
    
    /**
     * 图片质量数据类
     */
    data class ImageQuality(
        val contrast: Int,
        val brightness: Int,
        val sharpness: Int
    )
}
