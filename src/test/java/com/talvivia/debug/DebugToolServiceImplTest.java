package com.talvivia.debug;

import android.content.Context;
import android.content.Intent;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.talvivia.MainApplication;
import com.talvivia.StartUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T22: switching the server environment stores it where Flutter reads it and logs out. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolServiceImplTest {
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
        app.getSharedPreferences("tms", Context.MODE_PRIVATE).edit().putString("USER_TOKEN", "{}").commit();

        THServiceManager.get(IDebugToolService.class).envChange(3);

        assertFalse(LanHuGlobal.isDebug);
        assertEquals(3, PreferenceUtil.getInt(app, "SP_ENV_CHOOSE_TYPE", -1));
        assertTrue(MainApplication.firstLogout);
        assertFalse(app.getSharedPreferences("tms", Context.MODE_PRIVATE).contains("USER_TOKEN"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
    }
}
