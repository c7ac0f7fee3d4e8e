/*
 * Joins three strings into one and styles only the middle part, with a color, an absolute size in
 * pixels and optional bold.
 */
package cn.zenrilia.calendar.google.common;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanBuilder {

    public static SpannableString buildColoredSpan(  String string,   String last,  int color, int size, boolean isBold,  String next) {
        // 创建一个 SpannableString对象
        if (string == null) {
            string = "";
        }
        if (next == null) {
            next = "";
        }

        SpannableString sp = new SpannableString(string + last + next);
        // 设置高亮样式一
        sp.setSpan(new ForegroundColorSpan(color), string.length(), (last + string).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (isBold) {
            // 设置粗体
            sp.setSpan(new StyleSpan(Typeface.BOLD), string.length(), (last + string).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sp.setSpan(new AbsoluteSizeSpan(size), string.length(), (last + string).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
