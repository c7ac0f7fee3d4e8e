/*
 * Presenter that only keeps the VideoEmptyListener it is given; clear does nothing, so there are
 * no requests or state to release.
 */
package cn.zenrilia.calendar.google.comment.presenter;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.video.callback2.VideoEmptyListener;

public class PlaceholderVideoPresenter implements Presenter {

    private VideoEmptyListener mView;

    public PlaceholderVideoPresenter(VideoEmptyListener view) {
        this.mView = view;
    }

    @Override
    public void clear() {
    }
}
