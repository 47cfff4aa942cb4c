package com.selmelia.jyt.sdk.enums;

/** Message kinds, as "msgType" in a message's ext_json and content_msg.msg_type (0: not set). */
public enum MsgType {
    TEXT(1), IMAGE(2), VOICE(3), FILE(4);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
