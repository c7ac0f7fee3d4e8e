/*
 * Shows one city's weather as a page: a pull-to-refresh list backed by WeatherCardAdapter, a top
 * bar that fades in as the list scrolls, and a background image behind it. newInstance stores the
 * position, city and locate flag as arguments. The first onCreateView inflates the layout, binds
 * the views and reads those arguments in initViews; later calls reuse the same root view. The host
 * calls setSelectedPosition, and several steps run only when this page's position equals it. When
 * onResult brings a new background URL, the image is loaded, cached with its bitmap and handed to
 * the PageBackgroundListener once ready.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import app.core.log.Logger;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherCardAdapter;
import cn.zenrilia.calendar.google.presenter.SkinPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.LoadingView2;
import cn.zenrilia.calendar.google.settings.skin.TitleBarDrawable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseFragment<SkinPresenter, LoadingView2> implements LoadingView2, OnRefreshListener, WeatherCardAdapter.WeatherListener {
    @BindView(R.id.we_refresh_view)
    WeRefreshRecyclerView mWeRefreshRecyclerView;
    @BindView(R.id.top_layout)
    View mTopView;
    /**
     * Index of this page, read from the arguments; compared with selectedPosition to decide
     * whether this page is the selected one.
     */
    private int position;
    private View rootView;
    private WeatherCardAdapter adapter;
    /**
     * Running sum of the list's vertical scroll deltas; nothing here resets it, so it tracks the
     * offset from the first layout.
     */
    private int scrollY;
    @BindView(R.id.weather_bg_img)
    ETNetworkImageView mWeatherBgImg;
    /**
     * Scroll distance at which the top bar becomes fully opaque; set in updateLayoutHeights to the
     * background image height minus 78dp.
     */
    private int scrollThreshold;
    /**
     * Defaults to 0, so page 0 counts as selected until the host calls setSelectedPosition.
     */
    private int selectedPosition;
    /**
     * The last loaded background. Its URL lets onResult skip reloading the same image, and both
     * URL and bitmap must be set before notifyBackgroundReady reports anything.
     */
    private Bitmap bgBitmap;
    private String bgImageUrl;
    private PageBackgroundListener listener;
    private String city;
    /**
     * Reports the background once its fade-in ends, so on the selected page the listener hears
     * about it only after the animation.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            notifyBackgroundReady(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    // Fades the top bar in over the second half of the scroll threshold.
    private void updateTopAlpha() {
        // Example with scrollThreshold 400: scrollY below 200 gives alpha 0; scrollY 300 gives
        // (300 - 200) / 200 = 0.5; and 400 or more gives 1.
        if (scrollY < scrollThreshold * 0.5f) {
            mTopView.setAlpha(0f);
        } else if (scrollY < scrollThreshold) {
            mTopView.setAlpha((1f * (scrollY - scrollThreshold * 0.5f)) / (scrollThreshold * 0.5f));
        } else {
            mTopView.setAlpha(1f);
        }
    }

    /**
     * Acts only while attached and when this page is the selected one; it then calls the adapter's
     * onPause, the same call onVisibilityChanged makes on hiding.
     */
    private void loadWeatherIfVisible() {
        if (isAdded() && getActivity() != null) {
            if (isSelectedPage()) {
                if (adapter != null) {
                    adapter.onPause();
                }
            }
        }
    }

    /**
     * Sizes the top bar and the background image for the current screen, then derives
     * scrollThreshold from the image height, so the fade in updateTopAlpha follows real sizes.
     */
    private void updateLayoutHeights() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        if (StatusBarUtil.isKitKatOrLater()) {
            // From KitKat on the bar also covers the status bar, so its height is 46dp plus the
            // status bar height.
            params.height = ViewUtils.dip2px(getActivity(), 46.0f) + ScreenUtils.getStatusBarHeight(getActivity());
        } else {
            params.height = ViewUtils.dip2px(getActivity(), 46.0f);
        }

        mTopView.setLayoutParams(params);

        applyTopBackground();

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mWeatherBgImg.getLayoutParams();
        if (StatusBarUtil.isKitKatOrLater()) {
            // The image height is StoragePaths.maxCount minus 96dp and a dimension resource, and
            // from KitKat on also minus the status bar height.
            imageParams.height = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 96.0f) - ScreenUtils.getStatusBarHeight(getActivity()) - getActivity().getResources().getDimensionPixelSize(2131165331);
        } else {
            imageParams.height = StoragePaths.maxCount - ViewUtils.dip2px(getActivity(), 96.0f) - getActivity().getResources().getDimensionPixelSize(2131165331);
        }

        // Example: an image 1000px tall with 78dp equal to 234px gives a threshold of 766px, so
        // the bar stays clear until about 383px of scroll.
        scrollThreshold = imageParams.height - ViewUtils.dip2px(getActivity(), 78.0f);
        mWeatherBgImg.setLayoutParams(imageParams);
    }

    private void initViews() {
        updateLayoutHeights();
        // Without arguments no adapter is created and the list stays empty; the later adapter
        // calls all check for null.
        if (getArguments() != null) {
            city = getArguments().getString("argue_weather_city");
            position = getArguments().getInt("argue_weather_pos");
            boolean isLocate = getArguments().getBoolean("argue_weather_locate", false);
            adapter = new WeatherCardAdapter(getActivity(), city, isLocate);
            adapter.setListener(this);
            mWeRefreshRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            mWeRefreshRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
            mWeRefreshRecyclerView.getRecyclerView().setAdapter(adapter);
            // A single empty WeatherForecast is set as the data, so the list holds one item from
            // the start.
            List<WeatherForecast> weatherValues = new ArrayList<>();
            weatherValues.add(new WeatherForecast());
            adapter.setData(weatherValues);
            // Pull-to-refresh is on, while load-more and over-scroll drag are off; a pull calls
            // onRefresh, which hands it to the adapter.
            mWeRefreshRecyclerView.setEnableRefresh(true);
            mWeRefreshRecyclerView.setEnableLoadMore(false);
            mWeRefreshRecyclerView.setEnableOverScrollDrag(false);
            mWeRefreshRecyclerView.setOnRefreshListener(this);
            mWeRefreshRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Each time scrolling comes to rest, the adapter's onStop is called.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (adapter != null) {
                            adapter.onStop();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy is positive when the content moves up, so scrollY grows while scrolling
                    // down and shrinks when scrolling back.
                    scrollY += dy;
                    updateTopAlpha();
                }
            });
        }
    }

    private boolean isSelectedPage() {
        return position == selectedPosition;
    }

    /**
     * The keys written here must match those read back in initViews.
     */
    public static WeatherFragment newInstance(int position, String city, boolean isLocate) {
        WeatherFragment weatherFragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("argue_weather_pos", position);
        bundle.putString("argue_weather_city", city);
        bundle.putBoolean("argue_weather_locate", isLocate);
        weatherFragment.setArguments(bundle);
        return weatherFragment;
    }

    /**
     * Ends the refresh animation; skipped once the activity is finishing or the fragment is
     * detached.
     */
    @Override
    public void onLoadFinished() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (mWeRefreshRecyclerView != null) {
                mWeRefreshRecyclerView.finishRefresh();
            }
        }
    }

    @Override
    public void onResult(Boolean success, String url) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            // A URL equal to the cached bgImageUrl is ignored, so the same background is not
            // reloaded; a new URL starts loading with a placeholder resource.
            if (!StringUtils.equalsContent(bgImageUrl, url)) {
                mWeatherBgImg.loadUrlWithCallback(url, 2131230996, new ETNetImageView.LoadCallback() {
                    @Override
                    public void onSuccess(ETNetImageView iv) {
                        // On success the URL and bitmap are cached if the fragment is attached or
                        // has an activity. The selected page fades the image in from 0.1 to full
                        // alpha over 600 ms and reports it when the animation ends. Other pages
                        // call notifyBackgroundReady directly, which reports nothing while they
                        // are not selected.
                        if (bgBitmap != null || isAdded() || getActivity() != null) {
                            bgImageUrl = url;
                            bgBitmap = iv.getImageBitmap();
                            if (isSelectedPage()) {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
                                alphaAnimation.setAnimationListener(animationListener);
                                alphaAnimation.setDuration(600);
                                mWeatherBgImg.startAnimation(alphaAnimation);
                            } else {
                                notifyBackgroundReady(false);
                            }
                        }
                    }

                    // A failed load leaves the previous URL and bitmap cached.
                    @Override
                    public void onError(ETNetImageView iv, String url) {

                    }
                });
            }
        }
    }

    /**
     * Only starts the adapter's refresh; the refresh animation is ended later in onLoadFinished.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (adapter != null) {
            adapter.onRefresh();
        }
    }

    @Override
    protected Class<LoadingView2> getModelClass() {
        return LoadingView2.class;
    }

    /**
     * When attached, calls the adapter's onResume.
     */
    public void onPageHide() {
        if (isAdded() && getActivity() != null) {
            if (adapter != null) {
                adapter.onResume();
            }
        }
    }

    /**
     * Becoming visible posts loadWeatherIfVisible to the list's message queue, so it runs after
     * pending layout. Becoming hidden calls the adapter's onPause at once, and only on the
     * selected page.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mWeRefreshRecyclerView != null) {
                mWeRefreshRecyclerView.post(() -> loadWeatherIfVisible());
            }
        } else {
            if (isAdded() && getActivity() != null) {
                if (isSelectedPage()) {
                    if (adapter != null) {
                        adapter.onPause();
                    }
                }
            }
        }
    }

    /**
     * When attached, calls the adapter's onDestroy.
     */
    public void onPageShow() {
        if (isAdded() && getActivity() != null) {
            if (adapter != null) {
                adapter.onDestroy();
            }
        }
    }

    /**
     * Passes the cached background to the listener only when isTopDefaultImg is false, this page
     * is selected, a non-blank URL and an unrecycled bitmap are cached, and a listener is set;
     * otherwise it does nothing.
     */
    public void notifyBackgroundReady(boolean isTopDefaultImg) {
        if (isAdded() && getActivity() != null) {
            if (!isTopDefaultImg && isSelectedPage() && !StringUtils.isBlank(bgImageUrl) && bgBitmap != null && !bgBitmap.isRecycled() && listener != null) {
                listener.onBackgroundLoaded(position, bgImageUrl, bgBitmap);
            }
        }
    }

    /**
     * Skin names starting with bg_skin_ get a TitleBarDrawable built from the application's bitmap
     * index; a blank or any other name gets a solid secondaryColor. Any exception is logged and
     * leaves the background unchanged.
     */
    public void applyTopBackground() {
        if (isAdded() && getActivity() != null) {
            try {
                String token = SettingsStore.getInstance(getActivity()).getSkinName();
                if (!StringUtils.isBlank(token) && token.startsWith("bg_skin_")) {
                    TitleBarDrawable drawable = new TitleBarDrawable(getActivity(), ApplicationManager.getInstance().getBitmapIndex());
                    drawable.setShowBackground(true);
                    mTopView.setBackground(drawable);
                } else {
                    mTopView.setBackground(new ColorDrawable(StoragePaths.secondaryColor));
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * Only stores the value; isSelectedPage reads it on later calls, and nothing is re-run here.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Turns the adapter's refresh on or off; does nothing before initViews has created the
     * adapter.
     */
    public void setAdapterVisible(boolean isVisibleToUser) {
        if (adapter != null) {
            adapter.setRefreshEnabled(isVisibleToUser);
        }
    }

    public void setListener(PageBackgroundListener listener) {
        this.listener = listener;
    }

    public interface WeatherLoadListener {
        void onBackgroundChanged(Boolean success, String url);

        void onRefreshComplete();
    }

    /**
     * Receives this page's position together with the background URL and bitmap from
     * notifyBackgroundReady.
     */
    public interface PageBackgroundListener {
        void onBackgroundLoaded(int position, String url, Bitmap bitmap);
    }

    @Override
    protected Class<SkinPresenter> getPresenterClass() {
        return SkinPresenter.class;
    }

    // The root view is inflated once and reused; it is detached from its old parent on re-creation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and initViews run only on the first call, so arguments are read and the adapter
        // is built once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(2131493291, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // The reused root view may still sit in the previous container and must be removed
            // from it first, because a view can have only one parent.
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }
}
