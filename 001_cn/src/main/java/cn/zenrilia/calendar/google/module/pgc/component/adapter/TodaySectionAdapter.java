/*
 * Binds a list of sections into TodaySectionHolder rows and hands the header and feed drawing to
 * the holder. A full bind runs convert, which fills the header, then the section, then gives the
 * holder a wrapper listener. onBindViewHolder then passes the first feed item's id to the row's
 * ETADLayout. A partial update with the praise payload rebinds only that first item's stats.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.core.log.Logger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodaySectionHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TodaySectionAdapter extends BaseQuickAdapter<TodaySectionListBean, BaseViewHolder> {

    public interface SectionItemClickListener {
        void onItemClick(View view, TodayItemBean itemBean, int pos);
    }

    private SectionItemClickListener listener;

    /**
     * No layout id is passed because onCreateDefViewHolder inflates each row itself.
     */
    public TodaySectionAdapter() {
        super(new ArrayList<>());
    }

    @Override
    protected void convertPayloads(BaseViewHolder helper, TodaySectionListBean item, List<Object> payloads) {
        // Each payload is unboxed as an Integer, so payloads must be Integers. The method returns
        // after the first praise payload, and other values update nothing.
        for (int payload : (List<Integer>) (List<?>) payloads) {
            // 273: praise state payload
            if (payload == 273) {
                if (helper instanceof TodaySectionHolder) {
                    TodaySectionHolder todaySectionHolder = (TodaySectionHolder) helper;

                    List<TodayItemBean> feedList = item.list;
                    if (feedList != null && !feedList.isEmpty()) {
                        // Only the first feed item's stats are refreshed, the same item whose id
                        // onBindViewHolder passes to setAdInfo.
                        todaySectionHolder.bindStats(item.list.get(0));
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TodaySectionListBean item) {
        if (helper instanceof TodaySectionHolder) {
            TodaySectionHolder todaySectionHolder = (TodaySectionHolder) helper;

            //1: Header
            todaySectionHolder.bindHeader(item);

            //2: Feeds
            todaySectionHolder.bindSection(item);

            // The wrapper reads listener at tap time, so a listener set after binding still gets
            // taps, and null items are never forwarded.
            todaySectionHolder.setItemListener(new SectionItemClickListener() {
                @Override
                public void onItemClick(View view, TodayItemBean itemBean, int pos) {
                    if (listener != null && itemBean != null) {
                        listener.onItemClick(view, itemBean, pos);
                    }
                }
            });
        }
    }

    public void setOnSectionItemClickListener(SectionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        super.onBindViewHolder(helper, position);
        // Any exception from the ad setup is logged and swallowed, so the normal binding already
        // done by super stays in place.
        try {
            if (helper instanceof TodaySectionHolder) {
                ETADLayout etadLayout = (ETADLayout) helper.getView(R.id.et_ad_layout);
                if (etadLayout == null) {
                    return;
                }
                TodaySectionListBean bean = getItem(position);
                if (bean == null) {
                    return;
                }
                List<TodayItemBean> list = bean.list;
                // Rows without feed items get no ad info. The "style" value here is 1, while
                // TodaySectionFeedAdapter uses 2.
                if (list != null && !list.isEmpty()) {
                    JsonObject extra = new JsonObject();
                    extra.addProperty("style", 1);
                    etadLayout.setAdInfo(bean.list.get(0).getItemId(), 64, 0,extra.toString());
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new TodaySectionHolder(
                LayoutInflater.from(mContext).inflate(R.layout.today_section_content_layout, parent, false)
        );
    }
}
