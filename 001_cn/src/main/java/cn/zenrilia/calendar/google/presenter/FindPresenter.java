package cn.zenrilia.calendar.google.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScreenshotConstants;

/**
 * Keeps the ScreenshotConstants view passed to the constructor; clear is empty and no other method
 * here uses the view.
 */
public class FindPresenter implements Presenter {
    private ScreenshotConstants mView;

    public FindPresenter(ScreenshotConstants view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
