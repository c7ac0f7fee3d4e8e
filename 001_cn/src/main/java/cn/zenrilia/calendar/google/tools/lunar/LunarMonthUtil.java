/*
 * Converts between positions in a lunar year's month list and month-plus-leap-flag pairs, placing
 * the leap month right after its regular month when the year has one. getMonthNames builds the
 * displayed list, resolveMonth maps a position to {month, leap}, and getPreviousMonth maps a month
 * and flag back to that position. Each method asks CnNongLiManager for the year's leap month. A
 * thrown exception or a value outside 1..12 is treated as a year without a leap month.
 */
package cn.zenrilia.calendar.google.tools.lunar;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;

/**
 * 农历闰月显示工具类
 *
 */
public class LunarMonthUtil {

    /**
     * 根据CnNongLiManager原有逻辑，统一处理农历月份解析规则
     *
     * @param inputYear 输入的农历年
     * @param inputMonth 输入的农历月序号
     * @return 返回 int[] {month, leap}，leap=0平月，leap=1闰月
     */
    public static int[] resolveMonth(int inputYear, int inputMonth) {
        int month = inputMonth;
        int leap = 0;

        // 闰月判断逻辑
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int leapMonth = 0;
        try {
            leapMonth = cnNongLiManager.leapMonth(inputYear);
        } catch (Exception e) {

        }

        // inputMonth is a 0-based list position. With leap month 4, position 3 gives {4,0},
        // position 4 gives {4,1} and position 5 gives {5,0}; without a leap month, position 3
        // gives {4,0}.
        if (leapMonth > 0 && leapMonth <= 12) {
            if (month >= leapMonth) {
                if (month == leapMonth) {
                    leap = 1; // 闰月
                }
            } else {
                month = month + 1;
            }
        } else {
            month = month + 1;  // 普通情况，直接加1
        }

        return new int[]{month, leap};
    }
    public static int getPreviousMonth(int inputYear, int currentMonth, int leap) {
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int leapMonth = 0;
        try {
            leapMonth = cnNongLiManager.leapMonth(inputYear);
        } catch (Exception e) {

        }
        // 判断当前月份是否为闰月
        if (leapMonth > 0 && leapMonth <= 12) {
            // This reverses resolveMonth. With leap month 4, month 4 maps back to position 4 when
            // leap is 1 and to position 3 when it is 0, and month 5 stays 5.
            if (currentMonth == leapMonth) {
                // 如果是闰月
                if (leap == 1) {
                    // 当前为闰月，保持不变
                    return currentMonth;
                } else {
                    // 当前为平月，上一月应为当前月份 -1
                    return currentMonth - 1;
                }
            } else if (currentMonth > leapMonth) {
                // 对于比闰月大的月份，保持不变
                return currentMonth;
            } else {
                // 对于比闰月小的月份，求当前月份 -1
                return currentMonth - 1;
            }
        } else {
            return currentMonth - 1;
        }

    }
    /**
     * 根据闰月信息返回格式化后的农历月份显示数组
     *
     * @param inputYear 输入的农历年
     * @return 返回农历月份显示数组
     */
    public static String[] getMonthNames(int inputYear) {
        CnNongLiManager cnNongLiManager = new CnNongLiManager();
        int leapMonth = 0;
        try {
            leapMonth = cnNongLiManager.leapMonth(inputYear);
        } catch (Exception e) {

        }

        if (leapMonth > 0 && leapMonth <= 12) {
            String[] result = new String[13];
            for (int i = 0; i < 13; i++) {
                // With leap month 4, the 13 entries run months one to four, then leap four at
                // index 4, then five through twelve at indexes 5 to 12.
                if (i == leapMonth) {
                    // 当前位置插入闰月
                    result[i] = "闰" + CnNongLiManager.lunarMonth[i - 1];
                } else if (i < leapMonth) {
                    // leapMonth之前，直接用原ID
                    result[i] = CnNongLiManager.lunarMonth[i];
                } else {
                    // leapMonth之后，后移
                    result[i] = CnNongLiManager.lunarMonth[i - 1];
                }
            }
            return result;
        } else {
            return CnNongLiManager.lunarMonth;
        }
    }
}
