/*
 * Maps numeric order-status codes to their Chinese labels. fromType checks the four constants in
 * turn and returns the label of the one that matches, or an empty string for an unknown code.
 */
package net.quatenex.netstudy.landing.login.order;

public enum OrderEnum {
    ORDER_UNFINISH(0, "未完成"),
    ORDER_FINISHED(1, "已完成"),
    ORDER_FAILED(2, "已关闭"),
    ORDER_ALL(3, "全部");
    private int type;
    private String value;

    OrderEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public static String fromType(int type) {
        for (OrderEnum orderEnum : OrderEnum.values()) {
            if (type == orderEnum.type) {
                return orderEnum.getValue();
            }
        }
        return "";
    }
}
