/*
 * Category details as public strings that start empty. toString adds no separators, so uuid "a"
 * and catId "b" print as "uuid=acatid=b...", and it leaves out description.
 */
package cn.zenrilia.calendar.google.bean;

/**
 * 分类信息
 */
public class CategoryInfo extends BaseBean {
    public String uuid = "";
    public String ctype = "";
    public String catId = "";
    public String catName = "";
    public String description = "";
    public String catImage = "";

    @Override
    public String toString() {
        return "uuid=" + uuid + "catid=" + catId + "ctype=" + ctype + "catname=" + catName + "catImage=" + catImage;
    }
}
