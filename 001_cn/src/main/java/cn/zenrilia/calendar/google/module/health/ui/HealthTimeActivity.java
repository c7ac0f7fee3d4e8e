/*
 * Shows health tips for each time slot of the day under a clock header, with the current slot
 * listed first. onCreate binds the views, and initViews builds the header holder and the adapter
 * and calls loadData. loadData works out the slot from the current hour, turns the hour hand and
 * rotates the loaded list so that slot leads. After that, HealthTimeLoader.fetchRemoteHealthTime
 * is called. Each text change of the header's TextClock reloads the list 500 ms later. Scrolling
 * fades the toolbar background in over the first 48 dp, tapping a row opens a detail dialog, and
 * sharing uses the first row.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.adapter.HealthTimeAdapter;
import cn.zenrilia.calendar.google.module.health.component.dialog.HealthTimeDetailDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.health.data.HealthTimeLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HealthTimeActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {


    @BindView(R.id.toolbar_layout)
    ConstraintLayout mToolbarLayout;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private HealthTimeAdapter adapter;
    /**
     * This is the accumulated vertical offset from onScrolled deltas. It is reset to 0 whenever
     * the header is fully visible again.
     */
    private int scrollY;
    /**
     * It holds 48 dp in pixels. It is a float so that scrollY / scrollThreshold in
     * updateToolbarAlpha divides in floating point.
     */
    private float scrollThreshold;
    private TodayShareDialog shareDialog;
    private HeaderViewHolder headerHolder;
    private String sessionId;

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorF8F8F8), true);
        // The top padding equal to the status bar height keeps the toolbar content below the
        // status bar, whose color is set on the line above.
        mToolbarLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        scrollThreshold = getResources().getDimensionPixelSize(R.dimen.DIMEN_48DP);
        // The header is inflated without a parent and then handed to the adapter as its header
        // view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.hl_health_time_header, null);
        headerHolder = new HeaderViewHolder(headerView);
        adapter = new HealthTimeAdapter(new ArrayList<>());
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Adapter position 0 is the header added above. Resetting to 0 there stops small
                // errors from summing dy from leaving the toolbar partly visible at the top.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollY = 0;
                } else {
                    scrollY += dy;
                }
                updateToolbarAlpha(scrollY);

            }
        });
        mRecyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The current hour (0 to 23) is mapped to a slot index, which is used both for the hour
        // hand and to order the list.
        int timeSlot = HealthTimeLoader.getTimeSlot(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        headerHolder.rotateHourHand(timeSlot);
        List<HealthTimeBean> list = HealthTimeLoader.loadHealthTimes();
        // Rotating by size minus slot moves index slot to index 0. For example, with 12 items and
        // slot 3 the distance is 9, so index 3 goes to (3 + 9) % 12 = 0 and index 2 goes to the
        // end. When the slot is not below the size, the list keeps its loaded order.
        if (list.size()>timeSlot){
            Collections.rotate(list,list.size()-timeSlot);
        }
        adapter.replaceData(list);
    }

    /**
     * The dialog receives the adapter's rotated data, so the tapped position indexes the same
     * order the user sees.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        showDetailDialog(this.adapter.getData(), position);
    }

    private void showDetailDialog(List<HealthTimeBean> list, int position) {
        HealthTimeDetailDialog healthTimeDetailDialog = new HealthTimeDetailDialog(this);
        healthTimeDetailDialog.setData(list, position);
        healthTimeDetailDialog.showSafely(this);
    }

    /**
     * Alpha grows linearly up to the threshold. For example, with a 144 px threshold and scrollY
     * of 72, (72 / 144) * 255 = 127.5, which truncates to 127. A scrollY of 0 or less gives 0, and
     * 144 or more gives 255. mutate() keeps the change off any other user of the same background
     * drawable.
     */
    private void updateToolbarAlpha(int scrollY) {
        if (scrollY < scrollThreshold) {
            int alpha = (scrollY <= 0) ? 0 : (int) Math.min((scrollY / scrollThreshold) * 255,
                    255);
            //按滚动距离设置标题栏透明度
            mToolbarLayout.getBackground().mutate().setAlpha(alpha);
        } else {
            mToolbarLayout.getBackground().mutate().setAlpha(255);
        }
    }

    @OnClick()
    public void onClick() {
        onBackImgClick();
    }

    /**
     * After loadData, the first row is the current slot. An empty adapter or a null first item
     * means no dialog is shown.
     */
    @OnClick()
    public void onShareClick() {
        if (adapter.getItemCount() > 0) {
            HealthTimeBean healthTimeBean = adapter.getItem(0);
            if (healthTimeBean != null) {
                shareDialog = new TodayShareDialog(this);
                shareDialog.shareContent(getString(R.string.health_time_in_life), healthTimeBean.health_detail,
                        healthTimeBean.health_img, "http://calendar.example/health_hour.html");
                shareDialog.hideDividers();
                shareDialog.show();
            }

        }
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    /**
     * Back presses go through checkIs2MainAct instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        checkIs2MainAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_time);
        ButterKnife.bind(this);
        initViews();
        // This is called after initViews, so the header holder and adapter already exist.
        HealthTimeLoader.fetchRemoteHealthTime(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(-31L,68 , sessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionId = UUID.randomUUID().toString();
        // A new session id is created before the start event, and the matching onPause closes the
        // page view with that same id.
        AdEventLogger.logPageViewStart(-31L,68 , sessionId);
    }

    /**
     * This is an inner class rather than a static one, so it can reach the activity's adapter,
     * loadData and postDelayedTask.
     */
    public class HeaderViewHolder {
        private final Context context;
        @BindView(R.id.top_view)
        View mTopView;
        @BindView(R.id.time_cover_bg)
        ImageView mTimeCoverBg;
        @BindView(R.id.minutes_time_txt)
        TextClock mMinutesTimeTxt;
        @BindView(R.id.nl_date_txt)
        TextView mNlDateTxt;
        @BindView(R.id.hour_point_icon)
        ImageView mHourPointImg;

        public HeaderViewHolder(View itemView) {
            context = itemView.getContext();
            ButterKnife.bind(this, itemView);
            updateTopAndDate();
        }

        /**
         * The top spacer is 46 dp tall, plus the status bar height on KitKat or later. Today's
         * date goes to calGongliToNongli with a 1-based month (Calendar.MONTH is 0-based), and
         * elements 1 and 2 of the result are formatted as month and day.
         */
        private void updateTopAndDate() {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTopView.getLayoutParams();
            if (StatusBarUtil.isKitKatOrLater()) {
                int statusHeight = ScreenUtils.getStatusBarHeight(context);
                params.height = ViewUtils.dip2px(context, 46.0F) + statusHeight;
            } else {
                params.height = ViewUtils.dip2px(context, 46.0F);
            }
            mTopView.setLayoutParams(params);

            Calendar calendar = Calendar.getInstance();
            CnNongLiManager cnNongLiManager = new CnNongLiManager();
            long[] nlArr = cnNongLiManager.calGongliToNongli(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            String dateStr = ViewUtils.formatMonthDay((int) nlArr[1], (int) nlArr[2], 0);
            mNlDateTxt.setText(context.getString(R.string.health_time_time_of_day, dateStr));
        }

        /**
         * The reload is skipped while getItemCount is 0.
         */
        private void refreshData() {
            if (adapter.getItemCount() > 0) {
                loadData();
            }
        }

        /**
         * Each slot adds 30 degrees, so slot 0 points at 30 degrees and slot 2 at 90 degrees.
         * Twelve slots make one full turn.
         */
        public void rotateHourHand(int timeSlot) {
            int angle = (timeSlot + 1) * 30;
            mHourPointImg.setRotation(angle);
        }

        /**
         * This is called on every text change of the clock. The reload is deferred by 500 ms, and
         * when the hour enters a new slot it turns the hand and re-rotates the list.
         */
        @OnTextChanged(R.id.minutes_time_txt)
        public void onMinutesChanged(CharSequence sequence) {
            postDelayedTask(()->{
                refreshData();
            },500);
        }
    }
}
