/*
 * Plain data holder for a guide entry: task key, title, description and action URL.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class FortuneGuideBean {
    public String task_key;
    public String title;
    public String desc;
    public String action_url;
}
