/*
 * Shows one article in a recycler list whose header holds the title, author tag, avatar, time,
 * category and an attached music row, with a presenter doing the data work. onCreate binds views
 * and calls initView, which builds the header and reads the launch intent. initView then asks the
 * presenter to load either a recovered data bean (with its list position) or an article id with an
 * adjust flag. The view-interface methods (the show* group, finishEdit and others) fill the header
 * and list when called, and user actions in dialogs, the toolbar and the header are forwarded to
 * the presenter or start child screens whose results return through onActivityResult. One
 * MediaPlayer and the flags musicPlaying, prepared and paused are shared by playMusic, onClick,
 * onPause and onResume.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.album.AlbumWatchersBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.data.holder.IntPair;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.BindPhoneDialog;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.article.component.adapter.ArticleDetailAdapter;
import cn.zenrilia.calendar.google.tools.article.component.widget.ArticleActionDialog;
import cn.zenrilia.calendar.google.tools.article.component.widget.ArticleAuthorDialog;
import cn.zenrilia.calendar.google.tools.article.component.widget.ShareFailDialog;
import cn.zenrilia.calendar.google.tools.article.detail.ArticleDetailPresenter;
import cn.zenrilia.calendar.google.tools.mvp.view.ArticleDetailView;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.LunarDatePickerDialog;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

// 文章详情界面
public class ArticleDetailActivity extends BaseActivity<ArticleDetailPresenter, ArticleDetailView> implements ArticleDetailView, View.OnClickListener,
        ArticleActionDialog.ArticleActionListener, ArticleAuthorDialog.ArticleAuthorListener, ShareFailDialog.ShareFailListener, OnLoadMoreListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so the three
     * values must stay distinct. MUSIC goes with AlbumMusicSelectActivity, PLAN with
     * NoteBookGroupActivity and TIME with UGCDataAddActivity.
     */
    private static final int ALBUM_MUSIC_CODE = 0x1111;
    private static final int ALBUM_PLAN_CODE = 0x1113;
    private static final int ALBUM_TIME_CODE = 0x1112;
    @BindView(R.id.mToolBarTitleTxt)
    TextView mToolBarTitleTxt;
    @BindView(R.id.mRefreshRecyclerView)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.UgcTvRecovery)
    TextView UgcTvRecovery;
    @BindView(R.id.ugcTvDelete)
    TextView ugcTvDelete;
    @BindView(R.id.ugcRecoveryDeleteParent)
    LinearLayout ugcRecoveryDeleteParent;
    @BindView(R.id.viewDivider)
    View viewDivider;
    @BindView(R.id.mArticleMoreTxt)
    TextView mArticleMoreTxt;
    @BindView(R.id.mArticleActionLayout)
    RelativeLayout mArticleActionLayout;
    private ArticleDetailAdapter adapter;
    /**
     * Header widgets are assigned only in createHeaderView, so every show* method that writes into
     * them relies on initView having already run.
     */
    private TextView titleTxt;
    private TextView tagTxt;
    private TextView timeTxt;
    private ETNetworkImageView coverImage;
    private RelativeLayout musicLayout;
    private TextView musicNameTxt;
    private ImageView musicPlayIcon;
    private TextView musicDeleteTxt;
    private TextView categoryTxt;
    /**
     * Created lazily by initShareHelper, which only showTitle calls. showShareDialog uses it with
     * no null check, so showTitle must have run before any share.
     */
    private ShareDialog shareHelper;
    /**
     * Set in showArticleAttachment from AppSettings. It decides whether musicDeleteTxt is visible
     * and which page opens when that text is clicked.
     */
    private String ringUrl;
    private MediaPlayer mediaPlayer;
    /**
     * The state the user asked for, as shown by the play icon, not the player's real state.
     * onPrepared reads it to decide whether to start.
     */
    private boolean musicPlaying;
    /**
     * Cleared in playMusic and set in onPrepared. onClick only calls start() once it is true,
     * because starting before preparation finishes is not allowed.
     */
    private boolean prepared;
    /**
     * Set in onPause only when music was really playing. onResume, which also clears it, and
     * stopMusic both reset it.
     */
    private boolean paused;
    /**
     * Only assigned in the data-recover launch path, where a missing extra gives -1. In the other
     * path it keeps the int default 0. It is sent back in the IntPair events.
     */
    private int position;
    /**
     * Taken from the launch intent and replaced by the "isAdjust" extra of an ALBUM_TIME_CODE
     * result.
     */
    private boolean isAdjust;
    private AudioManager audioManager;
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus so the
     * system can match the two calls. Focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * The three dialogs are created on first use and reused afterwards, so settings from an
     * earlier showing carry over.
     */
    private ShareFailDialog shareFailDialog;
    private ArticleActionDialog actionDialog;
    private ArticleAuthorDialog authorDialog;

    // 创建顶部，文章展示区域
    private View createHeaderView() {
        // Inflated with a null parent, so nothing is attached here. initView hands the returned
        // view to adapter.addHeaderView.
        View headerView = LayoutInflater.from(ArticleDetailActivity.this).inflate(R.layout.ec_moment_reading_header_view, null);
        titleTxt = headerView.findViewById(R.id.titleTxt);
        tagTxt = headerView.findViewById(R.id.tagTxt);
        timeTxt = headerView.findViewById(R.id.timeTxt);
        coverImage = headerView.findViewById(R.id.coverImage);
        musicLayout = headerView.findViewById(R.id.musicLayout);
        musicNameTxt = headerView.findViewById(R.id.musicNameTxt);
        musicPlayIcon = headerView.findViewById(R.id.musicPlayIcon);
        musicDeleteTxt = headerView.findViewById(R.id.musicDeleteTxt);
        categoryTxt = headerView.findViewById(R.id.categoryTxt);
        musicPlayIcon.setOnClickListener(this);
        musicDeleteTxt.setOnClickListener(this);
        // The long click goes to the presenter. Returning false leaves the event unconsumed.
        musicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.handleMusicLongClick();
                return false;
            }
        });
        return headerView;
    }

    // 初始化相关组件
    private void initView() {
        // The status bar colour comes from the page background colour. The third argument is
        // passed as true.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.tryin_layout_bg), true);
        mToolBarTitleTxt.setText(R.string.ec_article_detail_txt);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Pull-to-refresh is turned off and only load-more stays on. Each load-more calls
        // onLoadMore, and the spinner is ended by hideKeyboard.
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ArticleDetailActivity.this));
        mRefreshRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new ArticleDetailAdapter(ArticleDetailActivity.this);
        mRefreshRecyclerView.getRecyclerView().setAdapter(adapter);
        // The header is added before the presenter is asked for data. This way the header fields
        // exist by the time any show* method writes to them.
        adapter.addHeaderView(createHeaderView());

        Intent intent = getIntent();
        // With no intent, nothing is loaded and the list stays empty.
        if (intent != null) {
            // Recover path: the bean comes from the "EcalendarTableDataBean" parcel and position
            // from "position". Other path: articleId defaults to -1 and isAdjust to false when the
            // extras are missing.
            if (intent.getBooleanExtra("isFromDataRecover", false)) {
                EcalendarTableDataBean data_bean = (EcalendarTableDataBean) intent.getParcelableExtra("EcalendarTableDataBean");
                presenter.initArticle(data_bean);
                position = intent.getIntExtra("position", -1);
            } else {
                int articleId = intent.getIntExtra("articleId", -1);
                isAdjust = intent.getBooleanExtra("isAdjust", false);
                presenter.initArticle(articleId, isAdjust);
            }
        }

    }

    // 初始化分享组件
    private void initShareHelper() {
        // The first call builds the ShareDialog, prepares it and unregisters its EventBus
        // subscription. Later calls reuse it unchanged.
        if (shareHelper == null) {
            shareHelper = new ShareDialog(this);
            shareHelper.prepare();
            shareHelper.unregisterEventBus();
        }
    }

    // 确认退出：通知列表页后关闭界面
    private void onBackClick(View view) {
        // Code 2 tells the listening list screen the item at position was deleted. The restore
        // button sends code 1 with the same position.
        EventBus.getDefault().post(new IntPair(2, position));
        AdEventLogger.logEventDetailed("click", -1502L, 57, 0, "", "");
        finish();
    }

    // 判断音乐音频是否正在播放
    private boolean isMusicPlaying() {
        // If the player is missing, a new one is created before the query. When isPlaying() throws
        // IllegalStateException, the player is swapped for a fresh idle one with no data source
        // and false is returned.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        return false;
    }

    // 删除音乐确认
    private void onDeleteMusicConfirm(final MessageDialog dialog, View view) {
        dialog.dismiss();
        presenter.handleDeleteMusic();
    }

    // 设置音乐播放状体图标
    private void setMusicPlayIcon(boolean playing) {
        // Keeps the flag and the icon in step. True shows btn_notebook_music_play_selector and
        // false shows btn_notebook_music_pause_selector.
        musicPlaying = playing;
        musicPlayIcon.setImageResource(playing ? R.drawable.btn_notebook_music_play_selector : R.drawable.btn_notebook_music_pause_selector);
    }

    // 播放音乐
    private void playMusic(String musicUrl) {
        // A blank URL returns early and leaves the player, flags and icon as they are.
        if (StringUtils.isBlank(musicUrl)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // pause then reset drops any previous source before a new one is set. Clearing prepared
        // blocks onClick from starting the player until onPrepared runs.
        mediaPlayer.pause();
        mediaPlayer.reset();
        prepared = false;
        // Marks the intent to play, so onPrepared starts playback. If the user taps the icon
        // before preparation ends, musicPlaying turns false and onPrepared only sets prepared.
        setMusicPlayIcon(true);

        try {
            // Music-stream focus is requested before the source is loaded. onPause gives it up
            // again.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepared is set even when musicPlaying is false, so a later tap in onClick
                    // can start playback right away.
                    prepared = true;
                    if (musicPlaying) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MLog.w("playMusic error");
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener for it.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the track ends, the icon goes back to paused and musicPlaying is
                    // cleared. The next tap sets it true, and since prepared is still true onClick
                    // calls start() again.
                    setMusicPlayIcon(false);
                }
            });
        } catch (IOException e) {
            // Only setDataSource declares IOException here. On failure the icon is set back to the
            // paused state.
            MLog.e("MediaPlayer play music error: " + e.getMessage());
            setMusicPlayIcon(false);
        }
    }

    // 停止播放音乐
    private void stopMusic() {
        // Stops only when the player reports it is playing. In every case it clears paused, so
        // onResume will not restart the track, and it resets the icon.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (isMusicPlaying()) {
            mediaPlayer.stop();
        }
        paused = false;
        setMusicPlayIcon(false);
    }

    // 删除文章二次确认
    private void onDeleteArticleConfirm(final MessageDialog dialog, View view) {
        // The dialog is dismissed before the presenter is asked to delete the article.
        dialog.dismiss();
        presenter.handleDeleteArticle();
    }

    @Override
    public void hideKeyboard() {
        // Ends the load-more animation that onLoadMore started.
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void onAuthorClick() {
        // The author action goes to the presenter, which can later call showSharePrompt to open
        // the author dialog.
        presenter.handleArticleAuthorClick();
        AdEventLogger.logEventDetailed("click", -2110L, 22, 0, "", "");
    }

    @Override
    public void showSaveSuccess() {
        showToastResource(R.string.ec_note_save_success);
    }

    @Override
    public void onConfirm(boolean isFavorite) {
        // The isFavorite argument is not used; every confirm leads to handleArticleAdjust.
        presenter.handleArticleAdjust();
        AdEventLogger.logEventDetailed("click", -21086L, 22, 0, "", "");
    }

    @Override
    public void showLoadingDialog() {
        // Turns off further load-more requests.
        mRefreshRecyclerView.setEnableLoadMore(false);
    }

    @Override
    public void onMusicClick() {
        Intent musicIntent = new Intent(this, AlbumMusicSelectActivity.class);
        // The picker is told it was opened from here through the "extra_music_from" extra. It
        // returns musicName and musicUrl, which are read in onActivityResult.
        musicIntent.putExtra("extra_music_from", 0x0101);
        startActivityForResult(musicIntent, ALBUM_MUSIC_CODE);
        AdEventLogger.logEventDetailed("click", -2109L, 22, 0, "", "");
    }

    @Override
    public void onAuthorConfirmed(String author, boolean isShown) {
        presenter.handleArticleAuthorChange(author, isShown);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // false is passed to the presenter's request for more list data.
        presenter.requestWxInfo(false);
    }

    @Override
    public void onMoreClick() {
        presenter.handleArticleTimeSelect();
        AdEventLogger.logEventDetailed("click", -2115L, 22, 0, "", "");
    }

    @Override
    public void onDeleteClick() {
        // Confirmation before deleting the article. Cancel only closes the dialog, and the delete
        // button goes through onDeleteArticleConfirm.
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setTitle(R.string.ec_notice_normal_title);
        messageDialog.setMessageId(R.string.ec_note_delete_confirm_msg);
        messageDialog.setMessageGravity(Gravity.CENTER);
        messageDialog.setSecondButton(R.string.ec_common_cancel,
                v -> messageDialog.dismiss());
        messageDialog.setFirstButton(R.string.ec_common_delete, v -> onDeleteArticleConfirm(messageDialog, v));
        messageDialog.show();
        AdEventLogger.logEventDetailed("click", -2112L, 22, 0, "", "");
    }

    @Override
    public void onEditClick() {
        Intent intent = new Intent(this, NoteBookGroupActivity.class);
        // Opens the group screen in add mode. Its "catid" result goes to handleCategorySelect.
        intent.putExtra("isAdd", true);
        startActivityForResult(intent, ALBUM_PLAN_CODE);
        AdEventLogger.logEventDetailed("click", -2116L, 22, 0, "", "");
    }

    @Override
    public void showDeleteDialog() {
        showToastResource(R.string.ec_note_delete_success);
    }

    @Override
    public void finishEdit() {
        // Close-time confirmation dialog. Its first button calls onDeleteMusicConfirm, which
        // dismisses the dialog and asks the presenter to delete the music.
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setTitle(R.string.ec_notice_normal_title);
        messageDialog.setMessageId(R.string.confirm_save_article_on_close);
        messageDialog.setMessageGravity(Gravity.CENTER);
        messageDialog.setSecondButton(R.string.ec_common_cancel,
                v -> messageDialog.dismiss());
        messageDialog.setFirstButton(R.string.ec_common_delete, v -> onDeleteMusicConfirm(messageDialog, v));
        messageDialog.show();
    }

    @Override
    public void showArticleAttachment(ECalendarTableArticleBean.MusicInfo music) {
        // The row is hidden and playback stopped when music is null or its name or URL is blank.
        // So music with a name but an empty URL also counts as no music.
        if (music == null || StringUtils.isBlank(music.musicName) || StringUtils.isBlank(music.musicUrl)) {
            musicLayout.setVisibility(View.GONE);
            stopMusic();
        } else {
            musicLayout.setVisibility(View.VISIBLE);
            musicNameTxt.setText(music.musicName);
            // ringUrl falls back to a built-in default when the setting is absent. The delete text
            // is hidden only if the stored value itself is blank.
            ringUrl = AppSettings.getInstance(this).getStringOrDefault("ringUrl", "http://ring.example:88/MjAwMDI3NThfMDAzY2RiZTQ3NmJkNzBjNw==");
            musicDeleteTxt.setVisibility(StringUtils.isBlank(ringUrl) ? View.GONE : View.VISIBLE);
            // Playback starts as soon as the row is shown, without waiting for a tap.
            playMusic(music.musicUrl);
            AdEventLogger.logEventDetailed("view", -2116L, 22, 0, "", "");
            AdEventLogger.logEventDetailed("view", -2117L, 22, 0, "", "");
        }
    }

    @Override
    public void onCancel() {
        AdEventLogger.logEventDetailed("click", -2023L, 22, 0, "", "");
    }

    @Override
    public void showSharePrompt(String author, boolean isShown) {
        // The dialog is built once and then only has its author text and checkbox state refreshed.
        // The not-shown state is the inverse of isShown.
        if (authorDialog == null) {
            authorDialog = new ArticleAuthorDialog(this);
            authorDialog.setAuthorListener(this);
        }
        authorDialog.setAuthorText(author);
        authorDialog.setNotShowState(!isShown);
        authorDialog.show();
    }

    @Override
    public void showArticleId(long articleId) {
        // showDraft passes articleBean.time here. The value goes through DateUtils.formatTime with
        // a year-month-day hour:minute pattern.
        String time = DateUtils.formatTime(articleId, "yyyy年MM月dd日 HH:mm");
        timeTxt.setText(time);
    }

    @Override
    public void showTitle(String title) {
        // The title text is not set here; showDraft does that. Device type and Sina login state
        // are collected, the share helper is made ready, and the presenter builds share data from
        // them.
        boolean isTabletDevice = ViewUtils.isTablet(this);
        boolean isSinaLoggedIn = SinaLoginChecker.isLoggedIn(this);
        initShareHelper();
        presenter.handleShareInfo(title, isTabletDevice, isSinaLoggedIn);
    }

    @Override
    public void setItemChecked(int dataId, boolean isAdjust) {
        Intent intent = new Intent(ArticleDetailActivity.this, UGCDataAddActivity.class);
        // selectType 4, the data id and the adjust mode are passed on. A RESULT_OK reply is
        // handled under ALBUM_TIME_CODE.
        intent.putExtra("selectType", 4);
        intent.putExtra("data_id", dataId);
        intent.putExtra("is_adjust_mode", isAdjust);
        startActivityForResult(intent, ALBUM_TIME_CODE);
    }

    @Override
    public void showWatchers(List<AlbumWatchersBean.DataBean.ListBean> list) {
        // The watcher list is handed to the adapter after the article cells set by showDraft.
        adapter.addData(list);
    }

    @Override
    public void showArticleDetail(ECalendarTableArticleBean articleBean) {
        LunarDatePickerDialog dialog = new LunarDatePickerDialog(ArticleDetailActivity.this, true);
        // The picker is seeded from the article in mode 1. Only year, month, day, hour and minute
        // reach the presenter; isNoThisYear, isDefaultRemind and uiId are dropped, and cancel does
        // nothing.
        dialog.setData(articleBean, false, false, false, 0);
        dialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener() {
            @Override
            public void onDatePicked(boolean isNoThisYear, boolean isDefaultRemind, int lunarYear, int lunarMonth, int lunarDay, int hour,
                                     int minute, int uiId) {
                presenter.handleArticleTimeChange(lunarYear, lunarMonth, lunarDay, hour, minute);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.setMode(1);
        dialog.show();
    }

    @Override
    public void showShareInfo(ArticleShareResultBean.ArticleShareInfo shareInfo) {
        if (shareFailDialog == null) {
            // Built once with type 1. When shareInfo is null the content is left unchanged, so the
            // dialog shows whatever an earlier call set.
            shareFailDialog = new ShareFailDialog(this, 1);
            shareFailDialog.setListener(this);
        }
        if (shareInfo != null) {
            // Without sensitive_info, only the title and subtitle are set, with null type and
            // label.
            if (shareInfo.sensitive_info != null) {
                shareFailDialog.setContent(shareInfo.sensitive_title, shareInfo.sensitive_sub_title, shareInfo.sensitive_info.sensitive_type, shareInfo.sensitive_info.sensitive_label);
            } else {
                shareFailDialog.setContent(shareInfo.sensitive_title, shareInfo.sensitive_sub_title, null, null);
            }
        }
        shareFailDialog.show();
        AdEventLogger.logEventDetailed("view", -21085L, 22, 0, "", "");
    }

    @Override
    public void showDraft(ECalendarTableArticleBean articleBean) {
        // contents is copied into a new list, so changes the adapter makes do not touch
        // articleBean.contents.
        mRefreshRecyclerView.showContent();
        ArrayList articleCells = new ArrayList<>(articleBean.contents);
        adapter.setNewData(articleCells);
        // A blank title shows the placeholder string. showShareDialog later reads this text view,
        // so the placeholder then becomes the share title.
        titleTxt.setText(StringUtils.isBlank(articleBean.title) ? getString(R.string.ec_title_place_holder)
                : articleBean.title);
        // The header pieces are filled in order: time, author, music (which may start playback)
        // and category.
        showArticleId(articleBean.time);
        showArticleExtra(articleBean.user);
        showArticleAttachment(articleBean.music);
        showProgress(articleBean.categoryId);

        mArticleActionLayout.setVisibility(View.GONE);
        int normalColor = ContextCompat.getColor(this, R.color.btn_text_normal_color);
        mArticleMoreTxt.setTextColor(normalColor);
    }

    @Override
    public void showEmptyState() {
        // An empty state opens the phone-binding dialog.
        new BindPhoneDialog(this).show();
    }

    @Override
    public void showShareDialog(String sharePlatform, String shareUrl, String imageUrl, int imageState, String currentShareContent) {
        // An example: a blank imageUrl shares the bundled ic_page_logo_256 drawable, while a
        // non-blank one uses the local path ImageManager keeps for that URL and imageState.
        String shareTitle = titleTxt.getText().toString().trim();
        if (StringUtils.isBlank(imageUrl)) {
            shareHelper.setShareContentWithType(shareTitle, shareUrl, R.drawable.ic_page_logo_256, currentShareContent);
        } else {
            String imagePath = ImageManager.getInstance(this).getCachedImagePath(imageUrl, imageState);
            shareHelper.setShareContent(shareTitle, shareUrl, imagePath, currentShareContent);
        }
        shareHelper.setShareSource(shareTitle);
        // The share goes through the static controller on ShareDialog. The helper set up above
        // only supplies the content and source.
        ShareDialog.shareController.shareTo(sharePlatform);
        // Platform strings are the ones passed by onViewClicked. "wx" logs with a JSON extension
        // {"task":"tuwen"}, and a JSONException from put is caught and logged. Other platforms not
        // listed log nothing.
        if (StringUtils.equalsContent("wx", sharePlatform)) {
            try {
                JSONObject extension = new JSONObject();
                extension.put("task", "tuwen");
                AdEventLogger.logEventDetailed("share", -101L, 22, 0, "", extension.toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else if (StringUtils.equalsContent("pyq", sharePlatform)) {
            AdEventLogger.logEventDetailed("share", -2118L, 22, 0, "", "");
        } else if (StringUtils.equalsContent("weibo", sharePlatform)) {
            AdEventLogger.logEventDetailed("share", -2119L, 22, 0, "", "");
        }
    }

    @Override
    protected Class<ArticleDetailView> getModelClass() {
        // Tells BaseActivity which view interface this screen implements.
        return ArticleDetailView.class;
    }

    @Override
    public void showArticleExtra(ECalendarTableArticleBean.UserInfo userInfo) {
        // A null userInfo leaves the tag and avatar as they were. Otherwise the name and the
        // avatar are each hidden when blank or when isShown() is false.
        if (userInfo != null) {
            if (StringUtils.isBlank(userInfo.authorName) || !userInfo.isShown()) {
                tagTxt.setVisibility(View.GONE);
            } else {
                tagTxt.setText(userInfo.authorName);
                tagTxt.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isBlank(userInfo.avatar) || !userInfo.isShown()) {
                coverImage.setVisibility(View.GONE);
            } else {
                // The avatar is drawn as a circle, with ic_head_bg used as the placeholder.
                coverImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
                coverImage.loadUrl(userInfo.avatar, R.drawable.ic_head_bg);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected Class<ArticleDetailPresenter> getPresenterClass() {
        // Tells BaseActivity which presenter class to use for this screen.
        return ArticleDetailPresenter.class;
    }

    @Override
    public void showPublishedArticle(ECalendarTableArticleBean articleBean) {
        // Reuses the draft layout, then swaps the action row for the restore/delete bar.
        showDraft(articleBean);

        mArticleActionLayout.setVisibility(View.GONE);
        ugcRecoveryDeleteParent.setVisibility(View.VISIBLE);
        // The cast needs the list's parent to be a FrameLayout, or it throws ClassCastException.
        // The dp_10 bottom margin leaves room for the bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRefreshRecyclerView.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRefreshRecyclerView.setLayoutParams(layoutParams);
        viewDivider.setVisibility(View.VISIBLE);
        ugcTvDelete.setTextColor(StoragePaths.primaryColor);
        // Published articles turn off loading more.
        mRefreshRecyclerView.setEnableLoadMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Music and plan results need data, while a time result
        // refreshes the article even without data.
        if (resultCode == RESULT_OK) {
            if (ALBUM_MUSIC_CODE == requestCode) {
                if (data != null) {
                    String musicName = data.getStringExtra("musicName");
                    String musicUrl = data.getStringExtra("musicUrl");

                    presenter.handleMusicSelected(musicName, musicUrl);
                }
            } else if (ALBUM_TIME_CODE == requestCode) {
                presenter.refreshArticle();
                if (data != null) {
                    isAdjust = data.getBooleanExtra("isAdjust", false);
                }
            } else if (ALBUM_PLAN_CODE == requestCode) {
                if (data != null) {
                    // A missing "catid" reaches the presenter as -1, which showProgress shows as
                    // the choose-goal text.
                    int catId = data.getIntExtra("catid", -1);
                    presenter.handleCategorySelect(catId);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.musicPlayIcon: // 音乐播放的按钮图标
                // The icon flips first, then the real player state decides. Playing means pause.
                // Stopped but prepared means start. Not yet prepared means only the flag changes,
                // and onPrepared reads it later.
                setMusicPlayIcon(!musicPlaying); // 设置音乐播放按钮的图片
                if (isMusicPlaying()) {
                    mediaPlayer.pause();
                } else if (prepared) {
                    mediaPlayer.start();
                }
                AdEventLogger.logEventDetailed("click", -2116L, 22, 0, "", "");
                break;

            case R.id.musicDeleteTxt:
                // Opens ringUrl in the web view with collecting off and the share button hidden. A
                // blank ringUrl does nothing.
                if (!StringUtils.isBlank(ringUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("webUrl", ringUrl);
                    intent.putExtra("canCollect", false);
                    intent.putExtra("isNeedHideShareBtn", true);
                    startActivity(intent);
                    AdEventLogger.logEventDetailed("click", -2117L, 22, 0, "", "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound ids resolve. EventBus is
        // registered before initView starts loading.
        setContentView(R.layout.ec_activity_moment_reading);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, gives up audio focus and releases the player, which cannot be
        // used after release.
        EventBus.getDefault().unregister(this);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCell ignore) {
        // Any ItemCell event, handled on the main thread, triggers a presenter data update; the
        // payload is not read.
        presenter.updateSyncAfterData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is really playing is paused and marked. Focus is abandoned every
        // time, relying on initView having set audioManager.
        if (mediaPlayer != null && isMusicPlaying()) {
            // paused is cleared on resume or when the music is stopped.
            paused = true;
            mediaPlayer.pause();
        }
        audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 暂停前在播放且播放状态未被关闭时，恢复播放
            if (mediaPlayer != null && paused && musicPlaying) {
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mediaPlayer.start();
            }
            // Cleared on every resume, so a single pause leads to at most one automatic restart.
            paused = false;
            JSONObject extension = new JSONObject();
            extension.put("task", "tuwen");
            // The page-view log with extension {"task":"tuwen"} sits inside the try because
            // JSONObject.put can throw.
            AdEventLogger.logEventDetailed("page_view", -100L, 22, 0, "", extension.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        AdEventLogger.logEventDetailed("page_view", -8L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2106L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2107L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2108L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2117L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2118L, 22, 0, "", "");
        AdEventLogger.logEventDetailed("view", -2119L, 22, 0, "", "");
    }

    @OnClick
    public void onToolbarClick(View view) {
        switch (view.getId()) {
            // Share: the action dialog is created or reused, its author entry is made visible only
            // with a Sina login, and the events are logged.
            case R.id.toolbar_share:
                if (actionDialog == null) {
                    actionDialog = new ArticleActionDialog(this);
                    actionDialog.setActionListener(this);
                }
                actionDialog.setAuthorVisible(SinaLoginChecker.isLoggedIn(this));
                AdEventLogger.logEventDetailed("click", -2107L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2109L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2110L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2112L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2115L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2116L, 22, 0, "", "");

                break;
            case R.id.toolbar_back:
                // Back goes through the base closeActivity, not through onBackClick, so no IntPair
                // is posted.
                closeActivity();
                break;
            case R.id.toolbar_title:
                // A title tap asks the presenter to edit with false.
                presenter.handleArticleEdit(false);
                AdEventLogger.logEventDetailed("click", -2106L, 22, 0, "", "");
                break;
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ugcTvDelete:
                // Delete only happens after this quit dialog. Its first button runs onBackClick,
                // which posts code 2 and finishes.
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setTitle(R.string.dialog_label_quit);
                // Deleting only happens after confirmation. The restore button below closes
                // immediately with a different IntPair code.
                messageDialog.setFirstButton(R.string.dialog_button_quit, v -> onBackClick(v));
                messageDialog.setSecondButton(R.string.ec_common_cancel, v -> messageDialog.dismiss());
                messageDialog.show();
                break;
            case R.id.mArticleMoreTxt: // 点击选择"四个切换"的图标
                // Same preparation as the toolbar share case: the dialog is reused, author
                // visibility follows the Sina login, and the same events are logged.
                if (actionDialog == null) {
                    actionDialog = new ArticleActionDialog(this);
                    actionDialog.setActionListener(this);
                }
                actionDialog.setAuthorVisible(SinaLoginChecker.isLoggedIn(this));
                AdEventLogger.logEventDetailed("click", -2107L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2109L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2110L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2112L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2115L, 22, 0, "", "");
                AdEventLogger.logEventDetailed("view", -2116L, 22, 0, "", "");
                break;
            case R.id.mWeiboShare:
                // The platform string given to the presenter must match one of the names
                // showShareDialog checks: "weibo", "pyq" or "wx".
                presenter.dealShareInfo(false, "weibo");
                AdEventLogger.logEventDetailed("click", -2119L, 22, 0, "", "");
                break;
            case R.id.mPyqShare:
                presenter.dealShareInfo(false, "pyq");
                AdEventLogger.logEventDetailed("click", -2118L, 22, 0, "", "");
                break;
            case R.id.mWxShare:
                presenter.dealShareInfo(false, "wx");
                AdEventLogger.logEventDetailed("click", -2117L, 22, 0, "", "");
                break;
            case R.id.UgcTvRecovery:
                // Restore posts code 1 with position and finishes at once, without confirmation.
                EventBus.getDefault().post(new IntPair(1, position));
                AdEventLogger.logEventDetailed("click", -1501L, 57, 0, "", "");
                finish();
                break;
        }
    }

    @Override
    public void showProgress(int categoryId) {
        // -1 means no category and shows the choose-goal text. Any other id is looked up by
        // ReminderUtils.getTitleById and placed into the same ec_category format.
        if (categoryId == -1) {
            categoryTxt.setText(getString(R.string.ec_category, getString(R.string.ec_choose_goal)));
        } else {
            categoryTxt.setText(getString(R.string.ec_category, ReminderUtils.getTitleById(this, categoryId)));
        }
    }
}
