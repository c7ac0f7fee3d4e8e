/*
 * Shows the today page, built from a MainTodayLayout and an unlock gesture view, and keeps it
 * current from EventBus events and activity results. onCreate binds views, registers with EventBus
 * and wires listeners; onDestroy unregisters. Either a completed unlock swipe or the layout's back
 * callback closes the screen.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.presenter.SearchPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.MarkerView;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.module.main.component.widget.MainTodayLayout;
import cn.zenrilia.calendar.google.remind.UnLockView;
import cn.zenrilia.calendar.google.sync.events.SyncValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayActivity extends BaseActivity<SearchPresenter, MarkerView> implements MarkerView,
        MainTodayLayout.BackListener {
    @BindView(R.id.unlock_view)
    UnLockView mUnLockView;
    @BindView(R.id.main_today_root)
    MainTodayLayout mTodayLayout;

    @Override
    protected Class<MarkerView> getModelClass() {
        return MarkerView.class;
    }

    @Override
    protected Class<SearchPresenter> getPresenterClass() {
        return SearchPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today);

        ButterKnife.bind(this);

        // Registration follows ButterKnife.bind so events never reach the handlers before the
        // views are set; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTodayLayout != null) {
            mTodayLayout.refresh();
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, where the layout can be updated; only cell types
     * 1 and 11 refresh the event view, and all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCell cell) {
        if (cell.type == 1 || cell.type == 11) {
            if (mTodayLayout != null) {
                mTodayLayout.updateEventView();
            }
        }
    }

    /**
     * Any sync value refreshes the login state, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue value) {
        if (mTodayLayout != null) {
            mTodayLayout.updateLoginState();
        }
    }

    private void bindListeners() {
        mUnLockView.setScrollOnListener(new UnLockView.UnLockScrollListener() {
            @Override
            public void onUnlock() {
                TodayActivity.this.close();
            }

            @Override
            public void onReset() {

            }
        });

        mTodayLayout.setBackListener(this);
    }

    @Override
    public void onBack() {
        close();
        // Passing 0 as the enter animation plays none, while this screen leaves with the
        // scale-alpha animation.
        overridePendingTransition(0, R.anim.activity_scale_alpha_in_suofang);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs another page view.
        AdEventLogger.logEventDetailed(
                "page_view",
                -1L,
                53,
                0,
                "",
                ""
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 257 refreshes the wish badge, regardless of result code.
        if (requestCode == 257) {
            if (mTodayLayout != null) {
                mTodayLayout.refreshWishBadge();
            }
        }
    }
}
