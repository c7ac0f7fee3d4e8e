/*
 * Supplies a MagicIndicator CommonNavigator with one tab title per string in titles, plus a single
 * rounded line indicator in the accent color. Tapping a title sets the ViewPager to that index,
 * which ties the tabs to the pages. Titles use the title text color when not selected and the
 * accent color when selected; the color changes as the selection moves. Each title view built by
 * getTitleView is added to titleViews in creation order, and getTitleViews returns that same list.
 * Sizes and colors always come from the context given to the constructor, not the one passed into
 * each call.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PagerTitleAdapter extends CommonNavigatorAdapter {

    /**
     * Used for every dimension and color lookup, instead of the context passed into getIndicator
     * and getTitleView.
     */
    private Context context;
    private List<String> titles;
    private ViewPager viewPager;
    /**
     * Collects every title view this adapter creates, in creation order; nothing here clears it.
     */
    private List<SimplePagerTitleView> titleViews;

    public PagerTitleAdapter(Context context, List<String> titles, ViewPager viewPager) {
        this.context = context;
        this.titles = titles;
        this.viewPager = viewPager;
        titleViews = new ArrayList<>();
    }

    /**
     * The tapped view is not used; only the index decides the page.
     */
    private void selectPage(int position, View view) {
        viewPager.setCurrentItem(position);
    }


    @Override
    public int getCount() {
        // Null titles give 0 tabs rather than failing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at lineWidth (15dp) whatever the width of the title, with a
        // height of 3dp and a radius of 9dp.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // 设置宽度
        int lineWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        int lineHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dp_3);
        int roundRadius = this.context.getResources().getDimensionPixelSize(R.dimen.dp_9);

        indicator.setLineWidth(lineWidth);
        indicator.setLineHeight(lineHeight);
        indicator.setRoundRadius(roundRadius);

        indicator.setColors(ContextCompat.getColor(this.context, R.color.colorAccent));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        // 增加与指示器指件的间距
        titleView.setPadding(0, this.context.getResources().getDimensionPixelSize(R.dimen.dp_5), 0, 0);
        // index must be within titles; the navigator asks for indexes below getCount.
        titleView.setText(titles.get(index));
        titleView.setTextSize(16);

        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.titleTextColor));
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.colorAccent));

        // The lambda keeps this tab's index, so each tab opens its own page.
        titleView.setOnClickListener(v -> selectPage(index, v));
        // Added on every call, so the list holds every view made so far.
        titleViews.add(titleView);
        return titleView;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SimplePagerTitleView> getTitleViews() {
        return titleViews;
    }


}
