/*
 * Lets the user pick background music for a long article: a header of music-type chips sits above
 * a list of tracks, a tapped track is previewed through one shared MediaPlayer, and the chosen
 * track's name and URL go back to the caller as the activity result. The presenter supplies the
 * data: initViews passes it the intent's current music id and source, and it calls back into
 * showMusicTypes, showMusicList, showEmptyMusic, onMusicChanged and returnSelectedMusic.
 * mPlayingPosition links the rows' playing flags to the player, and onPause and onResume pause and
 * restart a preview around the screen leaving the foreground.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import app.support.StringUtils;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;
import cn.zenrilia.calendar.google.bean.net.album.MusicBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.article.component.adapter.AlbumTypeAdapter;
import cn.zenrilia.calendar.google.tools.article.component.adapter.MusicListAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.article.detail.MusicSelectPresenter;
import cn.zenrilia.calendar.google.tools.mvp.view.MusicSelectView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 长文背景音乐选择
 */
public class AlbumMusicSelectActivity extends BaseActivity<MusicSelectPresenter, MusicSelectView>
        implements MusicSelectView, MusicListAdapter.OnMusicClickListener, BaseQuickAdapter.OnItemClickListener, AlbumTypeAdapter.OnAlbumTypeClickListener, LoadingView.LoadingRetryListener, View.OnClickListener {

    @BindView(R.id.rv_article_music_list)
    RecyclerView mMusicRecyclerView;
    @BindView(R.id.lv_music_loading)
    LoadingView mErrorView;

    /**
     * Holds the type chips inside the list header; it gets its adapter in showMusicTypes and is
     * refreshed on each type click.
     */
    private CustomFlexBox mFlexBox;

    // 音乐列表适配器
    private MusicListAdapter mMusicAdapter;

    // 音乐类型 列表适配器
    private AlbumTypeAdapter mAlbumTypeAdapter;

    // 当前在播的列表项位置，-1 表示没有
    private int mPlayingPosition = -1;

    // 播放器
    private MediaPlayer mMediaPlayer;

    /**
     * Both this and mBottomLayout are visible only while the selected type's id is -4096; see
     * onTypeClick.
     */
    private ETADLayout mEtadLayout;
    private LinearLayout mBottomLayout;

    /**
     * Starts checked; while it is unchecked, a tap on mEtadLayout only shows a toast instead of
     * the login check and event log.
     */
    private CheckBox mCheckBox;

    // 是否因页面进入后台而暂停了播放
    private boolean mPausedByUser;

    /**
     * Must run after ButterKnife.bind, because it reads mMusicRecyclerView and mErrorView. The
     * presenter calls come last, so adapters and header views already exist if the presenter calls
     * back straight away.
     */
    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.oneday_bgColor), true);
        setTitleText("");
        setLeftText(R.string.finish);

        mErrorView.setClicklistener(this);

        // Inflated with the list's parent for layout params but not attached to it; it becomes the
        // adapter's header, so the chips, entry and checkbox scroll with the tracks.
        View headerView = getLayoutInflater().inflate(R.layout.view_album_type_select, (ViewGroup) mMusicRecyclerView.getParent(), false);
        // 音乐类型选择
        mFlexBox = headerView.findViewById(R.id.flexBox_music);

        mEtadLayout = headerView.findViewById(R.id.rl_etad_layout);
        mEtadLayout.setOnClickListener(this);
        mBottomLayout = headerView.findViewById(R.id.bottomLayout);
        mCheckBox = headerView.findViewById(R.id.cb_music);
        TextView policyTxt = headerView.findViewById(R.id.tv_policy);
        mCheckBox.setOnClickListener(this);
        mCheckBox.setChecked(true);//默认勾选
        policyTxt.setOnClickListener(this);

        mAlbumTypeAdapter = new AlbumTypeAdapter(this);
        mAlbumTypeAdapter.setOnTypeClickListener(this);

        mMusicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMusicRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, the full notifyDataSetChanged calls used for play-state changes
        // redraw rows without change animations.
        mMusicRecyclerView.setItemAnimator(null);
        mMusicAdapter = new MusicListAdapter(new ArrayList<>());
        mMusicAdapter.setClickListener(this);
        mMusicRecyclerView.setAdapter(mMusicAdapter);
        mMusicAdapter.setOnItemClickListener(this);
        mMusicAdapter.addHeaderView(headerView);

        // The defaults, -1 for the id and 0 for the source, apply when there is no intent or an
        // extra is absent.
        long extraMusicId = -1;
        int musicFrom = 0;
        Intent intent = getIntent();
        if (null != intent) {
            extraMusicId = intent.getLongExtra("extra_music_id", -1);//当前配置音乐的id
            musicFrom = intent.getIntExtra("extra_music_from", 0);
        }

        presenter.initHasAutoMatch(musicFrom);
        presenter.initMusicType(extraMusicId);
    }

    /**
     * Plays url from the start on the shared player and creates that player on first use; a blank
     * url does nothing and leaves the row flags as they are.
     */
    private void playMusic(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
        }
        // pause and reset clear the previous track and return the player to its idle state, which
        // setDataSource requires.
        mMediaPlayer.pause();
        mMediaPlayer.reset();
        try {
            // 设置数据源
            mMediaPlayer.setDataSource(url);
            // 准备播放,异步操作
            mMediaPlayer.prepareAsync();
            // 设置监听,当准备完毕后开始播放
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            // 设置监听 当播放出错时
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MLog.w("playMusic error");
                    // Returning true marks the error as handled, so the player does not also
                    // invoke a completion callback for it.
                    return true;
                }
            });
        } catch (IOException e) {
            // If the data source cannot be set, the flagged row is cleared and mPlayingPosition
            // reset, so no row shows a track playing that never started.
            MLog.e("MediaPlayer play music error: " + e.getMessage());
            if (mPlayingPosition != -1) {
                mMusicAdapter.getData().get(mPlayingPosition).setPlaying(false);
                mMusicAdapter.notifyDataSetChanged();
                mPlayingPosition = -1;
            }
        }
    }

    @Override
    public void showEmptyMusic() {
        mErrorView.showEmpty();
        mMusicRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onTypeClick(AlbumTypeBean type, int position) {
        // 仅在 id 为 -4096 的类型下显示入口与底部勾选栏
        mEtadLayout.setVisibility(type.getId() == -4096L ? View.VISIBLE : View.GONE);
        mBottomLayout.setVisibility(type.getId() == -4096L ? View.VISIBLE : View.GONE);
        mAlbumTypeAdapter.setSelectedPosition(position);
        mFlexBox.refresh();
        presenter.handleTypeSelect(type);
    }

    @Override
    public void onMusicChanged() {
        mMusicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicClick(MusicBean extraMusic) {
        // Passes the whole current list together with the tapped track to the presenter.
        presenter.handleMusicUse(mMusicAdapter.getData(), extraMusic);
    }

    @Override
    public void onRetry() {
        // Shows the list again and hides the loading view before the type list is requested again.
        mMusicRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.hideLoading();
        presenter.requestMusicType();
    }

    @Override
    public void showMusicList(List<MusicBean> mExtraMusicList) {
        mErrorView.hideLoading();
        mMusicRecyclerView.setVisibility(View.VISIBLE);

        // 刷新初始化播放状态
        mPlayingPosition = -1;
        // Rebuilds mPlayingPosition from the new list's flags, taking the first flagged item or -1
        // if none; e.g. flags [false, true, true] give 1. This keeps onItemClick's toggle matched
        // to what the rows show.
        for (int i = 0; i < mExtraMusicList.size(); i++) {
            if (mExtraMusicList.get(i).isPlaying()) {
                mPlayingPosition = i;
                break;
            }
        }

        mMusicAdapter.setNewData(mExtraMusicList);
    }

    @Override
    public void returnSelectedMusic(MusicBean musicBean) {
        Intent intent = new Intent();
        // The caller reads the result from the "musicName" and "musicUrl" extras.
        intent.putExtra("musicName", musicBean.getName());
        intent.putExtra("musicUrl", musicBean.getMusicUrl());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showMusicTypes(List<AlbumTypeBean> musicTypeList) {
        mErrorView.hideLoading();
        mMusicRecyclerView.setVisibility(View.VISIBLE);
        mAlbumTypeAdapter.setData(musicTypeList);
        mFlexBox.setAdapter(mAlbumTypeAdapter);
    }

    @Override
    protected Class<MusicSelectView> getModelClass() {
        return MusicSelectView.class;
    }

    @Override
    public void onLeftTextClick() {
        // The left text was set to the finish string in initViews, so tapping it asks the
        // presenter to complete the selection.
        presenter.handleSelectFinish();
    }

    @Override
    protected Class<MusicSelectPresenter> getPresenterClass() {
        return MusicSelectPresenter.class;
    }

    @Override
    public void onClick(View v) {
        // Handles the three header views wired in initViews: the entry layout, the checkbox and
        // the policy text.
        if (v.getId() == R.id.rl_etad_layout) {

            if (mCheckBox.isChecked()) {
                // A user who is not logged in is sent to the login screen, and the click event is
                // logged at once either way, not after login completes.
                if (!SinaLoginChecker.isLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), LoginTransActivity.class);
                    startActivity(intent);
                }
                AdEventLogger.logEventDetailed("click", -20681L, 50, 0, "", "");
            } else {
                showToastResource(R.string.note_download);
            }

        } else if (v.getId() == R.id.cb_music) {
            if (!mCheckBox.isChecked()) {
                mCheckBox.setChecked(false);
            } else {
                mCheckBox.setChecked(true);
            }
        } else if (v.getId() == R.id.tv_policy) {
            // Opens the policy page in the in-app web view with the collect and share buttons
            // hidden.
            Intent albumPolicy = new Intent(this, WebViewActivity.class);
            albumPolicy.putExtra("webUrl", "http://calendar.example/m/album_policy.html");
            albumPolicy.putExtra("canCollect", false);//不显示收藏按钮
            albumPolicy.putExtra("isNeedHideShareBtn", true);//不显示分享
            startActivity(albumPolicy);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player's resources; mMediaPlayer is null if no track was ever
        // played.
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter musicAdapter, View view, int position) {
        // Rows whose isMatch is true ignore taps and never touch the player.
        if (mMusicAdapter.getData().get(position).isMatch()) {
            return;
        }
        // Tapping the row at mPlayingPosition toggles pause and resume on the loaded track without
        // reloading it; e.g. while row 2 plays, tapping row 2 pauses it, and tapping row 5 then
        // clears row 2's flag and loads row 5.
        if (mPlayingPosition == position) {
            if (null == mMediaPlayer) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
            }

            // Flips the row's flag to match the player's new state.
            mMusicAdapter.getData().get(position).setPlaying(!mMusicAdapter.getData().get(position).isPlaying());
            mMusicAdapter.notifyDataSetChanged();
            return;
        }
        // The old row is cleared and the new one flagged before playMusic, so the list updates
        // before loading starts; playMusic undoes this if its source fails.
        if (mPlayingPosition != -1) {
            mMusicAdapter.getData().get(mPlayingPosition).setPlaying(false);
        }
        mMusicAdapter.getData().get(position).setPlaying(true);
        mMusicAdapter.notifyDataSetChanged();
        mPlayingPosition = position;
        playMusic(mMusicAdapter.getData().get(position).getMusicUrl());
        presenter.handleOtherMusicListPlayStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is actually playing is paused and remembered, so onResume does not
        // restart a track the user paused on purpose.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mPausedByUser = true;
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a track that onPause paused, and clears the mark so a later resume does
        // not start it again.
        if (null != mMediaPlayer && mPausedByUser) {
            mPausedByUser = false;
            mMediaPlayer.start();
        }
    }
}
