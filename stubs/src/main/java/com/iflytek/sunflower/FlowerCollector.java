// Stand-in for iFlytek's usage statistics (FlowerCollector, not served): the page and event
// reports go nowhere here. Called members only.
package com.iflytek.sunflower;

import android.content.Context;

public final class FlowerCollector {

    private FlowerCollector() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
