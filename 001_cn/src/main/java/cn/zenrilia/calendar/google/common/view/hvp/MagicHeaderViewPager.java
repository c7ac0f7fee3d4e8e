package cn.zenrilia.calendar.google.common.view.hvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

/**
 * A header, a tabs area and a view pager stacked top to bottom. The header moves up with the
 * scrolling of the current page's list, down to the header offset.
 */
public class MagicHeaderViewPager extends LinearLayout implements PageBinder {
    public interface OnHeaderScrollListener {
        void onHeaderScrolled(int l, int t);

        void onHeaderMoved();

        void onHeaderScrollIdle(int l, int t);
    }

    private final FrameLayout headContainer;
    private final LinearLayout toolbar;
    private final ViewPager viewPager;
    private View headView;
    private View tabsArea;
    private TabPageIndicator pagerSlidingTabStrip;
    private OnHeaderScrollListener onHeaderScrollListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int headerOffset;
    private int headerScroll;

    public MagicHeaderViewPager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        headContainer = new FrameLayout(context);
        addView(headContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar = new LinearLayout(context);
        toolbar.setOrientation(VERTICAL);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && onHeaderScrollListener != null) {
                    onHeaderScrollListener.onHeaderScrollIdle(0, headerScroll);
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        createTabsArea(toolbar);
    }

    /**
     * Subclasses add their tabs to the toolbar here and call setTabsArea and
     * setPagerSlidingTabStrip.
     */
    protected void createTabsArea(LinearLayout toolbar) {
    }

    public void setTabsArea(View tabsArea) {
        this.tabsArea = tabsArea;
    }

    public View getTabsArea() {
        return tabsArea;
    }

    public void setPagerSlidingTabStrip(TabPageIndicator pagerSlidingTabStrip) {
        this.pagerSlidingTabStrip = pagerSlidingTabStrip;
        if (pagerSlidingTabStrip != null && viewPager.getAdapter() != null) {
            pagerSlidingTabStrip.setViewPager(viewPager);
        }
    }

    public TabPageIndicator getPagerSlidingTabStrip() {
        return pagerSlidingTabStrip;
    }

    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        this.onHeaderScrollListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof PageBinderOwner) {
            ((PageBinderOwner) adapter).setBinder(this);
        }
        viewPager.setAdapter(adapter);
        if (pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.setViewPager(viewPager);
        }
    }

    public void setHeaderView(View headerView) {
        headContainer.removeAllViews();
        headView = headerView;
        if (headerView != null) {
            headContainer.addView(headerView);
        }
    }

    public ViewGroup getHeadView() {
        return headContainer;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageListScrolled(int position, int scrollY) {
        if (position != viewPager.getCurrentItem()) return;
        int maxScroll = Math.max(0, headContainer.getHeight() - headerOffset);
        int scroll = Math.max(0, Math.min(scrollY, maxScroll));
        if (scroll == headerScroll) return;
        headerScroll = scroll;
        headContainer.setTranslationY(-scroll);
        toolbar.setTranslationY(-scroll);
        viewPager.setTranslationY(-scroll);
        if (onHeaderScrollListener != null) {
            onHeaderScrollListener.onHeaderScrolled(0, scroll);
            onHeaderScrollListener.onHeaderMoved();
        }
    }
}
