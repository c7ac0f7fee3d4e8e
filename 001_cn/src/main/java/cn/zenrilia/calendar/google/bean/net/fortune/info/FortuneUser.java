/*
 * User details shown on the fortune page. Gender is stored as an integer code.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 user
 */
public class FortuneUser {

    public String name;

    public String date;

    public String birthday;

    public int gender;

}
