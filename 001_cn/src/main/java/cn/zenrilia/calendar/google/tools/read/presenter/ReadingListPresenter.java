/*
 * Stores the given MineCollectView and implements Presenter with an empty clear, so it holds no
 * state beyond that view.
 */
package cn.zenrilia.calendar.google.tools.read.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.read.view.MineCollectView;

public class ReadingListPresenter implements Presenter {

    private MineCollectView mView;

    public ReadingListPresenter(MineCollectView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
