/*
 * Wraps a row view without binding any data, only keeping the root view so callers can reach it
 * through getRootView.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的时光集锁定的笔记持有者
 */
public class MineTimeNoteLockHolder extends BaseViewHolder {

    private View rootView;

    public View getRootView() {
        return rootView;
    }

    public MineTimeNoteLockHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
    }

}
