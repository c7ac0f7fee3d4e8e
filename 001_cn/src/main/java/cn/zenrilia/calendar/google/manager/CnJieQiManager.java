package cn.zenrilia.calendar.google.manager;

/**
 * 二十四节气，以及数九和三伏。
 * 节气时刻按太阳视黄经每 15 度一个求出（太阳位置用 Meeus《天文算法》第 25 章的低精度公式，
 * 含章动与光行差），换成北京时间（UTC+8）后取日期。一个实例对应公历某年某月。
 */
public class CnJieQiManager {

    /** 0 为小寒，第 i 个节气在 i / 2 + 1 月 */
    static final String[] jieqiNames = new String[]{"小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑",
            "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    private static final String[] jiuNames = new String[]{"一九", "二九", "三九", "四九", "五九", "六九",
            "七九", "八九", "九九"};
    private static final String[] fuNames = new String[]{"初伏", "中伏", "末伏"};

    private final int year;
    private final int month;
    /** 本月两个节气的日期 */
    private final int firstTermDay;
    private final int secondTermDay;

    public CnJieQiManager(int year, int month) {
        this.year = year;
        this.month = month;
        this.firstTermDay = termDay(year, (month - 1) * 2);
        this.secondTermDay = termDay(year, (month - 1) * 2 + 1);
    }

    /** 本月 day 日的节气名，没有节气为 "" */
    public String getJieQi(int day) {
        if (day == firstTermDay) {
            return jieqiNames[(month - 1) * 2];
        }
        if (day == secondTermDay) {
            return jieqiNames[(month - 1) * 2 + 1];
        }
        return "";
    }

    /** 该月是否可能落在数九（冬至起 81 天）或三伏（夏至后第三个庚日起至末伏末）之内 */
    public static boolean isHaveShuJiuOrShufu(int year, int month) {
        return month <= 3 || month == 7 || month == 8 || month == 12;
    }

    /**
     * 本月 day 日的数九或三伏。
     *
     * @return [0] 该段（如“一九”“初伏”）的第一天为段名，其余为 ""；[1] 如“一九第3天”，不在数九三伏内为 ""
     */
    public String[] getShuJiuOrShufu(int day) {
        long jd = CnNongLiManager.julianDay(year, month, day);
        // 数九：从冬至（本年或上年的）起，每九天一段
        long dongzhi = CnNongLiManager.julianDay(year, 12, termDay(year, 23));
        if (jd < dongzhi) {
            dongzhi = CnNongLiManager.julianDay(year - 1, 12, termDay(year - 1, 23));
        }
        long sinceDongzhi = jd - dongzhi;
        if (sinceDongzhi >= 0 && sinceDongzhi < 81) {
            int index = (int) (sinceDongzhi / 9);
            int dayOfPart = (int) (sinceDongzhi % 9) + 1;
            return new String[]{dayOfPart == 1 ? jiuNames[index] : "", jiuNames[index] + "第" + dayOfPart + "天"};
        }
        // 三伏：夏至后第三个庚日入初伏（夏至当天是庚日也算一个），立秋后第一个庚日入末伏
        long xiazhi = CnNongLiManager.julianDay(year, 6, termDay(year, 11));
        long chufu = nextGengDay(xiazhi) + 20;
        long mofu = nextGengDay(CnNongLiManager.julianDay(year, 8, termDay(year, 14)));
        int part = -1;
        long start = 0;
        if (jd >= chufu && jd < chufu + 10) {
            part = 0;
            start = chufu;
        } else if (jd >= chufu + 10 && jd < mofu) {
            part = 1;
            start = chufu + 10;
        } else if (jd >= mofu && jd < mofu + 10) {
            part = 2;
            start = mofu;
        }
        if (part >= 0) {
            int dayOfPart = (int) (jd - start) + 1;
            return new String[]{dayOfPart == 1 ? fuNames[part] : "", fuNames[part] + "第" + dayOfPart + "天"};
        }
        return new String[]{"", ""};
    }

    /** 儒略日 jd 当天或之后的第一个庚日（日干序号 6） */
    private static long nextGengDay(long jd) {
        int stem = (int) (((jd + 49) % 10 + 10) % 10);
        return jd + ((6 - stem + 10) % 10);
    }

    /**
     * 节气在所在月份的日期（北京时间）。
     *
     * @param index 0 为小寒 …… 23 为冬至
     */
    public static int termDay(int year, int index) {
        double jde = termMoment(year, index);
        // 力学时换世界时，再加 8 小时为北京时间；儒略日从正午起，加 0.5 到午夜
        double local = jde - deltaT(year) / 86400.0 + 8.0 / 24.0 + 0.5;
        return CnNongLiManager.fromJulianDay((long) Math.floor(local))[2];
    }

    /** 第 index 个节气的时刻（儒略历书日） */
    static double termMoment(int year, int index) {
        double target = (285.0 + 15.0 * index) % 360.0;
        // 初值：小寒约在 1 月 6 日，之后每个节气约隔 15.2 天
        double jde = CnNongLiManager.julianDay(year, 1, 6) + index * 15.2184;
        for (int i = 0; i < 50; i++) {
            double diff = target - sunApparentLongitude(jde);
            diff = diff - 360.0 * Math.floor((diff + 180.0) / 360.0);
            jde += diff * 365.2422 / 360.0;
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        return jde;
    }

    /** 太阳视黄经（度），jde 为儒略历书日 */
    static double sunApparentLongitude(double jde) {
        double t = (jde - 2451545.0) / 36525.0;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lambda %= 360.0;
        return lambda < 0 ? lambda + 360.0 : lambda;
    }

    /** 力学时与世界时之差（秒），Espenak 与 Meeus 的多项式近似 */
    static double deltaT(int year) {
        double y = year + 0.5;
        if (year < 1920) {
            double t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        }
        if (year < 1941) {
            double t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        }
        if (year < 1961) {
            double t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        }
        if (year < 1986) {
            double t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        }
        if (year < 2005) {
            double t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
                    + 0.00002373599 * t * t * t * t * t;
        }
        if (year < 2050) {
            double t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        double u = (y - 1820) / 100;
        return -20 + 32 * u * u - 0.5628 * (2150 - y);
    }
}
