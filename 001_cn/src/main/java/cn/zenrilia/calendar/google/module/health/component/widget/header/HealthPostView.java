/*
 * Shows a titled list of health posts taken from a content bean's season list, and hides itself
 * when that list is missing or empty. The constructor inflates the layout, binds the annotated
 * fields, sets up the ad card and attaches an adapter that reports row taps back to this view.
 * bindSeasonList fills that adapter, and onRecyclerItemClick reads the same adapter data by
 * position to open an article or video screen. The "more" text opens the full article list and
 * logs a click event.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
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
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthCalPostAdapter;
import cn.zenrilia.calendar.google.module.health.ui.HealthSeasonArticleActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import java.util.List;

public class HealthPostView extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Kept so later calls can load string resources and start activities without looking the
     * context up again.
     */
    private Context mContext;
    @BindView(R.id.health_title_txt)
    TextView mHealthTitleTxt;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * The single source of row data: bindSeasonList writes to it and onRecyclerItemClick reads
     * from it by position.
     */
    private HealthCalPostAdapter mAdapter;
    @BindView(R.id.health_bg_img)
    ImageView mHealthBgImg;
    @BindView(R.id.health_ad_layout)
    ETADCardView mHealthAdLayout;

    public HealthPostView(Context context) {
        this(context, null);
    }

    public HealthPostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // With attachToRoot set to true, the layout's views become children of this FrameLayout,
        // and the returned root is what ButterKnife binds against.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_health_innovation, this, true);
        ButterKnife.bind(this, rootView);
        // This runs after binding because mHealthAdLayout stays null until ButterKnife.bind has
        // filled it.
        mHealthAdLayout.setCardInfo(-101L, 68, 0, AdEventLogger.toJsonString("task", "season_article"));
        // The list never scrolls vertically by itself, so vertical scrolling is left to whatever
        // contains this view.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mAdapter = new HealthCalPostAdapter(mContext);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Nothing scrolls here; it only hands the list, a start of 0 and StoragePaths.maxCount to
     * AdLayoutHelper.updateAdLayouts, and does nothing if the list was never bound.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            AdLayoutHelper.updateAdLayouts(mRecyclerView, 0, StoragePaths.maxCount);
        }
    }

    public void bindSeasonList (HealthContentBean healthContentBean, String title) {
        // A null bean, a null list or an empty list all hide the view, and the adapter keeps
        // whatever rows it held before.
        if (healthContentBean == null || healthContentBean.season_list == null || healthContentBean.season_list.isEmpty()) {
            setVisibility(GONE);
        } else {
            // When the title is blank by StringUtils.isBlank, the default health-article string
            // resource is shown instead.
            mHealthTitleTxt.setText(StringUtils.isBlank(title) ? mContext.getString(R.string.text_health_article) : title);
            mAdapter.setData(healthContentBean.season_list);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Positions are checked against the adapter's current list, so with 3 rows positions 0 to
        // 2 are handled and a stale position of 3 is ignored.
        if (mAdapter != null && position >= 0 && position < mAdapter.getData().size()) {
            HealthPostBean fileListBean = mAdapter.getData().get(position);
            if (fileListBean != null) {
                // Articles open by post id with the "health" tag. Videos also pass the play URL
                // and direction. Any other kind of post opens nothing.
                if (fileListBean.isArticle()) {
                    LifeDetailsActivity.startWithTid(mContext, String.valueOf(fileListBean.post_id), "health");
                } else if (fileListBean.isVideo()) {
                    TodayMainDetailActivity.startWithComment(mContext, String.valueOf(fileListBean.post_id), fileListBean.play_url, fileListBean.direction, "health", false);
                }
            }
            // The click is reported even when the row bean is null or is neither an article nor a
            // video, as long as the tapped view is a WeAdConstraintLayout.
            if (view instanceof WeAdConstraintLayout) {
                ((WeAdConstraintLayout) view).reportClick();
            }
        }

    }

    /**
     * Bound to the "more" text, this opens the season article list and then logs the click event.
     */
    @OnClick(R.id.health_title_more_txt)
    public void onViewClicked() {
        mContext.startActivity(new Intent(mContext, HealthSeasonArticleActivity.class));
        AdEventLogger.logEvent("click", -111L, 68);
    }
}
