package com.dortemex.android.business.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.checkcar.online2.OnlineCheckMainActivityV2;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckPreviewActivity;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Route paths open their screens through the app's route table, its interceptors and its path replacements. */
@RunWith(RobolectricTestRunner.class)
public class RouterHelperTest {

    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /** the screen the navigation started (ARouter runs the interceptors off the main thread, then starts it on it) */
    private Intent opened() throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void pathsOfSeveralGroupsOpenTheirScreensWithTheQuery() throws Exception {
        RouterHelper.goAnyActivityByRouterUrl(from, "/receiveCheck/onlineCheckV2?recId=R1&checkId=C2&bottomButtonFlag=1");
        Intent online = opened();
        assertEquals(OnlineCheckMainActivityV2.class.getName(), online.getComponent().getClassName());
        assertEquals("R1", online.getStringExtra("recId"));
        assertEquals("1", online.getStringExtra("bottomButtonFlag"));

        RouterHelper.goActivityByRouter(Uri.parse("/checkCar/qualityCheckPreview?checkId=C3&recId=12"), from, -1);
        Intent preview = opened();
        assertEquals(QualityCheckPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(12, preview.getIntExtra("recId", 0));
        assertEquals("C3", preview.getStringExtra("checkId"));

        RouterHelper.goAnyActivityByRouterWithBundle(from, "https://h5.example/notice", new Bundle());
        Intent h5 = opened();
        assertEquals(CommonH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/notice", ((H5Config) h5.getSerializableExtra("H5Config")).getReleaseUrl());
    }

    @Test
    public void anH5ConfigWithoutAPageTypeOpensTheH5PageAtTheRoutePath() throws Exception {
        RouterHelper.goActivityByRouter("tuhushop:///h5/commonOrigin?params={\"h5Config\":{\"url\":\"https://h5.example/guide\",\"title\":\"G\"}}", from, -1);
        Intent h5 = opened();
        assertEquals(CommonH5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/guide", h5.getStringExtra("url"));
    }

    @Test
    public void theOldEwPathOpensTheEwContainer() throws Exception {
        RouterHelper.goActivityByRouter(Uri.parse("/web/ew?id=E1&path=/pages/a"), from, -1);
        Intent ew = opened();
        assertEquals(CommonEWActivity.class.getName(), ew.getComponent().getClassName());
        assertEquals("E1", ew.getStringExtra("id"));
        assertEquals("/pages/a", ew.getStringExtra("path"));
    }

    @Test
    public void anH5PageOpenedNonImmersiveKeepsItsRequestCodeAndBarChoice() throws Exception {
        RouterHelper.goActivityByRouterAndH5Url(from, "https://h5.example/notice", false, false, 7);
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity.IntentForResult h5 = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7, h5.requestCode);
        assertFalse(((H5Config) h5.intent.getSerializableExtra("H5Config")).isNeedBar());
    }
}
