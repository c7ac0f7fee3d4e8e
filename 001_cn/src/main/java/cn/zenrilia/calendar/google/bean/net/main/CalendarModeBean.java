/*
 * Holds a skin mode with its image resource and two tracking values; the constructor sets all four
 * at once.
 */
package cn.zenrilia.calendar.google.bean.net.main;

/**
 * 皮肤模式
 */
public class CalendarModeBean {

    public int mode;//模式
    public int picRes;//图片
    public int cid;//埋点渠道
    public int md;//点击模块

    public CalendarModeBean(int mode, int picRes, int cid, int md) {
        this.mode = mode;
        this.picRes = picRes;
        this.cid = cid;
        this.md = md;
    }
}
