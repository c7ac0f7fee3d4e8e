/*
 * Task key plus completion flag; getIsFinish is true only when finish_status equals 1.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 任务状态bean类 -> result结果bean类
 */
public class TaskStateBean {
    public String task_key; //运势签文：fortune_telling
    public int finish_status; //任务完成状态 1-已完成

    public boolean getIsFinish() {
        return finish_status == 1;
    }

}
