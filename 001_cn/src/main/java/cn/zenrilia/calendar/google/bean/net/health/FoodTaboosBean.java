/*
 * One food taboo entry with a title and a description.
 */
package cn.zenrilia.calendar.google.bean.net.health;

/**
 * 食物禁忌
 */
public class FoodTaboosBean {

    public String food_taboos_title;

    public String food_taboos_desc;

}
