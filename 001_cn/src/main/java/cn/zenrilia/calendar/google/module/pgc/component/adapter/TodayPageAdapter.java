/*
 * Multi-type adapter for the Today page, where each TodayContent row is a date header, a video
 * block or a feed block. The view type comes from each item's type, and onCreateViewHolder builds
 * the matching holder with the context, the inflated layout and this adapter. convert dispatches
 * full binds by view type. convertPayloads dispatches partial updates that carry an integer in the
 * first payload. Listener callbacks reach the owner through the public listener field.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.core.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayDateHolder;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayFeedHolder;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayVideoHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TodayPageAdapter extends BaseMultiItemQuickAdapter<TodayContent, BaseViewHolder> {
    public PageListener listener;

    private Context context;

    public TodayPageAdapter(Context context, List<TodayContent> data) {
        super(data);
        this.context = context;
        // 1: date, 2: video, 3: feed
        addItemType(1, R.layout.item_today_date_layout);
        addItemType(2, R.layout.item_today_video_layout);
        addItemType(3, R.layout.item_today_feed_layout);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, TodayContent data) {
        // Each case casts the holder to the class that onCreateViewHolder made for that type; a
        // type outside 1 to 3 is left unbound.
        switch (holder.getItemViewType()) {
            case 1:
                ((TodayDateHolder)holder).bindDate(data);
                break;
            case 2:
                ((TodayVideoHolder)holder).bindContent(data);
                break;
            case 3:
                ((TodayFeedHolder)holder).bindContent(data);
                break;
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodayContent item, List<Object> payloads) {
        try {
            // Date rows have no partial update. The first payload must be an Integer; an empty
            // list or another type throws, and the catch only logs the message.
            switch (helper.getItemViewType()) {
                case 2:
                    ((TodayVideoHolder)helper).updatePraise(item, (Integer) payloads.get(0));
                    break;
                case 3:
                    ((TodayFeedHolder)helper).refreshContent(item, (Integer) payloads.get(0));
                    break;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TodayDateHolder(context, LayoutInflater.from(context).inflate(R.layout.item_today_date_layout, parent, false), this);
            case 2:
                return new TodayVideoHolder(context, LayoutInflater.from(context).inflate(R.layout.item_today_video_layout, parent, false), this);
            case 3:
                return new TodayFeedHolder(context, LayoutInflater.from(context).inflate(R.layout.item_today_feed_layout, parent, false), this);
        }
        // Types other than 1 to 3 fall back to the base adapter's own holder creation.
        return super.onCreateViewHolder(parent, viewType);
    }

    public interface PageListener {

        void onSubItemClick(TodayContent content, TodayItemBean itemBean, int position);

        void onItemClick(TodayItemBean itemBean);

        void onItemLongClick(TodayItemBean itemBean);
    }

}
