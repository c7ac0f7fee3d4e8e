package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hours' stems follow the day's stem (五鼠遁: 甲己 start at 甲子, 乙庚 at 丙子, 丙辛 at 戊子, 丁壬 at 庚子, 戊癸 at 壬子). */
@RunWith(RobolectricTestRunner.class)
public class LunarHelperTest {

    @Test
    public void eachHourOfTenDaysHasTheStemItsDayGives() {
        String stems = "甲乙丙丁戊己庚辛壬癸";
        String branches = "子丑寅卯辰巳午未申酉戌亥";
        CnNongLiManager lunar = new CnNongLiManager();
        for (int day = 1; day <= 10; day++) {
            int dayStem = stems.indexOf(lunar.cyclicalm((int) lunar.calGongliToNongli(2026, 3, day)[5]).charAt(0));
            for (int hour = 0; hour < 12; hour++) {
                String expected = "" + stems.charAt((dayStem % 5 * 2 + hour) % 10) + branches.charAt(hour);
                assertEquals("day stem " + stems.charAt(dayStem) + ", hour " + hour, expected,
                        LunarHelper.shichenName(true, 2026, 3, day, hour == 0 ? 0 : hour * 2 - 1));
                assertEquals(expected, LunarHelper.shichenNameFromTime(true, 2026, 3, day, String.format("%02d:00", hour == 0 ? 0 : hour * 2 - 1)));
            }
        }
    }
}
