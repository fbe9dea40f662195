/*
 * Maps each integer resource name to a fixed int ID of the kind Android calls such as
 * Resources.getInteger take. The class holds only public static final int constants, with no
 * logic, no state and no required call order. The IDs rise by one per entry, in ascending name
 * order, from 2131492864 (0x7F0C0000). In that packed form the top byte 0x7F marks the app
 * package, the next byte 0x0C the resource type, and the low 16 bits the entry index.
 */
package com.dalsaria.screencast;

/**
 * The dollar sign is an ordinary identifier character, so this is a top-level final class reached
 * by the exact name R$integer. Final blocks subclassing, and since every member is static, no
 * field needs an instance.
 */
public final class R$integer {
    /**
     * Every field is a compile-time constant, so javac copies its value into each class that reads
     * it. If an ID here changes, callers compiled earlier keep the old number until they are
     * rebuilt as well.
     */
    public static final int abc_config_activityDefaultDur = 2131492864;
    public static final int abc_config_activityShortDur = 2131492865;
    public static final int app_bar_elevation_anim_duration = 2131492866;
    public static final int bottom_sheet_slide_duration = 2131492867;
    public static final int cancel_button_image_alpha = 2131492868;
    public static final int config_tooltipAnimTime = 2131492869;
    public static final int design_snackbar_text_max_lines = 2131492870;
    public static final int design_tab_indicator_anim_duration_ms = 2131492871;
    public static final int hide_password_duration = 2131492872;
    public static final int lb_browse_headers_transition_delay = 2131492873;
    public static final int lb_browse_headers_transition_duration = 2131492874;
    public static final int lb_browse_rows_anim_duration = 2131492875;
    public static final int lb_card_activated_animation_duration = 2131492876;
    public static final int lb_card_selected_animation_delay = 2131492877;
    public static final int lb_card_selected_animation_duration = 2131492878;
    public static final int lb_details_description_body_max_lines = 2131492879;
    public static final int lb_details_description_body_min_lines = 2131492880;
    public static final int lb_details_description_subtitle_max_lines = 2131492881;
    public static final int lb_details_description_title_max_lines = 2131492882;
    public static final int lb_error_message_max_lines = 2131492883;
    public static final int lb_guidedactions_item_animation_duration = 2131492884;
    public static final int lb_guidedactions_item_description_min_lines = 2131492885;
    public static final int lb_guidedactions_item_title_max_lines = 2131492886;
    public static final int lb_guidedactions_item_title_min_lines = 2131492887;
    public static final int lb_guidedstep_activity_background_fade_duration_ms = 2131492888;
    public static final int lb_onboarding_header_description_delay = 2131492889;
    public static final int lb_onboarding_header_title_delay = 2131492890;
    public static final int lb_playback_bg_fade_in_ms = 2131492891;
    public static final int lb_playback_bg_fade_out_ms = 2131492892;
    public static final int lb_playback_controls_fade_in_ms = 2131492893;
    public static final int lb_playback_controls_fade_out_ms = 2131492894;
    public static final int lb_playback_controls_show_time_ms = 2131492895;
    public static final int lb_playback_controls_tickle_timeout_ms = 2131492896;
    public static final int lb_playback_description_fade_in_ms = 2131492897;
    public static final int lb_playback_description_fade_out_ms = 2131492898;
    public static final int lb_playback_rows_fade_delay_ms = 2131492899;
    public static final int lb_playback_rows_fade_in_ms = 2131492900;
    public static final int lb_playback_rows_fade_out_ms = 2131492901;
    public static final int lb_search_bar_speech_mode_background_alpha = 2131492902;
    public static final int lb_search_bar_text_mode_background_alpha = 2131492903;
    public static final int lb_search_orb_pulse_duration_ms = 2131492904;
    public static final int lb_search_orb_scale_duration_ms = 2131492905;
    /**
     * Worked offset: 2131492906 is 2131492864 + 42, so mtrl_badge_max_character_count is entry
     * 0x2A of type 0x0C.
     */
    public static final int mtrl_badge_max_character_count = 2131492906;
    public static final int mtrl_btn_anim_delay_ms = 2131492907;
    public static final int mtrl_btn_anim_duration_ms = 2131492908;
    public static final int mtrl_calendar_header_orientation = 2131492909;
    public static final int mtrl_calendar_selection_text_lines = 2131492910;
    public static final int mtrl_calendar_year_selector_span = 2131492911;
    public static final int mtrl_card_anim_delay_ms = 2131492912;
    public static final int mtrl_card_anim_duration_ms = 2131492913;
    public static final int mtrl_chip_anim_duration = 2131492914;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492915;
    public static final int show_password_duration = 2131492916;
    public static final int slideEdgeEnd = 2131492917;
    public static final int slideEdgeStart = 2131492918;
    /**
     * Last entry: 2131492919 − 2131492864 = 55, so the class spans entries 0 to 55, 56 IDs in all,
     * far below the 65536 a 16-bit entry field allows.
     */
    public static final int status_bar_notification_info_maxnum = 2131492919;

    /**
     * The public no-argument constructor creates an empty object; no field depends on an instance.
     */
    public R$integer() {
    }
}
