/*
 * Shows one task bubble: its name, coin count and state image, a vertical floating motion, a
 * cooldown countdown, and tap handling by bubble_status. setBubbleData stores the bean and calls
 * setTaskStatus, which resets styling and picks one of three looks: 0 for start, -1 for cooling
 * with a countdown, anything else for finished. When the countdown ends, refreshBubble writes a
 * new status into the same bean and redraws. Taps open the task URL or profile, report a finish to
 * the listener, or show a cooling toast. A paused flag makes startFloating a no-op between
 * pauseFloating and resumeFloating.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.support.DateUtils;
import app.support.StringUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.google.gson.JsonObject;

public class FortuneTaskPopView extends FrameLayout {
  @BindView(R.id.fortune_task_pop_img)
  ImageView mTaskPopImg;
  @BindView(R.id.fortune_task_receive_img)
  ImageView mTaskReceiveImg;
  @BindView(R.id.fortune_task_handle_img)
  ImageView mTaskHandleImg;
  @BindView(R.id.fortune_task_score_txt)
  TextView mTaskScoreTxt;
  @BindView(R.id.fortune_task_name_txt)
  TextView mTaskNameTxt;
  @BindView(R.id.fortune_task_double_img)
  ImageView mTaskDoubleImg;

  private ValueAnimator floatAnimator;
  private boolean animationPaused;
  /**
   * Last applied offset, used to skip setTranslationY when the animated integer has not changed.
   */
  private int lastTranslationY;

  private final Context context;

  private OnTaskListener taskListener;

  private FortuneBubbleBean bubble;
  private boolean hasRewardVideo;

  private CountDownTimer countDownTimer;

  public FortuneTaskPopView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FortuneTaskPopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.context = context;
    ButterKnife.bind(this, LayoutInflater.from(context).
        inflate(R.layout.fortune_task_view, this, true));

    applyAttributes(attrs);
  }

  /**
   * Mutates the stored bean in place: timing_reward becomes finished (1) and every other key
   * becomes startable (0). Any holder of the same bean sees the change.
   */
  private void refreshBubble() {
    if (bubble != null) {
      mTaskScoreTxt.setText(String.valueOf(bubble.task_coin));
      if (StringUtils.equalsContent(bubble.task_key, "timing_reward")) {
        bubble.bubble_status = 1;
      } else {
        bubble.bubble_status = 0;
      }
      setTaskStatus(bubble);
    }
  }

  private void applyAttributes(AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FortuneTaskPopView);

    // Reads the string at styleable index 1. A blank or missing value keeps the layout's text.
    final String name = a.getString(1);
    if (!StringUtils.isBlank(name)) {
      mTaskNameTxt.setText(name);
    }
    // The TypedArray is recycled right after reading, so it must not be used afterwards.
    a.recycle();

    mTaskScoreTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
  }

  private void updateTranslationY(ValueAnimator valueAnimator) {
    // The animated value runs between 0 and -32, so the bubble moves at most 32 px up.
    int translationY = (Integer) valueAnimator.getAnimatedValue();
    if (lastTranslationY != translationY) {
      lastTranslationY = translationY;
      setTranslationY(lastTranslationY);
    }
  }

  private void startCountDown(long leftTimestamp) {
    cancelCountDown();
    // The argument is in seconds. Example: 90 gives a 90000 ms timer that ticks every 1000 ms and
    // refreshes the bubble at the end.
    countDownTimer = new CountDownTimer(leftTimestamp * 1000, 1000) {
      public void onTick(long millisUntilFinished) {
        mTaskScoreTxt.setText(DateUtils.formatHourMinute((int) millisUntilFinished));
      }

      public void onFinish() {
        refreshBubble();
      }
    }.start();
  }

  /**
   * Cancels the animator and snaps back to the resting position.
   */
  public void stopFloating() {
    if (floatAnimator != null) {
      floatAnimator.cancel();
    }
    setTranslationY(0);
  }

  public void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  public void resumeFloating() {
    animationPaused = false;
    startFloating();
  }

  public void pauseFloating() {
    animationPaused = true;
    stopFloating();
  }

  /**
   * Returns while paused. Otherwise it stops any running animator so only one drives the view,
   * then animates 0 to -32 px over 2000 ms and reverses forever, a 4000 ms up-and-down cycle.
   */
  public void startFloating() {
    if (animationPaused) {
      return;
    }

    stopFloating();

    floatAnimator = ValueAnimator.ofInt(0, -32);
    floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
    floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
    floatAnimator.setDuration(2000);
    floatAnimator.addUpdateListener(this::updateTranslationY);
    floatAnimator.start();
  }

  /**
   * No id is given here. The binding class wires this handler to the bubble wrapper view.
   */
  @OnClick
  void onTaskBubbleClick() {
    if (bubble == null) {
      return;
    }

    JsonObject params = new JsonObject();
    params.addProperty("task", bubble.task_key);

    // Status 0 means startable, 1 finished and -1 cooling. Other values do nothing on tap.
    if (bubble.bubble_status == 0) {
      //开始
      if (StringUtils.equalsContent(bubble.task_key, "fortune_profile")) {
        if (taskListener != null) {
          taskListener.onProfileClick();
        }
      } else {
        ViewUtils.handleUrl(context, bubble.task_action_url);
      }

      params.addProperty("type", "start");
      // The start and finish branches log the same event, differing only in the type property.
      AdEventLogger.logEventWithArgs("click", -1204L, 69, params.toString());
    } else if (bubble.bubble_status == 1) {
      //完成
      if (taskListener != null) {
        taskListener.onTaskFinish(
            FortuneTaskPopView.this,
            bubble,
            bubble.isBubbleBet() && hasRewardVideo);
      }

      params.addProperty("type", "finish");
      AdEventLogger.logEventWithArgs("click", -1204L, 69, params.toString());
    } else if (bubble.bubble_status == -1) {
      //未开始，冷却中
      ViewUtils.showToast(context, context.getString(R.string.fortune_task_cooling_tips));
    }
  }

  /**
   * A null bean is ignored and the previous bean and display stay.
   */
  public void setBubbleData(FortuneBubbleBean bubble) {
    if (bubble != null) {
      this.bubble = bubble;
      mTaskNameTxt.setText(bubble.task_name);
      mTaskScoreTxt.setText(String.valueOf(bubble.task_coin));

      setTaskStatus(bubble);
    }
  }

  public void setHasRewardVideo(boolean hasRewardVideo) {
    this.hasRewardVideo = hasRewardVideo;

    // This shows the double icon whenever the flag is true. The next setTaskStatus recomputes it
    // from status and bet.
    mTaskDoubleImg.setVisibility(hasRewardVideo ? VISIBLE : INVISIBLE);
  }

  public void setOnFortuneTaskListener(OnTaskListener listener) {
    this.taskListener = listener;
  }

  /**
   * Resets sizes, colours, icons and any countdown first, so no styling from the previous state
   * carries over.
   */
  public void setTaskStatus(FortuneBubbleBean bubble) {
    final int bubbleStatus = bubble.bubble_status;

    mTaskScoreTxt.setTextSize(24);
    mTaskScoreTxt.setTextColor(ContextCompat.getColor(context, R.color.white_text_color));
    mTaskNameTxt.setTextColor(ContextCompat.getColor(context, R.color.white_text_color));

    mTaskHandleImg.setVisibility(INVISIBLE);
    mTaskReceiveImg.setVisibility(INVISIBLE);
    mTaskDoubleImg.setVisibility(INVISIBLE);

    cancelCountDown();

    if (bubbleStatus == 0) {
      mTaskPopImg.setImageResource(R.drawable.fortune_task_start_bubble);
    } else if (bubbleStatus == -1) {
      mTaskPopImg.setImageResource(R.drawable.fortune_task_cooling_bubble);
      mTaskScoreTxt.setTextSize(20);
      mTaskScoreTxt.setTextColor(ContextCompat.getColor(context, R.color.black_fff5e8));
      mTaskNameTxt.setTextColor(ContextCompat.getColor(context, R.color.black_fff5e8));
      //倒计时
      startCountDown(bubble.cooling_seconds);
    } else {
      mTaskHandleImg.setVisibility(VISIBLE);
      mTaskReceiveImg.setVisibility(VISIBLE);
      // Reads the stored bean rather than the argument. They are the same object when called from
      // setBubbleData or refreshBubble.
      mTaskDoubleImg.setVisibility((this.bubble.isBubbleBet() && hasRewardVideo) ? VISIBLE : INVISIBLE);
      mTaskPopImg.setImageResource(R.drawable.fortune_task_finish_bubble);
    }
  }

  public interface OnTaskListener {

    void onTaskFinish(FortuneTaskPopView taskPopView, FortuneBubbleBean bubble,
        boolean needDoubleCoins);

    void onProfileClick();
  }
}
