package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.MarkerView;

/**
 * Keeps the MarkerView passed to the constructor; clear is empty and no other method here uses the
 * view.
 */
public class SearchPresenter implements Presenter {
    private MarkerView mView;

    public SearchPresenter(MarkerView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
