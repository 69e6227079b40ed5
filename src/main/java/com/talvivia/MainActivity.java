/*
 * Shows the main layout and starts the update check on creation; everything else is public methods
 * called from outside. They create the download folder, mark navigation ready from the
 * application's location client, open the battery-optimisation and notification settings, request
 * the location permission and start location updates.
 */
package com.talvivia;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.talvivia.eventbus.PermissionEvent;
import com.talvivia.update.TalviViaCheckUpdateUtil;

import org.greenrobot.eventbus.EventBus;

import tuhu.cn.futter_module.models.BNav;

/**
 * The legacy RN home. RNUtilModule.requestPermission and initBaiduAndBugly drive it: app folders,
 * navigation, battery-optimisation and notification prompts, the location permission and service.
 * It checks for an app update when it opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties onRequestPermissionsResult to setPermissionActivity's request.
     */
    private static final int REQUEST_PERMISSION = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TalviViaCheckUpdateUtil.getInstance().checkUpdateNew(this);
    }

    /** The folder the update APK is downloaded into (UpdateUtil). */
    public void initDirs() {
        // The result of mkdirs is ignored; a folder that already exists simply returns false.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    /** Navigation runs on the map SDK that initBaiduMap started. */
    public void initNavi() {
        // When initBaiduMap has not run, or building the LocationService threw, the flag is set to
        // false.
        BNav.getInstance().setHasInitSuccess(MainApplication.getApplication().locationService != null);
    }

    public boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A missing PowerManager counts as not ignoring.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    public void requestIgnoreBatteryOptimizations() {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI names this app, so the system dialog asks about it alone.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /** Opens the app's notification settings when notifications are off. */
    public void checkNotifySetting() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // EXTRA_APP_PACKAGE selects this app's page in the notification settings.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        }
    }

    /** Asks for the location permission; the answer is posted as a PermissionEvent. */
    public void setPermissionActivity() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // The event is posted whether the permission was granted or denied; listeners must
            // check the permission themselves.
            EventBus.getDefault().post(new PermissionEvent());
        }
    }

    public void initLocationService() {
        // Without a location client, nothing starts.
        if (MainApplication.getApplication().locationService != null) {
            MainApplication.getApplication().locationService.start();
        }
    }
}
