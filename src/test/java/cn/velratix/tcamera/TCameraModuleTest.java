/*
 * Starts the multi-shot camera the way JavaScript would, through the module that TCameraPackage
 * registers, with a recording promise that appends each settlement to settled. With permissions
 * granted, startCamera launches CameraActivity from the current activity and passes one InitObject
 * per label. Without permissions the promise is rejected and a permission request with code 100
 * goes out instead. CameraActivity is also built from the captured intent to check that it builds
 * a slot per label, and without its extra it finishes itself. The module field lets tearDown
 * dispose of the subscriptions the module holds.
 */
package cn.velratix.tcamera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.dortemex.rn.RecordingReactContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.velratix.tcamera.model.InitObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The labelled multi-shot camera as JS starts it (TCameraModule.startCamera through TCameraPackage). */
@RunWith(RobolectricTestRunner.class)
public class TCameraModuleTest {
    /**
     * Kept on the instance so tearDown can reach its disposable.
     */
    private TCameraModule module;

    /** The page is left without saving: its listener for the saved paths goes with it. */
    @After
    public void tearDown() {
        // Both checks are needed: a test may fail before module is set, and the disposable may be
        // null.
        if (module != null && module.mCompositeDisposable != null) {
            module.mCompositeDisposable.dispose();
        }
    }

    @Test
    public void startCameraOpensTheCameraWithOneSlotPerLabel() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext context = new RecordingReactContext(app);
        // onHostResume makes activity the current activity. startCamera launches CameraActivity
        // and requests permissions on that activity.
        context.onHostResume(activity);
        module = (TCameraModule) new TCameraPackage().createNativeModules(context).get(0);
        // Each entry is one recorded settlement, with the kind of settlement as its first element.
        List<List<Object>> settled = new ArrayList<>();

        // Two labels with empty img values.
        module.startCamera(JavaOnlyArray.of(JavaOnlyMap.of("label", "车头", "img", ""), JavaOnlyMap.of("label", "车尾", "img", "")),
                RecordingReactContext.recordingPromise(settled));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // initInfo carries the slots as a serialised array in label order.
        Object[] slots = (Object[]) started.getSerializableExtra("initInfo");
        assertEquals("车尾", ((InitObject) slots[1]).label);

        // the camera screen builds one slot per label, the first one current
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        android.widget.LinearLayout strip = camera.findViewById(R.id.photo_layout);
        assertEquals(2, strip.getChildCount());
        // The promise is still unsettled once the camera screen is up.
        assertTrue(settled.isEmpty());
    }

    @Test
    public void theCameraScreenWithoutItsSlotsClosesItself() {
        // An intent without the initInfo extra.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, bare).setup().get();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void withoutPermissionThePromiseIsRejected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        List<List<Object>> settled = new ArrayList<>();

        // Built directly, and no permissions were granted in this test.
        module = new TCameraModule(context);
        module.startCamera(JavaOnlyArray.of(JavaOnlyMap.of("label", "车头", "img", "")),
                RecordingReactContext.recordingPromise(settled));

        assertEquals(1, settled.size());
        assertEquals("reject", settled.get(0).get(0));
    }

    @Test
    public void withoutPermissionItAsksAndOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);

        module = new TCameraModule(context);
        module.startCamera(JavaOnlyArray.of(JavaOnlyMap.of("label", "车头", "img", "")),
                RecordingReactContext.recordingPromise(new ArrayList<>()));

        // The request uses code 100. No CameraActivity is started, so next may be null, lack a
        // component or point elsewhere.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null
                || !CameraActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
