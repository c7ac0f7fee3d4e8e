/*
 * Maps names to int view ids for lookup: every member is a public static final int constant, and
 * the class has no methods and no mutable state. Each value packs 0x7f in the top byte, 0x09 in
 * the next byte and an entry index in the low 16 bits. Fields come in runs where the index climbs
 * by one from field to field, largely in ASCII name order. The last run uses decimal literals in
 * one multi-name declaration. Each field is a constant variable, so Java copies its value into
 * every class that reads it, and those classes must be recompiled when a value changes.
 */
package cn.zenrilia.calendar.google;

/**
 * The class is final and declares no constructor, so it gets the default public no-argument
 * constructor. An instance holds nothing, because every member is static. The '$' in the name is
 * legal in a Java identifier, so other code names the class exactly as R$id.
 */
public final class R$id {
    /**
     * ALT is entry 0, the lowest value in the table: 0x7f090000 is 2131296256 in decimal. The
     * packing can be read back with shifts. (ALT >>> 24) gives 0x7f, (ALT >>> 16) & 0xff gives
     * 0x09, and ALT & 0xffff gives 0. The top byte is 0x7f, below 0x80, so the sign bit stays
     * clear and every value in this class is a positive int.
     */
    public static final int ALT = 0x7f090000;
    /**
     * BOTTOM takes entry 1, one above ALT, because "BOTTOM" sorts after "ALT". Names are compared
     * by character code, and uppercase letters (0x41 to 0x5A) come before lowercase ones (0x61 to
     * 0x7A). So every capitalised name in this first stretch, from ALT to Translate, precedes
     * accelerate.
     */
    public static final int BOTTOM = 0x7f090001;
    public static final int BOTTOM_END = 0x7f090002;
    public static final int BOTTOM_START = 0x7f090003;
    /**
     * Backward is entry 4, after BOTTOM_START at entry 3. The two names first differ at their
     * second character, and 'O' (0x4F) is lower than 'a' (0x61). The ordering is case-sensitive,
     * not alphabetical in the everyday sense.
     */
    public static final int Backward = 0x7f090004;
    /**
     * These four fields share one prefix and sit at entries 5 to 8 (0x7f090005 to 0x7f090008).
     * Within the group the order comes from the first differing word: "databinding" < "dragging" <
     * "swiping" < "viewholder".
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f090005;
    public static final int BaseQuickAdapter_dragging_support = 0x7f090006;
    public static final int BaseQuickAdapter_swiping_support = 0x7f090007;
    public static final int BaseQuickAdapter_viewholder_support = 0x7f090008;
    /**
     * Button_add is entry 9. It follows the prefix group above because 'u' in "Bu" is higher than
     * 'a' in "Ba". The Button_ names after it run to Button_save at 0x0d, ordered by their
     * suffixes.
     */
    public static final int Button_add = 0x7f090009;
    public static final int Button_back = 0x7f09000a;
    public static final int Button_image = 0x7f09000b;
    public static final int Button_info = 0x7f09000c;
    public static final int Button_save = 0x7f09000d;
    /**
     * CENTER is entry 0x0e, which is 14. It comes after every "B" name and before CTRL, because
     * 'E' (0x45) < 'T' (0x54) at the second character.
     */
    public static final int CENTER = 0x7f09000e;
    /**
     * Each of these values is a compile-time constant. It can therefore appear directly as a case
     * label in a switch over an int. Two labels in one switch cannot use the same value, and no
     * two fields in this table share a value.
     */
    public static final int CTRL = 0x7f09000f;
    public static final int Clear = 0x7f090010;
    public static final int FUNCTION = 0x7f090011;
    public static final int FixedBehind = 0x7f090012;
    public static final int FixedFront = 0x7f090013;
    public static final int Forward = 0x7f090014;
    public static final int Full = 0x7f090015;
    public static final int Half = 0x7f090016;
    /**
     * ImageView01 is entry 0x17, which is 23. The numeric suffix is zero-padded to two digits, so
     * string order matches numeric order: ImageView01 through ImageView84 occupy entries 23 to
     * 106. In general ImageViewNN has entry 22 + NN. For example, ImageView84 gives 22 + 84 = 106
     * = 0x6a.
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
    /**
     * ImageView20 is entry 0x2a, which is 42. The formula 22 + 20 = 42 agrees, so the suffix and
     * the index differ by a fixed 22 throughout this zero-padded block.
     */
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
    /**
     * ItemDate is entry 0x6b, which is 107, one past ImageView84. The names first differ at their
     * second character, and 'm' < 't', so every "Im" name precedes every "It" name.
     */
    public static final int ItemDate = 0x7f09006b;
    public static final int ItemImage = 0x7f09006c;
    public static final int ItemText = 0x7f09006d;
    /**
     * LEFT is entry 0x6e, which is 110. It precedes LinearLayout00 because the second characters
     * are 'E' (0x45) and 'i' (0x69), and uppercase sorts lower.
     */
    public static final int LEFT = 0x7f09006e;
    /**
     * LinearLayout00 to LinearLayout07 take entries 0x6f to 0x76 (111 to 118). The digits '0' to
     * '9' (0x30 to 0x39) sort before '_' (0x5F), so all eight numbered names come before
     * LinearLayout_almanac_notification_status at entry 0x77 (119).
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
     * The LinearLayout_ names with word suffixes run from 0x77 to 0x83, ordered by the text after
     * the underscore: almanac, astro_*, bg, category, extra, nav, root, weather, weekly.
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
    /**
     * META is entry 0x84, which is 132. It begins the "M" names after the last LinearLayout_ field
     * at 0x83, and MatchLayout follows at 0x85 because 'E' < 'a'.
     */
    public static final int META = 0x7f090084;
    public static final int MatchLayout = 0x7f090085;
    public static final int NO_DEBUG = 0x7f090086;
    public static final int RIGHT = 0x7f090087;
    /**
     * The four RatingBar_astro_ fields take entries 0x88 to 0x8b (136 to 139), sorted by the words
     * after "astro_". They are distinct ints, so code that picks one of the four must name the
     * exact field.
     */
    public static final int RatingBar_astro_aiqingyunshi = 0x7f090088;
    public static final int RatingBar_astro_gongzuozhuangkuang = 0x7f090089;
    public static final int RatingBar_astro_licaitouzi = 0x7f09008a;
    public static final int RatingBar_astro_zongheyunshi = 0x7f09008b;
    /**
     * SHIFT is entry 0x8c. It precedes SHOW_ALL because 'I' < 'O' at the third character.
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS then follow at 0x8d to 0x8f, ordered by their
     * suffixes.
     */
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
     * TextView01 is entry 0x96, which is 150. As with ImageView, the two-digit suffixes keep
     * numeric order, so TextViewNN sits at 149 + NN. For example, TextView84 is 149 + 84 = 233 =
     * 0xe9.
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
    /**
     * TextView42 is 0x7f0900bf, entry 191, which matches 149 + 42 = 191. The fixed offset holds
     * anywhere in this block, but it differs from the ImageView block's offset of 22.
     */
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
     * TextView_astro_aiqingyun is entry 0xea, which is 234, one after TextView84. It sorts after
     * every numbered TextView because '_' (0x5F) is higher than any digit.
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
    /**
     * Translate is entry 0xf3, which is 243, the last capitalised name. accelerate follows at 0xf4
     * (244), because 'T' (0x54) < 'a' (0x61).
     */
    public static final int Translate = 0x7f0900f3;
    public static final int accelerate = 0x7f0900f4;
    /**
     * accessibility_action_clickable_span is entry 0xf5 (245). It precedes the custom-action names
     * because "action" < "custom" at their first letter ('a' < 'c').
     */
    public static final int accessibility_action_clickable_span = 0x7f0900f5;
    /**
     * accessibility_custom_action_0 is entry 0xf6 (246). The suffixes are not zero-padded, so they
     * sort as text, not as numbers. That is why _1 at 0xf7 is followed by _10 through _19 before
     * _2 appears.
     */
    public static final int accessibility_custom_action_0 = 0x7f0900f6;
    /**
     * accessibility_custom_action_1 is entry 0xf7 (247). accessibility_custom_action_10 is the
     * very next value, 0xf8 (248). A numeric suffix here cannot be turned into an id by adding it
     * to the id of _0. Each id must be taken from its own field.
     */
    public static final int accessibility_custom_action_1 = 0x7f0900f7;
    public static final int accessibility_custom_action_10 = 0x7f0900f8;
    public static final int accessibility_custom_action_11 = 0x7f0900f9;
    public static final int accessibility_custom_action_12 = 0x7f0900fa;
    public static final int accessibility_custom_action_13 = 0x7f0900fb;
    public static final int accessibility_custom_action_14 = 0x7f0900fc;
    public static final int accessibility_custom_action_15 = 0x7f0900fd;
    public static final int accessibility_custom_action_16 = 0x7f0900fe;
    public static final int accessibility_custom_action_17 = 0x7f0900ff;
    public static final int accessibility_custom_action_18 = 0x7f090100;
    public static final int accessibility_custom_action_19 = 0x7f090101;
    /**
     * accessibility_custom_action_2 is entry 0x102, which is 258. That is 247 + 1 + 10: one step
     * past _1, plus the ten names _10 through _19 that sort between them.
     */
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
     * accessibility_custom_action_3 is entry 0x10d, which is 269. That is 258 + 11, because _2
     * itself and _20 to _29 come first. _30 and _31 follow at 0x10e and 0x10f.
     */
    public static final int accessibility_custom_action_3 = 0x7f09010d;
    public static final int accessibility_custom_action_30 = 0x7f09010e;
    public static final int accessibility_custom_action_31 = 0x7f09010f;
    /**
     * accessibility_custom_action_4 is entry 0x110 (272), right after _31 at 0x10f. From _4 to _9
     * there are no two-digit names beginning with those digits, so the entries rise in plain
     * numeric order up to _9 at 0x115 (277).
     */
    public static final int accessibility_custom_action_4 = 0x7f090110;
    public static final int accessibility_custom_action_5 = 0x7f090111;
    public static final int accessibility_custom_action_6 = 0x7f090112;
    public static final int accessibility_custom_action_7 = 0x7f090113;
    public static final int accessibility_custom_action_8 = 0x7f090114;
    public static final int accessibility_custom_action_9 = 0x7f090115;
    /**
     * account is entry 0x116, which is 278, one past accessibility_custom_action_9. "acco" sorts
     * after "acce" because 'o' > 'e'.
     */
    public static final int account = 0x7f090116;
    public static final int account_type = 0x7f090117;
    public static final int act_txt = 0x7f090118;
    /**
     * action0 is entry 0x119 (281). It precedes actionDown, actionDownUp and actionUp (0x11a to
     * 0x11c), because '0' (0x30) is lower than 'D' and 'U'. actionDownUp follows actionDown
     * because a shorter prefix sorts first.
     */
    public static final int action0 = 0x7f090119;
    public static final int actionDown = 0x7f09011a;
    public static final int actionDownUp = 0x7f09011b;
    public static final int actionUp = 0x7f09011c;
    /**
     * action_bar is entry 0x11d (285). It follows actionUp because '_' (0x5F) is higher than 'U'
     * (0x55). It also sorts below any lowercase continuation, which is why every action_ name
     * precedes actions at 0x131.
     */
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
    /**
     * actions is entry 0x131 (305), one past action_text at 0x130. At the seventh character, 's'
     * (0x73) is higher than '_' (0x5F).
     */
    public static final int actions = 0x7f090131;
    public static final int activity_chooser_view_content = 0x7f090132;
    /**
     * ad_action is entry 0x133 (307). The ad_ names run to ad_type_txt at 0x151 (337), sorted by
     * the text after "ad_".
     */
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
     * add is entry 0x152 (338), right after ad_type_txt. "ad_" precedes "add" because '_' (0x5F) <
     * 'd' (0x64), so every ad_ name sorts before every name starting "add".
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
    /**
     * alertTitle is entry 0x180, which is 384. It sorts after the album_ names ("alb" < "ale").
     */
    public static final int alertTitle = 0x7f090180;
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
    /**
     * always is entry 0x18d (397). The values are only keys, and nothing in this class ties a
     * field's meaning to its numeric size. Code should compare ids for equality, not by greater or
     * less than.
     */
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
    /**
     * appShortDesc is entry 0x1a5 (421). app_bar_layout follows at 0x1a6 and appdesc at 0x1a7. The
     * fourth characters are 'S' (0x53), '_' (0x5F) and 'd' (0x64), so this order holds.
     */
    public static final int appShortDesc = 0x7f0901a5;
    public static final int app_bar_layout = 0x7f0901a6;
    public static final int appdesc = 0x7f0901a7;
    public static final int appdesc_name = 0x7f0901a8;
    public static final int appicon = 0x7f0901a9;
    /**
     * appicon1 is 0x1aa, one past appicon at 0x1a9, because a name that is a prefix of another
     * sorts first. appicon2 follows at 0x1ab.
     */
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
    /**
     * arc is entry 0x1c2, which is 450. In decimal the full value is 2131296256 + 450 =
     * 2131296706.
     */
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
    /**
     * article_img is entry 0x1cc (460). With ALT at entry 0, this stretch holds 462 fields, which
     * is article_layout's entry 461 plus one.
     */
    public static final int article_img = 0x7f0901cc;
    /**
     * This is the last entry of the first run, at index 0x1cd (461). The next run starts at
     * 0x7f09038e.
     */
    public static final int article_layout = 0x7f0901cd;

    /**
     * Values follow Android's resource id layout: the high byte 0x7f marks the app's own package,
     * the next byte 0x09 is the type shared by every id here, and the low 16 bits are the entry
     * index. Within each run the entry index rises by exactly one per field, in name order, with
     * no gaps or repeats, so no two names in this table share a value.
     */
    public static final int cl_yinyang_result_parent = 0x7f09038e;
    /**
     * clamp is entry 0x38f (911), one above cl_yinyang_result_parent. "cl_" sorts before "cla"
     * because '_' (0x5F) < 'a' (0x61). The field before it in the text holds 0x7f0901cd, so its
     * neighbour in the text can differ by far more than one.
     */
    public static final int clamp = 0x7f09038f;
    public static final int clear_text = 0x7f090390;
    public static final int clickRemove = 0x7f090391;
    public static final int click_ad_anim_view = 0x7f090392;
    public static final int click_ad_layout = 0x7f090393;
    public static final int click_bg_layout = 0x7f090394;
    public static final int click_guide_img = 0x7f090395;
    public static final int click_txt = 0x7f090396;
    /**
     * clip_horizontal and clip_vertical take 0x397 and 0x398, ordered by 'h' < 'v' after the
     * shared "clip_".
     */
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
    /**
     * The coin_ask_ names take 0x3a1 to 0x3a5, ordered by suffix: desc_txt, img, layout,
     * title_txt, txt. coin_collect_ follows because "ask" < "collect".
     */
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
    /**
     * collapseActionView is entry 0x3b4. It comes before collect_empty_layout because "colla" <
     * "colle" ('a' < 'e').
     */
    public static final int collapseActionView = 0x7f0903b4;
    public static final int collect_empty_layout = 0x7f0903b5;
    public static final int collect_empty_txt = 0x7f0903b6;
    public static final int collect_img = 0x7f0903b7;
    public static final int collect_recycler_view = 0x7f0903b8;
    public static final int collect_title_txt = 0x7f0903b9;
    public static final int collect_txt = 0x7f0903ba;
    public static final int collect_view_pager = 0x7f0903bb;
    /**
     * color is entry 0x3bc, which is 956. color_view follows at 0x3bd, because a prefix sorts
     * before its extension.
     */
    public static final int color = 0x7f0903bc;
    public static final int color_view = 0x7f0903bd;
    /**
     * column is 0x3be. Its extensions follow in order of the character after "column_":
     * column_count_txt (c), column_cover_img (c, then "ou" < "ov"), column_reverse (r) and
     * column_title_txt (t).
     */
    public static final int column = 0x7f0903be;
    public static final int column_count_txt = 0x7f0903bf;
    public static final int column_cover_img = 0x7f0903c0;
    public static final int column_reverse = 0x7f0903c1;
    public static final int column_title_txt = 0x7f0903c2;
    /**
     * com_progress_layout is 0x3c3. It precedes every "comm" name because '_' (0x5F) is lower than
     * 'm' (0x6D) at the fourth character.
     */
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
    /**
     * compress is 0x3e3 (995). It falls after compass_root at 0x3e2 because "compa" < "compr".
     */
    public static final int compress = 0x7f0903e3;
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
     * content is entry 0x3f5, which is 1013. contentPanel follows at 0x3f6 because it extends
     * content. content_fl comes next at 0x3f7 because 'P' (0x50) < '_' (0x5F).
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
    /**
     * cos is 0x402, placed after copy_txt because "cop" < "cos".
     */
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
    /**
     * custom is 0x41a, which is 1050. After it come customLinearLayout_contacts (0x41b),
     * customPanel (0x41c) and custom_circle (0x41d). 'L' < 'P' < '_' decides the order of the
     * extensions.
     */
    public static final int custom = 0x7f09041a;
    public static final int customLinearLayout_contacts = 0x7f09041b;
    public static final int customPanel = 0x7f09041c;
    public static final int custom_circle = 0x7f09041d;
    public static final int cut = 0x7f09041e;
    /**
     * cv_cycle_1 to cv_cycle_4 take 0x41f to 0x422 (1055 to 1058). With single-digit suffixes,
     * string order equals numeric order.
     */
    public static final int cv_cycle_1 = 0x7f09041f;
    public static final int cv_cycle_2 = 0x7f090420;
    public static final int cv_cycle_3 = 0x7f090421;
    public static final int cv_cycle_4 = 0x7f090422;
    public static final int cycle = 0x7f090423;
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
     * date_tv0 to date_tv3 are 0x432 to 0x435. date_txt follows at 0x436, because "date_tv" is
     * extended by a digit, and digits sort below 'x'.
     */
    public static final int date_tv0 = 0x7f090432;
    public static final int date_tv1 = 0x7f090433;
    public static final int date_tv2 = 0x7f090434;
    public static final int date_tv3 = 0x7f090435;
    public static final int date_txt = 0x7f090436;
    public static final int date_view = 0x7f090437;
    public static final int date_week_txt = 0x7f090438;
    /**
     * day is entry 0x439, which is 1081. day1 to day6 follow at 0x43a to 0x43f (1082 to 1087).
     * dayN equals day + N here, but only because no other names sort between them.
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
    /**
     * dayweather1 to dayweather6 are 0x44a to 0x44f. They come after the daytime names because
     * "dayt" < "dayw".
     */
    public static final int dayweather1 = 0x7f09044a;
    public static final int dayweather2 = 0x7f09044b;
    public static final int dayweather3 = 0x7f09044c;
    public static final int dayweather4 = 0x7f09044d;
    public static final int dayweather5 = 0x7f09044e;
    public static final int dayweather6 = 0x7f09044f;
    /**
     * decelerate is 0x450 (1104), directly after dayweather6.
     */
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
    /**
     * dialogRootView is 0x471. It sorts ahead of dialog_btn at 0x472 because 'R' (0x52) < '_'
     * (0x5F).
     */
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
    /**
     * direct is 0x487 (1159). It precedes direction_cai_title at 0x488 because it is a prefix of
     * that name.
     */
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
    /**
     * downUp is 0x499. It comes before down_txt because 'U' (0x55) < '_' (0x5F).
     */
    public static final int downUp = 0x7f090499;
    public static final int down_txt = 0x7f09049a;
    /**
     * The drag names with capitalised suffixes take 0x49b to 0x4a2 in the order Anticlockwise,
     * Clockwise, Down, End, Left, Right, Start, Up, by their capital letters. drag_handle at 0x4a3
     * follows them because '_' is higher than any capital.
     */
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
     * easeIn is 0x4a9, easeInOut is 0x4aa and easeOut is 0x4ab. easeIn is a prefix of easeInOut,
     * and 'I' < 'O' places both before easeOut.
     */
    public static final int easeIn = 0x7f0904a9;
    public static final int easeInOut = 0x7f0904aa;
    public static final int easeOut = 0x7f0904ab;
    /**
     * east is 0x4ac, which is 1196.
     */
    public static final int east = 0x7f0904ac;
    public static final int ed_input = 0x7f0904ad;
    /**
     * editText1 is 0x4ae (1198), edit_address is 0x4b5 (1205), and edittext_dropdown_editable is
     * 0x4bc (1212). After "edit", 'T' (0x54) < '_' (0x5F) < 't' (0x74) gives this order.
     */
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
    /**
     * edittext_dropdown_editable and edittext_dropdown_noneditable are 0x4bc and 0x4bd. They
     * follow every edit_ name because 't' is higher than '_'.
     */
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
    /**
     * end is entry 0x4d3, which is 1235. endToStart (0x4d4) comes before end_padder (0x4d5)
     * because 'T' < '_'.
     */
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
     * etAdLayout is 0x4dc (1244). It precedes et_ad at 0x4dd because 'A' (0x41) < '_' (0x5F) at
     * the third character.
     */
    public static final int etAdLayout = 0x7f0904dc;
    public static final int et_ad = 0x7f0904dd;
    /**
     * et_ad_0 to et_ad_3 are 0x4de to 0x4e1. They follow et_ad at 0x4dd because they extend it,
     * and digits sort before the letters in et_ad_avatar1.
     */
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
    /**
     * etadLayout_0 to etadLayout_3 take 0x519 to 0x51c (1305 to 1308). They follow every et_ name
     * because '_' < 'a' at the third character.
     */
    public static final int etadLayout_0 = 0x7f090519;
    public static final int etadLayout_1 = 0x7f09051a;
    public static final int etadLayout_2 = 0x7f09051b;
    public static final int etadLayout_3 = 0x7f09051c;
    public static final int etad_view = 0x7f09051d;
    public static final int etiv_ad_ic = 0x7f09051e;
    public static final int etiv_icon = 0x7f09051f;
    /**
     * etniv_0 to etniv_3 are 0x520 to 0x523, placed after etiv_icon because "eti" < "etn".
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
    /**
     * exitUntilCollapsed is 0x53d. It follows exception_weather_layout at 0x53c because "exc" <
     * "exi".
     */
    public static final int exitUntilCollapsed = 0x7f09053d;
    public static final int expand_activities_button = 0x7f09053e;
    public static final int expandableListView1 = 0x7f09053f;
    public static final int expanded_menu = 0x7f090540;
    public static final int fact_subTitle_txt = 0x7f090541;
    public static final int fact_title_layout = 0x7f090542;
    public static final int fact_title_txt = 0x7f090543;
    public static final int facts_tips_txt = 0x7f090544;
    /**
     * fade is 0x545, which is 1349.
     */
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
    /**
     * female_icon_view is 0x55b (1371) and female_text_view is 0x55c. They differ at the character
     * after "female_", 'i' < 't'.
     */
    public static final int female_icon_view = 0x7f09055b;
    public static final int female_text_view = 0x7f09055c;
    /**
     * The fes_ names run from 0x55d to 0x562 (1373 to 1378). They all precede festival_ad because
     * "fes_" < "fest" ('_' < 't').
     */
    public static final int fes_change_layout = 0x7f09055d;
    public static final int fes_layout = 0x7f09055e;
    public static final int fes_left_change_layout = 0x7f09055f;
    public static final int fes_pgc_layout = 0x7f090560;
    public static final int fes_right_change_layout = 0x7f090561;
    public static final int fes_video_layout = 0x7f090562;
    /**
     * Worked number: this entry index is 0x0563, which is 1379. The first field's index is 0x038e,
     * which is 910, and 1379 − 910 = 469, matching the 469 fields that come after
     * cl_yinyang_result_parent in this run. The indexes therefore run without a break from start
     * to end.
     */
    public static final int festival_ad = 0x7f090563;

    /**
     * ll_detials_message is 0x7f090ab2, entry 2738, which is 2131298994 in decimal. The field just
     * above holds entry 1379, so the index jumps by 1359 here. Any code that finds an id by adding
     * an offset to another field's value gives a wrong id across this jump.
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
    /**
     * ll_down_pictures is 0xabc. It follows ll_down at 0xabb because it extends that name, and it
     * precedes ll_download because '_' < 'l'.
     */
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
    /**
     * ll_gps is 0xad7, which is 2775.
     */
    public static final int ll_gps = 0x7f090ad7;
    public static final int ll_group = 0x7f090ad8;
    public static final int ll_has_try = 0x7f090ad9;
    public static final int ll_head = 0x7f090ada;
    public static final int ll_head_item = 0x7f090adb;
    public static final int ll_head_root = 0x7f090adc;
    public static final int ll_head_title = 0x7f090add;
    public static final int ll_height_btn = 0x7f090ade;
    public static final int ll_height_more = 0x7f090adf;
    public static final int ll_holiday = 0x7f090ae0;
    public static final int ll_hot = 0x7f090ae1;
    /**
     * ll_hot is 0xae1, ll_hotCity is 0xae2, and ll_hot_big_ads is 0xae3. 'C' (0x43) is lower than
     * '_' (0x5F), so the camel-case extension comes first.
     */
    public static final int ll_hotCity = 0x7f090ae2;
    public static final int ll_hot_big_ads = 0x7f090ae3;
    public static final int ll_hot_comment = 0x7f090ae4;
    public static final int ll_identify = 0x7f090ae5;
    public static final int ll_image = 0x7f090ae6;
    /**
     * ll_image is 0xae6 and ll_image1 to ll_image3 are 0xae7 to 0xae9. Then come ll_imageNum
     * (0xaea), ll_image_xuanzhong (0xaeb) and ll_images (0xaec). The next character decides the
     * order: digits < 'N' < '_' < 's'.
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
    /**
     * ll_item is 0xaf4, ll_item0 to ll_item3 are 0xaf5 to 0xaf8, and then come ll_item_down,
     * ll_item_gallery and ll_items (0xaf9 to 0xafb). The digits, then '_', then 's' set this
     * sequence.
     */
    public static final int ll_item = 0x7f090af4;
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
    public static final int ll_line0 = 0x7f090b09;
    public static final int ll_line1 = 0x7f090b0a;
    public static final int ll_line2 = 0x7f090b0b;
    /**
     * ll_listArea is 0xb0c. Its capital 'A' sorts below any lowercase letter, so it precedes
     * ll_load_failed even though 'i' < 'o' would decide that order anyway.
     */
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
    /**
     * ll_newChoose_root is 0xb1f, ahead of ll_newst_allday at 0xb20, because 'C' (0x43) < 's'
     * (0x73).
     */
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
    /**
     * ll_nodata is 0xb2b, after ll_no_try at 0xb2a. "ll_no_" sorts before "ll_nod" because '_' <
     * 'd'.
     */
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
    /**
     * ll_otherViewArea is 0xb36, right after ll_other at 0xb35, whose full name is its prefix.
     */
    public static final int ll_otherViewArea = 0x7f090b36;
    public static final int ll_pager_indicator = 0x7f090b37;
    /**
     * ll_parent is 0xb38, which is 2872. ll_parent1 to ll_parent3 are 0xb39 to 0xb3b, each one
     * more than the one before.
     */
    public static final int ll_parent = 0x7f090b38;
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
    /**
     * ll_root is 0xb69. ll_root_media (0xb6a) comes before ll_rootview (0xb6b) because '_' (0x5F)
     * < 'v' (0x76).
     */
    public static final int ll_root = 0x7f090b69;
    public static final int ll_root_media = 0x7f090b6a;
    public static final int ll_rootview = 0x7f090b6b;
    public static final int ll_score = 0x7f090b6c;
    public static final int ll_scroll = 0x7f090b6d;
    public static final int ll_search = 0x7f090b6e;
    public static final int ll_search_tab = 0x7f090b6f;
    public static final int ll_searchalldata_item_common_ring = 0x7f090b70;
    public static final int ll_section = 0x7f090b71;
    /**
     * The ll_select_ names are grouped by the word after "select_": notice (0xb72 to 0xb74), then
     * reply (0xb75, 0xb76), then time (0xb77 to 0xb79). Inside each group the order is birthday <
     * countdown < memorial.
     */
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
    /**
     * ll_timechoise1 is 0xb97. It follows ll_time_setting at 0xb96 because "ll_time_" <
     * "ll_timec".
     */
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
     * ll_weather4x1_content to ll_weather4x1_two are 0xbaf to 0xbb4, sorted as text: content,
     * five, four, one, three, two. "three" comes before "two" because 'h' < 'w'.
     */
    public static final int ll_weather4x1_content = 0x7f090baf;
    public static final int ll_weather4x1_five = 0x7f090bb0;
    public static final int ll_weather4x1_four = 0x7f090bb1;
    public static final int ll_weather4x1_one = 0x7f090bb2;
    public static final int ll_weather4x1_three = 0x7f090bb3;
    public static final int ll_weather4x1_two = 0x7f090bb4;
    /**
     * ll_weatherWidgetClick is 0xbb5, placed between ll_weather4x1_two (0xbb4) and
     * ll_weather_content (0xbb6). '4' (0x34) < 'W' (0x57) < '_' (0x5F) decides it.
     */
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
     * The load_more_ names take 0xbce to 0xbd0, ordered load_end < load_fail < loading. "load_"
     * sorts before "loadi", so load_view at 0xbd1 and loading at 0xbd2 follow.
     */
    public static final int load_more_load_end_view = 0x7f090bce;
    public static final int load_more_load_fail_view = 0x7f090bcf;
    public static final int load_more_loading_view = 0x7f090bd0;
    public static final int load_view = 0x7f090bd1;
    /**
     * loading is 0xbd2. loadingView (0xbd3) and loadingView1 (0xbd4) follow because they extend it
     * and 'V' < '_'. The loading_ names then run to loading_view at 0xbde.
     */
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
    /**
     * lockHeight (0xbe4) and lockWidth (0xbe5) come before lock_img (0xbe6) because capitals sort
     * below '_'.
     */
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
     * lv is entry 0xc05, which is 3077. Every longer lv_ name follows it, starting with lv_alarm
     * at 0xc06.
     */
    public static final int lv = 0x7f090c05;
    public static final int lv_alarm = 0x7f090c06;
    /**
     * lv_backUpData is 0xc07. It follows lv_alarm because 'b' > 'a'. The internal capital 'U' does
     * not affect its place.
     */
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
    /**
     * magic_indicator is 0xc1f (3103) and magic_tab is 0xc20, ordered by 'i' < 't'.
     */
    public static final int magic_indicator = 0x7f090c1f;
    public static final int magic_tab = 0x7f090c20;
    /**
     * main_backToday_Button01 is 0xc21, the first main_ name, because 'b' is the lowest letter
     * after "main_" in this group.
     */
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
    /**
     * masked is 0xc34. It sorts after every main_ name because "mai" < "mas".
     */
    public static final int masked = 0x7f090c34;
    public static final int match_constraint = 0x7f090c35;
    public static final int match_parent = 0x7f090c36;
    /**
     * The material_clock_ names take 0xc37 to 0xc3c, ordered display < face < hand <
     * period_am_button < period_pm_button < period_toggle.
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
    /**
     * matrix is 0xc4a, which is 3146. "mat" follows "mas" and falls after every material_ name
     * because "mate" < "matr".
     */
    public static final int matrix = 0x7f090c4a;
    /**
     * mcBgView is 0xc4b. It precedes mc_d at 0xc4c because 'B' (0x42) < '_' (0x5F).
     */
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
     * menuList is 0xc5a. It precedes menu_delete (0xc5b) and menu_edit (0xc5c) because 'L' < '_'.
     */
    public static final int menuList = 0x7f090c5a;
    public static final int menu_delete = 0x7f090c5b;
    public static final int menu_edit = 0x7f090c5c;
    public static final int message = 0x7f090c5d;
    public static final int message_setting_et_phone = 0x7f090c5e;
    public static final int message_tips_rl = 0x7f090c5f;
    /**
     * mhvp is 0xc60 and mhvp_header is 0xc61. mhvp_headerCustom follows at 0xc62 because
     * mhvp_header is its prefix. mhvp_pager (0xc63) and mhvp_rootView (0xc64) follow by 'p' < 'r'.
     */
    public static final int mhvp = 0x7f090c60;
    public static final int mhvp_header = 0x7f090c61;
    public static final int mhvp_headerCustom = 0x7f090c62;
    public static final int mhvp_pager = 0x7f090c63;
    public static final int mhvp_rootView = 0x7f090c64;
    public static final int middle = 0x7f090c65;
    /**
     * The mine_ names from mine_act_num_layout at 0xc66 (3174) continue without a break to
     * mine_header_top_layout at 0xc7d (3197), a span of 24 consecutive entries.
     */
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
    /**
     * mine_header_top_layout is 0xc7d, which is 3197. The field that follows it in the text holds
     * 0xc7e, one more.
     */
    public static final int mine_header_top_layout = 0x7f090c7d;
    /**
     * mine_homepage_enter_txt closes this run at 0x7f090c7e (entry 3198). An id created for a
     * new name that sorts after it would continue at 0x7f090c7f. That holds only if nothing else
     * is added before it.
     */
    public static final int mine_homepage_enter_txt = 0x7f090c7e;

    /**
     * mine_local_img holds 0x7f090c7f, entry 3199, one more than mine_homepage_enter_txt at 3198.
     * Adding a constant with a fresh index here would need a value not already held by some field,
     * because this value is taken.
     */
    public static final int mine_local_img = 0x7f090c7f;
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
     * mini is 0xc9f. It follows the last mine_ name, mine_vip_open_img at 0xc9e, because "mine" <
     * "mini" ('e' < 'i').
     */
    public static final int mini = 0x7f090c9f;
    public static final int minutes_divide = 0x7f090ca0;
    public static final int minutes_time_txt = 0x7f090ca1;
    /**
     * mirror is 0xca2, after minutes_time_txt at 0xca1 ("min" < "mir").
     */
    public static final int mirror = 0x7f090ca2;
    public static final int mobile_txt = 0x7f090ca3;
    public static final int mode_img = 0x7f090ca4;
    public static final int mode_recyclerView = 0x7f090ca5;
    public static final int module_title_txt = 0x7f090ca6;
    /**
     * monDate_tv is 0xca7. It precedes mon_iv (0xca8) because 'D' < '_'. mon_iv1 at 0xca9 extends
     * mon_iv and so comes directly after it.
     */
    public static final int monDate_tv = 0x7f090ca7;
    public static final int mon_iv = 0x7f090ca8;
    public static final int mon_iv1 = 0x7f090ca9;
    public static final int mon_lunarDate_tv = 0x7f090caa;
    public static final int mon_tv = 0x7f090cab;
    public static final int monday_txt = 0x7f090cac;
    /**
     * month is entry 0xcad, which is 3245. It follows monday_txt because "mond" < "mont", and the
     * month_ names run after it to month_view at 0xcb6.
     */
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
    /**
     * The moon_ names span 0xcb7 to 0xccb (3255 to 3275), 21 consecutive entries.
     */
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
    /**
     * motion_base is 0xcd4 and motto_view is 0xcd5, ordered by "moti" < "mott".
     */
    public static final int motion_base = 0x7f090cd4;
    public static final int motto_view = 0x7f090cd5;
    /**
     * The mivevik_ names take 0xcd6 to 0xce9, which is 3286 to 3305: twenty consecutive entries.
     * The eighteen mivevik_controls_ names fill 0xcd6 to 0xce7. mivevik_video_preview_image and
     * mivevik_video_view follow at 0xce8 and 0xce9.
     */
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
    /**
     * The mtrl_ names take 0xceb to 0xd01 (3307 to 3329), 23 consecutive entries, ordered by the
     * text after "mtrl_".
     */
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
    public static final int mtrl_picker_text_input_range_start = 0x7f090cff;
    public static final int mtrl_picker_title_text = 0x7f090d00;
    public static final int mtrl_view_tag_bottom_padding = 0x7f090d01;
    /**
     * multiStateButton is 0xd02. It precedes multiply at 0xd03 because 'S' (0x53) < 'p' (0x70).
     */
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
     * myFlowView (0xd14) and myflowview (0xd17) differ only in case. They are distinct Java
     * identifiers with distinct values. Code must use the exact field, since a view tagged with
     * one id will not match the other.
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
    /**
     * never is 0xd26. neverCompleteToEnd (0xd27) and neverCompleteToStart (0xd28) extend it and
     * follow in 'E' < 'S' order.
     */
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
     * nightweather1 to nightweather6 are 0xd37 to 0xd3c, following nighttime_punch_pop because
     * "nightt" < "nightw".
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
     * noScroll (0xd3f), noState (0xd40) and noSystemDataView (0xd41) sort before no_data_bg
     * (0xd42), because their capitals are lower than '_'. "noSc" < "noSt" < "noSy" orders the
     * first three.
     */
    public static final int noScroll = 0x7f090d3f;
    public static final int noState = 0x7f090d40;
    public static final int noSystemDataView = 0x7f090d41;
    public static final int no_data_bg = 0x7f090d42;
    /**
     * none is 0xd43. It follows no_data_bg because "no_" < "non" ('_' < 'n').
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
     * off is 0xd5a, ok_btn and ok_txt are 0xd5b and 0xd5c, and on is 0xd5d. The second letters 'f'
     * < 'k' < 'n' set this order.
     */
    public static final int off = 0x7f090d5a;
    public static final int ok_btn = 0x7f090d5b;
    public static final int ok_txt = 0x7f090d5c;
    /**
     * on is 0xd5d, which is 3421. onDown, onInterceptTouchReturnSwipe, onLongPress and onMove
     * follow at 0xd5e to 0xd61, ordered by their capitals D < I < L < M.
     */
    public static final int on = 0x7f090d5d;
    public static final int onDown = 0x7f090d5e;
    public static final int onInterceptTouchReturnSwipe = 0x7f090d5f;
    public static final int onLongPress = 0x7f090d60;
    public static final int onMove = 0x7f090d61;
    /**
     * one_hundred_fifty_txt (0xd62) precedes one_hundred_txt (0xd63) because 'f' < 't' after
     * "one_hundred_".
     */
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
    /**
     * packed is 0xd74, which is 3444, the first name beginning "pa".
     */
    public static final int packed = 0x7f090d74;
    public static final int paid_price_txt = 0x7f090d75;
    public static final int parallax = 0x7f090d76;
    /**
     * parent is 0xd77, which is 3447. parentPanel and parentRelative follow at 0xd78 and 0xd79,
     * then parent_layout and parent_matrix, because capitals sort below '_'.
     */
    public static final int parent = 0x7f090d77;
    public static final int parentPanel = 0x7f090d78;
    public static final int parentRelative = 0x7f090d79;
    public static final int parent_layout = 0x7f090d7a;
    public static final int parent_matrix = 0x7f090d7b;
    public static final int parent_toolbar_search = 0x7f090d7c;
    public static final int password_toggle = 0x7f090d7d;
    /**
     * path is 0xd7e and pathRelative is 0xd7f, the longer name directly after its prefix.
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
    /**
     * person is 0xd95, which is 3477.
     */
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
    /**
     * pin is 0xd9f, placed after picture_iv because "pic" < "pin".
     */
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
    /**
     * position is 0xdb3. postLayout at 0xdb4 precedes post_album_txt at 0xdb5 because 'L' < '_'.
     */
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
     * progressBar is 0xde8 and progressBar1 is 0xde9. progress_auo follows at 0xdea because 'B' <
     * '_'.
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
    /**
     * pullDownFromTop (0xdfc) and pullUpFromBottom (0xdfd) come before pull_refresh (0xdfe). 'D' <
     * 'U' < '_' orders the three.
     */
    public static final int pullDownFromTop = 0x7f090dfc;
    public static final int pullUpFromBottom = 0x7f090dfd;
    public static final int pull_refresh = 0x7f090dfe;
    public static final int pull_to_refresh_layout = 0x7f090dff;
    public static final int pull_to_refresh_text = 0x7f090e00;
    public static final int punch_num_txt = 0x7f090e01;
    public static final int punch_time_txt = 0x7f090e02;
    public static final int punch_user_view = 0x7f090e03;
    public static final int pwd_login = 0x7f090e04;
    public static final int pyq_txt = 0x7f090e05;
    /**
     * qian is 0xe06 and qian_time is 0xe07, a prefix and its extension.
     */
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
     * radio is entry 0xe32, which is 3634. Then come radio0 to radio3 (0xe33 to 0xe36),
     * radioButton_select (0xe37), radioGroup1 and radioGroup2 (0xe38, 0xe39), and radio_group
     * (0xe3a). Digits < 'B' < 'G' < '_' sets the order.
     */
    public static final int radio = 0x7f090e32;
    public static final int radio0 = 0x7f090e33;
    public static final int radio1 = 0x7f090e34;
    public static final int radio2 = 0x7f090e35;
    public static final int radio3 = 0x7f090e36;
    public static final int radioButton_select = 0x7f090e37;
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
    /**
     * raining_probability is 0xe43, which is 3651. raining_probability_bar extends this name and
     * so takes the next index.
     */
    public static final int raining_probability = 0x7f090e43;
    /**
     * This is the highest entry in this run. The entries span 0x0c7f to 0x0e44, which is 3199 to
     * 3652 in decimal, so there are 3652 − 3199 + 1 = 454 constants with no gaps and no repeated
     * values.
     */
    public static final int raining_probability_bar = 0x7f090e44;

    /**
     * These constants share one declaration, so public static final int applies to every name, and
     * each value is written in decimal. For example, 2131301313 minus 0x7f090000 (2131296256) is
     * 5057, so tv_luopan is 0x7f0913c1. The values rise by one per name to ugc_subtitle_txt,
     * 2131301760, which is 0x7f091580, giving 448 names. Every declarator but the last ends with a
     * comma, and the last ends with the semicolon.
     */
    public static final int tv_luopan = 2131301313,
            tv_me_festival_time = 2131301314,
            tv_me_ring = 2131301315,
            tv_media_title = 2131301316,
            tv_media_try = 2131301317,
            tv_media_user = 2131301318,
            tv_message_tag = 2131301319,
            tv_micro = 2131301320,
            tv_min_1 = 2131301321,
            tv_min_2 = 2131301322,
            tv_min_str = 2131301323,
            tv_mom = 2131301324,
            tv_money = 2131301325,
            tv_month = 2131301326,
            tv_month_adv = 2131301327,
            tv_month_dis = 2131301328,
            tv_month_four = 2131301329,
            tv_month_one = 2131301330,
            tv_month_three = 2131301331,
            tv_month_two = 2131301332,
            tv_more = 2131301333,
            tv_more_isnewversion = 2131301334,
            tv_more_isnewversion_code = 2131301335,
            tv_more_title = 2131301336,
            tv_moudle_name_1 = 2131301337,
            tv_moudle_name_2 = 2131301338,
            tv_moudle_name_3 = 2131301339,
            tv_moudle_name_4 = 2131301340,
            tv_msg = 2131301341,
            tv_name = 2131301342,
            tv_name0 = 2131301343,
            tv_name1 = 2131301344,
            tv_name2 = 2131301345,
            tv_name_0 = 2131301346,
            tv_name_1 = 2131301347,
            tv_name_four = 2131301348,
            tv_name_one = 2131301349,
            tv_name_three = 2131301350,
            tv_name_two = 2131301351,
            tv_nap = 2131301352,
            tv_nav_title = 2131301353,
            tv_new_add = 2131301354,
            tv_new_add_for_yinyang = 2131301355,
            tv_newst_endDate = 2131301356,
            tv_newst_endTime = 2131301357,
            tv_newst_startDate = 2131301358,
            tv_newst_startTime = 2131301359,
            tv_next = 2131301360,
            tv_next_time = 2131301361,
            tv_next_time_day = 2131301362,
            tv_next_time_four = 2131301363,
            tv_next_time_one = 2131301364,
            tv_next_time_three = 2131301365,
            tv_next_time_two = 2131301366,
            tv_nick = 2131301367,
            tv_nickName = 2131301368,
            tv_night_click = 2131301369,
            tv_night_discuss = 2131301370,
            tv_night_t = 2131301371,
            tv_night_temp = 2131301372,
            tv_night_topic = 2131301373,
            tv_night_weather = 2131301374,
            tv_night_wind = 2131301375,
            tv_nl_date = 2131301376,
            tv_nl_month = 2131301377,
            tv_no_city = 2131301378,
            tv_no_data = 2131301379,
            tv_no_info_tip = 2131301380,
            tv_nodata = 2131301381,
            tv_nodata_btn = 2131301382,
            tv_nongli = 2131301383,
            tv_nongli_2 = 2131301384,
            tv_nongli_date = 2131301385,
            tv_nongli_fangwei = 2131301386,
            tv_nongli_month = 2131301387,
            tv_nongli_year = 2131301388,
            tv_nonli_month_and_day = 2131301389,
            tv_normal = 2131301390,
            tv_not_set = 2131301391,
            tv_not_set_relation = 2131301392,
            tv_note_cat = 2131301393,
            tv_notice = 2131301394,
            tv_notice_all_title = 2131301395,
            tv_notice_hint = 2131301396,
            tv_notice_time = 2131301397,
            tv_notification = 2131301398,
            tv_notification_appName = 2131301399,
            tv_now = 2131301400,
            tv_now_date = 2131301401,
            tv_now_progress = 2131301402,
            tv_now_time = 2131301403,
            tv_nowtemp = 2131301404,
            tv_nowweather = 2131301405,
            tv_num = 2131301406,
            tv_num0 = 2131301407,
            tv_num1 = 2131301408,
            tv_num2 = 2131301409,
            tv_num3 = 2131301410,
            tv_num4 = 2131301411,
            tv_num5 = 2131301412,
            tv_num_page = 2131301413,
            tv_number = 2131301414,
            tv_number1 = 2131301415,
            tv_number2 = 2131301416,
            tv_number3 = 2131301417,
            tv_ok = 2131301418,
            tv_one_more = 2131301419,
            tv_one_pic_ad_title = 2131301420,
            tv_one_title = 2131301421,
            tv_open_qian = 2131301422,
            tv_order_id = 2131301423,
            tv_order_number = 2131301424,
            tv_origin_price = 2131301425,
            tv_other = 2131301426,
            tv_pair_name_left = 2131301427,
            tv_pair_name_right = 2131301428,
            tv_past = 2131301429,
            tv_past_day = 2131301430,
            tv_payment_record = 2131301431,
            tv_phone = 2131301432,
            tv_phone_tip = 2131301433,
            tv_picNum = 2131301434,
            tv_pic_num = 2131301435,
            tv_pick_relation = 2131301436,
            tv_pifu = 2131301437,
            tv_pinglun = 2131301438,
            tv_play_author = 2131301439,
            tv_play_count = 2131301440,
            tv_play_title = 2131301441,
            tv_poff_title = 2131301442,
            tv_poll = 2131301443,
            tv_poll_alarm = 2131301444,
            tv_pollution = 2131301445,
            tv_pollution_value = 2131301446,
            tv_pollution_zh = 2131301447,
            tv_pos_and_weather = 2131301448,
            tv_post_count = 2131301449,
            tv_price = 2131301450,
            tv_private = 2131301451,
            tv_product_desc = 2131301452,
            tv_product_title = 2131301453,
            tv_prompt = 2131301454,
            tv_publish_to = 2131301455,
            tv_qian_number = 2131301456,
            tv_qian_result_name = 2131301457,
            tv_qianci_1 = 2131301458,
            tv_qianci_2 = 2131301459,
            tv_qianci_3 = 2131301460,
            tv_qianci_4 = 2131301461,
            tv_qianci_5 = 2131301462,
            tv_question_check = 2131301463,
            tv_quick_charge = 2131301464,
            tv_read_num = 2131301465,
            tv_real_name = 2131301466,
            tv_record = 2131301467,
            tv_record_time = 2131301468,
            tv_recovery = 2131301469,
            tv_refresh = 2131301470,
            tv_relation = 2131301471,
            tv_relation_tip = 2131301472,
            tv_release_time = 2131301473,
            tv_reload = 2131301474,
            tv_remain_num = 2131301475,
            tv_remark = 2131301476,
            tv_remark_tip = 2131301477,
            tv_remind_role = 2131301478,
            tv_remind_way = 2131301479,
            tv_reminder = 2131301480,
            tv_repeat = 2131301481,
            tv_reply_content = 2131301482,
            tv_report = 2131301483,
            tv_request0 = 2131301484,
            tv_request1 = 2131301485,
            tv_request2 = 2131301486,
            tv_request3 = 2131301487,
            tv_result = 2131301488,
            tv_reward = 2131301489,
            tv_rightTitle = 2131301490,
            tv_right_name = 2131301491,
            tv_ring = 2131301492,
            tv_save_info = 2131301493,
            tv_score = 2131301494,
            tv_scroll_guide = 2131301495,
            tv_sd = 2131301496,
            tv_second_1 = 2131301497,
            tv_second_2 = 2131301498,
            tv_see_detail = 2131301499,
            tv_see_more = 2131301500,
            tv_see_yiji = 2131301501,
            tv_selectdate = 2131301502,
            tv_selecttime = 2131301503,
            tv_self = 2131301504,
            tv_self_start = 2131301505,
            tv_send = 2131301506,
            tv_send_failed = 2131301507,
            tv_setting = 2131301508,
            tv_share = 2131301509,
            tv_share_dream = 2131301510,
            tv_share_header_date = 2131301511,
            tv_share_header_name = 2131301512,
            tv_share_qian = 2131301513,
            tv_shichen = 2131301514,
            tv_shidu = 2131301515,
            tv_shield = 2131301516,
            tv_sign_tip = 2131301517,
            tv_sign_type = 2131301518,
            tv_signature = 2131301519,
            tv_skip = 2131301520,
            tv_skip1 = 2131301521,
            tv_sms = 2131301522,
            tv_sms_life = 2131301523,
            tv_sms_tip = 2131301524,
            tv_space = 2131301525,
            tv_star = 2131301526,
            tv_star_num = 2131301527,
            tv_start_time = 2131301528,
            tv_starttime = 2131301529,
            tv_stop = 2131301530,
            tv_subject = 2131301531,
            tv_subject_decs = 2131301532,
            tv_subtitle = 2131301533,
            tv_suggestion1 = 2131301534,
            tv_suggestion2 = 2131301535,
            tv_suggestion3 = 2131301536,
            tv_sunrise = 2131301537,
            tv_sunset = 2131301538,
            tv_sure = 2131301539,
            tv_syn_rate = 2131301540,
            tv_syn_tip = 2131301541,
            tv_sys = 2131301542,
            tv_tag = 2131301543,
            tv_taohua_desc = 2131301544,
            tv_task = 2131301545,
            tv_tem_score = 2131301546,
            tv_temp_desc = 2131301547,
            tv_temp_range = 2131301548,
            tv_temperature = 2131301549,
            tv_text = 2131301550,
            tv_text_color = 2131301551,
            tv_textview1 = 2131301552,
            tv_textview2 = 2131301553,
            tv_three_pic_ad_title = 2131301554,
            tv_tianqi = 2131301555,
            tv_tiaoxiu = 2131301556,
            tv_time = 2131301557,
            tv_time_busy = 2131301558,
            tv_time_busy_below = 2131301559,
            tv_time_busy_pre = 2131301560,
            tv_time_date = 2131301561,
            tv_time_detail = 2131301562,
            tv_time_group = 2131301563,
            tv_time_manager = 2131301564,
            tv_time_mind = 2131301565,
            tv_time_minute = 2131301566,
            tv_time_minute_below = 2131301567,
            tv_time_minute_pre = 2131301568,
            tv_time_nong = 2131301569,
            tv_time_nongli = 2131301570,
            tv_time_picture_desc = 2131301571,
            tv_time_status = 2131301572,
            tv_time_tongji = 2131301573,
            tv_time_tongji_below = 2131301574,
            tv_time_tongji_pre = 2131301575,
            tv_time_unit = 2131301576,
            tv_time_year_month = 2131301577,
            tv_time_yiji = 2131301578,
            tv_timeing = 2131301579,
            tv_timer = 2131301580,
            tv_tip = 2131301581,
            tv_tip1 = 2131301582,
            tv_tip2 = 2131301583,
            tv_tip3 = 2131301584,
            tv_tip4 = 2131301585,
            tv_tips1 = 2131301586,
            tv_title = 2131301587,
            tv_title1 = 2131301588,
            tv_title2 = 2131301589,
            tv_title3 = 2131301590,
            tv_title_cycle = 2131301591,
            tv_tixing_tip = 2131301592,
            tv_to_calendar = 2131301593,
            tv_to_download = 2131301594,
            tv_to_use = 2131301595,
            tv_to_wish1 = 2131301596,
            tv_to_wish2 = 2131301597,
            tv_today = 2131301598,
            tv_today_comment = 2131301599,
            tv_today_desc = 2131301600,
            tv_todo_num = 2131301601,
            tv_todo_title = 2131301602,
            tv_tofeedback = 2131301603,
            tv_tom_temp_range = 2131301604,
            tv_tomorrow = 2131301605,
            tv_total_days = 2131301606,
            tv_total_progress = 2131301607,
            tv_total_size = 2131301608,
            tv_tuisong_status = 2131301609,
            tv_type = 2131301610,
            tv_ugc_num_time = 2131301611,
            tv_unSync = 2131301612,
            tv_unfold = 2131301613,
            tv_unit = 2131301614,
            tv_up_hint = 2131301615,
            tv_url = 2131301616,
            tv_use = 2131301617,
            tv_user = 2131301618,
            tv_user_input = 2131301619,
            tv_user_name = 2131301620,
            tv_user_service = 2131301621,
            tv_value = 2131301622,
            tv_version = 2131301623,
            tv_view_baihua = 2131301624,
            tv_view_more = 2131301625,
            tv_voice = 2131301626,
            tv_wallet_service = 2131301627,
            tv_watch_more = 2131301628,
            tv_wealth_descrbe = 2131301629,
            tv_wealth_score = 2131301630,
            tv_wealth_tag = 2131301631,
            tv_wealth_title = 2131301632,
            tv_weather4x1_add = 2131301633,
            tv_weather4x1_five_icon = 2131301634,
            tv_weather4x1_five_temp = 2131301635,
            tv_weather4x1_five_time = 2131301636,
            tv_weather4x1_four_icon = 2131301637,
            tv_weather4x1_four_temp = 2131301638,
            tv_weather4x1_four_time = 2131301639,
            tv_weather4x1_one_icon = 2131301640,
            tv_weather4x1_one_temp = 2131301641,
            tv_weather4x1_one_time = 2131301642,
            tv_weather4x1_three_icon = 2131301643,
            tv_weather4x1_three_temp = 2131301644,
            tv_weather4x1_three_time = 2131301645,
            tv_weather4x1_two_icon = 2131301646,
            tv_weather4x1_two_temp = 2131301647,
            tv_weather4x1_two_time = 2131301648,
            tv_weather_status = 2131301649,
            tv_weather_text_color = 2131301650,
            tv_wed = 2131301651,
            tv_week = 2131301652,
            tv_week_num = 2131301653,
            tv_weekday = 2131301654,
            tv_weekly_status = 2131301655,
            tv_weekly_text_color = 2131301656,
            tv_weekly_title = 2131301657,
            tv_wendu = 2131301658,
            tv_which_user = 2131301659,
            tv_widget1x1_click = 2131301660,
            tv_widget1x1_gongli = 2131301661,
            tv_widget1x1_nongli = 2131301662,
            tv_widgetdaoshuri_days = 2131301663,
            tv_widgetdaoshuri_title = 2131301664,
            tv_widgetname = 2131301665,
            tv_widgetnote2x2_content = 2131301666,
            tv_widgetnote2x2_title = 2131301667,
            tv_widgetnote2x2_voice = 2131301668,
            tv_widgetset_num = 2131301669,
            tv_widgetset_proname = 2131301670,
            tv_wish = 2131301671,
            tv_wish1 = 2131301672,
            tv_wish2 = 2131301673,
            tv_wish_desc = 2131301674,
            tv_without_syn_count = 2131301675,
            tv_wm_month = 2131301676,
            tv_wm_taskContent1 = 2131301677,
            tv_wm_taskContent2 = 2131301678,
            tv_wm_taskContent3 = 2131301679,
            tv_wm_todayTotalTaskNum = 2131301680,
            tv_wt_air = 2131301681,
            tv_wt_city = 2131301682,
            tv_wt_curr_tmp = 2131301683,
            tv_wt_month = 2131301684,
            tv_wt_weather_tmp = 2131301685,
            tv_wx = 2131301686,
            tv_xingzuo = 2131301687,
            tv_year = 2131301688,
            tv_year_and_month = 2131301689,
            tv_year_china = 2131301690,
            tv_year_luckycolor = 2131301691,
            tv_year_month_day = 2131301692,
            tv_yi = 2131301693,
            tv_yiji = 2131301694,
            tv_yinyang_result = 2131301695,
            tv_yuanfen = 2131301696,
            tv_yunduan_num = 2131301697,
            tv_zan = 2131301698,
            tv_zan_num = 2131301699,
            tv_zhi = 2131301700,
            tv_zhiding = 2131301701,
            tv_zhou = 2131301702,
            tv_zhushen = 2131301703,
            tv_zixun_bg = 2131301704,
            tv_zongheyunshi_num = 2131301705,
            two_hundred_txt = 2131301706,
            two_line_text_holder = 2131301707,
            tx_food = 2131301708,
            tx_ji = 2131301709,
            tx_yi = 2131301710,
            type_16_9 = 2131301711,
            type_4_3 = 2131301712,
            type_center_crop = 2131301713,
            type_default = 2131301714,
            type_match_parent = 2131301715,
            type_original = 2131301716,
            type_txt = 2131301717,
            typhoon_cover_img = 2131301718,
            typhoon_praise_anim_view = 2131301719,
            typhoon_subtitle_txt = 2131301720,
            typhoon_title_txt = 2131301721,
            ucg_cancel_tv = 2131301722,
            ucg_cl_parent = 2131301723,
            ucg_content_tv = 2131301724,
            ucg_img = 2131301725,
            ucg_ll_parent = 2131301726,
            ucg_more_img = 2131301727,
            ucg_refresh_view = 2131301728,
            ucg_time_tv = 2131301729,
            ucg_title_tv = 2131301730,
            ucg_toolbar_layout = 2131301731,
            ucg_type_tv = 2131301732,
            ugc_add_ok_txt = 2131301733,
            ugc_add_txt = 2131301734,
            ugc_alarm_img = 2131301735,
            ugc_bg_view = 2131301736,
            ugc_bnt_back = 2131301737,
            ugc_center_txt = 2131301738,
            ugc_content_layout = 2131301739,
            ugc_content_parent = 2131301740,
            ugc_data_delete_tv = 2131301741,
            ugc_data_recovery_tv = 2131301742,
            ugc_empty_layout = 2131301743,
            ugc_guide_img = 2131301744,
            ugc_guide_txt = 2131301745,
            ugc_icon_img = 2131301746,
            ugc_img = 2131301747,
            ugc_item_layout = 2131301748,
            ugc_left_num_view = 2131301749,
            ugc_left_txt = 2131301750,
            ugc_parent_layout = 2131301751,
            ugc_pic_num_tv = 2131301752,
            ugc_recovery_delete_parent = 2131301753,
            ugc_remind_day_txt = 2131301754,
            ugc_remind_has_txt = 2131301755,
            ugc_remind_txt = 2131301756,
            ugc_right_layout = 2131301757,
            ugc_right_num_view = 2131301758,
            ugc_right_txt = 2131301759,
            ugc_subtitle_txt = 2131301760;
}
