package cn.zenrilia.calendar.google.common.utils;

import java.util.Locale;
import java.util.Random;

/**
 * Counts shown in 万 / 亿 units, prices with two decimals, and random indexes.
 */
public class NumberFormatUtils {
    private static final Random RANDOM = new Random();

    /** 9999 stays "9999", 12345 gives "1.2万", 120000000 gives "1.2亿". */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(Math.max(count, 0L));
        }
        if (count < 100000000L) {
            return oneDecimal(count / 10000.0) + "万";
        }
        return oneDecimal(count / 100000000.0) + "亿";
    }

    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** 9.9 gives "9.90". */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /** A random index in 0 .. size - 1; 0 when size is not positive. */
    public static int randomIndex(int size) {
        return size > 0 ? RANDOM.nextInt(size) : 0;
    }
}
