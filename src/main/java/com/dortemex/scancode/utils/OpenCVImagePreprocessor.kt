/*
 * Downscales a bitmap to the configured resolution and runs it through an OpenCV grayscale
 * pipeline. The bitmap becomes an RGBA Mat, then one gray channel, which is scored for brightness,
 * contrast and sharpness; CLAHE with optional gamma correction and a Gaussian blur follow, and the
 * result is copied back into a bitmap. The three quality scores choose the clip limit, the gamma
 * and the blur kernel used in the later stages. preprocessImageWithOpenCV returns only the final
 * bitmap. getOpenCVProcessingStages runs the same stages and scans every intermediate bitmap with
 * AlgorithmEngine, so detection can be compared stage by stage. One shared instance records
 * whether the native library loaded, and preprocessImageWithOpenCV loads it on first use.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import com.dortemex.scancode.algorithm.AlgorithmEngine
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ImageProcessingResult
import com.dortemex.scancode.model.ScanResult
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * OpenCV图像预处理工具类
 */
class OpenCVImagePreprocessor private constructor() {

    companion object {
        private val TAG = "OpenCVImagePreprocessor"

        @Volatile
        private var instance: OpenCVImagePreprocessor? = null

        fun getInstance(): OpenCVImagePreprocessor {
            // Double-checked locking: the fast path takes no lock, and the second null check
            // inside synchronized stops two threads that both saw null from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: OpenCVImagePreprocessor().also { instance = it }
            }
        }
    }

    /**
     * Set once initialize has run, whether or not the load succeeded, so a failed load is not
     * retried until release clears this flag.
     */
    private var isInitialized = false
    /**
     * True only after loadLibrary returned without throwing; only this class can change it.
     */
    var isOpenCVAvailable = false
        private set

    /**
     * 初始化OpenCV
     */
    fun initialize() {
        if (!isInitialized) {
            // Throwable is caught because a missing native library surfaces as
            // UnsatisfiedLinkError, which is an Error and not an Exception.
            try {
                // 直接加载原生库
                System.loadLibrary("opencv_java4")
                isOpenCVAvailable = true
                ScanCodeLogger.getInstance().debug(TAG, "OpenCV库加载成功")
            } catch (e: Throwable) {
                isOpenCVAvailable = false
                ScanCodeLogger.getInstance().error(TAG, "OpenCV库加载失败: ${e.message}")
            }
            isInitialized = true

            ScanCodeLogger.getInstance().debug(TAG, "OpenCV图像处理模块初始化完成")
        }
    }

    /**
     * 使用OpenCV进行图像预处理
     */
    fun preprocessImageWithOpenCV(bitmap: Bitmap, config: ScanCodeConfig): Bitmap {
        // Lazy initialization, so callers do not need to call initialize first.
        if (!isInitialized) {
            initialize()
        }

        // Without the native library no Mat can be created, so the input is handed back unchanged.
        if (!isOpenCVAvailable) {
            ScanCodeLogger.getInstance().error(TAG, "OpenCV库不可用，无法执行预处理")
            return bitmap
        }

        // Each stage writes a new Mat and leaves its input intact, so all four Mats can be
        // released together once the final bitmap exists.
        try {
            val startTime = System.currentTimeMillis()
            // Step 0: 按照配置的分辨率对图片进行缩放
            val scaledBitmap = normalizeImageSize(bitmap, config)
            ScanCodeLogger.getInstance().debug(TAG, "图像规范化完成: ${scaledBitmap.width}x${scaledBitmap.height}")
            // Step 1: 将Bitmap转换为OpenCV Mat
            val srcMat = bitmapToMat(scaledBitmap)

            // Step 2: 转换为灰度图像（单通道）
            val grayMat = convertToGrayscale(srcMat)

            // Step 3: 进行图像质量分析
            val quality = assessImageQuality(grayMat)
            ScanCodeLogger.getInstance().debug(TAG, "图像质量评估: 亮度=${quality.brightness}, 对比度=${quality.contrast}, 清晰度=${quality.sharpness}")

            // Step 4: 使用OpenCV的对比度增强
            val enhancedMat = enhanceContrast(grayMat, quality, config)
            ScanCodeLogger.getInstance().debug(TAG, "对比度增强完成")

            // Step 5: 使用OpenCV的去噪算法
            val denoisedMat = applyDenoising(enhancedMat, quality, config)
            ScanCodeLogger.getInstance().debug(TAG, "去噪处理完成")

            // Step 6: 转换回Bitmap
            val resultBitmap = matToBitmap(denoisedMat)

            val endTime = System.currentTimeMillis()
            ScanCodeLogger.getInstance().debug(TAG, "OpenCV预处理完成，耗时: ${endTime - startTime}ms")

            // 释放资源
            releaseMat(srcMat)
            releaseMat(grayMat)
            releaseMat(enhancedMat)
            releaseMat(denoisedMat)
            // The input bitmap belongs to the caller, so only a bitmap that normalizeImageSize
            // created is recycled. Its pixels were already copied into srcMat.
            if (scaledBitmap != bitmap) {
                scaledBitmap.recycle()
            }
            return resultBitmap
        } catch (e: Exception) {
            // On any Exception the caller gets its own input bitmap back instead of an error.
            ScanCodeLogger.getInstance().error(TAG, "OpenCV图像预处理失败: ${e.message}")
        }

        // 如果失败，返回原图
        return bitmap
    }

    /**
     * 安全生成高斯核大小（保证合法）
     */
    private fun safeGaussianKernel(value: Double): Int {
        // GaussianBlur needs an odd positive size. roundToInt rounds ties upward, so 4.5 gives 5
        // (kept), 3.0 gives 3, and 1.5 gives 2, which is raised to 3.
        var k = value.roundToInt()
        if (k < 3) k = 3
        // An even value moves up to the next odd one, so 4 becomes 5.
        if (k % 2 == 0) k += 1
        return k
    }

    /**
     * 将Bitmap转换为OpenCV Mat
     */
    private fun bitmapToMat(bitmap: Bitmap): Mat {
        // CV_8UC4 matches the four RGBA channels that Utils.bitmapToMat writes for an ARGB_8888
        // bitmap.
        val mat = Mat(bitmap.height, bitmap.width, CvType.CV_8UC4)
        Utils.bitmapToMat(bitmap, mat)
        return mat
    }

    /**
     * 将OpenCV Mat转换为Bitmap
     */
    private fun matToBitmap(mat: Mat): Bitmap {
        // Utils.matToBitmap needs a bitmap with the same cols and rows as the Mat.
        val bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
        val tempMat = Mat()

        // Every caller in this class passes a single-channel Mat (gray, enhanced or denoised), so
        // this branch is the one taken. It copies the gray value into R, G and B.
        if (mat.channels() == 1) {
            // 灰度图像转换为RGBA
            Imgproc.cvtColor(mat, tempMat, Imgproc.COLOR_GRAY2RGBA)
        } else {
            Imgproc.cvtColor(mat, tempMat, Imgproc.COLOR_BGR2RGBA)
        }
        Utils.matToBitmap(tempMat, bitmap)
        tempMat.release()
        return bitmap
    }

    /**
     * 将图像转换为灰度图像
     */
    private fun convertToGrayscale(inputMat: Mat): Mat {
        val grayMat = Mat()
        // RGBA2GRAY matches the channel order produced by bitmapToMat. CLAHE and the gamma lookup
        // table later work on this one 8-bit channel.
        Imgproc.cvtColor(inputMat, grayMat, Imgproc.COLOR_RGBA2GRAY)
        return grayMat
    }

    /**
     * 安全释放Mat资源
     */
    private fun releaseMat(mat: Mat) {
        // Empty Mats are skipped because they hold nothing to free.
        if (!mat.empty()) {
            mat.release()
        }
    }

    /**
     * 获取OpenCV处理过程中的每一步骤图像
     */
    suspend fun getOpenCVProcessingStages(
        bitmap: Bitmap,
        config: ScanCodeConfig
    ): ImageProcessingResult {
        // Steps are added in order: original, normalized, gray, quality, enhanced, denoised. If a
        // stage throws, the steps added so far are still returned.
        val result = ImageProcessingResult()
        try {
            val engine = AlgorithmEngine.getInstance()
            val startTime = System.currentTimeMillis()
            val scanResult =
                engine.scanBitmap(bitmap, config)

            // For the original image the recorded time is the scan itself. Each later step times
            // only its own processing, measured before its scan runs.
            val originalTime = System.currentTimeMillis() - startTime
            var paramInfo = "尺寸：${bitmap.width}x${bitmap.height}\n"
            // Any ScanResult that is neither Success nor Failure is labelled as cancelled.
            paramInfo += when (scanResult) {
                is ScanResult.Success -> {
                    "识别成功：${scanResult.code}"
                }
                is ScanResult.Failure -> {
                    "识别失败：${scanResult.errorMessage}"
                }
                else -> {
                    "识别取消"
                }
            }
            result.addProcessingStep(
                stepName = "原始图像",
                bitmap = bitmap,
                paramInfo = paramInfo,
                processingTimeMs = originalTime,
                detectedCode = (scanResult as? ScanResult.Success)?.code,
                isSuccess = (scanResult is ScanResult.Success)
            )

            // Step 1: 尺寸缩放
            val normalizeStartTime = System.currentTimeMillis()
            // This is the same downscale as in the preprocessing path. The result is the input
            // bitmap itself when no shrinking was needed.
            val scaledBitmap = normalizeImageSize(bitmap, config)
            val normalizeTime = System.currentTimeMillis() - normalizeStartTime
            val scanResult2 =
                engine.scanBitmap(scaledBitmap, config)
            // The label shows the configured resolution, not the size of the scaled bitmap, which
            // keeps the source aspect ratio.
            paramInfo = "双线性插值，目标尺寸：${config.cameraConfig.resolution.width}x${config.cameraConfig.resolution.height}\n"
            paramInfo += when (scanResult2) {
                is ScanResult.Success -> {
                    "识别成功：${scanResult2.code}"
                }
                is ScanResult.Failure -> {
                    "识别失败：${scanResult2.errorMessage}"
                }
                else -> {
                    "识别取消"
                }
            }
            result.addProcessingStep(
                stepName = "尺寸规范化",
                bitmap = scaledBitmap,
                paramInfo = paramInfo,
                processingTimeMs = normalizeTime,
                detectedCode = (scanResult2 as? ScanResult.Success)?.code,
                isSuccess = (scanResult2 is ScanResult.Success)
            )

            val matOriginal = bitmapToMat(scaledBitmap)

            // Step 2: 灰度转换
            val grayStartTime = System.currentTimeMillis()
            val grayMat = convertToGrayscale(matOriginal)
            // The gray Mat is turned back into a bitmap so the engine can scan it. grayMat stays
            // alive for quality scoring and enhancement.
            val grayBitmap = matToBitmap(grayMat)
            val grayTime = System.currentTimeMillis() - grayStartTime
            val scanResult3 =
                engine.scanBitmap(grayBitmap, config)
            paramInfo = "BGR转灰度\n"
            paramInfo += when (scanResult3) {
                is ScanResult.Success -> {
                    "识别成功：${scanResult3.code}"
                }
                is ScanResult.Failure -> {
                    "识别失败：${scanResult3.errorMessage}"
                }
                else -> {
                    "识别取消"
                }
            }
            result.addProcessingStep(
                stepName = "灰度转换",
                bitmap = grayBitmap,
                paramInfo = paramInfo,
                processingTimeMs = grayTime,
                detectedCode = (scanResult3 as? ScanResult.Success)?.code,
                isSuccess = (scanResult3 is ScanResult.Success)
            )

            // Step 3: 质量评估
            val qualityStartTime = System.currentTimeMillis()
            // This step runs no scan. It reuses grayBitmap and passes only the three scores, not
            // detectedCode or isSuccess.
            val quality = assessImageQuality(grayMat)
            val qualityTime = System.currentTimeMillis() - qualityStartTime

            paramInfo = "亮度：${quality.brightness}，对比度：${quality.contrast}，清晰度：${quality.sharpness}"
            result.addProcessingStep(
                stepName = "质量评估",
                bitmap = grayBitmap,
                paramInfo = paramInfo,
                processingTimeMs = qualityTime,
            )

            // Step 4: 对比度增强
            val enhanceStartTime = System.currentTimeMillis()
            val enhancedMat = enhanceContrast(grayMat, quality, config)
            val enhancedBitmap = matToBitmap(enhancedMat)
            val enhanceTime = System.currentTimeMillis() - enhanceStartTime
            // Used only in the label text; enhanceContrast chooses its own clip limit from the
            // same contrast score.
            val clipLimit =
                if (quality.contrast < 3) 2.0 else if (quality.contrast < 5) 1.5 else 1.2
            val scanResult4 =
                engine.scanBitmap(enhancedBitmap, config)
            paramInfo = "对比度增强因子：$clipLimit，CLAHE启用：true\n"
            paramInfo += when (scanResult4) {
                is ScanResult.Success -> {
                    "识别成功：${scanResult4.code}"
                }
                is ScanResult.Failure -> {
                    "识别失败：${scanResult4.errorMessage}"
                }
                else -> {
                    "识别取消"
                }
            }
            result.addProcessingStep(
                stepName = "对比度增强",
                bitmap = enhancedBitmap,
                paramInfo = paramInfo,
                processingTimeMs = enhanceTime,
                detectedCode = (scanResult4 as? ScanResult.Success)?.code,
                isSuccess = (scanResult4 is ScanResult.Success)
            )

            // Step 5: 去噪处理
            val denoiseStartTime = System.currentTimeMillis()
            val denoisedMat = applyDenoising(enhancedMat, quality, config)
            val denoisedBitmap = matToBitmap(denoisedMat)
            val denoiseTime = System.currentTimeMillis() - denoiseStartTime
            // Used only in the label text; applyDenoising derives its own strength and kernel size
            // from the sharpness score.
            val searchWindowSize =
                if (quality.sharpness < 3) 1.5 else if (quality.sharpness < 5) 1.0 else 0.5
            val scanResult5 =
                engine
                    .scanBitmap(denoisedBitmap, config)
            paramInfo = "去噪强度：$searchWindowSize，自适应阈值启用：true\n"
            paramInfo += when (scanResult5) {
                is ScanResult.Success -> {
                    "识别成功：${scanResult5.code}"
                }
                is ScanResult.Failure -> {
                    "识别失败：${scanResult5.errorMessage}"
                }
                else -> {
                    "识别取消"
                }
            }
            result.addProcessingStep(
                stepName = "去噪处理",
                bitmap = denoisedBitmap,
                paramInfo = paramInfo,
                processingTimeMs = denoiseTime,
                detectedCode = (scanResult5 as? ScanResult.Success)?.code,
                isSuccess = (scanResult5 is ScanResult.Success)
            )
            // 释放资源
            releaseMat(matOriginal)
            // The Mats are freed here, but every bitmap stays referenced by the result.
            releaseMat(grayMat)
            releaseMat(enhancedMat)
            releaseMat(denoisedMat)
            // Every step's bitmap, the scaled one included, stays with the result for the caller.

        } catch (e: Exception) {
            // Errors are logged and swallowed, so the partially filled result is still returned.
            ScanCodeLogger.getInstance().error(TAG, "获取处理步骤失败: ${e.message}")
        }

        return result
    }

    /**
     * 规范化图像尺寸
     */
    private fun normalizeImageSize(bitmap: Bitmap, config: ScanCodeConfig): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val targetWidth = config.cameraConfig.resolution.width
        val targetHeight = config.cameraConfig.resolution.height

        // The image is only ever shrunk. One whose longest side is at or below the larger target
        // side is returned as is, even if its shape differs from the target.
        if (width != targetWidth || height != targetHeight) {
            val targetSize = max(targetWidth, targetHeight)
            val originalMaxSize = max(width, height)

            if (originalMaxSize > targetSize) {
                // Scaling by the longest side keeps the aspect ratio. For example, 4000x3000 with
                // a 1280x720 target gives targetSize 1280 and scale 0.32, so the result is
                // 1280x960; toInt truncates any fraction.
                val scale = targetSize.toFloat() / originalMaxSize
                val newWidth = (width * scale).toInt()
                val newHeight = (height * scale).toInt()

                ScanCodeLogger.getInstance().debug(TAG, "图像尺寸过大，进行缩放：${width}x${height} -> ${newWidth}x${newHeight} (目标尺寸：${targetWidth}x${targetHeight})")
                // filter=true requests bilinear filtering when resampling.
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
        }
        return bitmap
    }

    /**
     * 评估图像质量
     */
    private fun assessImageQuality(grayMat: Mat): ImageQuality {
        val meanMat = MatOfDouble()
        val stdMat = MatOfDouble()

        Core.meanStdDev(grayMat, meanMat, stdMat)

        // The input has a single channel, so mean and standard deviation each hold one value at
        // (0,0). A mean of 128 gives brightness 128/255*9+1 = 5.52, truncated to 5.
        val meanValue = meanMat.get(0, 0)[0]
        // A standard deviation of 40 gives contrast 40/128*9+1 = 3.81, truncated to 3. That score
        // selects clip limit 2.0 and gamma 0.9 later.
        val stdValue = stdMat.get(0, 0)[0]

        // 亮度评估 (1-10)
        val brightness = ((meanValue / 255.0) * 9 + 1).toInt().coerceIn(1, 10)

        // 对比度评估 (1-10)
        val contrast = ((stdValue / 128.0) * 9 + 1).toInt().coerceIn(1, 10)

        // 锐度评估 (1-10) - 计算Laplacian绝对值均值
        val laplacianMat = Mat()
        // CV_64F output keeps the negative Laplacian responses that an 8-bit result would clip to
        // zero.
        Imgproc.Laplacian(grayMat, laplacianMat, CvType.CV_64F)

        val diffMat = Mat()
        // Taking absdiff against an all-zero Mat yields absolute values, so positive and negative
        // edge responses do not cancel in the mean.
        Core.absdiff(laplacianMat, Mat.zeros(laplacianMat.size(), laplacianMat.type()), diffMat)

        val laplacianMean = Core.mean(diffMat).`val`[0]

        // A mean |Laplacian| of 3 gives 0.3*9+1 = 3.7, truncated to 3. Any mean of 10 or more
        // gives 10.
        val sharpness = ((laplacianMean / 10.0) * 9 + 1).toInt().coerceIn(1, 10)

        // 释放资源
        meanMat.release()
        stdMat.release()
        laplacianMat.release()
        diffMat.release()

        // The arguments follow the ImageQuality constructor order: contrast, sharpness,
        // brightness.
        return ImageQuality(contrast, sharpness, brightness)
    }

    /**
     * 增强图像对比度
     */
    private fun enhanceContrast(grayMat: Mat, quality: ImageQuality, config: ScanCodeConfig): Mat {
        val enhancedMat = Mat()

        // 使用CLAHE (Contrast Limited Adaptive Histogram Equalization)
        val clipLimit = when {
            quality.contrast < 3 -> 3.0  // 对比度很低，大幅增强
            quality.contrast < 5 -> 2.0  // 对比度较低，适度增强
            else -> 1.5                 // 对比度正常，轻微增强
        }

        // CLAHE equalizes each tile of an 8x8 grid separately. clipLimit caps each histogram bin,
        // which limits how far noise in flat areas is amplified.
        val tileGridSize = Size(8.0, 8.0)
        val clahe = Imgproc.createCLAHE(clipLimit, tileGridSize)

        clahe.apply(grayMat, enhancedMat)

        // 根据对比度调整
        val gammaCorrection = when {
            // A gamma below 1 lifts dark and mid tones. It applies only when the contrast score is
            // below 5.
            quality.contrast < 3 -> 0.8
            quality.contrast < 5 -> 0.9
            else -> 1.0                     // 正常，不调整
        }

        if (gammaCorrection != 1.0) {
            // 应用Gamma校正
            val lookupTable = Mat(1, 256, CvType.CV_8U)
            val bytes = ByteArray(256)

            for (i in 0..255) {
                // With gamma 0.8 and i=64: (64/255)^0.8 ≈ 0.331, times 255 gives 84, so dark
                // pixels are brightened. 0 stays 0 and 255 stays 255.
                val corrected = (255.0 * (i / 255.0).pow(gammaCorrection)).toInt()
                // Values above 127 become negative bytes, but the bit pattern is the unsigned
                // value that a CV_8U table reads.
                bytes[i] = corrected.toByte()
            }

            lookupTable.put(0, 0, bytes)

            // Source and destination are the same Mat, so every pixel is remapped through the
            // table in place.
            Core.LUT(enhancedMat, lookupTable, enhancedMat)
            lookupTable.release()
        }

        return enhancedMat
    }

    /**
     * 应用去噪算法
     */
    private fun applyDenoising(
        enhancedMat: Mat,
        quality: ImageQuality,
        config: ScanCodeConfig,
    ): Mat {
        val outputMat = Mat()

        // After safeGaussianKernel these strengths give a 5x5 kernel for sharpness scores below 3
        // and a 3x3 kernel otherwise.
        val searchWindowSize = when {
            quality.sharpness < 3 -> 4.5  // 锐度很低，大幅去噪
            quality.sharpness < 5 -> 3.0  // 锐度较低，适度去噪
            else -> 1.5                   // 锐度正常，轻微去噪
        }
        // GaussianBlur is later called with sigma 0.0, so OpenCV derives sigma from this kernel
        // size.
        val safeKernel = safeGaussianKernel(searchWindowSize)
        // An empty image, or one narrower or shorter than the kernel, is returned as a clone. The
        // caller can then release input and output independently.
        if (enhancedMat.empty() ||
            enhancedMat.cols() < safeKernel ||
            enhancedMat.rows() < safeKernel) {
            return enhancedMat.clone()
        }
        // 使用合法核大小的高斯模糊
        Imgproc.GaussianBlur(
            enhancedMat,
            outputMat,
            Size(safeKernel.toDouble(), safeKernel.toDouble()),
            0.0
        )

        return outputMat
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only the flags are reset, so the next preprocessImageWithOpenCV call runs initialize and
        // loadLibrary again. The singleton instance itself is kept.
        isInitialized = false
        isOpenCVAvailable = false
    }

    /**
     * 图像质量评估结果
     */
    private data class ImageQuality(
        val contrast: Int,    // 1-10
        val sharpness: Int,   // 1-10
        val brightness: Int   // 1-10
    )
}
