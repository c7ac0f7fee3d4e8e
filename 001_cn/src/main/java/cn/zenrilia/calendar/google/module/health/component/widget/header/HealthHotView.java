/*
 * Shows the health page's hot list: a titled, non-scrolling RecyclerView of HealthPostBean items
 * fed by bindContent, with an ad card and a more link. The constructor inflates and binds the
 * layout, tags the card, and makes this view the adapter's click listener. Item taps therefore
 * come back to onRecyclerItemClick, which opens an article or video screen from the adapter's
 * current data. The more link opens the ranking screen and logs a click.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthContentBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthHotAdapter;
import cn.zenrilia.calendar.google.module.health.ui.HealthRankActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

/**
 * Hot-list section for the health page. Clicks on list items come back through onRecyclerItemClick.
 */
public class HealthHotView extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.health_bg_img)
    ImageView mHealthBgImg;
    @BindView(R.id.health_ad_layout)
    ETADCardView mHealthAdLayout;
    @BindView(R.id.health_title_txt)
    TextView mHealthTitleTxt;
    @BindView(R.id.health_recyclerView)
    RecyclerView mRecyclerView;
    private Context mContext;
    private HealthHotAdapter mAdapter;

    public HealthHotView(Context context) {
        this(context, null);
    }

    public HealthHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_health_hot, this, true);
        ButterKnife.bind(this, view);

        // The ad card is tagged once with the health_hot task, and nothing later in this view
        // changes it.
        mHealthAdLayout.setCardInfo(-101L, 68, 0, AdEventLogger.toJsonString("task", "health_hot"));

        // The list lives inside a scrolling page, so it must not scroll on its own
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new HealthHotAdapter(mContext);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void scrollToTop() {
        // Passes the recycler view with the range 0 to StoragePaths.maxCount to
        // AdLayoutHelper.updateAllAdViews. It does nothing once unbind has cleared the field.
        if (mRecyclerView != null) {
            AdLayoutHelper.updateAllAdViews(mRecyclerView, 0, StoragePaths.maxCount);
        }
    }

    public void bindContent(HealthContentBean bean, String title) {
        // A null bean, null list or empty list hides the section, and the next call with items
        // shows it again.
        if (bean == null || bean.hot_list == null || bean.hot_list.isEmpty()) {
            setVisibility(GONE);
        } else {
            // A blank title falls back to the health_rank_hot string.
            mHealthTitleTxt.setText(StringUtils.isBlank(title) ? mContext.getString(R.string.health_rank_hot) : title);
            mAdapter.setData(bean.hot_list);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // The position is checked against the adapter's current data, so a tap whose position
        // falls outside that list does nothing.
        if (mAdapter != null && position >= 0 && position < mAdapter.getData().size()) {
            HealthPostBean postBean = mAdapter.getData().get(position);
            if (postBean != null) {
                // Articles open by post id, and videos also pass the play URL and direction. Items
                // that are neither open nothing.
                if (postBean.isArticle()) {
                    LifeDetailsActivity.startWithTid(mContext, String.valueOf(postBean.post_id), "health");
                } else if (postBean.isVideo()) {
                    TodayMainDetailActivity.start(mContext, String.valueOf(postBean.post_id), postBean.play_url, postBean.direction, "health");
                }
            }
            // A tapped ETADLayout reports its pending event even when the post is null or of
            // another type.
            if (view instanceof ETADLayout) {
                ((ETADLayout) view).reportPendingEvent();
            }
        }
    }

    @OnClick(R.id.health_more_layout)
    public void onViewClicked() {
        HealthRankActivity.start(mContext, 1);
        AdEventLogger.logEvent("click", -114L, 68);
    }
}
