/*
 * Shows grouped ad entries as a vertical stack of sections, each with an optional header, a title,
 * a banner image and an icon grid. refreshAds or refreshAdsForCard loads the ad list through
 * PeacockManager once and caches it in adData. It then groups entries by key, discards all
 * children and inflates one calendar_banner_ad_view section per key. Entries with an icon URL
 * drive a section's banner and the rest fill its grid. Each rebuild records the banner layouts and
 * grids it shows so adjustItemSizes, called at the end, can pass them to AdLayoutHelper;
 * setModifyUI must be called before a refresh for its styling to apply.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.support.StringUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.customviews.GridViewInScrollView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacItemAdapter;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacItem;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BannerAndItemPoffAdView extends LinearLayout {

    private Context context;
    /**
     * Filter mode read from the first styleable attribute, default 0. In refreshAds, 1 keeps only
     * keys containing huangli_unlimit and 2 only those containing yunshi_unlimit; any other value
     * keeps every key.
     */
    private int type;
    /**
     * Banner layouts of the sections that show a banner, rebuilt on each refresh and sized by
     * adjustItemSizes.
     */
    private List<ETADLayout> adLayouts;
    /**
     * Grids of the sections that have icon-less entries, rebuilt on each refresh and sized by
     * adjustItemSizes.
     */
    private List<GridViewInScrollView> gridViews;
    private PeacockManager peacockManager;
    /**
     * Parsed ad list. Once it is non-null, both refresh methods reuse it, so later calls see the
     * first fetch even with a different position or card number.
     */
    private AdItemList adData;
    /**
     * Alternate styling flag read during a refresh: a larger title, rounded banner corners, a
     * hidden divider, and a title row that can be hidden per key.
     */
    private boolean modifyUI;
    /**
     * Dividers tinted with the secondary color in the last rebuild done with modifyUI off.
     */
    private ArrayList<View> dividerViews = new ArrayList<>();

    public BannerAndItemPoffAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAndItemPoffAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        adLayouts = new ArrayList<>();
        gridViews = new ArrayList<>();
        // Without attributes, type stays 0, so no key filtering happens.
        if (attrs != null) {
            TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.BannerAndItemPoffAdView);
            type = a.getInteger(0, 0);
            // The TypedArray must be recycled once it has been read.
            a.recycle();
        }
        // The first refresh removes this initial child when it rebuilds the content. Until then
        // the view stays GONE.
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_banner_ad_view, this, true);
        ButterKnife.bind(this, view);
        setVisibility(GONE);
        this.setOrientation(VERTICAL);
    }

    /**
     * Rebuilds every section from the cached or newly fetched ad list for adPosition. It passes no
     * card number and applies the type filter.
     */
    public void refreshAds(int adPosition) {
        if (adData == null) {
            if (peacockManager == null) {
                // Created lazily and kept for later fetches.
                peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
            }
            String json = peacockManager.getCommonADJSONData(context, adPosition, "");
            // If this leaves adData null, the next refresh fetches again.
            adData = AdItemList.parseAdList(json, AppSettings.getInstance(context));
        }

        // Groups entries by key. A HashMap keeps no insertion order between keys.
        HashMap<String, ArrayList<AdDexBean>> adItems = new HashMap<>();

        if (adData != null && adData.items != null) {
            for (AdDexBean adDexBean : adData.items) {
                if (adDexBean != null) {
                    if (type == 1 && !adDexBean.key.contains("huangli_unlimit")) {
                        continue;
                    }
                    if (type == 2 && !adDexBean.key.contains("yunshi_unlimit")) {
                        continue;
                    }
                    // For entries with keys A, B, A, the map ends as A → [a1, a2] and B → [b1],
                    // keeping entry order within each key.
                    if (!adItems.containsKey(adDexBean.key)) {
                        ArrayList<AdDexBean> dataList = new ArrayList<>();
                        dataList.add(adDexBean);
                        adItems.put(adDexBean.key, dataList);
                    } else {
                        ArrayList<AdDexBean> dataList = adItems.get(adDexBean.key);
                        if (dataList != null) {
                            dataList.add(adDexBean);
                        }
                    }
                }
            }
        }

        // With no group left after filtering, the whole view is hidden, yet the old sections are
        // still cleared below.
        if (adItems.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        // Children and all tracking lists are cleared together so that adjustItemSizes only sees
        // this rebuild's sections.
        this.removeAllViews();
        dividerViews.clear();
        adLayouts.clear();
        gridViews.clear();
        List<String> keys = new ArrayList<>();
        keys.addAll(adItems.keySet());
        // Sections follow the reverse of the map's iteration order, not the order of the ad JSON.
        Collections.reverse(keys);

        for (String key : keys) {
            // Inflated without attaching; the finished section is appended with addView at the end
            // of the loop.
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_banner_ad_view,
                    this, false);
            LinearLayout titleLayout = view.findViewById(R.id.adTitle);
            GridViewInScrollView gridView = view.findViewById(R.id.moreAdGridView);
            TextView titleView = view.findViewById(R.id.textHeader);
            RoundedImageView adImgView = view.findViewById(R.id.adImageView);
            View divider = view.findViewById(R.id.divider);
            TextView headerTv = view.findViewById(R.id.more_ad_item_header_tv);
            // Sections built with modifyUI on get a 20sp title and 12dp corners, and their divider
            // is left out of dividerViews.
            if (modifyUI) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                adImgView.setCornerRadius(ViewUtils.dip2px(context, 12));
                divider.setVisibility(GONE);
            } else {
                divider.setVisibility(VISIBLE);
                divider.setBackgroundColor(StoragePaths.secondaryColor);
                dividerViews.add(divider);
            }
            // The banner spans the screen width minus 32dp with a 686:260 aspect ratio. For a
            // 1080px screen at density 3 the width is 1080 − 96 = 984 and the height is 984 × 260
            // / 686 = 372 after integer division.
            int adContentWidth = ScreenUtils.getScreenWidth(context) - ViewUtils.dip2px(context, 32);
            int adContentHeight = adContentWidth * 260 / 686;
            // The cast requires the image's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImgView.getLayoutParams();
            layoutParams.width = adContentWidth;
            layoutParams.height = adContentHeight;
            adImgView.setLayoutParams(layoutParams);
            ETADLayout adLayout = view.findViewById(R.id.cash_ad_view);
            final ArrayList<AdDexBean> dataList = adItems.get(key);
            ArrayList<AlmanacItem> items = new ArrayList<>();
            AlmanacItemAdapter itemAdapter = new AlmanacItemAdapter(context, 1);
            String title = "";
            String header = "";
            AdDexBean adItem = null;
            // title ends as the last entry's keyName and header as the first non-blank headerText.
            // Entries with an icon URL become the banner, so with several of them the last one
            // wins, and each one calls setAdBase again. Icon-less entries go to the grid with the
            // default almanac drawable.
            for (AdDexBean item : dataList) {
                title = item.keyName;
                if (StringUtils.isBlank(header) && !StringUtils.isBlank(item.headerText)) {
                    header = item.headerText;
                }
                if (!StringUtils.isBlank(item.iconUrl)) {
                    adLayout.setAdBase(item.id, 4, item.anchorFlag);
                    adItem = item;
                } else {
                    AlmanacItem almanacItem = new AlmanacItem(item.title, item.iconUrl, item, R.drawable.icon_almanac_default);
                    items.add(almanacItem);
                }
            }
            if (!StringUtils.isBlank(header)) {
                headerTv.setText(header);
                headerTv.setVisibility(VISIBLE);
            } else {
                headerTv.setVisibility(GONE);
            }
            // Copied to a final local so the click lambda can capture it.
            AdDexBean finalAdItem = adItem;
            if (finalAdItem != null) {
                // Only sections with a banner entry get a click handler, which launches that entry
                // through the section's ad layout.
                adImgView.setOnClickListener(v -> adLayout.launch(finalAdItem));
            }
            ETADLayout finalAdLayout = adLayout;
            // The grid is shown and tracked only when at least one icon-less entry exists.
            if (items.size() > 0) {
                itemAdapter.setItems(items);
                gridView.setVisibility(VISIBLE);
                gridView.setAdapter(itemAdapter);
                gridViews.add(gridView);
            } else {
                gridView.setVisibility(GONE);
            }
            titleView.setText(title);
            if (!dataList.isEmpty()) {
                // The title row is hidden only when modifyUI is on and the key's first entry
                // reports its key name as not visible.
                titleLayout.setVisibility(modifyUI && !dataList.get(0).isKeyNameVisible() ? GONE : VISIBLE);
            }
            // The banner image is loaded from the chosen entry's icon URL, and its layout is
            // tracked for sizing.
            if (finalAdItem != null) {
                adImgView.setVisibility(VISIBLE);
                app.image.glide.ImageLoaderHolder.getInstance()
                        .displayDefault(context, adImgView, finalAdItem.iconUrl);
                adLayouts.add(finalAdLayout);
            } else {
                adImgView.setVisibility(GONE);
            }
            addView(view);
        }
        // Sizing runs after all sections are added, so every tracked view is included.
        adjustItemSizes();
    }

    /**
     * Does the same rebuild as refreshAds, except that the fetch passes cardNo, no type filter is
     * applied, and corners are 8dp under modifyUI. It shares adData with refreshAds, so whichever
     * runs first decides the data both use.
     */
    public void refreshAdsForCard(int adPosition, String cardNo) {
        if (adData == null) {
            if (peacockManager == null) {
                peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
            }
            String json = peacockManager.getCommonADJSONData(context, adPosition, cardNo);
            adData = AdItemList.parseAdList(json, AppSettings.getInstance(context));
        }

        HashMap<String, ArrayList<AdDexBean>> adItems = new HashMap<>();

        if (adData != null && adData.items != null) {
            for (AdDexBean adDexBean : adData.items) {
                if (adDexBean != null) {
                    if (!adItems.containsKey(adDexBean.key)) {
                        ArrayList<AdDexBean> dataList = new ArrayList<>();
                        dataList.add(adDexBean);
                        adItems.put(adDexBean.key, dataList);
                    } else {
                        ArrayList<AdDexBean> dataList = adItems.get(adDexBean.key);
                        if (dataList != null) {
                            dataList.add(adDexBean);
                        }
                    }
                }
            }
        }

        if (adItems.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        this.removeAllViews();
        dividerViews.clear();
        adLayouts.clear();
        gridViews.clear();
        List<String> keys = new ArrayList<>();
        keys.addAll(adItems.keySet());
        Collections.reverse(keys);

        for (String key : keys) {
            View view = LayoutInflater.from(context).inflate(R.layout.calendar_banner_ad_view,
                    this, false);
            LinearLayout titleLayout = view.findViewById(R.id.adTitle);
            GridViewInScrollView gridView = view.findViewById(R.id.moreAdGridView);
            TextView titleView = view.findViewById(R.id.textHeader);
            RoundedImageView adImgView = view.findViewById(R.id.adImageView);
            View divider = view.findViewById(R.id.divider);
            TextView headerTv = view.findViewById(R.id.more_ad_item_header_tv);
            if (modifyUI) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                // 8dp here versus 12dp in refreshAds.
                adImgView.setCornerRadius(ViewUtils.dip2px(context, 8));
                divider.setVisibility(GONE);
            } else {
                divider.setVisibility(VISIBLE);
                divider.setBackgroundColor(StoragePaths.secondaryColor);
                dividerViews.add(divider);
            }
            int adContentWidth = ScreenUtils.getScreenWidth(context) - ViewUtils.dip2px(context, 32);
            int adContentHeight = adContentWidth * 260 / 686;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImgView.getLayoutParams();
            layoutParams.width = adContentWidth;
            layoutParams.height = adContentHeight;
            adImgView.setLayoutParams(layoutParams);
            ETADLayout adLayout = view.findViewById(R.id.cash_ad_view);
            final ArrayList<AdDexBean> dataList = adItems.get(key);
            ArrayList<AlmanacItem> items = new ArrayList<>();
            AlmanacItemAdapter itemAdapter = new AlmanacItemAdapter(context, 1);
            String title = "";
            String header = "";
            AdDexBean adItem = null;
            for (AdDexBean item : dataList) {
                title = item.keyName;
                if (StringUtils.isBlank(header) && !StringUtils.isBlank(item.headerText)) {
                    header = item.headerText;
                }
                if (!StringUtils.isBlank(item.iconUrl)) {
                    adLayout.setAdBase(item.id, 4, item.anchorFlag);
                    adItem = item;
                } else {
                    AlmanacItem almanacItem = new AlmanacItem(item.title, item.iconUrl, item, R.drawable.icon_almanac_default);
                    items.add(almanacItem);
                }
            }
            if (!StringUtils.isBlank(header)) {
                headerTv.setText(header);
                headerTv.setVisibility(VISIBLE);
            } else {
                headerTv.setVisibility(GONE);
            }
            AdDexBean finalAdItem = adItem;
            if (finalAdItem != null) {
                adImgView.setOnClickListener(v -> adLayout.launch(finalAdItem));
            }
            ETADLayout finalAdLayout = adLayout;
            if (items.size() > 0) {
                itemAdapter.setItems(items);
                gridView.setVisibility(VISIBLE);
                gridView.setAdapter(itemAdapter);
                gridViews.add(gridView);
            } else {
                gridView.setVisibility(GONE);
            }
            titleView.setText(title);
            if (!dataList.isEmpty()) {
                titleLayout.setVisibility(modifyUI && !dataList.get(0).isKeyNameVisible() ? GONE : VISIBLE);
            }
            if (finalAdItem != null) {
                adImgView.setVisibility(VISIBLE);
                app.image.glide.ImageLoaderHolder.getInstance()
                        .displayDefault(context, adImgView, finalAdItem.iconUrl);
                adLayouts.add(finalAdLayout);
            } else {
                adImgView.setVisibility(GONE);
            }
            addView(view);
        }
        adjustItemSizes();
    }

    /**
     * Passes each tracked grid and banner layout to AdLayoutHelper with a margin of the status bar
     * height plus 48dp and with StoragePaths.maxCount. With no sections, both loops do nothing.
     */
    public void adjustItemSizes() {
        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        int marginHeight = statusBarHeight + ViewUtils.dip2px(context, 48);
        int adType = StoragePaths.maxCount;
        for (int i = 0; i < gridViews.size(); i++) {
            AdLayoutHelper.updateAllAdViews(gridViews.get(i), marginHeight, adType);
        }
        for (int i = 0; i < adLayouts.size(); i++) {
            AdLayoutHelper.updateAllAdViews(adLayouts.get(i), marginHeight, adType);
        }
    }

    /**
     * Takes effect on the next refresh only; sections already built keep their styling.
     */
    public void setModifyUI(boolean modifyUI) {
        this.modifyUI = modifyUI;
    }
}
