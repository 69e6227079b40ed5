// Stand-in for com.idlefish.flutterboost.FlutterBoostDelegate (FlutterBoost, not served).
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
