package cn.zenrilia.calendar.google.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles for a ViewPager, taken from the adapter's page titles, with a bar under the
 * current tab. Tapping another tab shows its page and reports it to onTabReselected; tapping the
 * current tab again reports it to onTabSelected. With average view on, the tabs share the width evenly; otherwise they scroll. With
 * self adaption on, the bar is as wide as the title text instead of the whole tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);

        void onTabSelected(int position);
    }

    private final LinearLayout tabLayout;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener tabReselectedListener;

    private int selectedIndex = 0;
    private float pageOffset = 0f;
    private boolean isAverageView = true;
    private boolean indicatorWidthSelfAdaption = false;
    private int textSize = 15;
    private int selectTextSize = 15;
    private int selectedColor = Color.rgb(0xFF, 0x7A, 0x2E);
    private int normalColor = Color.rgb(0x66, 0x66, 0x66);
    private int indicatorColor = Color.rgb(0xFF, 0x7A, 0x2E);
    private final int indicatorHeight;
    private final int tabPadding;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (12 * density);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selectedIndex = pager.getCurrentItem();
        }
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    public void setIsAverageView(boolean average) {
        this.isAverageView = average;
        notifyDataSetChanged();
    }

    public void setIndicatorWidthSelfAdaption(boolean selfAdaption) {
        this.indicatorWidthSelfAdaption = selfAdaption;
        invalidate();
    }

    public void setTextSize(int sp) {
        this.textSize = sp;
        updateTabStyles();
    }

    public void setSelectTextSize(int sp) {
        this.selectTextSize = sp;
        updateTabStyles();
    }

    /**
     * Colours of the current tab's title and of the other titles.
     */
    public void setTextColors(int selected, int normal) {
        this.selectedColor = selected;
        this.normalColor = normal;
        updateTabStyles();
    }

    /**
     * Colour of the current tab (its title and the bar) and of the other titles.
     */
    public void setTabColors(int selected, int normal) {
        this.indicatorColor = selected;
        setTextColors(selected, normal);
    }

    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int old = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(index);
                    if (tabReselectedListener != null) {
                        if (old == index) {
                            tabReselectedListener.onTabSelected(index);
                        } else {
                            tabReselectedListener.onTabReselected(index);
                        }
                    }
                }
            });
            LinearLayout.LayoutParams params = isAverageView
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabLayout.addView(tab, params);
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        updateTabStyles();
        requestLayout();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setTextColor(selected ? selectedColor : normalColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectTextSize : textSize);
        }
        invalidate();
    }

    private void scrollToTab(int index) {
        View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabLayout.getChildAt(selectedIndex + 1);
        if (next != null && pageOffset > 0f) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        if (indicatorWidthSelfAdaption && tab instanceof TextView) {
            TextView text = (TextView) tab;
            float textWidth = text.getPaint().measureText(text.getText().toString());
            float center = (left + right) / 2f;
            left = center - textWidth / 2f;
            right = center + textWidth / 2f;
        }
        indicatorPaint.setColor(indicatorColor);
        int bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        selectedIndex = position;
        pageOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        pageOffset = 0f;
        updateTabStyles();
        scrollToTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
