/*
 * Shows a guide text with an arrow that bounces upward without end, and stretches a spacer so the
 * views below move with the arrow. One ObjectAnimator moves the arrow's translationY from 0 up to
 * minus bounceDistance over 1200 ms, restarting each cycle, and each frame adds the same offset to
 * the spacer's base height. The animator is built during construction and first started from a
 * posted runnable. It is cancelled on detach and started again on attach. Text can be set from a
 * resource id or a string.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class TodayGuideLayout extends FrameLayout {

    private Context context;
    private ImageView arrowImg;
    private View guideSpace;
    /**
     * Arrow travel in pixels, read from the common_dp_15 dimension; the animator runs from 0 to
     * its negative value.
     */
    private int bounceDistance;
    private TextView guideText;
    /**
     * Spacer height in pixels while the arrow is at rest; each frame adds the arrow's upward
     * offset to it.
     */
    private int baseHeight;
    private ObjectAnimator bounceAnimator;

    public TodayGuideLayout(Context context) {
        this(context, null);
    }

    public TodayGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the returned view is this layout, so the lookups search the
        // children just added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_today_guide_layout, this, true);
        arrowImg = (ImageView)view.findViewById(R.id.op_fra_home_today_guide_arrow_img);
        guideSpace = (View)view.findViewById(R.id.op_fra_home_today_guide_space);
        guideText = (TextView)view.findViewById(R.id.op_fra_home_today_guide_txt);
        bounceDistance = context.getResources().getDimensionPixelSize(R.dimen.common_dp_15);
        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.common_dp_55);
        // A negative end value moves the arrow up; it starts each cycle from its resting place.
        bounceAnimator = ObjectAnimator.ofFloat(arrowImg, TRANSLATION_Y, 0f, -bounceDistance);
        bounceAnimator.setDuration(1200); // 总周期
        bounceAnimator.setInterpolator(new DecelerateInterpolator());
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps back to 0 at the end of each cycle instead of easing down, so the arrow
        // snaps back to rest every 1200 ms.
        bounceAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Every frame resizes the spacer, which requests a new layout for each frame.
        bounceAnimator.addUpdateListener(animation -> updateGuideHeight(animation));
        // Posting defers the first start until the view's queue runs the runnable, not in the
        // middle of construction.
        post(bounceAnimator::start);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the bounce that onDetachedFromWindow cancelled when the guide is shown again.
        if (!bounceAnimator.isStarted()) {
            bounceAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless animator would otherwise keep this view, its context and the relayouts alive.
        bounceAnimator.cancel();
        super.onDetachedFromWindow();
    }

    private void updateGuideHeight(ValueAnimator animation) {
        float offset = (float)animation.getAnimatedValue(); // 0 ~ -bounceDistance
        ViewGroup.LayoutParams params = guideSpace.getLayoutParams();
        // The cast truncates toward zero. For example, with bounceDistance 45 px and baseHeight
        // 165 px, an offset of -12.6 gives 12 + 165 = 177, and the top of the bounce gives 210.
        params.height = (int)(-offset) + baseHeight; // 0 ~ bounceDistance，再加上基础高度
        guideSpace.setLayoutParams(params);
    }

    public void setGuideText(int resId) {
        // guideText is null only if the inflated layout lacks that id, and then the call does
        // nothing.
        if (guideText != null) {
            guideText.setText(context.getResources().getString(resId));
        }
    }

    public void setGuideText(String text) {
        if (guideText != null) {
            guideText.setText(text);
        }
    }
}
