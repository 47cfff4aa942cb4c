/*
 * Pairs a chat user id with an int state. A new object starts at state 0, which is not the online
 * value 1.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * Online state of a chat user (state 1: online).
 */
public class StateBean {
    private String userId;
    private int state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
