package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AstroIndexTest {

    @Test
    public void eachSignBeginsOnItsFirstDay() {
        // 0 Aries .. 11 Pisces, with the dates of getAstroDateRange.
        assertEquals(11, ViewUtils.getAstroIndex(3, 20));
        assertEquals(0, ViewUtils.getAstroIndex(3, 21));
        assertEquals(0, ViewUtils.getAstroIndex(4, 19));
        assertEquals(1, ViewUtils.getAstroIndex(4, 20));
        assertEquals(4, ViewUtils.getAstroIndex(8, 1));
        assertEquals(8, ViewUtils.getAstroIndex(12, 21));
        assertEquals(9, ViewUtils.getAstroIndex(12, 22));
        assertEquals(9, ViewUtils.getAstroIndex(1, 19));
        assertEquals(10, ViewUtils.getAstroIndex(1, 20));
        assertEquals(10, ViewUtils.getAstroIndex(2, 18));
        assertEquals(11, ViewUtils.getAstroIndex(2, 19));
        assertEquals("1.20-2.18", ViewUtils.getAstroDateRange(ViewUtils.getAstroIndex(2, 1)));
    }
}
