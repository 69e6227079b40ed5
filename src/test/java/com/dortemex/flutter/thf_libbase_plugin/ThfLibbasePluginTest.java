package com.dortemex.flutter.thf_libbase_plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortemex.flutter.FlutterTestHost;
import com.dortemex.android.platform.takephoto.CommonTakePhotoActivity;
import com.dortemex.android.platform.tool.PreviewPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media bridge and capture results through the thf_libbase_plugin channel. */
@RunWith(RobolectricTestRunner.class)
public class ThfLibbasePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FlutterTestHost flutter;
    private Activity page;

    @Before
    public void setUp() {
        flutter = new FlutterTestHost(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        flutter.engine.getActivityControlSurface().attachToActivity(page);
    }

    @Test
    public void showImagesOpensThePreviewAtTheIndexWithNetworkPictures() {
        Map<String, Object> args = new HashMap<>();
        args.put("index", "1");
        args.put("images", new ArrayList<>(Arrays.asList("https://img/a.jpg", "https://img/b.jpg")));
        flutter.call("thf_libbase_plugin", "showImages", args);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(PreviewPicActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("defaultIndex", -1));
        List<?> pics = (List<?>) preview.getSerializableExtra("pics");
        assertEquals("https://img/b.jpg", ((ShopServiceApplyImg) pics.get(1)).getShowImageUrl());
        assertArrayEquals(new Object[]{new ArrayList<>()}, flutter.call("thf_libbase_plugin", "showCertifyUpImage", null));
    }

    @Test
    public void vinScanWithoutImageAnswersTheVinFromTheScreenResult() {
        Map<String, Object> args = new HashMap<>();
        args.put("needVinImg", false);
        List<Object[]> answers = flutter.send("thf_libbase_plugin", "checkVIN", args);
        Intent data = new Intent().putExtra("vin", "LSVAU2180N2123456").putExtra("vinImg", "/tmp/vin.jpg");
        assertTrue(flutter.engine.getActivityControlSurface().onActivityResult(9090, Activity.RESULT_OK, data));
        assertArrayEquals(new Object[]{Collections.singletonMap("vin", "LSVAU2180N2123456")}, answers.get(0));
    }

    @Test
    public void qualityCheckPhotoWhoseUploadFailsIsAnsweredWithAnError() {
        Map<String, Object> args = new HashMap<>();
        args.put("isForQualityCheck", true);
        List<Object[]> answers = flutter.send("thf_libbase_plugin", "capturePhoto", args);
        Intent data = new Intent().putExtra("photo_path", "/no/such/photo.jpg");
        flutter.engine.getActivityControlSurface().onActivityResult(9002, Activity.RESULT_OK, data);
        assertEquals(1, answers.size());
        assertEquals("-1", answers.get(0)[0]);
    }

    @Test
    public void photoWithoutAnyCheckFlagOpensTheCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        flutter.send("thf_libbase_plugin", "capturePhoto", new HashMap<>());
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonTakePhotoActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void inspectionPhotoResultIsAnsweredOnceAndOtherCodesPassOn() {
        List<Object[]> answers = flutter.send("thf_libbase_plugin", "captureInspectionPhoto", new HashMap<>());
        Intent data = new Intent().putExtra("imgUrl", "https://img/p.jpg").putExtra("recId", "12");
        flutter.engine.getActivityControlSurface().onActivityResult(9003, Activity.RESULT_OK, data);
        flutter.engine.getActivityControlSurface().onActivityResult(9003, Activity.RESULT_OK, data);
        assertEquals(1, answers.size());
        assertEquals("12", ((Map<?, ?>) answers.get(0)[0]).get("recId"));
        assertEquals(false, flutter.engine.getActivityControlSurface().onActivityResult(4242, Activity.RESULT_OK, data));
    }
}
