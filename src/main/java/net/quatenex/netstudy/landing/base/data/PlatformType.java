package net.quatenex.netstudy.landing.base.data;

/**
 * Third-party login platform (the "platformType" sent to the server).
 */
public enum PlatformType {
    WEIXIN(1),
    QQ(2);

    private final int type;

    PlatformType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
