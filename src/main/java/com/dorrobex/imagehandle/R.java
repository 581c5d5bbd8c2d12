package com.dorrobex.imagehandle;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903043;
        public static final int fontProviderAuthority = 2130903044;
        public static final int fontProviderCerts = 2130903045;
        public static final int fontProviderFetchStrategy = 2130903046;
        public static final int fontProviderFetchTimeout = 2130903047;
        public static final int fontProviderPackage = 2130903048;
        public static final int fontProviderQuery = 2130903049;
        public static final int fontStyle = 2130903050;
        public static final int fontWeight = 2130903051;
        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034119;
        public static final int notification_icon_bg_color = 2131034120;
        public static final int primary_text_default_material_dark = 2131034122;
        public static final int ripple_material_light = 2131034123;
        public static final int secondary_text_default_material_dark = 2131034124;
        public static final int secondary_text_default_material_light = 2131034125;
        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099654;
        public static final int compat_button_inset_vertical_material = 2131099655;
        public static final int compat_button_padding_horizontal_material = 2131099656;
        public static final int compat_button_padding_vertical_material = 2131099657;
        public static final int compat_control_corner_material = 2131099658;
        public static final int notification_action_icon_size = 2131099662;
        public static final int notification_action_text_size = 2131099663;
        public static final int notification_big_circle_margin = 2131099664;
        public static final int notification_content_margin_start = 2131099665;
        public static final int notification_large_icon_height = 2131099666;
        public static final int notification_large_icon_width = 2131099667;
        public static final int notification_main_column_padding_top = 2131099668;
        public static final int notification_media_narrow_margin = 2131099669;
        public static final int notification_right_icon_size = 2131099670;
        public static final int notification_right_side_padding_top = 2131099671;
        public static final int notification_small_icon_background_padding = 2131099672;
        public static final int notification_small_icon_size_as_large = 2131099673;
        public static final int notification_subtext_size = 2131099674;
        public static final int notification_top_pad = 2131099675;
        public static final int notification_top_pad_large_text = 2131099676;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165376;
        public static final int notification_bg = 2131165377;
        public static final int notification_bg_low = 2131165378;
        public static final int notification_bg_low_normal = 2131165379;
        public static final int notification_bg_low_pressed = 2131165380;
        public static final int notification_bg_normal = 2131165381;
        public static final int notification_bg_normal_pressed = 2131165382;
        public static final int notification_icon_background = 2131165383;
        public static final int notification_template_icon_bg = 2131165384;
        public static final int notification_template_icon_low_bg = 2131165385;
        public static final int notification_tile_bg = 2131165386;
        public static final int notify_panel_notification_icon_bg = 2131165387;
        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230721;
        public static final int action_divider = 2131230722;
        public static final int action_image = 2131230723;
        public static final int action_text = 2131230724;
        public static final int actions = 2131230725;
        public static final int async = 2131230729;
        public static final int blocking = 2131230731;
        public static final int chronometer = 2131230745;
        public static final int forever = 2131230783;
        public static final int icon = 2131230789;
        public static final int icon_group = 2131230790;
        public static final int image = 2131230791;
        public static final int info = 2131230807;
        public static final int italic = 2131230810;
        public static final int line1 = 2131230820;
        public static final int line3 = 2131230821;
        public static final int normal = 2131230848;
        public static final int notification_background = 2131230850;
        public static final int notification_main_column = 2131230851;
        public static final int notification_main_column_container = 2131230852;
        public static final int right_icon = 2131230865;
        public static final int right_side = 2131230866;
        public static final int text = 2131230888;
        public static final int text2 = 2131230889;
        public static final int time = 2131230892;
        public static final int title = 2131230896;
        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296256;
        public static final int status_bar_notification_info_maxnum = 2131296257;
        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361835;
        public static final int notification_action_tombstone = 2131361836;
        public static final int notification_template_custom_big = 2131361843;
        public static final int notification_template_icon_group = 2131361844;
        public static final int notification_template_part_chronometer = 2131361848;
        public static final int notification_template_part_time = 2131361849;
        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558558;
        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131623940;
        public static final int TextAppearance_Compat_Notification_Info = 2131623941;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131623943;
        public static final int TextAppearance_Compat_Notification_Time = 2131623946;
        public static final int TextAppearance_Compat_Notification_Title = 2131623948;
        public static final int Widget_Compat_NotificationActionContainer = 2131623950;
        public static final int Widget_Compat_NotificationActionText = 2131623951;
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049};
        public static final int[] FontFamilyFont = new int[]{2130903043, 2130903050, 2130903051};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        private styleable() {
        }
    }
}
