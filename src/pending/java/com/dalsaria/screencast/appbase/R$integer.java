/*
 * Holds IDs of integer resources under type byte 0x0c. Each constant is a key, and the number it
 * names is read at run time through Resources.getInteger. As with the drawable IDs, these values
 * are compile-time constants inlined into callers. They are ordered by name and must match the
 * packaged resource table.
 */
package com.dalsaria.screencast.appbase;

public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0c0000;

  public static final int abc_config_activityShortDur = 0x7f0c0001;

  public static final int app_bar_elevation_anim_duration = 0x7f0c0002;

  public static final int bottom_sheet_slide_duration = 0x7f0c0003;

  public static final int cancel_button_image_alpha = 0x7f0c0004;

  public static final int config_tooltipAnimTime = 0x7f0c0005;

  /**
   * 0x7f0c0006 is an ID, not a line count; the limit is whatever the integer resource holds.
   * Comparing this constant to a number of lines would compare against 2,131,492,870.
   */
  public static final int design_snackbar_text_max_lines = 0x7f0c0006;

  public static final int design_tab_indicator_anim_duration_ms = 0x7f0c0007;

  public static final int hide_password_duration = 0x7f0c0008;

  public static final int lb_browse_headers_transition_delay = 0x7f0c0009;

  public static final int lb_browse_headers_transition_duration = 0x7f0c000a;

  public static final int lb_browse_rows_anim_duration = 0x7f0c000b;

  public static final int lb_card_activated_animation_duration = 0x7f0c000c;

  public static final int lb_card_selected_animation_delay = 0x7f0c000d;

  public static final int lb_card_selected_animation_duration = 0x7f0c000e;

  public static final int lb_details_description_body_max_lines = 0x7f0c000f;

  public static final int lb_details_description_body_min_lines = 0x7f0c0010;

  public static final int lb_details_description_subtitle_max_lines = 0x7f0c0011;

  public static final int lb_details_description_title_max_lines = 0x7f0c0012;

  public static final int lb_error_message_max_lines = 0x7f0c0013;

  public static final int lb_guidedactions_item_animation_duration = 0x7f0c0014;

  public static final int lb_guidedactions_item_description_min_lines = 0x7f0c0015;

  public static final int lb_guidedactions_item_title_max_lines = 0x7f0c0016;

  public static final int lb_guidedactions_item_title_min_lines = 0x7f0c0017;

  public static final int lb_guidedstep_activity_background_fade_duration_ms = 0x7f0c0018;

  public static final int lb_onboarding_header_description_delay = 0x7f0c0019;

  public static final int lb_onboarding_header_title_delay = 0x7f0c001a;

  public static final int lb_playback_bg_fade_in_ms = 0x7f0c001b;

  public static final int lb_playback_bg_fade_out_ms = 0x7f0c001c;

  public static final int lb_playback_controls_fade_in_ms = 0x7f0c001d;

  public static final int lb_playback_controls_fade_out_ms = 0x7f0c001e;

  public static final int lb_playback_controls_show_time_ms = 0x7f0c001f;

  /**
   * Index 0x20 is skipped between lb_playback_controls_show_time_ms (0x1f) and this entry (0x21).
   */
  public static final int lb_playback_description_fade_in_ms = 0x7f0c0021;

  public static final int lb_playback_description_fade_out_ms = 0x7f0c0022;

  public static final int lb_playback_rows_fade_delay_ms = 0x7f0c0023;

  public static final int lb_playback_rows_fade_in_ms = 0x7f0c0024;

  public static final int lb_playback_rows_fade_out_ms = 0x7f0c0025;

  public static final int lb_search_bar_speech_mode_background_alpha = 0x7f0c0026;

  public static final int lb_search_bar_text_mode_background_alpha = 0x7f0c0027;

  public static final int lb_search_orb_pulse_duration_ms = 0x7f0c0028;

  public static final int lb_search_orb_scale_duration_ms = 0x7f0c0029;

  /**
   * 0x2a is skipped before this entry, and 0x2d to 0x31 are skipped before
   * mtrl_chip_anim_duration. Neighbouring names are not always neighbouring IDs.
   */
  public static final int mtrl_btn_anim_delay_ms = 0x7f0c002b;

  public static final int mtrl_btn_anim_duration_ms = 0x7f0c002c;

  public static final int mtrl_chip_anim_duration = 0x7f0c0032;

  public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0c0033;

  /**
   * The show and hide durations are separate entries far apart, 0x34 and 0x08, because sorting
   * places hide under h and show under s.
   */
  public static final int show_password_duration = 0x7f0c0034;

  public static final int slideEdgeEnd = 0x7f0c0035;

  public static final int slideEdgeStart = 0x7f0c0036;

  public static final int status_bar_notification_info_maxnum = 0x7f0c0037;
}
