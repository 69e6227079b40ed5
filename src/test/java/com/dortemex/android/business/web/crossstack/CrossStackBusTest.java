package com.dortemex.android.business.web.crossstack;

import com.dortemex.android.business.web.impl.CrossStackEventBusImpl;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * W21: the cross-stack bus as MainApplication registers it; install subscribes the relays and
 * events reach the listeners whose name filter matches.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossStackBusTest {

    @Test
    public void publishedEventsReachMatchingListenersOnly() {
        ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
        assertTrue(bus instanceof CrossStackEventBusImpl);
        CrossStackIntegration.install(org.robolectric.RuntimeEnvironment.getApplication());

        List<String> exact = new ArrayList<>();
        List<String> all = new ArrayList<>();
        Object exactHandle = bus.subscribe("order.paid", (e, s) -> exact.add(e.eventName + ":" + e.data + ":" + s));
        bus.subscribe("*", (e, s) -> all.add(e.eventName));

        bus.publish("order.paid", "42", CrossStackSource.H5);
        bus.publish("order.cancel", "", CrossStackSource.RN);
        bus.publish("", "dropped", CrossStackSource.NATIVE);
        bus.unsubscribe(exactHandle);
        bus.publish("order.paid", "43", CrossStackSource.FLUTTER);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("order.paid:42:H5"), exact);
        assertEquals(List.of("order.paid", "order.cancel", "order.paid"), all);
    }
}
