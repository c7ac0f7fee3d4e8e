/*
 * Connects a TodayMainPageFragment to four required views of its layout and sends clicks on a
 * collect view to onCollectImgClicked, which takes no argument. unbind may run once: it nulls the
 * fragment's view fields and removes the click listener from the collect view held here. A second
 * call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayMainTopView;

public class TodayMainPageFragment_ViewBinding implements Unbinder {
    private TodayMainPageFragment target;
    private View collectView;

    public TodayMainPageFragment_ViewBinding(final TodayMainPageFragment todayMainPageFragment, View view) {
        this.target = todayMainPageFragment;
        todayMainPageFragment.mTodayMainTopView = Utils.findRequiredViewAsType(view, 2131300889, "field 'mTodayMainTopView'", TodayMainTopView.class);
        todayMainPageFragment.mTodayTopBarLayout = Utils.findRequiredViewAsType(view, 2131300888, "field 'mTodayTopBarLayout'", RelativeLayout.class);
        todayMainPageFragment.mRefreshRecyclerView = Utils.findRequiredViewAsType(view, 2131300879, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        todayMainPageFragment.mTodayTitleTxt = Utils.findRequiredViewAsType(view, 2131300869, "field 'mTodayTitleTxt'", TextView.class);
        // The collect view is not stored in the fragment; this object holds it only so unbind can
        // remove its click listener.
        View collectImg = Utils.findRequiredView(view, 2131300840, "method 'onCollectImgClicked'");
        this.collectView = collectImg;
        collectImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todayMainPageFragment.onCollectImgClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TodayMainPageFragment todayMainPageFragment = this.target;
        // A null target means the bindings were already cleared by an earlier unbind.
        if (todayMainPageFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        todayMainPageFragment.mTodayMainTopView = null;
        todayMainPageFragment.mTodayTopBarLayout = null;
        todayMainPageFragment.mRefreshRecyclerView = null;
        todayMainPageFragment.mTodayTitleTxt = null;
        this.collectView.setOnClickListener(null);
        this.collectView = null;
    }
}
