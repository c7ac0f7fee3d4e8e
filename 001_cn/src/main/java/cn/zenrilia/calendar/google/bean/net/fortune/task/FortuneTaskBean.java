/*
 * One bubble task entry with its image, texts, button label, action URL and finish status.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

/**
 * 运势-泡泡任务
 */
public class FortuneTaskBean {

    /**
     * 倒计时状态值。app-端定义
     */
    public static final int STATUS_COOL_DOWN = -1;

    public long task_id;

    public String task_img;

    public String task_key;

    public String task_name;

    public String task_desc;

    public String task_button;

    public String task_action_url;

    /**
     * 任务状态，{@link #STATUS_COOL_DOWN} 表示冷却中
     */
    public int finish_status;

}
