package com.selmelia.jyt.tool.entity;

import android.view.View;

import net.quatenex.netstudy.tool.uitls.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings the host app gives the chat module: server addresses (openApiUrl for the HTTP API, by
 * default the host context's; socketUrl "host:port", which the server reports with the chat user
 * id), the request headers, the notification icon and the sound/vibration switches.
 */
public class JytEnvConfigs {
    private static final JytEnvConfigs INSTANCE = new JytEnvConfigs();

    private String openApiUrl;
    private String socketUrl;
    private Map<String, String> webHeaderMap = new HashMap<>();
    private int notificationIcon;
    private final boolean soundEnable = true;
    private final boolean shakeEnable = true;
    private final int iconShowType = 0;

    public static JytEnvConfigs getInstance() {
        return INSTANCE;
    }

    /** The set address, else the one the host app's context names (ContextUtil.getJytOpenApi). */
    public String getOpenApiUrl() {
        if (openApiUrl == null && ContextUtil.getContext() != null) {
            return ContextUtil.getContext().getJytOpenApi();
        }
        return openApiUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    public void setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
    }

    public Map<String, String> getWebHeaderMap() {
        return webHeaderMap;
    }

    public void setWebHeaderMap(Map<String, String> webHeaderMap) {
        this.webHeaderMap = webHeaderMap;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public boolean isShakeEnable() {
        return shakeEnable;
    }

    /** 0: picture avatars (the default one when a user has none). */
    public int getIconShowType() {
        return iconShowType;
    }

    /** This app puts no search entry above the chat list (null; height 0: the default). */
    public View getHomeSearchView() {
        return null;
    }

    public int getHomeSearchViewHeight() {
        return 0;
    }
}
