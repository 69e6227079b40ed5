/*
 * Stands in for Dart in plugin tests around one FlutterEngine. call and send deliver a MethodCall
 * to a channel as Dart would and collect each reply, while listen records what the platform sends
 * to Dart. The first constructor builds a new engine from the application, and the second wraps an
 * existing one, such as FlutterBoost's.
 */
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
        this(new FlutterEngine(app));
    }

    /** Dart on a given engine, e.g. the app's own (FlutterBoost.instance().getEngine()). */
    public FlutterTestHost(FlutterEngine engine) {
        this.engine = engine;
    }

    /** Dart's invokeMethod; the answer envelope: {value} success, {code, message, details} error, null not implemented. */
    public Object[] call(String channel, String method, Object arguments) {
        // A synchronous reply is already in the list when send returns, but a deferred one is not.
        // In that case call returns the marker array {"no answer"} instead of waiting.
        List<Object[]> answers = send(channel, method, arguments);
        return answers.isEmpty() ? new Object[]{"no answer"} : answers.get(0);
    }

    /** Dart's invokeMethod whose answer may come later: the answers arrive in the list. */
    public List<Object[]> send(String channel, String method, Object arguments) {
        // Synchronized because a deferred reply may be added from another thread while the test
        // polls the list.
        List<Object[]> answers = java.util.Collections.synchronizedList(new ArrayList<>());
        engine.getDartExecutor().handleMessageFromDart(channel, new MethodCall(method, arguments),
                reply -> answers.add((Object[]) reply));
        return answers;
    }

    /** What the platform sends to Dart on the channel, in order. */
    public List<Object> listen(String channel) {
        List<Object> messages = new ArrayList<>();
        // Setting a handler replaces any earlier one for the channel. Each message is acknowledged
        // with a null reply so the sender is not left waiting.
        engine.getDartExecutor().setDartMessageHandler(channel, (message, reply) -> {
            messages.add(message);
            reply.reply(null);
        });
        return messages;
    }
}
