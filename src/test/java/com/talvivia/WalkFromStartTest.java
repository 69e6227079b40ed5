/*
 * Walks from the launcher to a construction item under Robolectric, with native graphics on a
 * fixed-size screen. CheckCarServer answers the check-car requests, and FlutterTestHost plus
 * FlutterBoost messages play the Dart side. Each native screen is built with open, which checks
 * the intent's target and drains the main looper. assertUsable then lays out the decor view and
 * walks its tree through checkClickable, inScroller and assertOnScreen. Steps between screens are
 * real touch events at a control's centre, so a hidden or off-screen control fails the walk
 * instead of being clicked directly.
 */
package com.talvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionOrderDetailActivity;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionOrderMainActivity;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionTransitActivity;
import com.dortemex.flutter.FlutterTestHost;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in from the launcher on a 360 x 740 dp phone, drawn natively: the splash, the Flutter home (consent and
 * login), a tile of it that opens the construction order, a row of that order, and the row's cancel button. Each
 * screen's controls must have a size and lie on the screen, and each step is a touch at the control's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {

    private final CheckCarServer server = new CheckCarServer();

    @Before
    public void pointTheHostsHere() throws Exception {
        server.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void fromTheLauncherToAConstructionItemByTouch() throws Exception {
        // Canned answers are keyed by URL string resources and must be registered before the
        // screens that request them are opened.
        server.answer(R.string.business_check_car_work_process_url, "{\"type\":0,\"routeUrl\":\"/workProcess/main?recId=12\"}");
        server.answer(R.string.construction_check_item, "{\"workProcessId\":\"W1\",\"dispatchTime\":\"10:00\",\"techList\":[\"张三\"],"
                + "\"carInfo\":{\"carPlate\":\"沪A12345\",\"brand\":\"大众 - 朗逸\",\"totalMileage\":\"12000\"},"
                + "\"checkItemList\":[{\"displayId\":7,\"displayName\":\"更换机油\",\"checked\":false}],\"errorItemList\":[]}");
        server.answer(R.string.construction_check_item_detail, "{\"workProcessId\":\"W1\",\"children\":[{\"displayId\":1,"
                + "\"displayName\":\"放油\",\"displayDes\":\"放出旧机油\",\"attention\":\"小心烫手\",\"checkSubItemList\":[{\"checkSubItemId\":2,\"name\":\"已完成\",\"checkType\":0}]}],"
                + "\"serviceOrderList\":[]}");

        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertUsable(splash);
        // The splash's recorded start intent is used to build the Flutter container, so the
        // container gets exactly the extras the splash set.
        Intent home = shadowOf(splash).getNextStartedActivity();
        FlutterBoostActivity flutterHome = Robolectric.buildActivity(FlutterBoostActivity.class, home).setup().get();
        assertEquals("/", flutterHome.getUrl());
        // Built on the engine that FlutterBoost holds, rather than on the application as in
        // StartTest.
        FlutterTestHost dart = new FlutterTestHost(FlutterBoost.instance().getEngine());
        // initOtherModule is sent before accountInfo; the login map matches the one in StartTest.
        dart.call("thf_libbase_plugin", "startFlutterToNative", StartTest.flutterKey("initOtherModule", new HashMap<>()));
        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000000");
        login.put("token", "{\"accessToken\":\"t-1\",\"expiresIn\":7200}");
        login.put("orgInfo", "{\"name\":\"Li\",\"accountId\":11,\"orgId\":22,\"id\":33}");
        dart.call("thf_libbase_plugin", "startFlutterToNative", StartTest.flutterKey("accountInfo", login));

        // the home's tile: Dart pushes the native route
        Map<String, Object> push = new HashMap<>();
        push.put("pageName", "/checkCar/constructionOrderTransit?recId=12");
        push.put("arguments", new HashMap<>());
        // The reply callback ignores the answer; only the native start that the push causes is
        // checked.
        FlutterBoost.instance().getEngine().getDartExecutor().handleMessageFromDart(FlutterBoostPlugin.PUSH_NATIVE_ROUTE, push, reply -> { });
        // ARouter runs its interceptors on its own thread before it starts the page
        CheckCarServer.await(() -> shadowOf(flutterHome).peekNextStartedActivity() != null);
        ConstructionTransitActivity transit = open(ConstructionTransitActivity.class, shadowOf(flutterHome).getNextStartedActivity());
        // The transit screen in turn starts the order screen, which is also awaited because it
        // arrives asynchronously.
        CheckCarServer.await(() -> shadowOf(transit).peekNextStartedActivity() != null);
        ConstructionOrderMainActivity order = open(ConstructionOrderMainActivity.class, shadowOf(transit).getNextStartedActivity());
        // Non-empty technician text shows that the order answer has arrived and been bound to the
        // views.
        CheckCarServer.await(() -> ((TextView) order.findViewById(R.id.tv_techs)).getText().length() > 0);
        assertUsable(order, R.id.title, R.id.tv_carplate, R.id.tv_techs, R.id.rv_project, R.id.qrb_submit);

        RecyclerView rows = order.findViewById(R.id.rv_project);
        // Position 0 is the single check item from the canned answer. Its holder exists only after
        // layout, which assertUsable has just done.
        touch(order, rows.findViewHolderForAdapterPosition(0).itemView);
        ConstructionOrderDetailActivity item = open(ConstructionOrderDetailActivity.class, shadowOf(order).getNextStartedActivity());
        // Waits until the detail answer's one child has reached the list's adapter.
        CheckCarServer.await(() -> ((RecyclerView) item.findViewById(R.id.rv_check_items)).getAdapter().getItemCount() > 0);
        assertUsable(item, R.id.title, R.id.rv_check_items, R.id.qrb_cancel, R.id.qrb_save);

        touch(item, item.findViewById(R.id.qrb_cancel));
        assertTrue(item.isFinishing());
    }

    /**
     * Checks that the intent targets the expected class before building the screen. It then drains
     * the main looper, so work posted during create and resume runs before the caller reads any
     * views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The given controls are shown; they and every shown control with a click handler have a size and lie on the
     * screen (or in a list or scroller), and a control that is a text has a word or an icon.
     */
    private static void assertUsable(Activity activity, int... controls) {
        // The decor is measured and laid out at its current size, so the positions read below
        // reflect the configured window without a draw.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (int id : controls) {
            View control = activity.findViewById(id);
            // isShown also requires every ancestor to be visible and the view to be attached.
            assertTrue(name(control) + " is not shown", control.isShown());
            assertOnScreen(root, control);
        }
        // Walks the whole tree from the decor, not only the named controls.
        checkClickable(root, root);
    }

    private static void checkClickable(View root, View view) {
        // A view that is gone or invisible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Clickable views inside a ScrollView, NestedScrollView or RecyclerView may lie past the
        // window edge, so they skip the position check but still get the text check below.
        if (view.hasOnClickListeners() && !inScroller(view)) {
            assertOnScreen(root, view);
        }
        if (view.hasOnClickListeners() && view instanceof TextView) {
            TextView button = (TextView) view;
            boolean drawn = false;
            // The compound drawables come in relative order: start, top, end, bottom. Any non-null
            // one counts as an icon, so an image-only button with empty text passes.
            for (android.graphics.drawable.Drawable d : button.getCompoundDrawablesRelative()) {
                drawn |= d != null;
            }
            assertTrue(name(view) + " has no word", button.getText().length() > 0 || drawn);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkClickable(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean inScroller(View view) {
        // Climbs while the parent is a View. The view root at the top is a ViewParent but not a
        // View, which ends the loop.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof RecyclerView) {
                return true;
            }
        }
        return false;
    }

    private static void assertOnScreen(View root, View view) {
        int[] at = new int[2];
        // Window coordinates agree with the decor's frame because the decor was laid out at origin
        // 0,0.
        view.getLocationInWindow(at);
        String where = name(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
        assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // Example: a 100x50 view at 300,20 inside a 360-pixel-wide root gives 300 + 100 = 400 >
        // 360, so it fails as off screen.
        assertTrue(where + " is off the " + root.getWidth() + "x" + root.getHeight() + " screen",
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    /** A finger down and up at the middle of the control, through the screen's window. */
    private static void touch(Activity activity, View control) {
        // Rejects a control that is zero-sized or off screen before the touch, so the computed
        // point always lies inside both the control and the window.
        assertOnScreen(activity.getWindow().getDecorView(), control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Example: a 200x60 control at 80,600 is touched at 180,630.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same downTime. The up event comes 50 ms later, so the pair is a
        // short tap at one point.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatching through the activity lets the window's view tree route the touch, so a view
        // overlapping the control would receive it instead.
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        // Runs the click and any start it posts before the caller reads the shadow.
        ShadowLooper.idleMainLooper();
    }

    private static String name(View view) {
        // Gives failure messages the resource entry name when the view has an id, and the simple
        // class name otherwise.
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
