package com.dortemex.business.flutter;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * The FlutterBoost container for a page that is not opaque (FlutterBaseDispatchImpl picks it when
 * "thFlutterOpaque" is false): the same container on a translucent window (see the manifest), so
 * the page under it stays visible like a dialog's.
 */
public class FlutterBoostDialog extends FlutterBoostActivity {
}
