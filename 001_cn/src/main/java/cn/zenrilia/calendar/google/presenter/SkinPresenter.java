package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.LoadingView2;

/**
 * Keeps the LoadingView2 passed to the constructor; clear is empty and no other method here uses
 * the view.
 */
public class SkinPresenter implements Presenter {
    private LoadingView2 mView;

    public SkinPresenter(LoadingView2 view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
