/*
 * One nutrient line: name, amount and unit, all stored as strings.
 */
package cn.zenrilia.calendar.google.bean.net.health;

/**
 * 营养成分
 */
public class NutritionFactBean {

    public String nutri_ingre_name;

    public String nutri_ingre_content;

    public String nutri_ingre_unit;

}
