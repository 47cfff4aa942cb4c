package com.selmelia.jyt.sdk.helper;

import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.MsgCallback;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.interfaces.SocketCallback;

/** The host app's listeners for chat events (set by the host, read by the chat module). */
public class CallbackHelper {
    public static SocketCallback sSocketCallback;
    public static ChannelCountCallback sChannelCountCallback;
    public static PushCallback sPushCallback;
    public static MsgCallback sMsgCallback;
    public static OuterCallback sOuterCallback;
}
