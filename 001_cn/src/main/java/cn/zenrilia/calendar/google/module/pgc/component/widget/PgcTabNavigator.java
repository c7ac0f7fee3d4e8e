/*
 * Builds a horizontal tab strip on the magicindicator CommonNavigator, with one line indicator and
 * a text title per entry of a title list. The fluent setters only store values in fields, and the
 * TabAdapter installed by setupAdapter reads those fields each time the library asks it for the
 * indicator or a title view. Changes made after the views exist show only once they are rebuilt,
 * as setTitle does through notifyDataSetChanged. Taps on a title or on the first tab's badge go
 * through dispatchTabClick or dispatchBadgeClick to the optional listeners, together with the tab
 * position.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.common.StoragePaths;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class PgcTabNavigator extends net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator {

    private List<String> titles;
    private int tabTextSize = 16;
    private int normalColor;
    private int selectedColor;
    private Typeface typeface;
    private int indicatorColor;
    private boolean indicatorEnabled = true;
    private int indicatorMode;

    private int badgeIconRes;
    private TabStateListener stateListener;
    private BadgeClickListener badgeListener;
    private TabClickListener tabClickListener;


    public PgcTabNavigator(Context context) {
        super(context);
        setScrollPivotX(0.6f);
        setIndicatorMode(LinePagerIndicator.MODE_EXACTLY);
        normalColor = androidx.core.content.ContextCompat.getColor(context, 2131099784);
        // Both colors copy StoragePaths.secondaryColor once, so a later change to that value does
        // not reach an existing navigator unless the setters are called.
        selectedColor = StoragePaths.secondaryColor;
        indicatorColor = StoragePaths.secondaryColor;
        typeface = Typeface.DEFAULT;
    }

    /**
     * setTitles must come first, because the adapter's getCount reads titles.size() with no null
     * check.
     */
    public void setupAdapter() {
        setAdapter(new TabAdapter());
    }

    /**
     * The view argument is not used; only the position captured when the title view was built is
     * passed on, and a tap with no listener set does nothing.
     */
    private void dispatchTabClick(View view, int position) {
        if (this.tabClickListener != null) {
            this.tabClickListener.onTabClick(position);
        }
    }

    private void dispatchBadgeClick(View view, int position) {
        if (this.badgeListener != null) {
            this.badgeListener.onBadgeClick(position);
        }
    }

    public PgcTabNavigator setBadgeIconRes(int badgeIconRes) {
        this.badgeIconRes = badgeIconRes;
        return this;
    }

    public PgcTabNavigator setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public PgcTabNavigator setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public PgcTabNavigator setIndicatorMode(int indicatorMode) {
        this.indicatorMode = indicatorMode;
        return this;
    }

    public PgcTabNavigator setBadgeClickListener(BadgeClickListener listener) {
        this.badgeListener = listener;
        return this;
    }

    public PgcTabNavigator setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
        return this;
    }


    public PgcTabNavigator setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public PgcTabNavigator setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /**
     * The list is stored by reference, so setTitle later writes into the caller's list.
     */
    public PgcTabNavigator setTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public PgcTabNavigator setTitle(String title, int position) {
        // A position at or past the end is skipped, but the views are still rebuilt; with 3
        // titles, setTitle("x", 3) changes nothing.
        if (this.titles != null && this.titles.size() > position) {
            this.titles.set(position, title);
        }
        notifyDataSetChanged();
        return this;
    }

    /**
     * Applies the selected state to the tab at position again, as after a page change, so a
     * title rebuilt by setTitle shows as selected.
     */
    public void refreshTab(int position) {
        onPageSelected(position);
    }

    /**
     * This typeface is only applied from the title view's onDeselected callback. onSelected puts
     * Typeface.DEFAULT back.
     */
    public PgcTabNavigator setDeselectedTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public class TabAdapter extends net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator borderIndicator = new LinePagerIndicator(context);
            // With the default MODE_EXACTLY the line keeps the fixed 15dp width set below instead
            // of following the title width.
            borderIndicator.setMode(indicatorMode);
            borderIndicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1));
            // The line is hidden when there is only a single tab
            borderIndicator.setLineHeight(getCount() > 1 ? net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2) : 0);
            borderIndicator.setLineWidth(getCount() > 1 ? net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 15) : 0);
            borderIndicator.setStartInterpolator(new AccelerateInterpolator());
            // The leading edge speeds up and the trailing edge slows down, so the line stretches
            // during a swipe and then closes up behind.
            borderIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            borderIndicator.setColors(indicatorColor);
            // When indicatorEnabled is false the configured line is dropped and null is returned.
            if (!indicatorEnabled) {
                borderIndicator = null;
            }

            return borderIndicator;
        }

        @Override
        public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int position) {
            final net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView badgeView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView(context);
            net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView simplePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    // Selected titles always use Typeface.DEFAULT; only deselected titles use the
                    // typeface from setDeselectedTypeface.
                    setTypeface(Typeface.DEFAULT);
                    // stateListener receives the inner SimplePagerTitleView, not the badge
                    // wrapper, together with the library's index and tab count.
                    if (stateListener != null) {
                        stateListener.onEnter(this, index, totalCount);
                    }
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    super.onDeselected(index, totalCount);
                    setTypeface(typeface);
                    if (stateListener != null) {
                        stateListener.onLeave(this, index, totalCount);
                    }
                }
            };
            simplePagerTitleView.setText(titles.get(position));
            simplePagerTitleView.setNormalColor(normalColor);
            simplePagerTitleView.setSelectedColor(selectedColor);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            // position is final and captured here, so each tab reports the index it was built for.
            simplePagerTitleView.setOnClickListener(v -> dispatchTabClick(v, position));
            // Only the first tab can carry a badge icon
            if (position == 0 && badgeIconRes != 0) {
                // Inflating with a null parent means layout params declared on the layout root are
                // not applied.
                final ImageView badgeImage = (ImageView) LayoutInflater.from(context).inflate(2131494008, null);
                badgeImage.setVisibility(View.VISIBLE);
                badgeImage.setImageResource(badgeIconRes);
                badgeView.setXBadgeRule(new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_RIGHT, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 7)));
                badgeView.setYBadgeRule(new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor.CONTENT_TOP, net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3)));
                badgeView.setBadgeView(badgeImage);
                // Keeps the badge visible when its tab is selected, instead of letting the library
                // remove it.
                badgeView.setAutoCancelBadge(false);
                // A tap on the badge image goes to BadgeClickListener and not to the tab click
                // listener.
                badgeImage.setOnClickListener(v -> dispatchBadgeClick(v, position));
            }
            // Every tab is wrapped in a BadgePagerTitleView, with or without a badge, so all tabs
            // have the same view type.
            badgeView.setInnerPagerTitleView(simplePagerTitleView);
            return badgeView;
        }
    }

    /**
     * Called from the title view's selection callbacks, after the default typeface or the
     * deselected typeface has been applied.
     */
    public interface TabStateListener {
        void onEnter(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView innerPagerTitleView, int index, int totalCount);

        void onLeave(net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView innerPagerTitleView, int index, int totalCount);
    }

    public interface BadgeClickListener {
        void onBadgeClick(int position);
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
