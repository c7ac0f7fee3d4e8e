/*
 * Data holder for a concern group: its id, its name and its list of FortuneConcern entries.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import java.util.List;

/**
 * 占卜问道 -> 主页 -> 关注点列表bean类
 */
public class FortuneSpot {
    public static final String ZEJI_ID = "1006"; //择吉
    public List<FortuneConcern> concerns;
    public String group_id;
    public String group_name;

}
