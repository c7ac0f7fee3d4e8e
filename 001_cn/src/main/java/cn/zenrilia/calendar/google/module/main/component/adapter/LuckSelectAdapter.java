/*
 * Recycler adapter that shows each LuckSelectBean title as a text item. The item whose title
 * matches the stored selected title gets a different background. onBindViewHolder looks up the
 * bean by position and hands it to bindHolder. Each holder comes from one item layout and has its
 * text view bound in the holder constructor.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import cn.zenrilia.calendar.google.R;

import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.main.LuckSelectBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

public class LuckSelectAdapter extends BaseRecyclerAdapter<LuckSelectBean> {

    private int padding;

    private String selectedTitle;

    public LuckSelectAdapter(Context context) {
        super(context);
        // Read once here as a pixel size; the adapter itself only hands it out through getPadding.
        padding = this.context.getResources().getDimensionPixelSize(2131165274);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131493399, parent, false);
        return new LuckHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hh, int position) {
        LuckHolder holder = (LuckHolder) hh;
        LuckSelectBean data = getData().get(position);
        bindHolder(holder, data);
    }

    private void bindHolder(LuckHolder holder, LuckSelectBean bean) {
        if (holder == null || bean == null) return;

        holder.mLuckTxt.setText(bean.title);
        // Both branches set a background, so a recycled holder never keeps the highlight from a
        // previously selected row.
        if (StringUtils.equalsContent(selectedTitle, bean.title)) {
            holder.mLuckTxt.setBackgroundResource(2131232799);
        }else {
            holder.mLuckTxt.setBackgroundResource(2131232801);
        }
    }

    class LuckHolder extends ItemViewHolder {
        @BindView(R.id.tv_luck_tname)
        TextView mLuckTxt;

        public LuckHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
            ButterKnife.bind(this, view);
        }
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Only stores the title; rows already on screen keep their old background until they are bound
     * again.
     */
    public void setSelectedTitle(String title) {
        this.selectedTitle = title;
    }
}
