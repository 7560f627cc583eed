package com.alvatro.health;

/**
 * Holds one int constant per drawable resource. The class is final and has only a private
 * constructor, so it serves purely as a namespace for these IDs.
 */
public final class R$drawable {
    /**
     * Every value is a static final int literal, so javac copies the number into each class that
     * reads it. Changing a value here has no effect on classes compiled before the change, so all
     * users must be rebuilt together with this file.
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
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    public static final int abc_star_black_48dp = 2131230790;
    public static final int abc_star_half_black_48dp = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl = 2131230797;
    public static final int abc_text_select_handle_middle_mtrl = 2131230798;
    public static final int abc_text_select_handle_right_mtrl = 2131230799;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * The values jump from 2131230805 to 2131230810 at this point, and similar gaps appear further
     * down (2131230825 to 2131230830, 2131230868 to 2131230871). Never derive one drawable's ID by
     * adding an offset to another's; always refer to the named field.
     */
    public static final int avd_hide_password = 2131230810;
    public static final int avd_show_password = 2131230811;
    public static final int background_gradient = 2131230812;
    public static final int bg_edittext_green = 2131230813;
    public static final int bg_edittext_normal = 2131230814;
    public static final int blue_ripple = 2131230815;
    public static final int bottom_gradient = 2131230816;
    public static final int btn_checkbox_checked_mtrl = 2131230817;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230818;
    public static final int btn_checkbox_unchecked_mtrl = 2131230819;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230820;
    public static final int btn_radio_off_mtrl = 2131230822;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230823;
    public static final int btn_radio_on_mtrl = 2131230824;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230825;
    public static final int button_date_select = 2131230830;
    public static final int calendar_bg_tag = 2131230831;
    public static final int calendar_date_focused = 2131230832;
    public static final int calendar_day_bg = 2131230833;
    public static final int care_gradient = 2131230839;
    public static final int design_bottom_navigation_item_background = 2131230841;
    public static final int design_fab_background = 2131230842;
    public static final int design_ic_visibility = 2131230843;
    public static final int design_ic_visibility_off = 2131230844;
    public static final int design_password_eye = 2131230845;
    public static final int design_snackbar_background = 2131230846;
    public static final int eating_gradient = 2131230848;
    public static final int fdd_gradient = 2131230849;
    /**
     * Field names follow the resource names as they stand. A lookup by name string, such as
     * Resources.getIdentifier, must use this exact spelling to find the same ID.
     */
    public static final int gary_ripple = 2131230850;
    public static final int ic_calendar_black_24dp = 2131230858;
    public static final int ic_check_white_24dp = 2131230859;
    public static final int ic_clear_black_24dp = 2131230860;
    public static final int ic_clear_white_24dp = 2131230861;
    public static final int ic_edit_black_24dp = 2131230862;
    public static final int ic_error_outline_white_24dp = 2131230863;
    public static final int ic_info_outline_white_24dp = 2131230865;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131230866;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131230867;
    public static final int ic_launcher = 2131230868;
    public static final int ic_launcher_background = 2131230869;
    public static final int ic_launcher_round = 2131230871;
    public static final int ic_menu_arrow_down_black_24dp = 2131230872;
    public static final int ic_menu_arrow_up_black_24dp = 2131230873;
    public static final int ic_mtrl_checked_circle = 2131230874;
    public static final int ic_mtrl_chip_checked_black = 2131230875;
    public static final int ic_mtrl_chip_checked_circle = 2131230876;
    public static final int ic_mtrl_chip_close_circle = 2131230877;
    public static final int idc_gradient = 2131230881;
    public static final int main_bottom_btn_selector = 2131230884;
    public static final int mtrl_dialog_background = 2131230885;
    public static final int mtrl_dropdown_arrow = 2131230886;
    public static final int mtrl_ic_arrow_drop_down = 2131230887;
    public static final int mtrl_ic_arrow_drop_up = 2131230888;
    public static final int mtrl_ic_cancel = 2131230889;
    public static final int mtrl_ic_error = 2131230890;
    public static final int mtrl_popupmenu_background = 2131230891;
    public static final int mtrl_popupmenu_background_dark = 2131230892;
    public static final int mtrl_tabs_default_indicator = 2131230893;
    public static final int navigation_empty_icon = 2131230897;
    public static final int notification_action_background = 2131230898;
    public static final int notification_bg = 2131230899;
    public static final int notification_bg_low = 2131230900;
    public static final int notification_bg_low_normal = 2131230901;
    public static final int notification_bg_low_pressed = 2131230902;
    public static final int notification_bg_normal = 2131230903;
    public static final int notification_bg_normal_pressed = 2131230904;
    public static final int notification_icon_background = 2131230905;
    public static final int notification_template_icon_bg = 2131230906;
    public static final int notification_template_icon_low_bg = 2131230907;
    public static final int notification_tile_bg = 2131230908;
    public static final int notify_panel_notification_icon_bg = 2131230909;
    public static final int orange_yellow_ripple = 2131230914;
    public static final int run_end = 2131230920;
    public static final int shape = 2131230927;
    public static final int shape_bg_oval_accent = 2131230928;
    public static final int shape_bg_round_white_5 = 2131230929;
    public static final int shape_bg_top_round_white_15 = 2131230930;
    public static final int test_custom_background = 2131230943;
    public static final int toast_frame = 2131230945;
    public static final int tooltip_frame_dark = 2131230946;
    public static final int tooltip_frame_light = 2131230947;
    /**
     * Same rule as above: the name is used exactly as written, and any string-based lookup must
     * match it character for character.
     */
    public static final int transparent_balck_ripple = 2131230949;
    public static final int transparent_ripple = 2131230950;

    /**
     * The only constructor is private and no member needs an instance, so nothing outside this
     * class can create one.
     */
    private R$drawable() {
    }
}
