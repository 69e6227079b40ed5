package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** W01: the generic H5 container opens the page its H5Config names, under its title. */
@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    @Test
    public void opensThePageOfItsConfigUnderItsTitle() {
        String url = "http://127.0.0.1:1/shop/page.html";
        H5Config config = new H5Config();
        config.setNeedBar(true);
        config.setTitle("门店");
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);
        Intent intent = new Intent().putExtra("H5Config", config);

        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        FrameLayout container = activity.findViewById(R.id.fl_container);
        LanHuBridgeWebView webView = (LanHuBridgeWebView) container.getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        assertEquals("门店", ((TextView) activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theTransparentPageOpensUnderAClearTitleBar() {
        String url = "http://127.0.0.1:1/shop/sheet.html";
        H5Config config = new H5Config();
        config.setTitle("反馈");
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);

        CommonH5TransparentActivity activity = Robolectric.buildActivity(CommonH5TransparentActivity.class,
                new Intent().putExtra("H5Config", config)).setup().get();
        ShadowLooper.idleMainLooper();

        LanHuBridgeWebView webView = (LanHuBridgeWebView) ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        View bar = activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("反馈", ((TextView) activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.title)).getText().toString());
    }
}
