/*
 * Maps drawable resource names to int IDs as public static final constants, so other code can
 * refer to a drawable through a field instead of a raw number. The class has no methods, state or
 * call order: it only holds these constants. Each field is a constant variable, so javac copies
 * its value into any class that reads it rather than looking it up here at run time. IDs only need
 * to be distinct and to match the resources they name, which the strictly rising values below
 * guarantee for the first and cover for neither.
 */
package com.dalsaria.screencast.common;

public final class R$drawable {

    /**
     * Every ID in this class shares the upper half 0x7f08 and differs only in the lower 16 bits,
     * so this first entry, 0x7f080007, and the next one, 0x7f080008, are one apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

    public static final int abc_action_bar_item_background_material = 0x7f080008;

    public static final int abc_btn_borderless_material = 0x7f080009;

    public static final int abc_btn_check_material = 0x7f08000a;

    /**
     * Values rise strictly in declaration order, so no two names here share an ID. An entry added
     * out of that order, or with a repeated lower half, would let two drawables resolve to the
     * same number.
     */
    public static final int abc_btn_check_material_anim = 0x7f08000b;

    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

    public static final int abc_btn_colored_material = 0x7f08000e;

    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

    public static final int abc_btn_radio_material = 0x7f080010;

    public static final int abc_btn_radio_material_anim = 0x7f080011;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

    /**
     * The numeric suffixes in these names have no bearing on the IDs: _00001 gets 0x7f080014 and
     * _00012 gets 0x7f080015, exactly one apart.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

    public static final int abc_cab_background_internal_bg = 0x7f080016;

    public static final int abc_cab_background_top_material = 0x7f080017;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

    public static final int abc_control_background_material = 0x7f080019;

    public static final int abc_dialog_material_background = 0x7f08001a;

    public static final int abc_edit_text_material = 0x7f08001b;

    public static final int abc_ic_ab_back_material = 0x7f08001c;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

    public static final int abc_ic_clear_material = 0x7f08001e;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

    public static final int abc_ic_go_search_api_material = 0x7f080020;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

    public static final int abc_ic_menu_overflow_material = 0x7f080023;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

    public static final int abc_ic_search_api_material = 0x7f080027;

    /**
     * Each size is its own ID (0x7f080028, 0x7f080029 and 0x7f08002a for the three full stars), so
     * code that wants a given size has to pick the matching field; no size can be derived from
     * another.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080028;

    public static final int abc_ic_star_black_36dp = 0x7f080029;

    public static final int abc_ic_star_black_48dp = 0x7f08002a;

    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

    public static final int abc_ic_voice_search_api_material = 0x7f08002e;

    public static final int abc_item_background_holo_dark = 0x7f08002f;

    public static final int abc_item_background_holo_light = 0x7f080030;

    public static final int abc_list_divider_material = 0x7f080031;

    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

    public static final int abc_list_focused_holo = 0x7f080033;

    public static final int abc_list_longpressed_holo = 0x7f080034;

    public static final int abc_list_pressed_holo_dark = 0x7f080035;

    public static final int abc_list_pressed_holo_light = 0x7f080036;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

    public static final int abc_list_selector_holo_dark = 0x7f08003b;

    public static final int abc_list_selector_holo_light = 0x7f08003c;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

    public static final int abc_ratingbar_indicator_material = 0x7f08003f;

    public static final int abc_ratingbar_material = 0x7f080040;

    public static final int abc_ratingbar_small_material = 0x7f080041;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

    public static final int abc_seekbar_thumb_material = 0x7f080047;

    public static final int abc_seekbar_tick_mark_material = 0x7f080048;

    public static final int abc_seekbar_track_material = 0x7f080049;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

    public static final int abc_spinner_textfield_background_material = 0x7f08004b;

    public static final int abc_switch_thumb_material = 0x7f08004c;

    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

    public static final int abc_tab_indicator_material = 0x7f08004e;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

    public static final int abc_text_cursor_material = 0x7f080050;

    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

    public static final int abc_textfield_search_material = 0x7f08005b;

    /**
     * Because these are compile-time constants, changing a number here without recompiling the
     * classes that read it leaves those classes holding the old ID.
     */
    public static final int abc_vector_test = 0x7f08005c;

    public static final int avd_hide_password = 0x7f08005d;

    public static final int avd_show_password = 0x7f08005e;

    /**
     * The IDs jump here from 0x7f08005e on the line above to 0x7f0800a0, a step of 66, so lower
     * halves are not contiguous across the class. Computing one ID by adding an offset to another
     * would land on a number that no field here holds.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800a0;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a1;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a2;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a3;

    public static final int btn_radio_off_mtrl = 0x7f0800a4;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800a5;

    public static final int btn_radio_on_mtrl = 0x7f0800a6;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800a7;

    /**
     * After the eight btn_ entries, which run from 0x7f0800a0 to 0x7f0800a7, the next ID is
     * 0x7f0800b6, a step of 15.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0800b6;

    public static final int design_fab_background = 0x7f0800b7;

    public static final int design_ic_visibility = 0x7f0800b8;

    public static final int design_ic_visibility_off = 0x7f0800b9;

    public static final int design_password_eye = 0x7f0800ba;

    public static final int design_snackbar_background = 0x7f0800bb;

    /**
     * Another jump, from 0x7f0800bb to 0x7f0800cf, a step of 20; within this group of three the
     * IDs are consecutive again.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f0800cf;

    public static final int ic_mtrl_chip_checked_circle = 0x7f0800d0;

    public static final int ic_mtrl_chip_close_circle = 0x7f0800d1;

    /**
     * The lb_ entries that start here run without a gap from 0x7f0800f0 to 0x7f080121, fifty IDs
     * for fifty fields, so inside this block each entry is exactly one above the entry before it.
     */
    public static final int lb_action_bg = 0x7f0800f0;

    public static final int lb_action_bg_focused = 0x7f0800f1;

    public static final int lb_background = 0x7f0800f2;

    public static final int lb_card_foreground = 0x7f0800f3;

    public static final int lb_card_shadow_focused = 0x7f0800f4;

    public static final int lb_card_shadow_normal = 0x7f0800f5;

    public static final int lb_control_button_primary = 0x7f0800f6;

    public static final int lb_control_button_secondary = 0x7f0800f7;

    public static final int lb_headers_right_fading = 0x7f0800f8;

    public static final int lb_ic_actions_right_arrow = 0x7f0800f9;

    public static final int lb_ic_cc = 0x7f0800fa;

    public static final int lb_ic_fast_forward = 0x7f0800fb;

    public static final int lb_ic_fast_rewind = 0x7f0800fc;

    public static final int lb_ic_guidedactions_item_chevron = 0x7f0800fd;

    public static final int lb_ic_hq = 0x7f0800fe;

    public static final int lb_ic_in_app_search = 0x7f0800ff;

    public static final int lb_ic_loop = 0x7f080100;

    public static final int lb_ic_loop_one = 0x7f080101;

    public static final int lb_ic_more = 0x7f080102;

    public static final int lb_ic_nav_arrow = 0x7f080103;

    public static final int lb_ic_pause = 0x7f080104;

    public static final int lb_ic_pip = 0x7f080105;

    public static final int lb_ic_play = 0x7f080106;

    public static final int lb_ic_play_fit = 0x7f080107;

    public static final int lb_ic_playback_loop = 0x7f080108;

    public static final int lb_ic_replay = 0x7f080109;

    /**
     * Still within the consecutive lb_ block: 0x7f08010a sits one above lb_ic_replay at
     * 0x7f080109.
     */
    public static final int lb_ic_sad_cloud = 0x7f08010a;

    public static final int lb_ic_search_mic = 0x7f08010b;

    public static final int lb_ic_search_mic_out = 0x7f08010c;

    public static final int lb_ic_shuffle = 0x7f08010d;

    public static final int lb_ic_skip_next = 0x7f08010e;

    public static final int lb_ic_skip_previous = 0x7f08010f;

    public static final int lb_ic_stop = 0x7f080110;

    public static final int lb_ic_thumb_down = 0x7f080111;

    public static final int lb_ic_thumb_down_outline = 0x7f080112;

    public static final int lb_ic_thumb_up = 0x7f080113;

    public static final int lb_ic_thumb_up_outline = 0x7f080114;

    public static final int lb_in_app_search_bg = 0x7f080115;

    public static final int lb_in_app_search_shadow_focused = 0x7f080116;

    public static final int lb_in_app_search_shadow_normal = 0x7f080117;

    public static final int lb_onboarding_start_button_background = 0x7f080118;

    public static final int lb_playback_now_playing_bar = 0x7f080119;

    public static final int lb_playback_progress_bar = 0x7f08011a;

    public static final int lb_search_orb = 0x7f08011b;

    public static final int lb_selectable_item_rounded_rect = 0x7f08011c;

    public static final int lb_speech_orb = 0x7f08011d;

    public static final int lb_text_dot_one = 0x7f08011e;

    public static final int lb_text_dot_one_small = 0x7f08011f;

    public static final int lb_text_dot_two = 0x7f080120;

    public static final int lb_text_dot_two_small = 0x7f080121;

    /**
     * After the lb_ block ends at 0x7f080121, this ID is 0x7f080147, a step of 38.
     */
    public static final int mtrl_tabs_default_indicator = 0x7f080147;

    /**
     * This ID is 0x7f080149 while the line above holds 0x7f080147, so 0x7f080148 belongs to no
     * field in this class.
     */
    public static final int navigation_empty_icon = 0x7f080149;

    public static final int no_ad_toast_bg = 0x7f08014a;

    /**
     * The twelve notification_ and notify_ entries from here on are consecutive, from 0x7f08014b
     * to 0x7f080156.
     */
    public static final int notification_action_background = 0x7f08014b;

    public static final int notification_bg = 0x7f08014c;

    public static final int notification_bg_low = 0x7f08014d;

    public static final int notification_bg_low_normal = 0x7f08014e;

    public static final int notification_bg_low_pressed = 0x7f08014f;

    public static final int notification_bg_normal = 0x7f080150;

    public static final int notification_bg_normal_pressed = 0x7f080151;

    public static final int notification_icon_background = 0x7f080152;

    public static final int notification_template_icon_bg = 0x7f080153;

    public static final int notification_template_icon_low_bg = 0x7f080154;

    public static final int notification_tile_bg = 0x7f080155;

    public static final int notify_panel_notification_icon_bg = 0x7f080156;

    /**
     * The step here is the largest in the class: from 0x7f080156 to 0x7f0801aa, a difference of
     * 84.
     */
    public static final int toast_bg2 = 0x7f0801aa;

    public static final int tooltip_frame_dark = 0x7f0801ab;

    public static final int tooltip_frame_light = 0x7f0801ac;

    /**
     * This is the highest ID in the class, 0x7f0801ad, with a lower half of 429.
     */
    public static final int utils_toast_bg = 0x7f0801ad;

}
