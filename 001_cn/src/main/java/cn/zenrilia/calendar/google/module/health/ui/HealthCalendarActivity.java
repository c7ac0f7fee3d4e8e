/*
 * Shows health calendar entries as horizontally scrolled pages, one entry per page, with
 * previous/next buttons and sharing. The presenter is keyed by the intent's post id and fix date
 * and delivers entries through showCalHealth, which either appends them or prepends earlier ones.
 * currentPosition tracks the shown page: the buttons change it directly, and ScrollListener sets
 * it from the snap helper. When the selection reaches the first two pages and more data exists,
 * earlier entries are requested. onResume and onPause log a page view pair tied together by a
 * fresh UUID.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.WeRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.mvp.presenter.HealthCalendarPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.CalHealthView;
import cn.zenrilia.calendar.google.download.AutoPlayHelper;
import cn.zenrilia.calendar.google.download.ItemSelectListener;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthCalAdapter;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthCalendarViewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

public class HealthCalendarActivity extends BaseActivity<HealthCalendarPresenter, CalHealthView>
        implements CalHealthView {

    @BindView(R.id.mRecyclerView)
    WeRecyclerView mRecyclerView;
    @BindView(2131300920)
    ConstraintLayout mToolbarLayout;

    /**
     * Taken from the intent. Used as the presenter key and as the ID in the page_view event.
     */
    private String postId;
    /**
     * Set from the presenter's last result. While it is false, no more earlier entries are
     * requested.
     */
    private boolean hasMore = true;
    /**
     * Index of the page shown. It must shift whenever entries are inserted before it.
     */
    private int currentPosition;
    private HealthCalAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * A new UUID is made on each resume so that the start and end logs of one visit match.
     */
    private String pageUuid;

    /**
     * Only extra_post_id is set here, so extra_fix_date is null unless the intent was built
     * elsewhere.
     */
    public static void start(Context context, String postId) {
        Intent intent = new Intent(context, HealthCalendarActivity.class);
        intent.putExtra("extra_post_id", postId);
        context.startActivity(intent);
    }

    private void initViews() {

        StatusBarUtil.setTransparentStatusBar(this);
        // The status bar is transparent, so the toolbar is pushed down by its height. The cast
        // requires the toolbar's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);

        adapter = new HealthCalAdapter();
        adapter.setListener(new HealthCalendarViewHolder.HealthCalendarListener() {
            @Override
            public void onPreviousClick() {
                scrollToPrevious();
            }

            @Override
            public void onNextClick() {
                scrollToNext();
            }

            @Override
            public void onShareClick(CalHealthBean sectionBean) {
                AdEventLogger.logEvent("click", -102L, 63);
                shareCalendar(sectionBean);
            }
        });

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setScrollingTouchSlop(ViewUtils.dip2px(this, 13.0f));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setAdapter(adapter);

        // Selected positions reported by the helper reach ScrollListener.
        AutoPlayHelper autoPlayHelper = new AutoPlayHelper(Gravity.END, true, new ScrollListener());
        autoPlayHelper.attachToRecyclerView(mRecyclerView);
    }

    private void shareCalendar(CalHealthBean sectionBean) {
        // Nothing is shared when the bean or its section list is null or empty.
        if (sectionBean == null
                || sectionBean.section_list == null
                || sectionBean.section_list.isEmpty()) {
            return;
        }
        TodayShareDialog shareBottomDialog = new TodayShareDialog(this);
        shareBottomDialog.setSource(63, -103);
        // Uses the second section's description when there is more than one, otherwise the first.
        // For example, a size of 3 gives index 1 and a size of 1 gives index 0.
        int index = sectionBean.section_list.size() > 1 ? 1 : 0;
        String desc = sectionBean.section_list.get(index).desc;
        shareBottomDialog.shareContentWithId(sectionBean.title, desc, sectionBean.cover, buildShareLink(sectionBean), -1L, "other");
        shareBottomDialog.show();
    }

    /**
     * The link is share_link followed by "&date=" plus date and "&detail=" plus nlDate. A null
     * bean gives an empty string.
     */
    private String buildShareLink(CalHealthBean sectionBean) {
        if (sectionBean == null) {
            return "";
        }
        StringBuilder link = new StringBuilder();
        link.append(sectionBean.share_link);
        link.append("&date=").append(sectionBean.date);
        link.append("&detail=").append(sectionBean.nlDate);
        return link.toString();
    }

    private void loadInitialData() {
        Intent intent = getIntent();
        if (intent != null) {
            String fixDate = intent.getStringExtra("extra_fix_date");
            postId = intent.getStringExtra("extra_post_id");
            // The key is attached only when an intent exists, but the first data request below is
            // sent either way.
            presenter.attachKey(fixDate, postId);
        }
        presenter.getHealthCalendarData(true);
    }

    private void scrollToNext() {
        // With 5 items, positions 0 to 3 advance one page. At position 4 only the end toast is
        // shown.
        if (currentPosition < adapter.getItemCount() - 1) {
            mRecyclerView.smoothScrollToPosition(++currentPosition);
            return;
        }
        showToastResource(R.string.today_calendar_end_toast);
    }

    private void scrollToPrevious() {
        // At position 0 only the start toast is shown and the position stays unchanged.
        if (currentPosition > 0) {
            mRecyclerView.smoothScrollToPosition(--currentPosition);
            return;
        }
        showToastResource(R.string.today_calendar_start_toast);
    }

    @Override
    public void showDefaultToast() {
        // After the default toast, the screen is left through the same path as the back key.
        super.showDefaultToast();
        onBackPressed();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @OnClick
    public void onClick() {
        onBackImgClick();
    }

    @Override
    public void showCalHealth(List<CalHealthBean> calHealthBeans, boolean added2end, boolean hasMore) {
        this.hasMore = hasMore;
        if (added2end) {
            adapter.addData(calHealthBeans);
            currentPosition = adapter.getItemCount() - 1;
        } else {
            adapter.addData(0, calHealthBeans);
            currentPosition += calHealthBeans.size();
        }
        layoutManager.scrollToPosition(currentPosition);
    }

    @Override
    protected Class<CalHealthView> getModelClass() {
        return CalHealthView.class;
    }

    @Override
    protected Class<HealthCalendarPresenter> getPresenterClass() {
        return HealthCalendarPresenter.class;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through checkIs2MainAct rather than the default back handling.
        checkIs2MainAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_calendar);
        ButterKnife.bind(this);
        initViews();
        loadInitialData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(-30L, 68, pageUuid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page_view event carrying postId each time the screen resumes.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ID", postId);
        AdEventLogger.logEventDetailed("page_view", -1L, 63, 0, "", jsonObject.toString());
        // A fresh UUID is created before the start log and is read again in onPause for the
        // matching end log.
        pageUuid = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-30L, 68, pageUuid);
    }

    @OnClick
    public void onShareClick() {
        // Shares only when the index is within the adapter's range. The click is logged in either
        // case.
        if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
            shareCalendar(adapter.getItem(currentPosition));
        }
        AdEventLogger.logEvent("click", -101L, 63);
    }

    // Loads earlier entries once the selection reaches the start of the list
    class ScrollListener implements ItemSelectListener {
        @Override
        public void onItemSelected(int position) {
            currentPosition = position;
            // Reaching position 0 or 1 asks for earlier entries, and showCalHealth prepends them
            // and shifts currentPosition. Once hasMore is false, no further requests are made.
            if (hasMore && position <= 1) {
                presenter.getHealthCalendarData(false);
            }
        }
    }
}
