package com.dortemex.flutter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

/**
 * Plays the Flutter side for the plugin tests: an engine made as the app makes it (its generated
 * registrant attaches the plugins), calls sent on a channel as Dart sends them, and what the
 * platform sends back to Dart on a channel.
 */
public final class FlutterTestHost {
    public final FlutterEngine engine;

    public FlutterTestHost(Application app) {
        engine = new FlutterEngine(app);
    }

    /** Dart's invokeMethod; the answer envelope: {value} success, {code, message, details} error, null not implemented. */
    public Object[] call(String channel, String method, Object arguments) {
        Object[][] answer = {{"no answer"}};
        engine.getDartExecutor().handleMessageFromDart(channel, new MethodCall(method, arguments),
                reply -> answer[0] = (Object[]) reply);
        return answer[0];
    }

    /** What the platform sends to Dart on the channel, in order. */
    public List<Object> listen(String channel) {
        List<Object> messages = new ArrayList<>();
        engine.getDartExecutor().setDartMessageHandler(channel, (message, reply) -> {
            messages.add(message);
            reply.reply(null);
        });
        return messages;
    }
}
