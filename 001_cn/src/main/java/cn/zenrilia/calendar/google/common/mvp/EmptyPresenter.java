/*
 * Presenter that ignores the view it is given and does nothing when cleared.
 */
package cn.zenrilia.calendar.google.common.mvp;

import cn.zenrilia.calendar.google.common.view.BaseView;

public class EmptyPresenter implements Presenter {
    @Override
    public void clear() {
    }

    public EmptyPresenter(BaseView baseView) {
    }
}
