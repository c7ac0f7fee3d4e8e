package cn.zenrilia.calendar.google;

// Resource identifier constants for the mine, music, moon, question, radio, rain and related screens.
public final class R$id {
    /**
     * Each value packs three fields, 0xPPTTEEEE: package byte, type byte and a 16-bit entry index.
     * For example, 0x7f090c7f splits into package 0x7f, type 0x09 and entry 0x0c7f, which is 3199.
     * Every constant in this class shares the prefix 0x7f09. Because the top byte 0x7f is below
     * 0x80, the sign bit is clear and every value is a positive int.
     */
    public static final int mine_local_img = 0x7f090c7f;
    /**
     * Each field is a static final int with a constant initializer, so it is a compile-time
     * constant. Its value is copied into every class that reads it, and it can be used as a switch
     * case label. A changed value reaches a reader only after that reader is recompiled.
     */
    public static final int mine_local_layout = 0x7f090c80;
    public static final int mine_local_view = 0x7f090c81;
    public static final int mine_msg_layout = 0x7f090c82;
    public static final int mine_msg_red_point_view = 0x7f090c83;
    public static final int mine_msg_txt = 0x7f090c84;
    public static final int mine_net_img = 0x7f090c85;
    public static final int mine_net_layout = 0x7f090c86;
    public static final int mine_note_img = 0x7f090c87;
    public static final int mine_parent_layout = 0x7f090c88;
    public static final int mine_recycler_view = 0x7f090c89;
    public static final int mine_remind_title_txt = 0x7f090c8a;
    public static final int mine_search_img = 0x7f090c8b;
    public static final int mine_setting_red_point_view = 0x7f090c8c;
    public static final int mine_setting_txt = 0x7f090c8d;
    public static final int mine_time_guide_img = 0x7f090c8e;
    public static final int mine_time_top_layout = 0x7f090c8f;
    public static final int mine_top_fun_layout = 0x7f090c90;
    public static final int mine_top_user_layout = 0x7f090c91;
    public static final int mine_txt = 0x7f090c92;
    public static final int mine_ugc_num_layout = 0x7f090c93;
    public static final int mine_user_avatar_bg_view = 0x7f090c94;
    public static final int mine_user_avatar_default_img = 0x7f090c95;
    public static final int mine_user_avatar_img = 0x7f090c96;
    public static final int mine_user_avatar_layout = 0x7f090c97;
    public static final int mine_user_desc_txt = 0x7f090c98;
    public static final int mine_user_login_layout = 0x7f090c99;
    public static final int mine_user_name_txt = 0x7f090c9a;
    public static final int mine_user_vip_img = 0x7f090c9b;
    public static final int mine_vip_guide_title_txt = 0x7f090c9c;
    public static final int mine_vip_layout = 0x7f090c9d;
    public static final int mine_vip_open_img = 0x7f090c9e;
    /**
     * Entry numbers rise by exactly one per name, and the names run in character-code order.
     * "mine_vip_open_img" (0x0c9e) comes before "mini" (0x0c9f) because 'e' sorts before 'i'.
     * Since the numbering has no gaps, a name added between two others has no free number left
     * between them.
     */
    public static final int mini = 0x7f090c9f;
    public static final int minutes_divide = 0x7f090ca0;
    public static final int minutes_time_txt = 0x7f090ca1;
    public static final int mirror = 0x7f090ca2;
    public static final int mobile_txt = 0x7f090ca3;
    public static final int mode_img = 0x7f090ca4;
    public static final int mode_recyclerView = 0x7f090ca5;
    public static final int module_title_txt = 0x7f090ca6;
    /**
     * In character-code order, uppercase letters sort before '_', and '_' sorts before lowercase
     * letters. That is why "monDate_tv" (0x0ca7) comes before "mon_iv" (0x0ca8).
     */
    public static final int monDate_tv = 0x7f090ca7;
    public static final int mon_iv = 0x7f090ca8;
    public static final int mon_iv1 = 0x7f090ca9;
    public static final int mon_lunarDate_tv = 0x7f090caa;
    public static final int mon_tv = 0x7f090cab;
    public static final int monday_txt = 0x7f090cac;
    public static final int month = 0x7f090cad;
    public static final int month_grid = 0x7f090cae;
    public static final int month_layout = 0x7f090caf;
    public static final int month_navigation_bar = 0x7f090cb0;
    public static final int month_navigation_fragment_toggle = 0x7f090cb1;
    public static final int month_navigation_next = 0x7f090cb2;
    public static final int month_navigation_previous = 0x7f090cb3;
    public static final int month_title = 0x7f090cb4;
    public static final int month_txt = 0x7f090cb5;
    public static final int month_view = 0x7f090cb6;
    public static final int moon_date_txt = 0x7f090cb7;
    public static final int moon_end_day_txt = 0x7f090cb8;
    public static final int moon_end_time_txt = 0x7f090cb9;
    public static final int moon_end_title_txt = 0x7f090cba;
    public static final int moon_feature_layout = 0x7f090cbb;
    public static final int moon_layout = 0x7f090cbc;
    public static final int moon_rise_day_txt = 0x7f090cbd;
    public static final int moon_rise_img = 0x7f090cbe;
    public static final int moon_rise_time_txt = 0x7f090cbf;
    public static final int moon_rise_txt = 0x7f090cc0;
    public static final int moon_set_day_txt = 0x7f090cc1;
    public static final int moon_set_img = 0x7f090cc2;
    public static final int moon_set_time_txt = 0x7f090cc3;
    public static final int moon_set_txt = 0x7f090cc4;
    public static final int moon_start_day_txt = 0x7f090cc5;
    public static final int moon_start_time_txt = 0x7f090cc6;
    public static final int moon_start_title_txt = 0x7f090cc7;
    public static final int moon_type_img = 0x7f090cc8;
    public static final int moon_type_title_txt = 0x7f090cc9;
    public static final int moon_type_txt = 0x7f090cca;
    public static final int moon_view = 0x7f090ccb;
    public static final int more_coin_txt = 0x7f090ccc;
    public static final int more_like_img = 0x7f090ccd;
    public static final int more_news_layout = 0x7f090cce;
    public static final int more_question_txt = 0x7f090ccf;
    public static final int more_rule_txt = 0x7f090cd0;
    public static final int morning_push_check = 0x7f090cd1;
    public static final int morning_push_time_layout = 0x7f090cd2;
    public static final int morning_push_time_txt = 0x7f090cd3;
    public static final int motion_base = 0x7f090cd4;
    public static final int motto_view = 0x7f090cd5;
    public static final int mivevik_controls_current_time = 0x7f090cd6;
    public static final int mivevik_controls_description = 0x7f090cd7;
    public static final int mivevik_controls_end_time = 0x7f090cd8;
    public static final int mivevik_controls_extra_container = 0x7f090cd9;
    public static final int mivevik_controls_fast_forward_btn = 0x7f090cda;
    public static final int mivevik_controls_interactive_container = 0x7f090cdb;
    public static final int mivevik_controls_leanback_ripple = 0x7f090cdc;
    public static final int mivevik_controls_next_btn = 0x7f090cdd;
    public static final int mivevik_controls_parent = 0x7f090cde;
    public static final int mivevik_controls_play_pause_btn = 0x7f090cdf;
    public static final int mivevik_controls_previous_btn = 0x7f090ce0;
    public static final int mivevik_controls_rewind_btn = 0x7f090ce1;
    public static final int mivevik_controls_sub_title = 0x7f090ce2;
    public static final int mivevik_controls_text_container = 0x7f090ce3;
    public static final int mivevik_controls_title = 0x7f090ce4;
    public static final int mivevik_controls_video_loading = 0x7f090ce5;
    public static final int mivevik_controls_video_progress = 0x7f090ce6;
    public static final int mivevik_controls_video_seek = 0x7f090ce7;
    public static final int mivevik_video_preview_image = 0x7f090ce8;
    public static final int mivevik_video_view = 0x7f090ce9;
    public static final int msg_red_point = 0x7f090cea;
    public static final int mtrl_anchor_parent = 0x7f090ceb;
    public static final int mtrl_calendar_day_selector_frame = 0x7f090cec;
    public static final int mtrl_calendar_days_of_week = 0x7f090ced;
    public static final int mtrl_calendar_frame = 0x7f090cee;
    public static final int mtrl_calendar_main_pane = 0x7f090cef;
    public static final int mtrl_calendar_months = 0x7f090cf0;
    public static final int mtrl_calendar_selection_frame = 0x7f090cf1;
    public static final int mtrl_calendar_text_input_frame = 0x7f090cf2;
    public static final int mtrl_calendar_year_selector_frame = 0x7f090cf3;
    public static final int mtrl_card_checked_layer_id = 0x7f090cf4;
    public static final int mtrl_child_content_container = 0x7f090cf5;
    public static final int mtrl_internal_children_alpha_tag = 0x7f090cf6;
    public static final int mtrl_motion_snapshot_view = 0x7f090cf7;
    public static final int mtrl_picker_fullscreen = 0x7f090cf8;
    public static final int mtrl_picker_header = 0x7f090cf9;
    public static final int mtrl_picker_header_selection_text = 0x7f090cfa;
    public static final int mtrl_picker_header_title_and_selection = 0x7f090cfb;
    public static final int mtrl_picker_header_toggle = 0x7f090cfc;
    public static final int mtrl_picker_text_input_date = 0x7f090cfd;
    public static final int mtrl_picker_text_input_range_end = 0x7f090cfe;
    /**
     * The last entry whose low byte is 0xff. The next value, 0x7f090cff + 1 = 0x7f090d00, carries
     * into the next byte, so the sequence stays unbroken.
     */
    public static final int mtrl_picker_text_input_range_start = 0x7f090cff;
    public static final int mtrl_picker_title_text = 0x7f090d00;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090d01;
    public static final int multiStateButton = 0x7f090d02;
    public static final int multiply = 0x7f090d03;
    public static final int music_argue_checkbox = 0x7f090d04;
    public static final int music_argue_layout = 0x7f090d05;
    public static final int music_argue_txt = 0x7f090d06;
    public static final int music_error_view = 0x7f090d07;
    public static final int music_group = 0x7f090d08;
    public static final int music_local_layout = 0x7f090d09;
    public static final int music_name_txt = 0x7f090d0a;
    public static final int music_pay_img = 0x7f090d0b;
    public static final int music_recycler_view = 0x7f090d0c;
    public static final int music_txt = 0x7f090d0d;
    public static final int music_type_txt = 0x7f090d0e;
    public static final int music_upload_img = 0x7f090d0f;
    public static final int music_use_img = 0x7f090d10;
    public static final int music_use_layout = 0x7f090d11;
    public static final int music_use_txt = 0x7f090d12;
    public static final int mute_img = 0x7f090d13;
    /**
     * The names "myFlowView", "myflowview" and "myflowviewhorizontal1" differ only in case or
     * suffix, but Java names are case-sensitive. They are three separate constants with separate
     * values: 0x0d14, 0x0d17 and 0x0d18. Mixing up the first two binds a different view without
     * any compile error.
     */
    public static final int myFlowView = 0x7f090d14;
    public static final int my_question_txt = 0x7f090d15;
    public static final int my_view = 0x7f090d16;
    public static final int myflowview = 0x7f090d17;
    public static final int myflowviewhorizontal1 = 0x7f090d18;
    public static final int name_txt = 0x7f090d19;
    public static final int native_ad_container = 0x7f090d1a;
    public static final int navNormalContainer = 0x7f090d1b;
    public static final int navbar = 0x7f090d1c;
    public static final int navigation_bar_item_active_indicator_view = 0x7f090d1d;
    public static final int navigation_bar_item_icon_container = 0x7f090d1e;
    public static final int navigation_bar_item_icon_view = 0x7f090d1f;
    public static final int navigation_bar_item_labels_group = 0x7f090d20;
    public static final int navigation_bar_item_large_label_view = 0x7f090d21;
    public static final int navigation_bar_item_small_label_view = 0x7f090d22;
    public static final int navigation_header_container = 0x7f090d23;
    public static final int ncd_countdown = 0x7f090d24;
    public static final int negative_remark_txt = 0x7f090d25;
    public static final int never = 0x7f090d26;
    public static final int neverCompleteToEnd = 0x7f090d27;
    public static final int neverCompleteToStart = 0x7f090d28;
    public static final int news_change_layout = 0x7f090d29;
    public static final int news_change_txt = 0x7f090d2a;
    public static final int news_empty_layout = 0x7f090d2b;
    public static final int news_refresh_img = 0x7f090d2c;
    public static final int news_tips_txt = 0x7f090d2d;
    public static final int news_title_txt = 0x7f090d2e;
    public static final int next_countdown_layout = 0x7f090d2f;
    public static final int next_countdown_txt = 0x7f090d30;
    public static final int nickName_txt = 0x7f090d31;
    public static final int nick_txt = 0x7f090d32;
    public static final int night_temp_title_txt = 0x7f090d33;
    public static final int night_temp_txt = 0x7f090d34;
    public static final int nighttimePunch = 0x7f090d35;
    public static final int nighttime_punch_pop = 0x7f090d36;
    /**
     * The six values run consecutively from 0x0d37 to 0x0d3c, so nightweather1 + k equals the
     * constant for k + 1 when k is 0 to 5. That arithmetic holds only while no other name sorts
     * between them.
     */
    public static final int nightweather1 = 0x7f090d37;
    public static final int nightweather2 = 0x7f090d38;
    public static final int nightweather3 = 0x7f090d39;
    public static final int nightweather4 = 0x7f090d3a;
    public static final int nightweather5 = 0x7f090d3b;
    public static final int nightweather6 = 0x7f090d3c;
    public static final int nl_date_txt = 0x7f090d3d;
    public static final int nl_title_txt = 0x7f090d3e;
    /**
     * Example of the ordering: "noScroll", "noState" and "noSystemDataView" come before
     * "no_data_bg", which comes before "none" ('S' < '_' < 'n').
     */
    public static final int noScroll = 0x7f090d3f;
    public static final int noState = 0x7f090d40;
    public static final int noSystemDataView = 0x7f090d41;
    public static final int no_data_bg = 0x7f090d42;
    /**
     * Despite the name, this is an ordinary identifier (0x7f090d43), not a marker for "no id". It
     * is neither 0 nor -1, so it cannot be confused with either.
     */
    public static final int none = 0x7f090d43;
    public static final int nongli_tv = 0x7f090d44;
    public static final int normal = 0x7f090d45;
    public static final int normal_title = 0x7f090d46;
    public static final int north = 0x7f090d47;
    public static final int note_content_txt = 0x7f090d48;
    public static final int note_layout = 0x7f090d49;
    public static final int note_num_txt = 0x7f090d4a;
    public static final int note_time_txt = 0x7f090d4b;
    public static final int note_title_txt = 0x7f090d4c;
    public static final int notice_close_txt = 0x7f090d4d;
    public static final int notice_container = 0x7f090d4e;
    public static final int notice_desc_txt = 0x7f090d4f;
    public static final int notice_fes_txt = 0x7f090d50;
    public static final int notice_more_view = 0x7f090d51;
    public static final int notice_open_txt = 0x7f090d52;
    public static final int notice_title_txt = 0x7f090d53;
    public static final int notification_background = 0x7f090d54;
    public static final int notification_calendar_layout = 0x7f090d55;
    public static final int notification_main_column = 0x7f090d56;
    public static final int notification_main_column_container = 0x7f090d57;
    public static final int nowrap = 0x7f090d58;
    public static final int observe_scroll_view = 0x7f090d59;
    /**
     * "off" (0x0d5a) and "on" (0x0d5d) are identifiers, not flags. Both are nonzero, so testing
     * either one as a truth value is always true.
     */
    public static final int off = 0x7f090d5a;
    public static final int ok_btn = 0x7f090d5b;
    public static final int ok_txt = 0x7f090d5c;
    public static final int on = 0x7f090d5d;
    /**
     * The four "on…" names all sort before "one_hundred_fifty_txt" because their fifth characters
     * are uppercase. That places them at 0x0d5e to 0x0d61, just ahead of 0x0d62.
     */
    public static final int onDown = 0x7f090d5e;
    public static final int onInterceptTouchReturnSwipe = 0x7f090d5f;
    public static final int onLongPress = 0x7f090d60;
    public static final int onMove = 0x7f090d61;
    public static final int one_hundred_fifty_txt = 0x7f090d62;
    public static final int one_hundred_txt = 0x7f090d63;
    public static final int one_key_img = 0x7f090d64;
    public static final int one_key_layout = 0x7f090d65;
    public static final int one_key_txt = 0x7f090d66;
    public static final int open_gps_txt = 0x7f090d67;
    public static final int open_img = 0x7f090d68;
    public static final int open_title_txt = 0x7f090d69;
    public static final int open_vip_txt = 0x7f090d6a;
    public static final int other_anomaly_rv = 0x7f090d6b;
    public static final int other_container = 0x7f090d6c;
    public static final int other_content_tv = 0x7f090d6d;
    public static final int other_func = 0x7f090d6e;
    public static final int other_txt = 0x7f090d6f;
    public static final int outline = 0x7f090d70;
    public static final int outward = 0x7f090d71;
    public static final int oval_point = 0x7f090d72;
    public static final int overshoot = 0x7f090d73;
    public static final int packed = 0x7f090d74;
    public static final int paid_price_txt = 0x7f090d75;
    public static final int parallax = 0x7f090d76;
    /**
     * A name that is a prefix of others sorts first. "parent" is 0x0d77, followed by
     * "parentPanel", "parentRelative" and "parent_layout" at 0x0d78 to 0x0d7a.
     */
    public static final int parent = 0x7f090d77;
    public static final int parentPanel = 0x7f090d78;
    public static final int parentRelative = 0x7f090d79;
    public static final int parent_layout = 0x7f090d7a;
    public static final int parent_matrix = 0x7f090d7b;
    public static final int parent_toolbar_search = 0x7f090d7c;
    public static final int password_toggle = 0x7f090d7d;
    /**
     * Same prefix rule: "path" (0x0d7e) is directly followed by "pathRelative" (0x0d7f).
     */
    public static final int path = 0x7f090d7e;
    public static final int pathRelative = 0x7f090d7f;
    public static final int pay_cancel_txt = 0x7f090d80;
    public static final int pay_coin_txt = 0x7f090d81;
    public static final int pay_continue_txt = 0x7f090d82;
    public static final int pay_free_layout = 0x7f090d83;
    public static final int pay_paid_layout = 0x7f090d84;
    public static final int pay_success_act_txt = 0x7f090d85;
    public static final int pay_success_date_txt = 0x7f090d86;
    public static final int pay_wx_method_txt = 0x7f090d87;
    public static final int pay_zfb_method_txt = 0x7f090d88;
    public static final int payment_button = 0x7f090d89;
    public static final int pb_downloading = 0x7f090d8a;
    public static final int pb_loading = 0x7f090d8b;
    public static final int pb_searching = 0x7f090d8c;
    public static final int peekHeight = 0x7f090d8d;
    public static final int percent = 0x7f090d8e;
    public static final int permission_desc_layout = 0x7f090d8f;
    public static final int permission_device_detail_txt = 0x7f090d90;
    public static final int permission_device_txt = 0x7f090d91;
    public static final int permission_img = 0x7f090d92;
    public static final int permission_storage_detail_txt = 0x7f090d93;
    public static final int permission_storage_txt = 0x7f090d94;
    public static final int person = 0x7f090d95;
    public static final int pgc_arr_img = 0x7f090d96;
    public static final int pgc_img = 0x7f090d97;
    public static final int pgc_title_txt = 0x7f090d98;
    public static final int pic_bg_img = 0x7f090d99;
    public static final int pic_img_card = 0x7f090d9a;
    public static final int pic_layout = 0x7f090d9b;
    public static final int pic_title = 0x7f090d9c;
    public static final int pic_view = 0x7f090d9d;
    public static final int picture_iv = 0x7f090d9e;
    public static final int pin = 0x7f090d9f;
    public static final int placeholder_view = 0x7f090da0;
    public static final int play_again_txt = 0x7f090da1;
    public static final int play_icon_img = 0x7f090da2;
    public static final int play_music_img = 0x7f090da3;
    public static final int play_next_txt = 0x7f090da4;
    public static final int play_progress_layout = 0x7f090da5;
    public static final int play_speed_txt = 0x7f090da6;
    public static final int play_title = 0x7f090da7;
    public static final int play_video_img = 0x7f090da8;
    public static final int player_container = 0x7f090da9;
    public static final int pof_ad_view = 0x7f090daa;
    public static final int poff_ad_banner_view = 0x7f090dab;
    public static final int poff_ad_grid_view = 0x7f090dac;
    public static final int poff_ad_title_tv = 0x7f090dad;
    public static final int pop_desc_txt = 0x7f090dae;
    public static final int pop_go_txt = 0x7f090daf;
    public static final int pop_img = 0x7f090db0;
    public static final int pop_layout = 0x7f090db1;
    public static final int pop_title_txt = 0x7f090db2;
    public static final int position = 0x7f090db3;
    public static final int postLayout = 0x7f090db4;
    public static final int post_album_txt = 0x7f090db5;
    public static final int post_author_txt = 0x7f090db6;
    public static final int post_avatar_img = 0x7f090db7;
    public static final int post_cover_img = 0x7f090db8;
    public static final int post_date_txt = 0x7f090db9;
    public static final int post_header_txt = 0x7f090dba;
    public static final int post_img = 0x7f090dbb;
    public static final int post_loading_Layout = 0x7f090dbc;
    public static final int post_more_img = 0x7f090dbd;
    public static final int post_music_img = 0x7f090dbe;
    public static final int post_praise_txt = 0x7f090dbf;
    public static final int post_source_title = 0x7f090dc0;
    public static final int post_title_txt = 0x7f090dc1;
    public static final int praise_action_anim_view = 0x7f090dc2;
    public static final int praise_anim_view = 0x7f090dc3;
    public static final int praise_count_txt = 0x7f090dc4;
    public static final int praise_guide_bot_txt = 0x7f090dc5;
    public static final int praise_guide_layout = 0x7f090dc6;
    public static final int praise_guide_top_txt = 0x7f090dc7;
    public static final int praise_icon_bg_img = 0x7f090dc8;
    public static final int praise_img = 0x7f090dc9;
    public static final int praise_layout = 0x7f090dca;
    public static final int praise_num_txt = 0x7f090dcb;
    public static final int praise_txt = 0x7f090dcc;
    public static final int price_unit = 0x7f090dcd;
    public static final int prise_img = 0x7f090dce;
    public static final int privilege_act_txt = 0x7f090dcf;
    public static final int privilege_close_img = 0x7f090dd0;
    public static final int privilege_content_layout = 0x7f090dd1;
    public static final int privilege_content_txt = 0x7f090dd2;
    public static final int privilege_desc_txt = 0x7f090dd3;
    public static final int privilege_img = 0x7f090dd4;
    public static final int privilege_origin_price_txt = 0x7f090dd5;
    public static final int privilege_price_txt = 0x7f090dd6;
    public static final int privilege_recycler_view = 0x7f090dd7;
    public static final int privilege_section_title = 0x7f090dd8;
    public static final int privilege_title_txt = 0x7f090dd9;
    public static final int privilege_txt = 0x7f090dda;
    public static final int profile_birthday = 0x7f090ddb;
    public static final int profile_birthday_txt = 0x7f090ddc;
    public static final int profile_bottom_guide = 0x7f090ddd;
    public static final int profile_center_view = 0x7f090dde;
    public static final int profile_gender = 0x7f090ddf;
    public static final int profile_gender_rg = 0x7f090de0;
    public static final int profile_intro_txt = 0x7f090de1;
    public static final int profile_name = 0x7f090de2;
    public static final int profile_name_txt = 0x7f090de3;
    public static final int profile_relation = 0x7f090de4;
    public static final int profile_relation_rv = 0x7f090de5;
    public static final int profile_subtitle_txt = 0x7f090de6;
    public static final int profile_title_txt = 0x7f090de7;
    /**
     * "progressBar" (0x0de8) and "progressBar1" (0x0de9) are separate identifiers. Both sort
     * before "progress_auo" (0x0dea) because 'B' comes before '_'.
     */
    public static final int progressBar = 0x7f090de8;
    public static final int progressBar1 = 0x7f090de9;
    public static final int progress_auo = 0x7f090dea;
    public static final int progress_career = 0x7f090deb;
    public static final int progress_circular = 0x7f090dec;
    public static final int progress_color_img = 0x7f090ded;
    public static final int progress_count_down = 0x7f090dee;
    public static final int progress_horizontal = 0x7f090def;
    public static final int progress_kinship = 0x7f090df0;
    public static final int progress_love = 0x7f090df1;
    public static final int progress_wealth = 0x7f090df2;
    public static final int progress_wed = 0x7f090df3;
    public static final int progressbar_notification = 0x7f090df4;
    public static final int prophecy_bg_img = 0x7f090df5;
    public static final int prophecy_icon_img = 0x7f090df6;
    public static final int prophecy_left_txt = 0x7f090df7;
    public static final int prophecy_right_txt = 0x7f090df8;
    public static final int prophecy_txt = 0x7f090df9;
    public static final int province_txt = 0x7f090dfa;
    public static final int publish_time_txt = 0x7f090dfb;
    public static final int pullDownFromTop = 0x7f090dfc;
    public static final int pullUpFromBottom = 0x7f090dfd;
    public static final int pull_refresh = 0x7f090dfe;
    /**
     * The second low-byte rollover: 0x7f090dff + 1 = 0x7f090e00 for "pull_to_refresh_text". The
     * entry index keeps counting across the boundary.
     */
    public static final int pull_to_refresh_layout = 0x7f090dff;
    public static final int pull_to_refresh_text = 0x7f090e00;
    public static final int punch_num_txt = 0x7f090e01;
    public static final int punch_time_txt = 0x7f090e02;
    public static final int punch_user_view = 0x7f090e03;
    public static final int pwd_login = 0x7f090e04;
    public static final int pyq_txt = 0x7f090e05;
    public static final int qian = 0x7f090e06;
    public static final int qian_time = 0x7f090e07;
    public static final int qq_txt = 0x7f090e08;
    public static final int qr_code_txt = 0x7f090e09;
    public static final int qr_img = 0x7f090e0a;
    public static final int question_all = 0x7f090e0b;
    public static final int question_ask_txt = 0x7f090e0c;
    public static final int question_back_img = 0x7f090e0d;
    public static final int question_change_layout = 0x7f090e0e;
    public static final int question_change_txt = 0x7f090e0f;
    public static final int question_check = 0x7f090e10;
    public static final int question_close_img = 0x7f090e11;
    public static final int question_content_layout = 0x7f090e12;
    public static final int question_content_txt = 0x7f090e13;
    public static final int question_desc_txt = 0x7f090e14;
    public static final int question_float_ad = 0x7f090e15;
    public static final int question_good_txt = 0x7f090e16;
    public static final int question_guideline_txt = 0x7f090e17;
    public static final int question_head_img = 0x7f090e18;
    public static final int question_item_combine_img = 0x7f090e19;
    public static final int question_item_desc_txt = 0x7f090e1a;
    public static final int question_item_good_txt = 0x7f090e1b;
    public static final int question_item_img = 0x7f090e1c;
    public static final int question_item_price_txt = 0x7f090e1d;
    public static final int question_item_test_txt = 0x7f090e1e;
    public static final int question_item_title_txt = 0x7f090e1f;
    public static final int question_line_tag = 0x7f090e20;
    public static final int question_line_view = 0x7f090e21;
    public static final int question_magic_tab = 0x7f090e22;
    public static final int question_parent_layout = 0x7f090e23;
    public static final int question_price_tag = 0x7f090e24;
    public static final int question_refresh_img = 0x7f090e25;
    public static final int question_remark_txt = 0x7f090e26;
    public static final int question_sure_title_txt = 0x7f090e27;
    public static final int question_tab_view = 0x7f090e28;
    public static final int question_teacher_img = 0x7f090e29;
    public static final int question_teacher_title_txt = 0x7f090e2a;
    public static final int question_test_txt = 0x7f090e2b;
    public static final int question_title_txt = 0x7f090e2c;
    public static final int question_user_img = 0x7f090e2d;
    public static final int question_user_view = 0x7f090e2e;
    public static final int question_view_pager = 0x7f090e2f;
    public static final int quickChargeTipView = 0x7f090e30;
    public static final int qzone_txt = 0x7f090e31;
    /**
     * "radio" through "radio3" are consecutive from 0x0e32 to 0x0e36, so radio0 equals radio + 1.
     * Digits sort before letters, which is why "radioButton_select" (0x0e37) and "radioGroup1"
     * (0x0e38) follow them, and "radio_group" (0x0e3a) comes last.
     */
    public static final int radio = 0x7f090e32;
    public static final int radio0 = 0x7f090e33;
    public static final int radio1 = 0x7f090e34;
    public static final int radio2 = 0x7f090e35;
    public static final int radio3 = 0x7f090e36;
    public static final int radioButton_select = 0x7f090e37;
    /**
     * "radioGroup1" (0x0e38) and "radioGroup2" (0x0e39) are separate from "radio_group" (0x0e3a).
     * The two spellings differ in case and separator and must not be treated as the same
     * identifier.
     */
    public static final int radioGroup1 = 0x7f090e38;
    public static final int radioGroup2 = 0x7f090e39;
    public static final int radio_group = 0x7f090e3a;
    public static final int rain_ad_layout = 0x7f090e3b;
    public static final int rain_content_detail_txt = 0x7f090e3c;
    public static final int rain_content_title_txt = 0x7f090e3d;
    public static final int rain_time_txt = 0x7f090e3e;
    public static final int rain_title_txt = 0x7f090e3f;
    public static final int rain_trend_title_txt = 0x7f090e40;
    public static final int rain_trend_txt = 0x7f090e41;
    public static final int rain_view = 0x7f090e42;
    public static final int raining_probability = 0x7f090e43;
    /**
     * This is the highest entry in the class. The entries span 0x0c7f to 0x0e44, which is 3199 to
     * 3652 in decimal, so there are 3652 − 3199 + 1 = 454 constants with no gaps and no repeated
     * values.
     */
    public static final int raining_probability_bar = 0x7f090e44;
}
