/*
 * Builds a card with a five-column grid of AdDexBean tools plus two tappable entries, one opening
 * QuestionAskActivity and one opening TodayAlbumActivity. Both constructors run init, which
 * inflates and binds the layout and then sets up the grid with a HealthToolAdapter. setCoinData
 * fills or hides the grid. setIsVipPage restyles the ask title and hides both entries. mIsVipPage
 * also selects which event values onViewClicked logs.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthToolAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

public class LuckCoinAdView extends FrameLayout {
    @BindView(R.id.coin_recycle_view)
    RecyclerView mCoinRecycleView;

    @BindView(R.id.coin_ask_title_txt)
    TextView mAskTitleTxt;
    @BindView(R.id.coin_ask_layout)
    ConstraintLayout mCoinAskLayout;
    @BindView(R.id.coin_video_layout)
    ConstraintLayout mCoinVideoLayout;

    private HealthToolAdapter mAdapter;
    private Context mContext;

    /**
     * Stays false until setIsVipPage(true); it drives both the restyling and the choice of logged
     * click values.
     */
    private boolean mIsVipPage;

    public LuckCoinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckCoinAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * ButterKnife.bind must run before setupCoinList, which uses mCoinRecycleView.
     */
    private void init(Context context) {
        mContext = context;
        View coinView = LayoutInflater.from(context).inflate(R.layout.component_luck_coin_ad_view, this, true);
        ButterKnife.bind(this, coinView);

        setupCoinList();
    }

    private void setupCoinList() {
        mAdapter = new HealthToolAdapter(mContext);
        // Item taps reach onCoinItemClick with the tapped view and its adapter position.
        mAdapter.setItemClickListener((view, position) -> onCoinItemClick(view, position));
        mAdapter.setIconSize(57);
        // Five items per row; for example, 12 items make three rows of 5, 5 and 2.
        mCoinRecycleView.setLayoutManager(new GridLayoutManager(mContext, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mCoinRecycleView.setAdapter(mAdapter);
    }

    private void onCoinItemClick(View view, int position) {
        // Only an ETADLayout item view is handed the bean at the same position through its launch
        // method; any other view type is ignored.
        if (view instanceof ETADLayout) {
            ((ETADLayout) view).launch(mAdapter.getData().get(position));
        }
    }

    public void setCoinData(List<AdDexBean> listData) {
        // A null or empty list only hides the grid, so with an empty list the adapter keeps its
        // previous data. Otherwise the grid is shown and the adapter takes the new list.
        if (listData != null && listData.size() > 0) {
            mCoinRecycleView.setVisibility(VISIBLE);
            mAdapter.setData(listData);
        } else {
            mCoinRecycleView.setVisibility(GONE);
        }
    }

    @OnClick({R.id.coin_ask_layout, R.id.coin_video_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coin_ask_layout:
                // The logged values depend on mIsVipPage, but the activity starts either way.
                if (mIsVipPage) {
                    AdEventLogger.logEvent("click", -2000L, 57);
                } else {
                    AdEventLogger.logEvent("click", -9997L, 2);
                }
                QuestionAskActivity.start(mContext);
                break;
            case R.id.coin_video_layout:
                if (mIsVipPage) {
                    AdEventLogger.logEvent("click", -2001L, 57);
                } else {
                    AdEventLogger.logEvent("click", -9996L, 2);
                }

                Intent intent = new Intent(mContext, TodayAlbumActivity.class);
                // The album is picked by the fixed id "12", passed under the key albumId.
                intent.putExtra("albumId", "12");
                mContext.startActivity(intent);
                break;
        }
    }

    public void setIsVipPage(boolean isVipPage) {
        mIsVipPage = isVipPage;

        // Only true changes the views. Calling with false after true resets mIsVipPage but leaves
        // the VIP styling and the hidden entries in place.
        if (isVipPage) {
            mAskTitleTxt.setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.c_FFC387));
            mAskTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // COMPLEX_UNIT_DIP makes this 18 dp, not sp.
            mAskTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mAskTitleTxt.setText(mContext.getResources().getString(R.string.vip_page_coin_ask));

            // On a VIP page both entry layouts are hidden, leaving the restyled title and the
            // grid.
            mCoinAskLayout.setVisibility(GONE);
            mCoinVideoLayout.setVisibility(GONE);
        }
    }
}
