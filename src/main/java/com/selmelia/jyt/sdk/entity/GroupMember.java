/*
 * Plain holder for a group member's display name and icon. It has no table in DBManager's database
 * and carries no member id.
 */
package com.selmelia.jyt.sdk.entity;

/**
 * Member of a chat group.
 */
public class GroupMember {
    private String name;
    private String userIcon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
