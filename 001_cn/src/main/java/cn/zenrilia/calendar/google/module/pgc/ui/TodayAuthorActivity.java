/*
 * Shows an author's profile page: a collapsing header with the author's details, a fragment
 * listing their videos, a share dialog and a floating ad. onCreate registers on EventBus, binds
 * views and wires listeners, then reads the intent extras, which may fill the header at once and
 * ask the presenter for full author info, and finally attaches the video fragment. The presenter
 * answers through showAuthorInfo, onFollowStateChanged and showFloatAd, and showAuthorInfo stores
 * the bean that sharing needs and requests the float ad. App bar scrolling drives the top bar's
 * alpha, its icon colours and the status bar mode, which are tracked in isTopTransparent and
 * statusBarLight. Each resume and pause pair is timed under a fresh session id.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.module.mine.component.widget.QuestionFloatView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayAuthorFooterView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayAuthorView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.today.presenter.VideoUserPresenter;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayAuthorMvpView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayAuthorActivity extends BaseActivity<VideoUserPresenter, TodayAuthorMvpView> implements TodayAuthorMvpView {

    @BindView(R.id.send_videou_author)
    TodayAuthorView mTodayAuthorView;

    @BindView(R.id.send_top_title)
    TextView mTopTitleTxt;

    @BindView(R.id.send_top_bar)
    RelativeLayout mTopBarLayout;

    @BindView(R.id.send_author_appbar)
    AppBarLayout mAppbarLayout;

    @BindView(R.id.send_share)
    ImageView mShareImg;

    @BindView(R.id.send_back)
    ImageView mAuthorBackImg;

    @BindView(R.id.question_float_layout)
    QuestionFloatView mFloatAdLayout;

    private TodayShareDialog shareDialog;

    /**
     * Comes from the "userKey" extra and is passed to both the presenter and the fragment; it
     * stays null when the activity is opened without an intent.
     */
    private String userKey;

    /**
     * Starts as the intent nick and is overwritten by showAuthorInfo; a non-blank value is what
     * lets reportPageView log anything.
     */
    private String authorNick;

    /**
     * Null until the presenter delivers author info, and showShareDialog does nothing while it is
     * null.
     */
    private TodayVideoUserBean authorInfo;

    private TodayAuthorVideoFragment authorFragment;

    /**
     * True while the top bar's alpha is 180 or less; updateStatusBarColor reads it to pick the
     * status bar mode.
     */
    private boolean isTopTransparent = true;

    /**
     * Remembers the light flag last applied, so StatusBarUtil is called only when the mode
     * actually changes.
     */
    private boolean statusBarLight = false;

    private TodayAuthorFooterView footerView;

    /**
     * Null until setupViews has run in onCreate.
     */
    public TodayAuthorFooterView getFooterView() {
        return footerView;
    }

    /**
     * A new UUID on each onResume, reused by onPause so the start and end log calls carry the same
     * id.
     */
    private String sessionId;

    @Override
    protected Class<VideoUserPresenter> getPresenterClass() {
        return VideoUserPresenter.class;
    }

    @Override
    protected Class<TodayAuthorMvpView> getModelClass() {
        return TodayAuthorMvpView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any other setup and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.send_author_activity);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind because it uses the bound fields, and before
        // readIntentExtras, which writes into those views.
        setupViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            userKey = intent.getStringExtra("userKey");
            authorNick = intent.getStringExtra("author_nick");
            String authorAvatar = intent.getStringExtra("author_avatar");
            // The header is prefilled only when both nick and avatar are present; otherwise it
            // waits for showAuthorInfo.
            if (!StringUtils.isBlank(authorNick) && !StringUtils.isBlank(authorAvatar)) {
                mTodayAuthorView.setNickAndAvatar(authorNick, authorAvatar);
                mTopTitleTxt.setText(authorNick);
            }
            if (!StringUtils.isBlank(userKey))
                presenter.requestAuthorInfo(userKey);
        }
        // Runs even when the intent is null or the key is blank, in which case the fragment is
        // created with a null or blank key.
        showAuthorFragment();
    }

    /**
     * Applies a light status bar once the top bar turns opaque and the default mode while it is
     * transparent, acting only on transitions.
     */
    private void updateStatusBarColor() {
        if (isTopTransparent) {
            if (statusBarLight) {
                statusBarLight = false;
                StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorBackground), false);
            }
        } else if (!statusBarLight) {
            statusBarLight = true;
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorBackground), true);
        }
    }

    private void setupViews() {
        // Starts in the non-light mode, matching the initial statusBarLight value of false.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorBackground), false);
        if (StatusBarUtil.isKitKatOrLater()) {
            // Pads the top bar by the status bar height so its contents clear the status bar.
            mTopBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        // The header and the footer attention buttons both end in the same presenter call.
        mTodayAuthorView.setAttentionListener(this::onHeaderAttentionClick);

        mTodayAuthorView.setOnSortChangeListener(this::onSortChanged);
        footerView = new TodayAuthorFooterView(this);
        footerView.setAttentionListener(this::onFooterAttentionClick);

        mAppbarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);
    }

    private void showAuthorFragment() {
        // Reuses a fragment the manager already holds under this tag, for example after
        // recreation, instead of building a second one.
        authorFragment = (TodayAuthorVideoFragment) getSupportFragmentManager().findFragmentByTag("media_author_fragment");
        if (authorFragment == null)
            authorFragment = TodayAuthorVideoFragment.newInstance("category_author", "", userKey);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.send_fragment_author, authorFragment, "media_author_fragment");
        // Does not throw if the state was already saved, but then the transaction can be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void onFooterAttentionClick() {
        presenter.handleAuthorAction();
    }

    private void onSortChanged(String sortMode) {
        AdEventLogger.logEvent("click", -1024L, 64);
        // Null only if this is called before showAuthorFragment has run.
        if (authorFragment != null) {
            authorFragment.changeSortMode(sortMode);
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses, so
        // -offset is the distance scrolled; an offset of -150 in a range of 300 gives 150.
        updateTopBarAlpha(-offset, appBarLayout.getTotalScrollRange());
    }

    private void reportPageView() {
        if (!StringUtils.isBlank(authorNick)) {
            JsonObject jo = new JsonObject();
            jo.addProperty("name", authorNick);
            AdEventLogger.logEventDetailed("page_view", -52L, 64, 0, "", jo.toString());
        }
    }

    private void onHeaderAttentionClick() {
        presenter.handleAuthorAction();
    }

    // Fades the top bar in as the app bar collapses and switches to dark icons once it is mostly opaque
    private void updateTopBarAlpha(int elapseScroll, int appBarTotalScroll) {
        // A total range of 0 never passes this test and falls to the fully opaque branch, so the
        // division below cannot be by zero.
        if (elapseScroll < appBarTotalScroll) {
            // For 150 scrolled of 300 the alpha is 127 and the title alpha 0.5, which keeps the
            // light icons; at 213 of 300 the alpha is 181, which switches to the dark icons.
            int alpha = (int) Math.min((int) (elapseScroll * 255.0f / appBarTotalScroll), 255);
            // mutate keeps this alpha change from reaching other drawables that share the same
            // resource state.
            mTopBarLayout.getBackground().mutate().setAlpha(alpha);
            mTopTitleTxt.setAlpha(elapseScroll * 1.0f / appBarTotalScroll);
            if (alpha > 180) {
                mAuthorBackImg.setImageResource(R.drawable.ic_video_back_black);
                mShareImg.setImageResource(R.drawable.ic_card_share_black);
                isTopTransparent = false;
            } else {
                mAuthorBackImg.setImageResource(R.drawable.ic_video_back);
                mShareImg.setImageResource(R.drawable.ic_card_share);
                isTopTransparent = true;
            }
        } else {
            mTopBarLayout.getBackground().mutate().setAlpha(255);
            mTopTitleTxt.setAlpha(1);
            mAuthorBackImg.setImageResource(R.drawable.ic_video_back_black);
            mShareImg.setImageResource(R.drawable.ic_card_share_black);
            isTopTransparent = false;
        }
        // Runs after isTopTransparent is set, so the status bar follows the state just computed.
        updateStatusBarColor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnCollectEvent(UserRecord userRecord) {
        if (userRecord.id == 2)
            return;

        TodayUser user = userRecord.user;
        if (user == null)
            return;

        presenter.handleAuthorFollowChanged(user);
    }

    @OnClick({R.id.send_back})
    public void onClick() {
        onBackPressed();
    }

    @OnClick({R.id.send_share})
    public void onShareImgClick() {
        AdEventLogger.logEvent("click", -1025L, 64);
        showShareDialog();
    }

    @Override
    public void onBackPressed() {
        try {
            // Looks the fragment up again by tag; if the fragment consumes back inside video
            // playback, the activity stays open.
            TodayAuthorVideoFragment authorFragment = (TodayAuthorVideoFragment) getSupportFragmentManager().findFragmentByTag("media_author_fragment");
            if (authorFragment != null && authorFragment.onBackPressedInVideo())
                return;
        } catch (Exception e) {
            // A failed lookup or cast is only logged, and back handling continues below.
            Logger.e(e.getMessage());
        }
        checkIs2MainAct();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive the activity's window.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        ShareManager.clearInstance();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs only when a nick is known; when the intent had none, showAuthorInfo logs the view
        // once the nick arrives.
        reportPageView();
        sessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-52L, 68, sessionId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(-52L, 68, sessionId);
    }

    @Override
    public void showFloatAd(AdDexBean floatAd) {
        mFloatAdLayout.setFloatAd(floatAd);
        mFloatAdLayout.setAdEventMD(64);
        if (floatAd != null)
            AdEventLogger.logEvent("view", floatAd.id, 64);
    }

    @Override
    public void onFollowStateChanged(boolean isFollow) {
        showToastResource(isFollow ? R.string.today_author_follow_success : R.string.today_author_cancel_follow_success);
        JsonObject eventResultJson = new JsonObject();
        eventResultJson.addProperty("state", isFollow ? 1 : 0);
        AdEventLogger.logEventDetailed("click", -521L, 64, 0, "", eventResultJson.toString());
    }

    @Override
    public void showAuthorInfo(TodayVideoUserBean userBean) {
        authorInfo = userBean;
        // Captured before authorNick is overwritten, to tell whether onResume could already have
        // reported the page view.
        boolean exitsAuthorIntent = !StringUtils.isBlank(authorNick);
        // authorInfo is stored even when the bean is null, but the views are updated only when
        // both are present.
        if (null != mTodayAuthorView && null != userBean) {
            authorNick = userBean.nick;
            mTodayAuthorView.setAuthorInfo(userBean);
            footerView.setAuthorInfo(userBean);
            mTopTitleTxt.setText(userBean.nick);
            if (!exitsAuthorIntent)
                reportPageView();
            // The float ad is requested only after author info arrives, using the key from the
            // bean.
            presenter.getFloatAdBean(userBean.user_key);
        }
    }

    public void showShareDialog() {
        if (authorInfo == null)
            return;
        // Creates a new dialog on each call, and onDestroy dismisses only the one created last.
        shareDialog = new TodayShareDialog(this);
        shareDialog.shareContentWithId(authorInfo.nick,
                authorInfo.introduction,
                authorInfo.avatar,
                authorInfo.share_link, -1, "");
        shareDialog.show();
    }

    public void collapseAppBar() {
        // Collapses at once, without animation.
        mAppbarLayout.setExpanded(false, false);
    }

    public static void start(Context context, String userKey, String authorNick, String authorAvatar) {
        // Does nothing for a null context or a blank key; nick and avatar may be blank, and then
        // the header waits for the presenter.
        if (context != null && !StringUtils.isBlank(userKey)) {
            Intent intent = new Intent(context, TodayAuthorActivity.class);
            intent.putExtra("userKey", userKey);
            intent.putExtra("author_nick", authorNick);
            intent.putExtra("author_avatar", authorAvatar);
            context.startActivity(intent);
        }
    }

}
