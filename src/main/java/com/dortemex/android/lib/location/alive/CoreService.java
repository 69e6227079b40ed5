/*
 * A foreground service with no binding: each start posts the resident notice and promotes the
 * service with it, and destruction takes the notification down.
 */
package com.dortemex.android.lib.location.alive;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortemex.android.lib.location.NotificationHelper;

/**
 * The keep-alive service that ThLocation starts with the location switch (in its own process, see
 * the manifest): it runs in the foreground with the resident "… 正在获取位置信息" notification until
 * ThLocation.stop stops it.
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.sendResidentNoticeType(this, false);
        Notification notification = NotificationHelper.getNotification();
        if (notification != null) {
            // Skipped when NotificationHelper has no notification, so the service then runs
            // without foreground status.
            startForeground(NotificationHelper.NOTICE_ID, notification);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
