/*
 * Combines a fade with a slide from or to one view-height above the view's own position, for
 * showing or hiding it, and sets its visibility at the start and end.
 */
package view.animation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class FadeTranslateAnimation extends AnimationSet {
  private View target;
  private boolean showOnEnd;

  public FadeTranslateAnimation(View target, boolean showOnEnd, long duration) {
    // false keeps the slide's own interpolator rather than one shared by the whole set.
    super(false);
    this.showOnEnd = showOnEnd;
    this.target = target;
    float fromAlpha = showOnEnd ? 0 : 1;
    float toAlpha = showOnEnd ? 1 : 0;
    AlphaAnimation fade = new AlphaAnimation(fromAlpha, toAlpha);
    fade.setDuration(duration);
    // Uses the current height, so a view not yet laid out (height 0) only fades; a 120 px view
    // being shown starts 120 px above its place.
    int from = showOnEnd ? -target.getHeight() : 0;
    int to = showOnEnd ? 0 : -target.getHeight();
    TranslateAnimation move = new TranslateAnimation(0, 0, from, to);
    Interpolator interpolator = showOnEnd ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator();
    move.setInterpolator(interpolator);
    move.setDuration(duration);
    addAnimation(fade);
    addAnimation(move);
    setAnimationListener(new VisibilityListener());
  }

  private class VisibilityListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
      target.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // GONE after hiding also frees the view's layout space.
      target.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }
}
