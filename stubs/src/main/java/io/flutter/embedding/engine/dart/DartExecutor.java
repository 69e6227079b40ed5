// Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter embedding, not served).
// There is no Dart VM: the Dart side of each channel is whatever handler is set with
// setDartMessageHandler (the Dart pages are not part of the project), and handleMessageFromDart is
// how a message from Dart reaches the handler a plugin set on the platform side. A message with no
// handler on the other side is answered with null (Flutter's "not implemented").
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    @Override
    public void send(String channel, Object message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // Delivery is synchronous, so the handler runs on the calling thread and may reply before
        // send returns, while in Flutter a reply from Dart comes back later through the engine.
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** A message that Dart code sends on a channel. */
    public void handleMessageFromDart(String channel, Object message, BinaryReply reply) {
        deliver(platformHandlers.get(channel), message, reply);
    }

    /** The Dart side's listener of a channel (null removes it). */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    private static void deliver(BinaryMessageHandler handler, Object message, BinaryReply reply) {
        BinaryReply safeReply = reply != null ? reply : r -> { };
        if (handler == null) {
            safeReply.reply(null);
        } else {
            handler.onMessage(message, safeReply);
        }
    }
}
