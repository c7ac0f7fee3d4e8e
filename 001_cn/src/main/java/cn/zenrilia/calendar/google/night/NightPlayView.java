/*
 * Drives a full-screen night radio player panel. It draws two shade strips and a row of bars
 * behind a seek bar, then starts and binds NightPlayService; once connected it registers as a
 * PlaybackListener on the service's player. Player state reaches the view in three ways: listener
 * callbacks, a BroadcastReceiver for status, cancel, next-item and no-wifi actions, and a progress
 * poll that re-posts itself every 500 ms. The programme on screen is held in mRadioItem, and the
 * like, discuss and share controls act on it. Attach and detach rebind the service, receiver and
 * EventBus; detach also clears every pending handler callback.
 */
package cn.zenrilia.calendar.google.night;

import com.android.volley.VolleyError;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.ImagePointView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.data.holder.ToggleHolder;
import cn.zenrilia.calendar.google.life.video.PlaybackListener;
import cn.zenrilia.calendar.google.life.video.VideoPlayerController;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PlaybackListener to receive prepare, buffering, pause and resume events from the
 * player, and OnSeekBarChangeListener so a released drag seeks the player.
 */
public class NightPlayView extends FrameLayout implements PlaybackListener, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.img_play)
    ImageView mImgPlay;
    @BindView(R.id.img_history)
    ImagePointView mImgHistory;
    @BindView(R.id.rl_play)
    RelativeLayout mRlPlay;
    @BindView(R.id.tv_play_title)
    TextView mTvPlayTitle;
    @BindView(R.id.tv_play_author)
    TextView mTvPlayAuthor;
    @BindView(R.id.tv_now_progress)
    TextView mTvNowProgress;
    @BindView(R.id.tv_total_progress)
    TextView mTvTotalProgress;
    @BindView(R.id.ll_progress)
    LinearLayout mLlProgress;
    @BindView(R.id.media_progress)
    SeekBar mMediaProgress;
    @BindView(R.id.tv_up_hint)
    TextView mTvUpHint;
    @BindView(R.id.layout1)
    LinearLayout mLayout1;
    @BindView(R.id.iv_zan)
    ImageView mIvZan;
    @BindView(R.id.tv_night_click)
    TextView mTvNightClick;
    @BindView(R.id.view_zan)
    RelativeLayout mViewZan;
    @BindView(R.id.play_title)
    TextView mPlayTitle;
    @BindView(R.id.fl_title)
    FrameLayout mFlTitle;
    @BindView(R.id.loading)
    ImageView mLoading;
    @BindView(R.id.iv_share)
    ETIconButtonTextView mIvShare;
    @BindView(R.id.iv_scale)
    ImageView mIvScale;
    @BindView(R.id.iv_timer)
    ImageView mIvTimer;
    @BindView(R.id.iv_dicuss_hint)
    CustomCircleView mIvDicussHint;
    @BindView(R.id.iv_discuss)
    ImageView mIvDiscuss;
    @BindView(R.id.tv_night_discuss)
    TextView mTvNightDiscuss;
    @BindView(R.id.view_discuss)
    RelativeLayout mViewDiscuss;
    @BindView(R.id.view_history)
    FrameLayout mViewHistory;

    /**
     * History dialog. A new one is created on each history click, and refreshDialog updates it
     * only while it is showing.
     */
    private NightTalkDialog mDialog;
    /**
     * Null until onServiceConnected fills it. Every use in this class checks for null first.
     */
    private VideoPlayerController mPlayer;
    private RadioItemBean mRadioItem;
    /**
     * Like state of mRadioItem. setPlayExtend seeds it from havePrise, and toggleLike flips it
     * only after the request succeeds.
     */
    private boolean mLiked;
    private NightCallback mActionListener;
    private Context mContext;
    /**
     * Background image URL handed to both the history dialog and the timer dialog.
     */
    private String mDialogBgUrl;
    /**
     * Item duration in milliseconds. updateProgress uses it as the total length when the player
     * reports -1.
     */
    private long mDuration;
    /**
     * Mode 1 shows the up hint and the scale button expands; mode 2 makes the scale button
     * collapse. Starts at 2.
     */
    private int mMode = 2;

    public NightPlayView(Context context) {
        this(context, null);
    }

    /**
     * initView runs here after the chained constructors return, so the one-argument path, which
     * delegates to this one, builds the content as well.
     */
    public NightPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public NightPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Formats milliseconds as minutes and seconds by reading the value as a UTC instant, so the
     * device's time-zone offset never shifts it. For example, 125000 becomes "02:05". The mm field
     * only holds minutes within the hour, so 3725000 (1 h 2 min 5 s) also becomes "02:05".
     */
    private String formatTime(long durationl) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(durationl));
    }

    /**
     * Shows the like overlay for the length of the digg animation, then hides it again; the end
     * callback also chains into the daily share hint.
     */
    private void playZanAnimation() {
        final View zanAnim = findViewById(R.id.view_zan_anim);
        zanAnim.setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.digg);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zanAnim.setVisibility(GONE);
                // 点赞后弹分享小图标
                showShareHint();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zanAnim.startAnimation(animation);
    }

    /**
     * Asks the server to set the opposite of mLiked. The icon, count and flags change only in
     * onSuccess, so a failed request leaves all state untouched and just shows a toast.
     */
    private void toggleLike(long postId) {
        NightTalkApi.praisePost("NightTalkMainActivity", postId, !mLiked, new HttpRequests.JsonCallback() {
            @Override
            public void onError(VolleyError throwable) {
                super.onError(throwable);
                ViewUtils.showToast(getContext(), "稍后再试");
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                // mLiked still holds the state from before the request, so false here means the
                // post was just liked. For example, with prises at 9 the count shows 10 and mLiked
                // becomes true; an unlike from 10 shows 9.
                if (!mLiked) {
                    playZanAnimation();
                    mTvNightClick.setText(String.valueOf(++mRadioItem.prises));
                } else {
                    mTvNightClick.setText(String.valueOf(--mRadioItem.prises));
                }
                mLiked = !mLiked;
                mRadioItem.havePrise = mLiked;
                mIvZan.setImageResource(mLiked ? R.drawable.daily_zan_p : R.drawable.daily_zan_n);
            }
        });
    }

    public void setDialogBgUrl(String url) {
        this.mDialogBgUrl = url;
    }

    /**
     * Any mode other than 1 gets the plain scale icon and a hidden up hint. The new value also
     * decides what the scale click does.
     */
    public void setMode(int mode) {
        mMode = mode;
        boolean showHint = mMode == 1;
        mIvScale.setImageResource(showHint ? R.drawable.night_scale_s : R.drawable.daily_scale);
        mTvUpHint.setVisibility(showHint ? VISIBLE : GONE);
    }

    /**
     * Called from onServiceConnected. Adding the listener first means later events reach this
     * view, and posting an IntBox with the current state on EventBus shares that state with its
     * subscribers.
     */
    private void bindPlayer() {
        if (mPlayer != null) {
            mPlayer.addListener(this);
            EventBus.getDefault().post(new IntBox(mPlayer.getState()));
        }
        // Shows NightTalkApi.playingItem with the history button visible, even when mPlayer is
        // null. With nothing playing, the programme already shown stays bound, so its like,
        // discuss and share still act on it.
        if (NightTalkApi.playingItem != null) {
            bindRadioItem(NightTalkApi.playingItem, true);
        }
    }

    /**
     * Runs while the view is not yet attached. The two shade views are added before the layout is
     * inflated, so as earlier FrameLayout children they are drawn beneath it. ButterKnife.bind has
     * to follow inflate, because the bound views exist only after inflation.
     */
    private void initView() {
        View topShadeView = new View(getContext());
        topShadeView.setBackgroundResource(R.drawable.night_bg_top);
        topShadeView.setAlpha(0.4f);
        addView(topShadeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getContext(), 160f)));

        View bottomShadeView = new View(getContext());
        bottomShadeView.setBackgroundResource(R.drawable.night_bg_bottom);
        bottomShadeView.setAlpha(0.4f);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dip2px(getContext(), 160f));
        params.gravity = Gravity.BOTTOM;
        addView(bottomShadeView, params);

        setBackgroundResource(R.color.color_ea_transparent);
        inflate(getContext(), R.layout.view_night_play_layout, this);
        ButterKnife.bind(this);
        mContext = getContext();

        // One bar fits in each 10 dp of StoragePaths.minCount minus 122 dp, using integer
        // division. An even result is raised by one so the short-tall pattern starts and ends on a
        // short bar. For example, a quotient of 30 gives 31 bars, and bars 0 and 30 are short. A
        // count of zero becomes a single bar.
        int count = (StoragePaths.minCount - ViewUtils.dip2px(mContext, 122f)) / ViewUtils.dip2px(mContext, 10f);
        if (count % 2 == 0) {
            count++;
        }
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(mContext);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.video_text_color));
            LinearLayout.LayoutParams barParams;
            if (i % 2 == 0) {
                // Even-index bars are 17 dp tall and odd-index bars 35 dp. Width is a fixed 2 raw
                // pixels, not dp, and every bar after the first gets a 10 dp left gap.
                barParams = new LinearLayout.LayoutParams(2, ViewUtils.dip2px(mContext, 17f));
            } else {
                barParams = new LinearLayout.LayoutParams(2, ViewUtils.dip2px(mContext, 35f));
            }
            if (i != 0) {
                barParams.leftMargin = ViewUtils.dip2px(mContext, 10f);
            }
            mLlProgress.addView(view, barParams);
        }
        // Returning true consumes the touch, so the seek bar cannot be dragged until the player
        // exists and reports ready.
        mMediaProgress.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mPlayer == null || !mPlayer.isReady();
            }
        });
        mMediaProgress.setOnSeekBarChangeListener(this);

        // The filter is kept in mFilter so onAttachedToWindow can register the same receiver again
        // after a detach.
        bindPlayService(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.WIFI.DIALOG");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS");
        filter.addAction("action_unbind_service");
        mContext.registerReceiver(mReceiver, filter);
        mFilter = filter;

        // getHandler is null while the view is not attached, so this usually falls back to a new
        // Handler on the constructing thread's Looper. It drives the progress loop and the hint
        // timer.
        mHandler = getHandler();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        setMode(mMode);
        // Adds status-bar-height top padding on KitKat and later, so the title sits below the
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mFlTitle.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    /**
     * Player states 1 and 4 show the play icon; every other state, buffering included, shows
     * pause. mIsPlaying copies this for the history dialog. With no player, both the icon and the
     * flag keep their old values.
     */
    private void updatePlayIcon() {
        if (mPlayer != null) {
            int state = mPlayer.getState();
            if (state == 1 || state == 4) {
                mImgPlay.setImageResource(R.drawable.bt_play_n);
                mIsPlaying = false;
            } else {
                mImgPlay.setImageResource(R.drawable.bt_pause);
                mIsPlaying = true;
            }
        }
    }

    private boolean mIsPlaying;

    /**
     * Updates the history dialog only while it is on screen; a closed dialog gets its playing flag
     * again on the next history click.
     */
    private void refreshDialog() {
        if (mPlayer != null && mDialog != null && mDialog.isShowing()) {
            mDialog.setPlaying(mIsPlaying);
            mDialog.refreshList();
        }
    }

    /**
     * The continue button broadcasts the PLAY.NOWIFI action for the playing side to handle, and
     * the cancel button only dismisses.
     */
    private void showNoWifiDialog() {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(R.string.warm_prompt);
        dialog.setMessageId(R.string.no_wifi);
        dialog.setFirstButton(getResources().getString(R.string.continue_play), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.NOWIFI");
                mContext.sendBroadcast(i);
            }
        });
        dialog.setSecondButton(getResources().getString(R.string.str_cancel_alarm), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the discuss dot once per programme, while the current time falls inside [startTime,
     * endTime] inclusive. Saving radioId hides it on later binds: with radioId 7 and nothing
     * stored, the dot shows and "7" is saved; the next bind of 7 hides it.
     */
    private void updateDiscussHint() {
        if (mRadioItem == null) {
            return;
        }
        long time = System.currentTimeMillis();
        boolean isDiscussNow = time >= mRadioItem.startTime && time <= mRadioItem.endTime;
        AppSettings pm = AppSettings.getInstance(mContext);
        String id = pm.getStringOrDefault("night_discuss_hint", "");
        if (isDiscussNow && !TextUtils.equals(id, String.valueOf(mRadioItem.radioId))) {
            mIvDicussHint.setVisibility(VISIBLE);
            pm.putStringValue("night_discuss_hint", String.valueOf(mRadioItem.radioId));
        } else {
            mIvDicussHint.setVisibility(GONE);
        }
    }

    private ServiceConnection mServiceConnection;
    private IntentFilter mFilter;
    private boolean mDetached;

    /**
     * startService runs before bindService, so the service stays running as a started service
     * after this view unbinds. Each call replaces mServiceConnection, and detach unbinds the
     * latest one. Any failure is printed and swallowed, which leaves mPlayer null.
     */
    private void bindPlayService(Context context) {
        try {
            Intent intent = new Intent(context, NightPlayService.class);
            context.startService(intent);
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Casts the binder to NightPlayService.LocalBinder to take the player
                    // directly, which assumes the service runs in this process.
                    mPlayer = ((NightPlayService.LocalBinder) service).getService().getPlayer();
                    bindPlayer();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler;
    /**
     * Registered without a handler, so onReceive runs on the main thread and can touch views.
     * Every exception is printed and dropped, so a bad broadcast cannot crash the panel.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS":
                        // 刷新播放按钮状态
                        updatePlayIcon();
                        refreshDialog();
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE":
                        resetPlayer();
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI":
                        // Rebinds to whatever NightTalkApi.playingItem holds, with history shown.
                        // A null playingItem clears mRadioItem, because bindRadioItem assigns the
                        // field before its null check.
                        RadioItemBean item = NightTalkApi.playingItem;
                        bindRadioItem(item, true);
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.WIFI.DIALOG":
                        // 显示无wifi对话框
                        showNoWifiDialog();
                        break;

                    case "action_unbind_service":
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the hint at most once per calendar day, tracked under the "night_share_hint" key,
     * using one of three images picked at random. The day is recorded and the 5-second auto-hide
     * is posted even when the hint view is missing.
     */
    private void showShareHint() {
        AppSettings pm = AppSettings.getInstance(getContext());
        if (!pm.isDateToday("night_share_hint")) {
            int[] resIds = new int[]{R.drawable.nightshareman, R.drawable.nightshareman2, R.drawable.nightshareman3};
            Random ran = new Random();
            int index = ran.nextInt(3);
            ImageView ivShareHint = (ImageView) findViewById(R.id.iv_share_hint);
            if (ivShareHint != null) {
                ivShareHint.setVisibility(VISIBLE);
                ivShareHint.setImageResource(resIds[index]);
                // Removes an earlier hide callback before a new one is posted, so a fresh hint
                // gets the full 5 seconds.
                mHandler.removeCallbacks(mHideHintRunnable);
            }
            pm.setTodayDate("night_share_hint");
            mHandler.postDelayed(mHideHintRunnable, 5 * 1000);
        }
    }

    /**
     * Clears the image resource as well as hiding the view, so the drawable is not held while the
     * hint is gone.
     */
    Runnable mHideHintRunnable = new Runnable() {
        @Override
        public void run() {
            ImageView ivShareHint = (ImageView) findViewById(R.id.iv_share_hint);
            if (ivShareHint != null && ivShareHint.getVisibility() == VISIBLE) {
                ivShareHint.setImageResource(0);
                ivShareHint.setVisibility(GONE);
            }
        }
    };
    Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Posts its next run before doing any work, so the 500 ms loop keeps ticking even when the
     * player is null or the update throws. Only the removeCallbacksAndMessages call in
     * onDetachedFromWindow stops it.
     */
    private void updateProgress() {
        try {
            if (mHandler != null) {
                mHandler.postDelayed(mUpdateProgressRunnable, 500);
            }
            if (mPlayer != null && mPlayer.getState() != 1) {
                int duration = mPlayer.getDuration();
                // A duration of -1 from the player falls back to the item's own duration. Both the
                // seek bar max and its progress are in milliseconds, which matches what
                // onStopTrackingTouch passes to seekTo.
                if (duration == -1) {
                    duration = (int) mDuration;
                }
                int position = mPlayer.getCurrentPosition();
                mTvNowProgress.setText(formatTime(position));
                mTvTotalProgress.setText(formatTime(duration));
                mMediaProgress.setMax(duration);
                mMediaProgress.setProgress(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the item's like state and counts into the like and discuss controls. A comment count
     * of zero or less shows the empty icon and a single space in place of a number.
     */
    private void setPlayExtend(RadioItemBean item) {
        if (item != null) {
            mLiked = item.havePrise;
            mIvZan.setImageResource(mLiked ? R.drawable.daily_zan_p : R.drawable.daily_zan_n);
            mTvNightClick.setText(ViewUtils.formatCount(item.prises));
            if (item.commentCount <= 0) {
                mIvDiscuss.setImageResource(R.drawable.daily_discuss_n);
                mTvNightDiscuss.setText(" ");
            } else {
                mIvDiscuss.setImageResource(R.drawable.daily_discuss_p);
                mTvNightDiscuss.setText(ViewUtils.formatCount(item.commentCount));
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Does nothing if no history dialog was ever opened or it is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /* ########################PlaybackListener################ */
    @Override
    public void onPrepared() {
        // Stops the buffering spinner, then starts the progress loop and syncs the play icon now
        // that a duration is known.
        mLoading.clearAnimation();
        mLoading.setVisibility(GONE);
        updateProgress();
        updatePlayIcon();
    }

    @Override
    public void onBufferingStart() {
        mLoading.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dailyloading);
        mLoading.startAnimation(animation);
    }

    @Override
    public void onBufferingEnd() {
        mLoading.setVisibility(GONE);
        mLoading.clearAnimation();
    }

    @Override
    public void onPause() {
        updatePlayIcon();
    }

    @Override
    public void onResume() {
        updatePlayIcon();
    }

    /**
     * Called on the cancel broadcast. It rewinds the progress display and shows the play icon
     * without asking the player; the title and total time stay as they were.
     */
    public void resetPlayer() {
        mMediaProgress.setProgress(0);
        mLoading.setVisibility(GONE);
        mImgPlay.setImageResource(R.drawable.bt_play_n);
        mIsPlaying = false;
        mTvNowProgress.setText(formatTime(0));
    }

    /**
     * Every step sits inside a try, so a malformed item leaves the screen partly updated rather
     * than throwing. The item's startTime, endTime and radioId drive the discuss hint.
     */
    public void bindRadioItem(RadioItemBean item, boolean showHistory) {
        try {
            mRadioItem = item;
            if (item == null) {
                return;
            }
            mDuration = item.duration;
            mTvNowProgress.setText(formatTime(0));
            mTvTotalProgress.setText(formatTime(mDuration));
            mLoading.clearAnimation();
            mLoading.setVisibility(GONE);
            mMediaProgress.setProgress(0);
            updatePlayIcon();
            // An empty playTips keeps the previous header text instead of clearing it.
            if (!TextUtils.isEmpty(item.playTips))
                mPlayTitle.setText(item.playTips);
            mPlayTitle.setSelected(true);
            mTvPlayAuthor.setText(item.author);
            mTvPlayTitle.setText(item.title);
            mImgHistory.setVisibility(showHistory ? VISIBLE : GONE);
            setPlayExtend(item);
            updateDiscussHint();
            updateProgress();
            // The broadcast carries the player state under the same key as its action; this view's
            // own receiver also gets it and refreshes the icon and the dialog.
            if (mPlayer != null) {
                // 通知主动更新播放状态
                Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS");
                intent.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS", mPlayer.getState());
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the item with history hidden, then hands the item itself to the PLAY.SPECIAL
     * broadcast, so RadioItemBean travels as an intent extra.
     */
    public void playSpecial(RadioItemBean item) {
        if (item == null) {
            return;
        }
        bindRadioItem(item, false);
        Intent i = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.SPECIAL");
        i.putExtra("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PLAY.SPECIAL", item);
        mContext.sendBroadcast(i);
    }

    public void setHistoryVisible(boolean visible) {
        mImgHistory.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Despite its name, this only toggles the dot on the history button; the button stays
     * clickable.
     */
    public void setHistoryEnabled(boolean enabled) {
        mImgHistory.setShowPoint(enabled);
    }

    /* ########################View life cycle################ */
    @Override
    protected void onAttachedToWindow() {
        // mDetached is set only by a detach, so the first attach does not bind or register again
        // on top of what initView already did. The isRegistered check keeps EventBus from
        // rejecting a second registration.
        super.onAttachedToWindow();
        if (mDetached) {
            mDetached = false;
            bindPlayService(mContext);
            mContext.registerReceiver(mReceiver, mFilter);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each registration made at attach. removeCallbacksAndMessages(null) stops both the
        // progress loop and the pending hint hide; after re-attaching, the loop restarts only on
        // the next onPrepared or bindRadioItem.
        super.onDetachedFromWindow();
        mDetached = true;
        EventBus.getDefault().unregister(this);
        if (mPlayer != null) {
            mPlayer.removeListener(this);
        }
        if (mServiceConnection != null) {
            mContext.unbindService(mServiceConnection);
        }
        mContext.unregisterReceiver(mReceiver);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleHolder holder) {
        if (mRadioItem != null) {
            if (holder.enabled) {
                mRadioItem.commentCount++;
            } else {
                mRadioItem.commentCount--;
            }
        }
    }

    /* ########################SeekBar.OnSeekBarChangeListener################ */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the drag is released, not on each progress change. Values outside 0 to max
     * are dropped.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mPlayer != null) {
            int progress = seekBar.getProgress();
            if (progress < 0 || progress > seekBar.getMax()) {
                return;
            }
            mPlayer.seekTo(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ImageView ivShareHint = (ImageView) findViewById(R.id.iv_share_hint);
        if (ivShareHint != null && ivShareHint.getVisibility() == VISIBLE) {
            ivShareHint.setImageResource(0);
            ivShareHint.setVisibility(GONE);
            if (mHandler != null) {
                mHandler.removeCallbacks(mHideHintRunnable);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @OnClick()
    public void onViewClicked() {
        Intent intent = new Intent("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.PAUSE");
        mContext.sendBroadcast(intent);
        if (mPlayer == null) {
            return;
        }
        int state = mPlayer.getState();
        if (state == 2
                || state == 5) {
            mLoading.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.dailyloading);
            mLoading.setAnimation(animation);
        }
    }

    @OnClick({R.id.img_history, R.id.iv_discuss, R.id.tv_night_discuss, R.id.iv_scale, R.id.iv_share, R.id.iv_timer, R.id.iv_zan, R.id.tv_night_click})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_history:
                AdEventLogger.logEventDetailed("click", -4022L, 10, 0, "", "");
                AdEventLogger.logEventDetailed("page_view", -404L, 10, 0, "", "");
                mDialog = new NightTalkDialog(getContext());
                mDialog.setPlaying(mIsPlaying);
                mDialog.loadBackground(mDialogBgUrl);
                mDialog.show();
                mImgHistory.setShowPoint(false);
                break;
            case R.id.iv_discuss:
            case R.id.tv_night_discuss:
                mIvDicussHint.setVisibility(GONE);
                if (mRadioItem != null)
                    NightDiscussActivity.start(getContext(), mRadioItem);
                break;
            case R.id.iv_scale:
                if (mActionListener != null) {
                    // Mode 1 expands and mode 2 collapses. Other modes do nothing here, but the
                    // discuss dot is still hidden.
                    if (mMode == 1) {
                        mActionListener.onExpandClick();
                        AdEventLogger.logEventDetailed("click", -4027L, 10, 0, "", "");
                    } else if (mMode == 2) {
                        mActionListener.onCollapseClick();
                    }
                }
                if (mIvDicussHint != null)
                    mIvDicussHint.setVisibility(GONE);
                break;
            case R.id.iv_share:
                if (mRadioItem != null && mContext instanceof FragmentActivity) {
                    if (mActionListener != null) {
                        mActionListener.onShareClick();
                    }
                    AdEventLogger.logEventDetailed("click", -4021L, 10, 0, "", "");
                    try {
                        ShareDialog shareDialog = new ShareDialog((FragmentActivity) mContext);
                        shareDialog.setShareContent(mRadioItem.title, mRadioItem.author,
                                mRadioItem.coverUrl, mRadioItem.shareLink);
                        shareDialog.setShareTitle(mRadioItem.title + "—" + mRadioItem.author, mRadioItem.author);
                        shareDialog.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.iv_timer:
                AdEventLogger.logEventDetailed("click", -4028L, 10, 0, "", "");
                if (mContext instanceof FragmentActivity) {
                    NightTimerDialog.showDialog(((FragmentActivity) mContext).getSupportFragmentManager(), mDialogBgUrl);
                }
                break;
            case R.id.iv_zan:
            case R.id.tv_night_click:
                if (mRadioItem != null) {
                    toggleLike(mRadioItem.postId);
                }
                break;
        }
    }

    /**
     * The listener receives the expand, collapse and share callbacks; a null listener skips them,
     * though share still opens its dialog.
     */
    public void setOnActionListener(NightCallback listener) {
        this.mActionListener = listener;
    }
}
