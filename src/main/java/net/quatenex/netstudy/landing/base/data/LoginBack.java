package net.quatenex.netstudy.landing.base.data;

/**
 * Where the app goes after login (the "backType" extra; 0 counts as home).
 */
public enum LoginBack {
    BACK_HOME(1),
    BACK_MY_CENTER(2),
    BACK_REFRESH_WEB(3);

    private final int backType;

    LoginBack(int backType) {
        this.backType = backType;
    }

    public int getBackType() {
        return backType;
    }
}
