/*
 * Renders a night radio screen: a list whose header shows the current item's host, subject, topic
 * and a start-time countdown, over a blurred background cut from the host image. The owner fills
 * it through bindRadioItem and setListData and hears close, share, row and countdown-end events
 * through the NightCallback given to setOnActionListener. Playback broadcasts set a shared playing
 * flag that the list adapter reads when it redraws rows. A Handler drives a one-second countdown.
 * The broadcast receiver is registered during construction and again on reattach, and both the
 * receiver and the countdown are stopped on detach.
 */
package cn.zenrilia.calendar.google.night;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.ArrayList;

/**
 * The view is its own list scroll listener, so the ad layout offsets are recomputed each time
 * scrolling comes to rest.
 */
public class NightHeraldView extends FrameLayout implements
        AbsListView.OnScrollListener {
    private Context context;
    private RadioItemBean radioItem;
    private ListView listView;
    private ImageView backgroundImage;
    private RadioItemAdapter adapter;
    private NightCallback actionListener;
    private Handler handler;
    /**
     * Loaded from surplusStartTime and lowered by one on each countdownRunnable tick; zero or less
     * means the countdown is over.
     */
    private long countdownSeconds;//倒计时的秒数
    /**
     * Kept even while there is no adapter, so an adapter created later in setListData starts with
     * the current state.
     */
    private boolean playing = false;
    /**
     * Kept so onAttachedToWindow can register the receiver again with the same five actions.
     */
    private IntentFilter statusFilter;
    /**
     * Guards both directions, so the receiver is never registered twice and never unregistered
     * while unregistered, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean receiverRegistered = false;

    /**
     * These header fields are filled by ButterKnife.bind in initView from the inflated list
     * header, not from this view's own layout, so they stay null until that call has run.
     */
    @BindView(R.id.tv_banner)
    TextView mTvBanner;
    @BindView(R.id.img_author)
    ETNetworkImageView mImgAuthor;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.tv_author_decs)
    TextView mTvAuthorDecs;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.tv_subject_decs)
    TextView mTvSubjectDecs;
    @BindView(R.id.ll_author)
    LinearLayout mLlAuthor;
    @BindView(R.id.layout)
    LinearLayout mLayout;
    @BindView(R.id.tv_night_topic)
    TextView mTvNightTopic;
    @BindView(2131300095)
    RelativeLayout mRlNightTopic;
    @BindView(R.id.tv_hour1)
    TextView mTvHour1;
    @BindView(R.id.tv_hour2)
    TextView mTvHour2;
    @BindView(R.id.tv_min_1)
    TextView mTvMin1;
    @BindView(R.id.tv_min_2)
    TextView mTvMin2;
    @BindView(R.id.tv_second_1)
    TextView mTvSecond1;
    @BindView(R.id.tv_second_2)
    TextView mTvSecond2;
    @BindView(R.id.ll_time)
    LinearLayout mLlTime;
    @BindView(R.id.tv_space)
    TextView mTvSpace;
    @BindView(R.id.tv_past)
    TextView mTvPast;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.ll_head)
    LinearLayout mLlHead;

    public NightHeraldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors end in initView, so every child view, listener and the status receiver
     * exist before any public method can be called.
     */
    public NightHeraldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Stores the flag first so a later adapter can be seeded with it, then redraws the current
     * rows so they reflect the new state at once.
     */
    private void updatePlaying(boolean playing) {
        this.playing = playing;
        if (adapter != null) {
            adapter.setGifPlaying(playing);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters: the header must be inflated and bound before the author image and digit boxes
     * below are configured, because those fields come from the header.
     */
    private void initView() {
        context = getContext();
        inflate(getContext(), 2131493320, this);
        listView = findViewById(R.id.lv_comment);
        backgroundImage = findViewById(R.id.img_radio_bg);
        ViewGroup group = findViewById(R.id.ll_top);
        // On KitKat and later the top bar is padded down by the status bar height so its contents
        // sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = ViewUtils.getStatusBarHeight(getContext());
            group.setPadding(0, statusHeight, 0, 0);
        }
        View backView = findViewById(R.id.tv_close);
        View shareView = findViewById(R.id.tv_share);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The header added below counts as list position 0, so positions are shifted. With
                // one header, tapping position 3 gives data index 2, and tapping the header gives
                // -1 and is ignored.
                int pos = position - listView.getHeaderViewsCount();
                if (pos < 0) {
                    return;
                }

                if (actionListener != null) {
                    actionListener.onListItemClick(pos);
                }

                // Redraws after the callback so any row state the callback changed shows without
                // waiting for new data.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareDialog needs a FragmentActivity, so sharing needs both a bound item and an
                // activity context; without them the tap does nothing.
                if (radioItem != null && context instanceof FragmentActivity) {
                    if (actionListener != null) {
                        actionListener.onShareClick();
                    }
                    AdEventLogger.logEventDetailed("click", -4011, 10, 0, "", "");

                    try {
                        ShareDialog shareDialog = new ShareDialog(
                                (FragmentActivity) context);
                        shareDialog.setShareContent(radioItem.title, radioItem.author,
                                radioItem.coverUrl, radioItem.shareLink);
                        shareDialog.setShareSource(radioItem.title + "—" + radioItem.author);
                        shareDialog.show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Inflated without a parent and added as a list header, so it scrolls with the rows and
        // shifts item positions by one.
        View header = inflate(getContext(), 2131493623, null);
        ButterKnife.bind(this, header);
        listView.addHeaderView(header);

        mImgAuthor.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        mImgAuthor.setImageRoundedPixel(
                ViewUtils.dip2px(getContext(), 4f));

        // All six countdown digit boxes get the same rounded background, with radius 4 and the
        // same colour passed for both colour arguments.
        ViewUtils.setRoundBackground(mTvHour1, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));
        ViewUtils.setRoundBackground(mTvHour2, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));
        ViewUtils.setRoundBackground(mTvMin1, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));
        ViewUtils.setRoundBackground(mTvMin2, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));
        ViewUtils.setRoundBackground(mTvSecond1, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));
        ViewUtils.setRoundBackground(mTvSecond2, 4, getResources().getColor(2131100173), getResources().getColor(2131100173));

        // getHandler returns null while the view is not attached, which is the case during
        // construction. The fallback new Handler() posts to the looper of the thread building the
        // view.
        handler = getHandler();
        if (handler == null) {
            handler = new Handler();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
        filter.addAction("com.example.app_CN.EXAMPLE.APP.NIGHTTALK.COUNTDOWN");
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registered at construction and again on each reattach, and unregistered in
        // onDetachedFromWindow.
        statusFilter = filter;
        context.registerReceiver(statusReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * A null item hides the author, time and topic sections and returns, leaving the previous
     * texts and countdown value in place.
     */
    public void bindRadioItem(RadioItemBean item) {
        radioItem = item;
        boolean hasData = (item != null);
        mLlAuthor.setVisibility(hasData ? VISIBLE : GONE);
        mLlTime.setVisibility(hasData ? VISIBLE : GONE);
        mRlNightTopic.setVisibility(hasData ? VISIBLE : GONE);
        if (!hasData) {
            return;
        }

        // An empty proclamation keeps whatever banner text was shown before. Selecting the
        // TextView lets a marquee ellipsize, if the layout sets one, start scrolling.
        if (!TextUtils.isEmpty(item.proclamation)) {
            mTvBanner.setText(item.proclamation);
            mTvBanner.setSelected(true);
        }

        // The image loads asynchronously. On success the lower two-thirds is cropped (a
        // 300-pixel-tall image keeps rows 100 to 299), passed through the scale and blur helpers
        // and set as the background. Any failure leaves the old background.
        mImgAuthor.loadUrlWithCallback(item.coverUrl, -1,
                new ETNetImageView.LoadCallback() {
                    @Override
                    public void onSuccess(ETNetImageView view) {
                        try {
                            Bitmap bitmap = view.getImageBitmap();
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            bitmap = Bitmap.createBitmap(bitmap, 0, height / 3, width,
                                    height * 2 / 3);
                            bitmap = BitmapUtils.scaleBitmap(bitmap, 10);
                            bitmap = BitmapUtils.blurBitmap(bitmap, 8, true);
                            backgroundImage.setImageBitmap(bitmap);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ETNetImageView view, String imageUrl) {

                    }
                });

        mTvAuthor.setText(String.valueOf("本期主播： " + item.author.trim()));
        mTvAuthorDecs.setText(item.authorIntroduce.trim());
        mTvSubject.setText(item.issue.trim());
        mTvSubjectDecs.setText(item.readyProgram.trim());
        mTvNightTopic.setText(item.readyTopic);

        // Pending ticks are removed first, so binding again does not leave two chains ticking. The
        // first tick runs immediately: surplusStartTime 3725 shows 01:02:04 at once.
        countdownSeconds = item.surplusStartTime;
        handler.removeCallbacks(countdownRunnable);
        if (countdownSeconds > 0) {
            countdownRunnable.run();
        } else {
            mLlTime.setVisibility(GONE);
        }
    }

    /**
     * The header height passed on is the status bar height plus 46 dp. Exceptions from the helper
     * are printed and swallowed, so a failed adjustment only leaves the old layout.
     */
    public void adjustListOffset() {
        try {
            int headHeight = ViewUtils.getStatusBarHeight(
                    getContext()) + ViewUtils.dip2px(getContext(), 46);
            AdLayoutHelper.updateAdLayouts(listView,
                    headHeight, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through the binding's debouncing listener on the topic row. It does nothing until an
     * item is bound.
     */
    @OnClick(2131300095)
    void clickNightTopic() {
        if (radioItem != null) {
            AdEventLogger.logEventDetailed("click", -4012, 10, 0, "", "");
            NightDiscussActivity.start(getContext(), radioItem);
        }
    }

    /**
     * Receives the four playback actions and the audio-becoming-noisy action and turns them into
     * the playing flag; any exception is printed and the broadcast is otherwise ignored.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                switch (action) {
                    // Playback is marked stopped, then control falls into the status case. That
                    // case reads the status extra, and an intent without it gets the default 1,
                    // which keeps playing false.
                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                        updatePlaying(false);
                        // 无 break，继续按通知状态处理
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS":
                        // Statuses 1 and 4 mean not playing, and any other value, for example 2,
                        // means playing.
                        int status = intent.getIntExtra(
                                "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NOTIFY.STATUS", 1);
                        updatePlaying(status != 1 && status != 4);
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.NEX_UI":
                        updatePlaying(true);
                        break;
                    case "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE":
                        updatePlaying(false);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the receiver is restored on reattach; the countdown cancelled on detach restarts
        // only when bindRadioItem is called again.
        if (!receiverRegistered) {
            context.registerReceiver(statusReceiver, statusFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering and cancelling the ticks here keeps a detached view from receiving
        // broadcasts or updating its digits; countdownSeconds keeps its last value.
        if (receiverRegistered) {
            context.unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Offsets are adjusted only when the list stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            adjustListOffset();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * 是否有上期节目
     */
    public void setHasHistory(boolean has) {
        mTvSpace.setVisibility(has ? VISIBLE : GONE);
        mTvPast.setVisibility(has ? VISIBLE : GONE);
        mViewLine.setVisibility(has ? VISIBLE : GONE);
    }

    /**
     * Null or empty data hides the history divider and title and leaves any existing adapter and
     * rows untouched. The adapter is created once, on the first non-empty list, and is then only
     * given new items.
     */
    public void setListData(final ArrayList<RadioItemBean> data) {
        if (data == null || data.size() <= 0) {
            setHasHistory(false);
            return;
        }
        if (adapter == null) {
            adapter = new RadioItemAdapter();
            adapter.setGifPlaying(playing);
            listView.setAdapter(adapter);
        }
        setHasHistory(true);
        adapter.setItems(data);
    }

    public void setOnActionListener(NightCallback listener) {
        this.actionListener = listener;
    }

    /**
     * Each tick either ends the countdown or lowers it by one, schedules the next tick a second
     * later and redraws the digits.
     */
    private Runnable countdownRunnable = new Runnable() {
        public void run() {
            try {
                // The end branch runs on the tick after the value reaches zero, so the host hears
                // onCountdownEnd once and the time row is hidden.
                if (countdownSeconds <= 0) {
                    if (actionListener != null) {
                        actionListener.onCountdownEnd();
                    }
                    if (mLlTime != null) {
                        mLlTime.setVisibility(GONE);
                    }
                    handler.removeCallbacks(countdownRunnable);
                    return;
                } else {
                    // The value is decremented and the next tick is scheduled before drawing, so
                    // the digits show the value after the decrement. From 1 this draws 00:00:00,
                    // and the following tick ends the countdown.
                    countdownSeconds -= 1;
                    handler.postDelayed(countdownRunnable, 1000);
                }

                // Splits the seconds into parts: 3724 gives hour 1, min (3724 - 3600) / 60 = 2 and
                // sec 3724 - 3600 - 120 = 4.
                int hour = (int) (countdownSeconds / 3600);
                int min = (int) ((countdownSeconds - hour * 3600) / 60);
                int sec = (int) (countdownSeconds - hour * 3600 - min * 60);

                // Each padded string is split across two boxes: the first character goes in the
                // first box and the rest in the second.
                String hourStr = StringUtils.padTwo(hour);
                mTvHour1.setText(hourStr.substring(0, 1));
                mTvHour2.setText(hourStr.substring(1));
                String minStr = StringUtils.padTwo(min);
                mTvMin1.setText(minStr.substring(0, 1));
                mTvMin2.setText(minStr.substring(1));
                String secStr = StringUtils.padTwo(sec);
                mTvSecond1.setText(secStr.substring(0, 1));
                mTvSecond2.setText(secStr.substring(1));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
