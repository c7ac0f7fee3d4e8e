/*
 * Lays out video covers as fixed-size cells, three to a row, each showing the cover and its praise
 * count. Cell size and margins are computed once in the constructor from resources and
 * StoragePaths.minCount. convert then applies them to each cell, choosing the left margin from the
 * cell's position modulo 3 and from layoutType.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TodayVideoInfoAdapter extends BaseQuickAdapter<TodayVideoBean, BaseViewHolder> {

    private Context context;
    /**
     * convert acts only on 0 and 1, which differ in which column gets no left margin.
     */
    private int layoutType;

    private int itemWidth;
    private int itemHeight;
    private int firstMargin;
    private int secondMargin;
    private int rowGap;

    public TodayVideoInfoAdapter(List<TodayVideoBean> data, Context context, int layoutType) {
        super(R.layout.today_item_main_recommend_video_layout, data);
        this.context = context;
        this.layoutType = layoutType;

        // For example, a minCount of 1080 and a tab_bar_height of 90 give (1080 - 90) / 3 = 330
        // pixels wide, and 330 * 1.34 truncates to 442 high.
        itemWidth = (int) ((StoragePaths.minCount - context.getResources().getDimensionPixelSize(R.dimen.tab_bar_height)) * 1.0f / 3);
        itemHeight = (int) (itemWidth * 1.34f);
        firstMargin = this.context.getResources().getDimensionPixelSize(R.dimen.content_margin);
        secondMargin = this.context.getResources().getDimensionPixelSize(R.dimen.content_margin_250);
        rowGap = this.context.getResources().getDimensionPixelSize(R.dimen.gap_10);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayVideoBean item) {
        if (item == null) return;
        View contentView = helper.itemView;
        if (contentView == null) {
            return;
        }
        ImageView coverImageView = helper.getView(R.id.cover_iv);
        ImageLoaderHolder.getInstance().displayDefault(context, coverImageView, item.img_url);

        MediaStatsBean videoStatsBean = item.stats;
        if (videoStatsBean != null) {
            // The praise text is written only when stats exist.
            helper.setText(R.id.praise_tv,NumberFormatUtils.formatCount(videoStatsBean.praise));
        }


        int position = helper.getAdapterPosition();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        // For example, position 4 gives column 1, which gets firstMargin with layoutType 0 and
        // secondMargin with layoutType 1.
        int tag = position % 3;
        if (layoutType == 0) {
            if (tag == 0) {
                params.leftMargin = 0;
                params.rightMargin = 0;
                // Every column gets rowGap as both top and bottom margin, so adjacent rows end up
                // 2 * rowGap apart.
                params.bottomMargin = params.topMargin = rowGap;
            } else if (tag == 1) {
                params.leftMargin = firstMargin;
                params.rightMargin = 0;
                params.bottomMargin = params.topMargin = rowGap;
            } else if (tag == 2) {
                params.leftMargin = secondMargin;
                params.rightMargin = 0;
                params.bottomMargin = params.topMargin = rowGap;
            }
        } else if (1 == layoutType) {
            if (tag == 0) {
                params.leftMargin = firstMargin;
                params.rightMargin = 0;
                params.bottomMargin = params.topMargin = rowGap;
            } else if (tag == 1) {
                params.leftMargin = secondMargin;
                params.rightMargin = 0;
                params.bottomMargin = params.topMargin = rowGap;
            } else if (tag == 2) {
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = params.topMargin = rowGap;
            }
        }
        // Setting the params back makes the view request a new layout with the new size and
        // margins.
        helper.itemView.setLayoutParams(params);

    }

}
