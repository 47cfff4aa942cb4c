package net.quatenex.netstudy.share;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_paths = 2131951616;

        private xml() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131820916;
        public static final int umeng_socialize_popup_dialog = 2131821147;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755035;
        public static final int umeng_socialize_sharetodouban = 2131755296;
        public static final int umeng_socialize_sharetolinkin = 2131755297;
        public static final int umeng_socialize_sharetorenren = 2131755298;
        public static final int umeng_socialize_sharetosina = 2131755299;
        public static final int umeng_socialize_sharetotencent = 2131755300;
        public static final int umeng_socialize_sharetotwitter = 2131755301;

        private string() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131493289;
        public static final int umeng_socialize_oauth_dialog = 2131493304;
        public static final int umeng_socialize_share = 2131493305;

        private layout() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131298019;
        public static final int root = 2131298240;
        public static final int socialize_image_view = 2131298388;
        public static final int socialize_text_view = 2131298389;
        public static final int umeng_back = 2131298862;
        public static final int umeng_del = 2131298863;
        public static final int umeng_image_edge = 2131298864;
        public static final int umeng_share_btn = 2131298865;
        public static final int umeng_share_icon = 2131298866;
        public static final int umeng_socialize_follow = 2131298867;
        public static final int umeng_socialize_follow_check = 2131298868;
        public static final int umeng_socialize_share_bottom_area = 2131298869;
        public static final int umeng_socialize_share_edittext = 2131298870;
        public static final int umeng_socialize_share_titlebar = 2131298871;
        public static final int umeng_socialize_share_word_num = 2131298872;
        public static final int umeng_socialize_titlebar = 2131298873;
        public static final int umeng_title = 2131298874;
        public static final int umeng_web_title = 2131298875;
        public static final int webView = 2131299105;

        private id() {
        }
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131232012;
        public static final int umeng_socialize_btn_bg = 2131232013;
        public static final int umeng_socialize_copy = 2131232014;
        public static final int umeng_socialize_copyurl = 2131232015;
        public static final int umeng_socialize_delete = 2131232016;
        public static final int umeng_socialize_edit_bg = 2131232017;
        public static final int umeng_socialize_fav = 2131232018;
        public static final int umeng_socialize_menu_default = 2131232019;
        public static final int umeng_socialize_more = 2131232020;
        public static final int umeng_socialize_qq = 2131232021;
        public static final int umeng_socialize_qzone = 2131232022;
        public static final int umeng_socialize_share_music = 2131232023;
        public static final int umeng_socialize_share_video = 2131232024;
        public static final int umeng_socialize_share_web = 2131232025;
        public static final int umeng_socialize_wechat = 2131232026;
        public static final int umeng_socialize_wxcircle = 2131232027;

        private drawable() {
        }
    }
}
