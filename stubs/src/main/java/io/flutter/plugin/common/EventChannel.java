// Stand-in for io.flutter.plugin.common.EventChannel (Flutter embedding, not served).
// Dart subscribes with a "listen" call and unsubscribes with "cancel"; events go to the Dart side
// as success {event} / error {code, message, details} envelopes, end of stream as null.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            // Unlike Flutter, a second listen does not cancel the stream already running, a
            // throwing onListen is not turned into an error reply, cancel always succeeds, and the
            // sink keeps sending after cancel or end of stream.
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new Object[]{event});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, new Object[]{errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, null);
                    }
                });
                reply.reply(new Object[]{null});
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                reply.reply(new Object[]{null});
            } else {
                reply.reply(null);
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
