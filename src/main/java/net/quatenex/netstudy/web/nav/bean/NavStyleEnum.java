/*
 * Three navigation styles, each carrying an int code from 0 to 2.
 */
package net.quatenex.netstudy.web.nav.bean;

public enum NavStyleEnum {

    NORMAL(0),
    NONE(1),
    CHANGE(2);

    private int value;

    NavStyleEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Linear search by code; an unmatched code such as 3 returns null.
     */
    public static NavStyleEnum getValue(int values) {

        for (NavStyleEnum styleEnum : NavStyleEnum.values()) {
            if (values == styleEnum.getValue()) {
                return styleEnum;
            }
        }
        return null;
    }
}
