package com.bririvo.droidcore;

public final class R {

    public static final class anim {
        public static final int popup_enter = 2130968576;
        public static final int popup_exit = 2130968577;
    }

    public static final class attr {
        public static final int barColor = 2130771969;
        public static final int fadeDelay = 2130771971;
        public static final int fadeDuration = 2130771972;
        public static final int highlightColor = 2130771970;
        public static final int pageWidth = 2130771968;
        public static final int roundRectRadius = 2130771973;
    }

    public static final class color {
        public static final int black = 2131099651;
        public static final int blue = 2131099652;
        public static final int dark = 2131099653;
        public static final int index_introduce_bg = 2131099656;
        public static final int myselect = 2131099654;
        public static final int red = 2131099650;
        public static final int silver = 2131099649;
        public static final int transparent = 2131099655;
        public static final int white = 2131099648;
    }

    public static final class dimen {
        public static final int text_size_10 = 2131165186;
        public static final int text_size_12 = 2131165187;
        public static final int text_size_14 = 2131165188;
        public static final int text_size_16 = 2131165189;
        public static final int text_size_18 = 2131165190;
        public static final int text_size_20 = 2131165191;
        public static final int text_size_22 = 2131165192;
        public static final int text_size_24 = 2131165193;
        public static final int text_size_26 = 2131165194;
        public static final int text_size_28 = 2131165195;
        public static final int text_size_6 = 2131165184;
        public static final int text_size_8 = 2131165185;
        public static final int weibo_auth_dialog_bottom_margin = 2131165199;
        public static final int weibo_auth_dialog_left_margin = 2131165196;
        public static final int weibo_auth_dialog_right_margin = 2131165198;
        public static final int weibo_auth_dialog_top_margin = 2131165197;
    }

    public static final class drawable {
        public static final int arrow_down = 2130837509;
        public static final int arrow_up = 2130837510;
        public static final int dian1 = 2130837555;
        public static final int dian2 = 2130837556;
    }

    public static final class id {
        public static final int head_arrowImageView = 2131362376;
        public static final int head_contentLayout = 2131362375;
        public static final int head_lastUpdatedTextView = 2131362379;
        public static final int head_progressBar = 2131362377;
        public static final int head_tipsTextView = 2131362378;
        public static final int load_more = 2131362374;
        public static final int pull_to_refresh_progress = 2131362371;
    }

    public static final class layout {
        public static final int refresh_readmore_footer = 2130903169;
        public static final int refresh_readmore_head = 2130903170;
        public static final int test = 2130903177;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int vi_list_view_last_update = 2131230732;
        public static final int vi_list_view_loadmore = 2131230730;
        public static final int vi_list_view_pull_down = 2131230731;
        public static final int web_load_msg = 2131230721;
        public static final int weibo_auth_cancel = 2131230723;
        public static final int weibo_auth_cancel_share = 2131230729;
        public static final int weibo_auth_share2qq = 2131230727;
        public static final int weibo_auth_share2sina = 2131230726;
        public static final int weibo_auth_share2weixin = 2131230728;
        public static final int weibo_auth_share_title = 2131230725;
        public static final int weibo_auth_submit = 2131230724;
        public static final int weibo_auth_title = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int ContentOverlay = 2131296259;
        public static final int PopupAnimation = 2131296258;
    }

    public static final class styleable {
        public static final int com_myapps_widget_PagerBar_barColor = 0;
        public static final int com_myapps_widget_PagerBar_fadeDelay = 2;
        public static final int com_myapps_widget_PagerBar_fadeDuration = 3;
        public static final int com_myapps_widget_PagerBar_highlightColor = 1;
        public static final int com_myapps_widget_PagerBar_roundRectRadius = 4;
        public static final int com_myapps_widget_Pager_pageWidth = 0;
        public static final int[] com_myapps_widget_Pager = {R.attr.pageWidth};
        public static final int[] com_myapps_widget_PagerBar = {R.attr.barColor, R.attr.highlightColor, R.attr.fadeDelay, R.attr.fadeDuration, R.attr.roundRectRadius};
    }
}
