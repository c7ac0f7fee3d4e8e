/*
 * Shows up to four ads as a single-row grid and hands a tap on an ad to that row's ad layout.
 * setAdInfo creates the adapter, a four-column grid manager and the click wiring on the first
 * non-empty list. Later calls reuse them and only replace the data. The adapter fills each row
 * with an ad's title and icon, and sets up the row's ETADLayout with the ad's id and third-party
 * URLs. A tap goes from the row holder through the adapter's click listener back to this view. The
 * view then passes the item at that position to the row's ETADLayout.launch.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

public class WeatherTopAdLayout extends RecyclerView implements BaseRecyclerAdapter.OnItemClickListener {
    private Context context;
    private GridLayoutManager layoutManager;
    private TopAdAdapter adapter;

    public WeatherTopAdLayout(Context context) {
        this(context, null);
    }

    public WeatherTopAdLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTopAdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Clicks are ignored until setAdInfo has created an adapter, and also when the position
        // lies outside the current list.
        if (adapter != null && adapter.getData() != null) {
            if (position >= 0 && position < adapter.getItemCount()) {
                // findViewHolderForAdapterPosition returns null when no holder is currently laid
                // out for that position, so launch runs only for a row that is on screen.
                TopAdAdapter.AdHolder holder = (TopAdAdapter.AdHolder) findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.mAdLayout.launch(adapter.getData().get(position));
                }
            }
        }
    }

    /**
     * A null or empty list hides the whole view. A later non-empty list makes it visible again.
     */
    public void setAdInfo(List<AdDexBean> data) {
        if (data != null && !data.isEmpty()) {
            // The listener is set before setAdapter, so every holder built later by
            // onCreateViewHolder receives it.
            if (adapter == null) {
                adapter = new TopAdAdapter(context);
                adapter.setItemClickListener(this);
                // A span count of 4 matches the cap applied below, so all shown ads fit in one
                // row.
                layoutManager = new GridLayoutManager(context, 4);
                setLayoutManager(layoutManager);
                setAdapter(adapter);
            }
            // At most one row of four ads is shown.
            if (data.size() > 4) data = data.subList(0, 4);
            adapter.setData(data);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Item type is AdDexBean. inflater, itemClickListener, getData and setData come from
     * BaseRecyclerAdapter.
     */
    class TopAdAdapter extends BaseRecyclerAdapter<AdDexBean> {

        public TopAdAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the adapter's click listener, so taps reach onRecyclerItemClick on this
            // layout.
            return new AdHolder(inflater.inflate(R.layout.item_layout_weather_top_ad, parent, false), itemClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AdHolder.
            AdHolder adHolder = (AdHolder) holder;
            bindAdData(adHolder, getData().get(position));
        }

        private void bindAdData(AdHolder holder, AdDexBean adInfo) {
            // A null holder or item leaves the row showing whatever it was last bound to, since no
            // field is reset here.
            if (holder != null && adInfo != null) {
                holder.mAdTxt.setText(adInfo.title);
                ImageLoaderHolder.getInstance().displayAuto(context, holder.mAdImg, adInfo.iconUrl,
                        ImageLoader.LoadOptions.forError());
                // Rebinding points a recycled row's ETADLayout at the ad now in that position. It
                // passes the ad id with the fixed arguments 13 and 0, plus the click and view URL
                // lists.
                holder.mAdLayout.setAdBase(adInfo.id, 13, 0);
                holder.mAdLayout.setThirdUrls(adInfo.clickOther, adInfo.viewOther);
            }
        }

        class AdHolder extends ItemViewHolder {
            @BindView(R.id.ad_img)
            ImageView mAdImg;
            @BindView(R.id.ad_txt)
            TextView mAdTxt;
            @BindView(R.id.resource_detail_bottom_ad_layout)
            ETADLayout mAdLayout;

            public AdHolder(View itemView, OnItemClickListener onItemClickListener) {
                super(itemView, onItemClickListener);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
