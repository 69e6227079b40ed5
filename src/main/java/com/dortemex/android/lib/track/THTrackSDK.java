/*
 * Singleton facade over SensorsDataAPI. Before init, super properties and profile values are
 * merged into pending JSON objects, and only the last dynamic provider is kept. init starts
 * Sensors, replays those values once and clears them. init also registers
 * TrackActivityLifecycleCallbacks, whose view and stay callbacks are turned into event properties
 * by pageProperties. putPagePublicPropertiesToCache records the latest page, and track merges that
 * page's cached properties under the caller's own.
 */
package com.dortemex.android.lib.track;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortemex.android.lib.track.pageview.ITrackPageData;
import com.dortemex.android.lib.track.pageview.TrackActivityLifecycleCallbacks;
import com.dortemex.android.lib.track.pageview.TrackPage;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's tracking SDK over Sensors Analytics. Super properties, profile and the fragment
 * page-view switch given before init are kept and applied when init starts Sensors. With
 * APP_PAGE_VIEW / APP_PAGE_STAY configured, init registers TrackActivityLifecycleCallbacks and
 * sends its page views ("appPageView") and stays ("appPageStay"). Custom events carry the public
 * properties of the page shown last.
 */
public final class THTrackSDK {

    public static final String EVENT_PAGE_VIEW = "appPageView";
    public static final String EVENT_PAGE_STAY = "appPageStay";

    private static final THTrackSDK INSTANCE = new THTrackSDK();

    private THTrackConfig trackConfig;
    /**
     * Set only by init; decides whether a call goes to Sensors now or is buffered.
     */
    private boolean started;
    private boolean fragmentViewScreen;
    private JSONObject pendingSuperProperties;
    private JSONObject pendingProfile;
    private SensorsDataDynamicSuperProperties pendingDynamic;
    /**
     * A concurrent map, because put, remove and track write and read it without synchronization.
     */
    private final Map<String, JSONObject> pagePublicProperties = new ConcurrentHashMap<>();
    /**
     * The page that last called putPagePublicPropertiesToCache; if its entry has since been
     * removed, track adds no page properties.
     */
    private volatile String lastPageInstanceId;

    private THTrackSDK() {
    }

    public static THTrackSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, THTrackConfig config) {
        trackConfig = config;
        // Options supplied by the caller take precedence; serverUrl is used only to build the
        // default options.
        SAConfigOptions options = config.getSaConfigOptions() != null ? config.getSaConfigOptions() : new SAConfigOptions(config.getServerUrl());
        int flags = 0;
        boolean pageEvents = false;
        // For example, the list [APP_START, APP_CLICK, APP_PAGE_VIEW] gives flags
        // APP_START|APP_CLICK and sets pageEvents to true.
        for (THAutoTrackEventType type : config.getAutoTrackEventTypeList()) {
            flags |= type.sensorsFlag;
            pageEvents |= type == THAutoTrackEventType.APP_PAGE_VIEW || type == THAutoTrackEventType.APP_PAGE_STAY;
        }
        options.setAutoTrackEventType(flags);
        options.enableLog(config.getDebugMode() != THDebugMode.DEBUG_OFF);
        // Sensors is started before anything is replayed, because the replay goes through
        // sharedInstance.
        SensorsDataAPI.startWithConfigOptions(context, options);
        started = true;
        SensorsDataAPI sensors = SensorsDataAPI.sharedInstance();
        if (!TextUtils.isEmpty(config.getDeviceId())) {
            sensors.identify(config.getDeviceId());
        }
        // Replays a trackFragmentAppViewScreen call made before init.
        if (fragmentViewScreen) {
            sensors.trackFragmentAppViewScreen();
        }
        if (pendingSuperProperties != null) {
            sensors.registerSuperProperties(pendingSuperProperties);
        }
        if (pendingProfile != null) {
            sensors.profileSet(pendingProfile);
        }
        if (pendingDynamic != null) {
            sensors.registerDynamicSuperProperties(pendingDynamic);
        }
        // Cleared so that a second init does not replay the values again.
        pendingSuperProperties = null;
        pendingProfile = null;
        pendingDynamic = null;
        Context app = context.getApplicationContext();
        // Page callbacks need an Application; if the application context is not one, no page
        // events are sent.
        if (pageEvents && app instanceof Application) {
            // Read once here, so later edits to the list do not switch page views or stays on or
            // off.
            final boolean view = config.getAutoTrackEventTypeList().contains(THAutoTrackEventType.APP_PAGE_VIEW);
            final boolean stay = config.getAutoTrackEventTypeList().contains(THAutoTrackEventType.APP_PAGE_STAY);
            ((Application) app).registerActivityLifecycleCallbacks(new TrackActivityLifecycleCallbacks(new ITrackPageData() {
                @Override
                public void trackPageView(TrackPage page) {
                    if (view) {
                        send(EVENT_PAGE_VIEW, pageProperties(page));
                    }
                }

                @Override
                public void trackPageStay(TrackPage page, long dwellTime) {
                    if (stay) {
                        JSONObject properties = pageProperties(page);
                        try {
                            // duration is the dwell time in milliseconds.
                            properties.put("duration", dwellTime);
                        } catch (JSONException ignored) {
                        }
                        // Page events go straight to send, so openAllTrack does not gate them.
                        send(EVENT_PAGE_STAY, properties);
                    }
                }
            }));
        }
    }

    public THTrackConfig getTrackConfig() {
        // Before init, this returns a new default config on every call, so setters called on it
        // have no lasting effect.
        return trackConfig != null ? trackConfig : new THTrackConfig(null, THDebugMode.DEBUG_OFF);
    }

    /**
     * The flag is remembered so that init can replay it when this is called before start.
     */
    public void trackFragmentAppViewScreen() {
        fragmentViewScreen = true;
        if (started) {
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        }
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (started) {
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } else {
            // Before init, keys from all calls merge into one object and a later value wins; for
            // example, {a:1} followed by {a:2,b:3} replays {a:2,b:3}.
            pendingSuperProperties = merged(pendingSuperProperties, properties);
        }
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        if (started) {
            SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(properties);
        } else {
            // Before init, only the last provider is kept.
            pendingDynamic = properties;
        }
    }

    public synchronized void profileSet(JSONObject properties) {
        if (started) {
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } else {
            pendingProfile = merged(pendingProfile, properties);
        }
    }

    /** Custom event: dropped before init or when custom tracking is off in the config. */
    public void track(String eventName, JSONObject properties) {
        // trackConfig is non-null whenever started is true, because init sets it first.
        if (!started || !trackConfig.isOpenAllTrack()) {
            return;
        }
        JSONObject merged = new JSONObject();
        try {
            JSONObject page = lastPageInstanceId == null ? null : pagePublicProperties.get(lastPageInstanceId);
            // Page properties are copied first and the caller's properties over them, so on a key
            // clash the caller wins; for example, page {url:A} with properties {url:B} sends url
            // B.
            copy(page, merged);
            copy(properties, merged);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(eventName, merged);
    }

    /**
     * Caches a copy re-parsed from the caller's JSON text, so later edits to the caller's object
     * don't reach the cache. A null pageInstanceId changes nothing.
     */
    public void putPagePublicPropertiesToCache(String pageInstanceId, JSONObject properties) throws JSONException {
        if (pageInstanceId == null) {
            return;
        }
        // Set even when properties is null, so the page becomes the last one while keeping any
        // entry it already had.
        lastPageInstanceId = pageInstanceId;
        if (properties != null) {
            pagePublicProperties.put(pageInstanceId, new JSONObject(properties.toString()));
        }
    }

    /**
     * Does not reset lastPageInstanceId.
     */
    public void removePagePublicPropertiesToCache(String pageInstanceId) {
        if (pageInstanceId != null) {
            pagePublicProperties.remove(pageInstanceId);
        }
    }

    private void send(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * Turns a TrackPage into event properties. Bundle values are stored as String.valueOf strings
     * under pageParams, and a null bundle leaves pageParams out. org.json's put with a null value
     * removes the key, so null URLs and ids are omitted.
     */
    private static JSONObject pageProperties(TrackPage page) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("url", page.getCurrentUrl());
            properties.put("virUrl", page.getVirUrl());
            properties.put("referUrl", page.getReferUrl());
            properties.put("referVirUrl", page.getReferVirUrl());
            properties.put("sourceUrl", page.getSourceUrl());
            properties.put("pageInstanceId", page.getPageInstanceId());
            properties.put("sourcePageInstanceId", page.getSourcePageInstanceId());
            Bundle bundle = page.getCurrentBundle();
            if (bundle != null) {
                JSONObject extras = new JSONObject();
                for (String key : bundle.keySet()) {
                    extras.put(key, String.valueOf(bundle.get(key)));
                }
                properties.put("pageParams", extras);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /** Adds properties to what is pending before init, so that earlier calls are not lost. */
    private static JSONObject merged(JSONObject pending, JSONObject properties) {
        // Mutates and returns the pending object, so repeated calls accumulate into it.
        JSONObject result = pending != null ? pending : new JSONObject();
        try {
            copy(properties, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shallow copy: nested objects are shared between source and target, and a null source copies
     * nothing.
     */
    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
