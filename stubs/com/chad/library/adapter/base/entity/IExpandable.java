// Stand-in for the BaseRecyclerViewAdapterHelper library's expandable item (not served by Maven Central):
// an item that holds child items which the adapter shows below it once expanded.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
