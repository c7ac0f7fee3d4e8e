/*
 * Pairs a line type number with an arbitrary object of any type.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 知识库所需展示的类
 *
 */
public class KnowRcmdBaseBean {
    public int lineType = 0;
    public Object object = null;
}
