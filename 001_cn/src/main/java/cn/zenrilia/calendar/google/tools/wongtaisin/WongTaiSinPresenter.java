/*
 * Runs a popup where the user draws a numbered fortune slip. The constructor reads the launching
 * intent, may forward at once to ResultActivity, then inflates the layout and routes its buttons
 * to onClick. draw marks the presenter busy, starts the shaking animation and sound, and picks and
 * loads a slip on a background executor; the worker saves it to CalendarDatabase and settings and
 * messages the UI thread through a WeakHandler. handlerMessage posts the slip on EventBus and
 * shows the result after a short minimum delay. The busy flag blocks a second draw until reset,
 * setBusy, the sticks button or a failed lookup clears it.
 */
package cn.zenrilia.calendar.google.tools.wongtaisin;

import controller.DrawingController;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.FortuneSlip;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.data.holder.ArticleHolder;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneTaskActivity;
import cn.zenrilia.calendar.google.post.detail.PunchApi;
import cn.zenrilia.calendar.google.report.util.TextWrapper;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class WongTaiSinPresenter implements View.OnClickListener, MessageHandler {

  private View rootView;
  private RelativeLayout overlay;
  private LinearLayout contentLayout;
  private TextView[] numberViews;
  private boolean[] selected;
  private Button drawButton;
  private View startView;
  private ImageView animationView;
  private RelativeLayout resultLayout;
  private TextView resultText;
  private TextView shareButton;
  private ImageView closeButton;
  private ImageView sticksButton;
  private ImageView soundToggle;
  private Activity activity;
  LottieAnimationView lottieView;
  private DrawingController drawingController;
  private int drawnNumber;
  private FortuneSlip fortuneInfo;
  private AlmanacDatabase database;
  private long drawTime;
  private Random random = new Random();
  private long requestStartTime = 0L;
  private MediaPlayer mediaPlayer;
  private AppSettings prefs;
  private Executor executor;
  private WeakHandler handler;
  private boolean busy;

  private int fromType = 0;
  private String title;

  private ImageView swayImage;
  private ValueAnimator swayAnimator;
  private int swayOffset;

  public WongTaiSinPresenter(Activity activity) {
    this.numberViews = new TextView[4];
    this.selected = new boolean[4];
    this.handler = new WeakHandler(this);
    this.busy = false;
    this.activity = activity;
    // Any non-zero fromType skips the automatic forward in openResultIfNeeded.
    fromType = activity.getIntent().getIntExtra("fromType", 0);
    title = activity.getIntent().getStringExtra("title");
    this.prefs = AppSettings.getInstance(activity);
    this.executor = Executors.newCachedThreadPool();
    // Must run after prefs, title and fromType are set, since it reads all three; when it
    // forwards, the activity is finished but the rest of the constructor still runs.
    openResultIfNeeded();
    this.database = AlmanacDatabase.getInstance(activity);
    initViews(activity);
  }

  /**
   * The Lottie view is hidden only while it is animating, and the drawing controller is finished
   * only if not already finished, so a second call does nothing extra.
   */
  private void stopAnimations() {
    if (lottieView != null && lottieView.isAnimating()) {
      lottieView.clearAnimation();
      lottieView.setVisibility(View.GONE);
    }
    if (drawingController != null && !drawingController.isFinished()) {
      drawingController.finish();
    }
  }

  private void openResultIfNeeded() {
    // Forwards only when a slip id is stored and a nonzero draw time is saved that
    // ViewUtils.isToday rejects; a saved time of zero makes isCoolingDown true, so a user who
    // never drew stays here.
    if (fromType == 0 && !isCoolingDown() && prefs.getUserHuangDaXianQianId() != -1) {
      Intent detail = new Intent(activity, ResultActivity.class);
      detail.putExtra("qianId", prefs.getUserHuangDaXianQianId());
      detail.putExtra("is_need_share", 1);
      if (!TextUtils.isEmpty(title)) {
        detail.putExtra("title", title);
      }
      activity.startActivity(detail);
      activity.finish();
    }
  }

  private void drawFortune() {
    requestFortuneTask();
    // Set before any work so draw ignores further taps; showing the result does not clear it, only
    // reset, setBusy, the sticks button or message 1002 do.
    busy = true;
    AdEventLogger.logEventDetailed("click", -1511L, 2, 0, "", "");
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        WongTaiSinPresenter.this.showDrawingAnimation();
      }
    });
    // Taken before the background query starts so handlerMessage can measure how long the lookup
    // took.
    requestStartTime = System.currentTimeMillis();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // nextInt(100) yields 0 to 99, so drawnNumber is 1 to 100; it is written on the worker
        // thread and later read by openResultPage on the UI thread.
        drawnNumber = random.nextInt(100) + 1;
        Cursor cursor = database.queryFortuneSlip(drawnNumber + "");
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            FortuneSlip info = new FortuneSlip();
            // Columns 2 to 16 of the row are read by fixed position, so the query's column order
            // must match; info.items needs at least ten slots.
            info.id = cursor.getString(2);
            info.slipName = cursor.getString(3);
            info.subtitle = cursor.getString(4);
            info.content = cursor.getString(5);
            info.imageUrl = cursor.getString(6);
            info.items[0] = cursor.getString(7);
            info.items[1] = cursor.getString(8);
            info.items[2] = cursor.getString(9);
            info.items[3] = cursor.getString(10);
            info.items[4] = cursor.getString(11);
            info.items[5] = cursor.getString(12);
            info.items[6] = cursor.getString(13);
            info.items[7] = cursor.getString(14);
            info.items[8] = cursor.getString(15);
            info.items[9] = cursor.getString(16);
            // fromFortune copies level into qianId, so the saved record carries the drawn number.
            info.level = drawnNumber;
            FortuneResult result = FortuneResult.fromFortune(info);
            CalendarDatabase.getInstance(activity).saveWongTaiSin(result);
            drawTime = System.currentTimeMillis();
            // The user-scoped and plain keys get the same number and time; the user-scoped time is
            // what isCoolingDown later checks.
            prefs.setUserHuangDaXianQianId(drawnNumber);
            prefs.setUserHuangDaXianQianTime(drawTime);
            prefs.setHuangDaXianQianId(drawnNumber);
            prefs.setHuangDaXianQianTime(drawTime);
            // 1001 carries the slip to handlerMessage on the UI thread; a null cursor or an empty
            // result both send 1002 instead.
            handler.obtainMessage(1001, info).sendToTarget();
          } else {
            handler.sendEmptyMessage(1002);
          }
          cursor.close();
        } else {
          handler.sendEmptyMessage(1002);
        }
      }
    });
  }

  private boolean isCoolingDown() {
    long saved = prefs.getUserHuangDaXianQianTime();
    // Zero means no draw was ever saved, which counts as cooling down so openResultIfNeeded does
    // not forward.
    if (saved == 0L) {
      return true;
    }
    return ViewUtils.isToday(saved);
  }

  private void initViews(Activity activity) {
    // Inflated without a parent; the host attaches it through getRootView.
    rootView = LayoutInflater.from(activity).inflate(R.layout.popup_wong_tai_sin, null);

    drawButton = rootView.findViewById(R.id.btn_apply);
    drawButton.setOnClickListener(this);

    numberViews[0] = rootView.findViewById(R.id.selector_num_1);
    numberViews[1] = rootView.findViewById(R.id.selector_num_2);
    numberViews[2] = rootView.findViewById(R.id.selector_num_3);
    numberViews[3] = rootView.findViewById(R.id.selector_num_4);

    startView = rootView.findViewById(R.id.rl_start_draw);
    startView.setOnClickListener(this);

    animationView = rootView.findViewById(R.id.iv_swipe_animation);
    sticksButton = rootView.findViewById(R.id.btn_select_sticks);
    sticksButton.setOnClickListener(this);

    closeButton = rootView.findViewById(R.id.btn_close);
    closeButton.setOnClickListener(this);

    overlay = rootView.findViewById(R.id.rl_overlay);
    // Returning true consumes every touch on the overlay, so views beneath it cannot be tapped
    // while it is visible.
    overlay.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    contentLayout = rootView.findViewById(R.id.ll_selector_content);
    resultLayout = rootView.findViewById(R.id.rl_result_layout);
    resultText = rootView.findViewById(R.id.tv_result_text);
    shareButton = rootView.findViewById(R.id.tv_share);
    shareButton.setOnClickListener(this);
    soundToggle = rootView.findViewById(R.id.iv_sound_btn);
    soundToggle.setOnClickListener(this);
    lottieView = rootView.findViewById(R.id.lottie_chop_hand);
    swayImage = rootView.findViewById(R.id.iv_sway);
    swayImage.setOnClickListener(this);

    refreshSoundIcon();

    // All four number buttons start unselected and share this presenter as their click listener.
    for (int i = 0; i < 4; i++) {
      selected[i] = false;
      numberViews[i].setOnClickListener(this);
    }
    refreshNumberViews();
  }

  private void onSwayUpdate(ValueAnimator animation) {
    int offset = (Integer) animation.getAnimatedValue();
    // Skips setTranslationY when consecutive frames give the same integer offset.
    if (swayOffset != offset) {
      this.swayOffset = offset;
      this.swayImage.setTranslationY(offset);
    }
  }

  private void openTaskPage() {
    FortuneTaskActivity.start(activity, "task");
    AdEventLogger.logEvent("click", -1516L, 2);
  }

  private void playSound(boolean start) {
    // While sound is turned off, both starting and stopping are skipped.
    if (!prefs.isHuangDaXianPlaySoundWhileShake()) {
      return;
    }
    // The player is created once and reused; each start resets it and reloads the asset.
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    try {
      if (start) {
        // try-with-resources closes the asset descriptor once prepare and start have run.
        try (AssetFileDescriptor afd = activity.getAssets().openFd("wongtaisin.mp3")) {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          mediaPlayer.prepare();
          mediaPlayer.start();
        }
      } else {
        mediaPlayer.stop();
      }
    } catch (Exception e) {
      // Any failure stops and releases the player and drops the reference, so the next call builds
      // a new one; an IllegalStateException from stop is ignored.
      e.printStackTrace();
      if (mediaPlayer != null) {
        try {
          mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }

  private void refreshSoundIcon() {
    soundToggle.setImageResource(prefs.isHuangDaXianPlaySoundWhileShake() ? R.drawable.ic_hdx_music_open : R.drawable.ic_hdx_music_close);
  }

  private void refreshNumberViews() {
    for (int i = 0; i < 4; i++) {
      // Selected numbers get the green background with white text, the others the white background
      // with dark text.
      if (selected[i]) {
        numberViews[i].setBackgroundResource(R.drawable.bg_btn_green_small);
        numberViews[i].setTextColor(activity.getResources().getColor(R.color.white));
      } else {
        numberViews[i].setBackgroundResource(R.drawable.bg_btn_white_small);
        numberViews[i].setTextColor(activity.getResources().getColor(R.color.actionsheet_black));
      }
    }
  }

  /**
   * Opens the overlay showing resultLayout, which showDrawingAnimation later hides again.
   */
  private void showPickPanel() {
    overlay.setVisibility(View.VISIBLE);
    animationView.setVisibility(View.GONE);
    contentLayout.setVisibility(View.GONE);
    resultLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Assumes animationView's drawable is an AnimationDrawable, as showDrawingAnimation does; if no
   * slip is stored the text keeps its previous value, and the sound started by
   * showDrawingAnimation is stopped here.
   */
  private void showResult() {
    ((AnimationDrawable) animationView.getDrawable()).stop();
    animationView.clearAnimation();
    animationView.setVisibility(View.GONE);
    contentLayout.setVisibility(View.VISIBLE);
    if (fortuneInfo != null) {
      resultText.setText(fortuneInfo.getSlipTitle());
    }
    playSound(false);
    AdEventLogger.logEventDetailed("view", -1512L, 2, 0, "", "");
  }

  private void showDrawingAnimation() {
    overlay.setVisibility(View.VISIBLE);
    resultLayout.setVisibility(View.GONE);
    contentLayout.setVisibility(View.GONE);
    animationView.setVisibility(View.VISIBLE);
    ((AnimationDrawable) animationView.getDrawable()).start();
    playSound(true);
  }

  // Endless up-and-down sway of the task image
  private void startSwayAnimation() {
    // Moves from 0 to -30 pixels over 2000 ms and back, forever until stopSwayAnimation cancels
    // it; each call creates a new animator, which onClick only does while swayImage is still
    // hidden.
    swayAnimator = ValueAnimator.ofInt(0, -30);
    swayAnimator.setRepeatMode(ValueAnimator.REVERSE);
    swayAnimator.setRepeatCount(ValueAnimator.INFINITE);
    swayAnimator.setDuration(2000L);
    swayAnimator.addUpdateListener(animation -> onSwayUpdate(animation));
    swayAnimator.start();
  }

  public void draw() {
    // Taps during an unfinished draw are dropped.
    if (busy) {
      return;
    }
    stopAnimations();
    drawFortune();
  }

  public View getOverlayView() {
    return overlay;
  }

  public View getRootView() {
    return rootView;
  }

  public void onDestroy() {
    // Releases the player so no sound continues after the screen is gone.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    stopAnimations();
    PunchApi.clearPostTaskState();
  }

  public void onPause() {
    stopSwayAnimation();
  }

  public void logViewEvent() {
    AdEventLogger.logEventDetailed("view", -1511L, 2, 0, "", "");
  }

  public void requestFortuneTask() {
    PunchApi.postTaskState("fortune_telling", new BaseCallbacks.NoOpListener() {
      @Override
      public void onError(Object obj) {
        // The error payload is cast to String; a non-blank one is wrapped in a TextWrapper and
        // posted on EventBus for a subscriber to handle.
        String redirectUrl = (String) obj;
        if (!StringUtils.isBlank(redirectUrl)) {
          TextWrapper wrapper = new TextWrapper(redirectUrl);
          EventBus.getDefault().post(wrapper);
        }
      }
    });
  }

  public void reset() {
    // Replaces the selection with a new all-false array and, with the lines below, leaves the
    // presenter ready for another draw.
    selected = new boolean[]{false, false, false, false};
    refreshNumberViews();
    overlay.setVisibility(View.GONE);
    busy = false;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  public void stopSwayAnimation() {
    if (swayAnimator != null && swayAnimator.isRunning()) {
      swayAnimator.cancel();
    }
  }

  @Override
  public void handlerMessage(Message msg) {
    switch (msg.what) {
      case 1001:
        fortuneInfo = (FortuneSlip) msg.obj;
        ArticleHolder holder = new ArticleHolder();
        holder.bean = fortuneInfo;
        EventBus.getDefault().post(holder);
        // Holds the result back until about 1500 ms after the request began: elapsed 400 ms gives
        // a 1100 ms delay; elapsed between 1500 and 2000 ms gives a negative delay, which Handler
        // treats as zero; 2000 ms or more shows it at once.
        long elapsed = System.currentTimeMillis() - requestStartTime;
        if (elapsed < 2000L) {
          handler.sendEmptyMessageDelayed(1003, 1500L - elapsed);
        } else {
          handler.sendEmptyMessage(1003);
        }
        break;
      case 1002:
        // No slip was found: the draw is abandoned, busy is cleared and the overlay closed.
        fortuneInfo = null;
        busy = false;
        overlay.setVisibility(View.GONE);
        ViewUtils.showToast(activity, "黄大仙今日休息,请稍后再来");
        break;
      case 1003:
        showResult();
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_close:
        // Closing does not clear busy, so draw stays blocked until something else resets it.
        overlay.setVisibility(View.GONE);
        return;
      case R.id.tv_share:
        openResultPage();
        AdEventLogger.logEventDetailed("click", -1512L, 2, 0, "", "");
        return;
      case R.id.selector_num_1:
        selected[0] = !selected[0];
        refreshNumberViews();
        return;
      case R.id.selector_num_2:
        selected[1] = !selected[1];
        refreshNumberViews();
        return;
      case R.id.selector_num_3:
        selected[2] = !selected[2];
        refreshNumberViews();
        return;
      case R.id.selector_num_4:
        selected[3] = !selected[3];
        refreshNumberViews();
        return;
      case R.id.btn_apply:
        draw();
        return;
      case R.id.rl_start_draw:
        showPickPanel();
        return;
      case R.id.btn_select_sticks:
        // The sway image is shown and animated only the first time, but the overlay is always
        // closed and busy cleared.
        if (swayImage.getVisibility() == View.GONE) {
          swayImage.setVisibility(View.VISIBLE);
          startSwayAnimation();
          AdEventLogger.logEvent("view", -1516L, 2);
        }
        overlay.setVisibility(View.GONE);
        busy = false;
        return;
      case R.id.iv_sound_btn:
        boolean currentSound = prefs.isHuangDaXianPlaySoundWhileShake();
        // Flips the sound preference and updates the icon to match.
        prefs.setHuangDaXianPlaySoundWhileShake(currentSound ? false : true);
        refreshSoundIcon();
        return;
      case R.id.iv_sway:
        openTaskPage();
    }
  }

  /**
   * drawnNumber and drawTime are sent as they stand, which is 0 if no draw has completed in this
   * presenter; the host's result callback sees request code 2000.
   */
  private void openResultPage() {
    Intent detail = new Intent(activity, ResultActivity.class);
    detail.putExtra("qianId", drawnNumber);
    detail.putExtra("selectStatus", selected);
    detail.putExtra("time", drawTime);
    detail.putExtra("is_need_share", 1);
    if (!TextUtils.isEmpty(title)) {
      detail.putExtra("title", title);
    }
    activity.startActivityForResult(detail, 2000);
  }
}
