/*
 * Holds 190 named int constants whose values rise by exactly one in declaration order, from
 * 2131820544 to 2131820733, with no gaps or repeats. Most are compile-time constants set in their
 * declarations; the rest are blank finals that get their values in the static initializer, and the
 * compiler requires it to assign each of them exactly once. Because of that split, other classes
 * copy the first kind into their own code when compiled, but must load this class and read the
 * second kind at run time.
 */
package com.garvevik.audiosoundsprojects;

/**
 * Final, with no declared constructor, so the compiler supplies a public no-argument one; every
 * field is static and final, so nothing here changes after class initialization.
 */
public final class StringIds {
    /**
     * Starts the sequence: each later field, whether set here or in the static block, holds the
     * previous field's value plus one, so 2131820544 + 26 = 2131820570 lands on
     * abc_toolbar_collapse_description, the 27th field.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    public static final int action_alarm = 2131820571;
    public static final int action_contact = 2131820572;
    public static final int action_remove_ads = 2131820573;
    public static final int action_ringtone = 2131820574;
    public static final int action_timer = 2131820575;
    public static final int admob_app_id = 2131820576;
    /**
     * First blank final, given 2131820577 in the static block, which is admob_app_id's 2131820576
     * plus one, so the count runs on across both assignment styles; being non-constant, it cannot
     * serve as a switch case label or appear in any other constant expression.
     */
    public static final int alert_already_purchased;
    public static final int alert_error_consuming;
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131820580;
    public static final int applovin_instructions_dialog_title = 2131820581;
    public static final int applovin_list_item_image_description = 2131820582;
    /**
     * Breaks the alphabetical run of its neighbours but still takes the next number, 2131820583,
     * so the values follow declaration position rather than name order.
     */
    public static final int generated_string;
    public static final int banner_ad_unit_id;
    public static final int bottom_sheet_behavior = 2131820585;
    public static final int button_buy;
    public static final int button_buy_forever;
    public static final int button_change;
    public static final int button_own;
    /**
     * Literal and blank finals interleave freely: button_own gets 2131820589 in the static block,
     * this field is fixed at 2131820590, and button_purchase gets 2131820591 there again.
     */
    public static final int button_privacy = 2131820590;
    public static final int button_purchase;
    public static final int button_rate = 2131820592;
    public static final int button_shop_restore = 2131820593;
    public static final int button_start_timer;
    public static final int button_stop_timer;
    public static final int button_try_more = 2131820596;
    public static final int button_update = 2131820597;
    public static final int character_counter_content_description = 2131820598;
    public static final int character_counter_overflowed_content_description = 2131820599;
    public static final int character_counter_pattern = 2131820600;
    public static final int chip_text = 2131820601;
    public static final int clear_text_end_icon_content_description = 2131820602;
    public static final int common_google_play_services_unknown_issue = 2131820603;
    public static final int copy_toast_msg = 2131820604;
    public static final int deadline;
    public static final int drawer_allapps = 2131820606;
    public static final int drawer_app1 = 2131820607;
    public static final int drawer_app2 = 2131820608;
    public static final int drawer_app3 = 2131820609;
    public static final int drawer_app4 = 2131820610;
    public static final int drawer_menu1 = 2131820611;
    /**
     * Receives 2131820612 in the static block, one above drawer_menu1 and one below drawer_menu2;
     * nothing computes the sequence, so consecutive numbering holds only as long as every literal
     * matches its position.
     */
    public static final int drawer_menu1second;
    public static final int drawer_menu2 = 2131820613;
    public static final int drawer_policy = 2131820614;
    public static final int drawer_rate = 2131820615;
    public static final int drawer_share = 2131820616;
    public static final int error_billing_default;
    public static final int error_billing_unavailable;
    public static final int error_icon_content_description = 2131820619;
    public static final int error_no_skus;
    public static final int exposed_dropdown_menu_content_description = 2131820621;
    public static final int fab_transformation_scrim_behavior = 2131820622;
    public static final int fab_transformation_sheet_behavior = 2131820623;
    public static final int fallback_menu_item_copy_link = 2131820624;
    public static final int fallback_menu_item_open_in_browser = 2131820625;
    public static final int fallback_menu_item_share_link = 2131820626;
    public static final int fb_banner_id;
    public static final int fb_interestitial_id;
    public static final int file_not_found;
    public static final int header_inapp;
    public static final int header_subscriptions;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820632;
    public static final int house_banner_ad_unit_id = 2131820633;
    public static final int house_interstitial_id = 2131820634;
    public static final int icon_content_description = 2131820635;
    public static final int interstitial_ad_unit_id;
    /**
     * Six blank finals in a row, from market_all_apps_link through market_rate_link, which the
     * static block sets to 2131820637 through 2131820642 in this same order.
     */
    public static final int market_all_apps_link;
    public static final int market_app1;
    public static final int market_app2;
    public static final int market_app3;
    public static final int market_app4;
    public static final int market_rate_link;
    public static final int mopub_banner_id = 2131820643;
    public static final int mopub_interstitial_id = 2131820644;
    public static final int msg_title_allow_access;
    public static final int msg_write_external;
    public static final int msg_write_settings;
    /**
     * Starts a run of 34 literal constants sharing the mtrl_ prefix, from 2131820648 through
     * 2131820681; 2131820648 + 33 = 2131820681 confirms that the run has no gap.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820648;
    public static final int mtrl_chip_close_icon_content_description = 2131820649;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820650;
    public static final int mtrl_picker_a11y_next_month = 2131820651;
    public static final int mtrl_picker_a11y_prev_month = 2131820652;
    public static final int mtrl_picker_announce_current_selection = 2131820653;
    public static final int mtrl_picker_cancel = 2131820654;
    public static final int mtrl_picker_confirm = 2131820655;
    public static final int mtrl_picker_date_header_selected = 2131820656;
    public static final int mtrl_picker_date_header_title = 2131820657;
    public static final int mtrl_picker_date_header_unselected = 2131820658;
    public static final int mtrl_picker_day_of_week_column_header = 2131820659;
    public static final int mtrl_picker_invalid_format = 2131820660;
    public static final int mtrl_picker_invalid_format_example = 2131820661;
    public static final int mtrl_picker_invalid_format_use = 2131820662;
    public static final int mtrl_picker_invalid_range = 2131820663;
    public static final int mtrl_picker_navigate_to_year_description = 2131820664;
    public static final int mtrl_picker_out_of_range = 2131820665;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820666;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820667;
    public static final int mtrl_picker_range_header_selected = 2131820668;
    public static final int mtrl_picker_range_header_title = 2131820669;
    public static final int mtrl_picker_range_header_unselected = 2131820670;
    public static final int mtrl_picker_save = 2131820671;
    public static final int mtrl_picker_text_input_date_hint = 2131820672;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820673;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820674;
    public static final int mtrl_picker_text_input_day_abbr = 2131820675;
    public static final int mtrl_picker_text_input_month_abbr = 2131820676;
    public static final int mtrl_picker_text_input_year_abbr = 2131820677;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820678;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820679;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820680;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820681;
    /**
     * These two blank finals follow straight after that run and get 2131820682 and 2131820683.
     */
    public static final int navigation_drawer_close;
    public static final int navigation_drawer_open;
    public static final int parents_main_text = 2131820684;
    public static final int parents_main_text_done = 2131820685;
    public static final int parents_second_text = 2131820686;
    public static final int password_toggle_content_description = 2131820687;
    public static final int path_password_eye = 2131820688;
    public static final int path_password_eye_mask_strike_through = 2131820689;
    public static final int path_password_eye_mask_visible = 2131820690;
    public static final int path_password_strike_through = 2131820691;
    public static final int perm_not_granted;
    public static final int privacy_link = 2131820693;
    public static final int rate_dialog_text;
    public static final int rate_dialog_title;
    public static final int rating_dialog_cancel = 2131820696;
    public static final int rating_dialog_experience = 2131820697;
    public static final int rating_dialog_feedback_title = 2131820698;
    public static final int rating_dialog_maybe_later = 2131820699;
    public static final int rating_dialog_never = 2131820700;
    public static final int rating_dialog_submit = 2131820701;
    public static final int rating_dialog_suggestions = 2131820702;
    public static final int remove_ads_dialog_text;
    public static final int remove_ads_dialog_title;
    public static final int ringtone_set_seccessfully;
    /**
     * s1 to s7 hold seven literal values in a row, 2131820706 to 2131820712, between the blank
     * finals ringtone_set_seccessfully (2131820705) and sd_card (2131820713).
     */
    public static final int s1 = 2131820706;
    public static final int s2 = 2131820707;
    public static final int s3 = 2131820708;
    public static final int s4 = 2131820709;
    public static final int s5 = 2131820710;
    public static final int s6 = 2131820711;
    public static final int s7 = 2131820712;
    public static final int sd_card;
    public static final int search_menu_title = 2131820714;
    /**
     * Ten blank finals in a row, from set_as_alarm_text through similar_apps_json_link, get
     * 2131820715 through 2131820724 in the static block.
     */
    public static final int set_as_alarm_text;
    public static final int set_as_notification_text;
    public static final int set_as_ringtone_text;
    public static final int set_as_sdcard_text;
    public static final int set_repeat;
    public static final int set_shuffle;
    public static final int set_timer;
    public static final int share_body;
    public static final int share_chooser_text;
    public static final int similar_apps_json_link;
    public static final int status_bar_notification_info_overflow = 2131820725;
    public static final int test_device_galaxy4 = 2131820726;
    public static final int test_device_galaxy5 = 2131820727;
    /**
     * These blank finals (2131820728, 2131820729) sit between the literal test_device_galaxy5
     * (2131820727) and the blank timer_upgrade_dialog_text (2131820730).
     */
    public static final int test_device_huawei;
    public static final int test_device_tab7;
    public static final int timer_upgrade_dialog_text;
    public static final int timer_upgrade_dialog_title;
    /**
     * The last two literals end the sequence at 2131820733, so the 190 fields span 2131820733 -
     * 2131820544 + 1 = 190 values, one per field.
     */
    public static final int utm_link = 2131820732;
    public static final int utm_link_houseads = 2131820733;

    static {
        // These two values, and app_name's 2131820579 below, fill the gap that the literal fields
        // leave between admob_app_id (2131820576) and appbar_scrolling_view_behavior (2131820580).
        alert_already_purchased = 2131820577;
        alert_error_consuming = 2131820578;
        app_name = 2131820579;
        generated_string = 2131820583;
        banner_ad_unit_id = 2131820584;
        button_buy = 2131820586;
        button_buy_forever = 2131820587;
        button_change = 2131820588;
        button_own = 2131820589;
        button_purchase = 2131820591;
        button_start_timer = 2131820594;
        button_stop_timer = 2131820595;
        // 2131820605 fills the single slot between the literals copy_toast_msg (2131820604) and
        // drawer_allapps (2131820606).
        deadline = 2131820605;
        drawer_menu1second = 2131820612;
        error_billing_default = 2131820617;
        error_billing_unavailable = 2131820618;
        error_no_skus = 2131820620;
        fb_banner_id = 2131820627;
        fb_interestitial_id = 2131820628;
        file_not_found = 2131820629;
        header_inapp = 2131820630;
        header_subscriptions = 2131820631;
        interstitial_ad_unit_id = 2131820636;
        market_all_apps_link = 2131820637;
        market_app1 = 2131820638;
        market_app2 = 2131820639;
        market_app3 = 2131820640;
        market_app4 = 2131820641;
        market_rate_link = 2131820642;
        msg_title_allow_access = 2131820645;
        msg_write_external = 2131820646;
        msg_write_settings = 2131820647;
        navigation_drawer_close = 2131820682;
        navigation_drawer_open = 2131820683;
        perm_not_granted = 2131820692;
        rate_dialog_text = 2131820694;
        rate_dialog_title = 2131820695;
        remove_ads_dialog_text = 2131820703;
        remove_ads_dialog_title = 2131820704;
        ringtone_set_seccessfully = 2131820705;
        sd_card = 2131820713;
        set_as_alarm_text = 2131820715;
        set_as_notification_text = 2131820716;
        set_as_ringtone_text = 2131820717;
        set_as_sdcard_text = 2131820718;
        set_repeat = 2131820719;
        set_shuffle = 2131820720;
        set_timer = 2131820721;
        share_body = 2131820722;
        share_chooser_text = 2131820723;
        // 2131820724 sits one below the literal status_bar_notification_info_overflow
        // (2131820725), which ends this run of ten static assignments.
        similar_apps_json_link = 2131820724;
        test_device_huawei = 2131820728;
        test_device_tab7 = 2131820729;
        timer_upgrade_dialog_text = 2131820730;
        // The final assignment, 2131820731, is one below utm_link's literal 2131820732; that
        // literal and utm_link_houseads then close the sequence.
        timer_upgrade_dialog_title = 2131820731;
    }
}
