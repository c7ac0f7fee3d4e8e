/*
 * Builds an image-ad carousel for the almanac screen. Construction inflates the layout and wires
 * the banner listener. It then reads the ad JSON, parses it into items, and creates one image view
 * per item plus a row of dot indicators. On each page change, the dots, the ad layout's id, anchor
 * flag and tracking string are all refreshed from the same items list, and a click launches the
 * item at that position. The host shows getRootView, may pass its container and list through
 * attachToListView, and drives auto-scroll with onResume and onPause. With no parsed items, the
 * whole root view is hidden.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETBannerView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

/**
 * 黄历Banner广告视图
 */
public class AlmanacBannerView {
    private Activity activity;
    private View rootView;
    private ETBannerView banner;
    private ETADLayout adLayout;
    private LinearLayout indicatorContainer, indicatorRow;
    /**
     * Stays null until loadBanner parses at least one item; both page callbacks return early while
     * it is null.
     */
    private ArrayList<AdDexBean> items;

    public AlmanacBannerView(Activity activity) {
        this.activity = activity;
        // initViews must run before loadBanner, because loadBanner writes into banner, adLayout,
        // indicatorRow and rootView, which only exist after inflation.
        initViews();
        loadBanner();
    }

    /**
     * 读取广告数据并构建轮播图，没有数据时隐藏
     */
    private void loadBanner() {
        PeacockManager peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        String json = peacockManager.getCommonADJSONData(activity, 31, "almanac_avoid_banner");
        AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(activity));
        // A null parse result and an empty item list both take the else branch, which sets the
        // root view to GONE.
        if (adItemList != null && adItemList.items.size() > 0) {
            setBannerVisible(true);
            items = adItemList.items;
            int size = items.size();
            View[] views = new View[size];
            for (int i = 0; i < size; i++) {
                AdDexBean adItem = items.get(i);
                views[i] = LayoutInflater.from(activity).inflate(R.layout.almanac_banner_ad, null);
                ETNetworkImageView adImage = (ETNetworkImageView) views[i].findViewById(R.id.image);
                adImage.loadUrl(adItem.iconUrl, -1);
            }
            //设置自定义广告View
            banner.setADCustomView(views);
            // The first item's id and anchor flag are set here because onPageChanged only runs on
            // page changes. The tracking string "-1.5.1" equals what onPageChanged builds for
            // position 0.
            adLayout.setAdBase(adItemList.items.get(0).id, 4,
                    adItemList.items.get(0).anchorFlag);
            adLayout.setTongjiInfo("", "-1.5.1", "");
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAdLayout();
                }
            }, 100L);
            // Clearing first keeps a repeated load from appending new dots after old ones.
            indicatorRow.removeAllViews();
            // A single item gets no dots. onPageChanged then finds no child at index 0 and returns
            // before touching adLayout, so the values set above stay in place.
            if (size > 1) {
                // Two dp on each side puts about 4 dp between neighbouring dots.
                int padding = ViewUtils.dip2px(ApplicationManager.appContext, 2);
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(activity);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.banner_guide_on);
                    } else {
                        imageView.setImageResource(R.drawable.banner_guide_off);

                    }
                    imageView.setPadding(padding, 0, padding, 0);
                    indicatorRow.addView(imageView);
                }

                // indicatorRow is one reused view. Emptying the container first detaches it, since
                // adding a view that already has a parent throws IllegalStateException.
                indicatorContainer.removeAllViews();
                indicatorContainer.addView(indicatorRow, new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } else {
            setBannerVisible(false);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.almanac_banner, null);
        adLayout = (ETADLayout) rootView.findViewById(R.id.ad_layout);
        adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (StoragePaths.minCount * 8 / 25)));
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.indicator_container);
        indicatorRow = new LinearLayout(activity);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        banner = (ETBannerView) rootView.findViewById(R.id.banner);
        banner.setADLongTime(5000L);
        banner.setIndicatorListener(new ETBannerView.IndicatorListener() {
            @Override
            public void onPageChanged(int position) {
                if (items == null) {
                    return;
                }
                int size = items.size();
                // Positions at or past the item count are ignored.
                if (position >= size) {
                    return;
                }
                for (int i = 0; i < size; i++) {
                    ImageView imageView = (ImageView) indicatorRow.getChildAt(i);
                    // Stops as soon as there are fewer dots than items, as with a single item.
                    if (imageView == null) {
                        return;
                    }
                    if (i == position) {
                        imageView.setImageResource(R.drawable.banner_guide_on);
                    } else {
                        imageView.setImageResource(R.drawable.banner_guide_off);
                    }
                }
                adLayout.setAdBase(items.get(position).id, 4,
                        items.get(position).anchorFlag);
                // The suffix is the 1-based page, so position 2 yields "-1.5.3".
                adLayout.setTongjiInfo("", "-1.5." + (position + 1), "");
                updateAdLayout();
            }

            @Override
            public void onPageClicked(int position) {
                // The same guard as onPageChanged keeps launch from reading outside the list.
                if (items == null || position >= items.size()) {
                    return;
                }
                adLayout.launch(items.get(position));
            }
        });
    }

    /**
     * 设置banner可见性
     *
     * @param visible 是否显示
     */
    private void setBannerVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
        // Resumes the carousel, whose per-page time was set to 5000 ms in initViews.
        banner.startAutoScroll();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 将父容器传递给banner
     */
    public void attachToListView(ViewGroup container, ListView listView) {
        banner.setParentViews(container, listView);
    }

    public void onPause() {
        banner.stopAutoScroll();
    }


    //Begin ----------------------------------- ad related -----------------------------------

    /**
     * 以状态栏和头部高度为上边界更新广告布局
     */
    public void updateAdLayout() {
        try {
            // The top bound is the status bar plus 46 dp; for example, a 72 px status bar at
            // density 3.0 gives 72 + 138 = 210 px.
            int asTop = ViewUtils.getStatusBarHeight(activity) +
                    ViewUtils.dip2px(activity, 46.0f);
            int asBottom = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(adLayout, asTop, asBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //End ----------------------------------- ad related -----------------------------------
}
