/*
 * One recharge option with coins, tag and price; selected stores the choice as 0 or 1.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class RechargeFortuneItemBean {
    public long item_id;
    public String coins; //充值项目，幸运币
    public String item_tag; //充值项目（描述性标签）
    public int price; //售价
    public int selected; //是否是选定项  0-否；1-是

    public boolean isSelected() {
        return selected == 1;
    }

    /**
     * Writes only 1 or 0, so isSelected reads back exactly the boolean passed in.
     */
    public void setSelected(boolean select) {
        if (select) {
            selected = 1;
        } else {
            selected = 0;
        }
    }
}
