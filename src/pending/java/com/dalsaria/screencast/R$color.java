/*
 * Maps each color resource name to a fixed int ID that the Android Resources API resolves at run
 * time, so callers name a color through a checked Java constant rather than a string. Every value
 * has the form 0x7f06XXXX: the top byte 0x7f is the app package, the next byte 0x06 is the
 * resource type shared by all of these fields, and the low 16 bits are the entry index. The 387
 * fields appear in ascending char order of their names, and their entry indices run from 0x0000 to
 * 0x0182 with no gap, so a field's position in the list equals its index.
 */
package com.dalsaria.screencast;

/**
 * Holds only static final int fields and no methods, so it carries no state beyond these
 * constants; being final, it cannot be subclassed to add or override entries. The '$' is part of
 * this top-level class name, so other source files refer to it as R$color.
 */
public final class R$color {
  /**
   * Entry index 0. Uppercase letters come before lowercase in char order, so the two names
   * starting with 'F' lead the list ahead of every name starting with 'a'.
   */
  public static final int FF1CC2C1=0x7f060000;
  public static final int FF2FA0E3=0x7f060001;
  /**
   * Names are compared one char at a time, so a10_black (0x02) and a10_white (0x03) differ only at
   * the 'b' versus 'w' char, and both come before a15_black because '0' is less than '5'.
   */
  public static final int a10_black=0x7f060002;
  public static final int a10_white=0x7f060003;
  public static final int a15_black=0x7f060004;
  public static final int a16_white=0x7f060005;
  public static final int a20_white=0x7f060006;
  public static final int a30_black=0x7f060007;
  public static final int a40_white=0x7f060008;
  public static final int a50_black=0x7f060009;
  public static final int a50_white=0x7f06000a;
  public static final int a53_white=0x7f06000b;
  public static final int a57_white=0x7f06000c;
  /**
   * Placed after a57_white because at the third char '_' (0x5F) is greater than '7' (0x37). The
   * order compares chars, not the numbers inside the names, so a5_white gets index 0x0d = 13
   * rather than a slot before a10_black.
   */
  public static final int a5_white=0x7f06000d;
  public static final int a60_black=0x7f06000e;
  public static final int a60_white=0x7f06000f;
  public static final int a64_black=0x7f060010;
  /**
   * The same rule applies as for a5_white: a64_black (index 0x10 = 16) comes first because '4' is
   * less than '_', which puts a6_white at 0x11 = 17.
   */
  public static final int a6_white=0x7f060011;
  public static final int a75_white=0x7f060012;
  public static final int a80_black=0x7f060013;
  public static final int a80_white=0x7f060014;
  public static final int a87_white=0x7f060015;
  public static final int a90_white=0x7f060016;
  /**
   * As a check of the position rule, this is the 24th field, so its index is 23, written 0x17 in
   * the low bits, which gives 0x7f060017.
   */
  public static final int abc_background_cache_hint_selector_material_dark=0x7f060017;
  public static final int abc_background_cache_hint_selector_material_light=0x7f060018;
  public static final int abc_btn_colored_borderless_text_material=0x7f060019;
  public static final int abc_btn_colored_text_material=0x7f06001a;
  public static final int abc_color_highlight_material=0x7f06001b;
  public static final int abc_decor_view_status_guard=0x7f06001c;
  public static final int abc_decor_view_status_guard_light=0x7f06001d;
  public static final int abc_hint_foreground_material_dark=0x7f06001e;
  public static final int abc_hint_foreground_material_light=0x7f06001f;
  public static final int abc_primary_text_disable_only_material_dark=0x7f060020;
  public static final int abc_primary_text_disable_only_material_light=0x7f060021;
  public static final int abc_primary_text_material_dark=0x7f060022;
  public static final int abc_primary_text_material_light=0x7f060023;
  /**
   * abc_search_url_text (0x24) comes before abc_search_url_text_normal, _pressed and _selected
   * (0x25 to 0x27) because a name that is a prefix of a longer one sorts first.
   */
  public static final int abc_search_url_text=0x7f060024;
  public static final int abc_search_url_text_normal=0x7f060025;
  public static final int abc_search_url_text_pressed=0x7f060026;
  public static final int abc_search_url_text_selected=0x7f060027;
  public static final int abc_secondary_text_material_dark=0x7f060028;
  public static final int abc_secondary_text_material_light=0x7f060029;
  public static final int abc_tint_btn_checkable=0x7f06002a;
  public static final int abc_tint_default=0x7f06002b;
  public static final int abc_tint_edittext=0x7f06002c;
  public static final int abc_tint_seek_thumb=0x7f06002d;
  public static final int abc_tint_spinner=0x7f06002e;
  public static final int abc_tint_switch_track=0x7f06002f;
  /**
   * The _dark/_light pairs in this class sit side by side with dark first, because 'd' is less
   * than 'l'. Here that gives 0x30 and 0x31.
   */
  public static final int accent_material_dark=0x7f060030;
  public static final int accent_material_light=0x7f060031;
  public static final int alert_device_name_color=0x7f060032;
  /**
   * alpha_ names follow alert_ because 'p' is greater than 'e' at the third char. Within the
   * group, digit runs again compare char by char, so alpha_100_FFFFFF (0x33) comes before
   * alpha_12_000000 (0x34) even though 100 is the larger number.
   */
  public static final int alpha_100_FFFFFF=0x7f060033;
  public static final int alpha_12_000000=0x7f060034;
  public static final int alpha_40_FFFFFF=0x7f060035;
  public static final int alpha_50_000000=0x7f060036;
  public static final int alpha_50_FFFFFF=0x7f060037;
  public static final int alpha_54_000000=0x7f060038;
  public static final int alpha_54_FFFFFF=0x7f060039;
  public static final int alpha_87_000000=0x7f06003a;
  public static final int alpha_87_FFFFFF=0x7f06003b;
  /**
   * androidx_ follows alpha_ since 'n' is greater than 'l' at the second char. announcement_ then
   * follows androidx_ because 'n' is greater than 'd' at the third char.
   */
  public static final int androidx_core_ripple_material_light=0x7f06003c;
  public static final int androidx_core_secondary_text_default_material_light=0x7f06003d;
  public static final int announcement_normal_button_end=0x7f06003e;
  public static final int announcement_normal_button_focus_stroke=0x7f06003f;
  public static final int announcement_normal_button_start=0x7f060040;
  public static final int announcement_normal_button_text=0x7f060041;
  public static final int background_floating_material_dark=0x7f060042;
  public static final int background_floating_material_light=0x7f060043;
  public static final int background_material_dark=0x7f060044;
  public static final int background_material_light=0x7f060045;
  public static final int bg_device_name=0x7f060046;
  public static final int bg_progress_contact_us=0x7f060047;
  /**
   * Holds the ID 0x7f060048, not a color. Passing this int where a color int is expected, such as
   * View.setBackgroundColor, would paint with the ID's bits. It has to go through the Resources
   * API first to get the resource's color.
   */
  public static final int black=0x7f060048;
  public static final int black_line=0x7f060049;
  public static final int black_overlay=0x7f06004a;
  public static final int bright_foreground_disabled_material_dark=0x7f06004b;
  public static final int bright_foreground_disabled_material_light=0x7f06004c;
  public static final int bright_foreground_inverse_material_dark=0x7f06004d;
  public static final int bright_foreground_inverse_material_light=0x7f06004e;
  public static final int bright_foreground_material_dark=0x7f06004f;
  public static final int bright_foreground_material_light=0x7f060050;
  public static final int btn_text_selector=0x7f060051;
  public static final int button_material_dark=0x7f060052;
  public static final int button_material_light=0x7f060053;
  public static final int capture_navigation_bar_color=0x7f060054;
  public static final int capture_status_bar_color=0x7f060055;
  public static final int cardview_dark_background=0x7f060056;
  public static final int cardview_light_background=0x7f060057;
  public static final int cardview_shadow_end_color=0x7f060058;
  public static final int cardview_shadow_start_color=0x7f060059;
  public static final int checkbox_themeable_attribute_color=0x7f06005a;
  /**
   * These camelCase color* names come before color_006ED2 because uppercase letters (0x41 to 0x5A)
   * are below '_' (0x5F) in char order.
   */
  public static final int colorAccent=0x7f06005b;
  public static final int colorPrimary=0x7f06005c;
  public static final int colorPrimaryDark=0x7f06005d;
  public static final int colorTextColor=0x7f06005e;
  public static final int colorTextColorSelected=0x7f06005f;
  /**
   * The hex-like letters are only part of the name. The color behind ID 0x7f060060 is not held in
   * this class and is read through the resource system.
   */
  public static final int color_006ED2=0x7f060060;
  public static final int color_00DFEB=0x7f060061;
  public static final int color_036DFF=0x7f060062;
  public static final int color_06A5FF=0x7f060063;
  public static final int color_06A6FF=0x7f060064;
  public static final int color_1D203A=0x7f060065;
  public static final int color_95BFFF=0x7f060066;
  public static final int color_text_selected=0x7f060067;
  public static final int color_text_un_selected=0x7f060068;
  public static final int color_un_selected=0x7f060069;
  /**
   * Entry 0x6a = 106. The design_dark_default_color_* block (0x6c to 0x78) and the
   * design_default_color_* block (0x79 to 0x85) hold the same 13 suffixes in the same order. A
   * dark entry's index is therefore the matching non-dark index minus 13, for example background
   * at 0x6c and 0x79.
   */
  public static final int design_bottom_navigation_shadow_color=0x7f06006a;
  public static final int design_box_stroke_color=0x7f06006b;
  public static final int design_dark_default_color_background=0x7f06006c;
  public static final int design_dark_default_color_error=0x7f06006d;
  public static final int design_dark_default_color_on_background=0x7f06006e;
  public static final int design_dark_default_color_on_error=0x7f06006f;
  public static final int design_dark_default_color_on_primary=0x7f060070;
  public static final int design_dark_default_color_on_secondary=0x7f060071;
  public static final int design_dark_default_color_on_surface=0x7f060072;
  public static final int design_dark_default_color_primary=0x7f060073;
  public static final int design_dark_default_color_primary_dark=0x7f060074;
  public static final int design_dark_default_color_primary_variant=0x7f060075;
  public static final int design_dark_default_color_secondary=0x7f060076;
  public static final int design_dark_default_color_secondary_variant=0x7f060077;
  public static final int design_dark_default_color_surface=0x7f060078;
  public static final int design_default_color_background=0x7f060079;
  public static final int design_default_color_error=0x7f06007a;
  public static final int design_default_color_on_background=0x7f06007b;
  public static final int design_default_color_on_error=0x7f06007c;
  public static final int design_default_color_on_primary=0x7f06007d;
  public static final int design_default_color_on_secondary=0x7f06007e;
  public static final int design_default_color_on_surface=0x7f06007f;
  public static final int design_default_color_primary=0x7f060080;
  public static final int design_default_color_primary_dark=0x7f060081;
  public static final int design_default_color_primary_variant=0x7f060082;
  public static final int design_default_color_secondary=0x7f060083;
  public static final int design_default_color_secondary_variant=0x7f060084;
  public static final int design_default_color_surface=0x7f060085;
  public static final int design_error=0x7f060086;
  public static final int design_fab_shadow_end_color=0x7f060087;
  public static final int design_fab_shadow_mid_color=0x7f060088;
  public static final int design_fab_shadow_start_color=0x7f060089;
  public static final int design_fab_stroke_end_inner_color=0x7f06008a;
  public static final int design_fab_stroke_end_outer_color=0x7f06008b;
  public static final int design_fab_stroke_top_inner_color=0x7f06008c;
  public static final int design_fab_stroke_top_outer_color=0x7f06008d;
  public static final int design_icon_tint=0x7f06008e;
  public static final int design_snackbar_background_color=0x7f06008f;
  /**
   * The three diagnosis_step_desc_* names differ only in the words failed, normal and success.
   * These sort in that order and take 0x90, 0x91 and 0x92.
   */
  public static final int diagnosis_step_desc_failed_default=0x7f060090;
  public static final int diagnosis_step_desc_normal_default=0x7f060091;
  public static final int diagnosis_step_desc_success_default=0x7f060092;
  public static final int dim_foreground_disabled_material_dark=0x7f060093;
  public static final int dim_foreground_disabled_material_light=0x7f060094;
  public static final int dim_foreground_material_dark=0x7f060095;
  public static final int dim_foreground_material_light=0x7f060096;
  public static final int error_color_material_dark=0x7f060097;
  public static final int error_color_material_light=0x7f060098;
  /**
   * Entry 0x99 = 153. Like every field here, it is static final with a constant initializer, so
   * javac copies the full ID into each class that reads it. A changed value reaches such a reader
   * only when that reader is compiled again.
   */
  public static final int fifty_white=0x7f060099;
  public static final int foreground_material_dark=0x7f06009a;
  public static final int foreground_material_light=0x7f06009b;
  public static final int guide_hw_cast_info_text=0x7f06009c;
  public static final int guide_info_text=0x7f06009d;
  public static final int highlighted_text_material_dark=0x7f06009e;
  public static final int highlighted_text_material_light=0x7f06009f;
  public static final int hwcast_pin_alert_button_text_color=0x7f0600a0;
  /**
   * Start of the lb_ run, 0xa1 to 0xd4. That is 52 consecutive entries: 0xd4 - 0xa1 = 51, plus one
   * for the first entry.
   */
  public static final int lb_action_text_color=0x7f0600a1;
  public static final int lb_background_protection=0x7f0600a2;
  public static final int lb_basic_card_bg_color=0x7f0600a3;
  public static final int lb_basic_card_content_text_color=0x7f0600a4;
  public static final int lb_basic_card_info_bg_color=0x7f0600a5;
  public static final int lb_basic_card_title_text_color=0x7f0600a6;
  public static final int lb_browse_header_color=0x7f0600a7;
  public static final int lb_browse_header_description_color=0x7f0600a8;
  public static final int lb_browse_title_color=0x7f0600a9;
  public static final int lb_control_button_color=0x7f0600aa;
  public static final int lb_control_button_text=0x7f0600ab;
  public static final int lb_default_brand_color=0x7f0600ac;
  public static final int lb_default_brand_color_dark=0x7f0600ad;
  public static final int lb_default_search_color=0x7f0600ae;
  public static final int lb_default_search_icon_color=0x7f0600af;
  public static final int lb_details_description_body_color=0x7f0600b0;
  public static final int lb_details_description_color=0x7f0600b1;
  public static final int lb_details_overview_bg_color=0x7f0600b2;
  public static final int lb_error_background_color_opaque=0x7f0600b3;
  public static final int lb_error_background_color_translucent=0x7f0600b4;
  public static final int lb_error_message=0x7f0600b5;
  public static final int lb_grey=0x7f0600b6;
  public static final int lb_guidedactions_background=0x7f0600b7;
  public static final int lb_guidedactions_background_dark=0x7f0600b8;
  public static final int lb_guidedactions_item_unselected_text_color=0x7f0600b9;
  public static final int lb_list_item_unselected_text_color=0x7f0600ba;
  public static final int lb_media_background_color=0x7f0600bb;
  public static final int lb_page_indicator_arrow_background=0x7f0600bc;
  public static final int lb_page_indicator_arrow_shadow=0x7f0600bd;
  public static final int lb_page_indicator_dot=0x7f0600be;
  public static final int lb_playback_background_progress_color=0x7f0600bf;
  public static final int lb_playback_controls_background_dark=0x7f0600c0;
  public static final int lb_playback_controls_background_light=0x7f0600c1;
  public static final int lb_playback_controls_time_text_color=0x7f0600c2;
  public static final int lb_playback_icon_highlight_no_theme=0x7f0600c3;
  public static final int lb_playback_media_row_highlight_color=0x7f0600c4;
  public static final int lb_playback_media_row_separator_highlight_color=0x7f0600c5;
  public static final int lb_playback_now_playing_bar_color=0x7f0600c6;
  public static final int lb_playback_progress_color_no_theme=0x7f0600c7;
  public static final int lb_playback_progress_secondary_color_no_theme=0x7f0600c8;
  public static final int lb_playback_secondary_progress_color=0x7f0600c9;
  public static final int lb_search_bar_hint=0x7f0600ca;
  public static final int lb_search_bar_hint_speech_mode=0x7f0600cb;
  public static final int lb_search_bar_text=0x7f0600cc;
  public static final int lb_search_bar_text_speech_mode=0x7f0600cd;
  public static final int lb_search_plate_hint_text_color=0x7f0600ce;
  public static final int lb_speech_orb_not_recording=0x7f0600cf;
  public static final int lb_speech_orb_not_recording_icon=0x7f0600d0;
  public static final int lb_speech_orb_not_recording_pulsed=0x7f0600d1;
  public static final int lb_speech_orb_recording=0x7f0600d2;
  public static final int lb_tv_white=0x7f0600d3;
  public static final int lb_view_dim_mask_color=0x7f0600d4;
  /**
   * login_sdk_2FA0E3 (0x7f0600d5) and FF2FA0E3 (0x7f060001) share letters in their names but are
   * separate entries with different IDs. Matching name text never makes two fields refer to the
   * same resource.
   */
  public static final int login_sdk_2FA0E3=0x7f0600d5;
  public static final int login_sdk_bt_focus=0x7f0600d6;
  public static final int login_sdk_bt_normal=0x7f0600d7;
  /**
   * material_grey_50 (0xdf) falls after material_grey_300 (0xde) and before material_grey_600
   * (0xe0), because the order compares chars and '5' lies between '3' and '6'.
   */
  public static final int material_blue_grey_800=0x7f0600d8;
  public static final int material_blue_grey_900=0x7f0600d9;
  public static final int material_blue_grey_950=0x7f0600da;
  public static final int material_deep_teal_200=0x7f0600db;
  public static final int material_deep_teal_500=0x7f0600dc;
  public static final int material_grey_100=0x7f0600dd;
  public static final int material_grey_300=0x7f0600de;
  public static final int material_grey_50=0x7f0600df;
  public static final int material_grey_600=0x7f0600e0;
  public static final int material_grey_800=0x7f0600e1;
  public static final int material_grey_850=0x7f0600e2;
  public static final int material_grey_900=0x7f0600e3;
  public static final int material_on_background_disabled=0x7f0600e4;
  public static final int material_on_background_emphasis_high_type=0x7f0600e5;
  public static final int material_on_background_emphasis_medium=0x7f0600e6;
  public static final int material_on_primary_disabled=0x7f0600e7;
  public static final int material_on_primary_emphasis_high_type=0x7f0600e8;
  public static final int material_on_primary_emphasis_medium=0x7f0600e9;
  public static final int material_on_surface_disabled=0x7f0600ea;
  public static final int material_on_surface_emphasis_high_type=0x7f0600eb;
  public static final int material_on_surface_emphasis_medium=0x7f0600ec;
  public static final int material_on_surface_stroke=0x7f0600ed;
  public static final int material_slider_active_tick_marks_color=0x7f0600ee;
  public static final int material_slider_active_track_color=0x7f0600ef;
  public static final int material_slider_halo_color=0x7f0600f0;
  public static final int material_slider_inactive_tick_marks_color=0x7f0600f1;
  public static final int material_slider_inactive_track_color=0x7f0600f2;
  public static final int material_slider_thumb_color=0x7f0600f3;
  /**
   * Start of the mtrl_ run, 0xf4 to 0x122, which is 47 entries (290 - 244 + 1).
   */
  public static final int mtrl_bottom_nav_colored_item_tint=0x7f0600f4;
  public static final int mtrl_bottom_nav_colored_ripple_color=0x7f0600f5;
  public static final int mtrl_bottom_nav_item_tint=0x7f0600f6;
  public static final int mtrl_bottom_nav_ripple_color=0x7f0600f7;
  public static final int mtrl_btn_bg_color_selector=0x7f0600f8;
  public static final int mtrl_btn_ripple_color=0x7f0600f9;
  public static final int mtrl_btn_stroke_color_selector=0x7f0600fa;
  public static final int mtrl_btn_text_btn_bg_color_selector=0x7f0600fb;
  public static final int mtrl_btn_text_btn_ripple_color=0x7f0600fc;
  public static final int mtrl_btn_text_color_disabled=0x7f0600fd;
  public static final int mtrl_btn_text_color_selector=0x7f0600fe;
  public static final int mtrl_btn_transparent_bg_color=0x7f0600ff;
  /**
   * mtrl_btn_transparent_bg_color above is entry 0xff = 255 and this field is 0x100 = 256. The
   * carry stays inside the 16-bit entry part, so the 0x06 type byte is unchanged, and that part
   * has room for indices up to 0xffff.
   */
  public static final int mtrl_calendar_item_stroke_color=0x7f060100;
  public static final int mtrl_calendar_selected_range=0x7f060101;
  public static final int mtrl_card_view_foreground=0x7f060102;
  public static final int mtrl_card_view_ripple=0x7f060103;
  public static final int mtrl_chip_background_color=0x7f060104;
  public static final int mtrl_chip_close_icon_tint=0x7f060105;
  public static final int mtrl_chip_ripple_color=0x7f060106;
  public static final int mtrl_chip_surface_color=0x7f060107;
  public static final int mtrl_chip_text_color=0x7f060108;
  public static final int mtrl_choice_chip_background_color=0x7f060109;
  public static final int mtrl_choice_chip_ripple_color=0x7f06010a;
  public static final int mtrl_choice_chip_text_color=0x7f06010b;
  public static final int mtrl_error=0x7f06010c;
  public static final int mtrl_fab_bg_color_selector=0x7f06010d;
  public static final int mtrl_fab_icon_text_color_selector=0x7f06010e;
  public static final int mtrl_fab_ripple_color=0x7f06010f;
  public static final int mtrl_filled_background_color=0x7f060110;
  public static final int mtrl_filled_icon_tint=0x7f060111;
  public static final int mtrl_filled_stroke_color=0x7f060112;
  public static final int mtrl_indicator_text_color=0x7f060113;
  public static final int mtrl_navigation_item_background_color=0x7f060114;
  public static final int mtrl_navigation_item_icon_tint=0x7f060115;
  public static final int mtrl_navigation_item_text_color=0x7f060116;
  public static final int mtrl_on_primary_text_btn_text_color_selector=0x7f060117;
  public static final int mtrl_outlined_icon_tint=0x7f060118;
  public static final int mtrl_outlined_stroke_color=0x7f060119;
  public static final int mtrl_popupmenu_overlay_color=0x7f06011a;
  public static final int mtrl_scrim_color=0x7f06011b;
  public static final int mtrl_tabs_colored_ripple_color=0x7f06011c;
  public static final int mtrl_tabs_icon_color_selector=0x7f06011d;
  public static final int mtrl_tabs_icon_color_selector_colored=0x7f06011e;
  public static final int mtrl_tabs_legacy_text_color_selector=0x7f06011f;
  public static final int mtrl_tabs_ripple_color=0x7f060120;
  public static final int mtrl_text_btn_text_color_selector=0x7f060121;
  public static final int mtrl_textinput_default_box_stroke_color=0x7f060122;
  public static final int mtrl_textinput_disabled_color=0x7f060123;
  public static final int mtrl_textinput_filled_box_default_background_color=0x7f060124;
  public static final int mtrl_textinput_focused_box_stroke_color=0x7f060125;
  public static final int mtrl_textinput_hovered_box_stroke_color=0x7f060126;
  /**
   * Index 0x127 = 295: 0x100 is 256, plus 0x27, which is 39.
   */
  public static final int notification_action_color_filter=0x7f060127;
  public static final int notification_icon_bg_color=0x7f060128;
  public static final int notification_material_background_media_default_color=0x7f060129;
  public static final int primary_dark_material_dark=0x7f06012a;
  public static final int primary_dark_material_light=0x7f06012b;
  public static final int primary_material_dark=0x7f06012c;
  public static final int primary_material_light=0x7f06012d;
  public static final int primary_text_default_material_dark=0x7f06012e;
  public static final int primary_text_default_material_light=0x7f06012f;
  public static final int primary_text_disabled_material_dark=0x7f060130;
  public static final int primary_text_disabled_material_light=0x7f060131;
  public static final int radiobutton_themeable_attribute_color=0x7f060132;
  /**
   * The recommend_* and revamp_announcement_* groups together run from 0x133 to 0x142. recommend_
   * comes first since 'c' is less than 'v' at the third char.
   */
  public static final int recommend_list_bg=0x7f060133;
  public static final int recommend_progress_bg=0x7f060134;
  public static final int recommend_progressbar_bg=0x7f060135;
  public static final int recommend_shade_color_from=0x7f060136;
  public static final int recommend_shade_color_to=0x7f060137;
  public static final int revamp_announcement_bottom_end=0x7f060138;
  public static final int revamp_announcement_bottom_start=0x7f060139;
  public static final int revamp_announcement_button_end=0x7f06013a;
  public static final int revamp_announcement_button_start=0x7f06013b;
  public static final int revamp_announcement_card_stroke=0x7f06013c;
  public static final int revamp_announcement_card_top=0x7f06013d;
  public static final int revamp_announcement_confirm_text=0x7f06013e;
  public static final int revamp_announcement_content=0x7f06013f;
  public static final int revamp_announcement_content_highlight=0x7f060140;
  public static final int revamp_announcement_mask=0x7f060141;
  public static final int revamp_announcement_title=0x7f060142;
  public static final int ripple_material_dark=0x7f060143;
  public static final int ripple_material_light=0x7f060144;
  public static final int secondary_text_default_material_dark=0x7f060145;
  public static final int secondary_text_default_material_light=0x7f060146;
  public static final int secondary_text_disabled_material_dark=0x7f060147;
  public static final int secondary_text_disabled_material_light=0x7f060148;
  /**
   * The selector_* fields, 0x149 to 0x158, are plain int IDs of the same 0x06 type as the rest.
   * Nothing in the field's type tells what the resource behind it holds, so that has to come from
   * the resource itself.
   */
  public static final int selector_agreement_btn=0x7f060149;
  public static final int selector_applist_item_text=0x7f06014a;
  public static final int selector_bt_settings_menu_text=0x7f06014b;
  public static final int selector_check_button_text_color=0x7f06014c;
  public static final int selector_help_center_first_level_text=0x7f06014d;
  public static final int selector_settings_subtitle_text=0x7f06014e;
  public static final int selector_vip_bt_text_color=0x7f06014f;
  public static final int selector_vip_order_sub_text=0x7f060150;
  public static final int selector_vip_order_title_text=0x7f060151;
  public static final int selector_vip_plan_original_text=0x7f060152;
  public static final int selector_vip_plan_subtitle_text_color=0x7f060153;
  public static final int selector_vip_plan_text=0x7f060154;
  public static final int selector_vip_purchase_end=0x7f060155;
  public static final int selector_vip_purchase_start=0x7f060156;
  public static final int selector_white_black=0x7f060157;
  public static final int selector_white_gray=0x7f060158;
  /**
   * Six switch_thumb_* entries form three dark/light pairs. switch_thumb_material_dark (0x15b)
   * sits between the disabled and normal pairs because 'm' falls between 'd' and 'n'.
   */
  public static final int switch_thumb_disabled_material_dark=0x7f060159;
  public static final int switch_thumb_disabled_material_light=0x7f06015a;
  public static final int switch_thumb_material_dark=0x7f06015b;
  public static final int switch_thumb_material_light=0x7f06015c;
  public static final int switch_thumb_normal_material_dark=0x7f06015d;
  public static final int switch_thumb_normal_material_light=0x7f06015e;
  public static final int test_mtrl_calendar_day=0x7f06015f;
  public static final int test_mtrl_calendar_day_selected=0x7f060160;
  public static final int text_device_name=0x7f060161;
  public static final int text_white=0x7f060162;
  public static final int tooltip_background_dark=0x7f060163;
  public static final int tooltip_background_light=0x7f060164;
  /**
   * translucent_background (0x165) comes before transparent (0x166) because the names first differ
   * at the sixth char, where 'l' is less than 'p'.
   */
  public static final int translucent_background=0x7f060165;
  public static final int transparent=0x7f060166;
  /**
   * The six viewfinder_* entries take 0x167 to 0x16c in char order. viewfinder_result_point_color
   * comes before viewfinder_text_color because 'r' precedes 't'.
   */
  public static final int viewfinder_corner=0x7f060167;
  public static final int viewfinder_frame=0x7f060168;
  public static final int viewfinder_laser=0x7f060169;
  public static final int viewfinder_mask=0x7f06016a;
  public static final int viewfinder_result_point_color=0x7f06016b;
  public static final int viewfinder_text_color=0x7f06016c;
  /**
   * From here the vip_ names fill 0x16d to 0x181, which is 21 entries, and only white follows
   * them.
   */
  public static final int vip_benefits_card_bg_center=0x7f06016d;
  public static final int vip_benefits_card_bg_end=0x7f06016e;
  public static final int vip_benefits_card_bg_start=0x7f06016f;
  public static final int vip_benefits_divider=0x7f060170;
  public static final int vip_benefits_header_end=0x7f060171;
  public static final int vip_benefits_header_start=0x7f060172;
  public static final int vip_benefits_text_primary=0x7f060173;
  public static final int vip_benefits_title_dark=0x7f060174;
  public static final int vip_bg=0x7f060175;
  public static final int vip_order_detail_bg=0x7f060176;
  public static final int vip_order_detail_decor=0x7f060177;
  public static final int vip_order_detail_glow_start=0x7f060178;
  /**
   * vip_order_sub_text_dark (0x179) and vip_order_sub_text_light (0x17a) differ only in the last
   * word, so they take adjacent indices with dark first.
   */
  public static final int vip_order_sub_text_dark=0x7f060179;
  public static final int vip_order_sub_text_light=0x7f06017a;
  public static final int vip_plan_bg=0x7f06017b;
  public static final int vip_plan_selected_bg=0x7f06017c;
  public static final int vip_plan_text_normal=0x7f06017d;
  public static final int vip_plan_text_selected=0x7f06017e;
  public static final int vip_price_original_normal=0x7f06017f;
  public static final int vip_price_original_selected=0x7f060180;
  public static final int vip_text_gold=0x7f060181;
  /**
   * Last entry, index 0x182 = 386. Counting from index 0 at FF1CC2C1, the class holds 387 color
   * IDs.
   */
  public static final int white=0x7f060182;
}
