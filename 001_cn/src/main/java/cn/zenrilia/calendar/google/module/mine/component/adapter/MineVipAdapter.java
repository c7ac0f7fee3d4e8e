/*
 * Shows AdDexBean items as rows of the adapteritem_mine_vip layout, each with a title, an icon and
 * an ETADLayout wrapper. onCreateViewHolder always builds a MineAdHolder and passes it the base
 * adapter's itemClickListener. onBindViewHolder takes the item at the given position from getData
 * and hands it to bindAd. bindAd loads the icon from iconUrl when that is not blank and from the
 * local iconResId otherwise, then registers the ad layout with the item id.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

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

/**
 * <br/>类描述：个人中心---尊享服务
 */
public class MineVipAdapter extends BaseRecyclerAdapter<AdDexBean> {


    public MineVipAdapter(Context context) {
        super(context);

    }

    /**
     * Skips null holders or items. The title is set before the icon, so the text still shows while
     * the image is loading.
     */
    private void bindAd(MineAdHolder helper, AdDexBean item) {
        if (helper == null || item == null) {
            return;
        }
        helper.mFucTitleTxt.setText(item.title);

        // A blank iconUrl falls back to the bundled resource iconResId, so items without a URL
        // still get an icon.
        if (StringUtils.isBlank(item.iconUrl)) {
            ImageLoaderHolder.getInstance().displayResource(context, helper.mFucImg, item.iconResId);
        } else {
            ImageLoaderHolder.getInstance().displayDefault(context, helper.mFucImg, item.iconUrl);
        }

        // Registers the ad layout with the item's id and fixed values 2 and 0.
        helper.mFucAdLayout.setAdBase(item.id, 2, 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineAdHolder helper = (MineAdHolder) holder;
        // position must be within getData(). The cast holds because onCreateViewHolder only ever
        // makes MineAdHolder.
        AdDexBean item = (AdDexBean) getData().get(position);
        bindAd(helper, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), since
        // RecyclerView attaches the row itself.
        return new MineAdHolder(inflater.inflate(R.layout.adapteritem_mine_vip, parent, false), itemClickListener);
    }

    public static class MineAdHolder extends ItemViewHolder {
        @BindView(R.id.zhWidget_fuc_ad_layout)
        public ETADLayout mFucAdLayout;

        @BindView(R.id.zhWidget_fuc_img)
        ImageView mFucImg;

        @BindView(R.id.zhWidget_fuc_title_txt)
        TextView mFucTitleTxt;

        /**
         * The click listener goes to ItemViewHolder, and ButterKnife then fills the three view
         * fields.
         */
        public MineAdHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }


}
