package cn.zenrilia.calendar.google.common.view.hvp;

/**
 * A page of the header view pager. The adapter binds it to the host with its position.
 */
public interface AdPageView {
    void bind(PageBinder binder, int position);
}
