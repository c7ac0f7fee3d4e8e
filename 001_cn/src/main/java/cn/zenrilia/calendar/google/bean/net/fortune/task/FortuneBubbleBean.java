/*
 * One tappable task bubble with its coin reward and an optional bet.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

/**
 * @说明 泡泡
 */
public class FortuneBubbleBean {

    public String task_key;

    public String task_name;

    public String task_action_url;

    /**
     * 0-不显示 1-显示
     */
    public int bubble_status;

    /**
     * 0-不冷却，>0-冷却中
     */
    public int cooling_seconds;

    /**
     * 可获得的金币
     */
    public int task_coin;

    /**
     * 赌注金币。0-不赌注
     */
    public int task_bet;

    /**
     * 是否赌注
     */
    public boolean isBubbleBet(){
        // Any positive bet counts as a bet. Zero or a negative value means no bet.
        return (task_bet > 0);
    }

}
