// Stand-in for the chat module's socket server (what com.selmelia.jyt.sdk.socket.MsgClient and
// helper.SocketHelper expect): loopback TCP, one JSON object per line. It keeps the chat users,
// their message-centre channels, groups, the message history, unread counts and the messages
// still to deliver to users who are offline, and relays between connected users. One phone
// connection per user: a second login kicks the first out. The HTTP side is ChatEndpoints.
package stubs.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer {
    public static class User {
        public String jytId, appUserId, name, headIcon;
        public int silentMode;
        public boolean pcOnline;
        public final Set<String> pushDevices = ConcurrentHashMap.newKeySet();
        /** chat key ("1:<peer>", "2:<group>", "3:<channel>") -> unread count */
        public final Map<String, Integer> unread = new ConcurrentHashMap<>();
        final List<JSONObject> pending = new ArrayList<>();
    }

    public static class Channel {
        public long channelId;
        public int channelCode;
        public String channelName, channelIcon = "";
    }

    public static class Group {
        public String groupId, name, icon = "";
        public final Set<String> members = new LinkedHashSet<>();
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Channel> channels = new ArrayList<>();
    public final Map<String, Group> groups = new ConcurrentHashMap<>();
    public final List<JSONObject> history = new ArrayList<>();
    private final Map<String, Conn> connections = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final ServerSocket serverSocket;

    public ChatServer() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        addChannel(101, 1, "系统通知");
        addChannel(102, 2, "教师工作号");
        addChannel(105, 5, "聊天");
        Thread accept = new Thread(this::acceptLoop, "chat-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Conn c : connections.values()) c.close();
    }

    public synchronized Channel addChannel(long id, int code, String name) {
        Channel c = new Channel();
        c.channelId = id;
        c.channelCode = code;
        c.channelName = name;
        channels.add(c);
        return c;
    }

    /** The chat user of an app user, created on first use (chat id "j" + app user id). */
    public synchronized User userOfApp(String appUserId) {
        String jytId = "j" + appUserId;
        return users.computeIfAbsent(jytId, k -> {
            User u = new User();
            u.jytId = jytId;
            u.appUserId = appUserId;
            u.name = "用户" + appUserId;
            return u;
        });
    }

    public synchronized Group addGroup(String name, String... members) {
        Group g = new Group();
        g.groupId = "g" + ids.incrementAndGet();
        g.name = name;
        for (String m : members) g.members.add(m);
        groups.put(g.groupId, g);
        return g;
    }

    public boolean isOnline(String jytId) {
        return connections.containsKey(jytId);
    }

    /** Stores a chat message and delivers it to every member (the sender's other devices too). */
    public synchronized JSONObject sendChat(String fromId, int chatType, String targetId, int msgType, String content) {
        User from = users.get(fromId);
        JSONObject m = new JSONObject(new LinkedHashMap<>());
        m.put("cmd", "msg");
        m.put("msgId", "m" + ids.incrementAndGet());
        m.put("chatType", chatType);
        m.put("fromId", fromId);
        m.put("fromName", from.name);
        m.put("fromIcon", from.headIcon);
        m.put("msgType", msgType);
        m.put("content", content);
        m.put("sendTime", System.currentTimeMillis());
        List<String> targets = new ArrayList<>();
        if (chatType == 2) {
            Group g = groups.get(targetId);
            m.put("groupId", g.groupId);
            m.put("groupName", g.name);
            m.put("groupIcon", g.icon);
            targets.addAll(g.members);
        } else {
            m.put("toId", targetId);
            targets.add(targetId);
            targets.add(fromId);
        }
        history.add(m);
        for (String t : targets) {
            User u = users.get(t);
            if (u == null) continue;
            if (!t.equals(fromId)) {
                u.unread.merge(chatType + ":" + (chatType == 2 ? targetId : fromId), 1, Integer::sum);
            }
            deliver(u, m);
        }
        return m;
    }

    /** A notice on a message-centre channel for one user; link (may be null) is what a tap opens. */
    public synchronized JSONObject publishNotice(String jytId, long channelId, String text, Map<String, Object> link) {
        Channel c = null;
        for (Channel ch : channels) if (ch.channelId == channelId) c = ch;
        JSONObject m = new JSONObject(new LinkedHashMap<>());
        m.put("cmd", "channelMsg");
        m.put("msgId", "n" + ids.incrementAndGet());
        m.put("channelId", channelId);
        m.put("channelCode", c.channelCode);
        m.put("channelName", c.channelName);
        m.put("text", text);
        m.put("link", link);
        m.put("sendTime", System.currentTimeMillis());
        history.add(m);
        User u = users.get(jytId);
        u.unread.merge("3:" + channelId, 1, Integer::sum);
        deliver(u, m);
        return m;
    }

    /** The user's PC client signs in or out; the phone hears of it. */
    public synchronized void setPcOnline(String jytId, boolean online) {
        User u = users.get(jytId);
        u.pcOnline = online;
        JSONObject m = new JSONObject();
        m.put("cmd", "pcState");
        m.put("online", online);
        Conn c = connections.get(jytId);
        if (c != null) c.send(m);
    }

    private void deliver(User u, JSONObject m) {
        Conn c = connections.get(u.jytId);
        if (c == null || !c.send(m)) {
            u.pending.add(m);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(c::read, "chat-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private synchronized void onLogin(Conn c, JSONObject login) {
        User u = users.get(login.getString("jytId"));
        JSONObject resp = new JSONObject();
        resp.put("cmd", "loginResp");
        if (u == null) {
            resp.put("success", false);
            resp.put("message", "用户不存在");
            c.send(resp);
            return;
        }
        u.name = login.getString("name") != null ? login.getString("name") : u.name;
        u.headIcon = login.getString("headIcon");
        Conn old = connections.put(u.jytId, c);
        if (old != null) {
            JSONObject kick = new JSONObject();
            kick.put("cmd", "kickOut");
            old.send(kick);
            old.close();
        }
        c.jytId = u.jytId;
        resp.put("success", true);
        resp.put("message", "登录成功");
        c.send(resp);
        if (u.pcOnline) {
            JSONObject pc = new JSONObject();
            pc.put("cmd", "pcState");
            pc.put("online", true);
            c.send(pc);
        }
        for (JSONObject m : new ArrayList<>(u.pending)) {
            if (c.send(m)) u.pending.remove(m);
        }
        notifyUserState(u.jytId);
    }

    private synchronized void onGone(Conn c) {
        if (c.jytId != null && connections.remove(c.jytId, c)) {
            notifyUserState(c.jytId);
        }
    }

    private void notifyUserState(String changed) {
        JSONObject m = new JSONObject();
        m.put("cmd", "userState");
        m.put("userId", changed);
        for (Conn other : connections.values()) {
            if (!changed.equals(other.jytId)) other.send(m);
        }
    }

    private class Conn {
        final Socket socket;
        volatile String jytId;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.isEmpty()) continue;
                    JSONObject m = JSON.parseObject(line);
                    String cmd = m.getString("cmd");
                    if ("login".equals(cmd)) {
                        onLogin(this, m);
                    } else if ("logout".equals(cmd)) {
                        break;
                    }
                }
            } catch (IOException ignored) {
            }
            onGone(this);
            close();
        }

        synchronized boolean send(JSONObject m) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((m.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
