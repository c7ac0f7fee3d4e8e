/*
 * Shows two promoted lists in one card, a four-column grid of tool icons and a single-column list
 * of banners, each a RecyclerView with its own adapter. getAlmanacIconData and
 * getAlmanacBannerData fetch and parse the "huangli_tool_icon" and "huangli_tool_banner" slots.
 * The caller passes both lists to updateData, which swaps adapter contents or hides a list that
 * has no data. Item clicks look the item up by adapter position and let the clicked ETADLayout
 * launch it.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.adapter.AlmanacBannerAdapter;
import cn.zenrilia.calendar.google.module.main.component.adapter.AlmanacIconAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class AlmanacIconBannerView extends FrameLayout {
    private Context context;
    /**
     * Both adapters are created once in initView and kept for the view's life, and updateData only
     * replaces their contents.
     */
    private AlmanacIconAdapter iconAdapter;
    private AlmanacBannerAdapter bannerAdapter;
    @BindView(R.id.icon_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.banner_recycler_view)
    RecyclerView mBannerRv;

    public AlmanacIconBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.almanac_icon_banner_view, this, true);
        ButterKnife.bind(this, rootView);
        iconAdapter = new AlmanacIconAdapter(new ArrayList<>());
        iconAdapter.setOnItemClickListener(this::onIconItemClick);
        // Vertical scrolling is turned off in both layout managers, so neither list scrolls
        // vertically by itself. The grid places four items per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(iconAdapter);

        bannerAdapter = new AlmanacBannerAdapter();
        bannerAdapter.setOnItemClickListener(this::onBannerItemClick);
        mBannerRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mBannerRv.setAdapter(bannerAdapter);
    }

    /**
     * The item comes from iconAdapter, the only adapter this listener is set on. Only a clicked
     * view that is an ETADLayout launches it, and any other view type is ignored.
     */
    private void onIconItemClick(BaseQuickAdapter adapter, View view, int position) {
        AdDexBean itemDexBean = iconAdapter.getItem(position);
        if (view instanceof ETADLayout)
            ((ETADLayout) view).launch(itemDexBean);
    }

    /**
     * Works like onIconItemClick, but reads the item from bannerAdapter.
     */
    private void onBannerItemClick(BaseQuickAdapter adapter, View view, int position) {
        AdDexBean itemDexBean = bannerAdapter.getItem(position);
        if (view instanceof ETADLayout)
            ((ETADLayout) view).launch(itemDexBean);
    }

    /**
     * Each list is handled on its own. Null or empty data hides that RecyclerView and leaves its
     * adapter's old contents in place, while non-empty data shows it and replaces the contents.
     */
    public void updateData(ArrayList<AdDexBean> iconData, ArrayList<AdDexBean> bannerData) {
        if (iconData != null && !iconData.isEmpty()) {
            mRecyclerView.setVisibility(VISIBLE);
            iconAdapter.replaceData(iconData);
        } else {
            mRecyclerView.setVisibility(GONE);
        }
        if (bannerData != null && !bannerData.isEmpty()) {
            mBannerRv.setVisibility(VISIBLE);
            bannerAdapter.replaceData(bannerData);
        } else {
            mBannerRv.setVisibility(GONE);
        }
    }

    /**
     * Uses the same top offset (status bar plus 48dp) and start value (StoragePaths.maxCount) as
     * the album card, passing the RecyclerViews themselves.
     */
    public void adjustLayouts() {
        int adTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 48f);
        int adStart = StoragePaths.maxCount;
        AdLayoutHelper.updateAllAdViews(mBannerRv, adTop, adStart);
        AdLayoutHelper.updateAllAdViews(mRecyclerView, adTop, adStart);
    }

    /**
     * Reads slot 31 under "huangli_tool_banner". Blank data, an empty or null parse, or any
     * exception (logged by message) gives an empty list, never null.
     */
    public ArrayList<AdDexBean> getAlmanacBannerData() {
        ArrayList<AdDexBean> dexBeans = new ArrayList<>();
        try {
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String h0Data = peacockManager.getCommonADJSONData(context, 31, "huangli_tool_banner");
            if (!StringUtils.isBlank(h0Data)) {
                AdItemList adItemList = AdItemList.parseAdList(h0Data, AppSettings.getInstance(ApplicationManager.appContext));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty())
                    dexBeans = adItemList.items;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return dexBeans;
    }

    /**
     * Follows the same steps as getAlmanacBannerData, for the "huangli_tool_icon" key.
     */
    public ArrayList<AdDexBean> getAlmanacIconData() {
        ArrayList<AdDexBean> dexBeans = new ArrayList<>();
        try {
            PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            String h0Data = peacockManager.getCommonADJSONData(context, 31, "huangli_tool_icon");
            if (!StringUtils.isBlank(h0Data)) {
                AdItemList adItemList = AdItemList.parseAdList(h0Data, AppSettings.getInstance(ApplicationManager.appContext));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty())
                    dexBeans = adItemList.items;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return dexBeans;
    }
}
