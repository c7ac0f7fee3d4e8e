package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilsTest {

    @Test
    public void weatherLevelsAndPercentsReadTheirNumber() {
        assertEquals(3, StringUtils.parseLevel("3级"));
        assertEquals(12, StringUtils.parseLevel("12"));
        assertEquals(0, StringUtils.parseLevel("微风"));
        assertEquals(0, StringUtils.parseLevel("null"));
        assertEquals(45, StringUtils.parsePercent("45%"));
        assertEquals(0, StringUtils.parsePercent(null));
        // A server's "null" counts as no value.
        assertTrue(StringUtils.isBlank(" NULL "));
        assertEquals("", StringUtils.emptyIfNull(null));
        assertFalse(StringUtils.containsSafe("null", "nu"));
        assertTrue(StringUtils.containsAny("晴转多云", Arrays.asList("雨", "云")));
        assertFalse(StringUtils.containsAny("晴", Collections.emptyList()));
    }

    @Test
    public void searchWordsAreMarkedAtEveryOccurrence() {
        SpannableStringBuilder bold = StringUtils.boldHighlight("今天天气天气", "天气");
        StyleSpan[] boldSpans = bold.getSpans(0, bold.length(), StyleSpan.class);
        int[][] boldRanges = new int[boldSpans.length][];
        for (int i = 0; i < boldSpans.length; i++) {
            boldRanges[i] = new int[]{bold.getSpanStart(boldSpans[i]), bold.getSpanEnd(boldSpans[i])};
        }
        Arrays.sort(boldRanges, (a, b) -> a[0] - b[0]);
        assertArrayEquals(new int[][]{{2, 4}, {4, 6}}, boldRanges);

        SpannableStringBuilder colored = StringUtils.highlightColor("春节快乐，新春快乐", Arrays.asList("快乐", "春"), 0xFFFF0000);
        assertEquals("春节快乐，新春快乐", colored.toString());
        assertEquals(4, colored.getSpans(0, colored.length(), ForegroundColorSpan.class).length);
        assertEquals(0, StringUtils.boldHighlight(null, "x").length());
    }

    @Test
    public void joinTrimAndCompareKeepTheirText() {
        assertEquals("a,b,c", StringUtils.join(Arrays.asList("a", "b", "c"), ","));
        assertEquals("", StringUtils.join(null, ","));
        assertEquals("ab", StringUtils.trimEnd("ab \u3000\n").toString());
        // The first character stays even where it is a space.
        assertEquals(" ", StringUtils.trimEnd("   ").toString());
        assertTrue(StringUtils.equalsContent(new StringBuilder("ab"), "ab"));
        assertTrue(StringUtils.equalsContent(null, ""));
        assertFalse(StringUtils.equalsContent("ab", "ac"));
        assertEquals("07", StringUtils.padTwo(7));
    }
}
