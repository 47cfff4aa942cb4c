package net.quatenex.netstudy.landing.phone.fragment.home.sub;

/**
 * Banner areas asked for by type: the home (learning) page and the exam page.
 */
public enum BannerTypeEnum {
    XUEXI_BANNER(1),
    MIJUAN_BANNER(2);

    private int type;

    BannerTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
