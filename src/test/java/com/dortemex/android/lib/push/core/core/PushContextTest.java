/*
 * Checks how PushContext, through TuhuPushManager.init, picks the push client from application
 * meta-data keys named Push_<name>_<code>. Each test writes keys into the package's live meta-data
 * Bundle before init. An optional filter rejects codes, and a class that is missing or does not
 * declare IPushClient itself is skipped. When nothing qualifies, the getui platform and
 * GeTuiPushClient remain.
 */
package com.dortemex.android.lib.push.core.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dortemex.android.lib.push.core.TuhuPushManager;
import com.dortemex.android.lib.push.getui.GeTuiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How PushContext picks the push client from the manifest's Push_<name>_<code> meta-data. */
@RunWith(RobolectricTestRunner.class)
public class PushContextTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Bundle metaData;

    /**
     * A no-op client named in meta-data by its class name; only its type matters to the
     * assertions.
     */
    public static class HuaweiClient implements IPushClient {
        public void init(Context context) {}
        public void register() {}
        public void unRegister() {}
        public void bindAlias(String alias) {}
        public void unBindAlias(String alias) {}
        public void addTag(String tag) {}
        public void deleteTag(String tag) {}
    }

    /** Implements IPushClient only through its superclass. */
    public static class InheritedClient extends HuaweiClient {}

    @Before
    public void manifest() {
        // Keeps the Bundle the shadow package manager hands out, so keys put into it are visible
        // when init reads the manifest meta-data.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void highestAcceptedCodeWins() {
        metaData.putString("Push_huawei_pro_101", HuaweiClient.class.getName());
        // With a null listener and no filter, Push_huawei_pro_101 is chosen; the platform name is
        // everything between Push_ and the last underscore, here huawei_pro.
        TuhuPushManager.init(app, (PushReceiverListener) null);
        assertEquals("huawei_pro", TuhuPushManager.getPushPlatFormName());
        assertTrue(PushContext.getInstance().getPushClient() instanceof HuaweiClient);

        // This filter accepts only codes below 100, rejecting 101, so init falls back to getui and
        // isHuaWei is false.
        TuhuPushManager.init(app, (code, name) -> code < 100);
        assertEquals("getui", TuhuPushManager.getPushPlatFormName());
        assertFalse(TuhuPushManager.isHuaWei());
    }

    @Test
    public void clientsThatDoNotDeclareTheInterfaceOrDoNotExistAreSkipped() {
        // InheritedClient gets IPushClient only from its superclass and the named class does not
        // exist, so both entries are skipped and the client stays GeTuiPushClient.
        metaData.putString("Push_huawei_102", InheritedClient.class.getName());
        metaData.putString("Push_xiaomi_100", "no.such.Client");
        TuhuPushManager.init(app, (PushReceiverListener) null);
        assertTrue(PushContext.getInstance().getPushClient() instanceof GeTuiPushClient);
    }
}
