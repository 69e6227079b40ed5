package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's location client (com.baidu.location.LocationClient), which no registry
 * serves. It takes fixes from the device's LocationManager (GPS when the option opens it, else the
 * network provider), fills the address through the platform Geocoder when the option asks for it,
 * and hands each result to the registered listeners on the main thread: on requestLocation, and
 * every scanSpan ms (at least 1000) while started for a periodic option. Coordinates stay as the
 * device gives them (no conversion to bd09ll/gcj02).
 */
public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener updates = this::deliver;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient: setAgreePrivacy(true) must be called first");
        }
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Only a periodic option asks the LocationManager for updates, so after start with a span
        // under 1000 or a one-shot option no result comes until requestLocation, whereas the SDK
        // locates once on start.
        if (option.scanSpan >= 1000 && !option.onceLocation) {
            try {
                manager.requestLocationUpdates(provider(), option.scanSpan, 0, updates, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no permission or no provider: requestLocation reports it
            }
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 when a result is on its way, 1 when the client is not started (the SDK's codes). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(() -> {
            if (!started) {
                return;
            }
            try {
                Location fix = manager.getLastKnownLocation(provider());
                if (fix == null && option.openGps) {
                    fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                deliver(fix == null ? new BDLocation(BDLocation.TypeCriteriaException, "无法获取有效定位依据")
                        : new BDLocation(fix, option, context));
            } catch (SecurityException e) {
                deliver(new BDLocation(BDLocation.TypeCriteriaException, "定位权限未开启"));
            }
        });
        return 0;
    }

    /** The SDK asks whether the Wi-Fi is a phone hotspot; true when the request was sent. */
    public boolean requestHotSpotState() {
        // Nothing is asked here and no listener ever hears a hotspot answer, whereas the SDK
        // reports it later through its listener.
        return started;
    }

    /** The SDK runs its service in the foreground with this notification. */
    public void enableLocInForeground(int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // The notification is only posted and its id kept; unlike the SDK, no service is put in
        // the foreground.
        foregroundId = id;
    }

    public void disableLocInForeground(boolean removeNotification) {
        if (removeNotification && foregroundId != 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
        }
        foregroundId = 0;
    }

    private int foregroundId;

    private void deliver(Location fix) {
        deliver(new BDLocation(fix, option, context));
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private String provider() {
        return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
