/*
 * Opens the scan screen from an intent carrying route extras, with storage mounted and permissions
 * granted. It fakes a camera snapshot by handing a JPEG straight to the camera view's listeners.
 * The screen's decode runs while the tests sleep and step the main looper. The result then goes
 * back as the activity result, through the multi-result picker screen when a snapshot holds more
 * than one code, or as a Flutter event on the caller's key. A static double-jump guard is reset
 * before each test.
 */
package com.talvivia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.scancode.QrPictures;
import com.talvivia.model.HaiWeiScanModelInfo;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The barcode scan screen opens with its route extras, decodes the camera's snapshot and
 * hands the code back to the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuaweiScanCodeNewActivityTest {

    /** what the camera does on a snapshot: a JPEG to the screen's camera listeners */
    @SuppressWarnings("unchecked")
    public static void cameraGivesSnapshot(CameraView camera, byte[] jpeg) throws Exception {
        // A PictureResult is built from its nested Stub through their private constructors, with
        // only the data field, the JPEG bytes, filled in.
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.PictureResult$Stub");
        Constructor<?> stubConstructor = stubClass.getDeclaredConstructor();
        stubConstructor.setAccessible(true);
        Object stub = stubConstructor.newInstance();
        Field data = stubClass.getDeclaredField("data");
        data.setAccessible(true);
        data.set(stub, jpeg);
        Constructor<PictureResult> resultConstructor = PictureResult.class.getDeclaredConstructor(stubClass);
        resultConstructor.setAccessible(true);
        PictureResult result = resultConstructor.newInstance(stub);
        Field listeners = CameraView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        // Calls every listener the screen registered on this camera view, in list order, on the
        // calling thread.
        for (CameraListener listener : (List<CameraListener>) listeners.get(camera)) {
            listener.onPictureTaken(result);
        }
    }

    /** the screen's double-jump guard is static: no earlier test's jump counts */
    @Before
    public void forgetEarlierJumps() throws Exception {
        Field last = FastDoubleClickUtils.class.getDeclaredField("lastViewId");
        last.setAccessible(true);
        // Zero clears the last recorded id, so the screen's first jump is never taken for a
        // repeat.
        last.setInt(null, 0);
    }

    private static HuaweiScanCodeNewActivity open(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The given extras are copied into an explicit intent for the screen, which setup takes
        // through create, start and resume.
        Intent intent = new Intent(app, HuaweiScanCodeNewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(HuaweiScanCodeNewActivity.class, intent).setup().get();
    }

    /** lets the decode thread work and the screen's timers run (the result window is 1 s) */
    public static void awaitFinish(Activity activity) throws Exception {
        // Each round sleeps 20 ms for the decode thread and moves the looper 50 ms, for at most
        // 500 rounds. It returns quietly if the screen never finishes, leaving the failure to the
        // assertions.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theSnapshotsCodeGoesBackToTheCaller() throws Exception {
        // the extras as the H5 bridge passes them for "/shop/barCodeScan?needPhoto=false&timeout=20"
        HuaweiScanCodeNewActivity activity = open(new Intent()
                .putExtra("needPhoto", "false").putExtra("timeout", "20").putExtra("needH5Result", false));

        cameraGivesSnapshot(activity.findViewById(R.id.ahscn_camera), QrPictures.jpeg(QrPictures.qr("T07-BATTERY-0042", 400)));
        awaitFinish(activity);

        // The code comes back as the scanCode extra of an OK result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("T07-BATTERY-0042", shadowOf(activity).getResultIntent().getStringExtra("scanCode"));
    }

    @Test
    public void severalCodesInOneSnapshotAreOfferedAndThePickedOneGoesBack() throws Exception {
        HuaweiScanCodeNewActivity activity = open(new Intent()
                .putExtra("needPhoto", "false").putExtra("needH5Result", false));
        // Two 300-px QR codes on a 700×340 white picture: one spans x 20 to 320 and the other x
        // 380 to 680, so they stay 60 px apart.
        Bitmap snapshot = Bitmap.createBitmap(700, 340, Bitmap.Config.ARGB_8888);
        snapshot.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(snapshot);
        canvas.drawBitmap(QrPictures.qr("TYRE-LEFT-01", 300), 20, 20, null);
        canvas.drawBitmap(QrPictures.qr("TYRE-RIGHT-02", 300), 380, 20, null);
        cameraGivesSnapshot(activity.findViewById(R.id.ahscn_camera), QrPictures.jpeg(snapshot));

        ShadowActivity.IntentForResult offer = null;
        // Polls the same way as awaitFinish, but stops at the first activity started for a result,
        // the picker.
        for (int i = 0; i < 500 && offer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            offer = shadowOf(activity).getNextStartedActivityForResult();
        }
        HaiWeiScanCodeMoreResActivity picker = Robolectric.buildActivity(HaiWeiScanCodeMoreResActivity.class, offer.intent)
                .setup().visible().get();
        RecyclerView list = picker.findViewById(R.id.rv_ahwscmr_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Picks the second row, then confirms, which sets the picker's OK result.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.tv_ahwscmr_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result intent is handed back to the scan screen as the answer to its
        // request.
        shadowOf(activity).receiveResult(offer.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String picked = shadowOf(activity).getResultIntent().getStringExtra("scanCode");
        assertTrue(picked, picked.startsWith("TYRE-"));
        // The test does not pin which code is in row 1; it requires the code sent back to equal
        // the one the picker returned.
        assertEquals(((HaiWeiScanModelInfo) shadowOf(picker).getResultIntent().getSerializableExtra("scanModelInfo")).getScanCode(), picked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFlutterCallerGetsTheCodeAsAnEventOnItsKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FlutterBoost gets a delegate that ignores route pushes, so that its engine exists for
        // the event channel.
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            @Override public void pushNativeRoute(FlutterBoostRouteOptions options) { }
            @Override public void pushFlutterRoute(FlutterBoostRouteOptions options) { }
        }, null);
        List<Object> events = new CopyOnWriteArrayList<>();
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();
        // Records every message the screen sends on the send-event channel.
        dart.setDartMessageHandler(FlutterBoostPlugin.SEND_EVENT_TO_FLUTTER, (message, reply) -> events.add(message));
        try {
            HuaweiScanCodeNewActivity activity = open(new Intent().putExtra("fromSource", "flutter")
                    .putExtra("key", "/checkcar/online/battery/scan").putExtra("needPhoto", "false"));
            cameraGivesSnapshot(activity.findViewById(R.id.ahscn_camera), QrPictures.jpeg(QrPictures.qr("BAT-SN-99812", 400)));
            awaitFinish(activity);

            // One event only: the key from the extras and an arguments map holding just the code.
            assertEquals(1, events.size());
            Map<?, ?> event = (Map<?, ?>) events.get(0);
            assertEquals("/checkcar/online/battery/scan", event.get("key"));
            assertEquals(Collections.singletonMap("scanCode", "BAT-SN-99812"), event.get("arguments"));
            assertTrue(activity.isFinishing());
        } finally {
            // Removes the handler even on failure, since the engine is shared through
            // FlutterBoost.instance() and would keep recording in later tests.
            dart.setDartMessageHandler(FlutterBoostPlugin.SEND_EVENT_TO_FLUTTER, null);
        }
    }
}
