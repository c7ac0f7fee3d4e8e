// Stand-in for the BaseRecyclerViewAdapterHelper library's multi-type item (not served by Maven Central):
// an item that names the view type it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
