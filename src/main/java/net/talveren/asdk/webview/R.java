package net.talveren.asdk.webview;

public final class R {
    public static final class anim {
        public static final int gree_activity_close_enter = 0x7f040000;
        public static final int gree_activity_close_exit = 0x7f040001;
        public static final int gree_activity_open_enter = 0x7f040002;
        public static final int gree_activity_open_exit = 0x7f040003;
        public static final int gree_dialog_enter = 0x7f040004;
        public static final int gree_dialog_exit = 0x7f040005;
        public static final int gree_notification_board_background = 0x7f040006;
        public static final int gree_notification_board_close = 0x7f040007;
        public static final int gree_notification_board_open = 0x7f040008;
        public static final int gree_palette_in_from_left = 0x7f040009;
        public static final int gree_palette_in_from_right = 0x7f04000a;
        public static final int gree_palette_out_to_left = 0x7f04000b;
        public static final int gree_palette_out_to_right = 0x7f04000c;
        public static final int gree_popup_dialog_close = 0x7f04000d;
        public static final int gree_popup_dialog_open = 0x7f04000e;
        public static final int gree_rotate = 0x7f04000f;
        public static final int gree_status_bar_translate_in_left = 0x7f040010;
        public static final int gree_status_bar_translate_in_right = 0x7f040011;
        public static final int gree_status_bar_translate_out_left = 0x7f040012;
        public static final int gree_status_bar_translate_out_right = 0x7f040013;
        public static final int navigation_bar_invisible;
        public static final int navigation_bar_visible;

        static {
            navigation_bar_invisible = 0x7f040014;
            navigation_bar_visible = 0x7f040015;
        }
    }

    public static final class array {
        public static final int url_string_array = 0x7f0c0000;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010000;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrMode = 0x7f010003;
    }

    public static final class color {
        public static final int gree_notification_board_titlebar_text = 0x7f090001;
        public static final int gree_popup_dialog_titlebar_text = 0x7f090000;
        public static final int gree_webview_background = 0x7f090002;
        public static final int navigation_button_edge_left = 0x7f090006;
        public static final int navigation_button_edge_right = 0x7f090007;
        public static final int navigation_button_pressed = 0x7f090008;
        public static final int navigation_button_text = 0x7f090004;
        public static final int navigation_button_text_pressed = 0x7f090005;
        public static final int status_info_badge_number;

        static {
            status_info_badge_number = 0x7f090003;
        }
    }

    public static final class drawable {
        public static final int app_notification_logo = 0x7f020000;
        public static final int footer_background = 0x7f020001;
        public static final int footer_combine = 0x7f020002;
        public static final int footer_combine_pressed = 0x7f020003;
        public static final int footer_gacha = 0x7f020004;
        public static final int footer_gacha_pressed = 0x7f020005;
        public static final int footer_home = 0x7f020006;
        public static final int footer_home_pressed = 0x7f020007;
        public static final int footer_shop = 0x7f020008;
        public static final int footer_shop_pressed = 0x7f020009;
        public static final int footer_top = 0x7f02000a;
        public static final int footer_top_pressed = 0x7f02000b;
        public static final int gree_async_error_dialog_icon = 0x7f02000c;
        public static final int gree_async_error_dialog_shape = 0x7f02000d;
        public static final int gree_btn_arrow_left = 0x7f02000e;
        public static final int gree_btn_arrow_left_selected = 0x7f02000f;
        public static final int gree_btn_arrow_left_selector = 0x7f020010;
        public static final int gree_btn_arrow_right = 0x7f020011;
        public static final int gree_btn_arrow_right_selected = 0x7f020012;
        public static final int gree_btn_arrow_right_selector = 0x7f020013;
        public static final int gree_btn_close_default = 0x7f020014;
        public static final int gree_btn_close_highlight = 0x7f020015;
        public static final int gree_btn_close_selector = 0x7f020016;
        public static final int gree_btn_navibar_common_bg_highlight = 0x7f020017;
        public static final int gree_btn_navibar_notifications_default = 0x7f020018;
        public static final int gree_btn_navibar_notifications_highlight = 0x7f020019;
        public static final int gree_btn_navibar_notifications_red_default = 0x7f02001a;
        public static final int gree_btn_navibar_notifications_red_highlight = 0x7f02001b;
        public static final int gree_btn_navibar_notifications_red_selector = 0x7f02001c;
        public static final int gree_btn_navibar_notifications_selector = 0x7f02001d;
        public static final int gree_btn_navibar_txtbtn_label_selector = 0x7f02001e;
        public static final int gree_btn_navibar_txtbtn_left_emboss_bg_default = 0x7f02001f;
        public static final int gree_btn_navibar_txtbtn_left_emboss_bg_highlight = 0x7f020020;
        public static final int gree_btn_navibar_txtbtn_left_emboss_selector = 0x7f020021;
        public static final int gree_btn_navibar_txtbtn_right_emboss_bg_default = 0x7f020022;
        public static final int gree_btn_navibar_txtbtn_right_emboss_bg_highlight = 0x7f020023;
        public static final int gree_btn_navibar_txtbtn_right_emboss_selector = 0x7f020024;
        public static final int gree_btn_navibar_um_default = 0x7f020025;
        public static final int gree_btn_navibar_um_highlight = 0x7f020026;
        public static final int gree_btn_navibar_um_selector = 0x7f020027;
        public static final int gree_btn_popup_dialog_close_bg_highlight = 0x7f020028;
        public static final int gree_btn_popup_dialog_close_selector = 0x7f020029;
        public static final int gree_btn_subnavi_achievements_default = 0x7f02002a;
        public static final int gree_btn_subnavi_achievements_highlight = 0x7f02002b;
        public static final int gree_btn_subnavi_categories_default = 0x7f02002c;
        public static final int gree_btn_subnavi_categories_highlight = 0x7f02002d;
        public static final int gree_btn_subnavi_coins_default = 0x7f02002e;
        public static final int gree_btn_subnavi_coins_highlight = 0x7f02002f;
        public static final int gree_btn_subnavi_community_updates_default = 0x7f020030;
        public static final int gree_btn_subnavi_community_updates_highlight = 0x7f020031;
        public static final int gree_btn_subnavi_dashboard_home_default = 0x7f020032;
        public static final int gree_btn_subnavi_dashboard_home_highlight = 0x7f020033;
        public static final int gree_btn_subnavi_featured_default = 0x7f020034;
        public static final int gree_btn_subnavi_featured_highlight = 0x7f020035;
        public static final int gree_btn_subnavi_find_friends_default = 0x7f020036;
        public static final int gree_btn_subnavi_find_friends_highlight = 0x7f020037;
        public static final int gree_btn_subnavi_footprints_default = 0x7f020038;
        public static final int gree_btn_subnavi_footprints_highlight = 0x7f020039;
        public static final int gree_btn_subnavi_friends_list_default = 0x7f02003a;
        public static final int gree_btn_subnavi_friends_list_highlight = 0x7f02003b;
        public static final int gree_btn_subnavi_guest_book_default = 0x7f02003c;
        public static final int gree_btn_subnavi_guest_book_highlight = 0x7f02003d;
        public static final int gree_btn_subnavi_home_default = 0x7f02003e;
        public static final int gree_btn_subnavi_home_highlight = 0x7f02003f;
        public static final int gree_btn_subnavi_info_default = 0x7f020040;
        public static final int gree_btn_subnavi_info_highlight = 0x7f020041;
        public static final int gree_btn_subnavi_mail_drafts_default = 0x7f020042;
        public static final int gree_btn_subnavi_mail_drafts_highlight = 0x7f020043;
        public static final int gree_btn_subnavi_mail_inbox_default = 0x7f020044;
        public static final int gree_btn_subnavi_mail_inbox_highlight = 0x7f020045;
        public static final int gree_btn_subnavi_mail_outbox_default = 0x7f020046;
        public static final int gree_btn_subnavi_mail_outbox_highlight = 0x7f020047;
        public static final int gree_btn_subnavi_mail_trash_default = 0x7f020048;
        public static final int gree_btn_subnavi_mail_trash_highlight = 0x7f020049;
        public static final int gree_btn_subnavi_message_board_default = 0x7f02004a;
        public static final int gree_btn_subnavi_message_board_highlight = 0x7f02004b;
        public static final int gree_btn_subnavi_new_default = 0x7f02004c;
        public static final int gree_btn_subnavi_new_highlight = 0x7f02004d;
        public static final int gree_btn_subnavi_profile_updates_default = 0x7f02004e;
        public static final int gree_btn_subnavi_profile_updates_highlight = 0x7f02004f;
        public static final int gree_btn_subnavi_ranking_default = 0x7f020050;
        public static final int gree_btn_subnavi_ranking_highlight = 0x7f020051;
        public static final int gree_btn_subnavi_requests_default = 0x7f020052;
        public static final int gree_btn_subnavi_requests_highlight = 0x7f020053;
        public static final int gree_btn_subnavi_search_default = 0x7f020054;
        public static final int gree_btn_subnavi_search_highlight = 0x7f020055;
        public static final int gree_btn_subnavi_updates_default = 0x7f020056;
        public static final int gree_btn_subnavi_updates_highlight = 0x7f020057;
        public static final int gree_btn_subnavi_users_default = 0x7f020058;
        public static final int gree_btn_subnavi_users_highlight = 0x7f020059;
        public static final int gree_emoji_item_selector_bg = 0x7f02005a;
        public static final int gree_emoji_palette_arrow_left = 0x7f02005b;
        public static final int gree_emoji_palette_arrow_left_pressed = 0x7f02005c;
        public static final int gree_emoji_palette_arrow_left_selector = 0x7f02005d;
        public static final int gree_emoji_palette_arrow_right = 0x7f02005e;
        public static final int gree_emoji_palette_arrow_right_pressed = 0x7f02005f;
        public static final int gree_emoji_palette_arrow_right_selector = 0x7f020060;
        public static final int gree_emoji_palette_delete = 0x7f020061;
        public static final int gree_emoji_palette_delete_pressed = 0x7f020062;
        public static final int gree_emoji_palette_delete_selector = 0x7f020063;
        public static final int gree_emoji_palette_enter = 0x7f020064;
        public static final int gree_emoji_palette_enter_pressed = 0x7f020065;
        public static final int gree_emoji_palette_enter_selector = 0x7f020066;
        public static final int gree_emoji_palette_keyboard = 0x7f020067;
        public static final int gree_emoji_palette_page_indicator = 0x7f020068;
        public static final int gree_emoji_palette_page_indicator_active = 0x7f020069;
        public static final int gree_ic_menu_back = 0x7f02006a;
        public static final int gree_ic_menu_close_clear_cancel = 0x7f02006b;
        public static final int gree_ic_menu_forward = 0x7f02006c;
        public static final int gree_ic_menu_preferences = 0x7f02006d;
        public static final int gree_ic_menu_refresh = 0x7f02006e;
        public static final int gree_ic_post_emoji = 0x7f02006f;
        public static final int gree_ic_post_photo = 0x7f020070;
        public static final int gree_image_stack = 0x7f020071;
        public static final int gree_loader = 0x7f020072;
        public static final int gree_loader_progress = 0x7f020073;
        public static final int gree_logo = 0x7f020074;
        public static final int gree_navigationbar_background = 0x7f020075;
        public static final int gree_notification_background = 0x7f020076;
        public static final int gree_notification_logo = 0x7f020077;
        public static final int gree_popup_dialog_background = 0x7f020078;
        public static final int gree_popup_dialog_logo = 0x7f020079;
        public static final int gree_pulltorefresh_down_arrow = 0x7f02007a;
        public static final int gree_pulltorefresh_up_arrow = 0x7f02007b;
        public static final int gree_spinner = 0x7f02007c;
        public static final int gree_status_background = 0x7f02007d;
        public static final int gree_status_capture = 0x7f02007e;
        public static final int gree_status_capture_selected = 0x7f02007f;
        public static final int gree_status_capture_selector = 0x7f020080;
        public static final int gree_status_db = 0x7f020081;
        public static final int gree_status_db_selected = 0x7f020082;
        public static final int gree_status_db_selector = 0x7f020083;
        public static final int gree_status_game_notification = 0x7f020084;
        public static final int gree_status_game_notification_selected = 0x7f020085;
        public static final int gree_status_game_notification_selector = 0x7f020086;
        public static final int gree_status_game_notification_with_badge = 0x7f020087;
        public static final int gree_status_game_notification_with_badge_selector = 0x7f020088;
        public static final int gree_status_notification_badge_left = 0x7f020089;
        public static final int gree_status_notification_badge_left_selected = 0x7f02008a;
        public static final int gree_status_notification_badge_left_selector = 0x7f02008b;
        public static final int gree_status_notification_badge_right = 0x7f02008c;
        public static final int gree_status_notification_badge_right_selected = 0x7f02008d;
        public static final int gree_status_notification_badge_right_selector = 0x7f02008e;
        public static final int gree_status_user_notification = 0x7f02008f;
        public static final int gree_status_user_notification_selected = 0x7f020090;
        public static final int gree_status_user_notification_selector = 0x7f020091;
        public static final int gree_status_user_notification_with_badge = 0x7f020092;
        public static final int gree_status_user_notification_with_badge_selector = 0x7f020093;
        public static final int gree_subnavi_background_default = 0x7f020094;
        public static final int gree_subnavi_background_highlighted = 0x7f020095;
        public static final int gree_tab_number_bg = 0x7f020096;
        public static final int gree_tab_number_bg_pressed = 0x7f020097;
        public static final int gree_tab_number_bg_right = 0x7f020098;
        public static final int gree_tab_number_bg_right_pressed = 0x7f020099;
        public static final int gree_tabbutton = 0x7f02009a;
        public static final int gree_tabbutton_right = 0x7f02009b;
        public static final int gree_translucent_background = 0x7f0200bd;
        public static final int gree_tutorial_universalmenu = 0x7f02009c;
        public static final int ic_launcher = 0x7f02009d;
        public static final int icon = 0x7f02009e;
        public static final int navigation_button_text_selector = 0x7f02009f;
        public static final int navigation_combine_selector = 0x7f0200a0;
        public static final int navigation_gacha_selector = 0x7f0200a1;
        public static final int navigation_home_selector = 0x7f0200a2;
        public static final int navigation_shop_selector = 0x7f0200a3;
        public static final int navigation_top_selector = 0x7f0200a4;
        public static final int webview_menu_back = 0x7f0200a5;
        public static final int webview_menu_reload = 0x7f0200a6;
        public static final int webview_sb_b_bg;
        public static final int webview_sb_b_board = 0x7f0200a8;
        public static final int webview_sb_b_board_pressed = 0x7f0200a9;
        public static final int webview_sb_b_board_selector;
        public static final int webview_sb_b_budge = 0x7f0200ab;
        public static final int webview_sb_b_budge_pressed = 0x7f0200ac;
        public static final int webview_sb_b_budge_selector;
        public static final int webview_sb_b_info = 0x7f0200ae;
        public static final int webview_sb_b_info_pressed = 0x7f0200af;
        public static final int webview_sb_b_info_selector;
        public static final int webview_sb_b_logo;
        public static final int webview_sb_w_bg;
        public static final int webview_sb_w_board = 0x7f0200b3;
        public static final int webview_sb_w_board_pressed = 0x7f0200b4;
        public static final int webview_sb_w_board_selector;
        public static final int webview_sb_w_budge = 0x7f0200b6;
        public static final int webview_sb_w_budge_pressed = 0x7f0200b7;
        public static final int webview_sb_w_budge_selector;
        public static final int webview_sb_w_info = 0x7f0200b9;
        public static final int webview_sb_w_info_pressed = 0x7f0200ba;
        public static final int webview_sb_w_info_selector;
        public static final int webview_sb_w_logo;

        static {
            webview_sb_b_bg = 0x7f0200a7;
            webview_sb_b_board_selector = 0x7f0200aa;
            webview_sb_b_budge_selector = 0x7f0200ad;
            webview_sb_b_info_selector = 0x7f0200b0;
            webview_sb_b_logo = 0x7f0200b1;
            webview_sb_w_bg = 0x7f0200b2;
            webview_sb_w_board_selector = 0x7f0200b5;
            webview_sb_w_budge_selector = 0x7f0200b8;
            webview_sb_w_info_selector = 0x7f0200bb;
            webview_sb_w_logo = 0x7f0200bc;
        }
    }

    public static final class id {
        public static final int billingWebView = 0x7f080005;
        public static final int both = 0x7f080002;
        public static final int currentUrl;
        public static final int download_context_menu_id;
        public static final int geolocation_permissions_prompt;
        public static final int geolocation_permissions_prompt_inner;
        public static final int geolocation_permissions_prompt_message;
        public static final int geolocation_permissions_prompt_not_share_button;
        public static final int geolocation_permissions_prompt_remember;
        public static final int geolocation_permissions_prompt_share_button;
        public static final int gree_cancelButton = 0x7f080041;
        public static final int gree_dashboard_button = 0x7f08000b;
        public static final int gree_dashboard_content_container = 0x7f080017;
        public static final int gree_dashboard_navigationbar = 0x7f080018;
        public static final int gree_dashboard_subbrowser_navigationbar = 0x7f080011;
        public static final int gree_delete_key = 0x7f08002c;
        public static final int gree_dialogContentLayout = 0x7f080053;
        public static final int gree_dialogDismissButton = 0x7f080052;
        public static final int gree_dialogDismissLayout = 0x7f080051;
        public static final int gree_dialogHeaderLayout = 0x7f08004d;
        public static final int gree_dialogLayout = 0x7f08004b;
        public static final int gree_dialogLayoutOutside = 0x7f08004c;
        public static final int gree_dialogTitleLayout = 0x7f08004e;
        public static final int gree_dialogTitleLogo = 0x7f080050;
        public static final int gree_dialogTitleText = 0x7f08004f;
        public static final int gree_emojiButton = 0x7f080067;
        public static final int gree_emoji_palette_view = 0x7f08005a;
        public static final int gree_enter_key = 0x7f08002b;
        public static final int gree_expandable_dasuboard_button_layout = 0x7f08002d;
        public static final int gree_expandable_status_bar_close_button = 0x7f080039;
        public static final int gree_expandable_status_bar_closed = 0x7f08002e;
        public static final int gree_expandable_status_bar_closed_contents = 0x7f08002f;
        public static final int gree_expandable_status_bar_closed_with_notification = 0x7f080031;
        public static final int gree_expandable_status_bar_open_button = 0x7f080030;
        public static final int gree_expandable_status_bar_open_with_notification_button = 0x7f080032;
        public static final int gree_expandable_status_bar_opened = 0x7f080036;
        public static final int gree_expandable_status_bar_opened_clip_area = 0x7f080034;
        public static final int gree_expandable_status_bar_opened_reverse_area = 0x7f080035;
        public static final int gree_flipper = 0x7f080025;
        public static final int gree_footer = 0x7f080057;
        public static final int gree_form_text = 0x7f08005e;
        public static final int gree_form_title = 0x7f08005d;
        public static final int gree_form_title_label = 0x7f08005c;
        public static final int gree_game_notification_button = 0x7f080037;
        public static final int gree_gridview = 0x7f080003;
        public static final int gree_header = 0x7f080054;
        public static final int gree_imageButton = 0x7f080068;
        public static final int gree_keyboard_button = 0x7f08001c;
        public static final int gree_left_key = 0x7f080029;
        public static final int gree_modal_content_layout = 0x7f080045;
        public static final int gree_modal_loading_indicator = 0x7f080046;
        public static final int gree_modal_navigation_bar_layout = 0x7f080040;
        public static final int gree_modalview_navigationbar = 0x7f080044;
        public static final int gree_mood = 0x7f080059;
        public static final int gree_mood_letter_count = 0x7f080069;
        public static final int gree_navigation_bar_frame = 0x7f08000c;
        public static final int gree_notificationBackground = 0x7f08003a;
        public static final int gree_notificationBadge = 0x7f08003b;
        public static final int gree_notificationBoardCloseButton = 0x7f080049;
        public static final int gree_notificationBoardTitle = 0x7f080048;
        public static final int gree_notificationBoardWebView = 0x7f08004a;
        public static final int gree_notificationCount = 0x7f08000f;
        public static final int gree_notificationImageView = 0x7f08003d;
        public static final int gree_notificationLayout = 0x7f08003c;
        public static final int gree_notificationMessageLayout = 0x7f08003e;
        public static final int gree_notificationMessageTextView = 0x7f08003f;
        public static final int gree_notificationTitleBar = 0x7f080047;
        public static final int gree_notification_all_count = 0x7f080033;
        public static final int gree_page_indicator = 0x7f080028;
        public static final int gree_palette1 = 0x7f080026;
        public static final int gree_palette2 = 0x7f080027;
        public static final int gree_palette_button1 = 0x7f08001d;
        public static final int gree_palette_button2 = 0x7f08001e;
        public static final int gree_palette_button3 = 0x7f08001f;
        public static final int gree_palette_button4 = 0x7f080020;
        public static final int gree_palette_button5 = 0x7f080021;
        public static final int gree_palette_button6 = 0x7f080022;
        public static final int gree_palette_button7 = 0x7f080023;
        public static final int gree_palette_button8 = 0x7f080024;
        public static final int gree_photo_stack_1 = 0x7f080062;
        public static final int gree_photo_stack_2 = 0x7f080063;
        public static final int gree_photo_stack_3 = 0x7f080064;
        public static final int gree_photo_stack_4 = 0x7f080065;
        public static final int gree_photo_stack_5 = 0x7f080066;
        public static final int gree_photo_stack_bar = 0x7f080061;
        public static final int gree_postButton = 0x7f080043;
        public static final int gree_posting_layout_upper = 0x7f080056;
        public static final int gree_posting_multiple_navigationbar = 0x7f08005b;
        public static final int gree_posting_navigationbar = 0x7f080055;
        public static final int gree_posting_toolbar = 0x7f080060;
        public static final int gree_pull_to_refresh_image = 0x7f08006c;
        public static final int gree_pull_to_refresh_last_update = 0x7f08006b;
        public static final int gree_pull_to_refresh_text = 0x7f08006a;
        public static final int gree_right_key = 0x7f08002a;
        public static final int gree_screenshot_button = 0x7f08006d;
        public static final int gree_sub_item_image = 0x7f08006e;
        public static final int gree_sub_item_text = 0x7f08006f;
        public static final int gree_sub_webview = 0x7f080013;
        public static final int gree_subbrowser_loading_indicator = 0x7f080014;
        public static final int gree_subbrowser_menu_back = 0x7f080079;
        public static final int gree_subbrowser_menu_close = 0x7f08007c;
        public static final int gree_subbrowser_menu_forward = 0x7f08007a;
        public static final int gree_subbrowser_menu_reload = 0x7f08007b;
        public static final int gree_subbrowser_url = 0x7f080012;
        public static final int gree_tab_group = 0x7f08001b;
        public static final int gree_text_letter_count = 0x7f08005f;
        public static final int gree_thumbnail = 0x7f080058;
        public static final int gree_title = 0x7f080042;
        public static final int gree_tutorial_content = 0x7f080070;
        public static final int gree_u_close = 0x7f080010;
        public static final int gree_u_content = 0x7f080016;
        public static final int gree_u_dummy_view = 0x7f08001a;
        public static final int gree_u_menu = 0x7f080015;
        public static final int gree_u_notification = 0x7f08000e;
        public static final int gree_u_touch_filter = 0x7f080019;
        public static final int gree_universal_menu_button = 0x7f08000d;
        public static final int gree_user_notification_button = 0x7f080038;
        public static final int gree_webview = 0x7f080004;
        public static final int imageView1 = 0x7f080071;
        public static final int image_download_menu;
        public static final int navibutton_layout = 0x7f080072;
        public static final int navigationbar;
        public static final int progressBar;
        public static final int pullDownFromTop = 0x7f080000;
        public static final int pullUpFromBottom = 0x7f080001;
        public static final int view_image_context_menu_id;
        public static final int webView;
        public static final int webview_menu_back;
        public static final int webview_menu_reload;
        public static final int webviewapp_statusbar;

        static {
            currentUrl = 0x7f080077;
            download_context_menu_id = 0x7f08007e;
            geolocation_permissions_prompt = 0x7f080078;
            geolocation_permissions_prompt_inner = 0x7f080006;
            geolocation_permissions_prompt_message = 0x7f080007;
            geolocation_permissions_prompt_not_share_button = 0x7f08000a;
            geolocation_permissions_prompt_remember = 0x7f080008;
            geolocation_permissions_prompt_share_button = 0x7f080009;
            image_download_menu = 0x7f08007d;
            navigationbar = 0x7f080073;
            progressBar = 0x7f080076;
            view_image_context_menu_id = 0x7f08007f;
            webView = 0x7f080075;
            webview_menu_back = 0x7f080080;
            webview_menu_reload = 0x7f080081;
            webviewapp_statusbar = 0x7f080074;
        }
    }

    public static final class integer {
        public static final int gree_loading_indicator_animation_duration = 0x7f0a0006;
        public static final int gree_max_image_edge = 0x7f0a0001;
        public static final int gree_popup_dialog_animation_duration = 0x7f0a0000;
        public static final int gree_request_code_capture_image = 0x7f0a0003;
        public static final int gree_request_code_get_image = 0x7f0a0002;
        public static final int gree_request_show_modal_dialog = 0x7f0a0004;
        public static final int gree_request_show_text_input_view = 0x7f0a0005;
    }

    public static final class layout {
        public static final int billing_browser_activity = 0x7f030000;
        public static final int geolocation_permissions_prompt = 0x7f030001;
        public static final int gree_async_error_dialog = 0x7f030002;
        public static final int gree_dashboard_button = 0x7f030003;
        public static final int gree_dashboard_navigation_bar = 0x7f030004;
        public static final int gree_dashboard_subbrowser_layout = 0x7f030005;
        public static final int gree_dashboardview = 0x7f030006;
        public static final int gree_emoji_palette = 0x7f030007;
        public static final int gree_expandable_status_bar_left = 0x7f030008;
        public static final int gree_expandable_status_bar_right = 0x7f030009;
        public static final int gree_game_notification_button = 0x7f03000a;
        public static final int gree_internal_notification = 0x7f03000b;
        public static final int gree_modal_navigation_bar = 0x7f03000c;
        public static final int gree_modal_view = 0x7f03000d;
        public static final int gree_notification_board_layout = 0x7f03000e;
        public static final int gree_popup_dialog_layout = 0x7f03000f;
        public static final int gree_posting_layout = 0x7f030010;
        public static final int gree_posting_multiple_layout = 0x7f030011;
        public static final int gree_posting_tool_bar = 0x7f030012;
        public static final int gree_pull_to_refresh_header = 0x7f030013;
        public static final int gree_screenshot_button = 0x7f030014;
        public static final int gree_status_bar = 0x7f030015;
        public static final int gree_subnavi_item = 0x7f030016;
        public static final int gree_tutorial_universalmenu = 0x7f030017;
        public static final int gree_user_notification_button = 0x7f030018;
        public static final int main = 0x7f030019;
        public static final int navigationbar_layout = 0x7f03001a;
        public static final int webviewapp_layout;

        static {
            webviewapp_layout = 0x7f03001b;
        }
    }

    public static final class menu {
        public static final int gree_subbrowser = 0x7f0d0000;
        public static final int webview_image_download_menu;
        public static final int webview_menu;

        static {
            webview_image_download_menu = 0x7f0d0001;
            webview_menu = 0x7f0d0002;
        }
    }

    public static final class raw {
        public static final int gree_universal_menu_offline = 0x7f060000;
        public static final int gree_webview_offline = 0x7f060001;
    }

    public static final class string {
        public static final int alert_connection_error_message = 0x7f070045;
        public static final int alert_error_title = 0x7f070044;
        public static final int app_fullname = 0x7f07006b;
        public static final int app_name = 0x7f070001;
        public static final int billing_history_button_title = 0x7f070052;
        public static final int billing_history_description = 0x7f07004f;
        public static final int billing_history_no_history = 0x7f070055;
        public static final int billing_history_see_more = 0x7f070053;
        public static final int billing_history_see_more_loading_message = 0x7f070054;
        public static final int billing_history_subtitle = 0x7f070051;
        public static final int billing_history_title = 0x7f070050;
        public static final int billing_not_supported_message = 0x7f070047;
        public static final int billing_progress_message = 0x7f070056;
        public static final int button_confirm_sequential_purchase = 0x7f07005a;
        public static final int button_confirm_sequential_purchase_history = 0x7f070059;
        public static final int cannot_connect_market_error_code = 0x7f070049;
        public static final int cannot_connect_market_message = 0x7f070046;
        public static final int check_user_id_failed_message = 0x7f070043;
        public static final int confirm_sequential_purchase_message = 0x7f070058;
        public static final int confirm_sequential_purchase_title = 0x7f070057;
        public static final int contextmenu_download_image = 0x7f07005f;
        public static final int contextmenu_view_image = 0x7f070060;
        public static final int download_complete_msg;
        public static final int download_error_msg;
        public static final int download_no_sdcard_dlg_msg;
        public static final int download_no_sdcard_dlg_title;
        public static final int download_sdcard_busy_dlg_msg;
        public static final int download_sdcard_busy_dlg_title;
        public static final int download_start_msg;
        public static final int geolocation_permissions_prompt_message;
        public static final int geolocation_permissions_prompt_not_share = 0x7f07005d;
        public static final int geolocation_permissions_prompt_remember = 0x7f07005b;
        public static final int geolocation_permissions_prompt_share = 0x7f07005c;
        public static final int gree_async_error_dialog_message = 0x7f070037;
        public static final int gree_button_cancel = 0x7f070007;
        public static final int gree_button_install = 0x7f070024;
        public static final int gree_button_ok;
        public static final int gree_button_update = 0x7f070025;
        public static final int gree_confirm_androidmarket_open_for_iab_title = 0x7f070021;
        public static final int gree_confirm_androidmarket_snsapp_open_for_iab_message = 0x7f070022;
        public static final int gree_confirm_androidmarket_snsapp_update_open_for_iab_message = 0x7f070023;
        public static final int gree_content_close = 0x7f07002f;
        public static final int gree_content_greelogo = 0x7f07002e;
        public static final int gree_content_notification_icon = 0x7f070030;
        public static final int gree_dashboard_menu_reload = 0x7f070027;
        public static final int gree_dashboard_menu_reload_universal_menu = 0x7f07002c;
        public static final int gree_dashboard_menu_settings = 0x7f070028;
        public static final int gree_dialog_title_invite = 0x7f070010;
        public static final int gree_dialog_title_request = 0x7f07000f;
        public static final int gree_dialog_title_share = 0x7f07000e;
        public static final int gree_emoji_label1 = 0x7f070038;
        public static final int gree_emoji_label2 = 0x7f070039;
        public static final int gree_emoji_label3 = 0x7f07003a;
        public static final int gree_emoji_label4 = 0x7f07003b;
        public static final int gree_emoji_label5 = 0x7f07003c;
        public static final int gree_emoji_label6 = 0x7f07003d;
        public static final int gree_emoji_label7 = 0x7f07003e;
        public static final int gree_emoji_label8 = 0x7f07003f;
        public static final int gree_empty_label = 0x7f070042;
        public static final int gree_error_oauth_auth_message = 0x7f07000a;
        public static final int gree_error_oauth_comm_message = 0x7f07000c;
        public static final int gree_error_oauth_expect_message = 0x7f07000b;
        public static final int gree_error_oauth_sign_message = 0x7f070009;
        public static final int gree_error_oauth_title = 0x7f070008;
        public static final int gree_greesso_searching = 0x7f070026;
        public static final int gree_internet_connect_failure = 0x7f070032;
        public static final int gree_missing_sdcard_message = 0x7f07001e;
        public static final int gree_mood_letter_count = 0x7f070041;
        public static final int gree_notification_board_title = 0x7f070020;
        public static final int gree_notification_logged = 0x7f07000d;
        public static final int gree_posting_cancel_dialog_message = 0x7f070013;
        public static final int gree_posting_discard_image_message = 0x7f070014;
        public static final int gree_posting_form_text_hint = 0x7f070019;
        public static final int gree_posting_form_text_label = 0x7f070018;
        public static final int gree_posting_form_text_letter_count = 0x7f070040;
        public static final int gree_posting_form_title_hint = 0x7f070017;
        public static final int gree_posting_form_title_label = 0x7f070016;
        public static final int gree_posting_hint_message = 0x7f070011;
        public static final int gree_posting_no_emoji_message = 0x7f070015;
        public static final int gree_posting_send_label = 0x7f070012;
        public static final int gree_pull_to_refresh_last_update = 0x7f070031;
        public static final int gree_pull_to_refresh_pull_label = 0x7f070002;
        public static final int gree_pull_to_refresh_refreshing_label = 0x7f070004;
        public static final int gree_pull_to_refresh_release_label = 0x7f070003;
        public static final int gree_pull_to_refresh_tap_label = 0x7f070005;
        public static final int gree_sdk_static_error_page_button = 0x7f070035;
        public static final int gree_sdk_static_error_page_lang_tag = 0x7f070034;
        public static final int gree_sdk_static_error_page_message_default = 0x7f070033;
        public static final int gree_subbrowser_menu_back = 0x7f070029;
        public static final int gree_subbrowser_menu_close = 0x7f07002d;
        public static final int gree_subbrowser_menu_forward = 0x7f07002a;
        public static final int gree_subbrowser_menu_reload = 0x7f07002b;
        public static final int gree_thumbnail_progress_message = 0x7f07001f;
        public static final int gree_tutorial_universalmenu_message = 0x7f070036;
        public static final int gree_uploader_camera = 0x7f07001a;
        public static final int gree_uploader_gallery = 0x7f07001b;
        public static final int gree_uploader_selection_dialog_title = 0x7f07001d;
        public static final int gree_uploader_unselect = 0x7f07001c;
        public static final int hello = 0x7f070000;
        public static final int intent_extras_error_message = 0x7f070048;
        public static final int menu_back = 0x7f070069;
        public static final int menu_board = 0x7f070068;
        public static final int menu_reload = 0x7f07006a;
        public static final int order_state_cancelled = 0x7f07004e;
        public static final int order_state_complete = 0x7f07004c;
        public static final int order_state_connection_error = 0x7f07004b;
        public static final int order_state_duplicated = 0x7f07004d;
        public static final int order_state_sending = 0x7f07004a;
        public static final int reward_key_adtracking = 0x7f07007a;
        public static final int reward_key_adtracking_unique_string = 0x7f07007b;
        public static final int reward_key_chartboost_id = 0x7f07007c;
        public static final int reward_key_chartboost_signature = 0x7f07007d;
        public static final int reward_key_flurry = 0x7f07006d;
        public static final int reward_key_greystripe = 0x7f07007e;
        public static final int reward_key_inmobi = 0x7f07006e;
        public static final int reward_key_jumptap = 0x7f07007f;
        public static final int reward_key_leadbolt_id = 0x7f070083;
        public static final int reward_key_leadbolt_s2s_id = 0x7f070085;
        public static final int reward_key_leadbolt_s2s_secret = 0x7f070086;
        public static final int reward_key_leadbolt_secret = 0x7f070084;
        public static final int reward_key_millenial_media = 0x7f07006c;
        public static final int reward_key_motive = 0x7f070087;
        public static final int reward_key_playhaven_secret = 0x7f070081;
        public static final int reward_key_playhaven_token = 0x7f070080;
        public static final int reward_key_sponsor_pay_australia = 0x7f070076;
        public static final int reward_key_sponsor_pay_canada = 0x7f070078;
        public static final int reward_key_sponsor_pay_france = 0x7f070074;
        public static final int reward_key_sponsor_pay_germany = 0x7f070073;
        public static final int reward_key_sponsor_pay_italy = 0x7f070075;
        public static final int reward_key_sponsor_pay_korea = 0x7f070077;
        public static final int reward_key_sponsor_pay_nl = 0x7f070079;
        public static final int reward_key_sponsor_pay_uk = 0x7f070072;
        public static final int reward_key_sponsor_pay_us = 0x7f070071;
        public static final int reward_key_tapjoy_id = 0x7f07006f;
        public static final int reward_key_tapjoy_secret = 0x7f070070;
        public static final int reward_key_w3i = 0x7f070082;

        static {
            download_complete_msg = 0x7f070066;
            download_error_msg = 0x7f070067;
            download_no_sdcard_dlg_msg = 0x7f070064;
            download_no_sdcard_dlg_title = 0x7f070063;
            download_sdcard_busy_dlg_msg = 0x7f070062;
            download_sdcard_busy_dlg_title = 0x7f070061;
            download_start_msg = 0x7f070065;
            geolocation_permissions_prompt_message = 0x7f07005e;
            gree_button_ok = 0x7f070006;
        }
    }

    public static final class style {
        public static final int Animation = 0x7f0b000b;
        public static final int Animation_GreeDashboardActivity = 0x7f0b0004;
        public static final int Animation_GreePopupDialog = 0x7f0b0000;
        public static final int Animation_GreeWebViewDialog = 0x7f0b0003;
        public static final int Animation_NavigationBar = 0x7f0b000c;
        public static final int GreeActionBarStyle = 0x7f0b000a;
        public static final int GreeCustomProgressDialog = 0x7f0b0007;
        public static final int GreeDashboardViewTheme = 0x7f0b0009;
        public static final int GreeNotificationDialog = 0x7f0b0005;
        public static final int GreeRadioRightStyle = 0x7f0b0002;
        public static final int GreeRadioStyle = 0x7f0b0001;
        public static final int Theme_GreePopupDialog = 0x7f0b0006;
        public static final int Theme_GreeWebViewDialog = 0x7f0b0008;
    }

    public static final class styleable {
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        public static final int PullToRefresh_ptrMode = 0x00000003;
        public static final int[] PullToRefresh = {R.attr.ptrAdapterViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor,
                R.attr.ptrMode};
    }

    public static final class xml {
        public static final int gree_platform_configuration = 0x7f050000;
    }
}
