/*
 * Enumerates notification kinds, each carrying the int code that GlobalObservable broadcasts;
 * fromValue maps a code back to its constant.
 */
package net.quatenex.netstudy.landing.base.utils.Observe;

public enum NotifyType {
    NOTIFY_NONE(0),
    NOTIFY_ALL(1),
    NOTIFY_ORDER(2),
    NOTIFY_COURSE(3),
    NOTIFY_USERINFO(4),
    NOTIFY_EXAM(5),
    NOTIFY_ALL_TIME(6);

    private int notifyType;

    NotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNotifyType() {
        return notifyType;
    }

    /**
     * Unmatched codes, e.g. 7, yield NOTIFY_NONE, never null.
     */
    public static NotifyType fromValue(int notifyType){
        for (NotifyType type : values()) {
            if (notifyType == type.notifyType) {
                return type;
            }
        }

        return NOTIFY_NONE;
    }
}
