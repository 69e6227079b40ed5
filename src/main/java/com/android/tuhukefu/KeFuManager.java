/*
 * Holds one process-wide set of host-app hooks, which the chat screens read back through the
 * getters, and opens the chat screen. The first three setters return this so they can be chained.
 * Registering again replaces the earlier hook, and a null getter result means no hook is set.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.android.tuhukefu.ui.TuHuKeFuActivity;

import org.json.JSONObject;

/**
 * Starts chats and holds the app's hooks: link taps, location requests, session updates and
 * tracking events.
 */
public class KeFuManager {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile KeFuManager instance;

    private UrlMessageClickCallback urlMessageClickCallback;
    private RequestLocationListener requestLocationListener;
    private KeFuSessionListener keFuSessionListener;
    private TrackCallBack trackCallBack;

    /** Receives the SDK's tracking events. */
    public interface TrackCallBack {
        void track(String event, JSONObject properties);
    }

    public static KeFuManager getInstance() {
        if (instance == null) {
            synchronized (KeFuManager.class) {
                if (instance == null) {
                    instance = new KeFuManager();
                }
            }
        }
        return instance;
    }

    public KeFuManager setUrlMessageClickCallback(UrlMessageClickCallback callback) {
        this.urlMessageClickCallback = callback;
        return this;
    }

    public UrlMessageClickCallback getUrlMessageClickCallback() { return urlMessageClickCallback; }

    /**
     * Only stores the listener for getRequestLocationListener to hand out; no request is made
     * here.
     */
    public KeFuManager requestLocation(RequestLocationListener listener) {
        this.requestLocationListener = listener;
        return this;
    }

    public RequestLocationListener getRequestLocationListener() { return requestLocationListener; }

    public KeFuManager setKeFuSessionListener(KeFuSessionListener listener) {
        this.keFuSessionListener = listener;
        return this;
    }

    public KeFuSessionListener getKeFuSessionListener() { return keFuSessionListener; }

    public void setTrackCallBack(TrackCallBack trackCallBack) { this.trackCallBack = trackCallBack; }

    /**
     * Events are dropped when no track callback is set, and the callback runs on the caller's
     * thread.
     */
    public void needTrackCallBack(String event, JSONObject properties) {
        if (trackCallBack != null) {
            trackCallBack.track(event, properties);
        }
    }

    /** Opens the chat screen for the SDK key with the given params. */
    public void startChatBySdkKey(Activity activity, String sdkKey, KeFuParams params) {
        // The SDK key and params travel as intent extras. Params goes in as a Serializable through
        // BaseBean, so its ext values and dynamicForm contents must be serializable too.
        Intent intent = new Intent(activity, TuHuKeFuActivity.class);
        intent.putExtra(TuHuKeFuActivity.EXTRA_SDK_KEY, sdkKey);
        intent.putExtra(TuHuKeFuActivity.EXTRA_PARAMS, params);
        activity.startActivity(intent);
    }

    /** Signs out of the chat: forgets the cached agent and users. */
    public void logout(Context context) {
        // Only the KeFuCache singleton is cleared; KeFuClient's credentials and the sessions held
        // by KeFuSessionManager stay as they are.
        KeFuCache.getInstance().clear();
    }
}
