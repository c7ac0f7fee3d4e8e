/*
 * Adapter for full-screen video rows, each a TodayFullVideoHolder, which starts with an empty
 * list. A full bind calls the holder's bind. Any payload update, whatever its content, only
 * refreshes the follow state from the item's user.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayFullVideoHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TodayFullVideoAdapter extends BaseQuickAdapter<TodayItemBean, BaseViewHolder> {

    public TodayFullVideoAdapter() {
        super(new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        if (helper instanceof TodayFullVideoHolder)
            ((TodayFullVideoHolder) helper).bind(item);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodayItemBean item, List<Object> payloads) {
        // The payload values are not read. item.user must be non-null here, because hasAttention
        // is called on it without a check.
        if (helper instanceof TodayFullVideoHolder){
            ((TodayFullVideoHolder) helper).setFollowStatus(item.user.hasAttention());
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        return new TodayFullVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_today_full_video_layout, viewGroup, false));
    }
}
