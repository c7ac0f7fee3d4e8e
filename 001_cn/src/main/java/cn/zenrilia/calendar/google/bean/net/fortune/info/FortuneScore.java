/*
 * One scored category. Its type matches a FortuneDataBean TYPE_ constant.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 分数
 */
public class FortuneScore {

    public int score;

    public String type;

    public String title;

}
