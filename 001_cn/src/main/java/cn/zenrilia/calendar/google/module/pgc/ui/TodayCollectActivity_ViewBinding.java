/*
 * Connects TodayCollectActivity to its layout. The constructor finds the tab strip and pager by
 * id, assigns them to the activity's fields and attaches a page listener that forwards selections
 * to onPageChange; unbind reverses all of this.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TodayCollectActivity_ViewBinding implements Unbinder {
    private TodayCollectActivity target;
    private View viewPagerView;
    private ViewPager.OnPageChangeListener pageListener;

    public TodayCollectActivity_ViewBinding(TodayCollectActivity target, View source) {
        this.target = target;

        View view;
        target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.mMagicTab, "field 'mMagicTab'", MagicIndicator.class);
        view = Utils.findRequiredView(source, R.id.mViewPager, "field 'mViewPager' and method 'onPageChange'");
        target.mViewPager = Utils.castView(view, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
        viewPagerView = view;
        // Only onPageSelected is forwarded, so onPageChange runs once per page selection and
        // ignores scroll progress.
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageListener);
    }

    @Override
    public void unbind() {
        TodayCollectActivity target = this.target;
        // A second call throws, because the first has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMagicTab = null;
        target.mViewPager = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(pageListener);
        pageListener = null;
        viewPagerView = null;
    }
}
