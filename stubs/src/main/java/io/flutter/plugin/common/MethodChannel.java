// Stand-in for io.flutter.plugin.common.MethodChannel (Flutter embedding, not served).
// A call from Dart reaches the handler set here; its Result goes back to Dart once (a second reply
// throws, as in Flutter); a handler that throws answers an error. invokeMethod sends a call to the
// Dart side and hands its answer to the given Result. Envelopes: success {value}, error
// {code, message, details}, not implemented null.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicBoolean;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> decodeEnvelope(reply, callback));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            AtomicBoolean done = new AtomicBoolean();
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    submit(new Object[]{value});
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    submit(new Object[]{errorCode, errorMessage, errorDetails});
                }

                @Override
                public void notImplemented() {
                    submit(null);
                }

                private void submit(Object envelope) {
                    if (done.getAndSet(true)) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    reply.reply(envelope);
                }
            };
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                // Here the details carry e.toString(), while Flutter's channel leaves the details
                // of this error null.
                result.error("error", e.getMessage(), e.toString());
            }
        });
    }

    static void decodeEnvelope(Object reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
        } else {
            Object[] envelope = (Object[]) reply;
            if (envelope.length == 1) {
                callback.success(envelope[0]);
            } else {
                callback.error((String) envelope[0], (String) envelope[1], envelope[2]);
            }
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
