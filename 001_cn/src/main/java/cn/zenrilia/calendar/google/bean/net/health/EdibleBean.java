/*
 * One edibility entry: level text, its colour string, a description and a scene.
 */
package cn.zenrilia.calendar.google.bean.net.health;

/**
 * 食物宜忌
 */
public class EdibleBean {

    public String edible_level;

    public String edible_level_color;

    public String edible_desc;

    public String edible_scene;

}
