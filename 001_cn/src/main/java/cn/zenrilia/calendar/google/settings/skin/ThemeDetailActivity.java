/*
 * Shows the detail screen for one skin. The skin id from the launching intent goes to the
 * presenter, which reports back through the view callbacks here: status, preview images and
 * download progress. Preview images fill a pager whose dot tabs follow selectedPosition. The
 * action button starts a download, applies the skin or opens the VIP center, depending on the
 * skin's down_state. The page-view event waits until the activity is resumed and skin data has
 * arrived, in either order, and any AnimFlagHolder event on the default EventBus re-requests the
 * skin info.
 */
package cn.zenrilia.calendar.google.settings.skin;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.ViewListPagerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;
import cn.zenrilia.calendar.google.settings.presenter.SkinDetailPresenter;
import cn.zenrilia.calendar.google.settings.view.SkinDetailView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the activity and the SkinDetailView that the presenter reports to. getModelClass
 * and getPresenterClass give BaseActivity the view and presenter types, and the inherited
 * presenter field is what the methods below call.
 */
public class ThemeDetailActivity extends BaseActivity<SkinDetailPresenter, SkinDetailView> implements SkinDetailView {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * 皮肤标题
     */
    @BindView(R.id.skinTitleTxt)
    TextView mSkinTitleTxt;
    /**
     * 使用量文字区域
     */
    @BindView(R.id.skinUseNumTxt)
    TextView mSkinUseNumTxt;
    @BindView(R.id.magicTab)
    MagicIndicator mMagicTab;
    /**
     * 皮肤操作按钮文字
     */
    @BindView(2131300368)
    TextView mSkinUseTxt;
    /**
     * Visible only while showProgress is reporting; the start and failure states hide it again.
     */
    @BindView(2131300365)
    ProgressBar mProgressBar;
    /**
     * 选中的预览图位置
     */
    private int selectedPosition;
    /**
     * 大图列表
     */
    private ViewListPagerAdapter pagerAdapter;
    /**
     * 皮肤
     */
    private BgDetailBean skinBean;
    /**
     * 皮肤id
     */
    private long skinId;
    /**
     * 是否展示中
     */
    private boolean isResumed;
    /**
     * 等待进行页面曝光打点（onResume 先于 skin 数据返回时，需延迟到拿到 skinBean 后再打）
     */
    private boolean pageViewPending = true;

    @Override
    protected Class<SkinDetailView> getModelClass() {
        return SkinDetailView.class;
    }

    @Override
    protected Class<SkinDetailPresenter> getPresenterClass() {
        return SkinDetailPresenter.class;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout; before this call those fields are null.
        ButterKnife.bind(this);
        // Registration lets onEvent receive AnimFlagHolder posts, and it is undone in onDestroy so
        // the bus stops holding this activity.
        EventBus.getDefault().register(this);

        initStatusBar();
        // The request starts in onCreate, so the skin data often arrives after the first onResume;
        // pageViewPending covers that case.
        loadSkinFromIntent();
    }

    private void initStatusBar() {
        StatusBarUtil.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorDialog),
                true
        );
        setTitleText(R.string.skin);
    }

    private void loadSkinFromIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, and that id is still sent to the presenter.
        skinId = intent.getLongExtra("skin_id", 0);
        presenter.requestSkinInfo(skinId);
    }

    private void refreshSkinInfo() {
        presenter.requestSkinInfo(skinId);
    }

    private void setupPreviewImages(List<String> images) {
        // The pager is built only once: a null or empty list changes nothing, and once
        // pagerAdapter exists any later image lists, such as those after a refresh, are ignored.
        if (images == null || images.size() <= 0 || pagerAdapter != null) {
            return;
        }
        final List<View> views = new ArrayList<>();
        // One ImageView per image URL, loaded through the shared loader with FIT_CENTER scaling.
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(activity);
            ImageLoaderHolder.getInstance()
                    .displayAuto(activity, imageView, images.get(i), new ImageLoader.LoadOptions(ImageView.ScaleType.FIT_CENTER));
            views.add(imageView);
        }
        pagerAdapter = new ViewListPagerAdapter(views);
        mViewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the dot tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning no indicator means selection shows only through each dot's background.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView tabTitle = new CommonPagerTitleView(context);
                // Inflated without a parent because the CommonPagerTitleView takes it as its
                // content view.
                View customView = LayoutInflater.from(context).inflate(R.layout.common_magic_indicator_circle, null);
                final ImageView tabIcon = customView.findViewById(R.id.tab_icon);
                // Sets the starting look: selectedPosition starts at 0, so with three images dot 0
                // gets circle_s2 and dots 1 and 2 get circle_s3.
                updateTabIcon(index, tabIcon);
                tabTitle.setContentView(customView);
                tabTitle.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        updateTabIcon(index, tabIcon);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Stored before updateTabIcon so this tab's own index matches and it draws
                        // as selected.
                        selectedPosition = index;
                        updateTabIcon(index, tabIcon);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                return tabTitle;
            }
        });
        mMagicTab.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator, which then drives the onSelected and
        // onDeselected callbacks above.
        ViewPagerHelper.bind(mMagicTab, mViewPager);
    }

    private void updateTabIcon(int index, ImageView imageView) {
        // circle_s2 marks the dot whose index equals selectedPosition; every other dot gets
        // circle_s3.
        imageView.setBackgroundResource(selectedPosition == index ? R.drawable.circle_s2 : R.drawable.circle_s3);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before tracking so that showBgStatus can tell whether to log the page view when data
        // arrives later.
        isResumed = true;
        trackPageView();
    }

    /**
     * 皮肤详情页面曝光
     */
    private void trackPageView() {
        // With no data yet, pageViewPending stays true and showBgStatus logs once the skin arrives
        // while resumed.
        if (skinBean == null) {
            return;
        }
        // Clearing the flag keeps later showBgStatus calls, such as after a refresh, from logging
        // again; onResume still logs on every resume once data exists.
        pageViewPending = false;
        // The type argument is "vip" or "normal", taken from skinBean.isVipTheme().
        AdEventLogger.logEventWithArgs(
                "page_view",
                -120L,
                15,
                AdEventLogger.toJsonString(
                        "type",
                        skinBean.isVipTheme()
                                ? "vip"
                                : "normal"
                )
        );
    }

    /**
     * 点击操作按钮（使用/下载/开通会员）
     */
    private void trackClick(String clickType) {
        AdEventLogger.logEventWithArgs(
                "click",
                -1200L,
                15,
                AdEventLogger.toJsonString("type", clickType)
        );
    }

    @OnClick({R.id.skinUseTxt})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.skinUseTxt) {
            // 没有网络
            if (!ViewUtils.isNetworkAvailable(this)) {
                showToastResource(R.string.network_unable);
                return;
            }
            // The network check runs first, so the no-network toast appears even before skin data
            // has loaded.
            if (skinBean == null) {
                return;
            }
            // Any down_state other than these three cases leaves the click with no effect.
            switch (skinBean.down_state) {
                case TO_DOWNLOAD:
                    // 去下载
                    trackClick("download");
                    // Download and use both go through clickItemTheme; only the logged click type
                    // differs.
                    presenter.clickItemTheme(skinBean);
                    break;
                case TO_USE:
                    // 去使用
                    trackClick("use");
                    presenter.clickItemTheme(skinBean);
                    break;
                case ACCOUNT_VIP:
                    // 普通用户,VIP皮肤开通会员
                    trackClick("open");
                    openActivity(VipCenterActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showDownloadFailed() {
        // The null check skips updates after the binding has cleared the view fields.
        if (mSkinUseTxt != null) {
            mSkinUseTxt.setText(getString(R.string.unlock_skin_again));
            mSkinUseTxt.setBackgroundResource(R.drawable.general_button_btn_use3);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AnimFlagHolder animFlag) {
        // POSTING delivers on the poster's thread, so the refresh is moved to the UI thread; its
        // results return through showBgStatus and related callbacks.
        runOnUiThread(() -> refreshSkinInfo());
    }

    @Override
    public void showBgDetail(final BgDetailBean bgBean) {
        // Asks for confirmation before downloading; only the first button calls downloadSkin, and
        // cancel does nothing.
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(ApplicationManager.appContext.getString(R.string.tip_text));
        messageDialog.setMessage(ApplicationManager.appContext.getString(R.string.not_wifi_reminder_download));
        messageDialog.setFirstButton(ApplicationManager.appContext.getString(R.string.sure), v -> downloadSkin(bgBean, v));
        messageDialog.setSecondButton(ApplicationManager.appContext.getString(R.string.cancel), null);
        messageDialog.show();
    }

    private void downloadSkin(BgDetailBean bgBean, View v) {
        // For an UPDATE the existing skin folder is deleted first, so for id 42 the path bgSkinDir
        // + "bg_skin_42" is removed before the new download.
        if (bgBean.status == BgDetailBean.StatusCode.UPDATE) {
            String files = StoragePaths.bgSkinDir + "bg_skin_" + bgBean.id;
            SystemInfoStore.deleteRecursively(files);
        }
        presenter.downloadBgSkin(bgBean);
    }

    @Override
    public void showRenderings(List<String> img) {
        // Only the first non-empty list takes effect, because of the guard in setupPreviewImages.
        setupPreviewImages(img);
    }

    @Override
    public void showBgStatus(BgDetailBean bgBean) {
        if (bgBean != null) {
            // The click handler and page-view tracking both read this field; a null bean leaves
            // the previous skin and labels in place.
            skinBean = bgBean;
            mSkinTitleTxt.setText(bgBean.title);
            mSkinUseNumTxt.setText(String.format(getString(R.string.skin_use_num), bgBean.user_cnt));
            if (pageViewPending && isResumed) {
                trackPageView();
            }
        }
    }

    @Override
    public void showDownloadStart() {
        if (mSkinUseTxt != null) {
            mSkinUseTxt.setText(getString(R.string.download_start));
            mSkinUseTxt.setBackgroundResource(R.drawable.general_button_beta);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showProgress(int progress) {
        if (mSkinUseTxt != null) {
            // A progress of 40 gives the skin_progress text with 40 filled in, followed by "%".
            // The button background is cleared while the bar shows, and the start and failure
            // states hide the bar again and restore a background.
            mSkinUseTxt.setText(String.format(getString(R.string.skin_progress), progress) + "%");
            mSkinUseTxt.setBackground(null);
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setButtonState(String stateStr, int bgRes) {
        // 操作按钮
        if (mSkinUseTxt != null) {
            // Only the text and background change here; the progress bar keeps its current
            // visibility.
            mSkinUseTxt.setText(stateStr);
            mSkinUseTxt.setBackgroundResource(bgRes);
        }
    }

    /**
     * 启动皮肤详情界面
     *
     * @param context 上下文
     * @param id      皮肤id
     */
    public static void startSkinDetail(Context context, long id) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        // This key must match the one loadSkinFromIntent reads.
        intent.putExtra("skin_id", id);
        context.startActivity(intent);
    }

}
