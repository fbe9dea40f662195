/*
 * Maps drawable resource names to the int IDs that the Android resource system uses to look them
 * up. Every ID has 0x7f as its package byte and 0x08 as its type byte, so only the low 16 bits
 * differ from one constant to the next. The class holds no state and no methods. A caller passes
 * one of these ints to a Resources or Context lookup, and the drawable is built from the packaged
 * resource table at that moment. The values must agree with that table, because a stale or
 * mistyped ID resolves to a different drawable or raises Resources.NotFoundException.
 */
package com.dalsaria.screencast.appbase;

/**
 * Every field is a static final int set from a constant expression, so javac copies its value into
 * each class that reads it. Editing a value here has no effect on already compiled callers until
 * they are rebuilt. The same rule lets these names serve as case labels in a switch.
 */
public final class R$drawable {
  /**
   * Worked decode of 0x7f080007: the top byte 0x7f is the package, the next byte 0x08 is the
   * resource type, and the low half 0x0007 is the entry index, so this is entry 7 of the drawable
   * type.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  /**
   * Entries are ordered by the sorted names, not by the numbers inside them. The _000 and _015
   * variants get neighbouring indexes 0x0c and 0x0d, so the suffix can't be used to compute an ID.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * The same rule holds with five-digit suffixes: _00001 takes index 0x14 and _00012 takes 0x15,
   * one apart although the suffixes differ by eleven.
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
   * Each size is its own entry, 0x28, 0x29 and 0x2a, so choosing a size means choosing a different
   * ID. The half-star set below repeats the pattern at 0x2b to 0x2d.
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

  /**
   * From here to abc_text_cursor_material the indexes run unbroken from 0x32 to 0x50. That is 31
   * values for the 31 constants, so inside this run each ID is the previous one plus one.
   */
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

  public static final int abc_vector_test = 0x7f08005c;

  /**
   * abc_vector_test at 0x5c ends the abc_ names, and this constant follows at 0x5d. The groups
   * share one index sequence rather than each starting at zero.
   */
  public static final int avd_hide_password = 0x7f08005d;

  public static final int avd_show_password = 0x7f08005e;

  /**
   * b_login_sdk_round_white (0x62) and login_sdk_round_white (0x133) differ only by the b_ prefix,
   * yet they are distinct entries far apart in the table. Passing one where the other is meant
   * loads a different drawable without any error.
   */
  public static final int b_login_sdk_bg_default = 0x7f08005f;

  public static final int b_login_sdk_round_corner_bg = 0x7f080060;

  public static final int b_login_sdk_round_corner_dialog = 0x7f080061;

  public static final int b_login_sdk_round_white = 0x7f080062;

  public static final int bg_advanced_settings = 0x7f080063;

  /**
   * The index jumps here from 0x63 (bg_advanced_settings) to 0x9e, so the 58 values 0x64 through
   * 0x9d belong to no constant in this class. An ID can't be found by counting lines from a
   * neighbour.
   */
  public static final int brvah_sample_footer_loading = 0x7f08009e;

  public static final int brvah_sample_footer_loading_progress = 0x7f08009f;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800a0;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800a1;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800a2;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800a3;

  public static final int btn_radio_off_mtrl = 0x7f0800a4;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800a5;

  public static final int btn_radio_on_mtrl = 0x7f0800a6;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800a7;

  public static final int cast_settings_switch_thumb = 0x7f0800a8;

  /**
   * Another jump, from 0xa8 to 0xb6, skips 13 indexes. From here on, a constant's position in the
   * list says nothing about its index.
   */
  public static final int design_bottom_navigation_item_background = 0x7f0800b6;

  public static final int design_fab_background = 0x7f0800b7;

  public static final int design_ic_visibility = 0x7f0800b8;

  public static final int design_ic_visibility_off = 0x7f0800b9;

  public static final int design_password_eye = 0x7f0800ba;

  public static final int design_snackbar_background = 0x7f0800bb;

  /**
   * The dlna_ entries start at 0xbf, right after design_snackbar_background at 0xbb, so three
   * indexes lie between them.
   */
  public static final int dlna_drawable_player_thumb = 0x7f0800bf;

  public static final int dlna_music_spectrogram = 0x7f0800c0;

  public static final int dlna_shape_video_progress = 0x7f0800c1;

  public static final int drawable_net_diagnosis_loading = 0x7f0800c5;

  public static final int drawable_net_diagnosis_waiting = 0x7f0800c6;

  /**
   * Background and foreground are the neighbouring entries 0xcc and 0xcd. Index 0xce is skipped
   * before ic_mtrl_chip_checked_black at 0xcf.
   */
  public static final int ic_launcher_background = 0x7f0800cc;

  public static final int ic_launcher_foreground = 0x7f0800cd;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800cf;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800d0;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800d1;

  /**
   * Sorting by name pairs each level's _icon and _tx_bg on neighbouring indexes: 0xd2/0xd3,
   * 0xd4/0xd5 and 0xd6/0xd7. The levels bad, general and worse follow the alphabetical order of
   * those words.
   */
  public static final int ic_network_bad_icon = 0x7f0800d2;

  public static final int ic_network_bad_tx_bg = 0x7f0800d3;

  public static final int ic_network_general_icon = 0x7f0800d4;

  public static final int ic_network_general_tx_bg = 0x7f0800d5;

  public static final int ic_network_worse_icon = 0x7f0800d6;

  public static final int ic_network_worse_tx_bg = 0x7f0800d7;

  public static final int ic_toast = 0x7f0800d8;

  public static final int ic_wireless_projection = 0x7f0800dc;

  public static final int ic_wlan = 0x7f0800dd;

  /**
   * The switch off and on icons (0xde, 0xdf) are separate entries from cast_settings_switch_thumb
   * at 0xa8 above. Each one needs its own ID.
   */
  public static final int icon_cast_settings_switch_off = 0x7f0800de;

  public static final int icon_cast_settings_switch_on = 0x7f0800df;

  public static final int icon_dlna_logo = 0x7f0800e2;

  public static final int icon_no_foc = 0x7f0800e3;

  public static final int icon_no_nor_dark = 0x7f0800e4;

  public static final int icon_no_nor_light = 0x7f0800e5;

  public static final int icon_player_advanced_function = 0x7f0800e6;

  public static final int icon_player_check_foc = 0x7f0800e7;

  public static final int icon_player_check_nor = 0x7f0800e8;

  /**
   * Pause and play are the separate entries 0xe9 and 0xea, with pause first by name order. No
   * arithmetic links them to the check icons just above at 0xe7 and 0xe8.
   */
  public static final int icon_player_pause = 0x7f0800e9;

  public static final int icon_player_play = 0x7f0800ea;

  /**
   * icon_yes_foc lands at 0xee, three indexes after icon_player_play. The icon_no_ set sits at
   * 0xe3 to 0xe5 and has _dark and _light variants, which the yes set lacks.
   */
  public static final int icon_yes_foc = 0x7f0800ee;

  public static final int icon_yes_nor = 0x7f0800ef;

  /**
   * The lb_ constants form the longest unbroken run in the class. 0xf0 through 0x121 is exactly 50
   * indexes for the 50 lb_ constants, so within it each next ID is the previous one plus one.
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
   * list_selected (0x122) sorts before listbg (0x123) because the underscore byte 0x5f is lower
   * than the letter b at 0x62.
   */
  public static final int list_selected = 0x7f080122;
  public static final int listbg = 0x7f080123;

  /**
   * The login_sdk_ set runs from 0x125 to 0x137, with index 0x124 skipped before it. Plain and
   * _focus pairs such as auth (0x125) and auth_focus (0x126) are neighbours because the suffix
   * extends the shared name.
   */
  public static final int login_sdk_auth = 0x7f080125;

  public static final int login_sdk_auth_focus = 0x7f080126;

  public static final int login_sdk_bg_defult = 0x7f080127;

  public static final int login_sdk_bind = 0x7f080128;

  public static final int login_sdk_logout = 0x7f080129;

  public static final int login_sdk_logout_focus = 0x7f08012a;

  public static final int login_sdk_more = 0x7f08012b;

  public static final int login_sdk_more_focus = 0x7f08012c;

  public static final int login_sdk_phone = 0x7f08012d;

  public static final int login_sdk_qr_bg = 0x7f08012e;

  public static final int login_sdk_qr_bg2 = 0x7f08012f;

  public static final int login_sdk_round_corner_bg = 0x7f080130;

  public static final int login_sdk_round_corner_bg_selected = 0x7f080131;

  public static final int login_sdk_round_corner_dialog = 0x7f080132;

  public static final int login_sdk_round_white = 0x7f080133;

  public static final int login_sdk_un_register = 0x7f080134;

  public static final int login_sdk_un_register_focus = 0x7f080135;

  public static final int login_sdk_wechat = 0x7f080136;

  public static final int login_sdk_wechat_focus = 0x7f080137;

  /**
   * The index jumps from 0x137 to 0x147 here, skipping 15 values, before
   * mtrl_tabs_default_indicator.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f080147;

  public static final int music_default_cover = 0x7f080148;

  public static final int navigation_empty_icon = 0x7f080149;

  public static final int no_ad_toast_bg = 0x7f08014a;

  /**
   * The notification_ entries fill 0x14b to 0x155 without gaps. notify_panel_notification_icon_bg
   * follows at 0x156 because notify sorts after notification.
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

  public static final int num_keyboard_selector_bg = 0x7f080157;

  public static final int password_selector_button_bg = 0x7f080158;

  public static final int pin = 0x7f080159;

  public static final int public_arrow = 0x7f08015a;

  /**
   * The spacing widens here: 0x15a to 0x173, then 0x181, then 0x18f. These are skips of 24, 13 and
   * 13 indexes.
   */
  public static final int selector_bg_check_button = 0x7f080173;

  public static final int selector_icon_player_check = 0x7f080181;

  public static final int shape_alert_dialog_bg = 0x7f08018f;

  public static final int shape_cast_setting_bg = 0x7f080198;

  public static final int shape_connect_net_bg = 0x7f08019d;

  public static final int shape_focus = 0x7f0801a1;

  public static final int shape_num_bg = 0x7f0801a2;

  public static final int shape_unfocus = 0x7f0801a5;

  public static final int svgbutton_selected = 0x7f0801a6;
  public static final int svgbutton_unselected = 0x7f0801a7;
  public static final int svgdialog = 0x7f0801a8;

  public static final int toast_bg2 = 0x7f0801aa;

  public static final int tooltip_frame_dark = 0x7f0801ab;

  public static final int tooltip_frame_light = 0x7f0801ac;

  /**
   * utils_toast_bg (0x1ad), toast_bg2 (0x1aa), no_ad_toast_bg (0x14a) and ic_toast (0xd8) are four
   * distinct entries. Their similar names give no hint of which one a caller gets, so the exact
   * constant matters.
   */
  public static final int utils_toast_bg = 0x7f0801ad;

  /**
   * The vector_anim_ trio at 0x1ae to 0x1b0 uses the same bad, general and worse words as the
   * ic_network_ constants, in the same order, but at unrelated indexes.
   */
  public static final int vector_anim_bad_show = 0x7f0801ae;

  public static final int vector_anim_general_show = 0x7f0801af;

  public static final int vector_anim_worse_show = 0x7f0801b0;

  public static final int zxl_torch_off = 0x7f0801b1;

  public static final int zxl_torch_on = 0x7f0801b2;

  /**
   * zxl_torch_selector holds the highest index, 0x1b3, which is 435 in decimal. The class declares
   * only 254 constants, which again shows the numbering has gaps.
   */
  public static final int zxl_torch_selector = 0x7f0801b3;
}
