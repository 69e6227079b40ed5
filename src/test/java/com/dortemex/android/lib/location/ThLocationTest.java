/*
 * Walks ThLocation through init, start and stop against Robolectric's LocationManager and
 * ActivityManager. start() both delivers device readings to the IThLocationListener and starts
 * CoreService, which the test builds itself to inspect its foreground notification.
 * keepLiveStatus() follows the process list held by the shadow ActivityManager, so the test swaps
 * that list to move from failure to success. stop() must stop the service and cut off further
 * readings.
 */
package com.dortemex.android.lib.location;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import com.dortemex.android.lib.location.alive.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location service with its foreground keep-alive notification. */
@RunWith(RobolectricTestRunner.class)
public class ThLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a process entry with only a name and a pid set, for the shadow process list.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pid = pid;
        return info;
    }

    @Test
    public void startDeliversDeviceFixesAndKeepsAForegroundServiceUntilStop() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // At first only the app's own process is listed.
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), Process.myPid())));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // Simulated before init so the GPS provider already has a location when start() runs.
        shadowOf(lm).simulateLocation(fix);

        List<Location> received = new ArrayList<>();
        ThLocation location = ThLocation.getInstance();
        // The scan span is 2000 ms, and diagnostic messages are ignored.
        location.init(app, new InitParameter().setScanSpan(2000).setListener(new IThLocationListener() {
            @Override public void onReceiveLocation(Location l) { received.add(l); }
            @Override public void onLocDiagnosticMessage(int i, int i1, String s) { }
        }));
        // There is no keep-alive before start().
        assertEquals(KeepLiveStatus.KEEP_LIVE_NO_START, location.keepLiveStatus());

        location.start();
        // Delivery is posted to the main looper, so idling it makes the first reading arrive
        // before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(31.2304, received.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, received.get(0).getLongtitude(), 1e-9);
        assertEquals(61, received.get(0).getLocType());

        // start() only requests the service. Robolectric records the intent, and the test creates
        // the service from it to run onStartCommand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(NotificationHelper.NOTICE_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("resident_channel_id", notification.getChannelId());

        // the keep-alive service runs in its own process (":xklw" in the manifest)
        assertEquals(KeepLiveStatus.KEEP_LIVE_FAILURE, location.keepLiveStatus());
        // A second entry, named with the ":xklw" suffix and given a different pid, is what turns
        // the status to success.
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), Process.myPid()),
                process(app.getPackageName() + ":xklw", Process.myPid() + 1)));
        assertEquals(KeepLiveStatus.KEEP_LIVE_SUCCESS, location.keepLiveStatus());

        // a later device fix reaches the listener while started (scan span 2 s)
        android.location.Location moved = new android.location.Location(fix);
        // A copy of the first reading with only the latitude changed, so the new value shows that
        // the later update was delivered rather than the first one again.
        moved.setLatitude(31.24);
        shadowOf(lm).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.24, received.get(received.size() - 1).getLatitude(), 1e-9);

        location.stop();
        // stop() stops CoreService and resets the status, and a reading simulated afterwards
        // leaves the count unchanged.
        assertEquals(CoreService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(KeepLiveStatus.KEEP_LIVE_NO_START, location.keepLiveStatus());
        int count = received.size();
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, received.size());
        // Destroying the service ends foreground mode.
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
