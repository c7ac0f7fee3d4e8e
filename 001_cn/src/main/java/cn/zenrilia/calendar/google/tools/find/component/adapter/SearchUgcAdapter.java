/*
 * Shows search results in a RecyclerView list, one row per ResultItem with a title, a dotted date
 * and an icon. onCreateViewHolder inflates a row and wraps it in a SearchHolder that carries the
 * adapter's itemClickListener. onBindViewHolder takes the item at the position from getData() and
 * hands both to bindHolder, which fills the text and picks the icon.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import app.support.DateUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;

public class SearchUgcAdapter extends BaseRecyclerAdapter<ResultItem> {
    public SearchUgcAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a SearchHolder and viewType is ignored, so the cast in onBindViewHolder
        // always holds.
        return new SearchUgcAdapter.SearchHolder(inflater.inflate(2131493428, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResultItem item = getData().get(position);
        bindHolder((SearchUgcAdapter.SearchHolder) holder, item);
    }

    class SearchHolder extends ItemViewHolder {
        @BindView(R.id.search_ugc_img)
        ImageView mSearchUgcImg;

        @BindView(R.id.search_ugc_txt)
        TextView mSearchUgcTxt;

        @BindView(R.id.search_time_txt)
        TextView mSearchTimeTxt;

        public SearchHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // Fills the three annotated fields by their ids; until this runs they are null and
            // bindHolder would fail on them.
            ButterKnife.bind(this, itemView);
        }
    }


    private void bindHolder(SearchUgcAdapter.SearchHolder holder, ResultItem item) {
        // A null holder or item leaves the row showing whatever it was bound to before.
        if (null == holder || null == item) {
            return;
        }
        holder.mSearchUgcTxt.setText(item.getTitle());
        // Dates show as a four-digit year, month and day joined by dots.
        holder.mSearchTimeTxt.setText(DateUtils.formatTime(item.getSortTime(), "yyyy.MM.dd"));
        // Clearing first matters because holders are reused. A type or source with no matching
        // branch then ends with no icon instead of the previous row's icon, for example type 8
        // with source 8003, or type 2 with source 1001.
        holder.mSearchUgcImg.setImageDrawable(null);
        // The icon depends on the item type and, for some types, on its source
        if (item.getType() == 256) {
            holder.mSearchUgcImg.setImageResource(2131232586);
        } else if (item.getType() == 10) {
            holder.mSearchUgcImg.setImageResource(2131232585);
        } else if (item.getType() == 1) {
            holder.mSearchUgcImg.setImageResource(2131232584);
        } else if (item.getType() == 8) {

            if (item.getSource() == 8001) {
                holder.mSearchUgcImg.setImageResource(2131232587);
            } else if (item.getSource() == 8002) {
                holder.mSearchUgcImg.setImageResource(2131232584);
            }
        } else if (item.getType() == 3) {
            holder.mSearchUgcImg.setImageResource(2131232587);
        } else if (item.getType() == 4) {
            holder.mSearchUgcImg.setImageResource(2131232589);
        } else if (item.getType() == 5) {
            // Any source other than 5001, zero included, falls back to the same icon as type 3.
            if (item.getSource() == 5001) {
                holder.mSearchUgcImg.setImageResource(2131232580);
            } else {
                holder.mSearchUgcImg.setImageResource(2131232587);
            }
        } else if (item.getType() == 2) {
            if (item.getSource() == 1004 || item.getSource() == 1005) {
                holder.mSearchUgcImg.setImageResource(2131232581);
            } else if (item.getSource() == 1003) {
                holder.mSearchUgcImg.setImageResource(2131232579);
            }
        }
    }
}
