/*
 * Builds a vertical header for a health list and rebuilds its children on each setHealthMainData
 * call. The order is banner, then the time section, then the tool section, then one section per
 * recognized module, with the title added last. setHealthData must run first, because the add
 * methods read the stored banner, tool and time lists rather than taking parameters. Each child
 * view is created lazily once and reused, and removeAllViews detaches them before they are added
 * again. pauseBanners and resumeBanners act only on banner views that are currently attached,
 * while releaseViews calls scrollToTop on whichever content sections exist.
 */
package cn.zenrilia.calendar.google.module.health.component.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthMainBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthAlbumView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthBannerSingleView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthBannerView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthHotView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthPostView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthTimeDarkView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthTimeLightView;
import cn.zenrilia.calendar.google.module.health.component.widget.header.HealthToolView;

import java.util.ArrayList;
import java.util.List;

public class HealthHeaderView extends LinearLayout {

  /**
   * Kept so child views can be created lazily with the same context.
   */
  private Context context;

  /**
   * These three lists are set by setHealthData, and a null or empty list skips its section;
   * bannerData also picks the style of the time view.
   */
  private ArrayList<AdDexBean> bannerData;
  private ArrayList<AdDexBean> toolData;
  private List<HealthTimeBean> timeData;

  /**
   * Each child view below stays null until its section first has data, then is kept and reused on
   * later rebuilds.
   */
  private TextView titleView;
  private HealthBannerView bannerView;
  private HealthToolView toolView;
  private HealthTimeDarkView timeDarkView;
  private HealthTimeLightView timeLightView;

  private HealthAlbumView albumView;
  private HealthHotView hotView;
  private HealthPostView postView;

  private HealthBannerSingleView bannerSingleView;

  public HealthHeaderView(Context context) {
    this(context, null);
  }

  public HealthHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HealthHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Vertical orientation stacks the sections in the order the add methods are called.
    this.setOrientation(VERTICAL);
    //条目中的子空间，不会抢焦点
    this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
  }

  /**
   * 添加标题视图
   */
  private void addTitleView() {
    // Created once with text, size, colour, padding and bold face from app resources; later
    // rebuilds skip this block and only re-add it.
    if (titleView == null) {
      titleView = new TextView(context);
      titleView.setText(2131755833);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          context.getResources().getDimensionPixelSize(2131165540));
      titleView.setTextColor(ContextCompat.getColor(context, 2131099799));
      int padLeft = context.getResources().getDimensionPixelSize(2131165440);
      int padRight = context.getResources().getDimensionPixelSize(2131165376);
      int padTop = context.getResources().getDimensionPixelSize(2131165336);
      int padBottom = context.getResources().getDimensionPixelSize(2131165278);
      titleView.setPadding(padLeft, padTop, padRight, padBottom);
      titleView.setTypeface(Typeface.DEFAULT_BOLD);
    }
    // Added unconditionally, so the title comes after every section added before it; this relies
    // on the earlier removeAllViews having detached it.
    this.addView(titleView);
  }

  /**
   * 添加头部  banner
   */
  private void addBannerView() {
    // A one-element list uses the single-banner view and two or more use the carousel, e.g. size 1
    // gives HealthBannerSingleView and size 3 gives HealthBannerView. Both instances can exist
    // once the size has changed between rebuilds, but only one is attached per rebuild.
    if (bannerData != null && !bannerData.isEmpty()) {
      if (bannerData.size() == 1) {
        if (bannerSingleView == null) {
          bannerSingleView = new HealthBannerSingleView(context);
        }
        bannerSingleView.setHealthBanner(bannerData);
        this.addView(bannerSingleView);
      } else {
        if (bannerView == null) {
          bannerView = new HealthBannerView(context);
        }
        bannerView.setHealthBanner(bannerData);
        this.addView(bannerView);
      }
    }
  }

  /**
   * 添加时间视图类型
   */
  private void addTimeView() {
    if (timeData != null && !timeData.isEmpty()) {
      // The time view's style follows whether a banner sits above it: light when banner data is
      // non-empty, dark otherwise. This uses the same test as addBannerView, so the style matches
      // what was actually added.
      boolean hasBannerData = bannerData != null && !bannerData.isEmpty();
      if (hasBannerData) {
        if (timeLightView == null) {
          timeLightView = new HealthTimeLightView(context);
        }
        timeLightView.setHealthTime(timeData);
        this.addView(timeLightView);
      } else {
        if (timeDarkView == null) {
          timeDarkView = new HealthTimeDarkView(context);
        }
        timeDarkView.setHealthTime(timeData);
        this.addView(timeDarkView);
      }
    }
  }

  private void addToolView() {
    // The tool section shows only for a non-empty tool list and gets the same list reference.
    if (toolData != null && !toolData.isEmpty()) {
      if (toolView == null) {
        toolView = new HealthToolView(context);
      }
      toolView.setToolData(toolData);
      this.addView(toolView);
    }
  }

  /**
   * setupAlbum, setupHot and setupPost share one pattern: skip when the bean, its data or the
   * module's own list is null or empty, otherwise create the view once and bind the whole data
   * object with the module name.
   */
  private void setupAlbum(HealthMainBean bean) {
    if (bean == null || bean.data == null) {
      return;
    }

    if (bean.data.user_list == null || bean.data.user_list.isEmpty()) {
      return;
    }

    if (albumView == null) {
      albumView = new HealthAlbumView(context);
    }
    albumView.bindContent(bean.data, bean.module_name);
    this.addView(albumView);
  }

  private void setupHot(HealthMainBean bean) {
    if (bean == null || bean.data == null) {
      return;
    }

    // Only hot_list decides whether this section appears, even though the full data object is
    // passed to the view.
    if (bean.data.hot_list == null || bean.data.hot_list.isEmpty()) {
      return;
    }

    if (hotView == null) {
      hotView = new HealthHotView(context);
    }
    hotView.bindContent(bean.data, bean.module_name);
    this.addView(hotView);
  }

  /**
   * @param bean 数据
   */
  private void setupPost(HealthMainBean bean) {
    if (bean == null || bean.data == null) {
      return;
    }

    // Only season_list gates the post section; the other lists in the same data object do not
    // matter here.
    if (bean.data.season_list == null || bean.data.season_list.isEmpty()) {
      return;
    }

    if (postView == null) {
      postView = new HealthPostView(context);
    }
    postView.bindSeasonList(bean.data, bean.module_name);
    this.addView(postView);
  }

  /**
   * 停止banner 走马灯
   */
  public void pauseBanners() {
    // The getParent check limits the call to the banner attached in the current rebuild; a banner
    // instance left from an earlier size is detached and skipped.
    if (bannerView != null && bannerView.getParent() != null) {
      bannerView.stopBanner();
    }
    if (bannerSingleView != null && bannerSingleView.getParent() != null) {
      bannerSingleView.stopBanner();
    }
  }

  /**
   * 重新展示Banner
   */
  public void resumeBanners() {
    // Same attached-only rule as pauseBanners; the two banner types restart auto-play through
    // differently named methods.
    if (bannerView != null && bannerView.getParent() != null) {
      bannerView.refreshAutoPlay();
    }
    if (bannerSingleView != null && bannerSingleView.getParent() != null) {
      bannerSingleView.updateAutoPlay();
    }
  }

  /**
   * 重置各内容视图
   */
  public void releaseViews() {
    // Only sections that have been created are reset; nothing is removed or cleared.
    if (postView != null) {
      postView.scrollToTop();
    }
    if (albumView != null) {
      albumView.scrollToTop();
    }

    if (hotView != null) {
      hotView.scrollToTop();
    }
  }

  /**
   * 预先加载数据
   *
   * @param bannerData banner
   * @param toolData   工具
   * @param timeData   时节
   */
  public void setHealthData(ArrayList<AdDexBean> bannerData, ArrayList<AdDexBean> toolData,
      List<HealthTimeBean> timeData) {
    // Stores references only and redraws nothing until setHealthMainData runs; the lists are not
    // copied, so caller changes show on the next rebuild.
    this.bannerData = bannerData;
    this.toolData = toolData;
    this.timeData = timeData;
  }


  /**
   * @param itemList 数据
   */
  public void setHealthMainData(List<HealthMainBean> itemList) {
    //移除所有子视图
    this.removeAllViews();
    //首次加载 banner
    addBannerView();
    //加载时节
    addTimeView();
    //加载工具
    addToolView();

    // The fixed sections are added before this check, so a null or empty module list still shows
    // banner, time and tools, but no title.
    if (itemList == null || itemList.isEmpty()) {
      return;
    }

    for (HealthMainBean item : itemList) {
      // Matching uses the exact type string; any other type adds nothing, and so does a known type
      // whose own list is empty.
      switch (item.module_type) {
        case "health_user":
          setupAlbum(item);
          break;
        case "health_hot":
          setupHot(item);
          break;
        case "season_article":
          setupPost(item);
          break;
        default:
          break;
      }
    }

    // The title goes after all module sections.
    addTitleView();
  }
}
