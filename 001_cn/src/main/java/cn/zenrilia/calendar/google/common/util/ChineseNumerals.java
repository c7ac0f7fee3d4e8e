/*
 * Turns small integers into Chinese numeral strings for calendar display: counts from 1 to 99,
 * month names from 1 to 12, and years digit by digit. Out-of-range input makes an array index
 * fail, and the exception is logged before the plain decimal string is returned.
 */
package cn.zenrilia.calendar.google.common.util;

import app.core.log.Logger;

/**
 * 将一个整数转成中文数字
 *
 */

public class ChineseNumerals {

    private static final String[] digits = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] monthNames = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] smallNumbers = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};


    public static String toChineseNumber(int arabNumber) {
        try {
            // 0 and negative values index below zero here and fall back to the decimal string.
            if (arabNumber <= 10) {
                return smallNumbers[arabNumber - 1];
            } else if (arabNumber < 20) {
                // Teens are 十 followed by the unit, e.g. 15 gives 十五.
                return smallNumbers[smallNumbers.length - 1] + smallNumbers[arabNumber - 10 - 1];
            }

            int shi = arabNumber / 10;
            int ge = arabNumber - shi * 10;

            // For 20 to 99, e.g. 47 becomes 四 + 十 + 七. A zero unit is dropped, so 30 gives 三十.
            return smallNumbers[shi - 1] +
                    smallNumbers[smallNumbers.length - 1] +
                    (ge == 0 ? "" : smallNumbers[ge - 1]);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return String.valueOf(arabNumber);
    }


    public static String toChineseMonth(int arabNumber) {
        try {
            return monthNames[arabNumber - 1];
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return String.valueOf(arabNumber);
    }


    public static String toChineseYear(int arabNumber) {
        try {
            int qian = arabNumber / 1000;
            int bai = (arabNumber - qian * 1000) / 100;
            int shi = (arabNumber - qian * 1000 - bai * 100) / 10;
            int ge = arabNumber - qian * 1000 - bai * 100 - shi * 10;

            // Each place maps straight to a digit with no place words, e.g. 305 gives 零三零五.
            // Five-digit values index past the array and fall back.
            return digits[qian] + digits[bai] + digits[shi] + digits[ge];
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return String.valueOf(arabNumber);
    }
}
