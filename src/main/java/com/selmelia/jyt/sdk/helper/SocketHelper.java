package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.common.PreferenceConstants;
import com.selmelia.jyt.sdk.common.UrlConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the chat socket of the signed-in user (see MsgClient for the protocol): logs in,
 * reconnects after a lost connection, stores what arrives (messages, channel notices), keeps the
 * chat list and unread counts, raises notifications and reports to the host through
 * CallbackHelper. What arrives is stored on the main thread. A kick-out (the same user signed in
 * elsewhere) ends the connection for good.
 */
public class SocketHelper {
    private static final String TAG = "SocketHelper";
    private static final long RECONNECT_DELAY = 5000;
    public static final int CHAT_CHANNEL_CODE = 5;

    public static volatile boolean isSocketConnected;
    public static volatile boolean isSocketKickOut;
    public static volatile boolean needConnectSocket;

    private final WeakReference<Activity> activityRef;
    private final Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MsgClient client;
    private String jytId;
    private String userName;
    private String headIcon;
    private boolean needBindPush;

    public SocketHelper(WeakReference<Activity> activityRef, Application application) {
        this.activityRef = activityRef;
        this.application = application;
    }

    /**
     * needConnectSocket false only records that no socket is wanted (e.g. no chat id, "-1").
     * Unless forceReconnect, a live connection of the same user is kept.
     */
    public synchronized void login(boolean needConnectSocket, boolean needBindPush, String jytId, String userName,
                                   String headIcon, boolean forceReconnect) {
        if (!forceReconnect && client != null && isSocketConnected && jytId.equals(this.jytId)) {
            return;
        }
        closeClient();
        SocketHelper.needConnectSocket = needConnectSocket;
        if (!needConnectSocket) {
            return;
        }
        this.jytId = jytId;
        this.userName = userName;
        this.headIcon = headIcon;
        this.needBindPush = needBindPush;
        JytUserHelper.curJytId = jytId;
        JytUserHelper.curJytName = userName;
        JytUserHelper.curJytAvatar = headIcon;
        isSocketKickOut = false;
        connect();
    }

    private void connect() {
        final String address = JytEnvConfigs.getInstance().getSocketUrl();
        final MsgClient newClient = new MsgClient(new MsgClient.Listener() {
            @Override
            public void onMessage(JSONObject message) {
                handle(message);
            }

            @Override
            public void onClosed(boolean closedByUs) {
                onConnectionClosed(closedByUs);
            }
        });
        client = newClient;
        new Thread(() -> {
            try {
                if (address == null || !address.contains(":")) {
                    throw new java.io.IOException("聊天服务器地址未配置");
                }
                int colon = address.lastIndexOf(':');
                newClient.connect(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
                JSONObject login = new JSONObject();
                login.put("cmd", "login");
                login.put("jytId", jytId);
                login.put("name", userName);
                login.put("headIcon", headIcon);
                login.put("deviceType", "1");
                newClient.send(login);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
                mainHandler.post(() -> {
                    if (CallbackHelper.sSocketCallback != null) {
                        CallbackHelper.sSocketCallback.connected(false, "聊天服务连接失败：" + e.getMessage());
                    }
                });
                newClient.shutdown();
                scheduleReconnect(newClient);
            }
        }, "jyt-socket-connect").start();
    }

    private void scheduleReconnect(final MsgClient failed) {
        mainHandler.postDelayed(() -> {
            synchronized (SocketHelper.this) {
                if (client == failed && needConnectSocket && !isSocketKickOut) {
                    connect();
                }
            }
        }, RECONNECT_DELAY);
    }

    private void onConnectionClosed(boolean closedByUs) {
        isSocketConnected = false;
        if (closedByUs || isSocketKickOut) {
            return;
        }
        final MsgClient lost = client;
        mainHandler.post(() -> {
            if (CallbackHelper.sSocketCallback != null) {
                CallbackHelper.sSocketCallback.disconnect();
            }
            application.sendBroadcast(new Intent(Constants.UPDATE_SOCKET_CONNECT_STATUS));
        });
        scheduleReconnect(lost);
    }

    private void handle(JSONObject message) {
        String cmd = message.getString("cmd");
        if ("loginResp".equals(cmd)) {
            final boolean success = message.getBooleanValue("success");
            isSocketConnected = success;
            mainHandler.post(() -> {
                if (CallbackHelper.sSocketCallback != null) {
                    CallbackHelper.sSocketCallback.connected(success, message.getString("message"));
                }
                application.sendBroadcast(new Intent(Constants.UPDATE_SOCKET_CONNECT_STATUS));
                if (success && needBindPush) {
                    bindPush(true);
                }
            });
        } else if ("msg".equals(cmd)) {
            // stored on the main thread, like the messages the screens store after sending
            mainHandler.post(() -> handleChatMsg(message));
        } else if ("channelMsg".equals(cmd)) {
            mainHandler.post(() -> handleChannelMsg(message));
        } else if ("pcState".equals(cmd)) {
            final boolean online = message.getBooleanValue("online");
            mainHandler.post(() -> {
                Intent refresh = new Intent(Constants.COMMON_CHAT_CATEGORY_REFRESH);
                refresh.putExtra("commandCode", 18);
                refresh.putExtra("hidePcLoginView", !online);
                application.sendBroadcast(refresh);
                if (!online) {
                    Intent pc = new Intent(Constants.UPDATE_PC_LOGIN);
                    pc.putExtra("commandCode", 18);
                    application.sendBroadcast(pc);
                }
            });
        } else if ("userState".equals(cmd)) {
            mainHandler.post(() -> {
                if (CallbackHelper.sSocketCallback != null) {
                    CallbackHelper.sSocketCallback.userStateRefresh();
                }
                application.sendBroadcast(new Intent(Constants.REFRESH_USER_STATE));
            });
        } else if ("kickOut".equals(cmd)) {
            isSocketKickOut = true;
            isSocketConnected = false;
            closeClient();
            mainHandler.post(() -> {
                if (CallbackHelper.sSocketCallback != null) {
                    CallbackHelper.sSocketCallback.kickedOut();
                }
                application.sendBroadcast(new Intent(Constants.UPDATE_SOCKET_CONNECT_STATUS));
            });
        }
    }

    /** A single or group chat message: stored once (by msgId), then the chat list is updated. */
    private void handleChatMsg(JSONObject m) {
        String me = jytId;
        String fromId = m.getString("fromId");
        boolean out = me.equals(fromId);
        int chatType = m.getIntValue("chatType");
        boolean group = chatType == ChatTypeEnum.GROUP.getValue();
        final String chatId = group ? m.getString("groupId") : (out ? m.getString("toId") : fromId);
        final String tagCode = group ? "groupChat" : "jytSingleChat";
        JSONObject ext = JSON.parseObject(m.getString("content"));
        int msgType = ext.getIntValue("msgType");
        String text = ext.getString("msgText");

        ContentMsg msg = new ContentMsg();
        msg.setOwnerId(me);
        msg.setMsgId(m.getString("msgId"));
        msg.setSendName(m.getString("fromName"));
        msg.setSendTime(m.getLongValue("sendTime"));
        msg.setSendObjId(fromId);
        msg.setSendObjType(1);
        msg.setReceiveId(group ? chatId : m.getString("toId"));
        msg.setChatId(chatId);
        msg.setIsOut(out ? 1 : 0);
        msg.setExtJson(ext.toJSONString());
        msg.setChatType(chatType);
        msg.setMsgType(msgType);
        msg.setMsgText(text);
        if (!DBManager.getMsgDao().add(me, msg)) {
            return;
        }
        if (!out) {
            EtohUser user = new EtohUser();
            user.setJytUserId(fromId);
            user.setName(m.getString("fromName"));
            user.setHeadIcon(m.getString("fromIcon"));
            DBManager.getEtohUserDao().save(user);
        }
        ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(me, chatId, tagCode);
        if (category == null) {
            category = new ChatCategory();
            category.setId(chatId);
            category.setTagCode(tagCode);
        }
        if (group) {
            category.setName(m.getString("groupName"));
            category.setAvatar(m.getString("groupIcon"));
        } else if (!out) {
            category.setName(m.getString("fromName"));
            category.setAvatar(m.getString("fromIcon"));
        }
        final String preview = msgType == MsgType.IMAGE.getValue() ? "[图片]"
                : msgType == MsgType.FILE.getValue() ? "[文件]" : StringUtil.filterImgTag(text);
        category.setContent(preview);
        category.setTime(msg.getSendTime());
        boolean viewing = chatId.equals(ChatHelper.openChatId);
        if (!out && !viewing) {
            category.setUnReadNum(category.getUnReadNum() + 1);
        }
        DBManager.getChatCategoryDao().save(me, category);
        final boolean notify = !out && !viewing && !DBManager.getChatForbiddenDao().existData(me, chatId, chatType)
                && new NoticeDB(application, me).getIntValue("silentMode", 0) != 1;
        final String name = category.getName();
        final String avatar = category.getAvatar();
        mainHandler.post(() -> {
            Intent refresh = new Intent(Constants.CHAT_CATEGORY_REFRESH);
            refresh.putExtra("tagCode", tagCode);
            refresh.putExtra("chatId", chatId);
            refresh.putExtra("needOrder", true);
            application.sendBroadcast(refresh);
            // the chat channel's id comes from the stored channel list, fetched once if not yet stored
            new ChannelListTask(new WeakReference<>(application)).getChannelList(false, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    ContentChannel chatChannel = DBManager.getChannelDao().getChannelByCode(me, CHAT_CHANNEL_CODE);
                    // read when the fetch ends: the fetches of several lines end in any order
                    ChatCategory newest = DBManager.getChatCategoryDao().getNewest(me);
                    if (chatChannel != null && newest != null && CallbackHelper.sChannelCountCallback != null) {
                        CallbackHelper.sChannelCountCallback.setChannelCount(chatChannel.getChannelId(),
                                DBManager.getChatCategoryDao().getUnreadTotal(me), newest.getTime(), newest.getContent(), false);
                    }
                }

                @Override
                public void onFailed(Results results) {
                    LogUtils.error(TAG, results.getMessage());
                }
            });
            if (notify) {
                JSONObject param = new JSONObject();
                param.put("receiveId", me);
                param.put("tagCode", tagCode);
                param.put("sendObjId", chatId);
                param.put("sendObjName", name);
                param.put("sendObjLogo", avatar);
                showNotification(name, preview, param);
            }
        });
    }

    /** A notice of a message-centre channel (stored as chat type CHANNEL, chat id = channel id). */
    private void handleChannelMsg(JSONObject m) {
        final long channelId = m.getLongValue("channelId");
        final String text = m.getString("text");
        JSONObject ext = new JSONObject();
        ext.put("msgType", MsgType.TEXT.getValue());
        ext.put("msgText", text);
        ext.put("link", m.getJSONObject("link"));
        ContentMsg msg = new ContentMsg();
        msg.setOwnerId(jytId);
        msg.setMsgId(m.getString("msgId"));
        msg.setSendName(m.getString("channelName"));
        msg.setSendTime(m.getLongValue("sendTime"));
        msg.setSendObjId(String.valueOf(channelId));
        msg.setReceiveId(jytId);
        msg.setChatId(String.valueOf(channelId));
        msg.setExtJson(ext.toJSONString());
        msg.setChatType(ChatTypeEnum.CHANNEL.getValue());
        msg.setMsgType(MsgType.TEXT.getValue());
        msg.setMsgText(text);
        if (!DBManager.getMsgDao().add(jytId, msg)) {
            return;
        }
        JSONArray tags = m.getJSONArray("tags");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            DBManager.getMsgTagDao().add(jytId, msg.getMsgId(), tags.getString(i));
        }
        final boolean viewing = String.valueOf(channelId).equals(ChatHelper.openChatId);
        mainHandler.post(() -> {
            Intent refresh = new Intent(Constants.CHAT_CATEGORY_REFRESH);
            refresh.putExtra("tagCode", "channel");
            refresh.putExtra("chatId", String.valueOf(channelId));
            application.sendBroadcast(refresh);
            if (viewing) {
                return;
            }
            if (CallbackHelper.sChannelCountCallback != null) {
                CallbackHelper.sChannelCountCallback.addChannelCount(channelId, 1, msg.getSendTime(), text, false);
            }
            if (new NoticeDB(application, jytId).getIntValue("silentMode", 0) == 1) {
                return;
            }
            JSONObject param = new JSONObject();
            param.put("receiveId", jytId);
            param.put("tagCode", "channel");
            param.put("channelId", channelId);
            param.put("channelCode", m.getIntValue("channelCode"));
            param.put("channelName", m.getString("channelName"));
            showNotification(m.getString("channelName"), text, param);
        });
    }

    private void showNotification(String title, String content, JSONObject pushNoticeParam) {
        JSONObject message = new JSONObject();
        message.put("title", title);
        message.put("content", content);
        message.put("pushNoticeParamJson", pushNoticeParam);
        NotificationUtils.createPushNotification(application, message.toJSONString());
    }

    /** Registers (or removes) this device for offline pushes of the current user. */
    private void bindPush(final boolean bind) {
        Map<String, Object> params = new HashMap<>();
        params.put("jytUserId", jytId);
        params.put("deviceId", deviceId());
        HttpHelper.post(application, false, bind ? UrlConstants.BIND_PUSH : UrlConstants.UNBIND_PUSH, params, null, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                report(true, results.getMessage());
            }

            @Override
            public void onFailed(Results results) {
                report(false, results.getMessage());
            }

            private void report(boolean success, String msg) {
                if (CallbackHelper.sPushCallback == null) {
                    return;
                }
                if (bind) {
                    CallbackHelper.sPushCallback.bind(success, msg);
                } else {
                    CallbackHelper.sPushCallback.unbind(success, msg);
                }
            }
        });
    }

    /** This install's device id (a random id kept under PreferenceConstants.SP_DEVICES_ID). */
    private String deviceId() {
        SharedPreferences sp = application.getSharedPreferences(PreferenceConstants.ENV_CONFIG, Context.MODE_PRIVATE);
        String id = sp.getString(PreferenceConstants.SP_DEVICES_ID, null);
        if (id == null) {
            id = UUIDUtils.createId();
            sp.edit().putString(PreferenceConstants.SP_DEVICES_ID, id).apply();
        }
        return id;
    }

    /** Signs the user out of the socket (the server forgets this device) and removes the push binding. */
    public synchronized void logout() {
        needConnectSocket = false;
        isSocketConnected = false;
        final MsgClient old = client;
        client = null;
        if (old != null) {
            new Thread(() -> {
                try {
                    JSONObject logout = new JSONObject();
                    logout.put("cmd", "logout");
                    old.send(logout);
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
                old.shutdown();
            }, "jyt-socket-logout").start();
        }
        if (jytId != null && needBindPush) {
            bindPush(false);
        }
        if (CallbackHelper.sSocketCallback != null) {
            CallbackHelper.sSocketCallback.unbind();
        }
    }

    /** The host screen is gone: the connection and pending reconnects end without callbacks. */
    public synchronized void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        closeClient();
        activityRef.clear();
    }

    private synchronized void closeClient() {
        if (client != null) {
            client.shutdown();
            client = null;
        }
        isSocketConnected = false;
    }
}
