/*
 * Maps each drawable resource name to a fixed int ID, held as public static final fields of one
 * final class that callers read without creating an instance. Every value is a compile-time
 * constant, so javac copies it into each class that references it. Editing a number here therefore
 * changes nothing in classes already compiled against the old value, and the whole set must be
 * regenerated together with the resources it names. Fields are declared in alphabetical order of
 * name, their values rise strictly in that same order, and no two are equal.
 */
package com.dalsaria.screencast.huaweicast;

/**
 * Declared final and with no constructor of its own, so Java supplies an implicit public
 * no-argument constructor. Nothing here needs an instance: a reference such as R$drawable.pin is
 * resolved to its constant at compile time.
 */
public final class R$drawable {
    /**
     * From here to abc_vector_test the IDs run without a gap, one per line, from 2131230727 up to
     * 2131230812, so 86 constants fill that block. Even so, never derive one ID by adding an
     * offset to another, because the sequence breaks further down.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * These two take the next two values, 2131230813 and 2131230814, and close the first unbroken
     * run.
     */
    public static final int avd_hide_password = 2131230813;
    public static final int avd_show_password = 2131230814;
    /**
     * The numbering jumps here from 2131230814 to 2131230880, a step of 66 rather than 1. The btn_
     * group then rises by one to 2131230887, so IDs are consecutive only within a run.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230880;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230881;
    public static final int btn_checkbox_unchecked_mtrl = 2131230882;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230883;
    public static final int btn_radio_off_mtrl = 2131230884;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230885;
    public static final int btn_radio_on_mtrl = 2131230886;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230887;
    /**
     * This ID, 2131230888, is separate from icon_cast_settings_switch_off and
     * icon_cast_settings_switch_on (2131230942 and 2131230943). Each of the three must be
     * referenced through its own constant.
     */
    public static final int cast_settings_switch_thumb = 2131230888;
    /**
     * Another break: 2131230888 is followed by 2131230902, and the design_ run then climbs by one
     * to 2131230907.
     */
    public static final int design_bottom_navigation_item_background = 2131230902;
    public static final int design_fab_background = 2131230903;
    public static final int design_ic_visibility = 2131230904;
    public static final int design_ic_visibility_off = 2131230905;
    public static final int design_password_eye = 2131230906;
    public static final int design_snackbar_background = 2131230907;
    public static final int ic_launcher_background = 2131230924;
    public static final int ic_launcher_foreground = 2131230925;
    public static final int ic_mtrl_chip_checked_black = 2131230927;
    public static final int ic_mtrl_chip_checked_circle = 2131230928;
    public static final int ic_mtrl_chip_close_circle = 2131230929;
    /**
     * The network entries come in three name triples (bad, general, worse), each giving an icon ID
     * and a tx_bg ID that are adjacent, for example 2131230930 and 2131230931 for bad. The
     * matching vector_anim_*_show IDs sit at the end of the class.
     */
    public static final int ic_network_bad_icon = 2131230930;
    public static final int ic_network_bad_tx_bg = 2131230931;
    public static final int ic_network_general_icon = 2131230932;
    public static final int ic_network_general_tx_bg = 2131230933;
    public static final int ic_network_worse_icon = 2131230934;
    public static final int ic_network_worse_tx_bg = 2131230935;
    public static final int ic_toast = 2131230936;
    /**
     * The step from ic_toast at 2131230936 to 2131230940 skips three values, another point where
     * neighbouring names do not have neighbouring IDs.
     */
    public static final int ic_wireless_projection = 2131230940;
    public static final int ic_wlan = 2131230941;
    public static final int icon_cast_settings_switch_off = 2131230942;
    public static final int icon_cast_settings_switch_on = 2131230943;
    /**
     * The lb_ block is the longest unbroken run after the abc_ one: 50 constants from 2131230960
     * to 2131231009. It continues without a gap into list_selected and listbg at 2131231010 and
     * 2131231011.
     */
    public static final int lb_action_bg = 2131230960;
    public static final int lb_action_bg_focused = 2131230961;
    public static final int lb_background = 2131230962;
    public static final int lb_card_foreground = 2131230963;
    public static final int lb_card_shadow_focused = 2131230964;
    public static final int lb_card_shadow_normal = 2131230965;
    public static final int lb_control_button_primary = 2131230966;
    public static final int lb_control_button_secondary = 2131230967;
    public static final int lb_headers_right_fading = 2131230968;
    public static final int lb_ic_actions_right_arrow = 2131230969;
    public static final int lb_ic_cc = 2131230970;
    public static final int lb_ic_fast_forward = 2131230971;
    public static final int lb_ic_fast_rewind = 2131230972;
    public static final int lb_ic_guidedactions_item_chevron = 2131230973;
    public static final int lb_ic_hq = 2131230974;
    public static final int lb_ic_in_app_search = 2131230975;
    public static final int lb_ic_loop = 2131230976;
    public static final int lb_ic_loop_one = 2131230977;
    public static final int lb_ic_more = 2131230978;
    public static final int lb_ic_nav_arrow = 2131230979;
    public static final int lb_ic_pause = 2131230980;
    public static final int lb_ic_pip = 2131230981;
    public static final int lb_ic_play = 2131230982;
    public static final int lb_ic_play_fit = 2131230983;
    public static final int lb_ic_playback_loop = 2131230984;
    public static final int lb_ic_replay = 2131230985;
    public static final int lb_ic_sad_cloud = 2131230986;
    public static final int lb_ic_search_mic = 2131230987;
    public static final int lb_ic_search_mic_out = 2131230988;
    public static final int lb_ic_shuffle = 2131230989;
    public static final int lb_ic_skip_next = 2131230990;
    public static final int lb_ic_skip_previous = 2131230991;
    public static final int lb_ic_stop = 2131230992;
    public static final int lb_ic_thumb_down = 2131230993;
    public static final int lb_ic_thumb_down_outline = 2131230994;
    public static final int lb_ic_thumb_up = 2131230995;
    public static final int lb_ic_thumb_up_outline = 2131230996;
    public static final int lb_in_app_search_bg = 2131230997;
    public static final int lb_in_app_search_shadow_focused = 2131230998;
    public static final int lb_in_app_search_shadow_normal = 2131230999;
    public static final int lb_onboarding_start_button_background = 2131231000;
    public static final int lb_playback_now_playing_bar = 2131231001;
    public static final int lb_playback_progress_bar = 2131231002;
    public static final int lb_search_orb = 2131231003;
    public static final int lb_selectable_item_rounded_rect = 2131231004;
    public static final int lb_speech_orb = 2131231005;
    public static final int lb_text_dot_one = 2131231006;
    public static final int lb_text_dot_one_small = 2131231007;
    public static final int lb_text_dot_two = 2131231008;
    public static final int lb_text_dot_two_small = 2131231009;
    public static final int list_selected = 2131231010;
    public static final int listbg = 2131231011;
    /**
     * After listbg the numbering jumps by 36, from 2131231011 to 2131231047, and then moves in
     * irregular steps to the end of the class.
     */
    public static final int mtrl_tabs_default_indicator = 2131231047;
    public static final int navigation_empty_icon = 2131231049;
    public static final int no_ad_toast_bg = 2131231050;
    public static final int notification_action_background = 2131231051;
    public static final int notification_bg = 2131231052;
    public static final int notification_bg_low = 2131231053;
    public static final int notification_bg_low_normal = 2131231054;
    public static final int notification_bg_low_pressed = 2131231055;
    public static final int notification_bg_normal = 2131231056;
    public static final int notification_bg_normal_pressed = 2131231057;
    public static final int notification_icon_background = 2131231058;
    public static final int notification_template_icon_bg = 2131231059;
    public static final int notification_template_icon_low_bg = 2131231060;
    public static final int notification_tile_bg = 2131231061;
    public static final int notify_panel_notification_icon_bg = 2131231062;
    public static final int num_keyboard_selector_bg = 2131231063;
    public static final int password_selector_button_bg = 2131231064;
    public static final int pin = 2131231065;
    public static final int public_arrow = 2131231066;
    /**
     * After public_arrow at 2131231066 the next value is 2131231119, a jump of 53. The shape_
     * entries are themselves spaced unevenly: 1119, 1128, 1133, 1137, 1138 and 1141 in their last
     * four digits.
     */
    public static final int shape_alert_dialog_bg = 2131231119;
    public static final int shape_cast_setting_bg = 2131231128;
    public static final int shape_connect_net_bg = 2131231133;
    /**
     * shape_focus and shape_unfocus are not adjacent (2131231137 and 2131231141), with
     * shape_num_bg between them, because entries follow name order rather than being grouped by
     * use.
     */
    public static final int shape_focus = 2131231137;
    public static final int shape_num_bg = 2131231138;
    public static final int shape_unfocus = 2131231141;
    public static final int svgbutton_selected = 2131231142;
    public static final int svgbutton_unselected = 2131231143;
    public static final int svgdialog = 2131231144;
    public static final int toast_bg2 = 2131231146;
    public static final int tooltip_frame_dark = 2131231147;
    public static final int tooltip_frame_light = 2131231148;
    public static final int utils_toast_bg = 2131231149;
    /**
     * These three IDs, 2131231150 to 2131231152, are the highest in the class, so every drawable
     * ID here lies between 2131230727 and 2131231152 inclusive.
     */
    public static final int vector_anim_bad_show = 2131231150;
    public static final int vector_anim_general_show = 2131231151;
    public static final int vector_anim_worse_show = 2131231152;
}
