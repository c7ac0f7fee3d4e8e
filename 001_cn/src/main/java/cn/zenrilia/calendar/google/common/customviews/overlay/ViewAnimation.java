/*
 * Pairs a view with the animation HighlightLayout plays on it, so its queue can start each one and
 * cancel all when hidden.
 */
package cn.zenrilia.calendar.google.common.customviews.overlay;

import android.view.View;
import android.view.animation.Animation;

public class ViewAnimation {
    private Animation animation;
    private View      view;

    public Animation getAnimation() {
        return animation;
    }

    public View getView() {
        return view;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setView(View view) {
        this.view = view;
    }
}
