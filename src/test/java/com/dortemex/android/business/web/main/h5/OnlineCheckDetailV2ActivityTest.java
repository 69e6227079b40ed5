/*
 * Opens OnlineCheckDetailV2Activity with recId, checkId and reportUrl extras. It checks that the
 * web view with id wb loaded reportUrl exactly, query string included, reading it from the
 * Robolectric shadow of the system WebView behind the smtt WebView after the main looper is idled.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;

import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The online-check report opens the report address its route carries. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckDetailV2ActivityTest {

    @Test
    public void opensTheReportOfItsRoute() {
        String report = "http://127.0.0.1:1/report/online.html?checkId=7";
        // Only reportUrl is asserted; recId and checkId are passed as a route carries them.
        Intent route = new Intent().putExtra("recId", "R1").putExtra("checkId", "7").putExtra("reportUrl", report);

        OnlineCheckDetailV2Activity activity = Robolectric.buildActivity(OnlineCheckDetailV2Activity.class, route).setup().get();
        ShadowLooper.idleMainLooper();

        LanHuBridgeWebView webView = activity.findViewById(R.id.wb);
        assertEquals(report, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
    }
}
