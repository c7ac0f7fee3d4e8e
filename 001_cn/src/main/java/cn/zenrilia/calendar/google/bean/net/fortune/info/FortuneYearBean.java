/*
 * Year fortune: short and full advice texts plus the zodiac string.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 年运势
 */
public class FortuneYearBean {

    public String advice;

    public String advice_full;

    public String zodiac;

}
