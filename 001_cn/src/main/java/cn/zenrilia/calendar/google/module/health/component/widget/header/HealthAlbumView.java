/*
 * Shows a health section header: a title, a horizontally scrolling list of user pairs, an ad card,
 * and a "more" row that opens the ranking screen. The constructor inflates the layout and binds
 * views through ButterKnife. It then sets up the ad card and the list, and adds a scroll listener
 * that refreshes ad views in the list whenever scrolling stops. bindContent must be called to fill
 * the list. It folds the flat user list into rows of two users each, and hides the whole view when
 * there is nothing to show or when building the rows throws.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthContentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayTwoUser;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthAlbumAdapter;
import cn.zenrilia.calendar.google.module.health.ui.HealthRankActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class HealthAlbumView extends FrameLayout {

    /**
     * Fields are package-private because HealthAlbumView_ViewBinding assigns them directly; they
     * are null again after unbind.
     */
    @BindView(R.id.tv_health_title)
    TextView mHealthTitleTxt;
    @BindView(R.id.rv_album_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_health_bg)
    ImageView mHealthBgImg;
    @BindView(R.id.etadlayout_us)
    ETADCardView mHealthAdLayout;

    private HealthAlbumAdapter adapter;

    /**
     * Kept for string lookups and for starting the ranking activity after construction.
     */
    private Context context;

    public HealthAlbumView(@NonNull Context context) {
        this(context, null);
    }

    public HealthAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the binding searches the
        // children just added to it.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.cal_google_health_layout_header_album_view,
                this, true));
        // The ad card is configured once here, before any content is bound.
        mHealthAdLayout.setCardInfo(-101, 68, 0, AdEventLogger.toJsonString("task", "health_user"));
        //区域背景
        mHealthBgImg.setBackgroundResource(R.drawable.cal_google_shape_bg_whale_alpha_10_top_10);
        // Forcing canScrollVertically to false means the list never claims vertical scrolling, so
        // vertical drags are left to an enclosing scrolling parent.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        // The adapter starts empty; bindContent replaces its data.
        adapter = new HealthAlbumAdapter(this.context);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Visible items are rechecked once a scroll settles rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollToTop();
                }
            }
        });
    }

    /**
     * Does not move the list; it asks AdLayoutHelper to update ad views over positions 0 to
     * StoragePaths.maxCount. The null check covers calls made after unbind has cleared the field.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            AdLayoutHelper.updateAllAdViews(mRecyclerView, 0, StoragePaths.maxCount);
        }
    }

    public void bindContent(HealthContentBean bean, String title) {
        // A null bean, a null list or an empty list hides the view entirely instead of showing an
        // empty row.
        if (bean == null || bean.user_list == null || bean.user_list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        try {
            // A blank title falls back to the key_view_health string.
            mHealthTitleTxt.setText(StringUtils.isBlank(title) ? context.getString(R.string.key_view_health) : title);
            // 每两个用户合并为一项，奇数时最后一个单独成项
            int listCount = bean.user_list.size() / 2;
            int lastCount = bean.user_list.size() - listCount * 2;
            List<TodayTwoUser> list = new ArrayList<>();
            int end = 0;
            // end moves two steps per row: the pre-increment reads the second user, and the
            // trailing increment moves to the start of the next pair.
            for (int i = 0; i < listCount; i++) {
                TodayTwoUser tempData = new TodayTwoUser();
                tempData.firUser = bean.user_list.get(end);
                tempData.secUser = bean.user_list.get(++end);
                list.add(tempData);
                end++;
            }
            // lastCount can only be 0 or 1; the leftover is the final element, which the pair loop
            // never reached.
            if (lastCount > 0) {
                TodayTwoUser tempData = new TodayTwoUser();
                List<TodayUser> userList = bean.user_list;
                tempData.firUser = userList.get(userList.size() - 1);
                list.add(tempData);
            }

            adapter.setData(list);
            setVisibility(VISIBLE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            setVisibility(GONE);
        }
    }

    /**
     * Called through the binding's debounced listener; it opens the ranking screen with argument 0
     * and logs a click event.
     */
    @OnClick(R.id.ll_more_rank)
    public void onViewClicked() {
        HealthRankActivity.start(context, 0);
        AdEventLogger.logEvent("click", -113, 68);
    }
}
