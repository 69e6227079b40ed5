/*
 * Connects the cross-stack event bus to the other runtimes. It looks up the bus service,
 * subscribes the RN and web relays to all event names, then asks the web business service to set
 * up its Flutter relay and its Flutter-to-native sending. A static flag stops later calls from
 * installing a second time.
 */
package com.dortemex.android.business.web.crossstack;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.bus.ICrossStackEventBus;

/**
 * 跨栈事件及桥接到各栈
 *
 */
public final class CrossStackIntegration {


    /**
     * This flag is set only after the bus was found. A call made while the bus service is absent
     * returns early, so a later call can still install.
     */
    private static boolean sInstalled;

    private CrossStackIntegration() {
    }

    public static void install(Application application) {
        if (sInstalled) {
            return;
        }
        ICrossStackEventBus bus = THServiceManager.get(ICrossStackEventBus.class);
        if (bus == null) {
            return;
        }
        // "*" subscribes the RN and web relays to every event name.
        bus.subscribe("*", new CrossStackRnRelay());
        bus.subscribe("*", new CrossStackWebRelay());
        IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
        // A missing web service skips only the Flutter wiring. The install is still marked done,
        // so later calls will not retry it.
        if (businessWebService != null) {
            businessWebService.subscribeBusFlutterRelay();
            businessWebService.busFlutterToNativeSend();
        }
        sInstalled = true;
    }

    /**
     * 将任意 {@code data} 序列化为透传的 {@code data} 字符串。
     *
     */
    private static String serializePayloadData(Object data) {
        // Null becomes an empty string and strings pass through as they are. Numbers and booleans
        // use their text form. Anything else is serialized to JSON with fastjson, falling back to
        // String.valueOf if serialization throws.
        if (data == null) {
            return "";
        }
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof Number || data instanceof Boolean) {
            return String.valueOf(data);
        }
        try {
            return JSON.toJSONString(data);
        } catch (Exception e) {
            return String.valueOf(data);
        }
    }
}
