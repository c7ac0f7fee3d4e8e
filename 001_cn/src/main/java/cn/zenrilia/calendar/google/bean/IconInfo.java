/*
 * Holds a label, a drawable resource id and an action id; the constructor stores its first label,
 * icon and action arguments into them.
 */
package cn.zenrilia.calendar.google.bean;

public class IconInfo {
    public int actionId;
    public int iconRes;
    public String label;

    public IconInfo(String label, String label2, int icon, int action, int align, boolean isFlip, String testId){
        this.label= "";
        this.iconRes= 2131231673;
        this.actionId=-1;

        this.label=label;
        this.iconRes=icon;
        this.actionId=action;
    }
}
