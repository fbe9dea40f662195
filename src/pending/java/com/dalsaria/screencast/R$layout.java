/*
 * Lists one int ID for each layout resource name, for Android calls that take a layout ID, such as
 * Activity.setContentView or LayoutInflater.inflate. The class has only public static final int
 * constants, with no logic, state or required call order. The 269 IDs run from 2131623936
 * (0x7F0E0000) to 2131624204 in ascending name order, one higher per entry. So any ID minus
 * 2131623936 gives that entry's position, and inserting a name renumbers every entry after it.
 */
package com.dalsaria.screencast;

/**
 * The dollar sign is part of the class name, so R$layout is a top-level final class. Its type byte
 * 0x0E sets its IDs 65536 above the interpolator IDs and 131072 above the integer IDs that share
 * an entry index.
 */
public final class R$layout {
    /**
     * Entry 0: 2131623936 is 0x7F0E0000, where 0x7F is the package byte, 0x0E the type byte and
     * 0x0000 the 16-bit entry index. Because the field is a compile-time constant, javac inlines
     * the number into every reader, so a changed ID here reaches callers only after they are
     * recompiled.
     */
    public static final int abc_action_bar_title_item = 2131623936;
    public static final int abc_action_bar_up_container = 2131623937;
    public static final int abc_action_menu_item_layout = 2131623938;
    public static final int abc_action_menu_layout = 2131623939;
    public static final int abc_action_mode_bar = 2131623940;
    public static final int abc_action_mode_close_item_material = 2131623941;
    public static final int abc_activity_chooser_view = 2131623942;
    public static final int abc_activity_chooser_view_list_item = 2131623943;
    public static final int abc_alert_dialog_button_bar_material = 2131623944;
    public static final int abc_alert_dialog_material = 2131623945;
    public static final int abc_alert_dialog_title_material = 2131623946;
    public static final int abc_cascading_menu_item_layout = 2131623947;
    public static final int abc_dialog_title_material = 2131623948;
    public static final int abc_expanded_menu_layout = 2131623949;
    public static final int abc_list_menu_item_checkbox = 2131623950;
    public static final int abc_list_menu_item_icon = 2131623951;
    public static final int abc_list_menu_item_layout = 2131623952;
    public static final int abc_list_menu_item_radio = 2131623953;
    public static final int abc_popup_menu_header_item_layout = 2131623954;
    public static final int abc_popup_menu_item_layout = 2131623955;
    /**
     * abc_screen_content_include is entry 20 (0x14); the 28 abc_ names fill entries 0 to 27 before
     * the activity_ names begin.
     */
    public static final int abc_screen_content_include = 2131623956;
    public static final int abc_screen_simple = 2131623957;
    public static final int abc_screen_simple_overlay_action_mode = 2131623958;
    public static final int abc_screen_toolbar = 2131623959;
    public static final int abc_search_dropdown_item_icons_2line = 2131623960;
    public static final int abc_search_view = 2131623961;
    public static final int abc_select_dialog_material = 2131623962;
    public static final int abc_tooltip = 2131623963;
    /**
     * Worked offset: 2131623964 − 2131623936 = 28, which is 0x1C, so activity_about2 is
     * 0x7F0E001C, placed after the 28 entries whose names sort before it.
     */
    public static final int activity_about2 = 2131623964;
    public static final int activity_agreement = 2131623965;
    public static final int activity_airplay = 2131623966;
    public static final int activity_airplay_portrait = 2131623967;
    public static final int activity_airplay_video = 2131623968;
    public static final int activity_alert = 2131623969;
    public static final int activity_app_list = 2131623970;
    public static final int activity_cast_screen = 2131623971;
    public static final int activity_diagnosis_result = 2131623972;
    public static final int activity_dlna = 2131623973;
    public static final int activity_dlna_play = 2131623974;
    public static final int activity_ethernet = 2131623975;
    public static final int activity_help_center = 2131623976;
    public static final int activity_hwcast_guide_layout = 2131623977;
    public static final int activity_image_player = 2131623978;
    /**
     * activity_main is entry 43 (0x7F0E002B). Its number depends only on how many names sort
     * before it, so adding, removing or renaming an earlier-sorting entry changes it.
     */
    public static final int activity_main = 2131623979;
    public static final int activity_message_center = 2131623980;
    public static final int activity_mirror_portrait2 = 2131623981;
    public static final int activity_mirror_video = 2131623982;
    public static final int activity_mirror_video2 = 2131623983;
    public static final int activity_more_settings = 2131623984;
    public static final int activity_multi_screen = 2131623985;
    public static final int activity_net_diagnosis = 2131623986;
    public static final int activity_not_net = 2131623987;
    public static final int activity_password = 2131623988;
    public static final int activity_pin = 2131623989;
    public static final int activity_play = 2131623990;
    public static final int activity_player = 2131623991;
    public static final int activity_qr_guide = 2131623992;
    public static final int activity_rename = 2131623993;
    public static final int activity_selected = 2131623994;
    public static final int activity_settings = 2131623995;
    public static final int activity_unknown_net = 2131623996;
    public static final int activity_usb_cast_guide = 2131623997;
    public static final int activity_user_info = 2131623998;
    public static final int activity_video_player2 = 2131623999;
    public static final int activity_vip_benefits = 2131624000;
    public static final int activity_vip_order = 2131624001;
    public static final int activity_vip_order_detail = 2131624002;
    public static final int activity_web_view = 2131624003;
    /**
     * 2131624004 is entry 68 (0x44). It sits between activity_web_view and custom_dialog because
     * names sort by character code.
     */
    public static final int brvah_quick_view_load_more = 2131624004;
    /**
     * No two layout constants share a value, since each line adds exactly one to the previous ID.
     * custom_dialog at 2131624005 (entry 69) is therefore unique in this class, and the type byte
     * keeps it apart from the other resource classes.
     */
    public static final int custom_dialog = 2131624005;
    public static final int db_update_dialog_update = 2131624006;
    public static final int design_bottom_navigation_item = 2131624007;
    public static final int design_bottom_sheet_dialog = 2131624008;
    public static final int design_layout_snackbar = 2131624009;
    public static final int design_layout_snackbar_include = 2131624010;
    public static final int design_layout_tab_icon = 2131624011;
    public static final int design_layout_tab_text = 2131624012;
    public static final int design_menu_item_action_area = 2131624013;
    public static final int design_navigation_item = 2131624014;
    public static final int design_navigation_item_header = 2131624015;
    public static final int design_navigation_item_separator = 2131624016;
    public static final int design_navigation_item_subheader = 2131624017;
    public static final int design_navigation_menu = 2131624018;
    public static final int design_navigation_menu_item = 2131624019;
    public static final int design_text_input_end_icon = 2131624020;
    public static final int design_text_input_start_icon = 2131624021;
    /**
     * dialog_announcement at 2131624022 is entry 86 (0x56). It follows
     * design_text_input_start_icon because i sorts after e in the second letter.
     */
    public static final int dialog_announcement = 2131624022;
    public static final int dialog_custom_name_layout = 2131624023;
    public static final int dialog_full_screen_loading_layout = 2131624024;
    public static final int dialog_hint_full_screen_layout = 2131624025;
    public static final int dialog_hint_layout = 2131624026;
    public static final int dialog_revamp_announcement = 2131624027;
    public static final int dialog_right_bottom_tips_layout = 2131624028;
    public static final int dialog_setting = 2131624029;
    public static final int dialog_vip_purchase_success = 2131624030;
    /**
     * fragment_contact_us is entry 95 (0x5F). The entry index does not restart per prefix, so
     * fragment_, item_ and every other group share one running count.
     */
    public static final int fragment_contact_us = 2131624031;
    public static final int fragment_questions = 2131624032;
    public static final int fragment_vip_purchase = 2131624033;
    public static final int item_app_list_layout = 2131624034;
    public static final int item_cast_screen_device_list = 2131624035;
    public static final int item_dialog_setting = 2131624036;
    public static final int item_help_center_first_level = 2131624037;
    public static final int item_help_question_content_layout = 2131624038;
    public static final int item_help_question_title_layout = 2131624039;
    public static final int item_message_center = 2131624040;
    public static final int item_rename_layout = 2131624041;
    public static final int item_vip_bottom_button = 2131624042;
    public static final int item_vip_order = 2131624043;
    public static final int item_vip_plan = 2131624044;
    /**
     * Entry 109 (0x6D) starts the layout_ names. Within a shared prefix the first differing
     * character decides the order, so layout_applist_airplay_guide precedes
     * layout_applist_android_guide, since i sorts before n.
     */
    public static final int layout_applist_airplay_guide = 2131624045;
    public static final int layout_applist_android_guide = 2131624046;
    public static final int layout_applist_hwcast_guide = 2131624047;
    public static final int layout_applist_miracast_guide = 2131624048;
    public static final int layout_applist_online_guide = 2131624049;
    public static final int layout_applist_qa_guide = 2131624050;
    public static final int layout_applist_usb_cast_guide = 2131624051;
    /**
     * layout_check_button is entry 116 (0x74), right after the seven layout_applist_ entries 109
     * to 115.
     */
    public static final int layout_check_button = 2131624052;
    public static final int layout_help_jump_button = 2131624053;
    public static final int layout_main_login_button = 2131624054;
    public static final int layout_main_message_button = 2131624055;
    public static final int layout_message_center_footer = 2131624056;
    public static final int layout_more_settings_item = 2131624057;
    public static final int layout_music_cover = 2131624058;
    public static final int layout_net_diagnosis_step = 2131624059;
    public static final int layout_one_pixel = 2131624060;
    public static final int layout_settings_item = 2131624061;
    public static final int layout_title_bar = 2131624062;
    public static final int layout_top_status_bar = 2131624063;
    /**
     * layout_top_status_bar2 follows layout_top_status_bar because a name that is a prefix of
     * another sorts first. That gives them entries 127 and 128, IDs 2131624063 and 2131624064.
     */
    public static final int layout_top_status_bar2 = 2131624064;
    public static final int layout_video_play_controller = 2131624065;
    public static final int layout_vip_restriction_block = 2131624066;
    public static final int layout_vip_restriction_countdown = 2131624067;
    public static final int layout_vip_restriction_limited_hint = 2131624068;
    /**
     * The lb_ names start at entry 133 (2131624069, 0x7F0E0085). Since IDs depend only on
     * position, adding or removing any earlier name would shift every lb_ ID by the same amount.
     */
    public static final int lb_action_1_line = 2131624069;
    public static final int lb_action_2_lines = 2131624070;
    public static final int lb_background_window = 2131624071;
    public static final int lb_browse_fragment = 2131624072;
    public static final int lb_browse_title = 2131624073;
    public static final int lb_control_bar = 2131624074;
    public static final int lb_control_button_primary = 2131624075;
    public static final int lb_control_button_secondary = 2131624076;
    public static final int lb_details_description = 2131624077;
    public static final int lb_details_fragment = 2131624078;
    public static final int lb_details_overview = 2131624079;
    public static final int lb_divider = 2131624080;
    public static final int lb_error_fragment = 2131624081;
    public static final int lb_fullwidth_details_overview = 2131624082;
    public static final int lb_fullwidth_details_overview_logo = 2131624083;
    public static final int lb_guidance = 2131624084;
    public static final int lb_guidedactions = 2131624085;
    public static final int lb_guidedactions_datepicker_item = 2131624086;
    public static final int lb_guidedactions_item = 2131624087;
    /**
     * lb_guidedbuttonactions (entry 152) sits after lb_guidedactions_item because a sorts before b
     * after guided, even though the item name is longer.
     */
    public static final int lb_guidedbuttonactions = 2131624088;
    public static final int lb_guidedstep_background = 2131624089;
    public static final int lb_guidedstep_fragment = 2131624090;
    public static final int lb_header = 2131624091;
    public static final int lb_headers_fragment = 2131624092;
    public static final int lb_image_card_view = 2131624093;
    public static final int lb_image_card_view_themed_badge_left = 2131624094;
    public static final int lb_image_card_view_themed_badge_right = 2131624095;
    public static final int lb_image_card_view_themed_content = 2131624096;
    public static final int lb_image_card_view_themed_title = 2131624097;
    /**
     * lb_list_2row (entry 162) precedes lb_list_row because the digit 2, code 0x32, sorts before
     * any lowercase letter.
     */
    public static final int lb_list_2row = 2131624098;
    public static final int lb_list_row = 2131624099;
    public static final int lb_list_row_hovercard = 2131624100;
    public static final int lb_media_item_number_view_flipper = 2131624101;
    public static final int lb_media_list_header = 2131624102;
    public static final int lb_onboarding_fragment = 2131624103;
    public static final int lb_picker = 2131624104;
    public static final int lb_picker_column = 2131624105;
    public static final int lb_picker_item = 2131624106;
    public static final int lb_picker_separator = 2131624107;
    /**
     * lb_pinpicker_item is entry 172 (0x7F0E00AC) and follows lb_picker_separator because pic
     * sorts before pin.
     */
    public static final int lb_pinpicker_item = 2131624108;
    public static final int lb_playback_controls = 2131624109;
    public static final int lb_playback_controls_row = 2131624110;
    public static final int lb_playback_fragment = 2131624111;
    public static final int lb_playback_now_playing_bars = 2131624112;
    public static final int lb_playback_transport_controls = 2131624113;
    public static final int lb_playback_transport_controls_row = 2131624114;
    public static final int lb_row_container = 2131624115;
    public static final int lb_row_header = 2131624116;
    public static final int lb_row_media_item = 2131624117;
    /**
     * lb_row_media_item_action (entry 182) precedes lb_rows_fragment (entry 183) because the
     * underscore, code 0x5F, sorts before the letter s, code 0x73.
     */
    public static final int lb_row_media_item_action = 2131624118;
    public static final int lb_rows_fragment = 2131624119;
    public static final int lb_search_bar = 2131624120;
    public static final int lb_search_fragment = 2131624121;
    public static final int lb_search_orb = 2131624122;
    public static final int lb_section_header = 2131624123;
    public static final int lb_shadow = 2131624124;
    public static final int lb_speech_orb = 2131624125;
    public static final int lb_title_view = 2131624126;
    public static final int lb_vertical_grid = 2131624127;
    public static final int lb_vertical_grid_fragment = 2131624128;
    public static final int lb_video_surface = 2131624129;
    public static final int login_sdk_activity_auth_apps = 2131624130;
    public static final int login_sdk_activity_webview = 2131624131;
    public static final int mtrl_alert_dialog = 2131624132;
    public static final int mtrl_alert_dialog_actions = 2131624133;
    public static final int mtrl_alert_dialog_title = 2131624134;
    public static final int mtrl_alert_select_dialog_item = 2131624135;
    public static final int mtrl_alert_select_dialog_multichoice = 2131624136;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131624137;
    public static final int mtrl_calendar_day = 2131624138;
    public static final int mtrl_calendar_day_of_week = 2131624139;
    /**
     * mtrl_calendar_days_of_week (entry 204) follows mtrl_calendar_day_of_week (entry 203) because
     * the underscore after day sorts before s.
     */
    public static final int mtrl_calendar_days_of_week = 2131624140;
    public static final int mtrl_calendar_horizontal = 2131624141;
    public static final int mtrl_calendar_month = 2131624142;
    public static final int mtrl_calendar_month_labeled = 2131624143;
    public static final int mtrl_calendar_month_navigation = 2131624144;
    public static final int mtrl_calendar_months = 2131624145;
    public static final int mtrl_calendar_vertical = 2131624146;
    public static final int mtrl_calendar_year = 2131624147;
    public static final int mtrl_layout_snackbar = 2131624148;
    public static final int mtrl_layout_snackbar_include = 2131624149;
    public static final int mtrl_picker_actions = 2131624150;
    public static final int mtrl_picker_dialog = 2131624151;
    public static final int mtrl_picker_fullscreen = 2131624152;
    public static final int mtrl_picker_header_dialog = 2131624153;
    public static final int mtrl_picker_header_fullscreen = 2131624154;
    public static final int mtrl_picker_header_selection_text = 2131624155;
    public static final int mtrl_picker_header_title_text = 2131624156;
    public static final int mtrl_picker_header_toggle = 2131624157;
    public static final int mtrl_picker_text_input_date = 2131624158;
    public static final int mtrl_picker_text_input_date_range = 2131624159;
    /**
     * no_ad_toast_layout is entry 224 (0xE0) and precedes the notification_ names because the
     * underscore after no sorts before t.
     */
    public static final int no_ad_toast_layout = 2131624160;
    public static final int notification_action = 2131624161;
    public static final int notification_action_tombstone = 2131624162;
    public static final int notification_media_action = 2131624163;
    public static final int notification_media_cancel_action = 2131624164;
    public static final int notification_template_big_media = 2131624165;
    public static final int notification_template_big_media_custom = 2131624166;
    public static final int notification_template_big_media_narrow = 2131624167;
    public static final int notification_template_big_media_narrow_custom = 2131624168;
    public static final int notification_template_custom_big = 2131624169;
    public static final int notification_template_icon_group = 2131624170;
    public static final int notification_template_lines_media = 2131624171;
    public static final int notification_template_media = 2131624172;
    public static final int notification_template_media_custom = 2131624173;
    public static final int notification_template_part_chronometer = 2131624174;
    public static final int notification_template_part_time = 2131624175;
    public static final int recommend_big_list_item = 2131624176;
    public static final int recommend_list_item = 2131624177;
    public static final int select_dialog_item_material = 2131624178;
    public static final int select_dialog_multichoice_material = 2131624179;
    public static final int select_dialog_singlechoice_material = 2131624180;
    public static final int support_simple_spinner_dropdown_item = 2131624181;
    /**
     * Each test_ name is a distinct constant with its own ID, 246 to 254 for the nine test_
     * entries. The value alone carries no sign of which group a name belongs to.
     */
    public static final int test_action_chip = 2131624182;
    public static final int test_chip_zero_corner_radius = 2131624183;
    public static final int test_design_checkbox = 2131624184;
    public static final int test_design_radiobutton = 2131624185;
    public static final int test_reflow_chipgroup = 2131624186;
    public static final int test_toolbar = 2131624187;
    public static final int test_toolbar_custom_background = 2131624188;
    public static final int test_toolbar_elevation = 2131624189;
    public static final int test_toolbar_surface = 2131624190;
    /**
     * Entry 255 (0x7F0E00FF) is the largest index that fits in one byte. The next line,
     * 2131624192, is 0x7F0E0100, so the carry stays inside the 16-bit entry field and the type
     * byte 0x0E is unchanged.
     */
    public static final int text_view_with_line_height_from_appearance = 2131624191;
    public static final int text_view_with_line_height_from_layout = 2131624192;
    public static final int text_view_with_line_height_from_style = 2131624193;
    public static final int text_view_with_theme_line_height = 2131624194;
    /**
     * text_view_without_line_height (entry 259) sorts after text_view_with_theme_line_height
     * because the underscore after with sorts before o.
     */
    public static final int text_view_without_line_height = 2131624195;
    public static final int toast_layout = 2131624196;
    public static final int utils_toast_view = 2131624197;
    public static final int video_surface_fragment = 2131624198;
    public static final int view_big_recommend_app = 2131624199;
    /**
     * view_num_keyboard is entry 264 (0x108). All four view_ names sit above 0xFF, so the low byte
     * alone does not tell them apart from entries 8 to 11.
     */
    public static final int view_num_keyboard = 2131624200;
    public static final int view_recommend_app = 2131624201;
    public static final int view_select_user_item = 2131624202;
    public static final int widget_icon_selector_button = 2131624203;
    /**
     * Last entry: 2131624204 − 2131623936 = 268, which is 0x10C, so the IDs cover entries 0 to
     * 268, 269 in all, well inside the 65536 a 16-bit entry index can address.
     */
    public static final int zxl_capture = 2131624204;

    /**
     * The public no-argument constructor creates an empty object. Every ID is static, so callers
     * read them through the class name and no field needs an instance.
     */
    public R$layout() {
    }
}
