package cn.zenrilia.calendar.google.common.view.hvp;

/**
 * A pager adapter that hands the host's binder on to its pages.
 */
public interface PageBinderOwner {
    void setBinder(PageBinder binder);
}
