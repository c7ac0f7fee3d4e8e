/*
 * Shows a titled screen with two tabs over a ViewPager, whose first page is filled from JSON data
 * loaded on a background thread. loadData first reads a cached row and posts message 0 to the
 * main-thread handler so the panel shows it at once. It then fetches fresh data from the
 * PeacockManager and saves it with the current time, rendering again only when the cache was empty
 * or over an hour old. The gameData field is written by the worker thread and read by the handler
 * and the page listener. onResume and onPause pair starting and stopping the manager's thread with
 * resuming and pausing the panel.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONObject;

public class AppsAndGameActivity extends EFragmentActivity implements
        View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ETIconButtonTextView backButton;
    private LoadingView loadingView;
    /**
     * Index 0 is the first tab and index 1 the second; each array is filled in initViews.
     */
    private LinearLayout[] tabLayouts = new LinearLayout[2];
    private ImageView[] tabIcons = new ImageView[2];
    private TextView[] tabTexts = new TextView[2];
    private TextView[] tabIndicators = new TextView[2];
    /**
     * Holds pairs per tab: index i*2 is the normal icon and i*2+1 the selected one, so tab 1 uses
     * entries 2 and 3.
     */
    private int[] tabIconRes = new int[4];
    /**
     * Starts at -1 so the first selectTab(0) call is not skipped by the same-tab check.
     */
    private int currentTab = -1;

    private ViewPager viewPager;
    private AdsListPanel pageHelper;
    private AdPanelStub taskHelper;

    private PeacockManager peacockManager;

    private JSONObject gameData = null;

    private void loadData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // One hour in milliseconds, 3,600,000.
                    final long cache_time = 3600 * 1000;
                    HistoryCacheManager cacheManager = HistoryCacheManager
                            .getInstance(getApplicationContext());
                    Cursor cursor = cacheManager
                            .queryHistory("AppsAndGameActivityCache");
                    boolean isCacheExpired = false;
                    String gameData_ = "";
                    if (cursor != null && cursor.moveToFirst()) {
                        // Column 2 holds the saved JSON text and column 3 its save time in
                        // milliseconds.
                        gameData_ = cursor.getString(2);
                        // Expired when the save time plus one hour is already past, e.g. saved at
                        // t and now t+3,700,000.
                        isCacheExpired = (cursor.getLong(3) + cache_time) < System.currentTimeMillis();
                        cursor.close();
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        gameData_ = "";
                        isCacheExpired = false;
                    }

                    // Show the cached data first; a missing cache counts as expired
                    try {
                        // An empty cache makes the JSONObject constructor throw, so no message is
                        // sent here; marking it expired first lets the fresh data trigger the
                        // render instead.
                        if (TextUtils.isEmpty(gameData_)) {
                            isCacheExpired = true;
                        }
                        gameData = new JSONObject(gameData_);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // Runs on the worker thread; an empty result leaves both the cache and
                    // gameData unchanged.
                    gameData_ = peacockManager.getGameCenterMainData();

                    if (!TextUtils.isEmpty(gameData_)) {
                        cacheManager.saveHistory("AppsAndGameActivityCache",
                                gameData_, System.currentTimeMillis());
                        gameData = new JSONObject(gameData_);
                        // A valid, unexpired cache is already on screen, so the fresh data is only
                        // kept in gameData and the cache for later use.
                        if (isCacheExpired) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * Built during activity construction, so it handles messages on the main thread, where the
     * views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Pushes whatever gameData holds at delivery time, which may already be the
                    // fresh data rather than the cached copy.
                    pageHelper.setAdData(gameData);
                    if (taskHelper != null) {
                        // Deferred by 200 ms and run only when taskHelper exists.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                taskHelper.isAdReady();
                            }
                        }, 200);
                    }
                    loadingView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row in step with swipes; selectTab's same-tab check stops it from
            // looping back through setCurrentItem.
            selectTab(position);
            if (position == 0) {
                // Data is pushed only if the panel has not loaded it yet, so returning to page 0
                // does not rebuild its content.
                if (!pageHelper.isLoaded()) {
                    pageHelper.setAdData(gameData);

                }
                pageHelper.resetImpressions();
                setIsGestureViewEnable(true);
            } else if (position == 1) {
                taskHelper.isAdReady();
            }
        }
    };

    private void selectTab(int position) {
        // A tab click sets currentTab before setCurrentItem fires onPageSelected, so that callback
        // returns here with no repeated restyling.
        if (currentTab == position) {
            return;
        }
        currentTab = position;
        for (int i = 0; i < 2; i++) {
            if (i == currentTab) {
                tabIcons[i].setImageResource(tabIconRes[i * 2 + 1]);
                tabTexts[i].setTextColor(getResources().getColor(
                        R.color.main_primary));
                tabIndicators[i].setBackgroundColor(getResources().getColor(
                        R.color.main_primary));
            } else {
                tabIcons[i].setImageResource(tabIconRes[i * 2]);
                tabTexts[i].setTextColor(getResources().getColor(
                        R.color.main_text_color_gray));
                // Zero is a fully transparent color, hiding the indicator of the unselected tab.
                tabIndicators[i].setBackgroundColor(0);
            }
        }
        // Needs viewPager already found, which initViews ensures before its first call.
        viewPager.setCurrentItem(currentTab);
    }

    private void initViews() {
        // Must be filled before selectTab(0) below reads it.
        tabIconRes = new int[] {
                R.drawable.apps_tab_sact_icon,
                R.drawable.apps_tab_sact_icon_select,
                R.drawable.games_tab_icon, R.drawable.games_tab_icon_select
        };

        titleLayout = (RelativeLayout) findViewById(R.id.apps_game_title_layout);
        setTheme(titleLayout);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        backButton = (ETIconButtonTextView) findViewById(R.id.apps_and_game_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.apps_and_game_title);
        String title_ = getIntent().getStringExtra("title");
        // Uses the "title" extra, falling back to the default string when it is missing or empty.
        String title = TextUtils.isEmpty(title_) ? getString(R.string.apps_and_game) : title_;
        titleText.setText(title);

        tabLayouts[0] = (LinearLayout) findViewById(R.id.sact_tab);
        tabLayouts[1] = (LinearLayout) findViewById(R.id.game_tab);
        tabIcons[0] = (ImageView) findViewById(R.id.sact_tab_icon);
        tabIcons[1] = (ImageView) findViewById(R.id.game_tab_icon);
        tabTexts[0] = (TextView) findViewById(R.id.sact_tab_text);
        tabTexts[1] = (TextView) findViewById(R.id.game_tab_text);
        tabIndicators[0] = (TextView) findViewById(R.id.sact_tab_indicator);
        tabIndicators[1] = (TextView) findViewById(R.id.game_tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        selectTab(0);

        // Needs peacockManager, which onCreate sets before calling initViews.
        pageHelper = new AdsListPanel(this, peacockManager, viewPager);

        AppsPagerAdapter adapter = new AppsPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Started only after pageHelper and loadingView exist, because the handler uses both.
        loadData();
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(titleText, this);
    }

    class AppsPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            // The pager creates only one page, so instantiateItem is asked for position 0.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = pageHelper.getContentView();
            } else if (position == 1) {
                view = taskHelper.getAdView();
            }
            try {
                // When adding fails, the view is removed from the container and added again.
                container.addView(view);
            } catch (Exception e) {
                container.removeView(view);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * @param view   View created by {@link #instantiateItem(ViewGroup, int)}
         * @param object Object returned by {@link #instantiateItem(ViewGroup, int)}
         * @return true if view is associated with the object
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public int getCurrentTab() {
        // Gives -1 before initViews has found the pager.
        if (viewPager != null)
            return viewPager.getCurrentItem();
        else
            return -1;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // With gestures enabled the screen just closes; otherwise it opens ECalendar and
            // leaves this activity on the stack.
            if (GestureSettings.isGestureEnabled()) {
                finish();
            } else {
                startActivity(new Intent(this, ECalendar.class));
            }
        } else if (v == tabLayouts[0]) {
            selectTab(0);
        } else if (v == tabLayouts[1]) {
            selectTab(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.log("jdoe AppsAndGameActivity");
        setContentView(R.layout.activity_apps_game);
        // Obtained before initViews, which passes it to the panel and uses it for loading.
        peacockManager = PeacockManager.getInstance(getApplicationContext(),
                StoragePaths.exitPageDir);
        initViews();

    }

    @Override
    protected void onPause() {
        // Stops the thread that onResume started, keeping the two calls paired across the
        // lifecycle.
        peacockManager.stopUGCThread();
        if (pageHelper != null)
            pageHelper.pause();
        if (taskHelper != null)
            taskHelper.attach();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the manager's thread each time the screen returns to the foreground.
        peacockManager.startUGCThread(getApplicationContext());
        if (pageHelper != null)
            pageHelper.resume();
        if (taskHelper != null)
            taskHelper.detach();
    }
}
