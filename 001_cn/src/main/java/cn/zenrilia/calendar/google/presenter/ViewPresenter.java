package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.SimpleView;

/**
 * Keeps the SimpleView passed to the constructor; clear is empty and no other method here uses the
 * view.
 */
public class ViewPresenter implements Presenter {
    private SimpleView mView;

    public ViewPresenter(SimpleView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
