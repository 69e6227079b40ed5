/*
 * Checks the three comparators on three hand-made items. It then runs the engine on one picture
 * holding a QR code and a Code 128 barcode under several configs, covering sorting, the count
 * limit, type filtering and a single-code failure. A last test wraps a JPEG as a one-plane camera
 * frame and follows it through decoding, its quality score and the manager's last scanned image.
 * That test also shows that an engine which cannot start yields a failure rather than an
 * exception.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.ScanCodeManager
import com.dortemex.scancode.QrPictures
import com.dortemex.scancode.config.AlgorithmConfig
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.nio.ByteBuffer

/**
 * The engine's rules: the three sort strategies, its filtering, ordering and count limit on a
 * picture holding two codes, and a camera frame's path (conversion, quality, engine failure).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlgorithmEngineRulesTest {

    private val priorities = mapOf("QR_CODE" to 1.0f, "CODE_128" to 0.9f)
    /**
     * The items are made so the strategies disagree: the QR has the higher type priority but low
     * confidence and sits at the top left, the Code 128 is fully sure but far away, and Codabar is
     * missing from the priority map.
     */
    private val qrFarWeak = ScanCodeItem("qr", ScanCodeType.QR_CODE, 0.5f, Rect(0, 0, 10, 10), ScanCodeAlgorithm.SCAN_KIT)
    private val c128Sure = ScanCodeItem("c128", ScanCodeType.CODE_128, 1.0f, Rect(1000, 1000, 1010, 1010), ScanCodeAlgorithm.SCAN_KIT)
    private val unlisted = ScanCodeItem("codabar", ScanCodeType.CODABAR, 1.0f, Rect(0, 0, 10, 10), ScanCodeAlgorithm.SCAN_KIT)

    /**
     * Every strategy sorts the same list, whose order matches none of the expected results, so the
     * output comes from the comparator alone.
     */
    private fun order(comparator: Comparator<ScanCodeItem>) =
        listOf(unlisted, c128Sure, qrFarWeak).sortedWith(comparator).map { it.value }

    @Test
    fun eachStrategyOrdersByItsOwnScore() {
        // priority only: 1.0 > 0.9 > unlisted 0
        assertEquals(listOf("qr", "c128", "codabar"), order(PriorityOnlyComparator(priorities)))
        // confidence x priority: 0.9 > 0.5 > 0
        assertEquals(listOf("c128", "qr", "codabar"), order(ConfidencePriorityComparator(priorities)))
        // 0.4 priority + 0.4 confidence + 0.2 nearness to the top left: qr 0.8, c128 0.76, codabar 0.6
        assertEquals(listOf("qr", "c128", "codabar"), order(HybridScoreComparator(priorities)))
    }

    private fun twoCodes(): Bitmap {
        // Layout on a 760×320 white picture: the 240-px QR spans x 20 to 260 and the bars start at
        // x 340, so the two codes never overlap.
        val picture = Bitmap.createBitmap(760, 320, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.WHITE)
        val canvas = Canvas(picture)
        canvas.drawBitmap(QrPictures.qr("QR-A1", 240), 20f, 40f, null)
        val bars = Code128Writer().encode("C128-B2", BarcodeFormat.CODE_128, 380, 160)
        // Only set bar modules are painted black; unset ones leave the white background as it is.
        for (x in 0 until bars.width) for (y in 0 until bars.height) {
            if (bars.get(x, y)) picture.setPixel(340 + x, 80 + y, Color.BLACK)
        }
        return picture
    }

    /**
     * runBlocking waits for the engine's result on the test thread; each call draws a new picture.
     */
    private fun scan(config: ScanCodeConfig) = runBlocking { AlgorithmEngine.getInstance().scanBitmap(twoCodes(), config) }

    @Test
    fun multiCodeResultsAreSortedCutAndLimitedToTheSupportedTypes() {
        val byPriority = ScanCodeConfig(
            algorithmEngine = ScanCodeAlgorithm.SCAN_KIT, enableMultiCode = true,
            algorithmConfig = AlgorithmConfig(
                multiCodeSortStrategy = AlgorithmConfig.SortStrategy.PRIORITY_ONLY,
                codeTypePriorities = mapOf("CODE_128" to 1f, "QR_CODE" to 0.5f)
            )
        )
        val both = scan(byPriority) as ScanResult.Success
        assertEquals(listOf("C128-B2", "QR-A1"), both.codeItems.map { it.value })
        // code is the first item after sorting.
        assertEquals("C128-B2", both.code)

        // copy keeps every other setting, so only the count limit of 1 changes and the top-ranked
        // code stays.
        val one = scan(byPriority.copy(algorithmConfig = byPriority.algorithmConfig.copy(multiCodeMaxCount = 1))) as ScanResult.Success
        assertEquals(listOf("C128-B2"), one.codeItems.map { it.value })

        val qrOnly = scan(byPriority.copy(supportedCodeTypes = listOf(ScanCodeType.QR_CODE))) as ScanResult.Success
        assertEquals(listOf("QR-A1"), qrOnly.codeItems.map { it.value })

        // Single-code mode with only Codabar supported: the picture holds no Codabar, so the
        // result is a failure.
        val single = scan(byPriority.copy(enableMultiCode = false, supportedCodeTypes = listOf(ScanCodeType.CODABAR)))
        assertTrue(single is ScanResult.Failure)
    }

    /** a camera frame as CameraX hands JPEG frames over: the whole picture in plane 0 */
    private fun frame(picture: Bitmap): ImageProxy {
        // The JPEG bytes are wrapped once, so every getBuffer call returns the same buffer and
        // position.
        val bytes = ByteBuffer.wrap(QrPictures.jpeg(picture))
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, picture.width, picture.height)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = ImageFormat.JPEG
            override fun getHeight() = picture.height
            override fun getWidth() = picture.width
            override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
                // Zero strides: the plane holds compressed JPEG data, not rows of pixels.
                override fun getRowStride() = 0
                override fun getPixelStride() = 0
                override fun getBuffer(): ByteBuffer = bytes
            })
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage(): Image? = null
        }
    }

    @Test
    fun aCameraFrameIsDecodedWithItsQualityAndKeptAsTheLastImage() {
        val engine = AlgorithmEngine.getInstance()
        val config = ScanCodeConfig(algorithmEngine = ScanCodeAlgorithm.SCAN_KIT)
        val result = runBlocking { engine.scanImage(frame(QrPictures.qr("FRAME-31", 320)), config) } as ScanResult.Success
        assertEquals("FRAME-31", result.code)
        // The frame is pure black and white, so its contrast score is expected above 0.9.
        assertTrue(result.qualityBefore!!.contrastScore > 0.9f)
        // The manager keeps the decoded frame as a bitmap of the same 320-px width.
        assertEquals(320, ScanCodeManager.getInstance().getLastScannedImage()!!.width)

        // ML Kit has no context on the JVM: its frames fail instead of throwing
        val mlKit = runBlocking { engine.scanImage(frame(QrPictures.qr("FRAME-32", 320)), config.copy(algorithmEngine = ScanCodeAlgorithm.ML_KIT)) }
        assertEquals(1014, (mlKit as ScanResult.Failure).code)
    }
}
