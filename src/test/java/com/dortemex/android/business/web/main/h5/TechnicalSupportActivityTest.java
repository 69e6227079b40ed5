package com.dortemex.android.business.web.main.h5;

import com.dortemex.android.business.base.LanHuGlobal;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The technical-support page opens its own support home when it is given no H5Config. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalSupportActivityTest {

    @Test
    public void aPlainStartOpensTheSupportHome() {
        TechnicalSupportActivity activity = Robolectric.buildActivity(TechnicalSupportActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        android.webkit.WebView page = (android.webkit.WebView) ((WebView) activity.mWebView).getView();
        assertEquals(LanHuGlobal.getYuenHost() + "/subPackages/support/home/index", shadowOf(page).getLastLoadedUrl());
    }
}
