package cn.zenrilia.calendar.google;

/**
 * Generated view-id table for this app's resources; each field names one id that layouts and code
 * share. Every field is a static final int set to a literal, so it is a compile-time constant:
 * javac copies the number into each class that reads it. Classes compiled against an older table
 * keep the old number until they are rebuilt. The same property lets these ids serve as case
 * labels in a switch over a view id.
 */
public final class R$id {

    /**
     * Values follow Android's resource id layout: the high byte 0x7f marks the app's own package,
     * the next byte 0x09 is the type shared by every id here, and the low 16 bits are the entry
     * index. The entry index rises by exactly one per field, in name order, with no gaps or
     * repeats, so no two names in this table share a value.
     */
    public static final int cl_yinyang_result_parent = 0x7f09038e;
    /**
     * Worked number: the previous entry index is 0x038e, so clamp gets 0x038e + 1 = 0x038f, giving
     * 0x7f09038f.
     */
    public static final int clamp = 0x7f09038f;
    public static final int clear_text = 0x7f090390;
    public static final int clickRemove = 0x7f090391;
    public static final int click_ad_anim_view = 0x7f090392;
    public static final int click_ad_layout = 0x7f090393;
    public static final int click_bg_layout = 0x7f090394;
    public static final int click_guide_img = 0x7f090395;
    public static final int click_txt = 0x7f090396;
    public static final int clip_horizontal = 0x7f090397;
    public static final int clip_vertical = 0x7f090398;
    public static final int clockView = 0x7f090399;
    public static final int clockwise = 0x7f09039a;
    public static final int close_ad_img = 0x7f09039b;
    public static final int close_ad_txt = 0x7f09039c;
    public static final int close_img = 0x7f09039d;
    public static final int close_view = 0x7f09039e;
    public static final int closest = 0x7f09039f;
    public static final int cloud_anim_view = 0x7f0903a0;
    public static final int coin_ask_desc_txt = 0x7f0903a1;
    public static final int coin_ask_img = 0x7f0903a2;
    public static final int coin_ask_layout = 0x7f0903a3;
    public static final int coin_ask_title_txt = 0x7f0903a4;
    public static final int coin_ask_txt = 0x7f0903a5;
    public static final int coin_collect_desc_txt = 0x7f0903a6;
    public static final int coin_collect_img = 0x7f0903a7;
    public static final int coin_collect_layout = 0x7f0903a8;
    public static final int coin_collect_txt = 0x7f0903a9;
    public static final int coin_item_create_txt = 0x7f0903aa;
    public static final int coin_item_price_txt = 0x7f0903ab;
    public static final int coin_item_title_txt = 0x7f0903ac;
    public static final int coin_recharge_txt = 0x7f0903ad;
    public static final int coin_recycle_view = 0x7f0903ae;
    public static final int coin_video_desc_txt = 0x7f0903af;
    public static final int coin_video_img = 0x7f0903b0;
    public static final int coin_video_layout = 0x7f0903b1;
    public static final int coin_video_txt = 0x7f0903b2;
    public static final int coin_vip_img = 0x7f0903b3;
    public static final int collapseActionView = 0x7f0903b4;
    public static final int collect_empty_layout = 0x7f0903b5;
    public static final int collect_empty_txt = 0x7f0903b6;
    public static final int collect_img = 0x7f0903b7;
    public static final int collect_recycler_view = 0x7f0903b8;
    public static final int collect_title_txt = 0x7f0903b9;
    public static final int collect_txt = 0x7f0903ba;
    public static final int collect_view_pager = 0x7f0903bb;
    /**
     * color and color_view are two separate ids, one apart in value. A view tagged with one is
     * never found by a lookup on the other.
     */
    public static final int color = 0x7f0903bc;
    public static final int color_view = 0x7f0903bd;
    public static final int column = 0x7f0903be;
    public static final int column_count_txt = 0x7f0903bf;
    public static final int column_cover_img = 0x7f0903c0;
    public static final int column_reverse = 0x7f0903c1;
    public static final int column_title_txt = 0x7f0903c2;
    public static final int com_progress_layout = 0x7f0903c3;
    public static final int com_progress_txt = 0x7f0903c4;
    public static final int com_progress_view = 0x7f0903c5;
    public static final int comment_bottom_layout = 0x7f0903c6;
    public static final int comment_close_img = 0x7f0903c7;
    public static final int comment_copy_tv = 0x7f0903c8;
    public static final int comment_count_txt = 0x7f0903c9;
    public static final int comment_delete_tv = 0x7f0903ca;
    public static final int comment_edit = 0x7f0903cb;
    public static final int comment_empty_txt = 0x7f0903cc;
    public static final int comment_img = 0x7f0903cd;
    public static final int comment_img_layout = 0x7f0903ce;
    public static final int comment_input_layout = 0x7f0903cf;
    public static final int comment_jubao_tv = 0x7f0903d0;
    public static final int comment_layout = 0x7f0903d1;
    public static final int comment_num_txt = 0x7f0903d2;
    public static final int comment_publish_txt = 0x7f0903d3;
    public static final int comment_repely_tv = 0x7f0903d4;
    public static final int comment_show_txt = 0x7f0903d5;
    public static final int comment_title_txt = 0x7f0903d6;
    public static final int comment_top_layout = 0x7f0903d7;
    public static final int comment_txt = 0x7f0903d8;
    public static final int common_left_txt = 0x7f0903d9;
    public static final int common_line_view = 0x7f0903da;
    public static final int common_recycler_view = 0x7f0903db;
    public static final int common_right_txt = 0x7f0903dc;
    public static final int common_toast_txt = 0x7f0903dd;
    public static final int communication_route_layout = 0x7f0903de;
    public static final int communication_route_txt = 0x7f0903df;
    public static final int communication_route_wx = 0x7f0903e0;
    public static final int compass = 0x7f0903e1;
    public static final int compass_root = 0x7f0903e2;
    public static final int compress = 0x7f0903e3;
    /**
     * confirm_btn and confirm_button are distinct constants, 0x7f0903e4 and 0x7f0903e5. Layouts
     * and code must use the same name for a lookup to match; the similar names do not alias each
     * other.
     */
    public static final int confirm_btn = 0x7f0903e4;
    public static final int confirm_button = 0x7f0903e5;
    public static final int confirm_txt = 0x7f0903e6;
    public static final int cons_fortune_layout = 0x7f0903e7;
    public static final int cons_teacher_layout = 0x7f0903e8;
    public static final int const_ask_layout = 0x7f0903e9;
    public static final int constraint = 0x7f0903ea;
    public static final int consult_icon_img = 0x7f0903eb;
    public static final int consult_subtitle_txt = 0x7f0903ec;
    public static final int consult_title_txt = 0x7f0903ed;
    public static final int consult_txt = 0x7f0903ee;
    public static final int consultant_layout = 0x7f0903ef;
    public static final int consultations_count_txt = 0x7f0903f0;
    public static final int contain_layout = 0x7f0903f1;
    public static final int container = 0x7f0903f2;
    public static final int container_know_detail_pingjia = 0x7f0903f3;
    public static final int container_pop = 0x7f0903f4;
    /**
     * This is the app's own content id, in package 0x7f. The platform's android.R.id.content sits
     * in the framework package 0x01, so these values never coincide, and a lookup with one does
     * not return a view tagged with the other.
     */
    public static final int content = 0x7f0903f5;
    public static final int contentPanel = 0x7f0903f6;
    public static final int content_fl = 0x7f0903f7;
    public static final int content_frame = 0x7f0903f8;
    public static final int content_img = 0x7f0903f9;
    public static final int content_layout = 0x7f0903fa;
    public static final int content_list_view = 0x7f0903fb;
    public static final int content_scroll = 0x7f0903fc;
    public static final int content_txt = 0x7f0903fd;
    public static final int contiguous = 0x7f0903fe;
    public static final int continuousVelocity = 0x7f0903ff;
    public static final int coordinator = 0x7f090400;
    public static final int copy_txt = 0x7f090401;
    public static final int cos = 0x7f090402;
    public static final int counselor_teacher_tag_txt = 0x7f090403;
    public static final int count_limit_txt = 0x7f090404;
    public static final int count_time_txt = 0x7f090405;
    public static final int countdown_layout = 0x7f090406;
    public static final int counterclockwise = 0x7f090407;
    public static final int cover_bg_img = 0x7f090408;
    public static final int cover_container = 0x7f090409;
    public static final int cover_img = 0x7f09040a;
    public static final int cs_act_img = 0x7f09040b;
    public static final int cs_act_layout = 0x7f09040c;
    public static final int cs_act_txt = 0x7f09040d;
    public static final int cs_card_view = 0x7f09040e;
    public static final int cs_center_view = 0x7f09040f;
    public static final int cs_desc_txt = 0x7f090410;
    public static final int cs_layout = 0x7f090411;
    public static final int cs_more_img = 0x7f090412;
    public static final int cs_pic = 0x7f090413;
    public static final int cs_title_txt = 0x7f090414;
    public static final int cs_weather = 0x7f090415;
    public static final int curr_time_txt = 0x7f090416;
    public static final int currentState = 0x7f090417;
    public static final int current_location = 0x7f090418;
    public static final int current_time_img = 0x7f090419;
    public static final int custom = 0x7f09041a;
    public static final int customLinearLayout_contacts = 0x7f09041b;
    public static final int customPanel = 0x7f09041c;
    public static final int custom_circle = 0x7f09041d;
    public static final int cut = 0x7f09041e;
    /**
     * The numbered names cv_cycle_1 to cv_cycle_4 are unrelated fields, not an array. Their values
     * happen to be consecutive here, 0x7f09041f to 0x7f090422, but that comes only from
     * alphabetical ordering. Code that picks one by index should map the number to the field
     * explicitly rather than add an offset to the first value, because a new name sorting between
     * them would shift every later value.
     */
    public static final int cv_cycle_1 = 0x7f09041f;
    public static final int cv_cycle_2 = 0x7f090420;
    public static final int cv_cycle_3 = 0x7f090421;
    public static final int cv_cycle_4 = 0x7f090422;
    public static final int cycle = 0x7f090423;
    /**
     * The dailog_open_notice_* group and the dialog_open_notice_* group further down are separate
     * sets of constants with different values. A layout that declares ids under one spelling can
     * only be queried with that same spelling.
     */
    public static final int dailog_open_notice_cl_parent = 0x7f090424;
    public static final int dailog_open_notice_close = 0x7f090425;
    public static final int dailog_open_notice_hint_content_tv = 0x7f090426;
    public static final int dailog_open_notice_hint_i_know_tv = 0x7f090427;
    public static final int dailog_open_notice_tv = 0x7f090428;
    public static final int daily_month_txt = 0x7f090429;
    public static final int daily_remind_container = 0x7f09042a;
    public static final int date_day_txt = 0x7f09042b;
    public static final int date_detail_txt = 0x7f09042c;
    public static final int date_info_view = 0x7f09042d;
    public static final int date_nl_txt = 0x7f09042e;
    public static final int date_picker_actions = 0x7f09042f;
    public static final int date_rv = 0x7f090430;
    public static final int date_time_txt = 0x7f090431;
    /**
     * date_tv0 to date_tv3 start at 0, while day1 to day6 and dayweather1 to dayweather6 start at
     * 1. Any index-to-id mapping has to respect each group's own starting number.
     */
    public static final int date_tv0 = 0x7f090432;
    public static final int date_tv1 = 0x7f090433;
    public static final int date_tv2 = 0x7f090434;
    public static final int date_tv3 = 0x7f090435;
    public static final int date_txt = 0x7f090436;
    public static final int date_view = 0x7f090437;
    public static final int date_week_txt = 0x7f090438;
    /**
     * Sorting follows the exact name string, so day, day1 to day6, then day_duration_title_txt
     * come out in that order. Worked number: day is 0x7f090439, day1 is 0x7f09043a, and day6 is
     * 0x7f09043f.
     */
    public static final int day = 0x7f090439;
    public static final int day1 = 0x7f09043a;
    public static final int day2 = 0x7f09043b;
    public static final int day3 = 0x7f09043c;
    public static final int day4 = 0x7f09043d;
    public static final int day5 = 0x7f09043e;
    public static final int day6 = 0x7f09043f;
    public static final int day_duration_title_txt = 0x7f090440;
    public static final int day_duration_txt = 0x7f090441;
    public static final int day_guide = 0x7f090442;
    public static final int day_img = 0x7f090443;
    public static final int day_layout = 0x7f090444;
    public static final int day_num_txt = 0x7f090445;
    public static final int day_temp_title_txt = 0x7f090446;
    public static final int day_temp_txt = 0x7f090447;
    public static final int daytimePunch = 0x7f090448;
    public static final int daytime_punch_pop = 0x7f090449;
    public static final int dayweather1 = 0x7f09044a;
    public static final int dayweather2 = 0x7f09044b;
    public static final int dayweather3 = 0x7f09044c;
    public static final int dayweather4 = 0x7f09044d;
    public static final int dayweather5 = 0x7f09044e;
    public static final int dayweather6 = 0x7f09044f;
    public static final int decelerate = 0x7f090450;
    public static final int decelerateAndComplete = 0x7f090451;
    public static final int decor_content_parent = 0x7f090452;
    public static final int deep_chat_btn = 0x7f090453;
    public static final int default_activity_button = 0x7f090454;
    public static final int default_iv = 0x7f090455;
    public static final int deleteAllView = 0x7f090456;
    public static final int deleteFootContainer = 0x7f090457;
    public static final int deleteMarkView = 0x7f090458;
    public static final int deleteModeNavView = 0x7f090459;
    public static final int delete_txt = 0x7f09045a;
    public static final int deletemodeCancelView = 0x7f09045b;
    public static final int deletemodeTitleView = 0x7f09045c;
    public static final int deltaRelative = 0x7f09045d;
    public static final int dependency_ordering = 0x7f09045e;
    public static final int desc_txt = 0x7f09045f;
    public static final int description_txt = 0x7f090460;
    public static final int design_bottom_sheet = 0x7f090461;
    public static final int design_menu_item_action_area = 0x7f090462;
    public static final int design_menu_item_action_area_stub = 0x7f090463;
    public static final int design_menu_item_text = 0x7f090464;
    public static final int design_navigation_view = 0x7f090465;
    public static final int detail_alarm_clock_txt = 0x7f090466;
    public static final int detail_alarm_desc_txt = 0x7f090467;
    public static final int detail_alarm_info_txt = 0x7f090468;
    public static final int detail_alarm_tag_img = 0x7f090469;
    public static final int detail_alarm_time_txt = 0x7f09046a;
    public static final int detail_alarm_type_txt = 0x7f09046b;
    public static final int detail_content_txt = 0x7f09046c;
    public static final int detail_light_img = 0x7f09046d;
    public static final int detail_phone_txt = 0x7f09046e;
    public static final int detail_title_txt = 0x7f09046f;
    public static final int detail_txt = 0x7f090470;
    public static final int dialogRootView = 0x7f090471;
    public static final int dialog_btn = 0x7f090472;
    public static final int dialog_button = 0x7f090473;
    public static final int dialog_close_img = 0x7f090474;
    public static final int dialog_close_layout = 0x7f090475;
    public static final int dialog_close_txt = 0x7f090476;
    public static final int dialog_confirm_layout = 0x7f090477;
    public static final int dialog_confirm_txt = 0x7f090478;
    public static final int dialog_consult_layout = 0x7f090479;
    public static final int dialog_icon_close = 0x7f09047a;
    public static final int dialog_icon_sure = 0x7f09047b;
    /**
     * The first dialog_open_notice_* id follows directly after dialog_icon_sure (0x7f09047b + 1 =
     * 0x7f09047c). It has no numeric relation to the dailog_open_notice_* ids, which sit at
     * 0x7f090424 to 0x7f090428.
     */
    public static final int dialog_open_notice_content_tv = 0x7f09047c;
    public static final int dialog_open_notice_hint_tv = 0x7f09047d;
    public static final int dialog_open_notice_img = 0x7f09047e;
    public static final int dialog_open_notice_title_tv = 0x7f09047f;
    public static final int dialog_select_city_cancel = 0x7f090480;
    public static final int dialog_select_city_ok = 0x7f090481;
    public static final int dialog_subtitle_txt = 0x7f090482;
    public static final int dialog_title_txt = 0x7f090483;
    public static final int dialog_ugc_layout = 0x7f090484;
    public static final int dialog_view = 0x7f090485;
    public static final int dimensions = 0x7f090486;
    public static final int direct = 0x7f090487;
    public static final int direction_cai_title = 0x7f090488;
    public static final int direction_cai_txt = 0x7f090489;
    public static final int disableHome = 0x7f09048a;
    public static final int disableIntraAutoTransition = 0x7f09048b;
    public static final int disablePostScroll = 0x7f09048c;
    public static final int disableScroll = 0x7f09048d;
    public static final int disjoint = 0x7f09048e;
    public static final int div = 0x7f09048f;
    public static final int div_view_1 = 0x7f090490;
    public static final int divide_line = 0x7f090491;
    public static final int divide_view = 0x7f090492;
    public static final int divider = 0x7f090493;
    public static final int divider1 = 0x7f090494;
    public static final int divider2 = 0x7f090495;
    public static final int done_img = 0x7f090496;
    public static final int done_subtitle_txt = 0x7f090497;
    public static final int done_title_txt = 0x7f090498;
    public static final int downUp = 0x7f090499;
    public static final int down_txt = 0x7f09049a;
    public static final int dragAnticlockwise = 0x7f09049b;
    public static final int dragClockwise = 0x7f09049c;
    public static final int dragDown = 0x7f09049d;
    public static final int dragEnd = 0x7f09049e;
    public static final int dragLeft = 0x7f09049f;
    public static final int dragRight = 0x7f0904a0;
    public static final int dragStart = 0x7f0904a1;
    public static final int dragUp = 0x7f0904a2;
    public static final int drag_handle = 0x7f0904a3;
    public static final int drag_img = 0x7f0904a4;
    public static final int dream_result_ad_view = 0x7f0904a5;
    public static final int dropdown_editable = 0x7f0904a6;
    public static final int dropdown_menu = 0x7f0904a7;
    public static final int dropdown_noneditable = 0x7f0904a8;
    /**
     * easeIn, easeInOut and easeOut are plain int ids like every other field here. Nothing in this
     * class ties them to any behaviour; only the code that reads them gives them meaning.
     */
    public static final int easeIn = 0x7f0904a9;
    public static final int easeInOut = 0x7f0904aa;
    public static final int easeOut = 0x7f0904ab;
    public static final int east = 0x7f0904ac;
    public static final int ed_input = 0x7f0904ad;
    public static final int editText1 = 0x7f0904ae;
    public static final int editText_content = 0x7f0904af;
    public static final int editText_dream_search = 0x7f0904b0;
    public static final int editText_phone_email = 0x7f0904b1;
    public static final int editText_reply = 0x7f0904b2;
    public static final int editText_search = 0x7f0904b3;
    public static final int editText_title = 0x7f0904b4;
    public static final int edit_address = 0x7f0904b5;
    public static final int edit_comment_content = 0x7f0904b6;
    public static final int edit_imageView = 0x7f0904b7;
    public static final int edit_left = 0x7f0904b8;
    public static final int edit_query = 0x7f0904b9;
    public static final int edit_right = 0x7f0904ba;
    public static final int edit_user_info = 0x7f0904bb;
    public static final int edittext_dropdown_editable = 0x7f0904bc;
    public static final int edittext_dropdown_noneditable = 0x7f0904bd;
    public static final int edt_alarmsetting_title = 0x7f0904be;
    public static final int edt_input = 0x7f0904bf;
    public static final int edt_noteaddgroup_groupName = 0x7f0904c0;
    public static final int edt_password = 0x7f0904c1;
    public static final int edt_selectCity_input = 0x7f0904c2;
    public static final int edt_tool_search = 0x7f0904c3;
    public static final int elastic = 0x7f0904c4;
    public static final int email_txt = 0x7f0904c5;
    public static final int empty_bottom_txt = 0x7f0904c6;
    public static final int empty_data_layout = 0x7f0904c7;
    public static final int empty_data_txt = 0x7f0904c8;
    public static final int empty_img = 0x7f0904c9;
    public static final int empty_layout = 0x7f0904ca;
    public static final int empty_main_layout = 0x7f0904cb;
    public static final int empty_result_txt = 0x7f0904cc;
    public static final int empty_state_img = 0x7f0904cd;
    public static final int empty_state_layout = 0x7f0904ce;
    public static final int empty_top_txt = 0x7f0904cf;
    public static final int empty_txt = 0x7f0904d0;
    public static final int en_image_detials = 0x7f0904d1;
    public static final int en_image_user = 0x7f0904d2;
    public static final int end = 0x7f0904d3;
    public static final int endToStart = 0x7f0904d4;
    public static final int end_padder = 0x7f0904d5;
    public static final int end_time = 0x7f0904d6;
    public static final int end_time_txt = 0x7f0904d7;
    public static final int enterAlways = 0x7f0904d8;
    public static final int enterAlwaysCollapsed = 0x7f0904d9;
    public static final int env_circle = 0x7f0904da;
    public static final int error_view = 0x7f0904db;
    /**
     * etAdLayout, et_ad_layout, et_adlayout and etadLayout_0 to etadLayout_3 are all distinct ids,
     * from 0x7f0904dc up to 0x7f09051c. Case and underscores count as part of the name, so none of
     * them stands in for another.
     */
    public static final int etAdLayout = 0x7f0904dc;
    public static final int et_ad = 0x7f0904dd;
    public static final int et_ad_0 = 0x7f0904de;
    public static final int et_ad_1 = 0x7f0904df;
    public static final int et_ad_2 = 0x7f0904e0;
    public static final int et_ad_3 = 0x7f0904e1;
    public static final int et_ad_avatar1 = 0x7f0904e2;
    public static final int et_ad_avatar2 = 0x7f0904e3;
    public static final int et_ad_destined = 0x7f0904e4;
    public static final int et_ad_layout = 0x7f0904e5;
    public static final int et_ad_to_wish1 = 0x7f0904e6;
    public static final int et_ad_to_wish2 = 0x7f0904e7;
    public static final int et_add = 0x7f0904e8;
    public static final int et_adlayout = 0x7f0904e9;
    public static final int et_almanac = 0x7f0904ea;
    public static final int et_bg = 0x7f0904eb;
    public static final int et_birthday_name = 0x7f0904ec;
    public static final int et_bottom_ad = 0x7f0904ed;
    public static final int et_center_ad = 0x7f0904ee;
    public static final int et_checkUpdate = 0x7f0904ef;
    public static final int et_content = 0x7f0904f0;
    public static final int et_content1 = 0x7f0904f1;
    public static final int et_countdown_title = 0x7f0904f2;
    public static final int et_expand_more = 0x7f0904f3;
    public static final int et_feed_phone = 0x7f0904f4;
    public static final int et_foot_collect = 0x7f0904f5;
    public static final int et_foot_history = 0x7f0904f6;
    public static final int et_identify_code = 0x7f0904f7;
    public static final int et_image = 0x7f0904f8;
    public static final int et_image_author = 0x7f0904f9;
    public static final int et_image_cover = 0x7f0904fa;
    public static final int et_image_view = 0x7f0904fb;
    public static final int et_img_1 = 0x7f0904fc;
    public static final int et_img_2 = 0x7f0904fd;
    public static final int et_img_3 = 0x7f0904fe;
    public static final int et_img_center = 0x7f0904ff;
    public static final int et_img_content = 0x7f090500;
    public static final int et_input = 0x7f090501;
    public static final int et_input_name = 0x7f090502;
    public static final int et_input_phone = 0x7f090503;
    public static final int et_kuaima_ad = 0x7f090504;
    public static final int et_layout = 0x7f090505;
    public static final int et_login = 0x7f090506;
    public static final int et_memorial_title = 0x7f090507;
    public static final int et_new_content = 0x7f090508;
    public static final int et_notice = 0x7f090509;
    public static final int et_password = 0x7f09050a;
    public static final int et_phone = 0x7f09050b;
    public static final int et_product = 0x7f09050c;
    /**
     * et_pwd_0, et_pwd_1 and et_pwd_old are three separate ids. The suffix does not imply any
     * array or order beyond the alphabetical one that decides their values.
     */
    public static final int et_pwd_0 = 0x7f09050d;
    public static final int et_pwd_1 = 0x7f09050e;
    public static final int et_pwd_old = 0x7f09050f;
    public static final int et_pws = 0x7f090510;
    public static final int et_remark = 0x7f090511;
    public static final int et_root = 0x7f090512;
    public static final int et_screen = 0x7f090513;
    public static final int et_scrollview = 0x7f090514;
    public static final int et_sign = 0x7f090515;
    public static final int et_sms = 0x7f090516;
    public static final int et_title = 0x7f090517;
    public static final int et_user_center = 0x7f090518;
    public static final int etadLayout_0 = 0x7f090519;
    public static final int etadLayout_1 = 0x7f09051a;
    public static final int etadLayout_2 = 0x7f09051b;
    public static final int etadLayout_3 = 0x7f09051c;
    public static final int etad_view = 0x7f09051d;
    public static final int etiv_ad_ic = 0x7f09051e;
    public static final int etiv_icon = 0x7f09051f;
    /**
     * etniv_0 to etniv_3 occupy 0x7f090520 to 0x7f090523. As with the other numbered groups, they
     * are independent constants, and any index-based selection needs an explicit mapping.
     */
    public static final int etniv_0 = 0x7f090520;
    public static final int etniv_1 = 0x7f090521;
    public static final int etniv_2 = 0x7f090522;
    public static final int etniv_3 = 0x7f090523;
    public static final int eton_placeholder = 0x7f090524;
    public static final int ettv_center_zan = 0x7f090525;
    public static final int ettv_coment = 0x7f090526;
    public static final int ettv_share = 0x7f090527;
    public static final int ettv_zan = 0x7f090528;
    public static final int etwebview_user = 0x7f090529;
    public static final int eu_txt = 0x7f09052a;
    public static final int evening_push_check = 0x7f09052b;
    public static final int evening_push_time_layout = 0x7f09052c;
    public static final int evening_push_time_txt = 0x7f09052d;
    public static final int exception_center_desc_txt = 0x7f09052e;
    public static final int exception_center_img = 0x7f09052f;
    public static final int exception_center_layout = 0x7f090530;
    public static final int exception_center_times_txt = 0x7f090531;
    public static final int exception_left_desc_txt = 0x7f090532;
    public static final int exception_left_img = 0x7f090533;
    public static final int exception_left_layout = 0x7f090534;
    public static final int exception_left_times_txt = 0x7f090535;
    public static final int exception_recycle_view = 0x7f090536;
    public static final int exception_right_desc_txt = 0x7f090537;
    public static final int exception_right_img = 0x7f090538;
    public static final int exception_right_layout = 0x7f090539;
    public static final int exception_right_times_txt = 0x7f09053a;
    public static final int exception_title_txt = 0x7f09053b;
    public static final int exception_weather_layout = 0x7f09053c;
    public static final int exitUntilCollapsed = 0x7f09053d;
    public static final int expand_activities_button = 0x7f09053e;
    public static final int expandableListView1 = 0x7f09053f;
    public static final int expanded_menu = 0x7f090540;
    public static final int fact_subTitle_txt = 0x7f090541;
    public static final int fact_title_layout = 0x7f090542;
    public static final int fact_title_txt = 0x7f090543;
    public static final int facts_tips_txt = 0x7f090544;
    public static final int fade = 0x7f090545;
    public static final int fake_txt = 0x7f090546;
    public static final int fast_consult_txt = 0x7f090547;
    public static final int feed_ad_layout = 0x7f090548;
    public static final int feed_album_txt = 0x7f090549;
    public static final int feed_back_img = 0x7f09054a;
    public static final int feed_date_txt = 0x7f09054b;
    public static final int feed_img = 0x7f09054c;
    public static final int feed_line_view = 0x7f09054d;
    public static final int feed_praise_txt = 0x7f09054e;
    public static final int feed_recycler_view = 0x7f09054f;
    public static final int feed_title_txt = 0x7f090550;
    public static final int feed_toolbar_layout = 0x7f090551;
    public static final int feed_video_img = 0x7f090552;
    public static final int feed_video_tag_img = 0x7f090553;
    public static final int feedback_action_layout = 0x7f090554;
    public static final int feedback_result_layout = 0x7f090555;
    public static final int feedback_subtitle_txt = 0x7f090556;
    public static final int feedback_title_txt = 0x7f090557;
    public static final int feedback_txt = 0x7f090558;
    public static final int feedback_type_img = 0x7f090559;
    public static final int feedback_type_txt = 0x7f09055a;
    public static final int female_icon_view = 0x7f09055b;
    public static final int female_text_view = 0x7f09055c;
    public static final int fes_change_layout = 0x7f09055d;
    public static final int fes_layout = 0x7f09055e;
    public static final int fes_left_change_layout = 0x7f09055f;
    public static final int fes_pgc_layout = 0x7f090560;
    public static final int fes_right_change_layout = 0x7f090561;
    public static final int fes_video_layout = 0x7f090562;
    /**
     * Worked number: this entry index is 0x0563, which is 1379. The first field's index is 0x038e,
     * which is 910, and 1379 − 910 = 469, matching the 469 fields that come after
     * cl_yinyang_result_parent in this class. The indexes therefore run without a break from start
     * to end.
     */
    public static final int festival_ad = 0x7f090563;
}
