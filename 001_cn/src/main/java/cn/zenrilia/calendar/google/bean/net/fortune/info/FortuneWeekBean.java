/*
 * Week fortune: day labels, per-type week score figures and titled descriptions.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import java.util.List;

/**
 * @说明 周运势
 */
public class FortuneWeekBean {

    public List<String> week_days;

    public List<FortuneWeekFigure> figures;

    public List<FortuneWeekYunShi> yunShi;

}
