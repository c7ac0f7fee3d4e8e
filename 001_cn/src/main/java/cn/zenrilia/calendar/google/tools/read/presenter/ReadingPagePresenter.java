/*
 * Stores the given ReadView and implements Presenter with an empty clear; it has no other
 * behaviour.
 */
package cn.zenrilia.calendar.google.tools.read.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.read.view.ReadView;

public class ReadingPagePresenter implements Presenter {

    private ReadView mView;

    public ReadingPagePresenter(ReadView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
