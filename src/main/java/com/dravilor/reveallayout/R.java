package com.dravilor.reveallayout;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int font = 2130903236;
        public static final int fontProviderAuthority = 2130903238;
        public static final int fontProviderCerts = 2130903239;
        public static final int fontProviderFetchStrategy = 2130903240;
        public static final int fontProviderFetchTimeout = 2130903241;
        public static final int fontProviderPackage = 2130903242;
        public static final int fontProviderQuery = 2130903243;
        public static final int fontStyle = 2130903244;
        public static final int fontWeight = 2130903245;
        public static final int revealDuration = 2130903399;
        public static final int revealGravity = 2130903400;
        public static final int revealId = 2130903401;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 2131034245;
        public static final int notification_icon_bg_color = 2131034246;
        public static final int ripple_material_light = 2131034260;
        public static final int secondary_text_default_material_light = 2131034262;
    }
    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 2131099755;
        public static final int compat_button_inset_vertical_material = 2131099756;
        public static final int compat_button_padding_horizontal_material = 2131099757;
        public static final int compat_button_padding_vertical_material = 2131099758;
        public static final int compat_control_corner_material = 2131099759;
        public static final int notification_action_icon_size = 2131099858;
        public static final int notification_action_text_size = 2131099859;
        public static final int notification_big_circle_margin = 2131099860;
        public static final int notification_content_margin_start = 2131099861;
        public static final int notification_large_icon_height = 2131099862;
        public static final int notification_large_icon_width = 2131099863;
        public static final int notification_main_column_padding_top = 2131099864;
        public static final int notification_media_narrow_margin = 2131099865;
        public static final int notification_right_icon_size = 2131099866;
        public static final int notification_right_side_padding_top = 2131099867;
        public static final int notification_small_icon_background_padding = 2131099868;
        public static final int notification_small_icon_size_as_large = 2131099869;
        public static final int notification_subtext_size = 2131099870;
        public static final int notification_top_pad = 2131099871;
        public static final int notification_top_pad_large_text = 2131099872;
    }
    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 2131165413;
        public static final int notification_bg = 2131165414;
        public static final int notification_bg_low = 2131165415;
        public static final int notification_bg_low_normal = 2131165416;
        public static final int notification_bg_low_pressed = 2131165417;
        public static final int notification_bg_normal = 2131165418;
        public static final int notification_bg_normal_pressed = 2131165419;
        public static final int notification_icon_background = 2131165420;
        public static final int notification_template_icon_bg = 2131165421;
        public static final int notification_template_icon_low_bg = 2131165422;
        public static final int notification_tile_bg = 2131165423;
        public static final int notify_panel_notification_icon_bg = 2131165424;
    }
    public static final class id {
        private id() {}
        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int async = 2131296294;
        public static final int blocking = 2131296300;
        public static final int bottom = 2131296301;
        public static final int center = 2131296331;
        public static final int center_horizontal = 2131296332;
        public static final int center_vertical = 2131296333;
        public static final int chronometer = 2131296336;
        public static final int clip_horizontal = 2131296340;
        public static final int clip_vertical = 2131296341;
        public static final int end = 2131296373;
        public static final int fill = 2131296382;
        public static final int fill_horizontal = 2131296383;
        public static final int fill_vertical = 2131296384;
        public static final int forever = 2131296389;
        public static final int icon = 2131296399;
        public static final int icon_group = 2131296400;
        public static final int info = 2131296471;
        public static final int italic = 2131296483;
        public static final int left = 2131296499;
        public static final int line1 = 2131296501;
        public static final int line3 = 2131296502;
        public static final int normal = 2131296529;
        public static final int notification_background = 2131296530;
        public static final int notification_main_column = 2131296531;
        public static final int notification_main_column_container = 2131296532;
        public static final int right = 2131296557;
        public static final int right_icon = 2131296558;
        public static final int right_side = 2131296559;
        public static final int start = 2131296609;
        public static final int text = 2131296616;
        public static final int text2 = 2131296618;
        public static final int time = 2131296630;
        public static final int title = 2131296631;
        public static final int top = 2131296635;
    }
    public static final class integer {
        private integer() {}
        public static final int status_bar_notification_info_maxnum = 2131361803;
    }
    public static final class layout {
        private layout() {}
        public static final int notification_action = 2131427465;
        public static final int notification_action_tombstone = 2131427466;
        public static final int notification_template_custom_big = 2131427473;
        public static final int notification_template_icon_group = 2131427474;
        public static final int notification_template_part_chronometer = 2131427478;
        public static final int notification_template_part_time = 2131427479;
    }
    public static final class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 2131624071;
    }
    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 2131689735;
        public static final int TextAppearance_Compat_Notification_Info = 2131689736;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689738;
        public static final int TextAppearance_Compat_Notification_Time = 2131689741;
        public static final int TextAppearance_Compat_Notification_Title = 2131689743;
        public static final int Widget_Compat_NotificationActionContainer = 2131689861;
        public static final int Widget_Compat_NotificationActionText = 2131689862;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = {
            2130903238, 2130903239, 2130903240, 2130903241,
            2130903242, 2130903243
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 2130903236,
            2130903244, 2130903245
        };
        public static final int[] RevealLayout = {
            2130903399, 2130903400, 2130903401
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int RevealLayout_revealDuration = 0;
        public static final int RevealLayout_revealGravity = 1;
        public static final int RevealLayout_revealId = 2;
    }
}
