/*
 * Shows health modules, each with a title and a nested vertical list of its recommended posts.
 * convert builds a new HealthPostAdapter each time a module row is bound. It attaches a click
 * listener that sends taps to onPostItemClick. That method logs a click event, then opens the
 * post's action URL. A today_video post goes through handleUrl; any other type goes through
 * openUrl with a "health" tag.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.support.StringUtils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.bean.net.life.PostsModule;
import cn.zenrilia.calendar.google.bean.net.life.PostsRecommend;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class HealthModuleAdapter extends BaseQuickAdapter<PostsModule, BaseViewHolder> {


    public HealthModuleAdapter(List<PostsModule> data) {
        super(2131493380, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostsModule item) {
        helper.setText(R.id.module_title_txt, item.module_name);

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.mRecyclerView);
        // With a null or empty post list, the nested RecyclerView's adapter is cleared.
        if (item.list != null && !item.list.isEmpty()) {
            HealthPostAdapter postAdapter = new HealthPostAdapter(item.list);
            // The lambda captures postAdapter, so onPostItemClick reads the tapped item from the
            // nested adapter rather than from this module adapter.
            postAdapter.setOnItemClickListener((adapter, view, position) -> onPostItemClick(postAdapter, adapter, view, position));
            // Setting a new LinearLayoutManager on every bind replaces the one left by whatever
            // module a recycled row showed before.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(postAdapter);
        } else {
            recyclerView.setAdapter(null);
        }

    }

    /**
     * A null item at that position returns before anything is logged or opened.
     */
    private void onPostItemClick(HealthPostAdapter healthPostAdapter, BaseQuickAdapter adapter, View view, int position) {
        PostsRecommend postsRecommend = healthPostAdapter.getItem(position);
        if (postsRecommend == null) return;
        // The click is logged before navigation, with the post id and the fixed value 63.
        AdEventLogger.logEvent("click", postsRecommend.id, 63);
        // Only a type equal to "today_video" goes to handleUrl; every other type goes to openUrl.
        if (StringUtils.equalsContent(postsRecommend.type, "today_video")) {
            ViewUtils.handleUrl(mContext, postsRecommend.action_url);
        } else {
            ViewUtils.openUrl(mContext, postsRecommend.action_url, null, "health");
        }
    }


}
