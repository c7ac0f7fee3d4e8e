package cn.zenrilia.calendar.google.tools.almanac;

import java.util.ArrayList;

/**
 * 宜忌模块每一列的实体类
 */
public class AlmanacTextBlock
{

    /**
     * 0：普通类型，1：宜/凶神宜忌的宜，2：宜/凶神宜忌的忌
     */
    public int type = 0;

    /**
     * 标题
     */
    public ArrayList<String> titles = new ArrayList<>();

    /**
     * 解释内容
     */
    public ArrayList<String> texts = new ArrayList<>();

}
