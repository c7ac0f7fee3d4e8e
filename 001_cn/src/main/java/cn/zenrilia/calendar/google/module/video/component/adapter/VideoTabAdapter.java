/*
 * Supplies tab titles and a line indicator to a MagicIndicator CommonNavigator from a list of
 * VideoTabBean, one title per tab, all with equal weight. Tapping a title moves the given
 * ViewPager to that tab's index. Sizes and colours come from dimension and colour resources, read
 * through the context given to the constructor rather than the one the library passes in.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoTabBean;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class VideoTabAdapter extends CommonNavigatorAdapter {

    /**
     * Used for every resource lookup. The context argument of the callbacks only constructs the
     * views.
     */
    private Context context;
    /**
     * getCount treats null as an empty list and reports 0.
     */
    private List<VideoTabBean> tabs;
    private ViewPager viewPager;

    public VideoTabAdapter(Context context, List<VideoTabBean> tabs, ViewPager viewPager) {
        this.context = context;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return null == tabs ? 0 : tabs.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);

        indicator.setMode(2);

        // getDimensionPixelSize converts each dimension to whole pixels, which is the unit the
        // indicator setters take here.
        int lineWidth = this.context.getResources().getDimensionPixelSize(R.dimen.line_width);
        int lineHeight = this.context.getResources().getDimensionPixelSize(R.dimen.line_height);

        int roundRadius = this.context.getResources().getDimensionPixelSize(R.dimen.round_radius);
        indicator.setLineWidth(lineWidth);
        indicator.setLineHeight(lineHeight);
        indicator.setRoundRadius(roundRadius);
        // A single colour is given, so the line keeps one colour across all tabs.
        indicator.setColors(ContextCompat.getColor(this.context, R.color.theme_text_color));

        return indicator;

    }

    @Override
    public IPagerTitleView getTitleView(Context context, int position) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        int paddingWidth = this.context.getResources().getDimensionPixelSize(R.dimen.padding_width);
        titleView.setPadding(paddingWidth, 0, paddingWidth, 0);
        titleView.setText(tabs.get(position).name);
        // The size is given with COMPLEX_UNIT_PX because getDimensionPixelSize has already
        // converted it to pixels. Passing it as sp would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.text_size));
        // Normal and selected use the same colour resource, so moving between tabs shows no colour
        // change in the titles.
        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.theme_text_color));
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.theme_text_color));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index this title was built for, so each title selects its own
                // page.
                viewPager.setCurrentItem(position);
            }
        });
        return titleView;
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // Every title returns weight 1, so titles laid out by weight share the width evenly.
        return 1.0F;
    }
}
