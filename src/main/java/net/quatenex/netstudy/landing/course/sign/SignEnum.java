/*
 * Maps the numeric sign types 1, 2 and 3 to their display labels "自定义", "没听懂" and "很重要".
 */
package net.quatenex.netstudy.landing.course.sign;

public enum SignEnum {
    MINE_SIGN(1,"自定义"),
    UNKOWN_SIGN(2,"没听懂"),
    IMPORTANT_SIGN(3,"很重要");

    private int type;
    private String value;

    private SignEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Searches the three constants in order; any other type, such as 0, yields an empty string.
     */
    public static  String fromType(int type){
        for (SignEnum signEnum:values()){
            if (type == signEnum.type){
                return signEnum.value;
            }
        }
        return "";
    }
}
