package com.dortemex.android.business.web.rn;

import android.content.Intent;
import android.view.ViewGroup;

import com.dortemex.rn.download.RetrofitClient;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** W04: the merchant RN container opened with a bundle (biz) and component. */
@RunWith(RobolectricTestRunner.class)
public class RNActivityTest {
    private final MockWebServer otter = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        RetrofitClient.setBaseUrl(null);
        otter.shutdown();
    }

    private MainApplication startApp() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        // the bundle config server (Otter) is a local one; the RN engine set up as the app does before an RN page
        otter.enqueue(new MockResponse().setBody("{}"));
        RetrofitClient.setBaseUrl(otter.url("/").toString());
        MerchantRNInitUtils.checkAndInit(app);
        return app;
    }

    @Test
    public void opensThePageOfTheBundleAndComponent() {
        MainApplication app = startApp();
        Intent intent = new Intent(app, RNActivity.class).putExtra("biz", "merchant").putExtra("component", "orderList");

        RNActivity activity = Robolectric.buildActivity(RNActivity.class, intent).create().get();

        assertEquals("/common/th_rn_package?biz=merchant&component=orderList", activity.getPageUrl());
        // the page reads its component under "module" too
        assertEquals("orderList", activity.getIntent().getStringExtra("module"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
    }

    @Test
    public void aDialogPageKeepsItsUrlAndClosesOnABackdropTapOnlyWhenAsked() {
        MainApplication app = startApp();
        Intent intent = new Intent(app, RNTransparentActivity.class)
                .putExtra("th_rn_page_url", "/common/th_rn_dialog?biz=merchant&module=coupon").putExtra("biz", "other");

        RNTransparentActivity closable = Robolectric.buildActivity(RNTransparentActivity.class,
                new Intent(intent).putExtra("canTapClose", "1")).setup().get();
        RNTransparentActivity fixed = Robolectric.buildActivity(RNTransparentActivity.class,
                new Intent(intent).putExtra("canTapClose", 1)).setup().get();

        assertEquals("/common/th_rn_dialog?biz=merchant&module=coupon", closable.getPageUrl());
        ((ViewGroup) closable.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ((ViewGroup) fixed.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(closable.isFinishing());
        assertFalse(fixed.isFinishing());
    }
}
