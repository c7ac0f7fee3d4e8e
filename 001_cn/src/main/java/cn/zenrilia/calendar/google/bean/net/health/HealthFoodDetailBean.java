/*
 * Detail of one food: type, name, image, edibility levels, nutrition facts, taboos, therapy
 * recipes and a list of month strings.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import java.util.List;

public class HealthFoodDetailBean {

    /**
     * 类型，如【肉畜】
     */
    public String type;

    /**
     * 名称，如【酥皮鸭】
     */
    public String name;

    /**
     * 详情页，img图片地址
     */
    public String img_url;

    public List<EdibleBean> edible_list;

    /**
     * 食物营养成分
     */
    public List<NutritionFactBean> nutri_ingre_list;

    /**
     * 食物禁忌
     */
    public List<FoodTaboosBean> food_taboos_list;

    /**
     * 食疗方
     */
    public List<FoodTherapyBean> food_therapy_list;

    public List<String> month_list;

}
