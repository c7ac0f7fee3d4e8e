/*
 * Shows a loading indicator whose icon spins while the view is visible. The constructor inflates
 * the loading layout into this view and builds one endless rotation, and setVisibility passes each
 * visibility change on to the inner container. The same call starts the spin when the view becomes
 * visible and clears it otherwise.
 */
package cn.zenrilia.calendar.google.tools.life.message.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;

public class HeadLoadingView extends LinearLayout {

    private LinearLayout loadingContainer;

    private ImageView loadingIcon;

    private RotateAnimation rotateAnimation;

    public HeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeadLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.private_md_head_loading, null);
        this.loadingContainer = rootView.findViewById(R.id.head_loading_container);
        this.loadingIcon = rootView.findViewById(R.id.loading_icon);

        // Pivots at half the icon's own width and height, so it turns about its centre, one full
        // turn per 1000 ms, restarting forever.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, lp);
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs super first, then mirrors the value onto the inner container; INVISIBLE and GONE
        // both stop the spin, so no hidden animation keeps running.
        super.setVisibility(visibility);

        loadingContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loadingIcon.startAnimation(rotateAnimation);
        } else {
            loadingIcon.clearAnimation();
        }
    }
}
