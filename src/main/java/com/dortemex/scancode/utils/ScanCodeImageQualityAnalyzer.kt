/*
 * Scores a bitmap's brightness, contrast and sharpness for the scanner: an image whose long side
 * exceeds 200 is first scaled down, then ImageUtils.detectImageQuality's raw values are divided
 * into scores.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import com.dortemex.scancode.model.ScanCodeImageQuality
import kotlin.math.max

/**
 * 图像质量评估：在缩小到长边不超过200像素的图上用 ImageUtils.detectImageQuality 评估，换算为0..1
 */
object ScanCodeImageQualityAnalyzer {

    private const val SAMPLE_SIZE = 200

    fun evaluateImageQuality(bitmap: Bitmap): ScanCodeImageQuality {
        val longSide = max(bitmap.width, bitmap.height)
        val sample = if (longSide > SAMPLE_SIZE) {
            val scale = SAMPLE_SIZE.toFloat() / longSide
            // An 800x600 frame scales by 0.25 to 200x150; max(1, …) keeps a very thin side from
            // rounding to 0 pixels.
            Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).toInt()), max(1, (bitmap.height * scale).toInt()), true)
        } else {
            bitmap
        }
        val quality = ImageUtils.detectImageQuality(sample)
        if (sample !== bitmap) {
            sample.recycle()
        }
        return ScanCodeImageQuality(
            brightnessScore = quality.brightness / 255f,
            contrastScore = quality.contrast / 255f,
            sharpnessScore = (quality.sharpness / 100f).coerceAtMost(1f)
        )
    }
}
