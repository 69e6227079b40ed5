package com.dortemex.android.lib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionTest {

    private final List<Object[]> results = new ArrayList<>();

    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionsAnswerAtOnceWithoutAsking() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Permission.init(activity).permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> results.add(new Object[]{allGranted, grantedList, deniedList}));
        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndDenialsAreReported() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Permission.init(activity).permissions(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
                .request((allGranted, grantedList, deniedList) -> results.add(new Object[]{allGranted, grantedList, deniedList}));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertTrue(results.isEmpty());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), results.get(0)[1]);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), results.get(0)[2]);
    }
}
