package com.dortemex.business.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.talvivia.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Routing and native dialogs: the Flutter router's pushes (as Dart sends them on the
 * FlutterBoost channels) go through ThFlutter's delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class ThFlutterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity start;

    @Before
    public void setUp() {
        ThFlutter.getInstance().init(app);
        start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        shadowOf(start).getNextStartedActivity(); // the Flutter entry the launcher opens
    }

    private void pushNative(String pageName, Map<String, Object> arguments) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageName", pageName);
        params.put("arguments", arguments);
        FlutterBoost.instance().getEngine().getDartExecutor()
                .handleMessageFromDart(FlutterBoostPlugin.PUSH_NATIVE_ROUTE, params, reply -> { });
    }

    @Test
    public void commentDialogRouteOpensTheDialogHostWithTheQueryApplicationCode() {
        pushNative("/th_flutter_router/businessShop/commentDialog?applicationCode=shopService", new HashMap<>());
        Intent dialog = shadowOf(start).getNextStartedActivity();
        assertEquals(FlutterDialogRouterActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("evaluate", dialog.getStringExtra("applicationCode"));
        assertEquals("shopService", dialog.getStringExtra("applicationName"));
    }

    @Test
    public void adaptationDialogGetsTheIdsFromTheQueryString() {
        pushNative("/th_flutter_router/businessQuotation/adaptationDialog?receiveId=123&offerSheetId=45", new HashMap<>());
        Intent dialog = shadowOf(start).getNextStartedActivity();
        assertEquals(123, dialog.getIntExtra("recId", -1));
        assertEquals(45, dialog.getIntExtra("offerSheetId", -1));
    }

    @Test
    public void jobSubmissionTakesArgumentsButQueryStringsWinAndBatchIsAlwaysFalse() {
        Map<String, Object> args = new HashMap<>();
        args.put("orderSubmit", true);
        args.put("orderNo", "A1");
        args.put("isBatch", true);
        pushNative("/th_flutter_router/businessOrder/jobSubmissionDialog?orderSubmit=false", args);
        Intent dialog = shadowOf(start).getNextStartedActivity();
        assertEquals("jobSubmission", dialog.getStringExtra("applicationCode"));
        assertEquals("A1", dialog.getStringExtra("orderNo"));
        assertFalse(dialog.getBooleanExtra("orderSubmit", true));
        assertFalse(dialog.getBooleanExtra("isBatch", true));
    }

    @Test
    public void jobSubmissionReadsTrueQueryFlags() {
        pushNative("/th_flutter_router/businessOrder/jobSubmissionDialog?orderSubmit=true&isEditDispatch=true", new HashMap<>());
        Intent dialog = shadowOf(start).getNextStartedActivity();
        assertTrue(dialog.getBooleanExtra("orderSubmit", false));
        assertTrue(dialog.getBooleanExtra("isEditDispatch", false));
    }

    @Test
    public void flutterRouteReopensAsFlutterPageByPathWithTheArgumentsOpacity() {
        Map<String, Object> args = new HashMap<>();
        args.put("thFlutterOpaque", false);
        args.put("recId", 12);
        pushNative("/th_flutter_router/checkCar/preCheck/motorDetail?x=1", args);
        ShadowActivity.IntentForResult page = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(FlutterBoostDialog.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("/th_flutter_router/checkCar/preCheck/motorDetail", page.intent.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertTrue(page.requestCode > 1000);
    }

    @Test
    public void startFlutterPageWithoutRequestCodeIsAPlainStart() {
        THServiceManager.get(IBusinessFlutterBaseDispatch.class).startFlutterPage("tuhushop://a/th_flutter_router/remark/list?recId=3");
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(FlutterBoostActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/th_flutter_router/remark/list", page.getStringExtra(FlutterBoostActivity.EXTRA_URL));
    }
}
