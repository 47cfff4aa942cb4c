package net.quatenex.netstudy.tool.uitls;

/**
 * App status: 1 (the start value) means the process came up without passing the launcher, so
 * BaseActivity restarts from the splash page; the launcher pages set 0 (normal).
 */
public class AppStatusManager {

    private static AppStatusManager instance;
    private int appStatus = 1;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
