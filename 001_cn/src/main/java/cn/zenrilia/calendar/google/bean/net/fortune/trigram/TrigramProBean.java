/*
 * One trigram reading: three number strings, the question, the reading text, a creation time and
 * the consultant. It is Serializable together with its embedded consultant.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.trigram;

import java.io.Serializable;

/**
 * @说明 卦文
 */
public class TrigramProBean implements Serializable {

    public String num1;

    public String num2;

    public String num3;

    /**
     * 问题
     */
    public String doubt;

    /**
     * 卦辞
     */
    public String prophecy;

    /**
     * 时间
     */
    public long createtime;

    /**
     * 咨询师
     */
    public TrigramConsultantBean consultant;

}
