/*
 * Builds a combined fade and vertical slide that either brings a view up from below the screen
 * edge or sends it down past that edge. A listener sets the view's visibility at the start and
 * end.
 */
package view.animation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class FadeSlideAnimation extends AnimationSet {
  private View target;
  private boolean showOnEnd;

  public FadeSlideAnimation(View target, boolean showOnEnd, long durationMs) {
    // false lets each child keep its own interpolator instead of sharing the set's.
    super(false);
    this.showOnEnd = showOnEnd;
    this.target = target;
    float fromAlpha = showOnEnd ? 0 : 1;
    float toAlpha = showOnEnd ? 1 : 0;
    AlphaAnimation fade = new AlphaAnimation(fromAlpha, toAlpha);
    fade.setDuration(durationMs);
    // Offsets are absolute pixels: with a 1920 px display and a view top of 1500, showing slides
    // up from 420 px below the view's place.
    int fromY = showOnEnd ? getOffscreenOffset(target) : 0;
    int toY = showOnEnd ? 0 : getOffscreenOffset(target);
    TranslateAnimation move = new TranslateAnimation(0, 0, fromY, toY);
    // Showing decelerates into place; hiding accelerates away.
    Interpolator interpolator = showOnEnd ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator();
    move.setInterpolator(interpolator);
    move.setDuration(durationMs);
    addAnimation(fade);
    addAnimation(move);
    setAnimationListener(new VisibilityListener());
  }

  private int getOffscreenOffset(View view) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels - view.getTop();
  }

  private class VisibilityListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
      // Made visible at the start so both showing and hiding are seen; after hiding, the view ends
      // GONE.
      target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      target.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }
}
