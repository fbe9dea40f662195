/*
 * Holds int handles for drawable resources, one public static final field per drawable, which code
 * passes to Android resource lookups such as Resources.getDrawable or View.setBackgroundResource.
 * The fields share no state and need no call order, because each is a compile-time constant read
 * straight from the class. Every value has 0x7f in its top byte and 0x08 in the next, so the
 * handles differ only in their low 16 bits, and those rise as the field names go up in
 * alphabetical order.
 */
package com.dalsaria.screencast.dlna;

/**
 * The annotation asks the compiler and tools to suppress all warnings for this class body. It
 * changes no value and has no effect at run time.
 */
@SuppressWarnings("all")
public final class R$drawable {

    /**
     * Each field is a constant variable (static, final, primitive, set from a literal), so javac
     * copies the number into every class that reads it. After a value here is changed, every
     * caller must be recompiled or it keeps the old number. Worked number: 0x7f080000 is
     * 2131230720, and adding entry 7 gives the 2131230727 below.
     */
    public final static int abc_ab_share_pack_mtrl_alpha  = 2131230727; // 0x7f080007

    public final static int abc_action_bar_item_background_material  = 2131230728; // 0x7f080008

    public final static int abc_btn_borderless_material  = 2131230729; // 0x7f080009

    public final static int abc_btn_check_material  = 2131230730; // 0x7f08000a

    public final static int abc_btn_check_material_anim  = 2131230731; // 0x7f08000b

    public final static int abc_btn_check_to_on_mtrl_000  = 2131230732; // 0x7f08000c

    public final static int abc_btn_check_to_on_mtrl_015  = 2131230733; // 0x7f08000d

    public final static int abc_btn_colored_material  = 2131230734; // 0x7f08000e

    public final static int abc_btn_default_mtrl_shape  = 2131230735; // 0x7f08000f

    public final static int abc_btn_radio_material  = 2131230736; // 0x7f080010

    public final static int abc_btn_radio_material_anim  = 2131230737; // 0x7f080011

    public final static int abc_btn_radio_to_on_mtrl_000  = 2131230738; // 0x7f080012

    public final static int abc_btn_radio_to_on_mtrl_015  = 2131230739; // 0x7f080013

    public final static int abc_btn_switch_to_on_mtrl_00001  = 2131230740; // 0x7f080014

    public final static int abc_btn_switch_to_on_mtrl_00012  = 2131230741; // 0x7f080015

    public final static int abc_cab_background_internal_bg  = 2131230742; // 0x7f080016

    public final static int abc_cab_background_top_material  = 2131230743; // 0x7f080017

    public final static int abc_cab_background_top_mtrl_alpha  = 2131230744; // 0x7f080018

    public final static int abc_control_background_material  = 2131230745; // 0x7f080019

    public final static int abc_dialog_material_background  = 2131230746; // 0x7f08001a

    public final static int abc_edit_text_material  = 2131230747; // 0x7f08001b

    public final static int abc_ic_ab_back_material  = 2131230748; // 0x7f08001c

    public final static int abc_ic_arrow_drop_right_black_24dp  = 2131230749; // 0x7f08001d

    public final static int abc_ic_clear_material  = 2131230750; // 0x7f08001e

    public final static int abc_ic_commit_search_api_mtrl_alpha  = 2131230751; // 0x7f08001f

    public final static int abc_ic_go_search_api_material  = 2131230752; // 0x7f080020

    public final static int abc_ic_menu_copy_mtrl_am_alpha  = 2131230753; // 0x7f080021

    public final static int abc_ic_menu_cut_mtrl_alpha  = 2131230754; // 0x7f080022

    public final static int abc_ic_menu_overflow_material  = 2131230755; // 0x7f080023

    public final static int abc_ic_menu_paste_mtrl_am_alpha  = 2131230756; // 0x7f080024

    public final static int abc_ic_menu_selectall_mtrl_alpha  = 2131230757; // 0x7f080025

    public final static int abc_ic_menu_share_mtrl_alpha  = 2131230758; // 0x7f080026

    public final static int abc_ic_search_api_material  = 2131230759; // 0x7f080027

    public final static int abc_ic_star_black_16dp  = 2131230760; // 0x7f080028

    public final static int abc_ic_star_black_36dp  = 2131230761; // 0x7f080029

    public final static int abc_ic_star_black_48dp  = 2131230762; // 0x7f08002a

    public final static int abc_ic_star_half_black_16dp  = 2131230763; // 0x7f08002b

    public final static int abc_ic_star_half_black_36dp  = 2131230764; // 0x7f08002c

    public final static int abc_ic_star_half_black_48dp  = 2131230765; // 0x7f08002d

    public final static int abc_ic_voice_search_api_material  = 2131230766; // 0x7f08002e

    public final static int abc_item_background_holo_dark  = 2131230767; // 0x7f08002f

    public final static int abc_item_background_holo_light  = 2131230768; // 0x7f080030

    public final static int abc_list_divider_material  = 2131230769; // 0x7f080031

    public final static int abc_list_divider_mtrl_alpha  = 2131230770; // 0x7f080032

    public final static int abc_list_focused_holo  = 2131230771; // 0x7f080033

    public final static int abc_list_longpressed_holo  = 2131230772; // 0x7f080034

    public final static int abc_list_pressed_holo_dark  = 2131230773; // 0x7f080035

    public final static int abc_list_pressed_holo_light  = 2131230774; // 0x7f080036

    public final static int abc_list_selector_background_transition_holo_dark  = 2131230775; // 0x7f080037

    public final static int abc_list_selector_background_transition_holo_light  = 2131230776; // 0x7f080038

    public final static int abc_list_selector_disabled_holo_dark  = 2131230777; // 0x7f080039

    public final static int abc_list_selector_disabled_holo_light  = 2131230778; // 0x7f08003a

    public final static int abc_list_selector_holo_dark  = 2131230779; // 0x7f08003b

    public final static int abc_list_selector_holo_light  = 2131230780; // 0x7f08003c

    public final static int abc_menu_hardkey_panel_mtrl_mult  = 2131230781; // 0x7f08003d

    public final static int abc_popup_background_mtrl_mult  = 2131230782; // 0x7f08003e

    public final static int abc_ratingbar_indicator_material  = 2131230783; // 0x7f08003f

    public final static int abc_ratingbar_material  = 2131230784; // 0x7f080040

    public final static int abc_ratingbar_small_material  = 2131230785; // 0x7f080041

    public final static int abc_scrubber_control_off_mtrl_alpha  = 2131230786; // 0x7f080042

    public final static int abc_scrubber_control_to_pressed_mtrl_000  = 2131230787; // 0x7f080043

    public final static int abc_scrubber_control_to_pressed_mtrl_005  = 2131230788; // 0x7f080044

    public final static int abc_scrubber_primary_mtrl_alpha  = 2131230789; // 0x7f080045

    public final static int abc_scrubber_track_mtrl_alpha  = 2131230790; // 0x7f080046

    public final static int abc_seekbar_thumb_material  = 2131230791; // 0x7f080047

    public final static int abc_seekbar_tick_mark_material  = 2131230792; // 0x7f080048

    public final static int abc_seekbar_track_material  = 2131230793; // 0x7f080049

    public final static int abc_spinner_mtrl_am_alpha  = 2131230794; // 0x7f08004a

    public final static int abc_spinner_textfield_background_material  = 2131230795; // 0x7f08004b

    public final static int abc_switch_thumb_material  = 2131230796; // 0x7f08004c

    public final static int abc_switch_track_mtrl_alpha  = 2131230797; // 0x7f08004d

    public final static int abc_tab_indicator_material  = 2131230798; // 0x7f08004e

    public final static int abc_tab_indicator_mtrl_alpha  = 2131230799; // 0x7f08004f

    public final static int abc_text_cursor_material  = 2131230800; // 0x7f080050

    public final static int abc_text_select_handle_left_mtrl_dark  = 2131230801; // 0x7f080051

    public final static int abc_text_select_handle_left_mtrl_light  = 2131230802; // 0x7f080052

    public final static int abc_text_select_handle_middle_mtrl_dark  = 2131230803; // 0x7f080053

    public final static int abc_text_select_handle_middle_mtrl_light  = 2131230804; // 0x7f080054

    public final static int abc_text_select_handle_right_mtrl_dark  = 2131230805; // 0x7f080055

    public final static int abc_text_select_handle_right_mtrl_light  = 2131230806; // 0x7f080056

    public final static int abc_textfield_activated_mtrl_alpha  = 2131230807; // 0x7f080057

    public final static int abc_textfield_default_mtrl_alpha  = 2131230808; // 0x7f080058

    public final static int abc_textfield_search_activated_mtrl_alpha  = 2131230809; // 0x7f080059

    public final static int abc_textfield_search_default_mtrl_alpha  = 2131230810; // 0x7f08005a

    public final static int abc_textfield_search_material  = 2131230811; // 0x7f08005b

    public final static int abc_vector_test  = 2131230812; // 0x7f08005c

    public final static int avd_hide_password  = 2131230813; // 0x7f08005d

    public final static int avd_show_password  = 2131230814; // 0x7f08005e

    /**
     * Entry numbers are not consecutive across the class: they climb by one up to 0x5e for
     * avd_show_password, then jump to 0x63 here (2131230720 + 99 = 2131230819). Code must never
     * derive one handle by adding an offset to another.
     */
    public final static int bg_advanced_settings  = 2131230819; // 0x7f080063

    /**
     * The eight btn_ handles do form one unbroken run, from 0x7f0800a0 (2131230880) to 0x7f0800a7
     * (2131230887). The next field restarts at 0xb6, so a run like this holds only inside one
     * group of names.
     */
    public final static int btn_checkbox_checked_mtrl  = 2131230880; // 0x7f0800a0

    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation  = 2131230881; // 0x7f0800a1

    public final static int btn_checkbox_unchecked_mtrl  = 2131230882; // 0x7f0800a2

    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation  = 2131230883; // 0x7f0800a3

    public final static int btn_radio_off_mtrl  = 2131230884; // 0x7f0800a4

    public final static int btn_radio_off_to_on_mtrl_animation  = 2131230885; // 0x7f0800a5

    public final static int btn_radio_on_mtrl  = 2131230886; // 0x7f0800a6

    public final static int btn_radio_on_to_off_mtrl_animation  = 2131230887; // 0x7f0800a7

    /**
     * Because these values are constants, they are legal as case labels in a switch over a
     * resource id. Two fields with the same number would make such a switch fail to compile, and
     * no two values in this class are equal.
     */
    public final static int design_bottom_navigation_item_background  = 2131230902; // 0x7f0800b6

    public final static int design_fab_background  = 2131230903; // 0x7f0800b7

    public final static int design_ic_visibility  = 2131230904; // 0x7f0800b8

    public final static int design_ic_visibility_off  = 2131230905; // 0x7f0800b9

    public final static int design_password_eye  = 2131230906; // 0x7f0800ba

    public final static int design_snackbar_background  = 2131230907; // 0x7f0800bb

    /**
     * Trace of one field: 0xbf is 191, and 2131230720 + 191 = 2131230911, which matches the
     * literal. The same sum checks any field here. Only the decimal literal is compiled, so if a
     * literal and its trailing hex comment ever disagree, the comment is the one that is wrong.
     */
    public final static int dlna_drawable_player_thumb  = 2131230911; // 0x7f0800bf

    public final static int dlna_music_spectrogram  = 2131230912; // 0x7f0800c0

    public final static int dlna_shape_video_progress  = 2131230913; // 0x7f0800c1

    public final static int ic_mtrl_chip_checked_black  = 2131230927; // 0x7f0800cf

    public final static int ic_mtrl_chip_checked_circle  = 2131230928; // 0x7f0800d0

    public final static int ic_mtrl_chip_close_circle  = 2131230929; // 0x7f0800d1

    /**
     * Every handle is a bare int, so the compiler cannot stop one from being passed where a
     * string, layout or fraction handle is expected. Only the type byte, 0x08 in this class, tells
     * them apart when the resource table is searched.
     */
    public final static int icon_dlna_logo  = 2131230946; // 0x7f0800e2

    public final static int icon_player_advanced_function  = 2131230950; // 0x7f0800e6

    public final static int icon_player_check_foc  = 2131230951; // 0x7f0800e7

    public final static int icon_player_check_nor  = 2131230952; // 0x7f0800e8

    /**
     * The pause and play handles differ by one (0x7f0800e9 and 0x7f0800ea). Code that swaps a view
     * between them can compare against either field with ==, since both are plain ints.
     */
    public final static int icon_player_pause  = 2131230953; // 0x7f0800e9

    public final static int icon_player_play  = 2131230954; // 0x7f0800ea

    /**
     * The lb_ group is the longest unbroken run in the class, covering entries 0xf0 through 0x121
     * with no gap, which is 50 fields in all.
     */
    public final static int lb_action_bg  = 2131230960; // 0x7f0800f0

    public final static int lb_action_bg_focused  = 2131230961; // 0x7f0800f1

    public final static int lb_background  = 2131230962; // 0x7f0800f2

    public final static int lb_card_foreground  = 2131230963; // 0x7f0800f3

    public final static int lb_card_shadow_focused  = 2131230964; // 0x7f0800f4

    public final static int lb_card_shadow_normal  = 2131230965; // 0x7f0800f5

    public final static int lb_control_button_primary  = 2131230966; // 0x7f0800f6

    public final static int lb_control_button_secondary  = 2131230967; // 0x7f0800f7

    public final static int lb_headers_right_fading  = 2131230968; // 0x7f0800f8

    public final static int lb_ic_actions_right_arrow  = 2131230969; // 0x7f0800f9

    public final static int lb_ic_cc  = 2131230970; // 0x7f0800fa

    public final static int lb_ic_fast_forward  = 2131230971; // 0x7f0800fb

    public final static int lb_ic_fast_rewind  = 2131230972; // 0x7f0800fc

    public final static int lb_ic_guidedactions_item_chevron  = 2131230973; // 0x7f0800fd

    public final static int lb_ic_hq  = 2131230974; // 0x7f0800fe

    public final static int lb_ic_in_app_search  = 2131230975; // 0x7f0800ff

    /**
     * Going from 0x7f0800ff to 0x7f080100 adds exactly one (2131230975 to 2131230976). The entry
     * number has 16 bits of room, so the carry into a third hex digit never reaches the 0x08 type
     * byte.
     */
    public final static int lb_ic_loop  = 2131230976; // 0x7f080100

    public final static int lb_ic_loop_one  = 2131230977; // 0x7f080101

    public final static int lb_ic_more  = 2131230978; // 0x7f080102

    public final static int lb_ic_nav_arrow  = 2131230979; // 0x7f080103

    public final static int lb_ic_pause  = 2131230980; // 0x7f080104

    public final static int lb_ic_pip  = 2131230981; // 0x7f080105

    public final static int lb_ic_play  = 2131230982; // 0x7f080106

    public final static int lb_ic_play_fit  = 2131230983; // 0x7f080107

    public final static int lb_ic_playback_loop  = 2131230984; // 0x7f080108

    public final static int lb_ic_replay  = 2131230985; // 0x7f080109

    public final static int lb_ic_sad_cloud  = 2131230986; // 0x7f08010a

    public final static int lb_ic_search_mic  = 2131230987; // 0x7f08010b

    public final static int lb_ic_search_mic_out  = 2131230988; // 0x7f08010c

    public final static int lb_ic_shuffle  = 2131230989; // 0x7f08010d

    public final static int lb_ic_skip_next  = 2131230990; // 0x7f08010e

    public final static int lb_ic_skip_previous  = 2131230991; // 0x7f08010f

    public final static int lb_ic_stop  = 2131230992; // 0x7f080110

    public final static int lb_ic_thumb_down  = 2131230993; // 0x7f080111

    public final static int lb_ic_thumb_down_outline  = 2131230994; // 0x7f080112

    public final static int lb_ic_thumb_up  = 2131230995; // 0x7f080113

    public final static int lb_ic_thumb_up_outline  = 2131230996; // 0x7f080114

    public final static int lb_in_app_search_bg  = 2131230997; // 0x7f080115

    public final static int lb_in_app_search_shadow_focused  = 2131230998; // 0x7f080116

    public final static int lb_in_app_search_shadow_normal  = 2131230999; // 0x7f080117

    public final static int lb_onboarding_start_button_background  = 2131231000; // 0x7f080118

    public final static int lb_playback_now_playing_bar  = 2131231001; // 0x7f080119

    public final static int lb_playback_progress_bar  = 2131231002; // 0x7f08011a

    public final static int lb_search_orb  = 2131231003; // 0x7f08011b

    public final static int lb_selectable_item_rounded_rect  = 2131231004; // 0x7f08011c

    public final static int lb_speech_orb  = 2131231005; // 0x7f08011d

    public final static int lb_text_dot_one  = 2131231006; // 0x7f08011e

    public final static int lb_text_dot_one_small  = 2131231007; // 0x7f08011f

    public final static int lb_text_dot_two  = 2131231008; // 0x7f080120

    public final static int lb_text_dot_two_small  = 2131231009; // 0x7f080121

    /**
     * A gap follows the lb_ group: after 0x121 the numbering resumes at 0x147, which is 2131230720
     * + 327 = 2131231047.
     */
    public final static int mtrl_tabs_default_indicator  = 2131231047; // 0x7f080147

    public final static int music_default_cover  = 2131231048; // 0x7f080148

    public final static int navigation_empty_icon  = 2131231049; // 0x7f080149

    public final static int no_ad_toast_bg  = 2131231050; // 0x7f08014a

    /**
     * The notification_ and notify_ handles run without a break from 0x14b to 0x156, that is
     * 2131231051 through 2131231062.
     */
    public final static int notification_action_background  = 2131231051; // 0x7f08014b

    public final static int notification_bg  = 2131231052; // 0x7f08014c

    public final static int notification_bg_low  = 2131231053; // 0x7f08014d

    public final static int notification_bg_low_normal  = 2131231054; // 0x7f08014e

    public final static int notification_bg_low_pressed  = 2131231055; // 0x7f08014f

    public final static int notification_bg_normal  = 2131231056; // 0x7f080150

    public final static int notification_bg_normal_pressed  = 2131231057; // 0x7f080151

    public final static int notification_icon_background  = 2131231058; // 0x7f080152

    public final static int notification_template_icon_bg  = 2131231059; // 0x7f080153

    public final static int notification_template_icon_low_bg  = 2131231060; // 0x7f080154

    public final static int notification_tile_bg  = 2131231061; // 0x7f080155

    public final static int notify_panel_notification_icon_bg  = 2131231062; // 0x7f080156

    /**
     * The two selector_ handles are 14 apart (0x173 and 0x181), which is another case where
     * neighbouring names do not have neighbouring numbers.
     */
    public final static int selector_bg_check_button  = 2131231091; // 0x7f080173

    public final static int selector_icon_player_check  = 2131231105; // 0x7f080181

    public final static int toast_bg2  = 2131231146; // 0x7f0801aa

    public final static int tooltip_frame_dark  = 2131231147; // 0x7f0801ab

    public final static int tooltip_frame_light  = 2131231148; // 0x7f0801ac

    /**
     * This is the largest value in the class: 0x1ad is 429, and 2131230720 + 429 = 2131231149. The
     * top byte 0x7f is below 0x80, so every handle is positive as a Java int and stays under
     * Integer.MAX_VALUE, 2147483647. None of them is 0, the value Android treats as no resource.
     */
    public final static int utils_toast_bg  = 2131231149; // 0x7f0801ad

}
