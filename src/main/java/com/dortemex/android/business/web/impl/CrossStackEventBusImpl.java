/*
 * Implements the cross-stack bus on the default greenrobot EventBus. Publish wraps the event and
 * its source in an envelope and posts it. Each subscribe registers a new delegate that receives
 * every envelope and filters by event name before calling its listener. The delegate returned by
 * subscribe is the handle that unsubscribe expects.
 */
package com.dortemex.android.business.web.impl;

import com.dortemex.android.platform.bus.CrossStackPostedEvent;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackEventBus;
import com.dortemex.android.platform.bus.ICrossStackListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link ICrossStackEventBus} 默认实现：对接 greenrobot EventBus。
 */
public class CrossStackEventBusImpl implements ICrossStackEventBus {
    @Override
    public void publish(String eventName, String data, CrossStackSource source) {
        // Events with an empty name are dropped, so nothing is posted for them.
        if (eventName.isEmpty()) {
            return;
        }
        CrossStackPostedEvent posted = new CrossStackPostedEvent(eventName, data);
        EventBus.getDefault().post(new CrossStackBusEnvelope(posted, source));

    }

    @Override
    public Object subscribe(String eventNamePattern, ICrossStackListener listener) {
        // Each call creates a new delegate. Subscribing the same listener twice therefore gives
        // two registrations and two deliveries per event.
        SubscriberDelegate delegate = new SubscriberDelegate(eventNamePattern, listener);
        EventBus.getDefault().register(delegate);
        return delegate;
    }

    @Override
    public void unsubscribe(Object subscriptionHandle) {
        // Handles that did not come from subscribe are ignored rather than passed to EventBus.
        if (subscriptionHandle instanceof SubscriberDelegate) {
            EventBus.getDefault().unregister(subscriptionHandle);
        }
    }

    /**
     * EventBus 投递信封，携带上报方信息。
     */
    static final class CrossStackBusEnvelope {
        final CrossStackPostedEvent posted;
        final CrossStackSource source;

        CrossStackBusEnvelope(CrossStackPostedEvent posted, CrossStackSource source) {
            this.posted = posted;
            this.source = source;
        }
    }

    /**
     * 由 EventBus 反射调度，用于承接监听方 {@link ICrossStackListener}。
     */
    public static final class SubscriberDelegate {
        private final String eventNameFilter;
        private final ICrossStackListener listener;

        SubscriberDelegate(String eventNameFilter, ICrossStackListener listener) {
            // A null pattern falls back to "*", which matches every event name. Any other pattern
            // must equal the name exactly; for example, "orderPaid" receives only events named
            // "orderPaid".
            this.eventNameFilter = eventNameFilter == null ? "*" : eventNameFilter;
            this.listener = listener;
        }

        /**
         * ThreadMode.MAIN makes EventBus deliver on the Android main thread, so listeners run
         * there whichever thread published the event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPosted(CrossStackBusEnvelope envelope) {
            if (envelope == null || envelope.posted == null) {
                return;
            }
            CrossStackPostedEvent posted = envelope.posted;
            if (!"*".equals(eventNameFilter) && !eventNameFilter.equals(posted.eventName)) {
                return;
            }
            listener.onCrossStackEvent(posted, envelope.source);
        }
    }



}
