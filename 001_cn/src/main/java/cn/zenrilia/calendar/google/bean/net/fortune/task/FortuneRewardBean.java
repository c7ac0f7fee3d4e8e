package cn.zenrilia.calendar.google.bean.net.fortune.task;

/**
 * 运势-泡泡奖励结果
 */
public class FortuneRewardBean {

    /**
     * 获得金币数量
     */
    public int reward;

}
