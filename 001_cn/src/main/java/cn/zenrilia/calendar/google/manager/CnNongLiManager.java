package cn.zenrilia.calendar.google.manager;

import java.util.ArrayList;

/**
 * 公历与农历互换：农历年、月、闰月、日，干支、生肖、节气日。
 * 农历年月数据取自公开的 1900-2100 年农历数据表（每年一个值：低 4 位为闰月，
 * 第 16 位为闰月大小，第 4-15 位为 1-12 月的大小月），以 1900-01-31（农历正月初一）为起点。
 * 干支年以立春为界，干支月以节为界，干支日由儒略日数推得；节气日期由 {@link CnJieQiManager} 算出。
 */
public class CnNongLiManager {

    private static final long[] lunarInfo = new long[]{
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    /** 表中第一年 */
    private static final int MIN_YEAR = 1900;
    /** 表中最后一年 */
    private static final int MAX_YEAR = MIN_YEAR + 200;
    /** 1900-01-31（农历 1900 年正月初一）的儒略日数 */
    private static final long BASE_JULIAN_DAY = 2415051L;

    public static final String[] Gan = new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public static final String[] Zhi = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    public static final String[] Animals = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /** 冲煞方位，按地支的三合局：申子辰煞南，巳酉丑煞东，寅午戌煞北，亥卯未煞西 */
    private static final String[] shaDirection = new String[]{"南", "东", "北", "西", "南", "东", "北", "西", "南", "东", "北", "西"};

    public static final String[] lunarMonth = new String[]{"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    public static final String[] lunarDate = new String[]{"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    /** 二十四节气，从每年一月的小寒起，第 i 个在第 i / 2 + 1 月 */
    public final String[] jieqi = CnJieQiManager.jieqiNames;
    public final String[] weekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 时辰吉凶（黄道为吉）：青龙、明堂、天刑、朱雀、金匮、天德、白虎、玉堂、天牢、玄武、司命、勾陈，
     * 青龙所在的时辰由日支定：子午日起申，丑未日起戌，寅申日起子，卯酉日起寅，辰戌日起辰，巳亥日起午。
     */
    private static final int[] hourGodLucky = new int[]{1, 1, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0};

    private static int tableIndex(int year) {
        if (year < MIN_YEAR) {
            return 0;
        }
        if (year > MAX_YEAR) {
            return MAX_YEAR - MIN_YEAR;
        }
        return year - MIN_YEAR;
    }

    /** 农历 year 年的闰月，没有闰月为 0 */
    public int leapMonth(int year) {
        return (int) (lunarInfo[tableIndex(year)] & 0xf);
    }

    /** 农历 year 年闰月的天数，没有闰月为 0 */
    public int leapDays(int year) {
        if (leapMonth(year) != 0) {
            return (lunarInfo[tableIndex(year)] & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    /** 农历 year 年 month 月（非闰月）的天数 */
    public int monthDays(int year, int month) {
        return (lunarInfo[tableIndex(year)] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /** 农历 year 年的总天数 */
    public int yearDays(int year) {
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((lunarInfo[tableIndex(year)] & i) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    /** 公历 year 年 month 月的天数 */
    public int getGongliOneMonthDays(int year, int month) {
        if (month == 2) {
            boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            return leap ? 29 : 28;
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        return 31;
    }

    /** 公历日期的儒略日数（正午） */
    static long julianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        long y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /** 儒略日数转公历 {年, 月, 日} */
    static int[] fromJulianDay(long jd) {
        long a = jd + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        int day = (int) (e - (153 * m + 2) / 5 + 1);
        int month = (int) (m + 3 - 12 * (m / 10));
        int year = (int) (100 * b + d - 4800 + m / 10);
        return new int[]{year, month, day};
    }

    /**
     * 公历转农历。
     *
     * @return {农历年, 农历月, 农历日, 年干支序号, 月干支序号, 日序号, 是否闰月(1 是 0 否)}，干支序号 0 为甲子；
     *         日序号逐日加一（儒略日数 + 49），对 60 取余为日干支序号
     */
    public long[] calGongliToNongli(int year, int month, int day) {
        long[] result = new long[7];
        long jd = julianDay(year, month, day);
        long offset = jd - BASE_JULIAN_DAY;
        if (offset < 0) {
            offset = 0;
        }
        int lunarYear = MIN_YEAR;
        int daysOfYear = yearDays(lunarYear);
        while (lunarYear < MAX_YEAR && offset >= daysOfYear) {
            offset -= daysOfYear;
            lunarYear++;
            daysOfYear = yearDays(lunarYear);
        }
        int leap = leapMonth(lunarYear);
        boolean isLeap = false;
        int lunarMonthValue = 1;
        while (lunarMonthValue <= 12) {
            int days = monthDays(lunarYear, lunarMonthValue);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (lunarMonthValue == leap) {
                int leapLength = leapDays(lunarYear);
                if (offset < leapLength) {
                    isLeap = true;
                    break;
                }
                offset -= leapLength;
            }
            lunarMonthValue++;
        }
        if (lunarMonthValue > 12) {
            // 超出数据表的日期停在表中最后一天
            lunarMonthValue = 12;
            offset = monthDays(lunarYear, 12) - 1;
        }
        result[0] = lunarYear;
        result[1] = lunarMonthValue;
        result[2] = offset + 1;
        result[3] = yearCyclical(year, month, day);
        result[4] = monthCyclical(year, month, day);
        result[5] = jd + 49;
        result[6] = isLeap ? 1 : 0;
        return result;
    }

    /**
     * 农历转公历。isLeap 为真且该年该月有闰月时取闰月；农历日超过该月天数时取该月最后一天。
     *
     * @return {公历年, 公历月, 公历日}
     */
    public long[] nongliToGongli(int year, int month, int day, boolean isLeap) {
        long offset = 0;
        for (int y = MIN_YEAR; y < year && y <= MAX_YEAR; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m);
            if (m == leap) {
                offset += leapDays(year);
            }
        }
        int monthLength;
        if (isLeap && leap == month) {
            offset += monthDays(year, month);
            monthLength = leapDays(year);
        } else {
            monthLength = monthDays(year, month);
        }
        if (day > monthLength) {
            day = monthLength;
        }
        offset += day - 1;
        int[] date = fromJulianDay(BASE_JULIAN_DAY + offset);
        return new long[]{date[0], date[1], date[2]};
    }

    /** 两个农历日期之间相差的天数（后者减前者） */
    public int calNongliJiangeDays(int year1, int month1, int day1, boolean isLeap1,
                                   int year2, int month2, int day2, boolean isLeap2) {
        long[] from = nongliToGongli(year1, month1, day1, isLeap1);
        long[] to = nongliToGongli(year2, month2, day2, isLeap2);
        return (int) (julianDay((int) to[0], (int) to[1], (int) to[2])
                - julianDay((int) from[0], (int) from[1], (int) from[2]));
    }

    /** 公历 year 年 month 月每一天的农历，元素同 {@link #calGongliToNongli} */
    public ArrayList<long[]> calNongliByMonth(int year, int month) {
        ArrayList<long[]> days = new ArrayList<>();
        int count = getGongliOneMonthDays(year, month);
        for (int d = 1; d <= count; d++) {
            days.add(calGongliToNongli(year, month, d));
        }
        return days;
    }

    /** 干支序号（0 为甲子）转干支文字 */
    public String cyclicalm(int num) {
        if (num < 0) {
            num = num % 60 + 60;
        }
        return Gan[num % 10] + Zhi[num % 12];
    }

    /** 农历年的生肖 */
    public String AnimalsYear(int year) {
        return Animals[((year - 4) % 12 + 12) % 12];
    }

    /**
     * 节气在该月的日期。
     *
     * @param index 0 为小寒，1 为大寒，……，23 为冬至；第 index 个节气在 index / 2 + 1 月
     */
    public int getJieqi(int year, int index) {
        return CnJieQiManager.termDay(year, index);
    }

    /** 年干支序号，以立春为界 */
    private int yearCyclical(int year, int month, int day) {
        int y = year;
        if (month < 2 || (month == 2 && day < getJieqi(year, 2))) {
            y--;
        }
        return ((y - 4) % 60 + 60) % 60;
    }

    /** 月干支序号，以每月的节（小寒、立春、惊蛰……大雪）为界；1900 年小寒后为丁丑月 */
    private int monthCyclical(int year, int month, int day) {
        int sequence = (year - MIN_YEAR) * 12 + (month - 1);
        if (day < getJieqi(year, (month - 1) * 2)) {
            sequence--;
        }
        return ((sequence + 13) % 60 + 60) % 60;
    }

    /** 日干支序号；2000-01-01（儒略日 2451545）为戊午日 */
    private int dayCyclical(long julianDay) {
        return (int) (((julianDay + 49) % 60 + 60) % 60);
    }

    /**
     * 一天十二个时辰（子时起）的干支与吉凶。
     *
     * @return 12 个 int[]：[0] 时辰干支序号，[1] 1 为吉（黄道）0 为凶（黑道）
     */
    public ArrayList<int[]> calDayTimeCyclical(int year, int month, int day) {
        int dayIndex = dayCyclical(julianDay(year, month, day));
        int dayStem = dayIndex % 10;
        int dayBranch = dayIndex % 12;
        // 五鼠遁：甲己日子时起甲子，乙庚日起丙子，丙辛日起戊子，丁壬日起庚子，戊癸日起壬子
        int firstStem = (dayStem % 5) * 2;
        // 青龙起处：子午日申时，丑未日戌时，寅申日子时，卯酉日寅时，辰戌日辰时，巳亥日午时
        int qinglongBranch = (8 + (dayBranch % 6) * 2) % 12;
        ArrayList<int[]> hours = new ArrayList<>();
        for (int branch = 0; branch < 12; branch++) {
            int stem = (firstStem + branch) % 10;
            int cyclical = ((6 * stem - 5 * branch) % 60 + 60) % 60;
            int god = (branch - qinglongBranch + 12) % 12;
            hours.add(new int[]{cyclical, hourGodLucky[god]});
        }
        return hours;
    }

    /** 冲煞：由干支序号的地支得出所冲的生肖和煞的方位，如“冲马煞南” */
    public String calChongSha(int cyclical) {
        int branch = ((cyclical % 12) + 12) % 12;
        return "冲" + Animals[(branch + 6) % 12] + "煞" + shaDirection[branch];
    }
}
