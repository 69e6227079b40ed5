// Stand-in for com.baidu.navisdk.adapter.IBNRoutePlanManager (Baidu navigation SDK, not served).
// There is no route engine: planning tells the handler it started (1000), then succeeds (8000)
// for two or more points with valid coordinates, else fails (1003), as the SDK's messages do.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {
    public static final int MSG_NAVI_ROUTE_PLAN_START = 1000;
    public static final int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    public static final int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    private BNRoutePlanNode lastEnd;

    /** the end of the last route planned to guidance, for the guidance view */
    public BNRoutePlanNode lastEnd() {
        return lastEnd;
    }

    /**
     * The preference and extra arguments are ignored here; the SDK uses them to choose and tune
     * the route.
     */
    public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra, Handler handler) {
        if (handler == null) {
            return;
        }
        if (valid(nodes)) {
            lastEnd = nodes.get(nodes.size() - 1);
        }
        handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
        handler.sendEmptyMessage(valid(nodes) ? MSG_NAVI_ROUTE_PLAN_TO_NAVI : MSG_NAVI_ROUTE_PLAN_FAILED);
    }

    public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extra, Handler handler) {
        routeplanToNavi(nodes, preference, extra, handler);
    }

    private static boolean valid(List<BNRoutePlanNode> nodes) {
        if (nodes == null || nodes.size() < 2) {
            return false;
        }
        for (BNRoutePlanNode node : nodes) {
            if (node == null || Math.abs(node.getLatitude()) > 90 || Math.abs(node.getLongitude()) > 180
                    || (node.getLatitude() == 0 && node.getLongitude() == 0)) {
                return false;
            }
        }
        return true;
    }
}
