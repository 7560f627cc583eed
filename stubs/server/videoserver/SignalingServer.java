/*
 * Keeps all gateway and room state in plain maps, used from the synchronized onMessage and
 * onClose. onOpen gives each /p2p connection a Peer, while a gateway login attaches a Session and
 * replaces any earlier Session of that name, sending forceLogout to a different earlier
 * connection. Each message is logged before dispatch; any later gateway message except pong must
 * carry that session's name and token on the same connection, or it gets code S001. A call opens
 * channel "chN", which becomes a joinable p2p room only after the callee replies connect.
 * Rejecting, cancelling or ending the call removes the channel.
 */
package videoserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the video signaling server (gateway + p2p websockets of the video SDK), on one
 * port, 127.0.0.1 only. Path /gateway: logins with tokens, calls routed between logged-in users
 * (b2n to a free nurse, callDevice / n2b / f2b to the named user), replycall / callCancel / callEnd
 * relayed, p2pMsg relayed, getBedList. Path /p2p: rooms = the channels the gateway opened; __join
 * answers _peers and tells the others _new_peer, __offer / __answer / __ice_candidate are relayed
 * with socketId = sender, __record / __stopReord are acknowledged to the room (_record /
 * onStopRecord), a closed peer is announced as _remove_peer. Every p2p connection is sent onReqLic
 * with a licence signed by a key of this stand-in, not the vendor's: the SDK's check rejects it.
 * Run: SignalingServer.start(0) in tests; or java videoserver.SignalingServer [port] (default 9221).
 */
public class SignalingServer extends WebSocketServer {

    static class Session {
        String name, role, token;
        WebSocket conn;
    }

    static class Call {
        String channel, caller, callee, callToken;
        boolean connected;
    }

    static class Peer {
        final String id = UUID.randomUUID().toString();
        String room, username;
        WebSocket conn;
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private final AtomicInteger counter = new AtomicInteger(1);
    private final Map<String, Session> users = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<String, Map<String, Peer>> rooms = new HashMap<>();
    private final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
    private final String licence;
    private final Timer flusher = new Timer("signaling-flush", true);

    public SignalingServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
        licence = makeLicence();
    }

    public static SignalingServer start(int port) {
        SignalingServer server = new SignalingServer(new InetSocketAddress("127.0.0.1", port));
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("signaling server did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public int port() {
        return getPort();
    }

    @Override
    public void stop() {
        try {
            flusher.cancel();
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Every message the clients sent of this type (gateway and p2p), as {name, value}. */
    public List<Map<String, Object>> received(String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : received) {
            if (type.equals(m.get("type"))) list.add(m);
        }
        return list;
    }

    public synchronized boolean online(String name) {
        return users.containsKey(name);
    }

    public static void main(String[] args) throws Exception {
        SignalingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9221);
        System.out.println("video signaling stand-in on ws://127.0.0.1:" + server.port() + " (/gateway, /p2p)");
        Thread.currentThread().join();
    }

    @Override
    public void onStart() {
        // Java-WebSocket's selector can set a connection back to read-only just after another
        // thread queued a message to it; a message still queued is asked to be written again.
        flusher.schedule(new TimerTask() {
            public void run() {
                for (WebSocket conn : getConnections()) if (conn.hasBufferedData()) onWriteDemand(conn);
            }
        }, 50, 50);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if ("/p2p".equals(conn.getResourceDescriptor())) {
            Peer peer = new Peer();
            peer.conn = conn;
            conn.setAttachment(peer);
            send(conn, "onReqLic", map("data", licence));
        } else if (!"/gateway".equals(conn.getResourceDescriptor())) {
            conn.close(1003, "unknown path");
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object attachment = conn.getAttachment();
        if (attachment instanceof Peer) {
            Peer peer = (Peer) attachment;
            Map<String, Peer> room = peer.room == null ? null : rooms.get(peer.room);
            if (room != null && room.remove(peer.id) != null) {
                for (Peer other : room.values()) send(other.conn, "_remove_peer", map("socketId", peer.id));
            }
        } else if (attachment instanceof Session) {
            Session s = (Session) attachment;
            if (users.get(s.name) == s) {
                users.remove(s.name);
                broadcast("userState", map("username", s.name, "online", false), s.name);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("signaling stand-in: " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JSONObject msg = JSON.parseObject(message);
        String type = msg.getString("type");
        JSONObject value = msg.getJSONObject("value");
        if (value == null) value = new JSONObject();
        Map<String, Object> entry = new HashMap<>();
        entry.put("type", type);
        entry.put("value", value);
        entry.put("name", msg.getString("name"));
        received.add(entry);
        if ("/p2p".equals(conn.getResourceDescriptor())) {
            p2p(conn, (Peer) conn.getAttachment(), type, value);
        } else {
            gateway(conn, msg, type, value);
        }
    }

    // ---------------------------------------------------------------- gateway

    private void gateway(WebSocket conn, JSONObject msg, String type, JSONObject value) {
        String msgid = msg.getString("msgid");
        if ("pong".equals(type)) return;
        if ("login".equals(type)) {
            Session old = users.get(value.getString("username"));
            if (old != null && old.conn != conn) send(old.conn, "forceLogout", map("reason", "login elsewhere"));
            Session s = new Session();
            s.name = value.getString("username");
            s.role = value.getString("role");
            s.token = UUID.randomUUID().toString();
            s.conn = conn;
            conn.setAttachment(s);
            users.put(s.name, s);
            reply(conn, msgid, "", map("token", s.token, "category", s.role));
            broadcast("userState", map("username", s.name, "online", true), s.name);
            return;
        }
        Session me = users.get(msg.getString("name"));
        if (me == null || me.conn != conn || !me.token.equals(msg.getString("token"))) {
            reply(conn, msgid, "S001", map("msg", "please login again"));
            return;
        }
        switch (type) {
            case "loginOut":
                users.remove(me.name);
                reply(conn, msgid, "", map());
                break;
            case "call":
                call(me, value, msgid);
                break;
            case "replycall": {
                Call call = calls.get(value.getString("channel"));
                if (call == null || !me.name.equals(call.callee) || !call.callToken.equals(value.getString("callToken"))) {
                    reply(conn, msgid, "E404", map("msg", "no such call"));
                    break;
                }
                Session caller = users.get(call.caller);
                String op = value.getString("op");
                if ("connect".equals(op)) {
                    call.connected = true;
                } else {
                    calls.remove(call.channel);
                }
                if (caller != null) {
                    send(caller.conn, "replycall", map("op", op, "channel", call.channel, "callee", me.name,
                            "reason", "connect".equals(op) ? null : "rejected"));
                }
                break;
            }
            case "callCancel": {
                Call call = findCall(me.name, value.getString("channel"), false);
                if (call != null) {
                    calls.remove(call.channel);
                    Session callee = users.get(call.callee);
                    if (callee != null) {
                        send(callee.conn, "callCancel", map("caller", me.name, "channel", call.channel, "reason", value.getString("reason")));
                    }
                }
                break;
            }
            case "callEnd": {
                Call call = findCall(me.name, value.getString("channel"), true);
                if (call != null) {
                    calls.remove(call.channel);
                    Session other = users.get(me.name.equals(call.caller) ? call.callee : call.caller);
                    if (other != null) {
                        send(other.conn, "callEnd", map("channel", call.channel, "peer", me.name, "reason", value.getString("reason")));
                    }
                }
                break;
            }
            case "p2pMsg": {
                Session target = users.get(value.getString("deviceID"));
                if (target == null) {
                    reply(conn, msgid, "E404", map("msg", "target is offline"));
                    break;
                }
                send(target.conn, "p2pMsg", map("deviceID", me.name, "msgData", value.get("msgData")));
                reply(conn, msgid, "", map());
                break;
            }
            case "getBedList": {
                List<String> beds = new ArrayList<>();
                for (Session s : users.values()) if ("sick".equals(s.role)) beds.add(s.name);
                reply(conn, msgid, "", map("list", beds));
                break;
            }
            case "requestDoctor":
                reply(conn, msgid, "", map());
                break;
            default:
                reply(conn, msgid, "E400", map("msg", "unknown type " + type));
        }
    }

    private void call(Session me, JSONObject value, String msgid) {
        String calltype = value.getString("calltype");
        Session callee = null;
        boolean nurseBusy = false;
        if ("b2n".equals(calltype)) {
            for (Session s : users.values()) {
                if ("nurse".equals(s.role)) {
                    if (busy(s.name)) nurseBusy = true;
                    else if (callee == null) callee = s;
                }
            }
        } else {
            callee = users.get("callDevice".equals(calltype) ? value.getString("deviceID") : value.getString("bedno"));
            nurseBusy = callee != null && busy(callee.name);
        }
        if (callee == null || nurseBusy && !"b2n".equals(calltype)) {
            send(me.conn, "callFail", map("reason", nurseBusy ? "busy" : "target is offline"));
            return;
        }
        Call call = new Call();
        call.channel = "ch" + counter.getAndIncrement();
        call.caller = me.name;
        call.callee = callee.name;
        call.callToken = UUID.randomUUID().toString();
        calls.put(call.channel, call);
        send(callee.conn, "call", map("token", call.callToken, "name", me.name, "channel", call.channel,
                "calltype", calltype, "msgid", msgid, "callerInfo", value.getString("callerInfo"), "role", me.role));
    }

    private boolean busy(String name) {
        for (Call c : calls.values()) if (name.equals(c.caller) || name.equals(c.callee)) return true;
        return false;
    }

    private Call findCall(String name, String channel, boolean connected) {
        if (channel != null && calls.containsKey(channel)) return calls.get(channel);
        for (Call c : calls.values()) {
            if (c.connected == connected && (name.equals(c.caller) || name.equals(c.callee))) return c;
        }
        return null;
    }

    private void reply(WebSocket conn, String msgid, String code, Map<String, Object> value) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("onresp", true);
        msg.put("msgid", msgid);
        msg.put("code", code);
        msg.put("value", value);
        conn.send(JSON.toJSONString(msg));
    }

    private void broadcast(String type, Map<String, Object> value, String except) {
        for (Session s : users.values()) if (!s.name.equals(except)) send(s.conn, type, value);
    }

    // ---------------------------------------------------------------- p2p

    private void p2p(WebSocket conn, Peer peer, String type, JSONObject value) {
        Map<String, Peer> room = peer.room == null ? null : rooms.get(peer.room);
        switch (type) {
            case "__join": {
                String roomId = value.getString("room");
                if (!calls.containsKey(roomId) || !calls.get(roomId).connected) {
                    send(conn, "_roomNotExist", map("room", roomId));
                    return;
                }
                peer.room = roomId;
                peer.username = value.getString("username");
                room = rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
                send(conn, "_peers", map("connections", new ArrayList<>(room.keySet()), "you", peer.id));
                for (Peer other : room.values()) send(other.conn, "_new_peer", map("socketId", peer.id));
                room.put(peer.id, peer);
                break;
            }
            case "__offer":
            case "__answer": {
                Peer target = room == null ? null : room.get(value.getString("socketId"));
                if (target != null) {
                    send(target.conn, type.substring(1), map("socketId", peer.id, "sdp", value.get("sdp")));
                }
                break;
            }
            case "__ice_candidate": {
                Peer target = room == null ? null : room.get(value.getString("socketId"));
                if (target != null) {
                    send(target.conn, "_ice_candidate", map("socketId", peer.id, "id", value.get("id"),
                            "label", value.get("label"), "candidate", value.get("candidate")));
                }
                break;
            }
            case "__record":
            case "__stopReord":
                if (room != null) {
                    for (Peer p : room.values()) send(p.conn, "__record".equals(type) ? "_record" : "onStopRecord", map());
                } else {
                    send(conn, "_error", map("errorCode", "404", "errorMessage", "not in a room"));
                }
                break;
            case "pong":
                break;
            default:
                send(conn, "_error", map("errorCode", "500", "errorMessage", "unknown type " + type));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(WebSocket conn, String type, Map<String, Object> value) {
        if (conn == null || !conn.isOpen()) return;
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", type);
        msg.put("value", value);
        conn.send(JSON.toJSONString(msg));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A well-formed licence for com.alvatro.ctk, signed with this stand-in's own key. */
    private static String makeLicence() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            byte[] data = "{\"enabled\":true,\"expire\":\"2099-12-31\",\"package\":\"com.alvatro.ctk\",\"device\":\"*\"}"
                    .getBytes(StandardCharsets.UTF_8);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(pair.getPrivate());
            signature.update(data);
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(data) + "." + encoder.encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
