/*
 * Runs a sky-lantern screen. On create it binds views, checks the network, asks the presenter for
 * the lantern list and wires lantern taps to lighting, a login dialog or a wish dialog. The
 * presenter answers through the PushLightView2 callbacks with lanterns, counts, media urls and
 * results, and a repeating presenter timer then advances the lantern view one lantern per tick.
 * Background music comes from one MediaPlayer prepared asynchronously; its on/off flag is mirrored
 * to the presenter and shown by a rotating, selectable button. A full-screen asset video plays
 * after a wish is pushed, and the lifecycle methods pause, resume and release the music, timer and
 * animations.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.statusbar.StatusBarUtils2;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.callback.TaskCallback;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.video.SimpleVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneTaskActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.light.PushLightPrayDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.light.PushLightTeacherDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.light.PushLightUserWishDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.light.PushLightView;
import cn.zenrilia.calendar.google.presenter.PushLightPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.PushLightView2;

import com.airbnb.lottie.LottieAnimationView;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.IOException;

import app.core.log.Logger;

public class PushLightActivity extends BaseActivity<PushLightPresenter, PushLightView2> implements PushLightView2 {
    @BindView(R.id.id_life_weather_aqi)
    PushLightView mPushLightView;
    @BindView(2131298784)
    SVGAImageView mLightBgAnimView;
    @BindView(R.id.layout_lightstar_content)
    TextView mTvPushPray;
    @BindView(R.id.id_life_weather_empty_img)
    TextView mTvPushflyNum;
    @BindView(2131298792)
    TextView mTvPrayNum;
    @BindView(R.id.img_lightstar_back)
    ImageView mImgBack;
    @BindView(R.id.id_life_weather_temp_du)
    TextView mTvRule;
    @BindView(R.id.id_life_weather_temp)
    TextView mTvShare;
    @BindView(R.id.iv_lightstar_push)
    TextView mTvFristPush;
    @BindView(R.id.id_life_weather_location)
    ImageView mMusicPlayImg;
    @BindView(R.id.id_life_weather_temp_layout)
    LinearLayout mLayoutShare;
    @BindView(2131300337)
    View mTitleView;
    @BindView(R.id.tv_lightstar_push)
    ImageView mGetLuckImg;
    @BindView(2131298791)
    LottieAnimationView mPraiseAnimView;
    @BindView(R.id.id_life_weather_layout)
    LottieAnimationView mGuideAnimView;
    @BindView(R.id.id_life_weather_future_temp)
    FrameLayout mVideoViewContainer;

    /**
     * One of the three dialogs checked by isAnyDialogShowing.
     */
    private PushLightPrayDialog prayDialog;
    /**
     * Music state as the button shows it, set by setMusicPlaying and pauseMusic; it differs from
     * the isMusicPlaying() method, which asks the player itself.
     */
    private boolean isMusicPlaying = false;
    private ObjectAnimator musicRotationAnimator;
    private MediaPlayer mediaPlayer; // 播放音乐
    private String musicUrl; // 音乐url
    private String videoUrl; // 视频url
    /**
     * Floating animation for the get-luck image; startLightAnimation builds a new one each time it
     * runs.
     */
    private ValueAnimator lightAnimator;
    private WeVideoView wishVideoView;
    private AudioManager audioManager;
    /**
     * Set in onPause only when the player was really playing; onResume also needs the
     * isMusicPlaying flag before it restarts music.
     */
    private boolean wasPlayingBeforePause;

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Audio focus changes are not handled
    };

    /**
     * Last offset written to the get-luck image, kept so that equal consecutive values are
     * skipped.
     */
    private int lastLightTranslationY;

    /**
     * Guards the three dialog entry points so that only one of the pray, teacher and user-wish
     * dialogs is open at a time; a dialog not yet created counts as not showing.
     */
    private boolean isAnyDialogShowing() {
        return (userWishDialog != null && userWishDialog.isShowing()) ||
                (prayDialog != null && prayDialog.isShowing()) ||
                (teacherDialog != null && teacherDialog.isShowing());
    }


    private void setupPushLightListeners() {
        // Routes the lantern view's three callbacks: a star tap lights the lantern directly, a tap
        // that needs login opens the teacher dialog, and a lantern tap opens the wish dialog for
        // that lantern and its image.
        mPushLightView.setListener(new PushLightView.LanternActionListener() {
            @Override
            public void onStarLantern(PushLightListBean.DataDTO.SkyLanternsDTO lantern) {
                AdEventLogger.logEvent("click", -1107L, 69);
                presenter.lightStar(lantern);
                mPraiseAnimView.playAnimation();
            }

            @Override
            public void onLoginRequired(PushLightListBean.DataDTO.SkyLanternsDTO lantern) {
                showTeacherDialog(lantern);
            }

            @Override
            public void onLanternClick(PushLightListBean.DataDTO.SkyLanternsDTO lantern, ImageView lanternImage) {
                AdEventLogger.logEvent("click", -1108L, 69);
                showUserWishDialog(lantern, lanternImage);
            }
        });

    }

    private void initViews() {
        // Fetched here because prepareMusic and onResume call it without a null check.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Pads the title bar by the status bar height so its content sits below the status bar.
        mTitleView.setPadding(0, StatusBarUtils2.getStatusBarHeight(activity), 0, 0);
        // 无网络时隐藏音乐按钮和数量信息，并提示错误
        if (!ViewUtils.isNetworkAvailable(this)) {
            // INVISIBLE rather than GONE keeps the space of these views, so the layout does not
            // shift.
            mMusicPlayImg.setVisibility(View.INVISIBLE);
            mTvPushflyNum.setVisibility(View.INVISIBLE);
            mTvFristPush.setVisibility(View.INVISIBLE);
            mTvPrayNum.setVisibility(View.INVISIBLE);
            showErrorToast();
        }
    }

    /**
     * Reuses one MediaPlayer: pause and reset return it to the idle state so a new source can be
     * set even if it was playing. With a blank url no source is set and nothing is prepared, so
     * the prepared listener never fires and no music starts. An IOException from setDataSource is
     * swallowed and leaves the player idle.
     */
    private void prepareMusic() {
        // 初始化音乐
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.pause();
        mediaPlayer.reset();

        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (!StringUtils.isBlank(musicUrl)) {
                mediaPlayer.setDataSource(musicUrl);
                mediaPlayer.prepareAsync();
            }
            mediaPlayer.setLooping(true);
        } catch (IOException ignored) {

        }
    }

    /**
     * Asks the player rather than the flag. With no player yet it creates and prepares one as a
     * side effect and reports false.
     */
    private boolean isMusicPlaying() {
        if (mediaPlayer == null) {
            prepareMusic();
            return false;
        } else return mediaPlayer.isPlaying();
    }

    private void startVideoPlayback() {
        // Scheduled by initWishVideo 500 ms after the asset is loaded.
        wishVideoView.play();
    }

    /**
     * Results come back later through onPushListLoaded and the other view callbacks.
     */
    private void loadPushList() {
        presenter.getPushList("", true, false);
    }


    @Override
    public void showGetLuckView(boolean success) {
        // The floating animation starts only when the image is shown.
        mGetLuckImg.setVisibility(success ? View.VISIBLE : View.GONE);
        if (success) {
            startLightAnimation();
            AdEventLogger.logEvent("view", -1118L, 69);
        }
    }

    @Override
    public void hideLightInfoViews() {
        mTvPushflyNum.setVisibility(View.GONE);
        mTvPrayNum.setVisibility(View.GONE);
        mTvRule.setVisibility(View.GONE);
        mTvFristPush.setVisibility(View.GONE);
        mLayoutShare.setVisibility(View.GONE);
    }

    @Override
    public void onPushListLoaded(PushLightListBean.DataDTO dataDTO, String wish, boolean isShowStar) {
        // Gives the lanterns and the wish to the view, then starts the presenter timer that shows
        // the next lantern on every tick.
        mPushLightView.setData(dataDTO.getSky_lanterns(), wish);
        presenter.interval(new TaskCallback<Long>() {
            @Override
            public void onResult(Long tick) {
                mPushLightView.showNextLantern();
            }
        });
    }

    @Override
    public void onPushLightSuccess() {
        // Closes the pray dialog if it is still open before the video fades in over the screen.
        if (prayDialog != null && prayDialog.isShowing()) {
            prayDialog.dismiss();
        }
        showWishVideo();
    }


    @Override
    public void onMediaUrlsLoaded(String musicUrl, String videoUrl) {
        // Both urls are stored before prepareMusic reads musicUrl; videoUrl is passed to the share
        // screen later.
        this.musicUrl = musicUrl;
        this.videoUrl = videoUrl;
        prepareMusic();

    }

    @Override
    public void onMusicSwitchLoaded(boolean isFirst) {
        // When isFirst is true, the prepared listener is attached so that music starts once it is
        // ready; otherwise music is paused and marked off.
        if (isFirst) {
            startMusicPlayback();
        } else {
            pauseMusic();
        }
    }

    @Override
    public void showLightInfo(PushLightListBean.DataDTO data, boolean isFirst) {
        int blessingCount = data.getBlessing_cnt();
        mTvPushflyNum.setText(data.getHeat_tip());
        // Three cases: a first visit shows a fixed string, otherwise a count such as 3 is
        // formatted into a template, and a count of 0 uses a third string.
        mTvPrayNum.setText(isFirst
                ? getString(2131755491)
                : blessingCount != 0 ? getString(2131756498, blessingCount)
                : getString(2131756499));

        // A first visit shows the first-push text and hides the share row, and a later visit does
        // the opposite.
        mTvFristPush.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        mLayoutShare.setVisibility(isFirst ? View.GONE : View.VISIBLE);
    }

    @Override
    protected Class<PushLightView2> getModelClass() {
        return PushLightView2.class;
    }

    public void cancelLightAnimation() {
        // ValueAnimator.cancel stops at the current value, so the image keeps the offset it had at
        // that moment.
        if (lightAnimator != null && lightAnimator.isRunning()) {
            lightAnimator.cancel();
        }
    }

    public void showWishVideo() {
        // The player is built only once and reused for later wishes.
        if (wishVideoView == null) {
            initWishVideo();
        }
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        VideoBindHelper.removeFromParent(wishVideoView);
        mVideoViewContainer.addView(wishVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Logger.d("start play wish video");
        mVideoViewContainer.setVisibility(View.VISIBLE);
        // setListener(null) clears the fade-out listener left by onWishVideoComplete, which would
        // otherwise remove the video when this fade-in ends; the container starts from alpha 0
        // after an earlier fade-out.
        mVideoViewContainer.animate().alpha(1f)
                .setDuration(500).setListener(null).start();
        wishVideoView.restart();

        // Completion starts the fade-out and removal in onWishVideoComplete.
        wishVideoView.setPlayCompletedListener(this::onWishVideoComplete);
    }

    @Override
    protected Class<PushLightPresenter> getPresenterClass() {
        return PushLightPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results, results without data, and results that arrive after the
        // activity has started finishing.
        if (data == null || resultCode != RESULT_OK) return;
        if (activity == null || activity.isFinishing()) return;
        // 10001 is the request code used when the share screen is opened; its result carries the
        // lantern id and the wish, which are pushed through the presenter.
        if (requestCode == 10001) {
            String lanternId = data.getStringExtra("extra_lantern_id");
            String wish = data.getStringExtra("extra_wish");
            presenter.pushLight(lanternId, wish);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by checkIs2MainAct, so the default back behaviour does not run
        // here.
        checkIs2MainAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492986);
        // Binding must come before initViews and setupPushLightListeners, which use the bound
        // views.
        ButterKnife.bind(this);

        initViews();
        loadPushList();
        setupPushLightListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Abandons audio focus, releases the player and the video view, and stops the three
        // animations, swallowing any exception.
        try {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (wishVideoView != null) {
                wishVideoView.release(true);
                wishVideoView.detachVideoView();
            }
            mLightBgAnimView.stopAnimation(true);
            if (mPraiseAnimView.isAnimating()) {
                mPraiseAnimView.clearAnimation();
            }
            if (mGuideAnimView.isAnimating()) {
                mGuideAnimView.clearAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Checks the real player state so that onResume resumes only music that was audible;
            // the isMusicPlaying flag is left as it was.
            if (mediaPlayer != null && isMusicPlaying()) {
                wasPlayingBeforePause = true;
                mediaPlayer.pause();
            }

            // Marking the lantern view idle and cancelling the timer lets onResume start a fresh
            // timer.
            mPushLightView.animating = false;
            presenter.cancleTimeSubscriber();
            cancelLightAnimation();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            AdEventLogger.logEvent("page_view", -11L, 69);
            // Focus is requested again before playback restarts, matching the request made in
            // prepareMusic.
            if (mediaPlayer != null && wasPlayingBeforePause && isMusicPlaying) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mediaPlayer.start();

            }
            // onPause cleared animating, so a resume after a pause starts a new timer here.
            if (!mPushLightView.animating) {
                presenter.interval(new TaskCallback<Long>() {
                    @Override
                    public void onResult(Long tick) {
                        mPushLightView.showNextLantern();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @OnClick({R.id.layout_lightstar_content, R.id.iv_lightstar_push, R.id.img_lightstar_back, R.id.id_life_weather_location,
            R.id.id_life_weather_temp_du, R.id.id_life_weather_temp, R.id.tv_lightstar_push})
    public void onViewClicked(View view) {
        // Both the pray text and the push icon open the pray dialog.
        switch (view.getId()) {
            case R.id.layout_lightstar_content:
            case R.id.iv_lightstar_push:
                showPrayDialog();
                AdEventLogger.logEvent("click", -1103L, 69);
                break;
            case R.id.img_lightstar_back:
                onBackPressed();
                break;
            case R.id.id_life_weather_location:
                // 音乐开关
                if (StringUtils.isBlank(musicUrl)) return;

                // The flag is flipped first, then the player is set against its actual state. For
                // example, with the flag true and the player playing, the flag becomes false, the
                // button turns selected, the rotation stops, false is saved, and the player is
                // paused.
                setMusicPlaying(!isMusicPlaying);
                if (isMusicPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                break;
            case R.id.id_life_weather_temp_du:
                // 规则
                WebViewActivity.openWebView(activity, "http://rules.example/lantern_rule.html?noShare=1", false);
                break;

            case R.id.id_life_weather_temp:
                // Sharing needs the network; the share screen gets the video url and reports back
                // with request code 10001.
                if (!ViewUtils.isNetworkAvailable(this)) {
                    showErrorToast();
                    return;
                }
                Intent intent = new Intent(activity, PushLightShareActivity.class);
                intent.putExtra("extra_video_url", videoUrl);
                startActivityForResult(intent, 10001);
                AdEventLogger.logEvent("click", -1106L, 69);

                break;

            case R.id.tv_lightstar_push:
                FortuneTaskActivity.start(this, "task");
                AdEventLogger.logEvent("click", -1118L, 69);
                break;
        }
    }

    private PushLightTeacherDialog teacherDialog;
    private PushLightUserWishDialog userWishDialog;
    /**
     * Runs when the async prepare finishes. It sets the flag, which also saves it through the
     * presenter and starts the rotation, and then starts the looping playback.
     */
    private MediaPlayer.OnPreparedListener musicPlayerPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            startMusicRotation();
            setMusicPlaying(true);
            mp.start();
        }
    };

    private void lightStarWithWish(PushLightListBean.DataDTO.SkyLanternsDTO lantern, ImageView lanternImage, String wish) {
        // Reached from the wish dialog's onStar callback; it lights the lantern, plays the praise
        // animation and swaps the tapped image for a fixed drawable.
        presenter.lightStar(lantern);
        mPraiseAnimView.playAnimation();
        lanternImage.setImageResource(2131231131);
    }

    private void onLightAnimationUpdate(ValueAnimator animation) {
        // The animator yields integers between 0 and -30, and writing only on change skips frames
        // that land on the same pixel.
        int translationYValue = (int) animation.getAnimatedValue();
        if (lastLightTranslationY != translationYValue) {
            lastLightTranslationY = translationYValue;
            mGetLuckImg.setTranslationY(translationYValue);
        }
    }

    private void startMusicRotation() {
        // Built lazily on first use and reused: one full turn every 5000 ms, linear and endless,
        // so the button spins at a steady rate.
        if (musicRotationAnimator == null) {
            musicRotationAnimator = ObjectAnimator.ofFloat(mMusicPlayImg, View.ROTATION, 0f, 360f);
            musicRotationAnimator.setDuration(5000);
            musicRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
            musicRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            musicRotationAnimator.setInterpolator(new LinearInterpolator());
        }
        musicRotationAnimator.start();
    }

    private void startMusicPlayback() {
        // If no player exists yet, isMusicPlaying() creates one, so mediaPlayer is not null on the
        // next line. Playback itself starts only in the listener's onPrepared callback.
        if (!isMusicPlaying()) {
            mediaPlayer.setOnPreparedListener(musicPlayerPreparedListener);
        }
    }

    private void onWishVideoComplete() {
        Logger.d("wish video play complete");
        // Fades out over 400 ms and only at the end removes the video view and hides the
        // container, leaving alpha at 0 for the next fade-in in showWishVideo.
        if (mVideoViewContainer != null) {
            mVideoViewContainer.animate().alpha(0.0f)
                    .setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mVideoViewContainer.removeView(wishVideoView);
                            mVideoViewContainer.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    private void showPrayDialog() {
        if (isAnyDialogShowing()) return;
        // A guide still running is removed for good the first time the pray dialog opens.
        if (mGuideAnimView != null && mGuideAnimView.isAnimating()) {
            mGuideAnimView.clearAnimation();
            mGuideAnimView.setVisibility(View.GONE);
            // 取消订阅
            presenter.cancleSubscriber();
        }

        // 显示祝福弹窗
        prayDialog = new PushLightPrayDialog(activity);
        prayDialog.setListener(new PushLightPrayDialog.PrayDialogListener() {
            @Override
            public void onSubmit(String wish) {
                presenter.pushLight("", wish);
            }

            @Override
            public void onDismissed() {

            }
        });
        prayDialog.showSafely(this);
    }

    private void showUserWishDialog(PushLightListBean.DataDTO.SkyLanternsDTO lantern, ImageView lanternImage) {
        if (isAnyDialogShowing()) return;
        userWishDialog = new PushLightUserWishDialog(activity, lantern);
        // The callback captures lantern and lanternImage, so a star from the dialog updates the
        // exact image that was tapped.
        userWishDialog.setListener(
                new PushLightUserWishDialog.WishDialogListener() {
                    @Override
                    public void onStar(String wish) {
                        lightStarWithWish(lantern, lanternImage, wish);
                    }
                }
        );
        userWishDialog.showSafely(this);
    }

    private void startLightAnimation() {
        // Moves the image up to 30 pixels upward and back, taking 2000 ms each way, and repeats
        // until it is cancelled.
        lightAnimator = ValueAnimator.ofInt(0, -30);
        lightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        lightAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightAnimator.setDuration(2000);
        lightAnimator.addUpdateListener(animation -> onLightAnimationUpdate(animation));
        lightAnimator.start();
    }

    private void showTeacherDialog(PushLightListBean.DataDTO.SkyLanternsDTO lantern) {
        if (isAnyDialogShowing()) return;
        // Reached when a lantern needs login; the dialog is shown with no listener attached.
        teacherDialog = new PushLightTeacherDialog(activity, lantern);
        teacherDialog.showSafely(this);
    }

    private void pauseMusic() {
        // Pauses the player only if it is really playing, but always clears the flag, selects the
        // button (the same state setMusicPlaying gives for not playing) and stops the rotation.
        // Unlike setMusicPlaying, it does not save the state through the presenter.
        if (isMusicPlaying()) {
            mediaPlayer.pause();
        }
        isMusicPlaying = false;
        mMusicPlayImg.setSelected(true);
        if (musicRotationAnimator != null) {
            musicRotationAnimator.cancel();
        }
    }

    private void initWishVideo() {
        // Builds the video view with progress, play and loading controls hidden, loads the bundled
        // asset and schedules playback 500 ms later.
        SimpleVideoControls controls = new SimpleVideoControls(this);
        controls.setProgressVisible(false);
        controls.setPlayVisible(false);
        controls.setLoadingVisible(false);
        wishVideoView = new WeVideoView(this);
        wishVideoView.setControls(controls);
        wishVideoView.setRepeatMode(0);
        wishVideoView.setNeedRecordEvent(false);
        wishVideoView.setEnableOrientation(false);
        String ruleAssetsPath = "file:///android_asset/push_and_share_anim.mp4";
        wishVideoView.startVideo(ruleAssetsPath, -1L);
        postDelayedTask(this::startVideoPlayback, 500L);
        wishVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
        wishVideoView.rebind(() -> {
        });
    }

    private void setMusicPlaying(boolean isPlaying) {
        // Keeps the flag, the button, the rotation and the saved setting in step; a selected
        // button means no music is playing.
        isMusicPlaying = isPlaying;
        mMusicPlayImg.setSelected(!isMusicPlaying);

        if (isMusicPlaying) {
            startMusicRotation();
        } else if (musicRotationAnimator != null) {
            musicRotationAnimator.cancel();
        }
        presenter.savePlayingMusic(isPlaying);
    }

}
