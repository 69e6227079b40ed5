/*
 * Checks ScannerWithEventTrack on the RemoteView that intScan returns. The test calls onScanResult
 * itself, as the scan SDK would. After setScannerResult and the onStart, onResume calls, each
 * non-empty decode goes to the callback. Delivery then pauses until resumeScan, and empty or null
 * results are dropped. When the callback throws, the wrapper calls it once more with a null
 * result. The flash state flips with each showFlash.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.app.Activity;
import android.graphics.Bitmap;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The HMS scan wrapper as the check-car scan pages use it: one decode a time, scanning paused
 * until the page resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Texts the callback received, in arrival order.
     */
    private final List<String> codes = new ArrayList<>();
    private ScannerWithEventTrack scanner;
    private RemoteView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An anonymous subclass with an empty body, so the behavior checked is all
        // ScannerWithEventTrack's own.
        scanner = new ScannerWithEventTrack() {
        };
        view = scanner.intScan(null, activity, null, Scanner.ScannerType.ALL);
        scanner.setScannerResult((result, bitmap) -> codes.add(result));
        // Forwarded in the order an activity's lifecycle calls them, after the callback is set.
        scanner.onStart();
        scanner.onResume();
    }

    @Test
    public void aCodeReachesThePage() {
        view.onScanResult(new HmsScan("QR-001", HmsScan.QRCODE_SCAN_TYPE, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(1, codes.size());
        assertEquals("QR-001", codes.get(0));
    }

    @Test
    public void scanningPausesAfterADecodeUntilResumed() {
        view.onScanResult(new HmsScan("A", HmsScan.QRCODE_SCAN_TYPE, null));
        // B arrives while scanning is paused after A, so it is dropped and the count stays at 1.
        view.onScanResult(new HmsScan("B", HmsScan.QRCODE_SCAN_TYPE, null));
        assertEquals(1, codes.size());
        scanner.resumeScan();
        // After resumeScan, C is delivered as the second result.
        view.onScanResult(new HmsScan("C", HmsScan.QRCODE_SCAN_TYPE, null));
        assertEquals("C", codes.get(1));
    }

    @Test
    public void anEmptyDecodeIsIgnored() {
        view.onScanResult(new HmsScan("", HmsScan.QRCODE_SCAN_TYPE, null));
        // The cast picks the single-HmsScan overload for a null argument.
        view.onScanResult((HmsScan) null);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void aFailingPageGetsNullsOnce() {
        List<String> seen = new ArrayList<>();
        scanner.setScannerResult((result, bitmap) -> {
            seen.add(result);
            if (result != null) {
                // Throws only for a real result, so the follow-up call with null returns normally.
                throw new IllegalStateException("page failed");
            }
        });
        view.onScanResult(new HmsScan("X", HmsScan.QRCODE_SCAN_TYPE, null));
        // The callback sees "X" and then null: the wrapper catches the exception and calls once
        // more, and no further.
        assertEquals(2, seen.size());
        assertNull(seen.get(1));
    }

    @Test
    public void flashToggles() {
        boolean before = scanner.getFlashStatus();
        scanner.showFlash();
        // Compared against the state read before the toggle, so the test holds whatever the
        // initial flash state is.
        assertEquals(!before, scanner.getFlashStatus());
    }
}
