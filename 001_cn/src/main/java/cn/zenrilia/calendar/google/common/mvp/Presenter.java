/*
 * Base presenter type; ListPresenter implements clear by cancelling its model.
 */
package cn.zenrilia.calendar.google.common.mvp;

public interface Presenter {
    void clear();
}
