package com.selmelia.jyt.sdk.socket;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * One connection to the chat socket server. The protocol is one JSON object per line (UTF-8)
 * each way, its kind in "cmd": the client sends login {jytId, name, headIcon, deviceType} and
 * logout; the server answers loginResp {success, message} and pushes msg, channelMsg, pcState,
 * userState, push and kickOut. Lines are read on a thread of their own.
 */
public class MsgClient {
    public interface Listener {
        void onMessage(JSONObject message);

        /** The connection ended; closedByUs is true after shutdown(). */
        void onClosed(boolean closedByUs);
    }

    private final Socket socket = new Socket();
    private final Listener listener;
    private volatile boolean closedByUs;

    public MsgClient(Listener listener) {
        this.listener = listener;
    }

    /** Connects (blocking) and starts reading. */
    public void connect(String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port), 10000);
        Thread reader = new Thread(this::read, "jyt-socket-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    listener.onMessage(JSON.parseObject(line));
                }
            }
        } catch (Exception e) {
            if (!closedByUs) {
                LogUtils.error("MsgClient", e);
            }
        }
        close();
        listener.onClosed(closedByUs);
    }

    public synchronized void send(JSONObject message) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public void shutdown() {
        closedByUs = true;
        close();
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The phone's silent mode as the server has it (Integer result), stored in noticeDB as
     * "silentMode" for later reads. The user's profile is stored first, as a reader of the stored
     * mode (JytPcSettingActivity) then takes the user from the store.
     */
    public static void requestSilentMode(final Context context, final String jytId, final NoticeDB noticeDB, final CommonCallback callback) {
        UserHelper.getUsers(context, false, jytId, Collections.singleton(jytId), new CommonCallback() {
            @Override
            public void onSuccess(Results users) {
                EtohUser user = DBManager.getEtohUserDao().getEtohUser(jytId);
                ChatHelper.getSilentMode(context, false, jytId, user == null ? null : user.getAppUserId(), new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        noticeDB.setIntValue("silentMode", (Integer) results.getObject());
                        callback.onSuccess(results);
                    }

                    @Override
                    public void onFailed(Results results) {
                        callback.onFailed(results);
                    }
                });
            }

            @Override
            public void onFailed(Results results) {
                callback.onFailed(results);
            }
        });
    }
}
