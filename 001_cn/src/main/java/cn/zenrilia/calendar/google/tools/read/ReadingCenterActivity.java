/*
 * Shows a two-tab reading screen (collect and history), each tab backed by a ReadRecordController
 * whose root view is placed into a ViewPager. The tab index currentTab is shared state. onCreate
 * reads it from the "tabId" extra, and tab clicks and page swipes update it. Lifecycle callbacks
 * use it to decide which controller gets onPageShow and which gets onDestroy. An optional ad
 * banner is set up once from PeacockManager data, and tapping it requires login; a successful
 * login reloads both pages. EventBus events delivered on the main thread route item removals and
 * delete confirmations to the matching page.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.IndexHolder;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadingCenterActivity extends EFragmentActivity implements View.OnClickListener {

    private ETIconButtonTextView backButton;
    private ETADLayout adLayout;
    private RelativeLayout firstTabLayout;
    private RelativeLayout secondTabLayout;
    private TextView firstTabText;
    private TextView secondTabText;
    private ImageView firstTabIndicator;
    private ImageView secondTabIndicator;
    private ViewPager viewPager;

    private ReadRecordController firstPage;
    private ReadRecordController secondPage;
    /**
     * Also serves as the ViewPager position. Only 0 selects the collect branch; any other value,
     * including an unexpected "tabId" extra, takes the history branch in updatePages,
     * updateTabStyles, onPause and onResume.
     */
    private int currentTab = 0; // 0 = collect, 1 = history
    // the first resume on the second tab does not refresh the page
    private boolean skipResume = true;

    /**
     * Must run before initViews, because the adapter set there builds its pages from these
     * controllers' root views.
     */
    private void initPages() {
        firstPage = new ReadRecordController(this, 0);
        secondPage = new ReadRecordController(this, 1);
    }

    /**
     * Only the first parsed ad item is used. When the JSON is empty or has no items, adLayout's
     * visibility is left as the layout defines it and no click listener is set.
     */
    private void loadAdBanner() {
        PeacockManager peacockManager = PeacockManager.getInstance(this, StoragePaths.exitPageDir);
        String adJson = peacockManager.getCommonADJSONData(this, 33, "coacc");
        if (!TextUtils.isEmpty(adJson)) {
            AdItemList adItemList = AdItemList.parseAdList(adJson, wallpaperManager);
            if (adItemList != null && adItemList.items != null && adItemList.items.size() > 0) {
                final AdDexBean adBean = adItemList.items.get(0);
                adLayout.setVisibility(View.VISIBLE);
                adLayout.setAdBase(adBean.id, 26, adBean.anchorFlag);
                adLayout.setShowShare(false);
                // The first exposure report is delayed by 500 ms on the Handler of the thread
                // running onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adLayout.onExposureChanged(0, StoragePaths.maxCount);
                    }
                }, 500L);
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SinaLoginChecker.isLoggedIn(ReadingCenterActivity.this)) {
                            adLayout.launch(adBean);
                        } else {
                            // Request code 100 is the one onActivityResult checks before reloading
                            // the pages.
                            startActivityForResult(new Intent(ReadingCenterActivity.this, LoginTransActivity.class), 100);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the selected controller and calls onDestroy on the other one. For example, swiping to
     * position 1 calls secondPage.onPageShow and firstPage.onDestroy.
     */
    private void updatePages() {
        if (currentTab == 0) {
            if (firstPage != null) {
                firstPage.onPageShow();
            }
            if (secondPage != null) {
                secondPage.onDestroy();
            }
        } else {
            if (firstPage != null) {
                firstPage.onDestroy();
            }
            if (secondPage != null) {
                secondPage.onPageShow();
            }
        }
    }

    /**
     * The active tab gets pinkFont text at 18 dip and a pink indicator. The inactive tab gets
     * lightFont text at 16 dip and an indicator in the background colour.
     */
    private void updateTabStyles() {
        if (currentTab == 0) {
            firstTabText.setTextColor(getResources().getColor(R.color.pinkFont));
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            firstTabIndicator.setBackgroundColor(getResources().getColor(R.color.pinkFont));
            secondTabText.setTextColor(getResources().getColor(R.color.lightFont));
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            secondTabIndicator.setBackgroundColor(getResources().getColor(R.color.background));
        } else {
            firstTabText.setTextColor(getResources().getColor(R.color.lightFont));
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            firstTabIndicator.setBackgroundColor(getResources().getColor(R.color.background));
            secondTabText.setTextColor(getResources().getColor(R.color.pinkFont));
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            secondTabIndicator.setBackgroundColor(getResources().getColor(R.color.pinkFont));
        }
    }

    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.rootNode));
        backButton = (ETIconButtonTextView) findViewById(R.id.icon_back);
        backButton.setOnClickListener(this);
        adLayout = (ETADLayout) findViewById(R.id.ad_layout);
        firstTabLayout = (RelativeLayout) findViewById(R.id.collect_button);
        firstTabLayout.setOnClickListener(this);
        firstTabText = (TextView) findViewById(R.id.collect_text);
        firstTabIndicator = (ImageView) findViewById(R.id.collect_marker);
        secondTabLayout = (RelativeLayout) findViewById(R.id.history_button);
        secondTabLayout.setOnClickListener(this);
        secondTabText = (TextView) findViewById(R.id.history_text);
        secondTabIndicator = (ImageView) findViewById(R.id.history_marker);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ViewUtils.applyIconButtonTheme(backButton, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // updateTabStyles is called directly afterwards, so the tab styling matches a currentTab
        // taken from the intent.
        viewPager.setCurrentItem(currentTab);
        updateTabStyles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 from the ad banner's login path reloads both
        // pages.
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (firstPage != null) firstPage.loadOrPromptLogin();
            if (secondPage != null) secondPage.loadOrPromptLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collect_button:
                // Tapping the already selected tab does nothing. Otherwise currentTab is set here
                // and then set again by onPageSelected when the pager moves.
                if (currentTab != 0) {
                    currentTab = 0;
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.history_button:
                if (currentTab != 1) {
                    currentTab = 1;
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.icon_back:
                // When this screen is the only activity left, MainActivity is opened before this screen closes.
                if (appManager.getActivityCount() == 0) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_center);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Defaults to 0, the collect tab, when the extra is absent.
        currentTab = getIntent().getIntExtra("tabId", 0);
        initPages();
        initViews();
        loadAdBanner();
        // Registered only after the pages exist, because the event handlers act on firstPage and
        // secondPage. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Only the collect page receives onPause here, and that happens before the subscriber is
        // unregistered.
        if (firstPage != null) firstPage.onPause();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder event) {
        // A negative index means there is nothing to remove. Any index of 0 or more is removed
        // from the collect page only.
        int pos = event.index;
        if (pos > -1) {
            firstPage.removeItem(pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelledItem event) {
        // The event label picks the page: readCollectSource goes to the collect page and
        // readHistorySource goes to the history page. Any other label is ignored.
        if (TextUtils.equals(event.label, SourceTags.readCollectSource)) {
            if (firstPage != null) {
                firstPage.showDeleteConfirmById(event.source.itemId);
            }
        } else if (TextUtils.equals(event.label, SourceTags.readHistorySource)) {
            if (secondPage != null) {
                secondPage.showDeleteConfirmById(event.source.itemId);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the visible page is torn down on pause. onResume shows it again through onPageShow.
        if (currentTab == 0) {
            if (firstPage != null) firstPage.onDestroy();
        } else {
            if (secondPage != null) secondPage.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen opens on the history tab, the first resume returns without calling
        // onPageShow or reporting ad exposure. skipResume is cleared on both paths, so every later
        // resume refreshes.
        if (skipResume && currentTab == 1) {
            skipResume = false;
            return;
        }
        skipResume = false;
        if (currentTab == 0) {
            if (firstPage != null) firstPage.onPageShow();
        } else {
            if (secondPage != null) secondPage.onPageShow();
        }
        // Exposure is reported again on each resume that refreshes a page.
        adLayout.onExposureChanged(0, StoragePaths.maxCount);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        // Pages are never removed from the container here. Once added, a page's root view stays
        // attached.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                if (firstPage != null) {
                    view = firstPage.getRootView();
                }
            } else if (position == 1 && secondPage != null) {
                view = secondPage.getRootView();
            }
            // If addView throws, for example because the view already has a parent, the catch
            // removes the view from this container and adds it again.
            try {
                container.addView(view);
            } catch (Exception e) {
                container.removeView(view);
                container.addView(view);
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the view itself, so an identity
            // comparison matches a view to its page.
            return view == object;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // The gesture view is enabled only while the first tab is shown.
            setIsGestureViewEnable(currentTab == 0);
            updateTabStyles();
            updatePages();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
