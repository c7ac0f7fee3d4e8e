/*
 * Holds an AdDexBean together with its position, both supplied by the constructor, and exposes
 * them with the selected and total values through read-only getters.
 */
package cn.zenrilia.calendar.google.api;

import cn.zenrilia.calendar.google.bean.AdDexBean;

public class AlmanacDayData {

    private int selected;

    private int position;

    private int total;

    public AdDexBean getItem() {
        return item;
    }

    private AdDexBean item;

    public int getTotal() {
        return total;
    }

    public AlmanacDayData(int position,AdDexBean item){
        this.position = position;
        this.item = item;

    }

    public int getSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }
}
