/*
 * Shows a full-screen guide overlay that plays two SVGA animations one after the other and then
 * slides a FortuneGuidePickView up into view, passing the pick view's events on to an outer
 * PickListener. Three layers are stacked: secondContainer at the bottom, firstContainer above it
 * and the pick view on top. loadGuideAnimations decodes both asset files on their own. The first
 * animation plays once and at frame 280 starts the second one and fades itself out. Four seconds
 * after loading starts, the pick view slides in. A decode error for either file removes every
 * layer and hides the overlay, and finishing the pick stops both animations.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGAImageView;

public class FortuneAnimView extends FrameLayout implements FortuneGuidePickView.OnPickListener {

  private Context context;
  /**
   * Holds the looping second animation; it is added to this view first, so it is drawn under
   * firstContainer until that layer fades to alpha 0.
   */
  private FrameLayout secondContainer;
  private FrameLayout firstContainer;
  private FortuneGuidePickView guidePickView;
  private SVGAImageView firstSvgaView;
  private SVGAImageView secondSvgaView;
  private PickListener guidePickListener;
  /**
   * One parser instance decodes both guide files.
   */
  private SVGAParser svgaParser;

  public FortuneAnimView(Context context) {
    this(context, null);
  }

  public FortuneAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FortuneAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    this.svgaParser = new SVGAParser(context);

    // 初始化引导页图层
    secondContainer = new FrameLayout(context);
    secondContainer.setBackgroundColor(
        ContextCompat.getColor(context, R.color.ui_md_bg_card));
    firstContainer = new FrameLayout(context);
    firstContainer.setBackgroundColor(
        ContextCompat.getColor(context, R.color.ui_md_bg_card));
    // The order of addView calls sets the stacking: secondContainer, then firstContainer, then
    // guidePickView on top.
    this.addView(secondContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.addView(firstContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // 初始化选择视图
    guidePickView = new FortuneGuidePickView(context);
    guidePickView.setPickListener(this);
    this.addView(guidePickView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // The pick view starts shifted down by StoragePaths.maxCount pixels and hidden;
    // startEntranceAnimation moves it back to translation 0.
    guidePickView.setTranslationY(StoragePaths.maxCount);
    guidePickView.setVisibility(View.GONE);
    // 拦截点击，避免穿透到下层视图
    setOnClickListener(view -> {
    });
  }

  /**
   * 关闭引导动画视图
   */
  private void clearGuides() {
    // Removes both containers and the pick view, so nothing in this class can show the guide again
    // afterwards.
    removeAllViews();
    setVisibility(View.GONE);
  }

  /**
   * 开始选择视图的入场动画
   */
  private void startEntranceAnimation() {
    // Slides the pick view to its laid-out position over 2000 ms, making it visible when the slide
    // begins and starting its pick animation when the slide ends.
    guidePickView.animate()
        .translationY(0)
        .setDuration(2000)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            guidePickView.startPickAnimation();
          }

          @Override
          public void onAnimationStart(Animator animation) {
            guidePickView.setVisibility(View.VISIBLE);
          }
        })
        .start();
  }

  @Override public void onPickChanged(int var, int date, int month, int todayJs, int jsdate,
      int jsmonth) {
    // Passes all six values through unchanged; when no listener has been set, the event is
    // dropped.
    if (guidePickListener != null) {
      guidePickListener.onPickChanged(var, date, month, todayJs, jsdate, jsmonth);
    }
  }

  @Override public void onPickFinished() {
    if (guidePickListener != null) {
      // The outer listener is told first, then both SVGA animations are stopped.
      guidePickListener.onPickFinished();
    }
    stopAnimations();
  }

  /**
   * The two decodes complete on their own schedule, so the first animation may reach its handover
   * frame before the second view exists.
   */
  public void loadGuideAnimations() {
    svgaParser.decodeFromAssets("fortune_guide1.svga", new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(SVGAVideoEntity videoItem) {
        if (videoItem != null) {
          firstSvgaView = new SVGAImageView(context);
          firstSvgaView.setVideoItem(videoItem);
          // Plays the first animation once; passing true to stepToFrame starts it at frame 0 as
          // soon as it is decoded.
          firstSvgaView.setLoops(1);
          firstSvgaView.stepToFrame(0, true);
          // Clearing the container first keeps repeated calls from stacking several animation
          // views.
          firstContainer.removeAllViews();
          firstContainer.addView(firstSvgaView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
          firstSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {
              // At frame 280 the first layer hands over: it calls startAnimation on the second view and
              // fades firstContainer to alpha 0 over 1000 ms. If the second animation has not
              // decoded by then, nothing happens and the first layer stays opaque.
              if (frame == 280 && secondSvgaView != null) {
                secondSvgaView.startAnimation();
                firstContainer.animate()
                    .alpha(0)
                    .setDuration(1000)
                    .start();
              }
            }

            @Override public void onPause() {

            }
          });
        }
      }

      @Override public void onError() {
        // Any decode failure tears down the whole overlay, even if the other file decoded
        // successfully.
        clearGuides();
      }
    }, list -> {
    });

    svgaParser.decodeFromAssets("fortune_guide2.svga", new SVGAParser.ParseCompletion() {
      @Override
      public void onComplete(SVGAVideoEntity videoItem) {
        if (videoItem != null) {
          secondSvgaView = new SVGAImageView(context);
          secondSvgaView.setVideoItem(videoItem);
          // Loops the second animation 999 times. It is held at frame 0 (false) until the first
          // layer starts it at frame 280, and stopAnimations ends it.
          secondSvgaView.setLoops(999);
          secondSvgaView.stepToFrame(0, false);
          secondContainer.removeAllViews();
          secondContainer.addView(secondSvgaView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
      }

      @Override public void onError() {
        clearGuides();
      }
    }, list -> {
    });
    // The 4000 ms delay is fixed and does not wait for either decode to finish.
    postDelayed(this::startEntranceAnimation, 4000);
  }

  public void stopAnimations() {
    // Either view may still be null if its decode has not completed or has failed.
    if (firstSvgaView != null) {
      firstSvgaView.stopAnimation(true);
    }

    if (secondSvgaView != null) {
      secondSvgaView.stopAnimation(true);
    }
  }

  /**
   * Only one listener is kept; each call replaces the previous one, and null stops forwarding.
   */
  public void setGuidePickListener(PickListener pickListener) {
    guidePickListener = pickListener;
  }

  /**
   * Repeats the callbacks of FortuneGuidePickView.OnPickListener so callers can receive pick
   * events without depending on the inner view.
   */
  public interface PickListener {
    void onPickChanged(int var, int date, int month, int todayJs, int jsdate, int jsmonth);

    void onPickFinished();
  }
}
