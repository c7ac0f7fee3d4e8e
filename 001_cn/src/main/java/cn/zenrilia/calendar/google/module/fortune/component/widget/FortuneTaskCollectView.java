/*
 * Hosts five task bubbles, gives each a staggered floating animation, routes server bubble data to
 * fixed slots by task key, and plays a fly-away animation when a finished task is collected. The
 * wrapped task listener queues each bubble whose task finishes in collectingViews and then
 * forwards the event. playCollectAnim takes the oldest queued bubble, moves and shrinks it toward
 * a target, notifies the collect listener, and scales it back in at its old spot. reset stops
 * countdowns, floating and the stagger subscription, and empties the queue.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import app.core.log.Logger;

import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneBubbleBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FortuneTaskCollectView extends FrameLayout {
  /**
   * Slot order matters: setTaskBubblesData addresses these views by index 0 to 4, in this id
   * order.
   */
  @BindViews({R.id.fortune_task_bubble_view_1, R.id.fortune_task_bubble_view_2, R.id.fortune_task_bubble_view_3, R.id.fortune_task_bubble_view_timing_reward, R.id.fortune_task_bubble_view_profile})
  List<FortuneTaskPopView> mTaskPopViewList;

  private OnCollectAnimListener fortuneAnimListener;
  private Subscription disposable;
  /**
   * FIFO queue of bubbles whose task finished and still await the collect animation. onTaskFinish
   * prevents duplicate entries.
   */
  private final List<FortuneTaskPopView> collectingViews = new ArrayList<>();

  public FortuneTaskCollectView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FortuneTaskCollectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    ButterKnife.bind(this, LayoutInflater.from(context)
        .inflate(R.layout.layout_fortune_task_collect_view, this, true));

    // Runs after bind because the stagger sequence reads mTaskPopViewList.
    startFloatingAnimations();
  }

  /**
   * Puts the bubble back at the given coordinates at scale 0 and grows it to full size over 1500
   * ms. Each frame calls resumeFloating, which clears the paused flag set by playCollectAnim.
   */
  private void scaleInPopView(FortuneTaskPopView taskPopView, float x, float y) {
    //恢复复位坐标和悬浮动画
    taskPopView.setScaleX(0f);
    taskPopView.setScaleY(0f);
    // setX and setY adjust translation so the bubble lands on the position captured before the
    // collect animation, undoing the translation that animation left behind.
    taskPopView.setX(x);
    taskPopView.setY(y);

    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
    valueAnimator.addUpdateListener((animation) -> {
      float scale = (float) animation.getAnimatedValue();
      taskPopView.setScaleX(scale);
      taskPopView.setScaleY(scale);
      taskPopView.resumeFloating();
    });
    valueAnimator.start();
  }

  private void startFloatingAnimations() {
    // Drops any earlier stagger sequence so bubbles are not started twice.
    if (disposable != null) {
      disposable.unsubscribe();
    }
    // Start the floating animation of each bubble one after another, 500 ms apart
    disposable = Observable.from(mTaskPopViewList)
        .concatMap(FortuneTaskPopView -> Observable.just(FortuneTaskPopView)
            .delay(500L, TimeUnit.MILLISECONDS))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<FortuneTaskPopView>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onNext(FortuneTaskPopView FortuneTaskPopView) {
            FortuneTaskPopView.startFloating();
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }
        });
  }

  public void playCollectAnim(float targetY) {
    // With no finished bubble queued there is nothing to animate.
    if (collectingViews == null || collectingViews.isEmpty()) {
      return;
    }

    FortuneTaskPopView popView = collectingViews.get(0);

    // Sets the paused flag and resets translationY to 0, so the translation animators below start
    // from 0 and stray startFloating calls do nothing until resumed.
    popView.pauseFloating();

    float firstX = popView.getX();
    float firstY = popView.getY();

    // 70 dp in pixels, used as the horizontal destination; at density 3 this is 210 px.
    int targetOriginY = ViewUtils.dip2px(getContext(), 70f);
    //记录X移动距离
    final float cyTransY = targetY - firstY;
    final float cyTransX = targetOriginY - firstX;
    Logger.d(
        "startCollectCoinAnim targetY : " + targetY + ", cyTransX: " + cyTransX + ", cyTransY: "
            + cyTransY);

    ObjectAnimator clawTransYAnimator = ObjectAnimator.ofFloat(popView, View.TRANSLATION_Y,
        0, cyTransY);
    clawTransYAnimator.setInterpolator(new AnticipateInterpolator());
    ObjectAnimator clawTransXAnimator = ObjectAnimator.ofFloat(popView, View.TRANSLATION_X,
        0, cyTransX);
    ObjectAnimator clawScaleYAnimator = ObjectAnimator.ofFloat(popView, View.SCALE_Y,
        1f, 0f);
    ObjectAnimator clawScaleXAnimator = ObjectAnimator.ofFloat(popView, View.SCALE_X,
        1f, 0f);
    AnimatorSet collectAnimatorSet = new AnimatorSet();
    collectAnimatorSet.playTogether(clawTransYAnimator, clawTransXAnimator, clawScaleYAnimator,
        clawScaleXAnimator);
    // An AnimatorSet interpolator is applied to all four child animators when the set starts.
    collectAnimatorSet.setInterpolator(new AccelerateInterpolator());
    collectAnimatorSet.setDuration(1500);
    collectAnimatorSet.start();
    // Added after start but still fires, since the set ends later on the main thread.
    collectAnimatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        // The listener is notified first, then the bubble is restored and floating resumes.
        if (fortuneAnimListener != null) {
          fortuneAnimListener.onCollectAnimEnd();
        }

        //恢复复位坐标和悬浮动画
        scaleInPopView(popView, firstX, firstY);
      }
    });

    // Removed immediately rather than on end, so a second call during the animation takes the next
    // queued bubble.
    collectingViews.remove(popView);
  }

  /**
   * Drops the oldest queued bubble without animating it.
   */
  public void removeFirstCollectingView() {
    if (collectingViews != null && !collectingViews.isEmpty()) {
      collectingViews.remove(0);
    }
  }

  public void reset() {
    for (FortuneTaskPopView taskPopView : mTaskPopViewList) {
      taskPopView.cancelCountDown();
      taskPopView.stopFloating();
    }
    if (disposable != null) {
      disposable.unsubscribe();
    }
    // Empties the queue, so collect animations after a reset need new finish events.
    collectingViews.clear();
  }

  public void setHasRewardVideo(boolean hasRewardVideo) {
    for (FortuneTaskPopView taskPopView : mTaskPopViewList) {
      taskPopView.setHasRewardVideo(hasRewardVideo);
    }
  }

  public void setOnFortuneAnimListener(OnCollectAnimListener listener) {
    this.fortuneAnimListener = listener;
  }

  public void setOnFortuneTaskListener(final FortuneTaskPopView.OnTaskListener listener) {
    for (FortuneTaskPopView taskPopView : mTaskPopViewList) {
      // Each bubble gets its own wrapper, but all of them forward to the single listener passed
      // in. That listener must not be null, or the first event throws.
      taskPopView.setOnFortuneTaskListener(new FortuneTaskPopView.OnTaskListener() {
        @Override
        public void onTaskFinish(FortuneTaskPopView taskPopView, FortuneBubbleBean bubble,
            boolean needDoubleCoins) {
          // The contains check keeps one entry per bubble even if a finished bubble is tapped
          // again before collection.
          if (!collectingViews.contains(taskPopView)) {
            collectingViews.add(taskPopView);
          }

          listener.onTaskFinish(taskPopView, bubble, needDoubleCoins);
        }

        @Override
        public void onProfileClick() {
          listener.onProfileClick();
        }
      });
    }
  }

  public void setTaskBubblesData(List<FortuneBubbleBean> bubbles) {
    if (bubbles == null) {
      return;
    }

    //隐藏个人中心任务
    mTaskPopViewList.get(4).setVisibility(INVISIBLE);

    for (FortuneBubbleBean bubble : bubbles) {
      if (StringUtils.equalsContent(bubble.task_key, "fly_lantern")) {
        mTaskPopViewList.get(0).setBubbleData(bubble);
        mTaskPopViewList.get(0).setVisibility(VISIBLE);
      } else if (StringUtils.equalsContent(bubble.task_key, "daytime_punch")) {
        mTaskPopViewList.get(1).setBubbleData(bubble);
        mTaskPopViewList.get(1).setVisibility(VISIBLE);
      } else if (StringUtils.equalsContent(bubble.task_key, "nighttime_punch")) {
        mTaskPopViewList.get(2).setBubbleData(bubble);
        mTaskPopViewList.get(2).setVisibility(VISIBLE);
      } else if (StringUtils.equalsContent(bubble.task_key, "timing_reward")) {
        mTaskPopViewList.get(3).setBubbleData(bubble);
        mTaskPopViewList.get(3).setVisibility(VISIBLE);
      } else if (StringUtils.equalsContent(bubble.task_key, "fortune_profile")) {
        mTaskPopViewList.get(4).setBubbleData(bubble);
        mTaskPopViewList.get(4).setVisibility(VISIBLE);
      }
    }
  }

  public interface OnCollectAnimListener {

    void onCollectAnimEnd();
  }
}
