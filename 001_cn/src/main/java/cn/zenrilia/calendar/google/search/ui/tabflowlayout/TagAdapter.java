/*
 * Holds the item list for TabFlowLayout, which asks for the count, then each item and a view for
 * it; a null list counts as empty, and getItem then returns null.
 */
package cn.zenrilia.calendar.google.search.ui.tabflowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private List<T> items;

    public TagAdapter(List<T> items){
        this.items = items;
    }

    public int getCount(){
        return items == null ? 0 : items.size();
    }

    public T getItem(int i){
        return items == null ? null : items.get(i);
    }

    public abstract View getView(int i,T item);
}
