/*
 * Response wrapper carrying one TaskStateBean; the constants are task key strings, matching the
 * fortune_telling example noted on TaskStateBean.task_key.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 任务状态bean类
 */
public class FortuneTaskStateBean extends BaseResponse {
    public static final String TASK_FORTUNE_TELLING = "fortune_telling"; //运势签文
    public static final String TASK_FLY_LANTERN = "fly_lantern"; //祈福飞灯
    public static final String TASK_PUNCH = "punch"; //每日打卡

    public TaskStateBean data;
}
