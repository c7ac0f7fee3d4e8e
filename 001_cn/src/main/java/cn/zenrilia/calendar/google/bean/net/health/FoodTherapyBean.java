/*
 * One food therapy recipe with a title and a description.
 */
package cn.zenrilia.calendar.google.bean.net.health;

/**
 * 食疗方
 */
public class FoodTherapyBean {

    public String food_therapy_title;

    public String food_therapy_desc;

}
