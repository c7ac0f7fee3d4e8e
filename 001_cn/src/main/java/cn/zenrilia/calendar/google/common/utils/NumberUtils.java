package cn.zenrilia.calendar.google.common.utils;

import java.util.Locale;

/**
 * Number formatting for counts shown in ten-thousand units.
 */
public class NumberUtils {

    /**
     * The count in ten-thousands with one decimal, without a trailing ".0": 12345 gives "1.2" (cut, not rounded),
     * 20000 gives "2".
     */
    public static String formatToTenThousand(long count) {
        String text = String.format(Locale.US, "%.1f", Math.floor(count / 1000.0) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
