package com.sylarix.mobile.base.share;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int popwindow_translate_in = 2130771986;
        public static final int popwindow_translate_out = 2130771987;

        private anim() {
        }
    }

    public static final class color {
        public static final int umeng_socialize_color_group = 2131099788;
        public static final int umeng_socialize_comments_bg = 2131099789;
        public static final int umeng_socialize_divider = 2131099790;
        public static final int umeng_socialize_edit_bg = 2131099791;
        public static final int umeng_socialize_grid_divider_line = 2131099792;
        public static final int umeng_socialize_list_item_bgcolor = 2131099793;
        public static final int umeng_socialize_list_item_textcolor = 2131099794;
        public static final int umeng_socialize_shareactivity = 2131099795;
        public static final int umeng_socialize_shareactivitydefault = 2131099796;
        public static final int umeng_socialize_text_friends_list = 2131099797;
        public static final int umeng_socialize_text_share_content = 2131099798;
        public static final int umeng_socialize_text_time = 2131099799;
        public static final int umeng_socialize_text_title = 2131099800;
        public static final int umeng_socialize_text_ucenter = 2131099801;
        public static final int umeng_socialize_ucenter_bg = 2131099802;
        public static final int umeng_socialize_web_bg = 2131099803;

        private color() {
        }
    }

    public static final class dimen {
        public static final int alphabet_size = 2131165258;
        public static final int umeng_socialize_pad_window_height = 2131165360;
        public static final int umeng_socialize_pad_window_width = 2131165361;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int grid_item_bg = 2131230878;
        public static final int top_gray_line_bg = 2131230923;
        public static final int umeng_socialize_back_icon = 2131230924;
        public static final int umeng_socialize_btn_bg = 2131230925;
        public static final int umeng_socialize_copy = 2131230926;
        public static final int umeng_socialize_copyurl = 2131230927;
        public static final int umeng_socialize_delete = 2131230928;
        public static final int umeng_socialize_edit_bg = 2131230929;
        public static final int umeng_socialize_fav = 2131230930;
        public static final int umeng_socialize_menu_default = 2131230931;
        public static final int umeng_socialize_more = 2131230932;
        public static final int umeng_socialize_qq = 2131230933;
        public static final int umeng_socialize_qzone = 2131230934;
        public static final int umeng_socialize_share_music = 2131230935;
        public static final int umeng_socialize_share_video = 2131230936;
        public static final int umeng_socialize_share_web = 2131230937;
        public static final int umeng_socialize_wechat = 2131230938;
        public static final int umeng_socialize_wxcircle = 2131230939;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cancelBtn = 2131296345;
        public static final int functionImg = 2131296427;
        public static final int functionName = 2131296428;
        public static final int gridview = 2131296429;
        public static final int progress_bar_parent = 2131296535;
        public static final int root = 2131296557;
        public static final int socialize_image_view = 2131296595;
        public static final int socialize_text_view = 2131296596;
        public static final int umeng_back = 2131296645;
        public static final int umeng_del = 2131296646;
        public static final int umeng_image_edge = 2131296647;
        public static final int umeng_share_btn = 2131296648;
        public static final int umeng_share_icon = 2131296649;
        public static final int umeng_socialize_follow = 2131296650;
        public static final int umeng_socialize_follow_check = 2131296651;
        public static final int umeng_socialize_share_bottom_area = 2131296652;
        public static final int umeng_socialize_share_edittext = 2131296653;
        public static final int umeng_socialize_share_titlebar = 2131296654;
        public static final int umeng_socialize_share_word_num = 2131296655;
        public static final int umeng_socialize_titlebar = 2131296656;
        public static final int umeng_title = 2131296657;
        public static final int umeng_web_title = 2131296658;
        public static final int webView = 2131296673;

        private id() {
        }
    }

    public static final class layout {
        public static final int share_pop_item = 2131427468;
        public static final int share_popwindow_lib = 2131427469;
        public static final int socialize_share_menu_item = 2131427477;
        public static final int umeng_socialize_oauth_dialog = 2131427483;
        public static final int umeng_socialize_share = 2131427484;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623969;
        public static final int umeng_example_home_btn_plus = 2131624055;
        public static final int umeng_socialize_cancel_btn_str = 2131624056;
        public static final int umeng_socialize_content_hint = 2131624057;
        public static final int umeng_socialize_female = 2131624058;
        public static final int umeng_socialize_mail = 2131624059;
        public static final int umeng_socialize_male = 2131624060;
        public static final int umeng_socialize_send_btn_str = 2131624061;
        public static final int umeng_socialize_share = 2131624062;
        public static final int umeng_socialize_sharetodouban = 2131624063;
        public static final int umeng_socialize_sharetolinkin = 2131624064;
        public static final int umeng_socialize_sharetorenren = 2131624065;
        public static final int umeng_socialize_sharetosina = 2131624066;
        public static final int umeng_socialize_sharetotencent = 2131624067;
        public static final int umeng_socialize_sharetotwitter = 2131624068;
        public static final int umeng_socialize_sina = 2131624069;
        public static final int umeng_socialize_sms = 2131624070;
        public static final int umeng_socialize_text_add_custom_platform = 2131624071;
        public static final int umeng_socialize_text_alipay_key = 2131624072;
        public static final int umeng_socialize_text_dingding_key = 2131624073;
        public static final int umeng_socialize_text_douban_key = 2131624074;
        public static final int umeng_socialize_text_dropbox_key = 2131624075;
        public static final int umeng_socialize_text_evernote_key = 2131624076;
        public static final int umeng_socialize_text_facebook_key = 2131624077;
        public static final int umeng_socialize_text_facebookmessager_key = 2131624078;
        public static final int umeng_socialize_text_flickr_key = 2131624079;
        public static final int umeng_socialize_text_foursquare_key = 2131624080;
        public static final int umeng_socialize_text_googleplus_key = 2131624081;
        public static final int umeng_socialize_text_instagram_key = 2131624082;
        public static final int umeng_socialize_text_kakao_key = 2131624083;
        public static final int umeng_socialize_text_laiwangdynamic_key = 2131624084;
        public static final int umeng_socialize_text_line_key = 2131624085;
        public static final int umeng_socialize_text_linkedin_key = 2131624086;
        public static final int umeng_socialize_text_more_key = 2131624087;
        public static final int umeng_socialize_text_pinterest_key = 2131624088;
        public static final int umeng_socialize_text_pocket_key = 2131624089;
        public static final int umeng_socialize_text_qq_key = 2131624090;
        public static final int umeng_socialize_text_qq_zone_key = 2131624091;
        public static final int umeng_socialize_text_renren_key = 2131624092;
        public static final int umeng_socialize_text_sina_key = 2131624093;
        public static final int umeng_socialize_text_tencent_key = 2131624094;
        public static final int umeng_socialize_text_tumblr_key = 2131624095;
        public static final int umeng_socialize_text_twitter_key = 2131624096;
        public static final int umeng_socialize_text_vkontakte_key = 2131624097;
        public static final int umeng_socialize_text_waitting_share = 2131624098;
        public static final int umeng_socialize_text_weixin_circle_key = 2131624099;
        public static final int umeng_socialize_text_weixin_fav_key = 2131624100;
        public static final int umeng_socialize_text_weixin_key = 2131624101;
        public static final int umeng_socialize_text_wenxin_fav = 2131624102;
        public static final int umeng_socialize_text_whatsapp_key = 2131624103;
        public static final int umeng_socialize_text_ydnote_key = 2131624104;
        public static final int umeng_socialize_text_yixin_key = 2131624105;
        public static final int umeng_socialize_text_yixincircle_key = 2131624106;

        private string() {
        }
    }

    public static final class style {
        public static final int ACPLDialog = 2131689472;
        public static final int Theme_UMDefault = 2131689823;
        public static final int Theme_UMDialog = 2131689824;
        public static final int share_PopupAnimation = 2131689920;
        public static final int umeng_socialize_action_bar_item_im = 2131689921;
        public static final int umeng_socialize_action_bar_item_tv = 2131689922;
        public static final int umeng_socialize_action_bar_itemlayout = 2131689923;
        public static final int umeng_socialize_divider = 2131689924;
        public static final int umeng_socialize_edit_padding = 2131689925;
        public static final int umeng_socialize_list_item = 2131689926;
        public static final int umeng_socialize_popup_dialog = 2131689927;

        private style() {
        }
    }
}
