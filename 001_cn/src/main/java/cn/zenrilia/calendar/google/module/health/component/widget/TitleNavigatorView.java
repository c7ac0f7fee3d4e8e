/*
 * A tab-title bar built on CommonNavigator. The constructor loads default colours and indicator
 * height, and the chainable setters can override them along with the title list.
 * attachTitleAdapter installs an adapter that reads these fields whenever it builds the indicator
 * and title views, so setTitles and any setters should be called before it. Clicking a title
 * passes its index to the registered OnTitleClickListener, if one is set.
 */
package cn.zenrilia.calendar.google.module.health.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class TitleNavigatorView extends CommonNavigator {


  /**
   * Receives the zero-based position of the clicked title.
   */
  public interface OnTitleClickListener {

    void onTitleClick(int index);
  }

  /**
   * Defaults come from app resources in the constructor; the chainable setters replace them.
   */
  private int normalColor;
  private int selectedColor;
  private int indicatorColor;
  private int indicatorHeight;
  private List<String> titles;
  private OnTitleClickListener titleClickListener;

  public TitleNavigatorView(Context context) {
    super(context);
    //设置缩放的支点
    setScrollPivotX(0.6f);
    //颜色
    normalColor = ContextCompat.getColor(context, 2131100173);
    selectedColor = ContextCompat.getColor(context, 2131100857);
    indicatorColor = ContextCompat.getColor(context, 2131100173);
    //指示器
    indicatorHeight = context.getResources().getDimensionPixelSize(2131165466);
  }

  public TitleNavigatorView setIndicatorColor(int color) {
    indicatorColor = color;
    return this;
  }

  /**
   * 生成标题列表
   */
  public void attachTitleAdapter() {
    // A new adapter is installed on each call, reading the current titles, colours and height.
    setAdapter(new TitleAdapter());
  }

  /**
   * 设置未选中颜色
   *
   * @param color 色值
   */
  public TitleNavigatorView setNormalColor(int color) {
    normalColor = color;
    return this;
  }

  /**
   * 设置指示器值
   *
   * @param value 值
   */
  public TitleNavigatorView setIndicatorHeight(int value) {
    indicatorHeight = value;
    return this;
  }

  /**
   * 设置选中时的颜色
   *
   * @param color 值
   */
  public TitleNavigatorView setSelectedColor(int color) {
    selectedColor = color;
    return this;
  }

  /**
   * 标题列表
   *
   * @param value 值
   * @return this
   */
  public TitleNavigatorView setTitles(List<String> value) {
    titles = value;
    return this;
  }

  public void setOnTitleClickListener(OnTitleClickListener callback) {
    titleClickListener = callback;
  }

  /**
   * 标题适配
   */
  public class TitleAdapter extends CommonNavigatorAdapter {

    @Override
    public int getCount() {
      // titles must be set before the adapter is used; its size is the number of tabs.
      return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
      LinePagerIndicator indicator = new LinePagerIndicator(context);
      //1 dp
      float marginSize = UIUtil.dip2px(context, 1.0D);
      //高度减去上下各 1 dp
      float lineHeight = -marginSize * 2 + indicatorHeight;
      // Example: an indicatorHeight of 8px at density 2 gives a 2px margin, a 4px line and a 2px
      // radius, which fully rounds both ends.
      indicator.setLineHeight(lineHeight);
      //圆弧度
      indicator.setRoundRadius(lineHeight / 2);
      //位置偏下
      indicator.setYOffset(marginSize);
      //颜色
      indicator.setColors(indicatorColor);
      return indicator;
    }

    /**
     * The clicked view is unused; without a listener, the click does nothing.
     */
    private void onTitleItemClick(int position, View view) {
      if (titleClickListener != null) {
        titleClickListener.onTitleClick(position);
      }
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
      ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
      // index ranges over 0 to getCount()-1, so it always falls within titles.
      pagerTitleView.setText(titles.get(index));
      pagerTitleView.setTextColor(normalColor);
      pagerTitleView.setClipColor(selectedColor);
      //字体大小
      float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
          context.getResources().getDisplayMetrics());
      pagerTitleView.setTextSize(value);
      // The lambda captures this title's index, so each title reports its own position.
      OnClickListener OnClickListener = (v) -> onTitleItemClick(index, v);
      pagerTitleView.setOnClickListener(OnClickListener);
      return pagerTitleView;
    }
  }
}
