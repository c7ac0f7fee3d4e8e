/*
 * Contract for a paged data source: load the page at an offset, or cancel loading.
 */
package cn.zenrilia.calendar.google.common.model;

import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;

public abstract class ListModel {

    public abstract void cancel();

    public abstract void loadList(long offset, BaseCallbacks.NoOpListener noOpListener);
}
