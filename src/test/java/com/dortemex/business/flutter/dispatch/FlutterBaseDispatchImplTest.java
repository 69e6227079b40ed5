/*
 * Checks the IBusinessFlutterBaseDispatch that THServiceManager hands out: how it parses router
 * URLs into FlutterBoost route options, how it recognises Flutter routes, and how its container
 * intents open pages on FlutterBoost's shared engine. setUp installs a delegate that ignores
 * native pushes and records Flutter pushes in flutterRoutes, so the output of startFlutterPage can
 * be inspected in call order. The container test launches a FlutterBoostActivity from a built
 * intent and listens on the push-route channel to see what reaches Dart.
 */
package com.dortemex.business.flutter.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.business.flutter.FlutterBoostDialog;
import com.dortemex.flutter.thf_push_plugin.message.GeTuiMessageConstant;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.talvivia.StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter dispatch the app's service table names (the business.flutter one wins) turns
 * a router URL into a FlutterBoost route, and its container intent opens the page on the shared
 * engine. The FlutterBoost delegate here records the route (ThFlutter's is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBaseDispatchImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds route options in the order startFlutterPage pushed them; index 0 is the first call.
     */
    private final List<FlutterBoostRouteOptions> flutterRoutes = new ArrayList<>();
    private IBusinessFlutterBaseDispatch dispatch;

    @Before
    public void setUp() {
        // FlutterBoost is set up before the dispatch is fetched, so the dispatch's pushes reach
        // this recorder.
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            @Override public void pushNativeRoute(FlutterBoostRouteOptions options) { }
            @Override public void pushFlutterRoute(FlutterBoostRouteOptions options) { flutterRoutes.add(options); }
        }, null);
        dispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
    }

    @Test
    public void theServiceTableGivesTheBusinessFlutterDispatch() {
        assertTrue(dispatch instanceof FlutterBaseDispatchImpl);
    }

    @Test
    public void routerUrlBecomesPageArgumentsRequestCodeAndOpacity() {
        // First URL: recId stays an argument, thRequestCodeForFlutter=7 becomes requestCode 7, and
        // thFlutterOpaque=0 means not opaque. Both control keys are removed from the arguments.
        dispatch.startFlutterPage("tuhushop://app/th_flutter_router/checkCar/detail?recId=12&thRequestCodeForFlutter=7&thFlutterOpaque=0");
        // Second URL: the unparseable x gives requestCode -1, "yes" counts as opaque, and once
        // both control keys are removed no arguments remain.
        dispatch.startFlutterPage("tuhushop://app/businessShop/service?thRequestCodeForFlutter=x&thFlutterOpaque=yes");

        FlutterBoostRouteOptions first = flutterRoutes.get(0);
        assertEquals("/th_flutter_router/checkCar/detail", first.pageName());
        assertEquals(Collections.singletonMap("recId", "12"), first.arguments());
        assertEquals(7, first.requestCode());
        assertFalse(first.opaque());
        FlutterBoostRouteOptions second = flutterRoutes.get(1);
        assertEquals(-1, second.requestCode());
        assertTrue(second.opaque());
        assertTrue(second.arguments().isEmpty());
    }

    @Test
    public void flutterRoutesAreRecognisedAnywhereInTheUrl() {
        // Any occurrence of /th_flutter_router counts, even inside the query of an https URL. The
        // two-string form also accepts a /businessShop path given as the second string.
        assertTrue(dispatch.isThFlutterRouter("https://h5.example/a?next=/th_flutter_router/x"));
        assertTrue(dispatch.isThFlutterRouter("", "/businessShop/service/list"));
        // A /checkCar path alone is rejected, and null gives false without throwing.
        assertFalse(dispatch.isThFlutterRouter("/checkCar/preCheck/main"));
        assertFalse(dispatch.isThFlutterRouter(null));
    }

    @Test
    public void containerIntentOpensThePageOnTheSharedEngine() {
        // No activity has been created yet, so the call returns null instead of an intent.
        assertNull(dispatch.getFlutterBoost("/th_flutter_router/a", null));   // no activity yet
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();

        // The five-argument form with opaque false selects the FlutterBoostDialog host.
        Intent translucent = dispatch.getFlutterBoost("/th_flutter_router/a", null, -1, "u1", false);
        assertEquals(FlutterBoostDialog.class.getName(), translucent.getComponent().getClassName());
        Intent page = dispatch.getFlutterBoost("/th_flutter_router/checkCar/detail", Collections.singletonMap("recId", "12"));
        assertEquals(FlutterBoostActivity.class.getName(), page.getComponent().getClassName());
        // The StartUpActivity just launched is what FlutterBoost reports as current.
        assertSame(start);

        List<Object> toDart = new ArrayList<>();
        // The handler is registered before the container starts, so the route pushed on creation
        // is captured.
        FlutterBoost.instance().getEngine().getDartExecutor()
                .setDartMessageHandler(FlutterBoostPlugin.PUSH_ROUTE, (message, reply) -> toDart.add(message));
        ActivityController<FlutterBoostActivity> container = Robolectric.buildActivity(FlutterBoostActivity.class, page).setup();
        // The first message to Dart is the route map, with pageName and arguments taken from the
        // intent.
        Map<?, ?> pushed = (Map<?, ?>) toDart.get(0);
        assertEquals("/th_flutter_router/checkCar/detail", pushed.get("pageName"));
        assertEquals(Collections.singletonMap("recId", "12"), pushed.get("arguments"));
        // Once created, the container replaces StartUpActivity as FlutterBoost's current activity.
        assertSame(container.get());
        assertNotNull(GeTuiMessageConstant.methodChannel);   // the engine's plugins are attached

        // Destroying the page must leave the shared engine in place.
        container.destroy();   // the engine outlives the page
        assertNotNull(FlutterBoost.instance().getEngine());
    }

    /**
     * Compares the given activity with FlutterBoost's current activity using equals, not identity.
     */
    private static void assertSame(Activity expected) {
        assertEquals(expected, FlutterBoost.instance().currentActivity());
    }
}
