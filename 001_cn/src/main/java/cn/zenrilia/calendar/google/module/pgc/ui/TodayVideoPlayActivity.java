/*
 * Shows a titled video screen whose page number, taken from the launching intent, picks the title,
 * a category string and a logging offset, then shows the fragment tagged fragment_today_video in
 * fl_container. Each resume logs a page view and starts a timed view under a fresh session id,
 * which the next pause ends with the same id. Back presses go to the play fragment first.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.UUID;

public class TodayVideoPlayActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    private String category;
    private String sessionId;
    /**
     * Default logging offset, kept when the page is neither 2 nor 3.
     */
    private long offset = -301L;

    public static void start(Context context, int page, int pos) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TodayVideoPlayActivity.class);
        // initPage reads only the page extra; position is not used in this class.
        intent.putExtra("page", page);
        intent.putExtra("position", pos);
        context.startActivity(intent);
    }

    private void initPage() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.c_007bfc), true);
        setToolbarBackgroundColor(R.color.c_007bfc);
        Intent intent = getIntent();
        if (intent != null) {
            int page = intent.getIntExtra("page", -1);
            if (2 == page) {
                setTitleText(R.string.trend_section_lable);
                category = "section";
                offset = -511L;
            } else if (3 == page) {
                setTitleText(R.string.trend_collection_text);
                category = "collection";
                offset = -301L;
            }
            setFragmentContainerId(R.id.fl_container);
            switchFragment("fragment_today_video");
        } else {
            // Without an intent no page is known, so the activity closes instead of showing a
            // fragment.
            closeActivity();
        }
    }

    public static void startWithOffset(Context context, long offset){
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TodayVideoPlayActivity.class);
        // Page 1 matches neither branch in initPage, so category stays null and offset keeps its
        // default of -301; the offset extra is not read in this class.
        intent.putExtra("page", 1);
        intent.putExtra("offset", offset);
        context.startActivity(intent);
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_video);
        initPage();
    }

    public String getCategory(){
        return category;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -61L, 64, 0, "", AdEventLogger.toJsonString("type", category));
        // A new id per resume keeps each resume-to-pause span separate in the start and end
        // events.
        sessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(offset, 68, sessionId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(offset, 68, sessionId);
    }

    @Override
    public void onBackPressed() {
        try {
            TodayVideoPlayFragment fragment = (TodayVideoPlayFragment) getSupportFragmentManager().findFragmentByTag("fragment_today_video");
            // A true result from handleBackPressed means the fragment consumed the press, so
            // default back handling is skipped.
            if (fragment != null && fragment.handleBackPressed()) {
                return;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        super.onBackPressed();
    }
}
