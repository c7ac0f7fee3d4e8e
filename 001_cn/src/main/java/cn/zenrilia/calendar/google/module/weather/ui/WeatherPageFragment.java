/*
 * Hosts a swipeable pager of per-city weather pages under a shared top bar with the city name, a
 * dot indicator, a background image and a corner slot that shows either an ad icon or a speech
 * button. initViews asks the presenter for the ad and the city list, and the WeatherCityView
 * callbacks (showCities, showEmptyCities, showAd, showCurrentCity) fill the screen. A page change
 * records currentPosition, tells every page the selected index, and 500 ms later asks that page to
 * load its background and become visible. onBackgroundLoaded accepts only the bitmap for
 * currentPosition and stores it app-wide so the next creation can restore it. Speech reads a
 * sentence built from the current weather, and the speech callbacks swap the sound icon for a
 * Lottie animation after 300 ms.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import app.core.log.Logger;
import app.image.glide.DrawableCallback;
import app.image.glide.GifCallback;
import app.image.glide.GifUrlCheck;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import lib.support.base.media.image.task.ImageCacheHelper;
import app.support.StringUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherLoader;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.WeViewPager;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.data.holder.NullItem;
import cn.zenrilia.calendar.google.data.holder.SlotIndex;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.weather.presenter.WeatherCityPresenter;
import cn.zenrilia.calendar.google.speech.SpeechManager;
import cn.zenrilia.calendar.google.weather.view.WeatherCityView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.NoticeOpenDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.OpenNoticeHintDialog;
import cn.zenrilia.calendar.google.module.weather.component.adapter.RefreshablePagerAdapter;
import cn.zenrilia.calendar.google.module.weather.component.widget.CircleNavigator;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 天气城市列表Fragment
 */
public class WeatherPageFragment extends BaseFragment<WeatherCityPresenter, WeatherCityView> implements WeatherCityView, WeatherFragment.PageBackgroundListener {
    @BindView(R.id.weather_city_indicator)
    MagicIndicator mCityIndicator;
    @BindView(R.id.weather_city_vp)
    WeViewPager mViewPager;
    @BindView(R.id.weather_ad_layout)
    ETADLayout mWeatherAdLayout;
    @BindView(R.id.weather_ad_img)
    ImageView mWeatherAdImg;
    @BindView(R.id.weather_sound_img)
    ImageView mWeatherSoundImg;
    @BindView(R.id.weather_audio_playing_anim)
    LottieAnimationView mAudioPlayingAnim;
    @BindView(R.id.rl_top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.weather_base_bg)
    ImageView mWeatherBaseBgImg;
    @BindView(R.id.tv_weather_city_name)
    TextView mWeatherCityTxt;
    @BindView(R.id.weather_fl_layout)
    FrameLayout mWeatherParentLayout;
    @BindView(R.id.weather_empty_rl_layout)
    LinearLayout mWeatherEmptyLayout;
    @BindView(R.id.weather_empty_tv)
    TextView mWeatherEmptyTxt;
    @BindView(R.id.weather_share_txt)
    ETIconButtonTextView mWeatherShareTxt;
    /**
     * Inflated once and kept; later onCreateView calls reuse it, so ButterKnife binding and
     * initViews run only on the first creation.
     */
    private View rootView;
    /**
     * Set by showEmptyCities and cleared by showCities; while true, showAd keeps the ad slot
     * hidden.
     */
    private boolean isEmpty;//当前是否城市列表为空
    /**
     * Last ad passed to showAd, possibly null; when null, taps on the slot toggle speech instead
     * of opening an ad.
     */
    private AdDexBean currentSummary;
    private RefreshablePagerAdapter pagerAdapter;
    /**
     * Written by onWeatherPageChange and showCities; onBackgroundLoaded drops bitmaps whose index
     * differs from it.
     */
    private int currentPosition;//当前城市位置
    private WeatherLoader weatherLoader;
    /**
     * Stays false until the first onResume has called setRefreshEnabled, so that call takes the
     * not-yet-resumed branch.
     */
    private boolean resumed;
    /**
     * Last page fetched by selectWeatherPage or setRefreshEnabled; may be null, and share clicks
     * and trackPageView act on it.
     */
    private WeatherFragment currentFragment;
    /**
     * Created in initViews, so showCurrentCity must not run before the view exists.
     */
    private ImageCacheHelper cacheHelper;
    /**
     * Shared instance taken in initViews; stopped in onStop and released in onDestroy.
     */
    private SpeechManager speechManager;

    /**
     * Tells BaseFragment which presenter type to create; the inherited presenter field used below
     * comes from that.
     */
    @Override
    protected Class<WeatherCityPresenter> getPresenterClass() {
        return WeatherCityPresenter.class;
    }

    @Override
    protected Class<WeatherCityView> getModelClass() {
        return WeatherCityView.class;
    }

    @Override
    public void pauseRefresh() {

    }

    /**
     * Before the first resume, and afterwards only when enable is true, fetches the page at
     * currentPosition, remembers it and tells it it is not visible. An out-of-range position or
     * missing adapter skips that step. Every call past the attachment guard then runs
     * trackPageView.
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        // Returning while detached keeps late callbacks from touching views or an activity that is
        // gone.
        if (!isAdded() || getActivity() == null) return;
        if (!resumed) {
            if (pagerAdapter != null && currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                currentFragment = (WeatherFragment) pagerAdapter.getItem(currentPosition);
                if (currentFragment != null) {
                    currentFragment.onVisibilityChanged(false);
                }
            }
        } else {
            if (enable) {
                if (pagerAdapter != null && currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
                    currentFragment = (WeatherFragment) pagerAdapter.getItem(currentPosition);
                    if (currentFragment != null) {
                        currentFragment.onVisibilityChanged(false);
                    }
                }
            }
        }
        trackPageView();
    }

    /**
     * city must be non-null because its fields are read directly.
     */
    @Override
    public void showCurrentCity(CityInfo city) {
        if (!isAdded() || getActivity() == null) return;
        // A non-blank pinyin formats name and pinyin together through weather_city_name; otherwise
        // only the name is shown.
        if (!StringUtils.isBlank(city.pinyin)) {
            mWeatherCityTxt.setText(getString(R.string.weather_city_name, city.name, city.pinyin));
        } else {
            mWeatherCityTxt.setText(city.name);
        }
        // The update broadcast waits until the image cache helper reports ready.
        cacheHelper.runWhenReady(new Runnable() {
            @Override
            public void run() {
                sendWeatherUpdateBroadcast();
            }
        });
    }

    /**
     * With offscreen limit 1, neighbouring pages also load backgrounds; the index check keeps them
     * from overwriting the visible page's image.
     */
    @Override
    public void onBackgroundLoaded(int index, String url, Bitmap bitmap) {
        if (StringUtils.isBlank(url) || bitmap == null || bitmap.isRecycled()
                || index != currentPosition) return;
        mWeatherBaseBgImg.setImageBitmap(bitmap);
        mWeatherBaseBgImg.setVisibility(View.VISIBLE);
        // Only a cached local path (not one beginning with http) promotes the bitmap to the
        // app-wide background and saves the path, which loadBackgroundImage later reads.
        String filePath = ImageManager.getInstance(getActivity()).getCachedImagePath(url, -1);
        if (!StringUtils.isBlank(filePath) && !filePath.startsWith("http")) {
            ApplicationManager.getInstance().setBackgroundBitmap(bitmap);
            SettingsStore.getInstance(getActivity()).setBackgroundImagePath(filePath);
            ViewUtils.saveBitmap(bitmap, url);
        }
    }

    /**
     * The three add-city views open AddCityActivity and log a change event; share asks the current
     * page to handle it. Once setupAd has run, its own click listener on the ad layout replaces
     * this binding.
     */
    @OnClick(value = {R.id.weather_add_hint_txt, R.id.weather_add_txt, R.id.weather_empty_rl_layout, R.id.weather_share_txt, R.id.weather_ad_layout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.weather_ad_layout:
                if (currentSummary != null) mWeatherAdLayout.launch(currentSummary);
                break;
            case R.id.weather_add_hint_txt:
            case R.id.weather_add_txt:
            case R.id.weather_empty_rl_layout:
                Intent intent = new Intent(getActivity(), AddCityActivity.class);
                getActivity().startActivity(intent);
                AdEventLogger.logEventDetailed("change", -1L, 13, 0, "", "");
                break;
            case R.id.weather_share_txt:
                if (currentFragment != null) currentFragment.onPageShow();
                break;
        }
    }

    /**
     * Each tap flips between stopping current speech and starting a new readout, after logging the
     * click.
     */
    private void toggleSpeech() {
        AdEventLogger.logEvent("click", -200L, 13);
        if (speechManager.isSpeaking()) {
            speechManager.stop();
        } else {
            speakWeather();
        }
    }

    /**
     * Builds one spoken sentence from the app-wide current weather: greeting, city, observed
     * weather if present, temperature, air quality level if environment data exists, today's day
     * and night types, high to low, then wind direction and power.
     */
    private void speakWeather() {
        WeatherData2 weather = ApplicationManager.getInstance().getCurrentWeather();
        if (weather == null || weather.weathers == null) return;
        int index = weather.indexOfTodayWeather();
        Logger.i("speak weather today position is : " + index);
        // A missing today entry (-1) falls back to the first forecast; the range check then still
        // returns on an empty forecast list.
        if (index == -1) index = 0;
        if (index < 0 || index >= weather.weathers.size()) return;
        WeatherForecast today = weather.weathers.get(index);
        String todayDayType = today.dayType;
        // Identical day and night types are spoken once; for example day and night types that
        // differ are joined with 转 into a single phrase.
        if (!StringUtils.equalsContent(todayDayType, today.nightType)) {
            todayDayType = today.dayType + "转" + today.nightType;
        }
        StringBuilder speechText = new StringBuilder();
        speechText.append(WeatherRepository.getGreeting(getActivity()));
        speechText.append("!").append(weather.city).append("，");
        if (!StringUtils.isBlank(weather.observeType)) {
            speechText.append("当前天气").append(weather.observeType).append("，");
        }
        speechText.append("气温").append(weather.temperature).append("°");
        if (weather.environment != null) {
            speechText.append(",").append("空气质量").append(WeatherResourceUtils.getAqiLevelText(getActivity(), weather.environment.aqi));
        }
        speechText.append("；今天白天到夜间").append(todayDayType).append("，")
                .append(today.high).append("°至").append(today.low).append("°，").
                append(weather.windDirection).append(weather.windPower);
        Logger.i("speak weather text: " + speechText.toString());
        speechManager.speak(speechText.toString());
    }

    /**
     * Ignores positions outside the adapter, which covers a delayed call arriving after the city
     * list shrank. Requires pagerAdapter, which initViews creates.
     */
    private void selectWeatherPage(int position, boolean refreshCurrent) {
        if (!isAdded() || getActivity() == null) return;
        if (position >= 0 && position < pagerAdapter.getCount()) {
            currentFragment = (WeatherFragment) pagerAdapter.getItem(position);
            if (currentFragment != null) {
                // Background readiness goes before the visibility change, both carrying the same
                // refresh flag.
                currentFragment.notifyBackgroundReady(refreshCurrent);
                currentFragment.onVisibilityChanged(refreshCurrent);
            }
        }
    }

    /**
     * The argument is not read; any call reloads the city list through the presenter.
     */
    public void onCitiesUpdated(NullItem slot) {
        presenter.initWeatherCities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_weather, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A view can have only one parent, so the kept view is detached from its previous
            // container before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Switches to the empty state: share, ad, background and top bar are hidden, the title resets
     * and the add-city prompt appears with a rounded background in the secondary colour.
     */
    @Override
    public void showEmptyCities() {
        if (!isActivityAlive()) return;
        isEmpty = true;
        mWeatherShareTxt.setVisibility(View.INVISIBLE);
        mWeatherAdLayout.setVisibility(View.GONE);
        mWeatherBaseBgImg.setVisibility(View.GONE);
        mWeatherCityTxt.setText(R.string.weather_title);
        mWeatherEmptyLayout.setVisibility(View.VISIBLE);
        ViewUtils.setRoundBackground(mWeatherEmptyTxt, getResources().getDimensionPixelSize(R.dimen.weather_empty_font_size), StoragePaths.secondaryColor, StoragePaths.secondaryColor);
        mTopLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the adapter's page list, reusing pages the child FragmentManager already holds
     * under the pager's tag for each index. New pages get their index, city id and whether the
     * city has pinyin, and this fragment as their background listener.
     */
    @Override
    public void showCities(ArrayList<CityInfo> cities, int currentIndex) {
        if (!isAdded() || getActivity() == null) return;
        isEmpty = false;
        mWeatherEmptyLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.VISIBLE);
        mWeatherParentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        pagerAdapter.clearFragments();
        for (int i = 0; i < cities.size(); i++) {
            WeatherFragment fragment = (WeatherFragment) getChildFragmentManager()
                    .findFragmentByTag(makeFragmentTag(mViewPager.getId(), i));
            if (fragment == null) {
                fragment = WeatherFragment.newInstance(i, cities.get(i).cityId, !StringUtils.isBlank(cities.get(i).pinyin));
                fragment.setListener(this);
            }
            pagerAdapter.addFragment(fragment);
        }
        pagerAdapter.notifyDataSetChanged();
        // The indicator starts on the pager's current item; its binding to the pager then follows
        // the jump below.
        setupCityIndicator(cities.size(), mViewPager.getCurrentItem());
        int currentItem = mViewPager.getCurrentItem();
        // If the pager already shows currentIndex, no page change will fire, so the page is
        // selected directly with refresh on. Otherwise setCurrentItem is left to trigger
        // onWeatherPageChange. Example: three cities, pager on 0, currentIndex 2 jumps to page 2
        // without animation.
        if (currentItem == currentIndex) {
            currentPosition = currentItem;
            scheduleSelectPage(currentIndex, true);
        } else {
            mViewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * Passes the change to the presenter, then refreshes the weather loader.
     */
    public void onWeatherChanged(SlotIndex slot) {
        presenter.handleWeatherChange(slot);
        weatherLoader.refresh(1);
    }

    /**
     * cacheHelper, weatherLoader and pagerAdapter are created before the presenter is asked for
     * the ad and cities, because showCities and showCurrentCity use them.
     */
    private void initViews() {
        if (getActivity() == null) return;
        speechManager = SpeechManager.getInstance();
        // From KitKat on the top bar is padded by the status bar height so its content sits below
        // the status bar.
        if (StatusBarUtil.isKitKatOrLater()) {
            mTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) mWeatherBaseBgImg.getLayoutParams();
        if (StatusBarUtil.isKitKatOrLater()) {
            // Background height is StoragePaths.maxCount minus 96 dp, minus the indicator logo
            // height, and minus the status bar height where the top bar is padded. Example: 1920 −
            // 288 − 72 − 480 gives 1080 px.
            bgParams.height = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 96.0F)
                    - ScreenUtils.getStatusBarHeight(getActivity()) - getActivity().getResources().getDimensionPixelSize(R.dimen.indictor_logo_height_160);
        } else {
            bgParams.height = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 96.0F)
                    - getActivity().getResources().getDimensionPixelSize(R.dimen.indictor_logo_height_160);
        }
        mWeatherBaseBgImg.setLayoutParams(bgParams);
        cacheHelper = new ImageCacheHelper();
        weatherLoader = new WeatherLoader(getActivity(), ApplicationManager.getInstance(), null, false);
        loadBackgroundImage();
        // Keeps one page alive on each side of the visible one.
        mViewPager.setOffscreenPageLimit(1);
        pagerAdapter = new RefreshablePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        presenter.initAd();//广告加载
        presenter.initWeatherCities();
        checkNotificationDialog();
    }

    /**
     * 检测是否打开通知进行弹框设置
     */
    private void checkNotificationDialog() {
        // Shows nothing when notifications are already enabled or when getAppLunchTime() is
        // anything but 2. The first dialog's listener chains to the open-notice hint dialog.
        if (!isAdded() || getActivity() == null) return;
        if (NotificationChannels.areNotificationsEnabled(getActivity())) {
            Logger.i("Current notification is open, not need check dialog");
            return;
        }
        AppSettings preferenceManager = AppSettings.getInstance(getActivity());
        boolean justShowHome = preferenceManager.getAppLunchTime() == 2;
        if (justShowHome) {
            NoticeOpenDialog noticeOpenDialog = new NoticeOpenDialog(getActivity());
            noticeOpenDialog.setNoticeId(2L);
            noticeOpenDialog.setListener(() -> showOpenNoticeHint());
            noticeOpenDialog.showSafely(getActivity());
        }
    }

    /**
     * Restores the background saved by onBackgroundLoaded, preferring the app-wide bitmap and
     * decoding the file only when that is null. A missing or blank path leaves the view as it is.
     */
    private void loadBackgroundImage() {
        String filePath = SettingsStore.getInstance(ApplicationManager.appContext).getBackgroundImagePath();
        if (!StringUtils.isBlank(filePath) && new File(filePath).exists()) {
            Bitmap bitmap = ApplicationManager.getInstance().getBackgroundBitmap();
            if (bitmap == null) {
                Drawable drawable = Drawable.createFromPath(filePath);
                if (drawable != null) {
                    // Drawable.createFromPath returns null when decoding fails, in which case a
                    // null bitmap is stored and shown.
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                ApplicationManager.getInstance().setBackgroundBitmap(bitmap);
                mWeatherBaseBgImg.setImageBitmap(bitmap);
                mWeatherBaseBgImg.setVisibility(View.VISIBLE);
            } else {
                ApplicationManager.getInstance().setBackgroundBitmap(bitmap);
                mWeatherBaseBgImg.setImageBitmap(bitmap);
                mWeatherBaseBgImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新新城市对应的城市页面
     */
    private void updateFragmentsPage() {
        if (!isAdded() || getActivity() == null || pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeatherFragment fragment = (WeatherFragment) pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.setSelectedPosition(currentPosition);
            }
        }
    }

    /**
     * A new navigator is built on each call; the parameter hides the field of the same name.
     * Marking the selected dot before binding makes it start on the right page, and the binding
     * then moves it with swipes.
     */
    private void setupCityIndicator(int count, int currentPosition) {
        CircleNavigator circleNavigator = new CircleNavigator(getActivity());
        circleNavigator.setCircleCount(count);
        circleNavigator.setRadius(getResources().getDimensionPixelSize(R.dimen.weather_indicator_circle_size));
        circleNavigator.setCircleSpacing(getResources().getDimensionPixelSize(R.dimen.indictor_logo_spacing_10));
        circleNavigator.setCircleColor(ContextCompat.getColor(getActivity(), R.color.theme_mask));
        circleNavigator.setCircleSelectColor(ContextCompat.getColor(getActivity(), R.color.theme_primary));
        mCityIndicator.setNavigator(circleNavigator);
        mCityIndicator.onPageSelected(currentPosition);
        ViewPagerHelper.bind(mCityIndicator, mViewPager);
    }

    /**
     * Sent on the application context, so receivers outside this fragment hear of the update.
     */
    private void sendWeatherUpdateBroadcast() {
        if (!isAdded() || getActivity() == null) return;
        IntentUtils.sendAction(ApplicationManager.appContext,
                "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
    }

    private void showOpenNoticeHint() {
        if (!isActivityAlive()) return;
        OpenNoticeHintDialog dialog = new OpenNoticeHintDialog(getActivity());
        dialog.showSafely(getActivity());
    }

    /**
     * With no ad, the slot becomes a speech button: shown at once if speech is ready, otherwise
     * shown or hidden by the initialization result. The callback object holds this fragment only
     * weakly. Taps go to onAdClick.
     */
    private void setupAd() {
        if (speechManager.isInitialized()) {
            mWeatherAdLayout.setVisibility(View.VISIBLE);
        } else {
            speechManager.init(getActivity(), available -> setAdVisible(available));
            speechManager.setCallback(new SpeechListener(this));
        }
        mWeatherAdLayout.setOnClickListener(v -> onAdClick(v));
    }

    /**
     * 设置广告显隐
     */
    private void setAdVisible(boolean avilable) {
        mWeatherAdLayout.setVisibility(avilable ? View.VISIBLE : View.GONE);
        if (avilable) mWeatherSoundImg.setImageResource(R.drawable.ic_sound_normal);
    }

    /**
     * The ad is stored even in the empty state, so refreshAllFragments can replay it later. A null
     * ad turns the slot into the speech button.
     */
    @Override
    public void showAd(AdDexBean ad) {
        if (!isAdded() || getActivity() == null) return;
        currentSummary = ad;
        if (isEmpty) {
            mWeatherAdLayout.setVisibility(View.GONE);
            return;
        }
        if (ad == null) {
            setupAd();
            return;
        }
        // The slot stays hidden until the icon loads; each load callback shows the image and hides
        // the sound icon. A null static drawable leaves the slot hidden.
        mWeatherAdLayout.setVisibility(View.GONE);
        mWeatherAdLayout.setAdBase(ad.id, 13, ad.anchorFlag);
        mWeatherAdImg.setVisibility(View.GONE);
        if (GifUrlCheck.isGif(ad.iconUrl)) {
            ImageLoaderHolder.getInstance().displayGifWithCallback(getActivity(), mWeatherAdImg, ad.iconUrl, new ImageLoader.LoadOptions(cn.zenrilia.calendar.google.R.drawable.holder, cn.zenrilia.calendar.google.R.drawable.holder, ImageView.ScaleType.FIT_CENTER), new GifCallback() {
                @Override
                public void onGifReady(GifDrawable gifDrawable) {
                    mWeatherAdImg.setVisibility(View.VISIBLE);
                    mWeatherSoundImg.setVisibility(View.GONE);
                    mWeatherAdLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ImageLoaderHolder.getInstance().loadDrawable(getActivity(), ad.iconUrl, new ImageLoader.LoadOptions(cn.zenrilia.calendar.google.R.drawable.holder, cn.zenrilia.calendar.google.R.drawable.holder, ImageView.ScaleType.FIT_CENTER), new DrawableCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (drawable != null) {
                        mWeatherAdImg.setImageDrawable(drawable);
                        mWeatherAdImg.setVisibility(View.VISIBLE);
                        mWeatherSoundImg.setVisibility(View.GONE);
                        mWeatherAdLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The view event is logged when loading starts, whether or not the icon later loads.
        AdEventLogger.logEventDetailed("view", ad.id, 13, ad.anchorFlag, "", "");
    }

    /**
     * An ad, when present, takes the tap; otherwise the tap toggles speech.
     */
    private void onAdClick(View v) {
        if (currentSummary != null) mWeatherAdLayout.launch(currentSummary);
        else toggleSpeech();
    }

    /**
     * 通知所有城市页面应用顶部背景
     */
    public void applyTopBackgrounds() {
        if (!isAdded() || getActivity() == null || pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeatherFragment fragment = (WeatherFragment) pagerAdapter.getItem(i);
            if (fragment != null) {
                fragment.applyTopBackground();
            }
        }
    }

    /**
     * Both audio animation switches run after 300 ms through postDelayedTask.
     */
    private void postStopAudio() {
        postDelayedTask(() -> stopAudioAnim(), 300L);
    }

    private void postStartAudio() {
        postDelayedTask(() -> startAudioAnim(), 300L);
    }

    /**
     * Restores the static sound icon and stops and hides the playing animation.
     */
    private void stopAudioAnim() {
        mWeatherSoundImg.setVisibility(View.VISIBLE);
        mAudioPlayingAnim.cancelAnimation();
        mAudioPlayingAnim.setVisibility(View.GONE);
    }

    private void startAudioAnim() {
        mWeatherSoundImg.setVisibility(View.GONE);
        mAudioPlayingAnim.setVisibility(View.VISIBLE);
        mAudioPlayingAnim.playAnimation();
    }

    /**
     * Cancels a running animation and releases the speech manager; both are checked for null
     * because the view may never have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioPlayingAnim != null && mAudioPlayingAnim.isAnimating()) {
            mAudioPlayingAnim.cancelAnimation();
        }
        if (speechManager != null) speechManager.release();
    }

    /**
     * currentPosition is updated first, so the pages and the onBackgroundLoaded filter already see
     * the new index.
     */
    @OnPageChange(R.id.weather_city_vp)
    public void onWeatherPageChange(int position) {
        currentPosition = position;
        updateFragmentsPage();
        scheduleSelectPage(position, false);
    }

    /**
     * The presenter hears of the page at once; the page itself is selected 500 ms later.
     */
    private void scheduleSelectPage(int position, boolean refreshCurrent) {
        presenter.handleWeatherPageChange(position);
        postDelayedTask(() -> selectWeatherPage(position, refreshCurrent), 500L);
    }

    /**
     * Passes the visibility flag to every page, then re-runs showAd with the stored ad so the slot
     * matches the current state.
     */
    public void refreshAllFragments(boolean visible) {
        if (!isAdded() || getActivity() == null) return;
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                WeatherFragment fragment = (WeatherFragment) pagerAdapter.getItem(i);
                if (fragment != null) fragment.setAdapterVisible(visible);
            }
        }
        showAd(currentSummary);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    /**
     * setRefreshEnabled runs before resumed is set, so the first resume always hides the current
     * page and logs a page view.
     */
    @Override
    public void onResume() {
        super.onResume();
        setRefreshEnabled(false);
        resumed = true;
    }

    /**
     * Stops any spoken weather when the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (speechManager != null) speechManager.stop();
    }

    /**
     * Logs a page view, re-lays the ad views when an ad is shown, and tells the current page it is
     * hidden.
     */
    private void trackPageView() {
        AdEventLogger.logEventDetailed("page_view", -1L, 13, 0, "", "");
        if (currentSummary != null) {
            AdLayoutHelper.updateAllAdViews(mWeatherAdLayout, 0, StoragePaths.maxCount);
        }
        if (currentFragment != null) {
            currentFragment.onPageHide();
        }
    }

    /**
     * Static with a weak reference, so the speech manager's callbacks do not keep a destroyed
     * fragment alive; a cleared reference makes start and done do nothing.
     */
    private static class SpeechListener implements SpeechManager.SpeechCallback {
        private final WeakReference<WeatherPageFragment> fragmentRef;

        public SpeechListener(WeatherPageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError() {
            Logger.e("speech onError");
        }

        @Override
        public void onDone() {
            if (fragmentRef.get() != null) fragmentRef.get().postStopAudio();
        }

        @Override
        public void onStart() {
            if (fragmentRef.get() != null) fragmentRef.get().postStartAudio();
        }
    }
}
