/*
 * Forwards each cross-stack event to the registered web pages by passing it to the WebView
 * registry, together with the fixed platform label and the app version. Nothing is sent when the
 * base service is unavailable.
 */
package com.dortemex.android.business.web.crossstack;

import android.util.Log;

import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackPostedEvent;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackListener;

/**
 * 跨栈将跨栈事件转发给 Web（{@code th_cross_stack_event}）。
 */
public class CrossStackWebRelay implements ICrossStackListener {

    private static final String TAG = "CrossStackWebRelay";

    @Override
    public void onCrossStackEvent(CrossStackPostedEvent event, CrossStackSource source) {
        Log.d(TAG, "跨栈事件 eventName=" + event.eventName + " source=" + source + " data=" + event.data);
        IBusinessBaseService businessBaseService = THServiceManager.get(IBusinessBaseService.class);
        if (businessBaseService == null) {
            return;
        }
        // Thread switching and per-page filtering happen inside the registry, so this listener
        // does no work of its own beyond the lookup.
        CrossStackWebViewRegistry.dispatchToAll(event, "蓝虎", businessBaseService.getAppVersionNameWithoutSuffix());
    }
}
