/*
 * Forwards each cross-stack bus event to the Flutter side. It wraps the event in a success
 * envelope that carries the app version without its suffix and a fixed platform label, then hands
 * the resulting map to the web business service to publish.
 */
package com.dortemex.android.business.web.crossstack;

import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.CrossStackPostedEvent;
import com.dortemex.android.platform.bus.CrossStackRelayEnvelope;
import com.dortemex.android.platform.bus.CrossStackSource;
import com.dortemex.android.platform.bus.ICrossStackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨栈事件桥接 Flutter Runtime
 *
 */
public class CrossStackFlutterRelay implements ICrossStackListener {

    private static final String TAG = "CrossStackFlutterRelay";

    public static final String METHOD_CROSS_STACK_EVENT = "crossStackEvent";

    @Override
    public void onCrossStackEvent(CrossStackPostedEvent event, CrossStackSource source) {
        try {
            IBusinessBaseService businessBaseService = THServiceManager.get(IBusinessBaseService.class);
            Map<String, Object> map = CrossStackRelayEnvelope.buildSuccessMap(
                    businessBaseService.getAppVersionNameWithoutSuffix(),
                    "蓝虎", event
            );
            // The envelope map is copied into a new HashMap, so the map that gets published is a
            // separate instance from the one the envelope builder returned.
            Map<String, Object> resultMap = new HashMap<>(map);
            IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
            // If the web service is not registered, the event is dropped. Any exception from
            // building or sending is printed and not rethrown to the caller.
            if (businessWebService != null) {
                businessWebService.busPublishToFlutter(resultMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
