/*
 * Plain data holder of consult settings: title, description, button text, mini path, avatar,
 * guideline and teacher link.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class QuestionConfig {
    public String consult_title;
    public String consult_desc;
    public String consult_button;
    public String mini_path;
    public String master_avatar;
    public String custom_guideline;
    public String teacher_link;
}
