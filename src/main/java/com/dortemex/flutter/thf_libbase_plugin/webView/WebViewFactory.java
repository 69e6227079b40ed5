/*
 * The Flutter engine calls this factory to build each web-view platform view. The args decoded by
 * the supplied codec pass through unchanged.
 */
package com.dortemex.flutter.thf_libbase_plugin.webView;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class WebViewFactory extends PlatformViewFactory {

    public WebViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new WebViewPlatformView(context, args);
    }
}
