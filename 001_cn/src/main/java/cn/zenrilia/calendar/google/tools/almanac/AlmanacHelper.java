package cn.zenrilia.calendar.google.tools.almanac;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;

import java.util.Arrays;

/**
 * Almanac items of a day computed from its sexagenary (ganzhi) indexes, 0 being 甲子: the clash
 * (冲) and evil direction (煞), Peng Zu's taboos (彭祖百忌), the na yin element (纳音), the twelve
 * officers (建除), the day's duty god (值神) and the directions of the gods (诸神方位) of a day or
 * double hour. The month index is the month's ganzhi index.
 */
public class AlmanacHelper {
    private static AlmanacHelper instance;

    private static final String[] stemTaboos = new String[]{"甲不开仓财物耗散", "乙不栽植千株不长",
            "丙不修灶必见灾殃", "丁不剃头头必生疮", "戊不受田田主不祥", "己不破券二比并亡",
            "庚不经络织机虚张", "辛不合酱主人不尝", "壬不汲水更难提防", "癸不词讼理弱敌强"};
    private static final String[] branchTaboos = new String[]{"子不问卜自惹祸殃", "丑不冠带主不还乡",
            "寅不祭祀神鬼不尝", "卯不穿井水泉不香", "辰不哭泣必主重丧", "巳不远行财物伏藏",
            "午不苫盖屋主更张", "未不服药毒气入肠", "申不安床鬼祟入房", "酉不会客醉坐颠狂",
            "戌不吃犬作怪上床", "亥不嫁娶不利新郎"};
    /** 纳音, one per pair of consecutive ganzhi (甲子乙丑 海中金 …). */
    private static final String[] naYin = new String[]{"海中金", "炉中火", "大林木", "路旁土", "剑锋金",
            "山头火", "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木",
            "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土",
            "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};
    /** 建除十二神, counted from the day whose branch equals the month's branch. */
    private static final String[] officers = new String[]{"建", "除", "满", "平", "定", "执", "破", "危",
            "成", "收", "开", "闭"};
    /** 值神 in order from 青龙; 青龙 falls on 子 in 寅/申 months, 寅 in 卯/酉, 辰 in 辰/戌, 午 in 巳/亥, 申 in 子/午, 戌 in 丑/未. */
    private static final String[] dutyGods = new String[]{"青龙", "明堂", "天刑", "朱雀", "金匮", "天德",
            "白虎", "玉堂", "天牢", "玄武", "司命", "勾陈"};

    /** 二十八宿, from 角; each falls on its weekday (木 Thursday, 金 Friday, 土 Saturday, 日 Sunday …). */
    private static final String[] lodges = new String[]{"角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐",
            "尾火虎", "箕水豹", "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水獝", "奎木狼",
            "娄金狗", "胃土彘", "昴日鸡", "毕月乌", "觜火猴", "参水猿", "井木犴", "鬼金羊", "柳土獐", "星日马",
            "张月鹿", "翼火蛇", "轸水蚓"};

    /** Whether each duty god, in the order of dutyGods, is a lucky (黄道) one. */
    private static final boolean[] luckyDutyGods = new boolean[]{true, true, false, false, true, true,
            false, true, false, false, true, false};
    /** Places of the fetus god by stem, 甲己 being 门 (index = stem % 5). */
    private static final String[] stemFetusPlaces = new String[]{"门", "碓磨", "厨灶", "仓库", "房床"};
    /** Places of the fetus god by branch, 子午 being 碓 (index = branch % 6). */
    private static final String[] branchFetusPlaces = new String[]{"碓", "厕", "炉", "门", "栖", "床"};

    /** The eight directions of the twelve branches, 子 being 正北. */
    private static final String[] branchDirections = new String[]{"正北", "东北", "东北", "正东", "东南",
            "东南", "正南", "西南", "西南", "正西", "西北", "西北"};
    /** 喜神 by stem: 甲己 艮, 乙庚 乾, 丙辛 坤, 丁壬 离, 戊癸 巽. */
    private static final String[] joyGod = new String[]{"东北", "西北", "西南", "正南", "东南", "东北",
            "西北", "西南", "正南", "东南"};
    /** 财神 by stem: 甲乙 东北, 丙丁 西南, 戊己 正北, 庚辛 正东, 壬癸 正南. */
    private static final String[] wealthGod = new String[]{"东北", "东北", "西南", "西南", "正北", "正北",
            "正东", "正东", "正南", "正南"};
    /** 福神 by stem: 甲乙 东南, 丙丁 正东, 戊 正北, 己 正南, 庚辛 坤, 壬 乾, 癸 正西. */
    private static final String[] fortuneGod = new String[]{"东南", "东南", "正东", "正东", "正北", "正南",
            "西南", "西南", "西北", "正西"};
    /** Branch of 阳贵 by stem (甲戊庚牛羊, 乙己鼠猴, 丙丁猪鸡, 壬癸兔蛇, 辛马虎). */
    private static final int[] yangNobleBranch = new int[]{7, 8, 9, 11, 1, 0, 1, 2, 3, 5};
    /** Branch of 阴贵 by stem, the other branch of the same pair. */
    private static final int[] yinNobleBranch = new int[]{1, 0, 11, 9, 7, 8, 7, 6, 5, 3};

    private final CnNongLiManager lunarManager = new CnNongLiManager();

    public static synchronized AlmanacHelper getInstance() {
        if (instance == null) {
            instance = new AlmanacHelper();
        }
        return instance;
    }

    private static int normalize(int cyclical) {
        return ((cyclical % 60) + 60) % 60;
    }

    /** The animal the day clashes with, e.g. "冲马" for a 子 day. */
    public String getChong(int dayCyclical) {
        return "冲" + CnNongLiManager.Animals[(normalize(dayCyclical) % 12 + 6) % 12];
    }

    /**
     * The clash, the clashed ganzhi and the evil direction, e.g. "冲马(戊午)煞南" for 甲子: the
     * clashed stem is the one the day's stem overcomes, the clashed branch the opposite one.
     */
    public String getChongSha(int dayCyclical) {
        int index = normalize(dayCyclical);
        String chongSha = lunarManager.calChongSha(index);
        return chongSha.substring(0, 2) + "(" + CnNongLiManager.Gan[(index % 10 + 4) % 10]
                + CnNongLiManager.Zhi[(index % 12 + 6) % 12] + ")" + chongSha.substring(2);
    }

    /** The clash and the evil direction in words, e.g. "今日冲属马的人，煞在正南方". */
    public String getChongShaDetail(int dayCyclical) {
        String chongSha = lunarManager.calChongSha(normalize(dayCyclical));
        return "今日冲属" + chongSha.charAt(1) + "的人，煞在正" + chongSha.charAt(3) + "方";
    }

    /** The day's ganzhi, e.g. "甲子日". */
    public String getLunarDate(int dayCyclical) {
        return lunarManager.cyclicalm(normalize(dayCyclical)) + "日";
    }

    /**
     * Where the fetus god stays on the day: the place of the day's stem (甲己 门, 乙庚 碓磨,
     * 丙辛 厨灶, 丁壬 仓库, 戊癸 房床) with the place of its branch (子午 碓, 丑未 厕, 寅申 炉,
     * 卯酉 门, 辰戌 栖, 巳亥 床), "占" leading a place named once, e.g. "占门碓" for 甲子.
     */
    public String getMeiriTaisheng(int dayCyclical) {
        int index = normalize(dayCyclical);
        String stemPlace = stemFetusPlaces[index % 5];
        String branchPlace = branchFetusPlaces[index % 6];
        if (stemPlace.contains(branchPlace)) {
            return "占" + stemPlace;
        }
        String place = stemPlace + branchPlace;
        return place.length() < 3 ? "占" + place : place;
    }

    /**
     * The day's lodge among the twenty-eight, which follow each other day by day: the day count
     * (calGongliToNongli's element 5, not cut to 60) of 2024-02-08 gives 角木蛟.
     */
    public String getXingxiu(int dayCyclical) {
        return lodges[((dayCyclical + 18) % 28 + 28) % 28];
    }

    /** The day's duty god and whether it is a yellow-road (黄道) or black-road (黑道) day, e.g. "青龙黄道". */
    public String getLunarExtra(int monthCyclical, int dayCyclical) {
        String zhiShen = getZhiShen(monthCyclical, dayCyclical);
        int god = Arrays.asList(dutyGods).indexOf(zhiShen);
        return zhiShen + (luckyDutyGods[god] ? "黄道" : "黑道");
    }

    /** The day's officer as a day name, e.g. "建日". */
    public String getLunarTip(int monthCyclical, int dayCyclical) {
        return getJianChu(monthCyclical, dayCyclical) + "日";
    }

    /** Peng Zu's taboos of the day's stem and branch, separated by a space. */
    public String getPengZu(int dayCyclical) {
        int index = normalize(dayCyclical);
        return stemTaboos[index % 10] + " " + branchTaboos[index % 12];
    }

    /** The day's na yin element, e.g. "海中金" for 甲子. */
    public String getWuXing(int monthCyclical, int dayCyclical) {
        return naYin[normalize(dayCyclical) / 2];
    }

    /** The day's officer among the twelve (建, 除, 满 …). */
    public String getJianChu(int monthCyclical, int dayCyclical) {
        int monthBranch = normalize(monthCyclical) % 12;
        int dayBranch = normalize(dayCyclical) % 12;
        return officers[(dayBranch - monthBranch + 12) % 12];
    }

    /** The day's duty god (青龙, 明堂 …). */
    public String getZhiShen(int monthCyclical, int dayCyclical) {
        int monthBranch = normalize(monthCyclical) % 12;
        int dayBranch = normalize(dayCyclical) % 12;
        int qinglong = (8 + (monthBranch % 6) * 2) % 12;
        return dutyGods[(dayBranch - qinglong + 12) % 12];
    }

    /**
     * The directions of the gods of the day, "name—direction" joined by "&": 财神, 福神, 喜神,
     * 阳贵 and 阴贵, each from the day's stem.
     */
    public String getZhushenFangwei(int dayCyclical) {
        int stem = normalize(dayCyclical) % 10;
        return "财神—" + wealthGod[stem] + "&福神—" + fortuneGod[stem] + "&喜神—" + joyGod[stem]
                + "&阳贵—" + branchDirections[yangNobleBranch[stem]]
                + "&阴贵—" + branchDirections[yinNobleBranch[stem]];
    }

    /**
     * The directions of the lucky gods of a double hour from its ganzhi index, "name—direction"
     * joined by "&": 喜神, 财神, 阳贵 and 阴贵.
     */
    public String getJiShen(int hourCyclical) {
        int stem = normalize(hourCyclical) % 10;
        return "喜神—" + joyGod[stem] + "&财神—" + wealthGod[stem]
                + "&阳贵—" + branchDirections[yangNobleBranch[stem]]
                + "&阴贵—" + branchDirections[yinNobleBranch[stem]];
    }
}
