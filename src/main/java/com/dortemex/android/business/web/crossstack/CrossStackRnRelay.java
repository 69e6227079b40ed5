/*
 * Forwards each cross-stack event to React Native as a "crossStackEvent" emitter event. The
 * payload is the success envelope serialized to a JSON string. Events are dropped when there is no
 * React context or no base service. Failures are logged, not thrown.
 */
package com.dortemex.android.business.web.crossstack;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackPostedEvent;
import com.dortemex.android.platform.bus.CrossStackRelayEnvelope;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackListener;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.utils.RNEventEmitterUtil;

/**
 * 跨栈将跨栈事件转发给 RN（{@code crossStackEvent}）。
 *
 */
public class CrossStackRnRelay implements ICrossStackListener {

    private static final String TAG = "CrossStackRnRelay";

    /** 发送给 RN 的事件名 */
    public static final String RN_EVENT_CROSS_STACK = "crossStackEvent";

    @Override
    public void onCrossStackEvent(CrossStackPostedEvent event, CrossStackSource source) {
        Log.d(TAG, "跨栈事件 eventName=" + event.eventName + " source=" + source + " data=" + event.data);
        ReactContext reactContext = null;
        // Any failure while looking up the context counts as having no context. So when the RN
        // engine cannot provide one, the event is simply skipped.
        try {
            reactContext = RNEnvMonitor.getInstance().getReactContext();
        } catch (Throwable ignored) {
            // ignore
        }
        if (reactContext == null) {
            return;
        }
        try {
            IBusinessBaseService businessBaseService = THServiceManager.get(IBusinessBaseService.class);
            if (businessBaseService == null) {
                return;
            }
            // The envelope holds the version without its suffix and the fixed platform label, the
            // same inputs the Flutter and web relays use.
            String json = CrossStackRelayEnvelope.buildSuccessJson(businessBaseService.getAppVersionNameWithoutSuffix(), "蓝虎", event).toString();
            RNEventEmitterUtil.sendEvent(reactContext, RN_EVENT_CROSS_STACK, json);
            LogUtil.i("cross bus json rn", json);
        } catch (Throwable t) {
            LogUtil.e(TAG, "转发跨栈事件到RN失败 " + t.getMessage());
        }
    }
}
