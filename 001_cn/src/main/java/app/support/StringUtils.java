package app.support;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;
import java.util.Locale;

public class StringUtils {
    public static String emptyIfNull(String message) {
        return isEmpty(message) ? "" : message;
    }

    public static boolean containsSafe(String src, String sub) {
        if (StringUtils.isBlank(src) || StringUtils.isBlank(sub)) {
            return false;
        } else {
            return src.contains(sub);
        }
    }

    public static boolean equalsContent(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (isEmpty(a) && isEmpty(b)) {
            return true;
        }
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            }
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;

    }

    @Deprecated
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBlank(String str) {
        if (str == null || str.length() == 0 || str.trim().equalsIgnoreCase("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static int parseLevel(String level) {
        try {
            if (!StringUtils.isBlank(level)) {
                int k = level.indexOf("级");
                if (k > 0) {
                    return Integer.parseInt(level.substring(0, k));
                } else {
                    return Integer.parseInt(level);
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public static int parsePercent(String rateStr) {
        try {
            if (!StringUtils.isBlank(rateStr)) {
                int k = rateStr.indexOf("%");
                if (k > 0) {
                    return Integer.parseInt(rateStr.substring(0, k));
                } else {
                    return Integer.parseInt(rateStr);
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public static boolean containsAny(String source, List<String> list) {
        if (StringUtils.isBlank(source)) {
            return false;
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String s : list) {
            if (!StringUtils.isBlank(s) && source.indexOf(s) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static SpannableStringBuilder boldHighlight(String source, String target) {
        if (StringUtils.isBlank(source)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        if (StringUtils.isBlank(target)) {
            return spannableStringBuilder;
        }
        int i = 0;
        while (true) {
            int k = source.indexOf(target);
            if (k >= 0) {
                int j = k + target.length();
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), i + k, i + j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += j;
                source = source.substring(j);
            }
            if (k < 0 || source.length() <= 0) {
                break;
            }
        }
        return spannableStringBuilder;

    }

    public static SpannableStringBuilder highlightColor(String source, List<String> targets, int color) {
        if (StringUtils.isBlank(source)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        if (targets == null || targets.isEmpty()) {
            return spannableStringBuilder;
        }
        for (String target : targets) {
            if (!isBlank(target)) {
                int i = 0;
                String curSource = source;
                while (true) {
                    int k = curSource.indexOf(target);
                    if (k >= 0) {
                        int j = k + target.length();
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), i + k, i + j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        i += j;
                        curSource = curSource.substring(j);
                    }
                    if (k < 0 || curSource.length() <= 0) {
                        break;
                    }
                }
            }

        }
        return spannableStringBuilder;
    }

    public static String join(List<String> list, String spliter) {
        StringBuilder res = new StringBuilder();
        if (list == null || list.isEmpty()) {
            return res.toString();
        }
        for (int i = 0; i <= list.size() - 1; ++i) {
            if (i < list.size() - 1) {
                res.append(list.get(i));
                res.append(spliter);
            } else {
                res.append(list.get(i));
            }
        }
        return res.toString();
    }

    private static boolean isWhitespace(char c) {
        return c == ' '
                || c == '\t'
                || c == '\n'
                || c == '\u000B'
                || c == '\f'
                || c == '\r'
                || c == '\u0085'
                || c == '\u1680'
                || c == '\u2000'
                || c == '\u2001'
                || c == '\u2002'
                || c == '\u2003'
                || c == '\u2004'
                || c == '\u2005'
                || c == '\u2006'
                // The following is excluded: FIGURE SPACE (U+2007)
                || c == '\u2008'
                || c == '\u2009'
                || c == '\u200A'
                // The following is excluded: ZERO WIDTH SPACE (U+200B)
                || c == '\u2028'
                || c == '\u2029'
                || c == '\u205F'
                || c == '\u3000';
    }

    /**
     * Trim spaces at end of the input string. The first character is always kept.
     */
    public static CharSequence trimEnd(CharSequence source) {
        int i = source.length() - 1;
        while (i > 0 && isWhitespace(source.charAt(i))) {
            --i;
        }
        return source.subSequence(0, i + 1);
    }

    public static String padTwo(int number) {
        return String.format(Locale.getDefault(), "%02d", number);
    }
}
