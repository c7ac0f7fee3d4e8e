/*
 * A splash cover that reacts to tilting the phone and to a skip tap. The constructor inflates the
 * layout, binds the views, starts an OrientationTracker and builds two rotations. Attaching to a
 * window starts the tilt on the phone image, and its end listener hands over to the swing. Tracker
 * callbacks reach handleShake, which turns one reading at or beyond shakeDegree into a vibration
 * and an onShake callback. Skip taps are passed to the listener only when fullscreenAd is set.
 * Detaching stops the animations and disables the tracker.
 */
package cn.zenrilia.calendar.google.common.splash;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ad.manager.OrientationTracker;

public class SplashRotateCoverView extends ConstraintLayout {
  @BindView(R.id.bottom_left_light_view) View mBotLeftView;
  @BindView(R.id.txt_splash_ad_sub_title) TextView mDetailContentTxt;
  @BindView(R.id.txt_detail_title) TextView mDetailTitleTxt;
  @BindView(R.id.image_detail_phone) ImageView mDetailPhoneTxt;
  @BindView(R.id.top_left_light_view) View mTopLeftView;
  @BindView(R.id.top_right_light_view) View mTopSkipLayout;

  private Context context;
  private boolean fullscreenAd;
  private RotateAnimation swingAnim;
  private RotateAnimation tiltAnim;
  private RotateListener rotateListener;
  /**
   * Starts at 0 until setRotateSize is called, so before that any reading passes the check in
   * handleShake.
   */
  private int shakeDegree; // 用户侧可设置
  private OrientationTracker shakeListener;

  public SplashRotateCoverView(Context context) {
    this(context, null);
  }

  public SplashRotateCoverView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashRotateCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.layout_splash_rotate, this, true);
    // Binding has to happen before the calls below, because they use the bound views.
    ButterKnife.bind(this, view);
    initShakeListener();
    initAnimations();

    // Even empty listeners make these views clickable, so taps on them are consumed here and do
    // nothing.
    mTopLeftView.setOnClickListener(v -> {});
    mBotLeftView.setOnClickListener(v -> {});

    mTopSkipLayout.setOnClickListener(v -> {
      handleSkipClick(v);
    });
  }

  private void initAnimations() {
    // Rotates from 0 to -20 degrees over 300 ms. The pivot is the horizontal centre and bottom
    // edge of the view, so the image leans as if hinged at its base.
    tiltAnim = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 1f);
    tiltAnim.setDuration(300);
    tiltAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        mDetailPhoneTxt.setAnimation(swingAnim);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    });

    // Rocks between -20 and 20 degrees. With 20 reverse repeats it runs 21 passes of 600 ms, about
    // 12.6 s in total.
    swingAnim = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 1f);
    swingAnim.setRepeatCount(20);
    swingAnim.setRepeatMode(Animation.REVERSE);
    swingAnim.setDuration(600);
  }

  private void initShakeListener() {
    try {
      shakeListener = new OrientationTracker(context, (acc, pitch) -> handleShake(acc, pitch));
      shakeListener.enable();
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  private void handleShake(int acc, int pitch) {
    // Only the size of the reading counts. With shakeDegree 30, a reading of -35 gives 35 >= 30
    // and triggers. The tracker is disabled first, so one tilt fires at most once. That happens
    // even when no listener is set, and then the tilt is used up with no callback.
    if (Math.abs(acc) >= shakeDegree) {
      shakeListener.disable();
      if (rotateListener != null) {
        Logger.i("Splash hearShake degree=" + Math.abs(acc));
        // Vibrates for 100 ms, and only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
        rotateListener.onShake();
      }
    }
  }

  private void handleSkipClick(View v) {
    if (fullscreenAd) {
      if (rotateListener != null) {
        rotateListener.onSkip();
      }
    }
  }

  /**
   * The tracker is enabled only in the constructor, so once this runs the view no longer reacts to
   * tilts.
   */
  public void stopAnimations() {
    mDetailPhoneTxt.clearAnimation();
    if (tiltAnim != null) {
      tiltAnim.cancel();
    }
    if (swingAnim != null) {
      swingAnim.cancel();
    }
    OrientationEventListener listener = shakeListener;
    if (listener != null) {
      listener.disable();
    }
  }

  /**
   * A blank argument leaves the text that is already shown unchanged.
   */
  public void setDetailTexts(String title, String content) {
    if (!StringUtils.isBlank(title)) {
      mDetailTitleTxt.setText(title);
    }
    if (!StringUtils.isBlank(content)) {
      mDetailContentTxt.setText(content);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mDetailPhoneTxt.setAnimation(tiltAnim);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAnimations();
  }

  public void setFullscreenAd(boolean fullscreenAd) {
    this.fullscreenAd = fullscreenAd;
  }

  public void setRotateListener(RotateListener listener) {
    this.rotateListener = listener;
  }

  /**
   * Values outside 10–90 fall back to 30. For example, 5 becomes 30 and 45 stays 45.
   */
  public void setRotateSize(int ro) {
    shakeDegree = ro;
    if (shakeDegree < 10 || shakeDegree > 90) {
      shakeDegree = 30;
    }
  }

  public interface RotateListener {
    void onShake();

    void onSkip();
  }
}
