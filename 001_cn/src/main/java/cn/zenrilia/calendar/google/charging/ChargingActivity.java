/*
 * Shows a full-screen charging page that can appear over the lock screen. A ViewPager holds two
 * pages, a ChargingPanel at index 0 and a TodayListView feed at index 1, each with an indicator
 * dot. onCreate sets window flags and hides navigation, builds both pages and wires the pager. It
 * also sets up an UnLockView whose swipe fades the overlay views and closes the page, and a
 * receiver that closes it on the home or recent-apps key. Resume and pause are forwarded to the
 * page views, and onDestroy releases them. A destroy not preceded by close(), within two seconds
 * of creation and while shown over the lock screen, starts a new instance without that flag.
 */
package cn.zenrilia.calendar.google.charging;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.UnLockView;
import cn.zenrilia.calendar.google.tools.life.TodayListView;

public class ChargingActivity extends EFragmentActivity implements View.OnClickListener {

    private UnLockView unlockView;
    private ViewPager pager;
    private TodayListView lifeFeed;
    private ChargingPanel chargingView;

    private ImageView wallpaperView;
    private TextView batteryTextView;
    private View hintView;
    private View settingsButton;
    private View clockView;
    private LinearLayout pageIndicator;
    private View bottomView;

    /**
     * Last alpha applied to each view id by applyAlpha, so repeated scroll callbacks with an
     * unchanged value skip setAlpha.
     */
    private SparseArray<Float> alphaCache = new SparseArray<Float>();

    /**
     * Creation time, compared in onDestroy against a 2000 ms window.
     */
    private long startTimeMillis = 0;
    /**
     * Read from "isActivityShowWhenLocked", which defaults to true; the relaunch in onDestroy
     * passes false.
     */
    private boolean showWhenLocked = true;
    /**
     * Set by close(); onDestroy uses it to tell a deliberate exit from any other destroy.
     */
    private boolean closedByUser = false;
    private ChargingPrefs chargePrefs;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page. Any exception from
     * startActivity is caught and printed, so it never reaches the caller.
     */
    public static void launch(Context context) {
        try {
            context.startActivity(new Intent(context, ChargingActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void close() {
        // Set before super.close() so that onDestroy does not treat this exit as unexpected and
        // relaunch the page.
        closedByUser = true;
        super.close();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * The back key is ignored; the page leaves through close(), the unlock swipe or the
     * home/recent-apps receiver.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ChargingActivity1", "onCreate");
        chargePrefs = ChargingPrefs.getInstance(this);
        setContentView(R.layout.activity_charging);

        startTimeMillis = System.currentTimeMillis();
        // A missing extra means true, which is what launch() produces.
        showWhenLocked = getIntent().getBooleanExtra("isActivityShowWhenLocked", true);

        Window window = getWindow();
        if (showWhenLocked) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // These two flags are added whether or not showWhenLocked is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // SYSTEM_UI_FLAG_IMMERSIVE is only added from KitKat on; older versions just hide
        // navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.setAttributes(windowParams);

        unlockView = (UnLockView) findViewById(R.id.unlock_view);
        wallpaperView = (ImageView) findViewById(R.id.img_wallpaper);
        hintView = findViewById(R.id.item_settings_hint);
        settingsButton = findViewById(R.id.item_settings);
        clockView = findViewById(R.id.item_clock);
        pager = (ViewPager) findViewById(R.id.viewpager);
        bottomView = findViewById(R.id.item_bottom);
        pageIndicator = (LinearLayout) findViewById(R.id.ll_page_indicator);
        batteryTextView = (TextView) findViewById(R.id.tv_battery);

        // One dot per pager page; createPageDot makes dot 0 opaque to match the initial page.
        pageIndicator.addView(createPageDot(0));
        pageIndicator.addView(createPageDot(1));

        chargingView = new ChargingPanel(this);
        lifeFeed = new TodayListView(this, 34, false);
        lifeFeed.hideBottomButton();
        lifeFeed.setCalendarVisible(true);
        lifeFeed.setWeatherVisible(false);
        // Clicking the feed's external target returns the pager to the charging page.
        lifeFeed.setExternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, true);
            }
        });
        // Trigger a delayed load if the feed has no data yet
        if (!lifeFeed.started) {
            lifeFeed.getHandler().sendEmptyMessageDelayed(1007, 500L);
        }
        lifeFeed.setHeaderImage(null);

        pager.setAdapter(new ChargingPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected page's dot gets alpha 1 and every other dot 0.5.
                for (int i = 0; i < pageIndicator.getChildCount(); i++) {
                    ((CustomCircleView) pageIndicator.getChildAt(i)).
                            setAlpha(i == position ? 1 : 0.5f);
                }
                // On the feed page the unlock view is allowed to intercept touches and is given a
                // 50 dp area converted to pixels. On the charging page, interception is disallowed
                // again.
                if (position == 1) {
                    unlockView.setDisallowInterceptTouchEvent(false);
                    unlockView.setDisAllowInterceptTouchEventArea(ViewUtils.dip2px(
                            ChargingActivity.this, 50.0F));
                    if (lifeFeed != null) {
                        lifeFeed.onResume();
                        lifeFeed.refreshOnDateChange();
                    }
                    AdEventLogger.logEventDetailed("click", -104L, 34, 1, "", "");
                } else {
                    unlockView.setDisallowInterceptTouchEvent(true);
                }
            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN hides the hint and the panel; returning false leaves the pager
                // to handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideHint();
                    chargingView.hideVisiblePanel();
                }
                return false;
            }
        });

        settingsButton.setOnClickListener(this);

        unlockView.setScrollOnListener(new UnLockView.UnLockScrollListener() {
            @Override
            public void onScrolled(int scrolledDistance) {
                // Fade the overlay views out as the unlock gesture progresses
                float alpha = 1 - (float) scrolledDistance / StoragePaths.maxCount;
                applyAlpha(unlockView, alpha);
                applyAlpha(clockView, alpha);
                applyAlpha(pageIndicator, alpha);
                applyAlpha(batteryTextView, alpha);
                applyAlpha(settingsButton, alpha);
                applyAlpha(bottomView, alpha);
            }

            @Override
            public void onUnlock() {
                close();
            }
        });
        unlockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, and returns false so UnLockView still handles the
                // gesture.
                hideHint();
                chargingView.hideVisiblePanel();
                return false;
            }
        });

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            if (wallpaperDrawable != null) {
                // The cast expects a BitmapDrawable; any exception here is caught below and the
                // wallpaper image stays empty.
                Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                wallpaperView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hint is shown once, because showHintIfAllowed clears the preference after displaying
        // it.
        showHintIfAllowed();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        Log.i("ChargingActivity1", "onCreate finish");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ChargingActivity1", "onResume");
        // Only the visible page is resumed, while onPause pauses both pages.
        if (pager.getCurrentItem() == 0) {
            chargingView.onResume();
        } else if (pager.getCurrentItem() == 1) {
            lifeFeed.onResume();
        }
        Log.i("ChargingActivity1", "onResume finish");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("ChargingActivity1", "onPause");
        chargingView.onPause();
        if (lifeFeed != null) {
            lifeFeed.onPause();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_settings:
                AdEventLogger.logEventDetailed("click", -103L, 34, 1, "", "");
                // The settings page opens with show-when-locked true so it can appear over the
                // keyguard like this page.
                ChargeSettingActivity.launch(this, true);
                hideHint();
                break;
            case R.id.btn_charging_close:
                // Closes through close(), so the exit counts as user-driven.
                close();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("ChargingActivity1", "onNewIntent");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ChargingActivity1", "onDestroy");
        unregisterReceiver(homeKeyReceiver);
        // Relaunch without show-when-locked if destroyed shortly after start without user closing it
        if (!closedByUser && showWhenLocked) {
            long delta = System.currentTimeMillis() - startTimeMillis;
            // For example, a destroy 1500 ms after creation relaunches, while one at 2500 ms does
            // not. The new instance gets false, so its own destroy never relaunches again.
            if (delta < 2000) {
                startActivity(
                        new Intent(getApplicationContext(), ChargingActivity.class)
                                .putExtra("isActivityShowWhenLocked", false)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        if (lifeFeed != null) {
            lifeFeed.onDestroy();
        }
        if (chargingView != null) {
            chargingView.release();
        }
    }

    /**
     * Serves two fixed pages. instantiateItem adds the already-built root views instead of
     * inflating new ones, and destroyItem removes them, so the same view objects come back when a
     * page is recreated.
     */
    class ChargingPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = chargingView.getRootView();
            } else {
                view = lifeFeed.getRootView();
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private View createPageDot(int index) {
        // Builds a 5 dp square dot with a 5 dp left margin; dots after the first start at alpha
        // 0.5.
        int size = ViewUtils.dip2px(this, 5.0F);
        CustomCircleView view = new CustomCircleView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.leftMargin = ViewUtils.dip2px(this, 5.0F);
        view.setLayoutParams(layoutParams);
        view.setRoundColor(getResources().getColor(R.color.common_charging_unlock_start));
        view.setAlpha(index == 0 ? 1 : 0.5f);
        return view;
    }

    private void applyAlpha(View view, float alpha) {
        // Clamps to the range 0 to 1, so -0.2 becomes 0 and 1.3 becomes 1. The cache is keyed by
        // view id, so views sharing an id share one entry.
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        Float oldAlpha = alphaCache.get(view.getId());
        if (oldAlpha == null || oldAlpha.floatValue() != alpha) {
            alphaCache.put(view.getId(), alpha);
            view.setAlpha(alpha);
        }
    }

    private void hideHint() {
        // Hides the settings hint only if it is showing.
        if (hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
        }
    }

    private void showHintIfAllowed() {
        // Shows the hint and immediately clears the preference, so it appears on a single launch
        // only.
        if (chargePrefs.isShowChargingHint()) {
            hintView.setVisibility(View.VISIBLE);
            chargePrefs.setShowChargingHint(false);
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            // A switch on a null String throws, so a missing reason returns here first; unlike the
            // settings page, this receiver closes on both reasons whatever showWhenLocked is.
            if (reason == null) {
                return;
            } else {
                switch (reason) {
                    case "recentapps":
                    case "homekey":
                        close();
                        break;
                }
            }
        }
    };

    public ViewPager getPager() {
        return pager;
    }

}
