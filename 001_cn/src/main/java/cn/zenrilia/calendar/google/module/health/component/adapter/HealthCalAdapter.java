/*
 * Adapts a list of CalHealthBean items into health-calendar pages, one HealthCalendarViewHolder
 * per item. Each holder created gets a forwarding listener that reads the adapter's listener field
 * at event time. Because of that, setListener may be called before or after holders exist, and a
 * later call replaces the target for all of them. When a view is recycled, the scrollY of the item
 * at its position is reset to 0.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class HealthCalAdapter extends BaseQuickAdapter<CalHealthBean, BaseViewHolder> {

    public HealthCalendarViewHolder.HealthCalendarListener listener;

    public HealthCalAdapter() {
        // Starts from an empty mutable list so data can be set or added later.
        super(new ArrayList<>());
    }

    public void setListener(HealthCalendarViewHolder.HealthCalendarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CalHealthBean item) {
        // Holders of any other type are left unbound.
        if (helper instanceof HealthCalendarViewHolder) {
            HealthCalendarViewHolder viewHolder = (HealthCalendarViewHolder) helper;
            viewHolder.bind(item);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder helper) {
        // Reset the stored scroll offset of the recycled item
        int position = helper.getAdapterPosition();
        CalHealthBean bean = getItem(position);
        if (bean != null) {
            bean.scrollY = 0;
        }
        super.onViewRecycled(helper);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        HealthCalendarViewHolder viewHolder = new HealthCalendarViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_health_calendar, parent, false));
        // Forward holder events to the adapter's listener
        viewHolder.setListener(new HealthCalendarViewHolder.HealthCalendarListener() {
            @Override
            public void onPreviousClick() {
                // The null check means events fired before setListener are dropped rather than
                // failing.
                if (listener != null) {
                    listener.onPreviousClick();
                }
            }

            @Override
            public void onNextClick() {
                if (listener != null) {
                    listener.onNextClick();
                }
            }

            @Override
            public void onShareClick(CalHealthBean bean) {
                if (listener != null) {
                    listener.onShareClick(bean);
                }
            }
        });
        return viewHolder;
    }
}
