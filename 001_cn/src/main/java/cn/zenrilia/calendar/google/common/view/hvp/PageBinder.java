package cn.zenrilia.calendar.google.common.view.hvp;

/**
 * The host a page's list is bound to: the lists report their scrolling to it.
 */
public interface PageBinder {
    void onPageListScrolled(int position, int scrollY);
}
