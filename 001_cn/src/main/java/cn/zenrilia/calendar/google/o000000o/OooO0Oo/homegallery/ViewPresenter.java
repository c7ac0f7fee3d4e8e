/*
 * Holds a PlaceholderView and meets the Presenter contract with a clear() that does nothing, so it
 * keeps no other state.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery;

import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PlaceholderView;

public class ViewPresenter implements Presenter {

    private PlaceholderView mView;

    public ViewPresenter(PlaceholderView view) {
        mView = view;
    }

    @Override
    public void clear() {

    }
}
