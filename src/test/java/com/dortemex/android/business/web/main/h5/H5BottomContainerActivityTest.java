/*
 * Drives H5BottomContainerActivity through Robolectric with a url and a title extra, then checks
 * three things: what its web view loaded, what the title bar shows, and that the right-hand button
 * finishes the activity. The loaded address is read from the system WebView that the smtt WebView
 * wraps. That view is found by a depth-first search of the decor view rather than by id.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom-sheet web container shows its page under its title, and its close button closes it. */
@RunWith(RobolectricTestRunner.class)
public class H5BottomContainerActivityTest {

    @Test
    public void showsThePageInTheSheetAndClosesOnTheButton() {
        String url = "http://127.0.0.1:1/sheet.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "选择服务");
        H5BottomContainerActivity activity = Robolectric.buildActivity(H5BottomContainerActivity.class, intent).setup().get();
        // Runs whatever was queued on the main thread during setup, so the load and the title are
        // in place before they are read.
        ShadowLooper.idleMainLooper();

        LanHuBridgeWebView webView = find(activity.getWindow().getDecorView());
        // The cast relies on getView() returning an android.webkit.WebView here, whose Robolectric
        // shadow records the last URL it was asked to load.
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        assertEquals("选择服务", ((TextView) activity.findViewById(R.id.tvTitleText)).getText().toString());

        // tvBtnRight is the close button, and a single click must leave the activity finishing.
        activity.findViewById(R.id.tvBtnRight).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches depth-first, with children in index order. It returns the view itself when it is a
     * LanHuBridgeWebView, else the first match among its descendants, or null when the tree holds
     * none.
     */
    private static LanHuBridgeWebView find(View view) {
        if (view instanceof LanHuBridgeWebView) {
            return (LanHuBridgeWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LanHuBridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
