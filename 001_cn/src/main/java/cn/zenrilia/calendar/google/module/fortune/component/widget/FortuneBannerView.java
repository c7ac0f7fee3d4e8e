/*
 * Shows a rounded, transparent card that holds a WeBanner carousel of AdDexBean ads and stays
 * hidden until setBannerList gets a non-empty list with isContainsCalendar set. Each page loads
 * the item's iconUrl into its iv_image view. A tap opens the item through openAdItem only when its
 * actionUrl is not blank. Each time a page is selected, the ad content id is set to that item, the
 * previous report record is cleared and exposure is checked again, so every shown ad can be
 * reported.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

import java.util.ArrayList;

public class FortuneBannerView extends ETADCardView {

  @BindView(R.id.fortune_banner_view) WeBanner mFortuneBannerView;

  private Context context;

  public FortuneBannerView(Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FortuneBannerView(Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.item_fortune_banner, this, true);
    ButterKnife.bind(this, view);

    // Removes the card shadow and background so only the rounded banner content shows.
    setCardElevation(0);
    setRoundLayoutRadius(context.getResources().getDimensionPixelSize(R.dimen.ebase_dimen_24));
    setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
    mFortuneBannerView.setRoundCorner(4, 10);
    // Hidden until setBannerList decides there is something to show.
    setVisibility(View.GONE);
  }

  private void loadBannerImage(WeBanner banner, Object model, View view,
      int position) {
    // Any failure here, such as a model that is not an AdDexBean or a page without iv_image, is
    // logged and skipped, leaving that page without an image instead of breaking the banner.
    try {
      ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
      AdDexBean adInfo = (AdDexBean) model;
      ImageLoaderHolder.getInstance().displayDefault(context, imageView, adInfo.iconUrl);
    } catch (Exception e) {
      Logger.d(e.getMessage());
    }
  }

  private void onBannerClicked(WeBanner banner, Object model, View view, int position) {
    AdDexBean adInfo = (AdDexBean) model;
    // A null item or a blank actionUrl makes the tap do nothing.
    if (adInfo == null || StringUtils.isBlank(adInfo.actionUrl)) {
      return;
    }

    openAdItem(adInfo);
  }

  public void setBannerList(ArrayList<AdDexBean> list, boolean isContainsCalendar) {
    // Even a non-empty list is hidden when isContainsCalendar is false.
    if (list == null || list.isEmpty() || !isContainsCalendar) {
      setVisibility(GONE);
      return;
    }

    setVisibility(VISIBLE);
    mFortuneBannerView.setAdapter(this::loadBannerImage);
    mFortuneBannerView.setOnItemClickListener(this::onBannerClicked);
    mFortuneBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        // The bounds check skips any page position outside the list, so get cannot throw.
        if (position >= 0 && position < list.size()) {
          setContentInfo(list.get(position).id, 69, 0);
          // The record is cleared after the content id changes, so the exposure check that follows
          // treats the new ad as not yet reported.
          clearReportRecord();
          checkExposure(0, StoragePaths.maxCount);
        }
      }

      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    // The list cannot be empty at this point because of the early return, so the get(0) on the
    // next line is within bounds.
    mFortuneBannerView.setData(2131493367, list);
    // 显示第一个广告点的点位
    setContentInfo(list.get(0).id, 69, 0);
  }
}
