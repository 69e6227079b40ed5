/*
 * Drives Bee against a MockWebServer whose web-socket listener plays the socket.io server by hand.
 * The listener sends the engine open packet and the namespace connect "40", queues every frame the
 * client sends, and answers acks and events with raw frames. The first test covers the handshake
 * query, a room join with its ack, a received chat event and its ack, and the signed headers on
 * sent messages. The second forces a reconnect through a ping timeout and checks that the joined
 * room is rejoined with its token and still used for signing. tearDown clears Bee's static
 * instance by reflection, so every test starts with a new one.
 */
package com.dortemex.android.platform.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Bee against a local socket.io (engine.io 3) peer: the server side of the protocol is played by
 * hand over MockWebServer's web socket.
 */
@RunWith(RobolectricTestRunner.class)
public class BeeTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Raw text frames from the client, in arrival order; nextPacket reads them.
     */
    private final BlockingQueue<String> fromClient = new LinkedBlockingQueue<>();
    /**
     * Results reported by Bee's callbacks, polled by the test with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Set on the server's listener thread and read by the test thread, hence volatile.
     */
    private volatile WebSocket socket;

    @After
    public void tearDown() throws Exception {
        if (socket != null) {
            socket.close(1000, null);
        }
        server.shutdown();
        // Sets Bee's static instance field back to null, so the next test's getInstance does not
        // meet this test's Bee.
        java.lang.reflect.Field instance = Bee.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** the next socket.io event or ack the client sent ("2..." / "3..." after the engine's "4") */
    private String nextPacket() throws InterruptedException {
        // Skips frames that do not start with "4", such as engine pings, and strips that "4". For
        // example, "431[]" gives "31[]". It returns null after waiting 5 s with nothing queued.
        String frame;
        do {
            frame = fromClient.poll(5, TimeUnit.SECONDS);
        } while (frame != null && !frame.startsWith("4"));
        return frame == null ? null : frame.substring(1);
    }

    @Test
    public void beeConnectsJoinsRoomReceivesAndSendsSignedMessages() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                // Engine open packet with no upgrades; the 60000 ms ping interval and timeout keep
                // pings out of the test's reach.
                webSocket.send("0{\"sid\":\"s1\",\"upgrades\":[],\"pingInterval\":60000,\"pingTimeout\":60000}");
                // The connect to the default namespace, after which the client reports itself
                // connected.
                webSocket.send("40");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                fromClient.add(text);
            }
        }));
        server.start();
        SocketBeeConfig config = new SocketBeeConfig();
        config.setBeeServer(server.url("/").toString());
        config.setIdentity("tech-1");
        config.setNamespaceToken("ns-token");

        Bee bee = Bee.getInstance(config);
        RecordedRequest handshake = server.takeRequest(5, TimeUnit.SECONDS);
        // The auth parameter is the salted MD5 of the identity, with the namespace token as salt.
        assertEquals(SocketMd5Util.toMd5WithSalt("tech-1", "ns-token"), handshake.getRequestUrl().queryParameter("auth"));
        assertEquals("tech-1", handshake.getRequestUrl().queryParameter("identity"));
        // Polls for about 5 s at most; the assertion below catches a failed connect.
        for (int i = 0; i < 500 && !bee.isConnect(); i++) {
            Thread.sleep(10);
        }
        assertTrue(bee.isConnect());
        bee.socketHandleChatMessage((room, group, fromIdentity, payload) -> events.add(room + "/" + group + "/" + fromIdentity + "/" + payload));

        // a message needs a joined room and some content
        SocketBeeMessage message = new SocketBeeMessage();
        message.addHeader(Bee.BEE_MSG_SRC_IP, "10.0.0.1");
        message.getProperties().put("text", "hello");
        // Sent before any room is joined, so nothing may go out: the next packet read must be the
        // join action.
        bee.socketSendMsgWithFailRetry(message, 1);
        bee.socketJoinRoomWithCallBack("room-9", "room-token", result -> events.add("joined " + result));
        // substring(2) drops the event type "2" and the one-digit ack id, so
        // "20[\"bee_action_msg\",...]" leaves the JSON array.
        JSONArray join = JSON.parseArray(nextPacket().substring(2));
        assertEquals("bee_action_msg", join.getString(0));
        JSONObject action = JSON.parseObject(join.getString(1));
        assertEquals(1, action.getIntValue("action"));
        assertEquals("room-9", action.getString("room"));
        assertEquals("room-token", action.getString("token"));
        // "430[true]" is a message ("4") carrying an ack ("3") for id 0 with arguments [true],
        // which completes the join callback.
        socket.send("430[true]");
        assertEquals("joined true", events.poll(5, TimeUnit.SECONDS));

        // An event with ack id 1, named bee.chat, whose argument is the chat JSON as a string.
        socket.send("421[\"bee.chat\",\"{\\\"room\\\":\\\"room-9\\\",\\\"group\\\":\\\"g1\\\",\\\"fromIdentity\\\":\\\"tech-2\\\",\\\"payload\\\":\\\"hi\\\"}\"]");
        assertEquals("room-9/g1/tech-2/hi", events.poll(5, TimeUnit.SECONDS));
        // The client acknowledges id 1 with no arguments ("431[]").
        assertEquals("31[]", nextPacket());

        // The empty message is expected not to be sent; only the one with content should produce a
        // packet.
        bee.socketSendMsgWithFailRetry(new SocketBeeMessage(), 1);
        bee.socketSendMsgWithFailRetry(message, 1);
        JSONArray sent = JSON.parseArray(nextPacket().substring(2));
        assertEquals("bee_msg", sent.getString(0));
        JSONObject headers = JSON.parseObject(sent.getString(1)).getJSONObject("headers");
        assertEquals("tech-1", headers.getString(Bee.BEE_MSG_FROM_IDENTITY));
        assertEquals(SocketMd5Util.toMd5WithSalt("10.0.0.1tech-1", "room-token"), headers.getString(Bee.BEE_MSG_CIPHERTEXT));
        // No other frame within 200 ms: neither the empty message nor a further copy of the first
        // one went out.
        assertNull(fromClient.poll(200, TimeUnit.MILLISECONDS));
        bee.disconnect();
    }

    @Test
    public void aReconnectRejoinsTheJoinedRoomAndKeepsSigningWithItsToken() throws Exception {
        WebSocketListener peer = new WebSocketListener() {
            // Counts connections, so only the first one gets the short ping.
            private int opened;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                // the first connection's pings go unanswered, so the client drops it and connects again
                int ping = opened++ == 0 ? 100 : 60000;
                webSocket.send("0{\"sid\":\"s1\",\"upgrades\":[],\"pingInterval\":" + ping + ",\"pingTimeout\":" + ping + "}");
                webSocket.send("40");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                fromClient.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoes the close, so the dropped socket shuts down on both sides.
                webSocket.close(code, null);
            }
        };
        server.enqueue(new MockResponse().withWebSocketUpgrade(peer));
        server.enqueue(new MockResponse().withWebSocketUpgrade(peer));
        server.start();
        SocketBeeConfig config = new SocketBeeConfig();
        config.setBeeServer(server.url("/").toString());
        config.setIdentity("tech-1");
        config.setNamespaceToken("ns-token");
        // The configured room differs from the one joined below; the rejoin must use the joined
        // room, room-9.
        config.setRoom("room-1");
        // Short delays, so the reconnect happens within nextPacket's 5 s wait.
        config.setReconnectionDelay(10L);
        config.setReconnectionDelayMax(10L);

        Bee bee = Bee.getInstance(config);
        bee.socketJoinRoomWithCallBack("room-9", "room-token", null);
        assertEquals("room-9", JSON.parseObject(JSON.parseArray(nextPacket().substring(2)).getString(1)).getString("room"));

        // The next packet arrives on the second connection and is the rejoin, with the joined room
        // and its token.
        JSONObject rejoin = JSON.parseObject(JSON.parseArray(nextPacket().substring(2)).getString(1));
        assertEquals("room-9", rejoin.getString("room"));
        assertEquals("room-token", rejoin.getString("token"));
        SocketBeeMessage message = new SocketBeeMessage();
        message.addHeader(Bee.BEE_MSG_SRC_IP, "10.0.0.1");
        message.getProperties().put("text", "hello");
        bee.socketSendMsgWithFailRetry(message, 0);
        // substring(1) here because, with a retry count of 0, the packet is expected to carry no
        // ack id digit.
        JSONObject headers = JSON.parseObject(JSON.parseArray(nextPacket().substring(1)).getString(1)).getJSONObject("headers");
        assertEquals(SocketMd5Util.toMd5WithSalt("10.0.0.1tech-1", "room-token"), headers.getString(Bee.BEE_MSG_CIPHERTEXT));
        bee.disconnect();
    }
}
