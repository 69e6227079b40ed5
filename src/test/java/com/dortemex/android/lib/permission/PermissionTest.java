/*
 * Drives the permission library under Robolectric through two front ends. The fluent Permission
 * builder's callback receives an all-granted flag plus granted and denied lists. The onresult
 * helpers ask the system under a fixed request code and route the answer to IPermissionCallBack or
 * IPermissionRequestResultCallBack. Each test builds a fresh activity, grants some permissions on
 * the shadow application and triggers a request. It then either checks that nothing was asked or
 * replays the system answer through onRequestPermissionsResult, idling the main looper before
 * reading what was asked or answered.
 */
package com.dortemex.android.lib.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.constant.PermissionRequestCode;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class PermissionTest {

    /**
     * Each callback call appends its three arguments as one array: index 0 is the all-granted
     * flag, 1 the granted list, 2 the denied list; a new test instance starts it empty.
     */
    private final List<Object[]> results = new ArrayList<>();

    /**
     * Runs the activity through setup (create, start, resume) so it is live when a request is
     * made.
     */
    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionsAnswerAtOnceWithoutAsking() {
        FragmentActivity activity = activity();
        // Granting CAMERA on the shadow application makes its permission check pass before any
        // request is built.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Permission.init(activity).permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> results.add(new Object[]{allGranted, grantedList, deniedList}));
        // Everything was already granted, so exactly one result arrives synchronously with
        // allGranted true, and the null last request shows the system was never asked.
        assertEquals(1, results.size());
        assertTrue((Boolean) results.get(0)[0]);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndDenialsAreReported() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted and RECORD_AUDIO is not, so only RECORD_AUDIO must reach the system
        // and the callback stays silent until an answer is replayed.
        Permission.init(activity).permissions(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
                .request((allGranted, grantedList, deniedList) -> results.add(new Object[]{allGranted, grantedList, deniedList}));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertTrue(results.isEmpty());

        // Replays the answer under the recorded request code so it matches the pending request;
        // DENIED for RECORD_AUDIO yields allGranted false, granted [CAMERA] (the pre-granted one)
        // and denied [RECORD_AUDIO].
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse((Boolean) results.get(0)[0]);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), results.get(0)[1]);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), results.get(0)[2]);
    }

    /**
     * Logs which branch fired: "has" when the permission is already held, "cancel" when the user
     * refuses.
     */
    private IPermissionCallBack callBack(List<String> log) {
        return new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                log.add("has");
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                log.add("cancel");
            }
        };
    }

    /**
     * Logs each dispatch as "allowed|denied code [permissions]" so order and arguments can be
     * compared as plain strings.
     */
    private IPermissionRequestResultCallBack resultCallBack(List<String> log) {
        return new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                log.add("allowed " + requestCode + " " + Arrays.toString(permissions));
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                log.add("denied " + requestCode + " " + Arrays.toString(permissions));
            }
        };
    }

    @Test
    public void cameraRequestAsksTheSystemUnderItsCodeUnlessAlreadyGranted() {
        FragmentActivity activity = activity();
        List<String> log = new ArrayList<>();
        // Without the grant, the helper asks the system under REQUEST_CHANGE_CAMERA_PERMISSION and
        // calls neither branch, leaving the log empty.
        PermissionRequestHelper.requestCamera(activity, callBack(log));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionRequestCode.REQUEST_CHANGE_CAMERA_PERMISSION, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertTrue(log.isEmpty());

        // Once granted, the same call answers at once through onHasPermission, so the log holds
        // only "has".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequestHelper.requestCamera(activity, callBack(log));
        assertEquals(Arrays.asList("has"), log);
    }

    @Test
    public void resultsAreDispatchedAndADenialWithHintShowsTheDialogReportingTheFirstDeniedPermission() {
        // BaseDialog shows on the activity DialogInit follows; the app does not set that up yet.
        com.dortemex.android.lib.dialog.base.DialogInit.Companion.getDialogInit().init(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity activity = activity();
        List<String> log = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Results 0 and 0 are PERMISSION_GRANTED for both, so permissionsAllowed gets the whole
        // asked array; the next call has -1 (PERMISSION_DENIED) for RECORD_AUDIO and, with its
        // trailing false, reports permissionsDenied with the whole array straight into the log.
        PermissionUtil.onRequestPermissionsResult(activity, 5, asked, new int[]{0, 0}, resultCallBack(log));
        PermissionUtil.onRequestPermissionsResult(activity, 5, asked, new int[]{0, -1}, resultCallBack(log), false);
        assertEquals(Arrays.asList("allowed 5 " + Arrays.toString(asked), "denied 5 " + Arrays.toString(asked)), log);

        log.clear();
        // Without the trailing false the same denial goes through a dialog, and clicking its btPos
        // button ends in permissionsDenied carrying only the first denied permission, here
        // RECORD_AUDIO.
        PermissionUtil.onRequestPermissionsResult(activity, 5, asked, new int[]{0, -1}, resultCallBack(log));
        // Idling lets the dialog be shown so getLatestDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btPos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("denied 5 [" + Manifest.permission.RECORD_AUDIO + "]"), log);
    }
}
