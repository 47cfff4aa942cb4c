// Stand-in for the chat module's HTTP API (com.selmelia.jyt.sdk.common.UrlConstants) on the
// backend stand-in: the chat envelope {"success":"1"|"0","message":..,"data":{..}}, answered from
// the state of the chat socket stand-in (stubs.chat.ChatServer), which it starts and keeps in
// state.data under "chat".
package stubs.backend;

import stubs.chat.ChatServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatEndpoints {

    public static void register(BackendServer s) throws Exception {
        ChatServer chat = new ChatServer();
        s.state.data.put("chat", chat);

        s.route("/externalUser/getJytUserIdByUserId.htm", r -> {
            String userId = r.param("userId");
            if (userId == null || userId.isEmpty()) return fail("缺少用户id");
            ChatServer.User u = chat.userOfApp(userId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("jytUserId", u.jytId);
            d.put("socketUrl", chat.address());
            return ok(d);
        });
        s.route("/channel/getChannelList.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null) return fail("用户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (chat) {
                for (ChatServer.Channel c : chat.channels) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("channelId", c.channelId);
                    m.put("channelCode", c.channelCode);
                    m.put("channelName", c.channelName);
                    m.put("channelIcon", c.channelIcon);
                    m.put("unreadNum", u.unread.getOrDefault("3:" + c.channelId, 0));
                    list.add(m);
                }
            }
            return ok(Map.of("channels", list));
        });
        s.route("/externalUser/getState.htm", r -> {
            List<Map<String, Object>> states = new ArrayList<>();
            for (String id : split(r.param("userIds"))) {
                states.add(Map.of("userId", id, "state", chat.isOnline(id) ? 1 : 0));
            }
            return ok(Map.of("states", states));
        });
        s.route("/externalUser/getUsers.htm", r -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : split(r.param("userIds"))) {
                ChatServer.User u = chat.users.get(id);
                if (u == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("jytUserId", u.jytId);
                m.put("appUserId", u.appUserId);
                m.put("name", u.name);
                m.put("headIcon", u.headIcon);
                users.add(m);
            }
            return ok(Map.of("users", users));
        });
        s.route("/externalUser/getUserSilentMode.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            return u == null ? fail("用户不存在") : ok(Map.of("silentMode", u.silentMode));
        });
        s.route("/externalUser/modifyUserPropertie.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null) return fail("用户不存在");
            if (r.param("silentMode") != null) u.silentMode = Integer.parseInt(r.param("silentMode"));
            return ok(Map.of());
        });
        s.route("/externalUser/noticePcOff.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null || !u.pcOnline) return fail("电脑端未登录");
            chat.setPcOnline(u.jytId, false);
            return ok(Map.of());
        });
        s.route("/msg/sendSingleChatMessage.htm", r -> {
            if (chat.users.get(r.param("fromId")) == null || chat.users.get(r.param("toId")) == null) return fail("用户不存在");
            return ok(sent(chat.sendChat(r.param("fromId"), 1, r.param("toId"), Integer.parseInt(r.param("msgType")), r.param("content"))));
        });
        s.route("/msg/groupMsgSend.htm", r -> {
            ChatServer.Group g = chat.groups.get(r.param("groupId"));
            if (g == null || !g.members.contains(r.param("fromId"))) return fail("不在该群中");
            return ok(sent(chat.sendChat(r.param("fromId"), 2, g.groupId, Integer.parseInt(r.param("msgType")), r.param("content"))));
        });
        s.route("/msg/delUnreadNum.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null) return fail("用户不存在");
            u.unread.remove(r.param("chatType") + ":" + r.param("chatId"));
            return ok(Map.of());
        });
        s.route("/push/bind.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null) return fail("用户不存在");
            if (r.param("deviceId") == null) return fail("缺少设备id");
            u.pushDevices.add(r.param("deviceId"));
            return ok(Map.of());
        });
        s.route("/push/unBind.htm", r -> {
            ChatServer.User u = chat.users.get(r.param("jytUserId"));
            if (u == null) return fail("用户不存在");
            if (r.param("deviceId") != null) u.pushDevices.remove(r.param("deviceId"));
            return ok(Map.of());
        });
    }

    private static Map<String, Object> sent(com.alibaba.fastjson.JSONObject m) {
        return Map.of("msgId", m.getString("msgId"), "sendTime", m.getLongValue("sendTime"));
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) for (String id : ids.split(",")) if (!id.isEmpty()) list.add(id);
        return list;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "1");
        m.put("message", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "0");
        m.put("message", message);
        return m;
    }
}
