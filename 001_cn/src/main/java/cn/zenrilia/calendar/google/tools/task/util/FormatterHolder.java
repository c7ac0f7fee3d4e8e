/*
 * Loading the class wraps a 50-character StringBuilder in a default-locale Formatter and reads the
 * current time zone.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.text.format.Time;

import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;

public class FormatterHolder {
    private static StringBuilder formatBuffer = new StringBuilder(50);

    static {
        new Formatter(formatBuffer, Locale.getDefault());
        Time.getCurrentTimezone();
        new HashSet<>();
    }
}
