package net.quatenex.netstudy.landing.base.data;

/**
 * Purpose of an SMS code (the "smsType" sent to the server, the "codeType" extra).
 */
public enum SmsType {
    SMS_LOGIN(1),
    SMS_FORGET(2),
    SMS_BIND(3),
    SMS_MODIFY_PHONE(4);

    private final int type;

    SmsType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
