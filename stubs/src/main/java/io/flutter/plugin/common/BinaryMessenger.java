// Stand-in for io.flutter.plugin.common.BinaryMessenger (Flutter embedding, not served).
// Messages are passed as objects here (the engine's byte codecs are left out): a message sent from
// the platform goes to the Dart side's handler for that channel, and a reply comes back through
// the BinaryReply.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void send(String channel, Object message);

    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }
}
