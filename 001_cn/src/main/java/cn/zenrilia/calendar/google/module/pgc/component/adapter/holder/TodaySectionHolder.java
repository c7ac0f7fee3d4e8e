/*
 * Binds one section card. The card has a header with the author, then a lead item shown large over
 * a TodayVideoLayout with its cover, praise stats, album tag, title and date, then a horizontal
 * list of the section's remaining items. Callers run bindHeader and bindSection, which calls
 * bindStats, and may set a SectionItemClickListener. A click on the card reports the lead item
 * with type 1, and a click on a list entry reports that entry with type 2. Whenever the list stops
 * scrolling, a delayed pass resizes the ad views inside it.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodaySectionAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodaySectionFeedAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import cn.zenrilia.calendar.google.R;

public class TodaySectionHolder extends BaseViewHolder {
    private final Context context;
    /**
     * The smaller of the two StoragePaths values, read once; bindSection sizes the video layout
     * from it.
     */
    private final int availableWidth;
    private final RecyclerView recyclerView;
    private final TodayVideoLayout videoLayout;
    private final TodaySectionFeedAdapter feedAdapter;
    /**
     * First item of the last section bound with a non-empty list; before that it is null and is
     * passed to the listener as null.
     */
    private TodayItemBean leadItem;

    /**
     * Optional; while it is null, card clicks and list clicks are ignored.
     */
    private TodaySectionAdapter.SectionItemClickListener listener;


    public TodaySectionHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.availableWidth = Math.min(StoragePaths.minCount, StoragePaths.maxCount);
        this.recyclerView = (RecyclerView) view.findViewById(2131301899);
        this.videoLayout = (TodayVideoLayout) view.findViewById(R.id.today_item_layout);
        this.feedAdapter = new TodaySectionFeedAdapter();

        this.feedAdapter.setOnItemClickListener((adapter, itemView, position) -> onFeedItemClick(adapter, itemView, position));
        view.findViewById(2131301852).setOnClickListener(v -> onSectionClick(v));

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Resizing waits for the idle state, so it runs once when scrolling ends instead
                // of during the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postSizeUpdate();
                }
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        this.recyclerView.setAdapter(feedAdapter);
    }


    private void onFeedItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            // The position indexes the feed adapter's data, which holds the section's items after
            // the lead.
            listener.onItemClick(view, feedAdapter.getItem(position), 2);
        }
    }


    private void onSectionClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, leadItem, 1);
        }
    }


    /**
     * Passes the status bar height plus 86 dp and the full screen width to the ad helper for every
     * ad view in the list; e.g. a 24 px status bar plus 86 dp at density 3 (258 px) gives 282.
     */
    private void updateRecyclerSize() {
        int availableHeight = ScreenUtils.getStatusBarHeight(context)
                + ViewUtils.dip2px(context, 86.0f);
        int availableWidth = ScreenUtils.getScreenWidth(context);
        AdLayoutHelper.updateAllAdViews(recyclerView, availableHeight, availableWidth);
    }


    public void bindStats(TodayItemBean itemBean) {
        // Returns without change when stats is null, so the praise view keeps its earlier text and
        // look; the item itself must not be null.
        if (itemBean.stats == null) {
            return;
        }

        setText(R.id.media_praise_layout, NumberFormatUtils.formatCount(itemBean.stats.praise));
        int drawableId = itemBean.stats.hasPraise() ? 2131233040 : 2131233039;
        int textColor = ContextCompat.getColor(context,
                itemBean.stats.hasPraise() ? 2131100173 : 2131099884);
        setTextColor(R.id.media_praise_layout, textColor);
        ((CompoundTextView) getView(R.id.media_praise_layout)).setDrawableTop(drawableId);
    }


    public void bindHeader(TodaySectionListBean sectionBean) {
        RoundedImageView avatarImg = getView(2131296771);

        if (sectionBean.user != null) {
            ImageLoaderHolder.getInstance().displayDefault(context, avatarImg, sectionBean.user.avatar);
            setText(2131296756, sectionBean.user.nick)
                    .setText(2131296751, sectionBean.user.introduction);
        }

        // The section's item count is formatted into its label even when user is null.
        setText(2131300969, context.getString(2131757031, sectionBean.num));
        // Registers the name view for the adapter's child-click callback, not for this holder's
        // listener.
        addOnClickListener(R.id.media_name_txt);
    }


    public void bindSection(TodaySectionListBean sectionBean) {
        // A null or empty section leaves the whole card as it was last bound.
        if (sectionBean == null || sectionBean.list == null || sectionBean.list.isEmpty()) {
            return;
        }

        leadItem = sectionBean.list.get(0);
        ImageView coverImg = getView(R.id.today_item_img);
        ImageLoaderHolder.getInstance().displayDefault(context, coverImg, leadItem.cover);

        bindStats(leadItem);

        // The album tag shows only the first album's name, and only when that name is non-blank;
        // otherwise the tag is hidden.
        if (leadItem.album != null && !leadItem.album.isEmpty() && !StringUtils.isBlank(leadItem.album.get(0).album_name)) {
            setText(R.id.album_txt, leadItem.album.get(0).album_name).setVisible(R.id.album_txt, true);
        } else {
            setVisible(R.id.album_txt, false);
        }

        // The date label puts the month and the day on two separate lines.
        setText(R.id.today_item_title_txt, leadItem.title)
                .setVisible(R.id.today_item_video_play_img, true)
                .setText(2131301855, DateUtils.formatTime(leadItem.create_time, "MM月\ndd日"));

        addOnClickListener(R.id.media_praise_layout);

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // The height is the available width minus a fixed dimension, times the item's
        // getVideoHeight(); e.g. 1080 minus 60 is 1020, and a value of 0.5625 gives 573.75,
        // truncated to 573.
        layoutParams.height = (int) ((availableWidth
                - context.getResources().getDimensionPixelSize(2131165403)) * leadItem.getVideoHeight());
        videoLayout.setLayoutParams(layoutParams);
        videoLayout.removeVideoView();

        // Only the items after the lead go to the list, e.g. five items give the list four. A
        // single item hides the list without replacing the adapter's earlier data.
        if (sectionBean.list.size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
            feedAdapter.replaceData(sectionBean.list.subList(1, sectionBean.list.size()));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    public TodayVideoLayout getVideoLayout() {
        return videoLayout;
    }


    public void setItemListener(TodaySectionAdapter.SectionItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Schedules the resize 500 ms later on the item view's queue; an exception from posting is
     * logged by its message only.
     */
    public void postSizeUpdate() {
        try {
            itemView.postDelayed(() -> updateRecyclerSize(), 500L);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
