/*
 * Shows one user's profile page: a collapsing header with avatar, name, stats and a follow button
 * above a three-tab pager of comment, attention and fans lists. onCreate binds views, registers
 * with EventBus, builds the tabs and then asks the presenter for the data of the userKey from the
 * intent. The presenter answers through the HomepageView callbacks, which fill the header, tab
 * titles and follow button. App bar scrolling drives the top bar's opacity, icons and status bar
 * through two shared light-theme flags, while EventBus events re-request data or forward follow
 * changes.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.HomepageInfoBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.adapter.base.SimpleFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.data.holder.BoolHolder;
import cn.zenrilia.calendar.google.data.holder.VacancyStub;
import cn.zenrilia.calendar.google.module.mine.component.adapter.PagerTitleAdapter;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideDialog;
import cn.zenrilia.calendar.google.mvp.mine.presenter.HomepagePresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.HomepageView;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.message.LifePrivateMessageChatActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class PerHomepageActivity extends BaseActivity<HomepagePresenter, HomepageView> implements HomepageView, AppBarLayout.OnOffsetChangedListener {

    /**
     * Filled by ButterKnife.bind in onCreate; they stay null until then, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.id_topbar_layout)
    RelativeLayout mTopBarLayout;
    @BindView(R.id.id_back_img)
        ImageView mBackImg;
    @BindView(R.id.id_more_img)
        ImageView mMoreImg;
    @BindView(R.id.id_user_info_layout)
    ConstraintLayout mUserInfoLayout;
    @BindView(R.id.id_topbar_user_name_txt)
        TextView mTopTitleTxt;
    @BindView(R.id.id_per_homepage_avatar)
        RoundedImageView mAvatarImg;
    @BindView(R.id.id_per_homepage_user_vip)
        ImageView mUserVipImg;
    @BindView(R.id.id_per_homepage_user_name)
          TextView mNickTxt;
    @BindView(R.id.id_per_homepage_medalView)
        MedalView mMedalView;
    @BindView(R.id.id_per_homepage_user_gender)
        ImageView mHomeGenderImg;
    @BindView(R.id.id_per_homepage_zan_num)
        TextView mPraiseNumTxt;
    @BindView(R.id.id_per_homepage_join_days)
    TextView mJoinDaysTxt;
    @BindView(R.id.id_per_homepage_location)
        TextView mLocationTxt;
    @BindView(R.id.id_per_homepage_follow_status_layout)
        LinearLayout mFollowStatusLayout;
    @BindView(R.id.id_per_homepage_follow_status_img)
        ImageView mFollowStatusImg;
    @BindView(R.id.id_per_homepage_follow_status_txt)
        TextView mFollowStatusTxt;
    @BindView(R.id.id_per_homepage_tablayout)
        MagicIndicator mTabView;
    @BindView(R.id.id_per_homepage_private_message)
        LinearLayout mHomePagePrivateMessage;
    @BindView(R.id.id_per_homepage_appbarlayout)
        AppBarLayout mAppbarLayout;
    @BindView(R.id.id_per_homepage_viewpager)
        ViewPager mViewPager;

    /**
     * Kept so showHomepageInfo can rewrite the tab titles with counts once data arrives.
     */
    private PagerTitleAdapter tabAdapter;
    /**
     * Read from the intent once in loadHomepageFromIntent and reused for every later re-request
     * and for private messages.
     */
    private String userKey;
    /**
     * The three pager pages in tab order 0, 1 and 2, found again by tag after the activity is
     * recreated.
     */
    private PerCommentFragment commentFragment;
    private PerFansFragment attentionFragment;
    private PerFansFragment fansFragment;
    /**
     * Source page from the intent, logged on each resume.
     */
    private String fromPage;

    // top栏是否为浅色主题
    private boolean topBarLight = true;
    // 状态栏是否为浅色主题
    private boolean statusBarLight = false;

    /**
     * Built lazily on first use and dismissed in onDestroy.
     */
    private ShareDialog shareDialog;

    /**
     * Creates the dialog once and reuses it on later clicks; only share type 1 is offered, and
     * choosing position 1 shows the link-copied toast while any other position does nothing.
     */
    private void showShareMenu() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.hideSharePanels();
            shareDialog.showShareTypes(new int[]{1}, new ShareResources.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (position) {
                        case 1:
                            showToastResource(R.string.calendar_app_link_copied);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }

    /**
     * Sends a view event carrying the JSON {"from": fromPage}; when fromPage is null
     * JSONObject.put drops the key, giving {}. Any exception is only logged, so resuming never
     * fails here.
     */
    private void logFromPage(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from",fromPage);
            AdEventLogger.logEventDetailed("view",
                    -1L, 56,0,"",jsonObject.toString());

        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Opens the private chat screen for the given user: the numeric id goes out as the string
     * extra uid (for example 42 becomes "42") and the uid string goes out as userKey.
     */
    @Override
    public void showShareDialog(final String uid, final long id, final String name, final String avatar) {
        Intent intent = new Intent(this, LifePrivateMessageChatActivity.class);
        intent.putExtra("uid", id + "");
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userKey", uid);
        startActivity(intent);
    }

    /**
     * Mirrors topBarLight into the status bar by keeping statusBarLight opposite to it, and calls
     * StatusBarUtil only when that flag actually flips, so repeated scroll callbacks don't reapply
     * the same style. The colour stays white_100; only the boolean argument changes.
     */
    private void updateStatusBar() {
        if (topBarLight) {
            if (statusBarLight) {
                statusBarLight = false;
                StatusBarUtil.setStatusBarColor(PerHomepageActivity.this, ContextCompat.getColor(PerHomepageActivity.this, R.color.white_100), false);
            }
        } else {
            if (!statusBarLight) {
                statusBarLight = true;
                StatusBarUtil.setStatusBarColor(PerHomepageActivity.this, ContextCompat.getColor(PerHomepageActivity.this, R.color.white_100), true);
            }
        }
    }

    /**
     * Does nothing if there is no intent; otherwise stores userKey and fromPage and starts the
     * request whose results come back through the HomepageView callbacks.
     */
    private void loadHomepageFromIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            userKey = intent.getStringExtra("userKey");
            fromPage = intent.getStringExtra("fromPage");
            presenter.requestHomepageInfo(userKey);
        }
    }

    /**
     * Must run after ButterKnife.bind and before the first request, since it creates tabAdapter,
     * which showHomepageInfo reads.
     */
    private void initViews() {
        setIsGestureViewEnable(false);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_100), false);
        // From KitKat on, the top bar is pushed down by the status bar height and the user info
        // block by the top bar height plus the status bar height, so header content starts below
        // both bars; earlier versions only need the top bar height.
        if (StatusBarUtil.isKitKatOrLater()) {
            mTopBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            mUserInfoLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.topbar_height) + ScreenUtils.getStatusBarHeight(this), 0, getResources().getDimensionPixelSize(R.dimen.app_padding_5));
        } else {
            mUserInfoLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.topbar_height), 0, getResources().getDimensionPixelSize(R.dimen.app_padding_5));
        }
        // Scroll offsets reported from here drive updateTopBarAlpha via onOffsetChanged.
        mAppbarLayout.addOnOffsetChangedListener(this);

        tabAdapter = new PagerTitleAdapter(this, Arrays.asList(getResources().getStringArray(R.array.per_homepage_tl)), mViewPager);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(tabAdapter);
        mTabView.setNavigator(commonNavigator);
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        // Reuses a fragment the FragmentManager already holds for this pager position, such as
        // after recreation, so the pager doesn't get a second copy; only newly made fragments get
        // setListType, 1 for attentionFragment and 2 for fansFragment.
        commentFragment = (PerCommentFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(mViewPager.getId(), 0));
        if (commentFragment == null) {
            commentFragment = new PerCommentFragment();
        }
        attentionFragment = (PerFansFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(mViewPager.getId(), 1));
        if (attentionFragment == null) {
            attentionFragment = new PerFansFragment();
            attentionFragment.setListType(1);
        }
        fansFragment = (PerFansFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(mViewPager.getId(), 2));
        if (fansFragment == null) {
            fansFragment = new PerFansFragment();
            fansFragment.setListType(2);
        }
        // The add order fixes positions 0, 1 and 2, which the tab titles in showHomepageInfo and
        // the events in onPageChanged rely on.
        pagerAdapter.addFragment(commentFragment);
        pagerAdapter.addFragment(attentionFragment);
        pagerAdapter.addFragment(fansFragment);
        mViewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(mTabView, mViewPager);
        // ViewPager reports no page change for its starting page, so the first tab's view event is
        // logged by hand.
        onPageChanged(0);
    }

    /**
     * Fills the header from the response. Without base info, nickname, location and join days all
     * show the default-name string; sex 0 shows the male icon, 1 the female icon, and any other
     * value hides the icon.
     */
    private void bindUserInfo(HomepageInfoBean.HomepageInfo homepageInfo) {
        if (homepageInfo.user_base_info != null) {
            ImageLoaderHolder.getInstance().displayAuto(this, mAvatarImg, homepageInfo.user_base_info.avatar, new ImageLoader.LoadOptions(R.drawable.icon_homepage_avatar_default, R.drawable.icon_homepage_avatar_default));
            mNickTxt.setText(StringUtils.isBlank(homepageInfo.user_base_info.nick_name) ? getString(R.string.app_per_homepage_user_default_name) : homepageInfo.user_base_info.nick_name);
            mTopTitleTxt.setText(StringUtils.isBlank(homepageInfo.user_base_info.nick_name) ? getString(R.string.app_per_homepage_user_default_name) : homepageInfo.user_base_info.nick_name);
            mLocationTxt.setText(StringUtils.isBlank(homepageInfo.user_base_info.city) ? getString(R.string.app_per_homepage_user_default_location) : homepageInfo.user_base_info.city);
            mJoinDaysTxt.setText(getString(R.string.app_per_joined_days, String.valueOf(homepageInfo.user_base_info.join_days)));
            switch (homepageInfo.user_base_info.sex) {
                case 0:
                    mHomeGenderImg.setVisibility(View.VISIBLE);
                    mHomeGenderImg.setImageResource(R.drawable.icon_gender_man);
                    break;
                case 1:
                    mHomeGenderImg.setVisibility(View.VISIBLE);
                    mHomeGenderImg.setImageResource(R.drawable.icon_gender_girl);
                    break;
                default:
                    mHomeGenderImg.setVisibility(View.GONE);
            }
            // On the viewer's own page the returned user_key is written back into the intent
            // extra, so later reads of getIntent see that key.
            if (homepageInfo.isSelfPage()) {
                // 更新userkey
                getIntent().putExtra("userKey", homepageInfo.user_base_info.user_key);
            }
        } else {
            mNickTxt.setText(R.string.app_per_homepage_user_default_name);
            mLocationTxt.setText(R.string.app_per_homepage_user_default_name);
            mJoinDaysTxt.setText(R.string.app_per_homepage_user_default_name);
        }
        // A null or empty medal list hides the medal row.
        if (homepageInfo.medal_list != null && !homepageInfo.medal_list.isEmpty()) {
            mMedalView.setViewData(homepageInfo.medal_list);
            mMedalView.setVisibility(View.VISIBLE);
        } else {
            mMedalView.setVisibility(View.GONE);
        }
        // VIP users get the badge and a yellow avatar border; everyone else gets the white_50
        // border and no badge.
        if (homepageInfo.isVipUser()) {
            mUserVipImg.setVisibility(View.VISIBLE);
            // 修改头像颜色
            mAvatarImg.setBorderColor(ContextCompat.getColor(this, R.color.app_vip_yellow));
        } else {
            mUserVipImg.setVisibility(View.GONE);
            mAvatarImg.setBorderColor(ContextCompat.getColor(this, R.color.white_50));
        }
    }

    /**
     * offset is how far the app bar has collapsed and maxOffset is its full range. Below the full
     * range the background alpha is offset*255/maxOffset and the title alpha is offset/maxOffset:
     * 120 of 200 gives 153 and 0.6, still at most 180, so the white icons stay and topBarLight is
     * true, while 160 of 200 gives 204 and dark icons. At or past the full range, including a
     * range of 0 where offset 0 is not below it and no division happens, the bar is fully opaque.
     */
    private void updateTopBarAlpha(int offset, int maxOffset) {
        int alpha, homepageAlpha = 180;
        if (offset < maxOffset) {
            alpha = (int) Math.min((int) (offset * 255.0f / maxOffset), 255.0f);
            // mutate keeps the alpha change from reaching other views that share the same
            // background drawable.
            mTopBarLayout.getBackground().mutate().setAlpha(alpha);
            mTopTitleTxt.setAlpha((float) offset / (float) maxOffset * 1.0f);
            if (alpha > homepageAlpha) {
                // 顶栏接近不透明时切换图标
                mBackImg.setImageResource(R.drawable.general_back);
                mMoreImg.setImageResource(R.drawable.general_more_black);
                topBarLight = false;
            } else {
                mBackImg.setImageResource(R.drawable.general_back_white);
                mMoreImg.setImageResource(R.drawable.general_more_white);
                topBarLight = true;
            }
        } else {
            mTopBarLayout.getBackground().mutate().setAlpha(255);
            mTopTitleTxt.setAlpha(1f);
            mBackImg.setImageResource(R.drawable.general_back);
            mMoreImg.setImageResource(R.drawable.general_more_black);
            topBarLight = false;
        }
        // Runs on every offset change; updateStatusBar itself skips calls that change nothing.
        updateStatusBar();
    }

    /**
     * Shows the praise count and, once the navigator has built all three title views, rewrites the
     * tab titles with the comment, attention and fans counts; with no stat the praise text falls
     * back to the default-name string.
     */
    @Override
    public void showHomepageInfo(HomepageInfoBean.HomepageInfo homepageInfo) {
        if (homepageInfo.stat != null) {
            mPraiseNumTxt.setText(String.valueOf(homepageInfo.stat.win_praise_count));
            if (tabAdapter.getTitleViews() != null && tabAdapter.getTitleViews().size() == 3) {
                ((SimplePagerTitleView) tabAdapter.getTitleViews().get(0)).setText(getString(R.string.app_per_homepage_comments, String.valueOf(homepageInfo.stat.comment_count)));
                ((SimplePagerTitleView) tabAdapter.getTitleViews().get(1)).setText(getString(R.string.app_per_homepage_attentions, String.valueOf(homepageInfo.stat.attention_count)));
                ((SimplePagerTitleView) tabAdapter.getTitleViews().get(2)).setText(getString(R.string.app_per_homepage_fans, String.valueOf(homepageInfo.stat.fans_count)));
            }
        } else {
            mPraiseNumTxt.setText(R.string.app_per_homepage_user_default_name);
        }
    }

    /**
     * Status 0 toasts that the follow was cancelled and logs event -6, status 1 toasts success and
     * logs -7, and any other value, such as the 2 from showHomepageHeader, only refreshes the
     * button. On the viewer's own page the more icon and private-message entry are hidden and the
     * button becomes an edit button; otherwise both are shown and attention_status picks the
     * button style.
     */
    @Override
    public void showHomepageItem(HomepageInfoBean.HomepageInfo homepageInfo, int status) {
        if (status == 0) {
            showToastResource(R.string.app_per_homepage_attention_cancel);
            AdEventLogger.logEventDetailed("view",
                    -6L, 56, 0,"","");
        } else if (status == 1) {
            showToastResource(R.string.app_per_homepage_attention_success);
            AdEventLogger.logEventDetailed("view",
                    -7L, 56, 0,"","");
        }
        if (homepageInfo.isSelfPage()) {
            mMoreImg.setVisibility(View.GONE);
            mFollowStatusImg.setVisibility(View.GONE);
            mFollowStatusTxt.setText(R.string.app_per_homepage_edit);
            mFollowStatusTxt.setTextColor(ContextCompat.getColor(this, R.color.white_50));
            mFollowStatusLayout.setBackgroundResource(R.drawable.homepage_follow_unselected_bg);
            mHomePagePrivateMessage.setVisibility(View.GONE);
        } else {
            mHomePagePrivateMessage.setVisibility(View.VISIBLE);
            mMoreImg.setVisibility(View.VISIBLE);
            // -1 hides the follow button but keeps its space, 3 (STATUS_BOTH_FOLLOW) shows mutual
            // follow, and 1 (STATUS_FOLLOW) shows already following. Any other value shows the
            // follow button.
            switch (homepageInfo.attention_status) {
                // Only visibility changes here, so the image and text keep whatever an earlier
                // call set.
                case -1:
                    mFollowStatusLayout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    mFollowStatusImg.setVisibility(View.VISIBLE);
                    mFollowStatusImg.setImageResource(R.drawable.icon_discover_attention_add);
                    mFollowStatusTxt.setText(R.string.app_per_homepage_attention);
                    mFollowStatusTxt.setTextColor(ContextCompat.getColor(this, R.color.white_50));
                    mFollowStatusLayout.setBackgroundResource(R.drawable.homepage_follow_unselected_bg);
                    mFollowStatusLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mFollowStatusImg.setVisibility(View.VISIBLE);
                    mFollowStatusTxt.setText(R.string.app_per_homepage_attention_each);
                    mFollowStatusImg.setVisibility(View.GONE);
                    mFollowStatusTxt.setTextColor(ContextCompat.getColor(this, R.color.app_main));
                    mFollowStatusLayout.setBackgroundResource(R.drawable.homepage_follow_unselected_bg);
                    mFollowStatusLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mFollowStatusImg.setVisibility(View.GONE);
                    mFollowStatusTxt.setText(R.string.app_per_homepage_attention_ok);
                    mFollowStatusTxt.setTextColor(ContextCompat.getColor(this, R.color.app_main));
                    mFollowStatusLayout.setBackgroundResource(R.drawable.homepage_follow_unselected_bg);
                    mFollowStatusLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Opens the user info settings screen and logs click event -2.
     */
    @Override
    public void showHomepageLoading() {
        startActivity(new Intent(this, UserInfoSettingsActivity.class));
        AdEventLogger.logEventDetailed("click",
                -2L, 56, 0,"","");
    }

    /**
     * Reports a network error with a toast.
     */
    @Override
    public void hideHomepageLoading() {
        showToastResource(R.string.app_network_error);
    }

    /**
     * Fills the whole header in one pass; status 2 keeps showHomepageItem from showing a follow
     * toast or logging a follow event.
     */
    @Override
    public void showHomepageHeader(HomepageInfoBean.HomepageInfo homepageInfo) {
        bindUserInfo(homepageInfo);
        showHomepageInfo(homepageInfo);
        showHomepageItem(homepageInfo, 2);
    }

    /**
     * Shows a centred prompt toast, then opens the phone binding screen with fromBind set to true.
     */
    @Override
    public void showHomepageEmpty() {
        Toast toast = Toast.makeText(this, R.string.app_per_homepage_attention_prompt, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("fromBind", true);
        startActivity(intent);
    }

    /**
     * verticalOffset is 0 when fully expanded and grows negative as the bar collapses, so negating
     * it gives the collapsed distance, for example -120 becomes 120 out of getTotalScrollRange.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        updateTopBarAlpha(-verticalOffset, appBarLayout.getTotalScrollRange());
    }

    @Override
    protected Class<HomepageView> getModelClass() {
        return HomepageView.class;
    }

    @Override
    protected Class<HomepagePresenter> getPresenterClass() {
        return HomepagePresenter.class;
    }

    /**
     * Order matters: the layout must exist before ButterKnife.bind, the bound views before
     * initViews, and initViews must create tabAdapter before loadHomepageFromIntent starts the
     * request whose answer uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage_layout);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        loadHomepageFromIntent();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to a destroyed activity; the share
        // dialog is dismissed only if it was ever created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * A VacancyStub event reloads the page for the same userKey; it is ignored while there is no
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VacancyStub event) {
        if (presenter != null) {
            presenter.requestHomepageInfo(userKey);
        }
    }

    /**
     * Only SyncValue values 0 and 1 reload the page; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue event) {
        if (event.value == 0 || event.value == 1) {
            presenter.requestHomepageInfo(userKey);
        }
    }

    /**
     * Passes the boolean from a BoolHolder event to the presenter's follow-status handling; a null
     * holder or missing presenter is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BoolHolder holder) {
        if (holder != null && presenter != null) {
            presenter.handleFragmentFollowStatusChange(holder.value);
        }
    }

    /**
     * Logs a view event for the selected tab, -3, -4 and -5 for positions 0, 1 and 2, and nothing
     * for any other position; initViews also calls it once for the first tab.
     */
    @OnPageChange(R.id.id_per_homepage_viewpager)
    public void onPageChanged(int pos) {
        if (pos == 0) {
            AdEventLogger.logEventDetailed("view",
                    -3L, 56, 0,"","");
        } else if (pos == 1) {
            AdEventLogger.logEventDetailed("view",
                    -4L, 56, 0,"","");
        } else if (pos == 2) {
            AdEventLogger.logEventDetailed("view",
                    -5L, 56, 0,"","");
        }
    }

    /**
     * Logs the source page on every resume, so coming back from another screen logs it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        logFromPage();
    }

    /**
     * Routes header clicks to going back, the share menu, following, the full-screen avatar and
     * private messaging.
     */
    @OnClick({R.id.activity_home_page_back, R.id.home_page_follow_status_layout, R.id.home_page_avatar_img, R.id.home_page_private_message,R.id.home_page_more_img})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.activity_home_page_back:
                onBackImgClick();
                break;
            case R.id.home_page_more_img:
                showShareMenu();
                break;
            case R.id.home_page_follow_status_layout:
                // The presenter gets the login state and the tip text and decides which follow
                // action to take.
                presenter.handleFollowEvent(SinaLoginChecker.isLoggedIn(this), getString(R.string.app_per_homepage_tip));
                break;
            case R.id.home_page_avatar_img:
                ImageViewer.start(this, presenter.getUserAvatar(), 0);
                break;
            case R.id.home_page_private_message:
                // When FortuneManager reports the promotion window open, the presenter sends the
                // message; otherwise a VipGuideDialog is shown with tracking values -11 and 56 and
                // the source user_center.
                if (FortuneManager.getInstance().isPromotionWindowOpen()) {
                    presenter.sendPrivateMessage(userKey,this);
                } else {
                    VipGuideDialog dialog = new VipGuideDialog(this, 3);
                    dialog.setTrackInfo(-11, 56);
                    dialog.setVipFrom("user_center");
                    dialog.show();
                }
                break;
            default:
        }
    }
}
