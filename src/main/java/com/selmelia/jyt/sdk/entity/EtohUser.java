/*
 * Plain holder for one etoh_user row, linking a chat user id to an app user id with a display name
 * and a head icon.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * A chat user as known locally (etoh_user).
 */
public class EtohUser {
    /**
     * jytUserId is the table's primary key. EtohUserDao.save replaces any row with the same value,
     * and getEtohUser returns null without querying when it is null.
     */
    private String jytUserId;
    private String appUserId;
    private String name;
    private String headIcon;

    public String getJytUserId() {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId) {
        this.jytUserId = jytUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
