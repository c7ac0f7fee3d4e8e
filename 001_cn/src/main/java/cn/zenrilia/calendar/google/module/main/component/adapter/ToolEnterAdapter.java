/*
 * Recycler adapter for tool entry tiles built from AlmanacDayData. Each entry's own position
 * value, not its place in the list, decides how the tile is drawn and what a tap does. Position 0
 * entries show a local image resource and open an in-app screen chosen by their total. Position 1
 * entries with an item load a remote icon and register it with the ad layout, whose launch method
 * handles the tap. Each holder sizes its image so three tiles share the available width.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.api.AlmanacDayData;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

public class ToolEnterAdapter extends BaseRecyclerAdapter<AlmanacDayData> {

    public ToolEnterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131493459, parent, false);
        return new EnterHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hh, int position) {
        EnterHolder holder = (EnterHolder) hh;
        AlmanacDayData data = getData().get(position);
        bindEntry(holder, data);
    }

    private void bindEntry(EnterHolder holder, AlmanacDayData entry) {
        if (holder == null || entry == null) return;
        // For any other position value, or position 1 without an item, no image is set here.
        if (entry.getPosition() == 0) {
            holder.mImageView.setImageResource(entry.getSelected());
        } else if (entry.getPosition() == 1 && entry.getItem() != null) {
            holder.mImageView.loadUrl(entry.getItem().iconUrl, 0);
            holder.mAdLayout.setAdBase(entry.getItem().id, 2,
                    entry.getItem().anchorFlag);
        }
        // The listener is replaced on every bind, so the lambda always captures the entry
        // currently shown by this holder.
        holder.mImageView.setOnClickListener(view -> {
            handleEntryClick(entry, holder, view);
        });
    }

    private void handleEntryClick(AlmanacDayData entry, EnterHolder holder, View view) {
        int position = entry.getPosition();
        if (position == 0) {
            if (entry.getPosition() == 0){
                // Total 1 opens the data-add screen with selectType 4 and total 2 the skin screen
                // with type 0; any other total does nothing.
                if(1  == entry.getTotal()){
                    Intent intent = new Intent(context, UGCDataAddActivity.class);
                    intent.putExtra("selectType", 4);
                    context.startActivity(intent);
                }else if(2 == entry.getTotal()){//换皮肤
                    Intent   intent     = new Intent(context, DiySkinActivity.class);
                    intent.putExtra("type",0);
                    context.startActivity(intent);
                }
            }
        }else if (entry.getItem() != null){
            holder.mAdLayout.launch(entry.getItem());
        }
    }

    class EnterHolder extends ItemViewHolder {
        @BindView(R.id.niv_event)
        ETNetworkImageView mImageView;
        @BindView(R.id.ad_layout)
        ETADLayout mAdLayout;

        public EnterHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
            ButterKnife.bind(this, view);

            try{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                // Width is a third of StoragePaths.minCount minus a dimension; for example,
                // minCount 1080 and a 60px dimension give (1080 - 60) / 3 = 340.
                layoutParams.width  = (int)((StoragePaths.minCount -
                        view.getContext().getResources().getDimensionPixelSize(2131165285)) / 3F);

                // Height keeps a 0.52 ratio to the width, so 340 becomes (int) 176.8 = 176.
                layoutParams.height = (int) (layoutParams.width * 0.52f);

                mImageView.setLayoutParams(layoutParams);

            }catch (Exception e){
                // A failed cast or lookup is only logged, leaving the image at its layout size.
                Logger.e(e.getMessage());
            }
        }

    }
}
