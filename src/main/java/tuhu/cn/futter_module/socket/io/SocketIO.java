/*
 * Bridges one socket.io client to a Flutter event sink. init stores the sink, builds the socket
 * with encryptData and module URL-encoded into the handshake query, and registers the listeners.
 * socketConnect then opens the socket, and disConnect closes it and drops every listener. Every
 * listener goes through emit, which wraps the event name and first argument in a map and posts
 * sink.success to the main looper, so the sink is always called on the main thread whatever thread
 * the socket callbacks use. init must run before the other two, which do nothing while socket is
 * null.
 */
package tuhu.cn.futter_module.socket.io;

import android.os.Handler;
import android.os.Looper;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The legacy page's socket.io connection: init makes the socket for the url (encryptData and module
 * go in the handshake query), the messages of the module's event and the connection state go to
 * Flutter's event sink as {event, data} on the main thread.
 */
public class SocketIO {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private EventChannel.EventSink sink;

    public void init(String url, String encryptData, String module, EventChannel.EventSink eventSink) {
        this.sink = eventSink;
        try {
            IO.Options options = new IO.Options();
            // A null value becomes an empty string before encoding, so a missing value gives
            // encryptData=&module= rather than a NullPointerException.
            options.query = "encryptData=" + URLEncoder.encode(encryptData == null ? "" : encryptData, "UTF-8")
                    + "&module=" + URLEncoder.encode(module == null ? "" : module, "UTF-8");
            options.reconnection = true;
            socket = IO.socket(url, options);
        } catch (URISyntaxException | java.io.UnsupportedEncodingException e) {
            // On a bad URL the failure goes to the sink as an "error" event and no listeners are
            // registered; socket keeps its earlier value, which is null on a first init, so
            // socketConnect then does nothing.
            emit("error", String.valueOf(e.getMessage()));
            return;
        }
        socket.on(Socket.EVENT_CONNECT, args -> emit(Socket.EVENT_CONNECT, null));
        socket.on(Socket.EVENT_DISCONNECT, args -> emit(Socket.EVENT_DISCONNECT, null));
        // The first argument of a connect error, turned into a string, becomes the data of an
        // "error" event, the same name init uses for its own failures.
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> emit("error", args.length > 0 ? String.valueOf(args[0]) : null));
        if (module != null && !module.isEmpty()) {
            // The module's own messages are forwarded under the module name. With a null or empty
            // module this listener is skipped, so only connection events reach Flutter.
            socket.on(module, args -> emit(module, args.length > 0 ? String.valueOf(args[0]) : null));
        }
    }

    public void socketConnect() {
        if (socket != null) {
            socket.connect();
        }
    }

    public void disConnect() {
        if (socket != null) {
            socket.disconnect();
            // off() with no arguments removes every listener, so reusing this object needs a new
            // init before the next connect.
            socket.off();
        }
    }

    private void emit(String event, String data) {
        // The sink is read once into a local so the posted lambda uses the sink current at emit
        // time; with no sink yet the event is dropped.
        final EventChannel.EventSink target = sink;
        if (target == null) {
            return;
        }
        final Map<String, Object> message = new HashMap<>();
        message.put("event", event);
        message.put("data", data);
        mainHandler.post(() -> target.success(message));
    }
}
