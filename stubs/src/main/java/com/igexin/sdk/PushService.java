package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui SDK's connection service (com.igexin.sdk.PushService), which no registry
 * serves. Once started it registers this install (a client id kept per install) and reports the id
 * to the app's GTIntentService, as the SDK does after connecting to its server.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushManager manager = PushManager.getInstance();
        manager.deliver(this, PushManager.ACTION_CLIENT_ID, manager.registerClient(this));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
