/*
 * Adapter for a list of TodayItemBean videos, built on BaseQuickAdapter. Each row is a
 * TodayAuthorVideoHolder that receives this adapter when it is created. A full bind goes to the
 * holder's bindItem, while a payload-only update goes to updatePraise with an integer taken from
 * the payload. The public listener field, set through setListener, holds the item, praise and
 * follow callbacks.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.core.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayAuthorVideoHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TodayAuthorVideoAdapter extends BaseQuickAdapter<TodayItemBean, BaseViewHolder> {

    public AuthorVideoListener listener;

    private Context context;

    public TodayAuthorVideoAdapter(Context context, List<TodayItemBean> itemBeans) {
        super(itemBeans);
        this.context = context;
    }

    public void setListener(AuthorVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        // Only TodayAuthorVideoHolder rows are bound; any other holder is skipped.
        if (helper instanceof TodayAuthorVideoHolder)
            ((TodayAuthorVideoHolder) helper).bindItem(item);
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodayItemBean item, List<Object> payloads) {
        try {
            // Only the first payload is read, and it is cast to Integer. An empty payload list or
            // a non-Integer payload throws; the catch logs the message and leaves the row
            // unchanged.
            if (helper instanceof TodayAuthorVideoHolder)
                ((TodayAuthorVideoHolder) helper).updatePraise(item, (Integer) payloads.get(0));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        return new TodayAuthorVideoHolder(context, LayoutInflater.from(context).inflate(R.layout.item_today_author_video_layout, viewGroup, false), this);
    }

    public interface AuthorVideoListener {
        void onItemClick(TodayItemBean itemBean);

        void onItemLongClick(TodayItemBean itemBean);

        void onPraiseChanged(TodayItemBean itemBean, int type);

        void onFollowChanged(TodayItemBean itemBean, int type);
    }

}
