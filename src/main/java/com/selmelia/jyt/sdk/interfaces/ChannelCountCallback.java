package com.selmelia.jyt.sdk.interfaces;

/**
 * Unread counts of a message-centre session (channel). isLastSession true: only the count
 * changes, the last message stays. Both return the unread total over all sessions.
 */
public interface ChannelCountCallback {
    int setChannelCount(long sessionId, int len, long timestamp, String lastMessage, boolean isLastSession);

    int addChannelCount(long sessionId, int len, long timestamp, String lastMessage, boolean isLastSession);
}
