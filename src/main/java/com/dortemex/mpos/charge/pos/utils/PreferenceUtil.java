/*
 * Creates one instance lazily on the first getInstance call and reads strings from the
 * package-named preferences file. It looks for a context in PayInit first and in the POS set-up
 * second.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.PosPayInit;

/**
 * The POS screens' stored settings (allinpay_merchantNo, default_device), in the app's default
 * preferences, read through the context given to PayInit (or to the POS set-up).
 */
public class PreferenceUtil {
    private static PreferenceUtil instance;
    private final SharedPreferences sp;

    private PreferenceUtil(Context context) {
        // The name packageName + "_preferences" is the file the framework's default preferences
        // use, so values stored there are read here.
        sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            Context context = PayInit.getContext();
            if (context == null && PosPayInit.getInstance() != null) {
                context = PosPayInit.getInstance().getContext();
            }
            // Keeps the application context rather than the caller's. Later calls reuse this
            // instance, whatever context is set by then.
            instance = new PreferenceUtil(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
