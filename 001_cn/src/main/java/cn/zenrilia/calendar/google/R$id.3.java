package cn.zenrilia.calendar.google;

/**
 * Each constant is an Android resource id for a view name used in layouts. Code passes it to calls
 * such as findViewById. A value is only meaningful if it equals the id the app's resource table
 * holds for the same name. Changing a number here does not change the id a view actually receives,
 * so lookups by that constant would stop finding the view.
 */
public final class R$id {
    /**
     * Resource ids follow the 0xPPTTEEEE layout. PP is the package byte, TT is the type index and
     * EEEE is the entry index within that type. All fields in this class share 0x7f09 in their top
     * half, so only the low 16 bits tell them apart. Here 0x0ab2 is entry 2738.
     */
    public static final int ll_detials_message = 0x7f090ab2;
    public static final int ll_detials_picture = 0x7f090ab3;
    public static final int ll_dirct_cai = 0x7f090ab4;
    public static final int ll_dirct_fu = 0x7f090ab5;
    public static final int ll_dirct_sheng = 0x7f090ab6;
    public static final int ll_dirct_xi = 0x7f090ab7;
    public static final int ll_direct_compass = 0x7f090ab8;
    public static final int ll_discuss = 0x7f090ab9;
    public static final int ll_distance = 0x7f090aba;
    public static final int ll_down = 0x7f090abb;
    public static final int ll_down_pictures = 0x7f090abc;
    public static final int ll_download = 0x7f090abd;
    public static final int ll_download_theme = 0x7f090abe;
    public static final int ll_dream_fenlei = 0x7f090abf;
    public static final int ll_dream_type = 0x7f090ac0;
    public static final int ll_dreamsecond_root = 0x7f090ac1;
    public static final int ll_ed_address = 0x7f090ac2;
    public static final int ll_edit = 0x7f090ac3;
    public static final int ll_edit_info = 0x7f090ac4;
    public static final int ll_email = 0x7f090ac5;
    public static final int ll_empty = 0x7f090ac6;
    public static final int ll_end_time = 0x7f090ac7;
    public static final int ll_et_root = 0x7f090ac8;
    public static final int ll_everyday_push = 0x7f090ac9;
    public static final int ll_everyday_push_time = 0x7f090aca;
    public static final int ll_feed_foot = 0x7f090acb;
    public static final int ll_feed_type = 0x7f090acc;
    public static final int ll_fenshu = 0x7f090acd;
    public static final int ll_festival = 0x7f090ace;
    public static final int ll_focus_and_praise = 0x7f090acf;
    public static final int ll_fold = 0x7f090ad0;
    public static final int ll_footview_life = 0x7f090ad1;
    public static final int ll_footview_past = 0x7f090ad2;
    public static final int ll_fragment_datepick = 0x7f090ad3;
    public static final int ll_full_screen_title = 0x7f090ad4;
    public static final int ll_full_title = 0x7f090ad5;
    public static final int ll_future_notice_area = 0x7f090ad6;
    public static final int ll_gps = 0x7f090ad7;
    public static final int ll_group = 0x7f090ad8;
    public static final int ll_has_try = 0x7f090ad9;
    public static final int ll_head = 0x7f090ada;
    public static final int ll_head_item = 0x7f090adb;
    public static final int ll_head_root = 0x7f090adc;
    public static final int ll_head_title = 0x7f090add;
    /**
     * Sorting is by character code, not by dictionary order. Uppercase letters therefore come
     * before underscores and lowercase letters. That is why ll_hotCity (0x7f090ae2) follows ll_hot
     * and precedes ll_hot_big_ads.
     */
    public static final int ll_height_btn = 0x7f090ade;
    public static final int ll_height_more = 0x7f090adf;
    public static final int ll_holiday = 0x7f090ae0;
    public static final int ll_hot = 0x7f090ae1;
    /**
     * ll_hotCity sorts before ll_hot_big_ads because 'C' has a lower character code than '_'. A
     * renamed entry can land in an unexpected slot and renumber its neighbours.
     */
    public static final int ll_hotCity = 0x7f090ae2;
    public static final int ll_hot_big_ads = 0x7f090ae3;
    public static final int ll_hot_comment = 0x7f090ae4;
    public static final int ll_identify = 0x7f090ae5;
    public static final int ll_image = 0x7f090ae6;
    /**
     * Names ending in a digit sort by character, not by number value. ll_image1, ll_image2 and
     * ll_image3 sit between ll_image and ll_imageNum only because '1' to '3' sort below 'N'.
     */
    public static final int ll_image1 = 0x7f090ae7;
    public static final int ll_image2 = 0x7f090ae8;
    public static final int ll_image3 = 0x7f090ae9;
    public static final int ll_imageNum = 0x7f090aea;
    public static final int ll_image_xuanzhong = 0x7f090aeb;
    public static final int ll_images = 0x7f090aec;
    public static final int ll_important = 0x7f090aed;
    public static final int ll_indicator = 0x7f090aee;
    public static final int ll_info = 0x7f090aef;
    public static final int ll_inner_share = 0x7f090af0;
    public static final int ll_input_info = 0x7f090af1;
    public static final int ll_international = 0x7f090af2;
    public static final int ll_introduce = 0x7f090af3;
    public static final int ll_item = 0x7f090af4;
    /**
     * ll_item0 to ll_item3 have consecutive values here (0x7f090af5 to 0x7f090af8). That only
     * follows from their names sorting next to each other. Code must not step from one to the next
     * by adding 1, since any new name in between would break the sequence.
     */
    public static final int ll_item0 = 0x7f090af5;
    public static final int ll_item1 = 0x7f090af6;
    public static final int ll_item2 = 0x7f090af7;
    public static final int ll_item3 = 0x7f090af8;
    public static final int ll_item_down = 0x7f090af9;
    public static final int ll_item_gallery = 0x7f090afa;
    public static final int ll_items = 0x7f090afb;
    public static final int ll_ji = 0x7f090afc;
    public static final int ll_jiri_search = 0x7f090afd;
    public static final int ll_jishen = 0x7f090afe;
    public static final int ll_jump = 0x7f090aff;
    public static final int ll_know_item_text_info = 0x7f090b00;
    public static final int ll_last_read = 0x7f090b01;
    public static final int ll_lastdate = 0x7f090b02;
    public static final int ll_layout1 = 0x7f090b03;
    public static final int ll_layout2 = 0x7f090b04;
    public static final int ll_leftdays = 0x7f090b05;
    public static final int ll_life = 0x7f090b06;
    public static final int ll_life_time_picture = 0x7f090b07;
    public static final int ll_line = 0x7f090b08;
    /**
     * ll_line0, ll_line1 and ll_line2 are consecutive ids only because nothing else sorts between
     * them. Treat each as an independent constant.
     */
    public static final int ll_line0 = 0x7f090b09;
    public static final int ll_line1 = 0x7f090b0a;
    public static final int ll_line2 = 0x7f090b0b;
    public static final int ll_listArea = 0x7f090b0c;
    public static final int ll_load_failed = 0x7f090b0d;
    public static final int ll_loading = 0x7f090b0e;
    public static final int ll_location = 0x7f090b0f;
    public static final int ll_locked_edit = 0x7f090b10;
    public static final int ll_locked_set = 0x7f090b11;
    public static final int ll_login = 0x7f090b12;
    public static final int ll_logout = 0x7f090b13;
    public static final int ll_love_tag = 0x7f090b14;
    public static final int ll_mc_data = 0x7f090b15;
    public static final int ll_media = 0x7f090b16;
    public static final int ll_more = 0x7f090b17;
    public static final int ll_more_content = 0x7f090b18;
    public static final int ll_more_pictures = 0x7f090b19;
    public static final int ll_more_tools_1 = 0x7f090b1a;
    public static final int ll_my_address = 0x7f090b1b;
    public static final int ll_national = 0x7f090b1c;
    public static final int ll_nav = 0x7f090b1d;
    public static final int ll_nav_title = 0x7f090b1e;
    public static final int ll_newChoose_root = 0x7f090b1f;
    public static final int ll_newst_allday = 0x7f090b20;
    public static final int ll_newst_endtime = 0x7f090b21;
    public static final int ll_newst_gongnong = 0x7f090b22;
    public static final int ll_newst_starttime = 0x7f090b23;
    public static final int ll_nickName = 0x7f090b24;
    public static final int ll_no_address = 0x7f090b25;
    public static final int ll_no_comment = 0x7f090b26;
    public static final int ll_no_data = 0x7f090b27;
    public static final int ll_no_permission = 0x7f090b28;
    public static final int ll_no_sections = 0x7f090b29;
    public static final int ll_no_try = 0x7f090b2a;
    public static final int ll_nodata = 0x7f090b2b;
    public static final int ll_nongli = 0x7f090b2c;
    public static final int ll_not_allday = 0x7f090b2d;
    public static final int ll_note_bar = 0x7f090b2e;
    public static final int ll_noteaddgroup_main = 0x7f090b2f;
    public static final int ll_noteaddgroup_selectPic = 0x7f090b30;
    public static final int ll_notice = 0x7f090b31;
    public static final int ll_notice_time = 0x7f090b32;
    public static final int ll_now_use = 0x7f090b33;
    public static final int ll_only_week = 0x7f090b34;
    public static final int ll_other = 0x7f090b35;
    public static final int ll_otherViewArea = 0x7f090b36;
    public static final int ll_pager_indicator = 0x7f090b37;
    public static final int ll_parent = 0x7f090b38;
    /**
     * ll_parent1 to ll_parent3 follow the same rule. Their adjacency to ll_parent (0x7f090b38) is
     * a result of sorting, not a guarantee.
     */
    public static final int ll_parent1 = 0x7f090b39;
    public static final int ll_parent2 = 0x7f090b3a;
    public static final int ll_parent3 = 0x7f090b3b;
    public static final int ll_password = 0x7f090b3c;
    public static final int ll_pay_items = 0x7f090b3d;
    public static final int ll_pengzu = 0x7f090b3e;
    public static final int ll_people_show = 0x7f090b3f;
    public static final int ll_phone = 0x7f090b40;
    public static final int ll_pic = 0x7f090b41;
    public static final int ll_pic_layout = 0x7f090b42;
    public static final int ll_pictures = 0x7f090b43;
    public static final int ll_poll = 0x7f090b44;
    public static final int ll_poll_content = 0x7f090b45;
    public static final int ll_post_detials = 0x7f090b46;
    public static final int ll_praise_list = 0x7f090b47;
    public static final int ll_preferences = 0x7f090b48;
    public static final int ll_price = 0x7f090b49;
    public static final int ll_progress = 0x7f090b4a;
    public static final int ll_psw = 0x7f090b4b;
    public static final int ll_push_notice = 0x7f090b4c;
    public static final int ll_pwd = 0x7f090b4d;
    public static final int ll_qian_name = 0x7f090b4e;
    public static final int ll_qian_result = 0x7f090b4f;
    public static final int ll_qq = 0x7f090b50;
    public static final int ll_qzone = 0x7f090b51;
    public static final int ll_raining_notice = 0x7f090b52;
    public static final int ll_rating = 0x7f090b53;
    public static final int ll_real_name = 0x7f090b54;
    public static final int ll_recent = 0x7f090b55;
    public static final int ll_recent_dreams = 0x7f090b56;
    public static final int ll_record = 0x7f090b57;
    public static final int ll_record_attachment = 0x7f090b58;
    public static final int ll_record_old = 0x7f090b59;
    public static final int ll_record_password = 0x7f090b5a;
    public static final int ll_record_stat = 0x7f090b5b;
    public static final int ll_record_topbar = 0x7f090b5c;
    public static final int ll_records_olddata = 0x7f090b5d;
    public static final int ll_recovery = 0x7f090b5e;
    public static final int ll_refresh = 0x7f090b5f;
    public static final int ll_related = 0x7f090b60;
    public static final int ll_remain_days = 0x7f090b61;
    public static final int ll_remind_way = 0x7f090b62;
    public static final int ll_repeat = 0x7f090b63;
    public static final int ll_reply_content = 0x7f090b64;
    public static final int ll_reply_parent = 0x7f090b65;
    public static final int ll_reply_pics = 0x7f090b66;
    public static final int ll_reward = 0x7f090b67;
    public static final int ll_right_nav = 0x7f090b68;
    public static final int ll_root = 0x7f090b69;
    public static final int ll_root_media = 0x7f090b6a;
    public static final int ll_rootview = 0x7f090b6b;
    public static final int ll_score = 0x7f090b6c;
    public static final int ll_scroll = 0x7f090b6d;
    public static final int ll_search = 0x7f090b6e;
    public static final int ll_search_tab = 0x7f090b6f;
    public static final int ll_searchalldata_item_common_ring = 0x7f090b70;
    public static final int ll_section = 0x7f090b71;
    public static final int ll_select_notice_birthday = 0x7f090b72;
    public static final int ll_select_notice_countdown = 0x7f090b73;
    public static final int ll_select_notice_memorial = 0x7f090b74;
    public static final int ll_select_reply_countdown = 0x7f090b75;
    public static final int ll_select_reply_memorial = 0x7f090b76;
    public static final int ll_select_time_birthday = 0x7f090b77;
    public static final int ll_select_time_countdown = 0x7f090b78;
    public static final int ll_select_time_memorial = 0x7f090b79;
    public static final int ll_set_permission = 0x7f090b7a;
    public static final int ll_sex = 0x7f090b7b;
    public static final int ll_share = 0x7f090b7c;
    public static final int ll_shieshen = 0x7f090b7d;
    public static final int ll_show_month = 0x7f090b7e;
    public static final int ll_show_record = 0x7f090b7f;
    public static final int ll_signature = 0x7f090b80;
    public static final int ll_sina = 0x7f090b81;
    public static final int ll_sizeSelect = 0x7f090b82;
    public static final int ll_skip = 0x7f090b83;
    public static final int ll_sms = 0x7f090b84;
    public static final int ll_sms_life = 0x7f090b85;
    public static final int ll_snooze = 0x7f090b86;
    public static final int ll_start_time = 0x7f090b87;
    public static final int ll_submit_notice = 0x7f090b88;
    public static final int ll_submit_repeat = 0x7f090b89;
    public static final int ll_submit_time = 0x7f090b8a;
    public static final int ll_taishen = 0x7f090b8b;
    public static final int ll_taohua = 0x7f090b8c;
    public static final int ll_task = 0x7f090b8d;
    public static final int ll_temp = 0x7f090b8e;
    public static final int ll_text = 0x7f090b8f;
    public static final int ll_text_copy = 0x7f090b90;
    public static final int ll_theme = 0x7f090b91;
    public static final int ll_three_pic_parent = 0x7f090b92;
    public static final int ll_time = 0x7f090b93;
    public static final int ll_time_date = 0x7f090b94;
    public static final int ll_time_jixiong = 0x7f090b95;
    public static final int ll_time_setting = 0x7f090b96;
    public static final int ll_timechoise1 = 0x7f090b97;
    public static final int ll_tips = 0x7f090b98;
    public static final int ll_title = 0x7f090b99;
    public static final int ll_title_list = 0x7f090b9a;
    public static final int ll_today_comment = 0x7f090b9b;
    public static final int ll_today_desc = 0x7f090b9c;
    public static final int ll_top_ad = 0x7f090b9d;
    public static final int ll_touxiang = 0x7f090b9e;
    public static final int ll_trend_tag = 0x7f090b9f;
    public static final int ll_two_content = 0x7f090ba0;
    public static final int ll_type_time = 0x7f090ba1;
    public static final int ll_up = 0x7f090ba2;
    public static final int ll_up_pictures = 0x7f090ba3;
    public static final int ll_user = 0x7f090ba4;
    public static final int ll_user1 = 0x7f090ba5;
    public static final int ll_user2 = 0x7f090ba6;
    public static final int ll_userName = 0x7f090ba7;
    public static final int ll_user_info = 0x7f090ba8;
    public static final int ll_verify = 0x7f090ba9;
    public static final int ll_vibration = 0x7f090baa;
    public static final int ll_voice = 0x7f090bab;
    public static final int ll_wallet = 0x7f090bac;
    public static final int ll_wealth_tag = 0x7f090bad;
    public static final int ll_weather = 0x7f090bae;
    /**
     * The six ll_weather4x1_ entries sort by the spelled-out word, not by its number. The order is
     * content, five, four, one, three, two, so the values do not rise with the number in the name.
     * Mapping an index to these ids needs an explicit table, not arithmetic on the values.
     */
    public static final int ll_weather4x1_content = 0x7f090baf;
    public static final int ll_weather4x1_five = 0x7f090bb0;
    public static final int ll_weather4x1_four = 0x7f090bb1;
    public static final int ll_weather4x1_one = 0x7f090bb2;
    public static final int ll_weather4x1_three = 0x7f090bb3;
    public static final int ll_weather4x1_two = 0x7f090bb4;
    public static final int ll_weatherWidgetClick = 0x7f090bb5;
    public static final int ll_weather_content = 0x7f090bb6;
    public static final int ll_weather_notice = 0x7f090bb7;
    public static final int ll_widget_calendar_data = 0x7f090bb8;
    public static final int ll_widget_stop = 0x7f090bb9;
    public static final int ll_widgetdaoshuri_leftdays = 0x7f090bba;
    public static final int ll_widgetnote2x2_img = 0x7f090bbb;
    public static final int ll_widgetnote2x2_main = 0x7f090bbc;
    public static final int ll_wish_desc = 0x7f090bbd;
    public static final int ll_wm_enterMainApp = 0x7f090bbe;
    public static final int ll_wm_todayTaskList = 0x7f090bbf;
    public static final int ll_wuxing = 0x7f090bc0;
    public static final int ll_wx = 0x7f090bc1;
    public static final int ll_wx_pay = 0x7f090bc2;
    public static final int ll_wx_pyq = 0x7f090bc3;
    public static final int ll_wxpy = 0x7f090bc4;
    public static final int ll_xingxiu = 0x7f090bc5;
    public static final int ll_xiongshen = 0x7f090bc6;
    public static final int ll_yi = 0x7f090bc7;
    public static final int ll_yi_ji = 0x7f090bc8;
    public static final int ll_zan = 0x7f090bc9;
    public static final int ll_zan_temp = 0x7f090bca;
    public static final int ll_zhishen = 0x7f090bcb;
    public static final int ll_zhishu = 0x7f090bcc;
    public static final int ll_zixun = 0x7f090bcd;
    /**
     * The ll_ names end with ll_zixun at 0x7f090bcd, and numbering continues without a break into
     * the next prefix. No prefix owns a reserved block of ids.
     */
    public static final int load_more_load_end_view = 0x7f090bce;
    public static final int load_more_load_fail_view = 0x7f090bcf;
    public static final int load_more_loading_view = 0x7f090bd0;
    public static final int load_view = 0x7f090bd1;
    public static final int loading = 0x7f090bd2;
    public static final int loadingView = 0x7f090bd3;
    public static final int loadingView1 = 0x7f090bd4;
    public static final int loading_baidu = 0x7f090bd5;
    public static final int loading_full = 0x7f090bd6;
    public static final int loading_layout = 0x7f090bd7;
    public static final int loading_message_txt = 0x7f090bd8;
    public static final int loading_progress = 0x7f090bd9;
    public static final int loading_qq = 0x7f090bda;
    public static final int loading_renren = 0x7f090bdb;
    public static final int loading_sina = 0x7f090bdc;
    public static final int loading_text = 0x7f090bdd;
    public static final int loading_view = 0x7f090bde;
    public static final int location_city_txt = 0x7f090bdf;
    public static final int location_status_img = 0x7f090be0;
    public static final int location_status_layout = 0x7f090be1;
    public static final int location_status_txt = 0x7f090be2;
    public static final int location_txt = 0x7f090be3;
    public static final int lockHeight = 0x7f090be4;
    public static final int lockWidth = 0x7f090be5;
    public static final int lock_img = 0x7f090be6;
    public static final int lock_layout = 0x7f090be7;
    public static final int lock_white_view = 0x7f090be8;
    public static final int locked_coin_txt = 0x7f090be9;
    public static final int login_argue_txt = 0x7f090bea;
    public static final int login_layout = 0x7f090beb;
    public static final int login_privacy_checkbox = 0x7f090bec;
    public static final int login_txt = 0x7f090bed;
    public static final int login_user_agreement_txt = 0x7f090bee;
    public static final int login_user_policy_txt = 0x7f090bef;
    public static final int logo_img = 0x7f090bf0;
    public static final int lottie_layer_name = 0x7f090bf1;
    public static final int love_progress_layout = 0x7f090bf2;
    public static final int love_progress_txt = 0x7f090bf3;
    public static final int love_progress_view = 0x7f090bf4;
    public static final int ls_bg = 0x7f090bf5;
    public static final int ls_history = 0x7f090bf6;
    public static final int ls_timer = 0x7f090bf7;
    public static final int luck_coin_adlayout = 0x7f090bf8;
    public static final int luck_coin_txt = 0x7f090bf9;
    public static final int luck_list_layout = 0x7f090bfa;
    public static final int luck_record_fragment = 0x7f090bfb;
    public static final int luck_txt = 0x7f090bfc;
    public static final int lucky_color_layout = 0x7f090bfd;
    public static final int lucky_color_title = 0x7f090bfe;
    public static final int lucky_color_txt = 0x7f090bff;
    public static final int lucky_food_title = 0x7f090c00;
    public static final int lucky_food_txt = 0x7f090c01;
    public static final int lucky_num_title = 0x7f090c02;
    public static final int lucky_num_txt = 0x7f090c03;
    public static final int lucky_text = 0x7f090c04;
    /**
     * A bare name such as lv sorts before every lv_ name, because the shorter string wins when one
     * name is a prefix of the other. So lv gets 0x7f090c05, directly after lucky_text.
     */
    public static final int lv = 0x7f090c05;
    public static final int lv_alarm = 0x7f090c06;
    public static final int lv_backUpData = 0x7f090c07;
    public static final int lv_chat = 0x7f090c08;
    public static final int lv_chose = 0x7f090c09;
    public static final int lv_city = 0x7f090c0a;
    public static final int lv_comments = 0x7f090c0b;
    public static final int lv_content = 0x7f090c0c;
    public static final int lv_daoshuriconf = 0x7f090c0d;
    public static final int lv_days_environment = 0x7f090c0e;
    public static final int lv_discuss = 0x7f090c0f;
    public static final int lv_dream_second_tab = 0x7f090c10;
    public static final int lv_hour_environment = 0x7f090c11;
    public static final int lv_list = 0x7f090c12;
    public static final int lv_main = 0x7f090c13;
    public static final int lv_notice_all_list = 0x7f090c14;
    public static final int lv_post = 0x7f090c15;
    public static final int lv_record = 0x7f090c16;
    public static final int lv_related = 0x7f090c17;
    public static final int lv_reply = 0x7f090c18;
    public static final int lv_result = 0x7f090c19;
    public static final int lv_search = 0x7f090c1a;
    public static final int lv_searchAllData = 0x7f090c1b;
    public static final int lv_search_result = 0x7f090c1c;
    public static final int lv_widget_skin = 0x7f090c1d;
    public static final int lv_widgetnote2x2_list = 0x7f090c1e;
    public static final int magic_indicator = 0x7f090c1f;
    public static final int magic_tab = 0x7f090c20;
    public static final int main_backToday_Button01 = 0x7f090c21;
    public static final int main_bg_view = 0x7f090c22;
    public static final int main_card_layout = 0x7f090c23;
    public static final int main_city_layout = 0x7f090c24;
    public static final int main_click_txt = 0x7f090c25;
    public static final int main_content = 0x7f090c26;
    public static final int main_date_txt = 0x7f090c27;
    public static final int main_drop_pic_layout = 0x7f090c28;
    public static final int main_page_guide_layout = 0x7f090c29;
    public static final int main_page_guide_stub_layout = 0x7f090c2a;
    public static final int main_page_layout = 0x7f090c2b;
    public static final int main_parent_layout = 0x7f090c2c;
    public static final int main_pic_animView = 0x7f090c2d;
    public static final int main_scroll_view = 0x7f090c2e;
    public static final int main_tab_layout = 0x7f090c2f;
    public static final int main_top_layout = 0x7f090c30;
    public static final int main_video_parent_layout = 0x7f090c31;
    public static final int male_icon_view = 0x7f090c32;
    public static final int male_text_view = 0x7f090c33;
    public static final int masked = 0x7f090c34;
    /**
     * match_constraint and match_parent are ordinary id names in this table, numbered like every
     * other entry. Being used as view ids is the only thing that gives them meaning here.
     */
    public static final int match_constraint = 0x7f090c35;
    public static final int match_parent = 0x7f090c36;
    /**
     * The material_ names share the same 0x7f09 range and numbering as the rest of the ids. Their
     * position depends only on how their names sort among the app's own names.
     */
    public static final int material_clock_display = 0x7f090c37;
    public static final int material_clock_face = 0x7f090c38;
    public static final int material_clock_hand = 0x7f090c39;
    public static final int material_clock_period_am_button = 0x7f090c3a;
    public static final int material_clock_period_pm_button = 0x7f090c3b;
    public static final int material_clock_period_toggle = 0x7f090c3c;
    public static final int material_hour_text_input = 0x7f090c3d;
    public static final int material_hour_tv = 0x7f090c3e;
    public static final int material_label = 0x7f090c3f;
    public static final int material_minute_text_input = 0x7f090c40;
    public static final int material_minute_tv = 0x7f090c41;
    public static final int material_textinput_timepicker = 0x7f090c42;
    public static final int material_timepicker_cancel_button = 0x7f090c43;
    public static final int material_timepicker_container = 0x7f090c44;
    public static final int material_timepicker_edit_text = 0x7f090c45;
    public static final int material_timepicker_mode_button = 0x7f090c46;
    public static final int material_timepicker_ok_button = 0x7f090c47;
    public static final int material_timepicker_view = 0x7f090c48;
    public static final int material_value_index = 0x7f090c49;
    public static final int matrix = 0x7f090c4a;
    public static final int mcBgView = 0x7f090c4b;
    public static final int mc_d = 0x7f090c4c;
    public static final int mc_save = 0x7f090c4d;
    public static final int medal_view = 0x7f090c4e;
    public static final int mediaView = 0x7f090c4f;
    public static final int media_actions = 0x7f090c50;
    public static final int media_content_layout = 0x7f090c51;
    public static final int media_date_txt = 0x7f090c52;
    public static final int media_day_txt = 0x7f090c53;
    public static final int media_full_progress = 0x7f090c54;
    public static final int media_header_root_view = 0x7f090c55;
    public static final int media_list_view = 0x7f090c56;
    public static final int media_progress = 0x7f090c57;
    public static final int memorial_checkBox = 0x7f090c58;
    public static final int memorial_layout = 0x7f090c59;
    /**
     * menuList sorts before menu_delete because 'L' has a lower character code than '_'. The same
     * rule places mcBgView (0x7f090c4b) before mc_d.
     */
    public static final int menuList = 0x7f090c5a;
    public static final int menu_delete = 0x7f090c5b;
    public static final int menu_edit = 0x7f090c5c;
    public static final int message = 0x7f090c5d;
    public static final int message_setting_et_phone = 0x7f090c5e;
    public static final int message_tips_rl = 0x7f090c5f;
    /**
     * mhvp is followed by mhvp_header, then mhvp_headerCustom, then mhvp_pager. headerCustom comes
     * after header because a name that is a strict prefix of another sorts first.
     */
    public static final int mhvp = 0x7f090c60;
    public static final int mhvp_header = 0x7f090c61;
    public static final int mhvp_headerCustom = 0x7f090c62;
    public static final int mhvp_pager = 0x7f090c63;
    public static final int mhvp_rootView = 0x7f090c64;
    public static final int middle = 0x7f090c65;
    public static final int mine_act_num_layout = 0x7f090c66;
    public static final int mine_add_ugc_img = 0x7f090c67;
    public static final int mine_add_ugc_layout = 0x7f090c68;
    public static final int mine_add_ugc_txt = 0x7f090c69;
    public static final int mine_album_cover_view = 0x7f090c6a;
    public static final int mine_album_img = 0x7f090c6b;
    public static final int mine_album_img_card = 0x7f090c6c;
    public static final int mine_album_play_img = 0x7f090c6d;
    public static final int mine_album_status_txt = 0x7f090c6e;
    public static final int mine_ask_num_layout = 0x7f090c6f;
    public static final int mine_ask_num_txt = 0x7f090c70;
    public static final int mine_back_top_img = 0x7f090c71;
    public static final int mine_banner_img = 0x7f090c72;
    public static final int mine_banner_layout = 0x7f090c73;
    public static final int mine_coin_num_layout = 0x7f090c74;
    public static final int mine_coin_num_txt = 0x7f090c75;
    public static final int mine_float_ad_view = 0x7f090c76;
    public static final int mine_float_layout = 0x7f090c77;
    public static final int mine_fortune_content_txt = 0x7f090c78;
    public static final int mine_fortune_num_layout = 0x7f090c79;
    public static final int mine_fortune_num_txt = 0x7f090c7a;
    public static final int mine_fuc_layout = 0x7f090c7b;
    public static final int mine_header_parent_layout = 0x7f090c7c;
    public static final int mine_header_top_layout = 0x7f090c7d;
    /**
     * mine_homepage_enter_txt closes this class at 0x7f090c7e (entry 3198). An id created for a
     * new name that sorts after it would continue at 0x7f090c7f. That holds only if nothing else
     * is added before it.
     */
    public static final int mine_homepage_enter_txt = 0x7f090c7e;
}
