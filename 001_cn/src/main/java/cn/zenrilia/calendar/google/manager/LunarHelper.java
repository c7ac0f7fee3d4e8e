package cn.zenrilia.calendar.google.manager;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.R;
import app.support.StringUtils;
import app.core.log.Logger;

import java.util.Calendar;

/**
 * Ganzhi and shichen formatting built on CnNongLiManager. Each call creates its own manager.
 */
public class LunarHelper {

    /**
     * When isGongli is false, the date is read as lunar and converted to Gregorian first. hour_i
     * only sets the flag hour_i == 1 for that conversion, and no hour is formatted. isHour adds
     * the 年, 月 and 日 suffixes.
     */
    public static String ganZhiDateWithHour(boolean isGongli, int year, int month, int day, int hour_i, boolean isHour) {
        CnNongLiManager mCnNongLiManager = new CnNongLiManager();
        long day1 = 0;
        int lunar_year = 0, lunar_month = 0, lunar_day = 0;
        if (!isGongli) {
            long[] nongliData = mCnNongLiManager.nongliToGongli(year, month, day, hour_i == 1);
            year = (int) nongliData[0];
            month = (int) nongliData[1];
            day1 = nongliData[2];
            day = (int) day1;
        }
        // Elements 3, 4 and 5 of the result go to cyclicalm for the year, month and day ganzhi.
        long[] nongli = mCnNongLiManager.calGongliToNongli(year, month, day);
        lunar_year = (int) nongli[3];
        lunar_month = (int) nongli[4];
        lunar_day = (int) nongli[5];

        String yearGanZhi = mCnNongLiManager.cyclicalm(lunar_year);
        String monthGanZhi = mCnNongLiManager.cyclicalm(lunar_month);
        String dayGanZhi = mCnNongLiManager.cyclicalm(lunar_day);

        // Every part, the last one included, is followed by two spaces, e.g. "X年  Y月  Z日  " when
        // isHour is set. Callers that need no trailing space must trim.
        StringBuilder content = new StringBuilder();
        if (isHour) {
            content.append(yearGanZhi + "年").append("  ");
            content.append(monthGanZhi + "月").append("  ");
            content.append(dayGanZhi + "日").append("  ");
        } else {
            content.append(yearGanZhi).append("  ");
            content.append(monthGanZhi).append("  ");
            content.append(dayGanZhi).append("  ");
        }
        return content.toString();

    }


    /**
     * Gives the same output as ganZhiDateWithHour. Lunar input is always converted with false as
     * the last flag, and isSplit chooses the suffixed form.
     */
    public static String ganZhiDateSimple(boolean isGongli, int year, int month, int day, boolean isSplit) {
        CnNongLiManager mCnNongLiManager = new CnNongLiManager();
        long day1 = 0;
        int lunar_year = 0, lunar_month = 0, lunar_day = 0;
        if (!isGongli) {
            long[] nongliData = mCnNongLiManager.nongliToGongli(year, month, day, false);
            year = (int) nongliData[0];
            month = (int) nongliData[1];
            day1 = nongliData[2];
            day = (int) day1;
        }
        long[] nongli = mCnNongLiManager.calGongliToNongli(year, month, day);
        lunar_year = (int) nongli[3];
        lunar_month = (int) nongli[4];
        lunar_day = (int) nongli[5];

        String yearGanZhi = mCnNongLiManager.cyclicalm(lunar_year);
        String monthGanZhi = mCnNongLiManager.cyclicalm(lunar_month);
        String dayGanZhi = mCnNongLiManager.cyclicalm(lunar_day);

        StringBuilder content = new StringBuilder();
        if (isSplit) {
            content.append(yearGanZhi + "年").append("  ");
            content.append(monthGanZhi + "月").append("  ");
            content.append(dayGanZhi + "日").append("  ");
        } else {
            content.append(yearGanZhi).append("  ");
            content.append(monthGanZhi).append("  ");
            content.append(dayGanZhi).append("  ");
        }
        return content.toString();
    }

    /**
     * 根据日期获取对应的十二时辰
     */
    public static String shichenName(boolean isGongli, int year, int month, int day, int hour_i) {
        // 每行为一组日干对应的十二时辰名称字符串资源
        int[][] shichenArr = {
                //甲己
                new int[]{2131755961, 2131757429, 2131755248, 2131755519, 2131757409, 2131755969,
                        2131755766, 2131757421, 2131756575, 2131756002, 2131755958, 2131757430},
                //乙庚
                new int[]{2131755249, 2131755517, 2131757413, 2131755964, 2131755763, 2131757422,
                        2131756577, 2131756000, 2131755957, 2131757435, 2131755246, 2131755518},
                //丙辛
                new int[]{2131757414, 2131755962, 2131755767, 2131757420, 2131756574, 2131756001,
                        2131755959, 2131757432, 2131755245, 2131755522, 2131757411, R.string.shichen_ji_hai},
                //丁壬
                new int[]{2131755768, 2131757416, 2131756578, 2131755999, 2131755955, 2131757434,
                        2131755247, 2131755520, 2131757410, 2131755971, 2131755765, 2131757419},
                //戊癸
                new int[]{2131756580, 2131755997, 2131755960, 2131757431, 2131755229, 2131755521,
                        2131757412, 2131755965, 2131755764, 2131757423, 2131756576, 2131755998}
        };


        // The row of shichenArr is chosen by the day's heavenly stem, in pairs (甲/己, 乙/庚, 丙/辛,
        // 丁/壬, 戊/癸). The column is the shichen index 0..11, so each row must keep exactly twelve
        // entries in that order.
        CnNongLiManager mCnNongLiManager = new CnNongLiManager();
        long day1 = 0;

        // -1 stands for an unknown hour and is read as hour 0, which gives the first shichen.
        if (hour_i == -1) hour_i = 0;

        int num = 0;
        // Hours fall into two-hour bins starting at 23. 23, 24 and 0 give 0, 1 and 2 give 1, and
        // so on; 14 falls in 13–15 and gives 7. Any other value, such as 25 or -2, returns "".
        if (hour_i >= 23 && hour_i <= 24 || hour_i >= 0 && hour_i < 1) {
            num = 0;
        } else if (hour_i >= 1 && hour_i < 3) {
            num = 1;
        } else if (hour_i >= 3 && hour_i < 5) {
            num = 2;
        } else if (hour_i >= 5 && hour_i < 7) {
            num = 3;
        } else if (hour_i >= 7 && hour_i < 9) {
            num = 4;
        } else if (hour_i >= 9 && hour_i < 11) {
            num = 5;
        } else if (hour_i >= 11 && hour_i < 13) {
            num = 6;
        } else if (hour_i >= 13 && hour_i < 15) {
            num = 7;
        } else if (hour_i >= 15 && hour_i < 17) {
            num = 8;
        } else if (hour_i >= 17 && hour_i < 19) {
            num = 9;
        } else if (hour_i >= 19 && hour_i < 21) {
            num = 10;
        } else if (hour_i >= 21 && hour_i < 23) {
            num = 11;
        } else {
            Logger.d("now_hour invalid value");
            return "";
        }

        long[] nongli = new long[0];
        // Lunar input is converted to Gregorian before the day ganzhi is looked up.
        if (!isGongli) {
            long[] nongliData = mCnNongLiManager.nongliToGongli(year, month, day, false);
            year = (int) nongliData[0];
            month = (int) nongliData[1];
            day1 = nongliData[2];
            day = (int) day1;
        }
        nongli = mCnNongLiManager.calGongliToNongli(year, month, day);
        String dayStr = mCnNongLiManager.cyclicalm((int) nongli[5]);

        // The first character of the day ganzhi picks the row. An empty or unmatched stem returns
        // "".
        if (StringUtils.isBlank(dayStr)) return "";

        int dayNum = 0;
        if (dayStr.startsWith("甲") || dayStr.startsWith("己")) {
            dayNum = 0;
        } else if (dayStr.startsWith("乙") || dayStr.startsWith("庚")) {
            dayNum = 1;
        } else if (dayStr.startsWith("丙") || dayStr.startsWith("辛")) {
            dayNum = 2;
        } else if (dayStr.startsWith("丁") || dayStr.startsWith("壬")) {
            dayNum = 3;
        } else if (dayStr.startsWith("戊") || dayStr.startsWith("癸")) {
            dayNum = 4;
        } else {
            Logger.d("dayStr invalid value");
            return "";
        }
        return ApplicationManager.getInstance().getString(shichenArr[dayNum][num]);

    }

    /**
     * 获取当前时辰
     *
     * @return 0：子时，1：丑时，2：寅时，3：卯时，4：辰时，5：巳时，6：午时，7：未时，8：申时，9：酉时，10：戌时，11：亥时
     */
    public static int currentShichenIndex() {
        // HOUR_OF_DAY is always 0..23, so exactly one branch matches. Both 23 and 0 give 0.
        Calendar calendar = Calendar.getInstance();
        int hour_i = calendar.get(Calendar.HOUR_OF_DAY);
        int num = 0;

        if (hour_i >= 23 || hour_i < 1) {
            num = 0;
        } else if (hour_i >= 1 && hour_i < 3) {
            num = 1;
        } else if (hour_i >= 3 && hour_i < 5) {
            num = 2;
        } else if (hour_i >= 5 && hour_i < 7) {
            num = 3;
        } else if (hour_i >= 7 && hour_i < 9) {
            num = 4;
        } else if (hour_i >= 9 && hour_i < 11) {
            num = 5;
        } else if (hour_i >= 11 && hour_i < 13) {
            num = 6;
        } else if (hour_i >= 13 && hour_i < 15) {
            num = 7;
        } else if (hour_i >= 15 && hour_i < 17) {
            num = 8;
        } else if (hour_i >= 17 && hour_i < 19) {
            num = 9;
        } else if (hour_i >= 19 && hour_i < 21) {
            num = 10;
        } else if (hour_i >= 21 && hour_i < 23) {
            num = 11;
        }
        return num;
    }

    /**
     * 根据日期获取对应的十二时辰
     */
    public static String shichenNameFromTime(boolean isGongli, int year, int month, int day, String hour_i) {
        // 每行为一组日干对应的十二时辰名称字符串资源
        int[][] shichenArr = {
                //甲己
                new int[]{2131755961, 2131757429, 2131755248, 2131755519, 2131757409, 2131755969,
                        2131755766, 2131757421, 2131756575, 2131756002, 2131755958, 2131757430},
                //乙庚
                new int[]{2131755249, 2131755517, 2131757413, 2131755964, 2131755763, 2131757422,
                        2131756577, 2131756000, 2131755957, 2131757435, 2131755246, 2131755518},
                //丙辛
                new int[]{2131757414, 2131755962, 2131755767, 2131757420, 2131756574, 2131756001,
                        2131755959, 2131757432, 2131755245, 2131755522, 2131757411, R.string.shichen_ji_hai},
                //丁壬
                new int[]{2131755768, 2131757416, 2131756578, 2131755999, 2131755955, 2131757434,
                        2131755247, 2131755520, 2131757410, 2131755971, 2131755765, 2131757419},
                //戊癸
                new int[]{2131756580, 2131755997, 2131755960, 2131757431, 2131755229, 2131755521,
                        2131757412, 2131755965, 2131755764, 2131757423, 2131756576, 2131755998}
        };


        CnNongLiManager mCnNongLiManager = new CnNongLiManager();
        long day1 = 0;

        // Only the first two characters are parsed. "08:30" gives hour 8 and index 4, while "7:30"
        // fails to parse and falls back to hour 0. A blank string, one containing "-1" anywhere,
        // or one shorter than two characters also gives hour 0.
        int now_hour = 0;
        if (StringUtils.isBlank(hour_i) || hour_i.contains("-1")) {
            now_hour = 0;
        } else {
            try {
                now_hour = Integer.parseInt(hour_i.substring(0, 2));
            } catch (Exception e) {
                Logger.d("now_hour invalid value" + e.getMessage());
                now_hour = 0;
            }
        }

        int num = 0;
        // Uses the same bins as shichenName. A parsed hour above 24, or a negative one such as
        // "-5", returns "".
        if (now_hour >= 23 && now_hour <= 24 || now_hour >= 0 && now_hour < 1) {
            num = 0;
        } else if (now_hour >= 1 && now_hour < 3) {
            num = 1;
        } else if (now_hour >= 3 && now_hour < 5) {
            num = 2;
        } else if (now_hour >= 5 && now_hour < 7) {
            num = 3;
        } else if (now_hour >= 7 && now_hour < 9) {
            num = 4;
        } else if (now_hour >= 9 && now_hour < 11) {
            num = 5;
        } else if (now_hour >= 11 && now_hour < 13) {
            num = 6;
        } else if (now_hour >= 13 && now_hour < 15) {
            num = 7;
        } else if (now_hour >= 15 && now_hour < 17) {
            num = 8;
        } else if (now_hour >= 17 && now_hour < 19) {
            num = 9;
        } else if (now_hour >= 19 && now_hour < 21) {
            num = 10;
        } else if (now_hour >= 21 && now_hour < 23) {
            num = 11;
        } else {
            Logger.d("now_hour invalid value");
            return "";
        }

        long[] nongli = new long[0];
        if (!isGongli) {
            long[] nongliData = mCnNongLiManager.nongliToGongli(year, month, day, false);
            year = (int) nongliData[0];
            month = (int) nongliData[1];
            day1 = nongliData[2];
            day = (int) day1;
        }
        nongli = mCnNongLiManager.calGongliToNongli(year, month, day);
        // The day ganzhi comes from element 5 of the Gregorian-to-lunar result, as in shichenName.
        String dayStr = mCnNongLiManager.cyclicalm((int) nongli[5]);

        if (StringUtils.isBlank(dayStr)) return "";

        int dayNum = 0;
        if (dayStr.startsWith("甲") || dayStr.startsWith("己")) {
            dayNum = 0;
        } else if (dayStr.startsWith("乙") || dayStr.startsWith("庚")) {
            dayNum = 1;
        } else if (dayStr.startsWith("丙") || dayStr.startsWith("辛")) {
            dayNum = 2;
        } else if (dayStr.startsWith("丁") || dayStr.startsWith("壬")) {
            dayNum = 3;
        } else if (dayStr.startsWith("戊") || dayStr.startsWith("癸")) {
            dayNum = 4;
        } else {
            Logger.d("dayStr invalid value");
            return "";
        }
        return ApplicationManager.getInstance().getString(shichenArr[dayNum][num]);

    }

}
