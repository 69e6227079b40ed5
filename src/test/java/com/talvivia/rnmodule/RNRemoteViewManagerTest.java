/*
 * Each test makes a RecordingReactContext resumed on a plain activity and builds a RemoteView
 * through the manager. It then hands HmsScan results to the view by hand and reads back the JS
 * calls the context recorded. One test covers pausing and resuming with startScan; the other
 * covers a view that has been dropped.
 */
package com.talvivia.rnmodule;

import android.app.Activity;

import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.ShadowArguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The RN scanner view sends one result per code until JS resumes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class RNRemoteViewManagerTest {

    @Test
    public void aCodeIsSentOnceThenScanningWaitsForStartScan() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        RNRemoteViewManager manager = new RNRemoteViewManager(context);
        RemoteView view = scanner(context, activity, manager);

        view.onScanResult(new HmsScan("6901234567892", HmsScan.CODE128_SCAN_TYPE, null));
        // This result comes before startScan, so it must not reach JS; the size check of 2 below
        // shows it was dropped.
        view.onScanResult(new HmsScan("ignored", HmsScan.CODE128_SCAN_TYPE, null));
        // The command id is looked up by name in getCommandsMap, so the test follows whatever id
        // the manager assigns; no arguments are passed.
        manager.receiveCommand(view, manager.getCommandsMap().get("startScan"), null);
        view.onScanResult(new HmsScan("second", HmsScan.QRCODE_SCAN_TYPE, null));

        assertEquals(2, context.jsCalls.size());
        // A recorded call is the receiveEvent argument list: the view's id, the event name, then
        // the payload map with the code's text under data.
        assertEquals(Arrays.asList("receiveEvent", view.getId(), "onScanResult", JavaOnlyMap.of("data", "6901234567892")),
                context.jsCalls.get(0));
        assertEquals(JavaOnlyMap.of("data", "second"), context.jsCalls.get(1).get(3));
    }

    @Test
    public void aDroppedScannerIsNotRestartedWhenTheHostResumes() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        RNRemoteViewManager manager = new RNRemoteViewManager(context);
        RemoteView view = scanner(context, activity, manager);

        manager.onDropViewInstance(view);
        // The manager's onHostResume runs after the drop, and the scan below must still produce no
        // JS call.
        manager.onHostResume();
        view.onScanResult(new HmsScan("6901234567892", HmsScan.CODE128_SCAN_TYPE, null));

        assertEquals(0, context.jsCalls.size());
    }

    private static RemoteView scanner(RecordingReactContext context, Activity activity, RNRemoteViewManager manager) {
        // getJSModule is routed to the recording context, which is how the view's events end up in
        // jsCalls.
        return manager.createViewInstance(new ThemedReactContext(context, activity) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return context.getJSModule(jsInterface);
            }
        });
    }
}
