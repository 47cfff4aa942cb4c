package com.selmelia.jyt.sdk.enums;

/** Kind of conversation as stored in content_msg.chat_type; CHANNEL holds a channel's notices. */
public enum ChatTypeEnum {
    SINGLE(1), GROUP(2), CHANNEL(3);

    private final int value;

    ChatTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
