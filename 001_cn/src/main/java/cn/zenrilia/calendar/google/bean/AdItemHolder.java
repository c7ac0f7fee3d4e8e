/*
 * Pairs one ad item, created empty on construction, with a list position.
 */
package cn.zenrilia.calendar.google.bean;

public class AdItemHolder {

    public AdDexBean adItem;
    public int position;

    public AdItemHolder() {
        adItem = new AdDexBean();
    }
}
