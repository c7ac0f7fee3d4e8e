/*
 * Shows a list of AdDexBean entries, each with a title, an icon loaded from its iconUrl, an
 * optional label, and an ETADLayout container that is given the entry's id and the icon size. Icon
 * size and label display are adapter-wide settings read on every bind. Neither setter refreshes
 * rows already on screen, so set them before data is bound, or refresh the adapter afterwards.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class HealthToolAdapter extends BaseRecyclerAdapter<AdDexBean> {

    /** 图标大小 */
    private int iconSize = 69;

    /** 是否显示标签 */
    private boolean showTag;

    /**
     * 构造方法
     * @param context
     */
    public HealthToolAdapter(Context context) {
        super(context);
    }

    /**
     * 设置图标大小
     * @param iconSize
     */
    public void setIconSize(int iconSize) {
        // Only rows bound after this call use the new size, because no refresh is triggered.
        this.iconSize = iconSize;
    }

    /**
     * 设置是否显示标签
     * @param showTag
     */
    public void setShowTag(boolean showTag) {
        // Like setIconSize, this affects only rows bound after the call.
        this.showTag = showTag;
    }

    /**
     * 绑定ViewHolder
     * @param holder
     * @param data
     */
    private void bindHolder(HealthToolHolder holder, AdDexBean data) {
        if(null == holder || null == data) {
            return;
        }

        holder.mToolsTxt.setText(data.title);
        ImageLoaderHolder.getInstance().displayDefault(context, holder.mToolsImg, data.iconUrl);
        // The label shows only when the adapter flag is on and the entry has non-blank text. For
        // example, adLabel "New" with showTag false, or showTag true with a blank label, both hide
        // it. The GONE branch also clears a label left on a recycled row.
        if(!StringUtils.isBlank(data.adLabel) && showTag) {
            holder.mToolsTagTxt.setVisibility(View.VISIBLE);
            holder.mToolsTagTxt.setText(data.adLabel);
        } else {
            holder.mToolsTagTxt.setVisibility(View.GONE);
        }
        holder.mToolLayout.setAdBase(data.id, iconSize, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HealthToolHolder instances.
        bindHolder((HealthToolHolder) holder, getData().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131493388, parent, false);
        return new HealthToolHolder(view, itemClickListener);
    }

    class HealthToolHolder extends ItemViewHolder {

        @BindView(R.id.mToolLayout)
        ETADLayout mToolLayout;

        @BindView(R.id.mToolsImg)
        ImageView mToolsImg;

        @BindView(R.id.mToolsTxt)
        TextView mToolsTxt;

        @BindView(R.id.mToolsTagTxt)
        TextView mToolsTagTxt;

        /**
         * 构造方法
         * @param itemView
         * @param itemClickListener
         */
        public HealthToolHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }
    }
}
