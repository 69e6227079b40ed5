/*
 * Obtains a device blackbox string from the FMAgent SDK and caches it in evt, starting the SDK on
 * first use. init builds the shared optionMap once and registers a callback that stores each
 * delivered string in evt. onEventAsync returns whatever evt holds at that moment while reqBlkData
 * asks for a fresh value in the background. onEventSync instead fetches a value directly through
 * FMAgent.onEvent when nothing is cached. All state is static and shared by every caller.
 */
package com.talvivia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import java.util.HashMap;
import java.util.Map;

public class TongDunUtil {

    static final String TAG = "BLK";
    static String evt;
    //是否已初始化
    static boolean isInited;
    static Map<String, Object> optionMap;

    public static void init(Context context) {
        // The flag is set before the SDK call, and optionMap is built only once; reqBlkData reuses
        // it.
        isInited = true;
        if (optionMap == null) {
            optionMap = new HashMap<>();
            optionMap.put(FMAgent.OPTION_BLACKBOX_MAXSIZE, 3072);
        }
        FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, optionMap, new FMCallback() {
            @Override
            public void onEvent(String s) {
                evt = s;
            }
        });
    }

    public static  String onEventAsync( Context context) {

        if (!isInited) {
            init(context.getApplicationContext());
        }
        // The refresh arrives later through the callback, so this returns the previous string, or
        // null before any callback has run.
        reqBlkData(context);
        Log.i(TAG, "onEventAsync str null = " + (evt == null));
        return evt;
    }

    public static  String onEventSync( Context context) {
        if (!isInited) {
            init(context.getApplicationContext());
        }
        if (TextUtils.isEmpty(evt)) {
            evt = FMAgent.onEvent(context);
        } else {
            reqBlkData(context);
        }
        Log.i(TAG, "onEventSync str null = " + TextUtils.isEmpty(evt));
        return evt;
    }

    static int count;
    static final int MAX_REQ_COUNT = 2;

    static void reqBlkData(Context context) {

        // count goes up per request and down in each callback, so with a limit of 2 a third call
        // made before any callback arrives is skipped.
        if (count < MAX_REQ_COUNT) {
            count++;
            Platform.get().execute(() -> {
                Log.i(TAG, "blackbox count " + count);
                FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, optionMap, new FMCallback() {
                    @Override
                    public void onEvent(String s) {
                        count--;
                        evt = s;
                    }
                });
            });

        } else {
            Log.i(TAG, "blackbox over skip " + count);
        }
    }

}
