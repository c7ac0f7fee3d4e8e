/*
 * Holds the check-in rule text in a single string field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

/**
 * 防疫打卡规则
 */
public class PunchRuleBean {

    public String rule;
}
