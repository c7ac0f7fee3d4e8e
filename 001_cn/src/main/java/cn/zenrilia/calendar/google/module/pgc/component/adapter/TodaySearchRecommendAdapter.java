/*
 * Binds recommended search sections, where each row shows one author's avatar, nickname and a
 * count line, followed by a horizontal strip of that section's feed items. convert binds each row
 * in two steps: the author block first, then the strip, which gets a fresh TodaySearchFeedAdapter
 * on every bind. Taps on strip items go through onFeedItemClick to the single
 * SearchItemClickListener held here. Taps on the author block are only registered as child clicks
 * of the base adapter.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TodaySearchRecommendAdapter extends BaseQuickAdapter<TodaySectionListBean, BaseViewHolder> {

    /**
     * Null until setOnSearchItemClickListener is called, and feed taps are dropped while it is
     * null.
     */
    private SearchItemClickListener listener;

    public interface SearchItemClickListener {
        void onItemClick(View view, TodayItemBean itemBean);
    }

    public TodaySearchRecommendAdapter() {
        super(R.layout.today_item_search_recommend_layout, new ArrayList<>());
    }

    private void convertUser(BaseViewHolder helper, TodaySectionListBean item) {
        RoundedImageView user_icon = helper.getView(R.id.user_icon);
        if (item.user != null) {
            ImageLoaderHolder.getInstance().displayDefault(mContext, user_icon, item.user.avatar);

            long fansCount = item.user.fans_count;
            String userDesTxt;
            // The fans figure is shown only when it is positive; for example, fans_count 0 with
            // post_count 12 uses the article-only string filled with "12".
            if (fansCount > 0) {
                userDesTxt = mContext.getString(R.string.user_fans_article_count,
                        String.valueOf(fansCount),
                        String.valueOf(item.user.post_count)
                );
            } else {
                userDesTxt = mContext.getString(R.string.user_article_count,
                        String.valueOf(item.user.post_count));
            }
            helper.setText(R.id.user_name_tv, item.user.nick).setText(R.id.user_des_tv, userDesTxt);
        }
        // This is registered even when user is null, so every row reports user_layout taps through
        // the base adapter's child-click callback.
        helper.addOnClickListener(R.id.user_layout);
    }

    private void bindFeedList(BaseViewHolder helper, List<TodayItemBean> feedList) {
        RecyclerView recycleView = helper.getView(R.id.feed_list);
        // A null list and an empty list both hide the strip, so a recycled row never shows the
        // previous section's feeds.
        if (feedList != null && !feedList.isEmpty()) {
            TodaySearchFeedAdapter searchFeedAdapter = new TodaySearchFeedAdapter(feedList);
            // The item is read from the nested adapter that was tapped, because position indexes
            // the strip and not this adapter's sections.
            searchFeedAdapter.setOnItemClickListener(
                    (adapter, view, position) -> onFeedItemClick(searchFeedAdapter, adapter, view, position));
            recycleView.setVisibility(View.VISIBLE);
            recycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recycleView.setAdapter(searchFeedAdapter);
        } else {
            recycleView.setVisibility(View.GONE);
        }
    }

    private void onFeedItemClick(TodaySearchFeedAdapter searchFeedAdapter, BaseQuickAdapter adapter, View view, int position) {
        TodayItemBean item = searchFeedAdapter.getItem(position);

        if (null != listener) {
            listener.onItemClick(view, item);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TodaySectionListBean item) {
        //1: User
        convertUser(helper, item);
        //2: FeedList
        bindFeedList(helper, item.list);
    }

    public void setOnSearchItemClickListener(SearchItemClickListener listener) {
        this.listener = listener;
    }
}
