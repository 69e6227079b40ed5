/*
 * Wraps one socket.io client as a process-wide singleton that connects with an identity-based auth
 * hash, tracks the current room and groups, sends signed messages and dispatches incoming ones.
 * getInstance builds the socket once from a SocketBeeConfig and starts connecting. The join and
 * leave methods emit action events and update mRoomNumber, roomToken and mGroups. The reconnect
 * listener replays those fields, and socketSendMsgWithFailRetry reads them for signing. A room
 * must be set, by config or by joining, before any message is sent, and message handlers can only
 * attach once getInstance has created the socket.
 */
package com.dortemex.android.platform.bee;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bee {

    /**
     * All room and group membership changes go out on this one event, told apart by the action
     * codes below.
     */
    private final static String BEE_ACTION_EVENT = "bee_action_msg";
    private final static String BEE_SEND_MSG_EVENT = "bee_msg";
    private final static String BEE_CONSUME_MSG_EVENT_CHAT = "bee.chat";
    private final static String BEE_CONSUME_MSG_EVENT_GLOBAL = "bee.global";
    private final static String BEE_CONSUME_MSG_EVENT_BROADCAST = "bee.broadcast";
    private final static String BEE_CONSUME_MSG_EVENT_GROUP = "bee.group";
    private final static Integer BEE_EVENT_TYPE_JOIN_ROOM = 1;
    private final static Integer BEE_EVENT_TYPE_LEAVE_ROOM = 2;
    private final static Integer BEE_EVENT_TYPE_JOIN_GROUP = 3;
    private final static Integer BEE_EVENT_TYPE_LEAVE_GROUP = 4;

    /**
     * Header keys read and written by socketSendMsgWithFailRetry; callers may preset ip and
     * extraAuthKeys before sending.
     */
    public final static String BEE_MSG_EXTRA_AUTH_KEYS = "extraAuthKeys";
    public final static String BEE_MSG_FROM_IDENTITY = "fromIdentity";
    public final static String BEE_MSG_CIPHERTEXT = "ciphertext";
    public final static String BEE_MSG_SRC_IP = "ip";
    public final static String BEE_MSG_SEND_TIME = "sendTime";
    public final static String BEE_MSG_RouteId = "routeId";


    private boolean isConnect;
    private Socket mSocket;
    /**
     * Groups to rejoin after a reconnect; a group is added on join, removed on leave and the set
     * is cleared on disconnect.
     */
    private final Set<String> mGroups = new HashSet<>();
    private String mIdentity = "";
    /**
     * Current room; empty means no room, which makes socketSendMsgWithFailRetry refuse to send.
     */
    private String mRoomNumber = "";
    private static Bee instance = null;
    /**
     * Namespace token, used as the salt of the connection auth hash.
     */
    private String token = "";
    /**
     * Room token from the last join that supplied one, used as the message signature salt and for
     * rejoining after a reconnect.
     */
    private String roomToken = "";
    private final String mEmptyToken = "";
    private SocketCallback socketCallback;
    private BeeBuryDataInterface buryDataInterface;


    /**
     * Identity and token are copied before init because init hashes them into the connection
     * query. With a null or invalid config it only logs and leaves mSocket null, so the handler
     * methods and connectSocket then only log.
     */
    private Bee(SocketBeeConfig config) {
        if (null != config) {
            if (config.isValid()) {
                this.mIdentity = config.getIdentity();
                this.token = config.getNamespaceToken();
                init(config);
            } else {
                Log.d("beeSDK", "有参数未填写, 请检查地址以及身份、token 等信息");
            }
        } else {
            Log.e("beeSDK", "需要传入SocketBeeConfig类型的变量");
        }
    }

    /**
     * The instance is created on the first call only. The config passed to any later call is
     * ignored, and an instance built from an invalid config is still cached and returned.
     */
    public static synchronized Bee getInstance(SocketBeeConfig config) {
        if (instance == null) {
            instance = new Bee(config);
        }
        return instance;
    }

    public void setBuryDataInterface(BeeBuryDataInterface beeBuryDataInterface) {
        this.buryDataInterface = beeBuryDataInterface;
    }


    /**
     * Builds websocket-only options with transport upgrade off, copies the config's reconnection
     * and timeout values into them, then creates the socket and connects it.
     */
    private void init(SocketBeeConfig config) {
        try {
            IO.Options options = new IO.Options();
            //规定启用 https
            options.secure = true;
            options.transports = new String[]{"websocket"};
            options.reconnectionAttempts = config.getReconnAttempts();
            options.reconnectionDelay = config.getReconnectionDelay();
            options.reconnectionDelayMax = config.getReconnectionDelayMax();
            options.timeout = config.getTimeout();
            options.upgrade = false;
            mIdentity = config.getIdentity();
            // The auth value is the MD5 of the namespace token followed by the identity, because
            // toMd5WithSalt digests the salt first; the plain identity is sent alongside it.
            String query = "auth=" + SocketMd5Util.toMd5WithSalt(mIdentity, token)
                    + "&identity=" + mIdentity;
            // A configured room is sent as a JSON string, so room r1 becomes joinRooms="r1" with
            // quotes. It is also recorded as the current room, so messages can be sent without a
            // separate join.
            if (null != config.getRoom()) {
                query += "&joinRooms=" + JSON.toJSONString(config.getRoom());
                mRoomNumber = config.getRoom();
            }
            options.query = query;
            options.path = "/socket.io/";
            // Without a server address no socket is created and mSocket stays null.
            if (null == config.getBeeServer()) {
                Log.e("beeSDK", "请为BeeConfig配置BeeServer");
                return;
            }
            mSocket = IO.socket(config.getBeeServer(), options);
            connectSocket(config);
        } catch (URISyntaxException e) {
            Log.e("beeSDK", "URI不正确！" + e);
        }

    }

    /**
     * The lifecycle listeners keep isConnect in step with the socket and report each event for
     * tracking. If init did not create the socket, this only logs.
     */
    public void connectSocket(SocketBeeConfig config) {
        if (mSocket != null) {
            Log.d("socket", "尝试连接");
            mSocket.on(Socket.EVENT_CONNECT, args -> {
                        Log.d("socket", "bee连接建立");
                        trackEventSafely("BEE_CONNECT_EVENT", args);
                        isConnect = true;
                    }
            ).on(Socket.EVENT_DISCONNECT, args -> {
                        Log.d("socket", "bee连接断开");
                        trackEventSafely("BEE_DISCONNECT_EVENT", args);
                        isConnect = false;
                    }
            ).on(Socket.EVENT_ERROR, args -> {
                        Log.e("socket", "bee连接错误");
                        trackEventSafely("BEE_ERROR_EVENT", args);
                        isConnect = false;
                    }
            ).on(Socket.EVENT_CONNECT_TIMEOUT, args -> {
                Log.e("socket", "bee连接超时");
                isConnect = false;
            }).on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (!TextUtils.isEmpty(mRoomNumber)) {
                        socketJoinRoomWithCallBack(mRoomNumber, roomToken, socketCallback);
                    }
                    if (!mGroups.isEmpty() && !TextUtils.isEmpty(mRoomNumber)) {
                        for (String item : mGroups) {
                            socketJoinGroupWithCallBack(item, mRoomNumber, "", socketCallback);
                        }
                    }
                    Log.d("beeSDK", "bee连接重新建立");
                    trackEventSafely("BEE_RECONNECT_EVENT", args);
                }
            });
            mSocket.connect();
        } else {
            Log.e("beeSDK", "未初始化！");
        }
    }

    /**
     * The room, room token and groups are cleared too, so no membership is replayed later and
     * sends are refused until a room is joined again.
     */
    public void disconnect() {
        if (mSocket != null) {
            mSocket.disconnect();
            mRoomNumber = "";
            roomToken = "";
            mGroups.clear();
            this.isConnect = false;
        } else {
            Log.e("beeSDK", "socket未初始化！");
        }
    }

    /**
     * The room, and any non-null room token, are recorded before the server answers, so they are
     * kept for signing and reconnect even if the join is refused. The callback fires only when the
     * first ack argument is a Boolean. Requires the socket created by init.
     */
    public void socketJoinRoomWithCallBack(String roomNumber, String roomToken, final SocketCallback callback) {
        SocketBeeActionEvent event = new SocketBeeActionEvent();
        event.setIdentity(mIdentity);
        event.setRoom(roomNumber);
        event.setAction(BEE_EVENT_TYPE_JOIN_ROOM);
        mRoomNumber = roomNumber;
        // A null token leaves the previously stored room token in place.
        if (null != roomToken) {
            event.setToken(roomToken);
            this.roomToken = roomToken;
        }
        mSocket.emit(BEE_ACTION_EVENT, JSON.toJSONString(event), new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    final Object data = args[0];
                    if (data instanceof Boolean) {
                        Boolean b = (Boolean) data;
                        Log.d("beeSDK加入房间", String.valueOf(b));
                        if (null != callback) {
                            callback.on(b);
                        }
                    }
                }
                // Tracking runs for every acknowledgement, including ones without a Boolean.
                trackEventSafely("BEE_JOINROOM_EVENT", args);
            }
        });
    }

    /**
     * The current room and its token are cleared at once, whatever the server answers, so sends
     * are refused from here on. The room argument is not compared with the stored one.
     */
    public void socketLeaveRoomWithCallBack(String roomNumber, final SocketCallback callback) {
        SocketBeeActionEvent event = new SocketBeeActionEvent();
        event.setIdentity(mIdentity);
        event.setRoom(roomNumber);
        event.setAction(BEE_EVENT_TYPE_LEAVE_ROOM);
        this.roomToken = "";
        this.mRoomNumber = "";
        mSocket.emit(BEE_ACTION_EVENT, JSON.toJSONString(event), new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    final Object data = args[0];
                    if (data instanceof Boolean) {
                        Boolean b = (Boolean) data;
                        Log.d("beeSDK离开房间", String.valueOf(b));
                        if (null != callback) {
                            callback.on(b);
                        }
                    }
                }
                trackEventSafely("BEE_LEAVEROOM_EVENT", args);
            }
        });
    }


    /**
     * The group enters the replay set before emitting, so it is rejoined after a reconnect even if
     * this join fails. The token is sent with the event but not stored; reconnect rejoins pass an
     * empty token.
     */
    public void socketJoinGroupWithCallBack(String groupTag, String roomNumber, String token, final SocketCallback callback) {
        mGroups.add(groupTag);
        SocketBeeActionEvent event = new SocketBeeActionEvent();
        event.setIdentity(mIdentity);
        event.setRoom(roomNumber);
        event.setGroup(groupTag);
        event.setAction(BEE_EVENT_TYPE_JOIN_GROUP);
        if (null != token) {
            event.setToken(token);
        }
        mSocket.emit(BEE_ACTION_EVENT, JSON.toJSONString(event), new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    final Object data = args[0];
                    if (data instanceof Boolean) {
                        Boolean b = (Boolean) data;
                        if (null != callback) {
                            callback.on(b);
                            Log.d("beeSDK加入群组", String.valueOf(b));
                        }
                    }
                }
                trackEventSafely("BEE_JOINGROUP_EVENT", args);

            }
        });
    }

    /**
     * The group leaves the replay set before the server answers; the log line runs only when a
     * callback is given.
     */
    public void socketLeaveGroupWithCallBack(String groupTag, String roomNumber, final SocketCallback callback) {
        mGroups.remove(groupTag);
        SocketBeeActionEvent event = new SocketBeeActionEvent();
        event.setIdentity(mIdentity);
        event.setRoom(roomNumber);
        event.setGroup(groupTag);
        event.setAction(BEE_EVENT_TYPE_LEAVE_GROUP);
        mSocket.emit(BEE_ACTION_EVENT, JSON.toJSONString(event), new Ack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    final Object data = args[0];
                    if (data instanceof Boolean) {
                        Boolean b = (Boolean) data;
                        if (null != callback) {
                            callback.on(b);
                            Log.d("beeSDK离开群组", String.valueOf(b));
                        }
                    }
                }
                trackEventSafely("BEE_LEAVEGROUP_EVENT", args);

            }
        });
    }


    /**
     * Validates, stamps and signs the message, then emits it. A positive retryTime emits with an
     * ack and, on a false answer, resends with one less; zero emits without an ack. For example, 2
     * emits with an ack, a failure resends with 1, and another failure resends with 0, which is
     * fire-and-forget. Values above 2 are treated as 0.
     */
    public void socketSendMsgWithFailRetry(SocketBeeMessage beeMessage, int retryTime) {
        int tmpRetry = retryTime;
        if (tmpRetry > 2) {
            tmpRetry = 0;
        }
        if (!SocketCommonUtil.isMsgValid(beeMessage)) {
            Log.e("beeSDK", "内容必须填写");
            return;
        }
        // mRoomNumber is empty until a room is set by config or joined, and again after leaving or
        // disconnecting.
        if (this.mRoomNumber.equals("")) {
            Log.e("beeSDK", "发消息需先加入房间");
            return;
        }

        // Headers are changed in place, so a resend overwrites the identity, signature and send
        // time on the same object.
        beeMessage.getHeaders().put(BEE_MSG_FROM_IDENTITY, this.mIdentity);

        // A caller-supplied ip header is used as is; otherwise the local address is looked up on
        // every attempt.
        String ip = beeMessage.getHeaders().get(BEE_MSG_SRC_IP) != null ? (String) beeMessage.getHeaders().get(BEE_MSG_SRC_IP) : getIPAddress();
        String extraAuthKey = (String) beeMessage.getHeaders().get(BEE_MSG_EXTRA_AUTH_KEYS);
        Map<String, Object> properties = beeMessage.getProperties();
        // The signed string is the ip, then the identity, then the property value of each
        // comma-separated key in extraAuthKeys, in listed order. With ip H, identity u1, keys
        // "a,b" and properties a=1, b=x, it is Hu11x. A missing property appends the text null.
        StringBuilder signStr = new StringBuilder();
        signStr.append(ip).append(this.mIdentity);
        String tmpToken = this.roomToken;
        if (!TextUtils.isEmpty(extraAuthKey)) {
            String[] keys = extraAuthKey.split(",");
            List<String> keySets = Arrays.asList(keys);
            for (String item : keySets) {
                signStr.append(properties.get(item));
            }
            // With a room token the signature is the MD5 of the token followed by the signed
            // string, otherwise a plain MD5. The header value is computed the same way in both
            // branches; only signStr differs.
            beeMessage.addHeader(BEE_MSG_CIPHERTEXT, !TextUtils.isEmpty(tmpToken) ? SocketMd5Util.toMd5WithSalt(signStr.toString(), tmpToken) : SocketMd5Util.toMd5(signStr.toString()));
        } else {
            beeMessage.addHeader(BEE_MSG_CIPHERTEXT, !TextUtils.isEmpty(tmpToken) ? SocketMd5Util.toMd5WithSalt(signStr.toString(), tmpToken) : SocketMd5Util.toMd5(signStr.toString()));
        }
        // sendTime is milliseconds since the epoch and is reset on each attempt.
        beeMessage.getHeaders().put(BEE_MSG_SEND_TIME, System.currentTimeMillis());

        if (tmpRetry > 0) {
            tmpRetry -= 1;
            // A final copy is needed so the ack listener can capture the decremented count.
            int finalTmpRetry = tmpRetry;
            mSocket.emit(BEE_SEND_MSG_EVENT, JSON.toJSONString(beeMessage), new Ack() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length > 0) {
                        final Object data = args[0];
                        if (data instanceof Boolean) {
                            Boolean res = (Boolean) data;
                            if (!res) {
                                socketSendMsgWithFailRetry(beeMessage, finalTmpRetry);
                                Log.e("beeSDK发送消息", "发送失败");
                            } else {
                                Log.e("beeSDK发送消息", "发送成功");
                            }
                        }
                    }
                    trackEventSafely("BEE_SENDMSG_EVENT", args);
                }
            });
        } else {
            // Without an ack there is no failure signal and no tracking event.
            mSocket.emit(BEE_SEND_MSG_EVENT, JSON.toJSONString(beeMessage));
        }
    }


    /**
     * The server sends the JSON message first and an Ack last. The Ack is called in finally, so
     * the delivery is confirmed even if parsing or the handler throws. Deliveries with fewer than
     * two arguments are logged and not acknowledged. Without a socket this only logs.
     */
    public void socketHandleChatMessage(final SocketMessageHandler handler) {
        if (mSocket != null) {
            mSocket.on(BEE_CONSUME_MSG_EVENT_CHAT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length >= 2) {
                        try {
                            // Only the first argument is parsed; copying all but the last element
                            // drops the Ack.
                            Object[] message = Arrays.copyOfRange(args, 0, args.length - 1);
                            SocketBeeRecvMessage realMsg = JSON.parseObject(String.valueOf(message[0]), SocketBeeRecvMessage.class);
                            handler.handle(realMsg.getRoom(), realMsg.getGroup(), realMsg.getFromIdentity(), realMsg.getPayload());
                        } catch (Exception e) {
                            Log.e("beeSDK", "处理消息时发生错误", e);
                        } finally {
                            Ack acknowledge = (Ack) args[args.length - 1];
                            acknowledge.call();
                        }
                    } else {
                        Log.e("beeSDK", "接收消息体格式有误");
                    }
                    trackEventSafely("BEE_GETMSG_EVENT", args, "Chat");
                }
            });
        } else {
            Log.e("beeSDK", "连接尚未建立");
        }
    }

    /**
     * Same delivery contract as the chat listener, for group messages; the tracking type is Group.
     */
    public void socketHandleGroupMessage(final SocketMessageHandler handler) {
        if (mSocket != null) {
            mSocket.on(BEE_CONSUME_MSG_EVENT_GROUP, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length >= 2) {
                        try {
                            Object[] message = Arrays.copyOfRange(args, 0, args.length - 1);
                            SocketBeeRecvMessage realMsg = JSON.parseObject(String.valueOf(message[0]), SocketBeeRecvMessage.class);
                            handler.handle(realMsg.getRoom(), realMsg.getGroup(), realMsg.getFromIdentity(), realMsg.getPayload());
                        } catch (Exception e) {
                            Log.e("beeSDK", "处理消息时发生错误", e);
                        } finally {
                            Ack acknowledge = (Ack) args[args.length - 1];
                            acknowledge.call();
                        }
                    } else {
                        Log.e("beeSDK", "接收消息体格式有误");
                    }
                    trackEventSafely("BEE_GETMSG_EVENT", args, "Group");
                }
            });
        } else {
            Log.e("beeSDK", "连接尚未建立");
        }
    }

    /**
     * Same delivery contract as the chat listener, for broadcast messages; the tracking type is
     * BroadCast.
     */
    public void socketHandleBroadCastMessage(final SocketMessageHandler handler) {
        if (mSocket != null) {
            mSocket.on(BEE_CONSUME_MSG_EVENT_BROADCAST, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length >= 2) {
                        try {
                            Object[] message = Arrays.copyOfRange(args, 0, args.length - 1);
                            SocketBeeRecvMessage realMsg = JSON.parseObject(String.valueOf(message[0]), SocketBeeRecvMessage.class);
                            handler.handle(realMsg.getRoom(), realMsg.getGroup(), realMsg.getFromIdentity(), realMsg.getPayload());
                        } catch (Exception e) {
                            Log.e("beeSDK", "处理消息时发生错误", e);
                        } finally {
                            Ack acknowledge = (Ack) args[args.length - 1];
                            acknowledge.call();
                        }
                    } else {
                        Log.e("beeSDK", "接收消息体格式有误");
                    }
                    trackEventSafely("BEE_GETMSG_EVENT", args, "BroadCast");
                }
            });
        } else {
            Log.e("beeSDK", "连接尚未建立");
        }
    }


    /**
     * Same delivery contract as the chat listener, for global messages; the tracking type is
     * Global.
     */
    public void socketHandleGlobalMessage(final SocketMessageHandler handler) {
        if (mSocket != null) {
            mSocket.on(BEE_CONSUME_MSG_EVENT_GLOBAL, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (args != null && args.length >= 2) {
                        try {
                            Object[] message = Arrays.copyOfRange(args, 0, args.length - 1);
                            SocketBeeRecvMessage realMsg = JSON.parseObject(String.valueOf(message[0]), SocketBeeRecvMessage.class);
                            handler.handle(realMsg.getRoom(), realMsg.getGroup(), realMsg.getFromIdentity(), realMsg.getPayload());
                        } catch (Exception e) {
                            Log.e("beeSDK", "处理消息时发生错误", e);
                        } finally {
                            Ack acknowledge = (Ack) args[args.length - 1];
                            acknowledge.call();
                        }
                    } else {
                        Log.e("beeSDK", "接收消息体格式有误");
                    }
                    trackEventSafely("BEE_GETMSG_EVENT", args, "Global");
                }
            });
        } else {
            Log.e("beeSDK", "连接尚未建立");
        }
    }


    /**
     * Returns the last non-loopback IPv4 address found across all interfaces. Failing that, it
     * returns the first non-loopback IPv6 address, uppercased with its zone suffix removed, and
     * otherwise an empty string. An exception while listing keeps whatever was found so far.
     */
    private String getIPAddress() {
        String hostAddress = null;
        String ipv6 = null;
        String ipv4 = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (!address.isLoopbackAddress()) {
                        String addressString = address.getHostAddress();
                        // Only IPv6 text contains colons, so this splits the two address families.
                        boolean isIPv4 = addressString.indexOf(':') < 0;
                        if (isIPv4) {
                            ipv4 = addressString;
                        } else {
                            int delim = addressString.indexOf('%'); // drop ip6 zone suffix
                            if (null == ipv6) {
                                // For example, ab::1%x becomes AB::1; later IPv6 addresses are
                                // ignored once one is kept.
                                ipv6 = delim < 0 ? addressString.toUpperCase() : addressString.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("beeSDK", "无法获取ip地址", e);
        }
        hostAddress = null == ipv4 ? (null == ipv6 ? "" : ipv6) : ipv4;
        return hostAddress;
    }

    /**
     * Reflects the last lifecycle event seen, not a live check of the socket.
     */
    public boolean isConnect() {
        return this.isConnect;
    }

    /**
     * Calls trackEventWithType when a type string is passed, using only the first one, and
     * trackEvent otherwise. Without an interface set it only logs.
     */
    private void trackEventSafely(String eventName, Object data, String... msg) {
        if (buryDataInterface != null) {
            if (msg.length > 0) {
                buryDataInterface.trackEventWithType(eventName, data, msg[0]);
            } else {
                buryDataInterface.trackEvent(eventName, data);
            }
        } else {
            Log.d("Bee", "Bee埋点未设置，跳过track");
        }
    }


}
