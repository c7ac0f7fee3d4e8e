package cn.zenrilia.calendar.google;

/**
 * Holds the integer view IDs for the app package. Each value is a compile-time constant, so any
 * class that reads one gets its own copy of the number. A changed value reaches only code rebuilt
 * against this class.
 */
public final class R$id {
    /**
     * Every value packs three fields: the top byte is the package (0x7f), the next byte is the
     * resource type (0x09 for every constant here), and the low 16 bits are the entry index. This
     * first entry has index 0. The high bits are set, so no value is 0, the "no resource" value,
     * and all values are positive, so none equals View.NO_ID (-1).
     */
    public static final int ALT = 0x7f090000;
    public static final int BOTTOM = 0x7f090001;
    public static final int BOTTOM_END = 0x7f090002;
    public static final int BOTTOM_START = 0x7f090003;
    public static final int Backward = 0x7f090004;
    public static final int BaseQuickAdapter_databinding_support = 0x7f090005;
    public static final int BaseQuickAdapter_dragging_support = 0x7f090006;
    public static final int BaseQuickAdapter_swiping_support = 0x7f090007;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f090008;
    public static final int Button_add = 0x7f090009;
    public static final int Button_back = 0x7f09000a;
    public static final int Button_image = 0x7f09000b;
    public static final int Button_info = 0x7f09000c;
    public static final int Button_save = 0x7f09000d;
    public static final int CENTER = 0x7f09000e;
    public static final int CTRL = 0x7f09000f;
    public static final int Clear = 0x7f090010;
    public static final int FUNCTION = 0x7f090011;
    public static final int FixedBehind = 0x7f090012;
    public static final int FixedFront = 0x7f090013;
    public static final int Forward = 0x7f090014;
    public static final int Full = 0x7f090015;
    public static final int Half = 0x7f090016;
    /**
     * ImageView01 to ImageView84 take the consecutive indexes 0x17 to 0x6a, that is 23 to 106.
     * That makes 106 - 23 + 1 = 84 entries, so the numeric suffix and the index stay in step
     * across this run.
     */
    public static final int ImageView01 = 0x7f090017;
    public static final int ImageView02 = 0x7f090018;
    public static final int ImageView03 = 0x7f090019;
    public static final int ImageView04 = 0x7f09001a;
    public static final int ImageView05 = 0x7f09001b;
    public static final int ImageView06 = 0x7f09001c;
    public static final int ImageView07 = 0x7f09001d;
    public static final int ImageView08 = 0x7f09001e;
    public static final int ImageView09 = 0x7f09001f;
    public static final int ImageView10 = 0x7f090020;
    public static final int ImageView11 = 0x7f090021;
    public static final int ImageView12 = 0x7f090022;
    public static final int ImageView13 = 0x7f090023;
    public static final int ImageView14 = 0x7f090024;
    public static final int ImageView15 = 0x7f090025;
    public static final int ImageView16 = 0x7f090026;
    public static final int ImageView17 = 0x7f090027;
    public static final int ImageView18 = 0x7f090028;
    public static final int ImageView19 = 0x7f090029;
    public static final int ImageView20 = 0x7f09002a;
    public static final int ImageView21 = 0x7f09002b;
    public static final int ImageView22 = 0x7f09002c;
    public static final int ImageView23 = 0x7f09002d;
    public static final int ImageView24 = 0x7f09002e;
    public static final int ImageView25 = 0x7f09002f;
    public static final int ImageView26 = 0x7f090030;
    public static final int ImageView27 = 0x7f090031;
    public static final int ImageView28 = 0x7f090032;
    public static final int ImageView29 = 0x7f090033;
    public static final int ImageView30 = 0x7f090034;
    public static final int ImageView31 = 0x7f090035;
    public static final int ImageView32 = 0x7f090036;
    public static final int ImageView33 = 0x7f090037;
    public static final int ImageView34 = 0x7f090038;
    public static final int ImageView35 = 0x7f090039;
    public static final int ImageView36 = 0x7f09003a;
    public static final int ImageView37 = 0x7f09003b;
    public static final int ImageView38 = 0x7f09003c;
    public static final int ImageView39 = 0x7f09003d;
    public static final int ImageView40 = 0x7f09003e;
    public static final int ImageView41 = 0x7f09003f;
    public static final int ImageView42 = 0x7f090040;
    public static final int ImageView43 = 0x7f090041;
    public static final int ImageView44 = 0x7f090042;
    public static final int ImageView45 = 0x7f090043;
    public static final int ImageView46 = 0x7f090044;
    public static final int ImageView47 = 0x7f090045;
    public static final int ImageView48 = 0x7f090046;
    public static final int ImageView49 = 0x7f090047;
    public static final int ImageView50 = 0x7f090048;
    public static final int ImageView51 = 0x7f090049;
    public static final int ImageView52 = 0x7f09004a;
    public static final int ImageView53 = 0x7f09004b;
    public static final int ImageView54 = 0x7f09004c;
    public static final int ImageView55 = 0x7f09004d;
    public static final int ImageView56 = 0x7f09004e;
    public static final int ImageView57 = 0x7f09004f;
    public static final int ImageView58 = 0x7f090050;
    public static final int ImageView59 = 0x7f090051;
    public static final int ImageView60 = 0x7f090052;
    public static final int ImageView61 = 0x7f090053;
    public static final int ImageView62 = 0x7f090054;
    public static final int ImageView63 = 0x7f090055;
    public static final int ImageView64 = 0x7f090056;
    public static final int ImageView65 = 0x7f090057;
    public static final int ImageView66 = 0x7f090058;
    public static final int ImageView67 = 0x7f090059;
    public static final int ImageView68 = 0x7f09005a;
    public static final int ImageView69 = 0x7f09005b;
    public static final int ImageView70 = 0x7f09005c;
    public static final int ImageView71 = 0x7f09005d;
    public static final int ImageView72 = 0x7f09005e;
    public static final int ImageView73 = 0x7f09005f;
    public static final int ImageView74 = 0x7f090060;
    public static final int ImageView75 = 0x7f090061;
    public static final int ImageView76 = 0x7f090062;
    public static final int ImageView77 = 0x7f090063;
    public static final int ImageView78 = 0x7f090064;
    public static final int ImageView79 = 0x7f090065;
    public static final int ImageView80 = 0x7f090066;
    public static final int ImageView81 = 0x7f090067;
    public static final int ImageView82 = 0x7f090068;
    public static final int ImageView83 = 0x7f090069;
    public static final int ImageView84 = 0x7f09006a;
    public static final int ItemDate = 0x7f09006b;
    public static final int ItemImage = 0x7f09006c;
    public static final int ItemText = 0x7f09006d;
    /**
     * Names are ordered by character code, not alphabetically regardless of case. LEFT follows
     * ItemText because 'L' (0x4c) sorts after 'I' (0x49), and all names starting with an uppercase
     * letter come before any starting with a lowercase one.
     */
    public static final int LEFT = 0x7f09006e;
    /**
     * LinearLayout00 to LinearLayout07 begin at 00 where the image and text runs begin at 01.
     * Index 0x6f belongs to the 00 suffix, not to 01.
     */
    public static final int LinearLayout00 = 0x7f09006f;
    public static final int LinearLayout01 = 0x7f090070;
    public static final int LinearLayout02 = 0x7f090071;
    public static final int LinearLayout03 = 0x7f090072;
    public static final int LinearLayout04 = 0x7f090073;
    public static final int LinearLayout05 = 0x7f090074;
    public static final int LinearLayout06 = 0x7f090075;
    public static final int LinearLayout07 = 0x7f090076;
    /**
     * Underscore (0x5f) sorts after digits and uppercase letters, so the LinearLayout_ names
     * follow LinearLayout07. LinearLayout_almanac... takes index 0x77.
     */
    public static final int LinearLayout_almanac_notification_status = 0x7f090077;
    public static final int LinearLayout_astro_aiqingyun = 0x7f090078;
    public static final int LinearLayout_astro_caiyun = 0x7f090079;
    public static final int LinearLayout_astro_shiyeyun = 0x7f09007a;
    public static final int LinearLayout_astro_website = 0x7f09007b;
    public static final int LinearLayout_astro_yunshijiedu = 0x7f09007c;
    public static final int LinearLayout_bg = 0x7f09007d;
    public static final int LinearLayout_category = 0x7f09007e;
    public static final int LinearLayout_extra_notification_status = 0x7f09007f;
    public static final int LinearLayout_nav = 0x7f090080;
    public static final int LinearLayout_root = 0x7f090081;
    public static final int LinearLayout_weather_notification_status = 0x7f090082;
    public static final int LinearLayout_weekly_notification_status = 0x7f090083;
    public static final int META = 0x7f090084;
    public static final int MatchLayout = 0x7f090085;
    public static final int NO_DEBUG = 0x7f090086;
    public static final int RIGHT = 0x7f090087;
    public static final int RatingBar_astro_aiqingyunshi = 0x7f090088;
    public static final int RatingBar_astro_gongzuozhuangkuang = 0x7f090089;
    public static final int RatingBar_astro_licaitouzi = 0x7f09008a;
    public static final int RatingBar_astro_zongheyunshi = 0x7f09008b;
    public static final int SHIFT = 0x7f09008c;
    public static final int SHOW_ALL = 0x7f09008d;
    public static final int SHOW_PATH = 0x7f09008e;
    public static final int SHOW_PROGRESS = 0x7f09008f;
    public static final int SYM = 0x7f090090;
    public static final int Scale = 0x7f090091;
    public static final int ScrollView01 = 0x7f090092;
    public static final int TOP = 0x7f090093;
    public static final int TOP_END = 0x7f090094;
    public static final int TOP_START = 0x7f090095;
    /**
     * TextView01 to TextView84 span 0x96 to 0xe9, that is 150 to 233. That makes 233 - 150 + 1 =
     * 84 entries, matching the ImageView run one for one by suffix.
     */
    public static final int TextView01 = 0x7f090096;
    public static final int TextView02 = 0x7f090097;
    public static final int TextView03 = 0x7f090098;
    public static final int TextView04 = 0x7f090099;
    public static final int TextView05 = 0x7f09009a;
    public static final int TextView06 = 0x7f09009b;
    public static final int TextView07 = 0x7f09009c;
    public static final int TextView08 = 0x7f09009d;
    public static final int TextView09 = 0x7f09009e;
    public static final int TextView10 = 0x7f09009f;
    public static final int TextView11 = 0x7f0900a0;
    public static final int TextView12 = 0x7f0900a1;
    public static final int TextView13 = 0x7f0900a2;
    public static final int TextView14 = 0x7f0900a3;
    public static final int TextView15 = 0x7f0900a4;
    public static final int TextView16 = 0x7f0900a5;
    public static final int TextView17 = 0x7f0900a6;
    public static final int TextView18 = 0x7f0900a7;
    public static final int TextView19 = 0x7f0900a8;
    public static final int TextView20 = 0x7f0900a9;
    public static final int TextView21 = 0x7f0900aa;
    public static final int TextView22 = 0x7f0900ab;
    public static final int TextView23 = 0x7f0900ac;
    public static final int TextView24 = 0x7f0900ad;
    public static final int TextView25 = 0x7f0900ae;
    public static final int TextView26 = 0x7f0900af;
    public static final int TextView27 = 0x7f0900b0;
    public static final int TextView28 = 0x7f0900b1;
    public static final int TextView29 = 0x7f0900b2;
    public static final int TextView30 = 0x7f0900b3;
    public static final int TextView31 = 0x7f0900b4;
    public static final int TextView32 = 0x7f0900b5;
    public static final int TextView33 = 0x7f0900b6;
    public static final int TextView34 = 0x7f0900b7;
    public static final int TextView35 = 0x7f0900b8;
    public static final int TextView36 = 0x7f0900b9;
    public static final int TextView37 = 0x7f0900ba;
    public static final int TextView38 = 0x7f0900bb;
    public static final int TextView39 = 0x7f0900bc;
    public static final int TextView40 = 0x7f0900bd;
    public static final int TextView41 = 0x7f0900be;
    public static final int TextView42 = 0x7f0900bf;
    public static final int TextView43 = 0x7f0900c0;
    public static final int TextView44 = 0x7f0900c1;
    public static final int TextView45 = 0x7f0900c2;
    public static final int TextView46 = 0x7f0900c3;
    public static final int TextView47 = 0x7f0900c4;
    public static final int TextView48 = 0x7f0900c5;
    public static final int TextView49 = 0x7f0900c6;
    public static final int TextView50 = 0x7f0900c7;
    public static final int TextView51 = 0x7f0900c8;
    public static final int TextView52 = 0x7f0900c9;
    public static final int TextView53 = 0x7f0900ca;
    public static final int TextView54 = 0x7f0900cb;
    public static final int TextView55 = 0x7f0900cc;
    public static final int TextView56 = 0x7f0900cd;
    public static final int TextView57 = 0x7f0900ce;
    public static final int TextView58 = 0x7f0900cf;
    public static final int TextView59 = 0x7f0900d0;
    public static final int TextView60 = 0x7f0900d1;
    public static final int TextView61 = 0x7f0900d2;
    public static final int TextView62 = 0x7f0900d3;
    public static final int TextView63 = 0x7f0900d4;
    public static final int TextView64 = 0x7f0900d5;
    public static final int TextView65 = 0x7f0900d6;
    public static final int TextView66 = 0x7f0900d7;
    public static final int TextView67 = 0x7f0900d8;
    public static final int TextView68 = 0x7f0900d9;
    public static final int TextView69 = 0x7f0900da;
    public static final int TextView70 = 0x7f0900db;
    public static final int TextView71 = 0x7f0900dc;
    public static final int TextView72 = 0x7f0900dd;
    public static final int TextView73 = 0x7f0900de;
    public static final int TextView74 = 0x7f0900df;
    public static final int TextView75 = 0x7f0900e0;
    public static final int TextView76 = 0x7f0900e1;
    public static final int TextView77 = 0x7f0900e2;
    public static final int TextView78 = 0x7f0900e3;
    public static final int TextView79 = 0x7f0900e4;
    public static final int TextView80 = 0x7f0900e5;
    public static final int TextView81 = 0x7f0900e6;
    public static final int TextView82 = 0x7f0900e7;
    public static final int TextView83 = 0x7f0900e8;
    public static final int TextView84 = 0x7f0900e9;
    /**
     * TextView_ names follow TextView84 because '_' (0x5f) sorts after '8' (0x38). The suffixed
     * text-view IDs therefore start at 0xea.
     */
    public static final int TextView_astro_aiqingyun = 0x7f0900ea;
    public static final int TextView_astro_caiyun = 0x7f0900eb;
    public static final int TextView_astro_shiyeyun = 0x7f0900ec;
    public static final int TextView_astro_supeixingzuo = 0x7f0900ed;
    public static final int TextView_astro_website = 0x7f0900ee;
    public static final int TextView_astro_xingyunshuzi = 0x7f0900ef;
    public static final int TextView_astro_xinyunyanse = 0x7f0900f0;
    public static final int TextView_gongnong = 0x7f0900f1;
    public static final int TextView_line = 0x7f0900f2;
    public static final int Translate = 0x7f0900f3;
    /**
     * This is the first name starting with a lowercase letter. 'a' (0x61) sorts after 'T' (0x54),
     * so it follows Translate and takes index 0xf4.
     */
    public static final int accelerate = 0x7f0900f4;
    public static final int accessibility_action_clickable_span = 0x7f0900f5;
    public static final int accessibility_custom_action_0 = 0x7f0900f6;
    public static final int accessibility_custom_action_1 = 0x7f0900f7;
    /**
     * Numbered names sort as text, not as numbers. The _10 to _19 entries sit between _1 and _2,
     * and _20 to _29 between _2 and _3. A loop that builds these constants from a number cannot
     * assume value = base + number. For example, _2 is 0x7f090102, not 0x7f0900f6 + 2.
     */
    public static final int accessibility_custom_action_10 = 0x7f0900f8;
    public static final int accessibility_custom_action_11 = 0x7f0900f9;
    public static final int accessibility_custom_action_12 = 0x7f0900fa;
    public static final int accessibility_custom_action_13 = 0x7f0900fb;
    public static final int accessibility_custom_action_14 = 0x7f0900fc;
    public static final int accessibility_custom_action_15 = 0x7f0900fd;
    /**
     * This entry is 0x7f0900fe (index 254). The _17 entry that follows is 0x7f0900ff (index 255).
     */
    public static final int accessibility_custom_action_16 = 0x7f0900fe;
    public static final int accessibility_custom_action_17 = 0x7f0900ff;
    /**
     * The step from 0x7f0900ff to 0x7f090100 is an ordinary increment inside the 16-bit entry
     * field. The carry stays out of the type byte, which changes only after index 0xffff.
     */
    public static final int accessibility_custom_action_18 = 0x7f090100;
    public static final int accessibility_custom_action_19 = 0x7f090101;
    public static final int accessibility_custom_action_2 = 0x7f090102;
    public static final int accessibility_custom_action_20 = 0x7f090103;
    public static final int accessibility_custom_action_21 = 0x7f090104;
    public static final int accessibility_custom_action_22 = 0x7f090105;
    public static final int accessibility_custom_action_23 = 0x7f090106;
    public static final int accessibility_custom_action_24 = 0x7f090107;
    public static final int accessibility_custom_action_25 = 0x7f090108;
    public static final int accessibility_custom_action_26 = 0x7f090109;
    public static final int accessibility_custom_action_27 = 0x7f09010a;
    public static final int accessibility_custom_action_28 = 0x7f09010b;
    public static final int accessibility_custom_action_29 = 0x7f09010c;
    /**
     * The _3 entry comes after _29 (0x10c), at 0x10d. Only _30 and _31 sort between it and _4.
     */
    public static final int accessibility_custom_action_3 = 0x7f09010d;
    public static final int accessibility_custom_action_30 = 0x7f09010e;
    public static final int accessibility_custom_action_31 = 0x7f09010f;
    public static final int accessibility_custom_action_4 = 0x7f090110;
    public static final int accessibility_custom_action_5 = 0x7f090111;
    public static final int accessibility_custom_action_6 = 0x7f090112;
    public static final int accessibility_custom_action_7 = 0x7f090113;
    public static final int accessibility_custom_action_8 = 0x7f090114;
    public static final int accessibility_custom_action_9 = 0x7f090115;
    public static final int account = 0x7f090116;
    public static final int account_type = 0x7f090117;
    public static final int act_txt = 0x7f090118;
    /**
     * Digits sort before letters, so action0 comes before actionDown. actionDown, actionDownUp and
     * actionUp in turn sort ahead of action_bar because uppercase letters (0x41 to 0x5a) are below
     * '_' (0x5f).
     */
    public static final int action0 = 0x7f090119;
    public static final int actionDown = 0x7f09011a;
    public static final int actionDownUp = 0x7f09011b;
    public static final int actionUp = 0x7f09011c;
    public static final int action_bar = 0x7f09011d;
    public static final int action_bar_activity_content = 0x7f09011e;
    public static final int action_bar_container = 0x7f09011f;
    public static final int action_bar_root = 0x7f090120;
    public static final int action_bar_spinner = 0x7f090121;
    public static final int action_bar_subtitle = 0x7f090122;
    public static final int action_bar_title = 0x7f090123;
    public static final int action_bottom = 0x7f090124;
    public static final int action_btn = 0x7f090125;
    public static final int action_container = 0x7f090126;
    public static final int action_context_bar = 0x7f090127;
    public static final int action_divider = 0x7f090128;
    public static final int action_image = 0x7f090129;
    public static final int action_layout = 0x7f09012a;
    public static final int action_menu_divider = 0x7f09012b;
    public static final int action_menu_presenter = 0x7f09012c;
    public static final int action_mode_bar = 0x7f09012d;
    public static final int action_mode_bar_stub = 0x7f09012e;
    public static final int action_mode_close_button = 0x7f09012f;
    public static final int action_text = 0x7f090130;
    public static final int actions = 0x7f090131;
    public static final int activity_chooser_view_content = 0x7f090132;
    public static final int ad_action = 0x7f090133;
    public static final int ad_close_img = 0x7f090134;
    public static final int ad_close_one_pic_img = 0x7f090135;
    public static final int ad_close_three_pic_img = 0x7f090136;
    public static final int ad_content_tv = 0x7f090137;
    public static final int ad_cover_img = 0x7f090138;
    public static final int ad_download_txt = 0x7f090139;
    public static final int ad_download_view = 0x7f09013a;
    public static final int ad_img = 0x7f09013b;
    public static final int ad_img_layout = 0x7f09013c;
    public static final int ad_layout = 0x7f09013d;
    public static final int ad_line_view = 0x7f09013e;
    public static final int ad_logo_img = 0x7f09013f;
    public static final int ad_logo_one_pic_img = 0x7f090140;
    public static final int ad_logo_three_pic_img = 0x7f090141;
    public static final int ad_one_pic_img = 0x7f090142;
    public static final int ad_one_pic_layout = 0x7f090143;
    public static final int ad_one_pif_card = 0x7f090144;
    public static final int ad_parent_layout = 0x7f090145;
    public static final int ad_poff_card = 0x7f090146;
    public static final int ad_poff_close_img = 0x7f090147;
    public static final int ad_poff_img = 0x7f090148;
    public static final int ad_poff_sub_title = 0x7f090149;
    public static final int ad_rec_view = 0x7f09014a;
    public static final int ad_source_txt = 0x7f09014b;
    public static final int ad_tag_img = 0x7f09014c;
    public static final int ad_tag_txt = 0x7f09014d;
    public static final int ad_title_txt = 0x7f09014e;
    public static final int ad_txt = 0x7f09014f;
    public static final int ad_type_img = 0x7f090150;
    public static final int ad_type_txt = 0x7f090151;
    /**
     * A name that is a prefix of another sorts first, so add (0x152) precedes
     * add_communication_route_txt and addnoteTextView. An '_' (0x5f) continuation sorts before a
     * lowercase one such as 'n' (0x6e).
     */
    public static final int add = 0x7f090152;
    public static final int add_communication_route_txt = 0x7f090153;
    public static final int add_gov_service_txt = 0x7f090154;
    public static final int add_health_code_txt = 0x7f090155;
    public static final int add_profile_txt = 0x7f090156;
    public static final int add_teacher_btn = 0x7f090157;
    public static final int add_to_home_screen = 0x7f090158;
    public static final int add_txt = 0x7f090159;
    public static final int addnoteTextView = 0x7f09015a;
    public static final int addnotebutton = 0x7f09015b;
    public static final int address_layout = 0x7f09015c;
    public static final int address_people_container = 0x7f09015d;
    public static final int address_txt = 0x7f09015e;
    public static final int advice_txt = 0x7f09015f;
    public static final int airNum_tv = 0x7f090160;
    public static final int airStr_tv = 0x7f090161;
    public static final int air_color = 0x7f090162;
    public static final int air_quality_layout = 0x7f090163;
    public static final int air_quality_title = 0x7f090164;
    public static final int air_suggestion_txt = 0x7f090165;
    public static final int alarm_img = 0x7f090166;
    public static final int alarm_layout = 0x7f090167;
    public static final int alarm_num_txt = 0x7f090168;
    public static final int alarm_txt = 0x7f090169;
    public static final int album_ad_layout = 0x7f09016a;
    public static final int album_appbar_layout = 0x7f09016b;
    public static final int album_back_img = 0x7f09016c;
    public static final int album_banner_img = 0x7f09016d;
    public static final int album_banner_play_img = 0x7f09016e;
    public static final int album_bg_img = 0x7f09016f;
    public static final int album_count_txt = 0x7f090170;
    public static final int album_cover_img = 0x7f090171;
    public static final int album_desc_txt = 0x7f090172;
    public static final int album_first_play_img = 0x7f090173;
    public static final int album_img = 0x7f090174;
    public static final int album_info_layout = 0x7f090175;
    public static final int album_progress_view = 0x7f090176;
    public static final int album_recycler_view = 0x7f090177;
    public static final int album_second_play_img = 0x7f090178;
    public static final int album_text = 0x7f090179;
    public static final int album_time_txt = 0x7f09017a;
    public static final int album_title_txt = 0x7f09017b;
    public static final int album_toolbar_layout = 0x7f09017c;
    public static final int album_top_bar_layout = 0x7f09017d;
    public static final int album_top_title_txt = 0x7f09017e;
    public static final int album_txt = 0x7f09017f;
    public static final int alertTitle = 0x7f090180;
    /**
     * aliPay_ names precede ali_pay_check because 'P' (0x50) sorts before '_' (0x5f). Case
     * differences alone can split names that read alike, so search by exact name rather than by
     * expected position.
     */
    public static final int aliPay_select_Txt = 0x7f090181;
    public static final int aliPay_select_layout = 0x7f090182;
    public static final int ali_pay_check = 0x7f090183;
    public static final int aligned = 0x7f090184;
    public static final int all = 0x7f090185;
    public static final int allStates = 0x7f090186;
    public static final int all_linearlayout = 0x7f090187;
    public static final int almanac_album_view = 0x7f090188;
    public static final int almanac_bg_img = 0x7f090189;
    public static final int almanac_content_txt = 0x7f09018a;
    public static final int almanac_icon_banner_view = 0x7f09018b;
    public static final int almanac_view = 0x7f09018c;
    public static final int always = 0x7f09018d;
    public static final int anim_tip_img = 0x7f09018e;
    public static final int anim_view_layout = 0x7f09018f;
    public static final int animateToEnd = 0x7f090190;
    public static final int animateToStart = 0x7f090191;
    public static final int anomaly_desc_txt = 0x7f090192;
    public static final int anomaly_detail_txt = 0x7f090193;
    public static final int anomaly_suggestion_txt = 0x7f090194;
    public static final int answer_content_layout = 0x7f090195;
    public static final int answer_content_txt = 0x7f090196;
    public static final int answer_cost_txt = 0x7f090197;
    public static final int answer_count_txt = 0x7f090198;
    public static final int answer_good_txt = 0x7f090199;
    public static final int answer_line = 0x7f09019a;
    public static final int answer_money_txt = 0x7f09019b;
    public static final int answer_more_txt = 0x7f09019c;
    public static final int answer_nick_txt = 0x7f09019d;
    public static final int answer_ratingBar = 0x7f09019e;
    public static final int answer_recycler_view = 0x7f09019f;
    public static final int answer_status_txt = 0x7f0901a0;
    public static final int answer_time_txt = 0x7f0901a1;
    public static final int answer_title_txt = 0x7f0901a2;
    public static final int antiClockwise = 0x7f0901a3;
    public static final int anticipate = 0x7f0901a4;
    public static final int appShortDesc = 0x7f0901a5;
    public static final int app_bar_layout = 0x7f0901a6;
    public static final int appdesc = 0x7f0901a7;
    public static final int appdesc_name = 0x7f0901a8;
    /**
     * appicon, appicon1 and appicon2 take consecutive indexes 0x1a9 to 0x1ab. The unsuffixed name
     * sorts first because it is a prefix of the others.
     */
    public static final int appicon = 0x7f0901a9;
    public static final int appicon1 = 0x7f0901aa;
    public static final int appicon2 = 0x7f0901ab;
    public static final int appimages = 0x7f0901ac;
    public static final int appinstall1 = 0x7f0901ad;
    public static final int appinstall2 = 0x7f0901ae;
    public static final int appname = 0x7f0901af;
    public static final int apppeople1 = 0x7f0901b0;
    public static final int apppeople2 = 0x7f0901b1;
    public static final int apps_banner = 0x7f0901b2;
    public static final int apps_indicator = 0x7f0901b3;
    public static final int appscrollimages = 0x7f0901b4;
    /**
     * The appsgames names sort after appscrollimages because 'g' (0x67) follows 'c' (0x63) at the
     * fifth character. Within that group, uppercase 'B', 'D', 'R' and 'T' set the order.
     */
    public static final int appsgamesBottom = 0x7f0901b5;
    public static final int appsgamesDetail = 0x7f0901b6;
    public static final int appsgamesRootLayout = 0x7f0901b7;
    public static final int appsgamesTitle = 0x7f0901b8;
    public static final int appsize = 0x7f0901b9;
    public static final int appsize1 = 0x7f0901ba;
    public static final int appsize2 = 0x7f0901bb;
    public static final int apptitle = 0x7f0901bc;
    public static final int apptitle1 = 0x7f0901bd;
    public static final int apptitle2 = 0x7f0901be;
    public static final int aqi_color_view = 0x7f0901bf;
    public static final int aqi_text_view = 0x7f0901c0;
    public static final int aqi_txt = 0x7f0901c1;
    public static final int arc = 0x7f0901c2;
    public static final int area_text_view = 0x7f0901c3;
    public static final int arrow_down_img = 0x7f0901c4;
    public static final int arrow_img = 0x7f0901c5;
    public static final int arrow_left_img = 0x7f0901c6;
    public static final int arrow_right_img = 0x7f0901c7;
    public static final int article_action_layout = 0x7f0901c8;
    public static final int article_author_txt = 0x7f0901c9;
    public static final int article_avatar_img = 0x7f0901ca;
    public static final int article_cate_txt = 0x7f0901cb;
    public static final int article_img = 0x7f0901cc;
    /**
     * This is the last entry, at index 0x1cd (461). The next entry would take 0x7f0901ce.
     */
    public static final int article_layout = 0x7f0901cd;

}
