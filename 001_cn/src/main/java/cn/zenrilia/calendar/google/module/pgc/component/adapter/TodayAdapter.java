/*
 * Shows a mixed feed of TodayItemBean entries in four item types, each drawn by its own holder
 * class. onCreateViewHolder creates the matching holder for each type, and convert then casts to
 * that holder and hands it the item. Partial updates with a payload reach only the type-1 holder.
 * Click handling goes through a TodayItemListener that the holders can reach through the adapter
 * passed to them.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.core.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayDateNewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayHotNewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayPicNewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayVideoNewHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TodayAdapter extends BaseMultiItemQuickAdapter<TodayItemBean, BaseViewHolder> {
    /**
     * The context given at construction is used to inflate holder layouts and is passed on to each
     * holder.
     */
    private Context context;
    /**
     * Public and settable, so it can be null until setItemListener is called; holders that use it
     * read it through the adapter.
     */
    public TodayItemListener itemListener;

    public TodayAdapter(Context context, List<TodayItemBean> data) {
        super(data);
        this.context = context;
        // Each type's layout here matches the one inflated for that type in onCreateViewHolder.
        addItemType(1, 2131493457);
        addItemType(2, 2131493445);
        addItemType(3, 2131493442);
        addItemType(4, 2131493435);
    }

    public void setItemListener(TodayItemListener listener) {
        itemListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        // The casts are valid only because onCreateViewHolder builds these holder classes for
        // types 1 to 4; any other type falls through with nothing bound.
        switch (helper.getItemViewType()) {
            case 2:
                TodayPicNewHolder todayPicNewHolder = (TodayPicNewHolder) helper;
                todayPicNewHolder.bindData(item);
                break;
            case 1:
                TodayVideoNewHolder todayVideoNewHolder = (TodayVideoNewHolder) helper;
                todayVideoNewHolder.bind(item);
                break;
            case 3:
                TodayHotNewHolder todayHotNewHolder = (TodayHotNewHolder) helper;
                todayHotNewHolder.bindData(item);
                break;
            case 4:
                TodayDateNewHolder todayDateNewHolder = (TodayDateNewHolder) helper;
                todayDateNewHolder.bindData(item);
                break;
        }
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodayItemBean item, List<Object> payloads) {

        // Only type 1 reacts to payloads; for other types this does nothing.
        try {
            switch (helper.getItemViewType()) {
                case 1:
                    TodayVideoNewHolder todayVideoNewHolder = (TodayVideoNewHolder) helper;
                    // The first payload is read as an Integer and given to the holder with the
                    // item, so the holder can update just one part of the row.
                    todayVideoNewHolder.partialUpdate(item, (Integer) payloads.get(0));
                    break;
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TodayVideoNewHolder(context, LayoutInflater.from(context).inflate(2131493457, parent, false), this);
            case 2:
                return new TodayPicNewHolder(context, LayoutInflater.from(context).inflate(2131493445, parent, false), this);
            case 3:
                return new TodayHotNewHolder(context, LayoutInflater.from(context).inflate(2131493442, parent, false), this);
            case 4:
                return new TodayDateNewHolder(context, LayoutInflater.from(context).inflate(2131493435, parent, false), this);
            default:
                // Types with no case here get the base adapter's plain holder.
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Callbacks for taps on feed items; the position is passed only for picture, video and hot
     * taps.
     */
    public interface TodayItemListener {

        void onPicClicked(TodayItemBean bean, int position);

        void onVideoClicked(TodayItemBean bean, int position);

        void onHotClicked(TodayItemBean bean, int position);

        void onItemClicked(TodayItemBean bean);

        void onItemLongClicked(TodayItemBean bean);

        void onDateClicked(TodayItemBean bean);

        void onUserClicked(TodayUser user);
    }
}
