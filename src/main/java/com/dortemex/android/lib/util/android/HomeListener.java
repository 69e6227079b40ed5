/*
 * Registers a broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS and turns its "reason" extra into
 * calls on the listener. start and stop bracket the listening period.
 */
package com.dortemex.android.lib.util.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells when the user presses (or long-presses) the Home key, from the system's
 * close-system-dialogs broadcast; listens between start and stop.
 */
public class HomeListener {

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    /**
     * The system sets the extra under this key to tell why the dialogs close; "homekey" and
     * "recentapps" map to a press and a long press.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LONG_PRESS = "recentapps";

    private final Context mContext;
    private OnHomeBtnPressLitener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts with no listener set, or with no reason, are dropped; other reasons fall
            // through both branches and do nothing.
            if (mListener == null || reason == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomeBtnPress();
            } else if (SYSTEM_DIALOG_REASON_LONG_PRESS.equals(reason)) {
                mListener.onHomeBtnLongPress();
            }
        }
    };

    public HomeListener(Context context) {
        // The same context is used for both register and unregister, as unregister requires.
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        mListener = listener;
    }

    public void start() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        // Must follow start: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
    }
}
