package net.quatenex.netstudy.landing.base.spm;

/**
 * Spm prefixes with three dot-separated parts. SpmUtil.createSpmTag appends an index and an
 * encoded time, giving five parts.
 */
public class PhoneSpmConstant {

    public static final String khapp_ind7700_bner = "khapp.ind7700.bner";//分类   banner
    public static final String khapp_ind7700_adv = "khapp.ind7700.adv";	//分类  分类
    public static final String khapp_ind7700_flo = "khapp.ind7700.flo";	//分类    分类第一层
    public static final String khapp_ind7700_pop = "khapp.ind7700.pop";	//分类  热门
    public static final String khapp_ind7700_best = "khapp.ind7700.best";//分类 精品
    public static final String khapp_ind7700_rec = "khapp.ind7700.rec";	//分类  推荐
    /**
     * This has the same comment as khapp_ind7700_rec but a different value. Tags carry the value,
     * not the comment.
     */
    public static final String khapp_ind7700_acoz = "khapp.ind7700.acoz";//分类  推荐
    public static final String khapp_list7700_acoz = "khapp.list7700.acoz";//课程列表   推荐
    public static final String khapp_srchcoz7700_acoz = "khapp.srchcoz7700.acoz";//课程搜索   课程
    public static final String khapp_list7700_rec = "khapp.list7700.rec";//课程列表   推荐
    public static final String khapp_srchcoz7700_rec = "khapp.srchcoz7700.rec";//课程搜索   课程
    public static final String khapp_find7700_bner = "khapp.find7700.bner";//分类   banner
    public static final String khapp_srch7700_adv = "khapp.srch7700.adv";//搜索  搜索
    public static final String khapp_my7700_adv = "khapp.my7700.adv";//我的   我的
    public static final String khapp_open7700_adv = "khapp.open7700.adv";//开屏广告
}
