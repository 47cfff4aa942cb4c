package net.quatenex.netstudy.landing.login.coupon.sub;

/**
 * Coupon kinds the list styles apart; value is the couponType string the server sends.
 */
public enum CouponTypeEnum {
    AUDITION_COUPON("AUDITION_COUPON"),
    TEACHER_AUDITION_COUPON("TEACHER_AUDITION_COUPON");
    private String value;

    CouponTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
