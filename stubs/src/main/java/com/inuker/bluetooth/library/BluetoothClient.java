package com.inuker.bluetooth.library;

import android.content.Context;

/**
 * Stand-in for inuker's BluetoothClient (com.inuker.bluetooth.library, not served): the payment
 * SDK's Bluetooth LE client for card terminals. No terminal is attached here; it only keeps the
 * context it was made with.
 */
public class BluetoothClient {
    private final Context context;

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
