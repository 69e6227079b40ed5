/*
 * Robolectric checks of the debug tools. envChange is reached through the service registry, and
 * two buttons on the debug page open the EW test page and the scanner. The first test changes
 * process-wide statics, so their values are captured when the test instance is created and put
 * back in @After. The scanner test follows the result intent back from the scanner screen.
 */
package com.talvivia.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.debug.DebugToolsActivity;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.business.web.main.ew.test.EWTestActivity;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.talvivia.MainApplication;
import com.talvivia.StartUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching the server environment stores it where Flutter reads it and logs out; the debug page's tools. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolServiceImplTest {
    /**
     * These fields are read at construction, before any test body runs, so restore() puts back the
     * values seen on entry.
     */
    private final String pfKey = PreferenceUtil.pf_key;
    private final boolean clearOld = PreferenceUtil.needClearOldSp;
    private final boolean debug = LanHuGlobal.isDebug;

    @After
    public void restore() {
        PreferenceUtil.pf_key = pfKey;
        PreferenceUtil.needClearOldSp = clearOld;
        LanHuGlobal.isDebug = debug;
    }

    @Test
    public void productionChoiceTurnsDebugOffStoresTheChoiceAndGoesBackToTheStart() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth(); // the EW SDK the switch re-points starts after consent
        // The stored token gives the switch something to clear. commit writes synchronously, so
        // the later contains check is meaningful.
        app.getSharedPreferences("tms", Context.MODE_PRIVATE).edit().putString("USER_TOKEN", "{}").commit();

        // The value 3 is expected under SP_ENV_CHOOSE_TYPE exactly as passed; the read below uses
        // -1 as the default when the key is missing.
        THServiceManager.get(IDebugToolService.class).envChange(3);

        assertFalse(LanHuGlobal.isDebug);
        assertEquals(3, PreferenceUtil.getInt(app, "SP_ENV_CHOOSE_TYPE", -1));
        assertTrue(MainApplication.firstLogout);
        assertFalse(app.getSharedPreferences("tms", Context.MODE_PRIVATE).contains("USER_TOKEN"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDebugPageOpensTheEwTestPage() {
        DebugToolsActivity page = Robolectric.buildActivity(DebugToolsActivity.class).setup().get();
        // performClick runs the listener directly, with no touch or layout involved.
        page.findViewById(R.id.bt_ew).performClick();
        // The start is read from the application's shadow, where this test expects it to be
        // recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EWTestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theDebugPagesScannerShowsItsPromptAndGivesTheCodeBack() {
        DebugToolsActivity page = Robolectric.buildActivity(DebugToolsActivity.class).setup().get();
        page.findViewById(R.id.bt_h5_scan).performClick();
        // The page starts the scanner for a result, so the intent is found among the for-result
        // starts.
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, scan.intent).setup().get();
        assertEquals("将条码/二维码放入框内，即可自动扫描", ((TextView) scanner.findViewById(R.id.bt_resume)).getText().toString());
        // The Result is built with only text and format; its raw bytes and points are null.
        scanner.handleDecode(new Result("https://h5.example/debug", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // the code the debug page then opens as a page
        assertEquals("https://h5.example/debug", shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }
}
