/*
 * A sliding banner built on ViewFlipper. XML attributes choose the slide direction, the animation
 * length and the time between flips. The adapter fills it with one child per item, and flipping
 * runs only while it is attached and visible.
 */
package cn.zenrilia.calendar.google.common.customviews.verticalbanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

import cn.zenrilia.calendar.google.R;

/**
 * <pre>
 *     desc   : 垂直跑马灯
 * </pre>
 */
public class MarqueeLayout extends ViewFlipper {

    private int rollingOrientation;
    /**
     * Applied to each animation as it is loaded, so it must be set before setRollingOrientation
     * runs.
     */
    private int animationDuration;

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private Animation loadAnimation(int resId) {
        Animation result = AnimationUtils.loadAnimation(getContext(), resId);
        result.setDuration(animationDuration);
        return result;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RollingLayout);
        // Index 1 gives the direction, defaulting to 1002, the upward pair; index 0 gives the
        // animation length, 500 ms by default; index 2 gives the pause between flips, 1000 ms by
        // default.
        rollingOrientation = typedArray.getInt(1, 1002);
        animationDuration = typedArray.getInteger(0, 500);
        int animationInterval = typedArray.getInteger(2, 1000);
        typedArray.recycle();
        setRollingOrientation(rollingOrientation);
        setFlipInterval(animationInterval);
        // Only children that are not gone are measured, so the size follows the displayed child
        // rather than the largest one.
        setMeasureAllChildren(false);
    }

    private void setRollingOrientation(int value) {
        // Any value other than the four cases keeps the previous animations.
        switch (rollingOrientation = value) {
            case 1001:
                setInAnimation(loadAnimation(R.anim.rolling_down_in));
                setOutAnimation(loadAnimation(R.anim.rolling_down_out));
                break;
            case 1002:
                setInAnimation(loadAnimation(R.anim.rolling_up_in));
                setOutAnimation(loadAnimation(R.anim.rolling_up_out));
                break;
            case 2001:
                setInAnimation(loadAnimation(R.anim.rolling_left_in));
                setOutAnimation(loadAnimation(R.anim.rolling_left_out));
                break;
            case 2002:
                setInAnimation(loadAnimation(R.anim.rolling_right_in));
                setOutAnimation(loadAnimation(R.anim.rolling_right_out));
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Flipping follows visibility, so a hidden banner does not keep advancing.
        if (visibility == View.VISIBLE) {
            startFlipping();
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            stopFlipping();
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        // Old children are removed first, so repeated calls do not duplicate items; an empty
        // adapter leaves no children.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view means every item view is created fresh.
            View contentView = adapter.getView(i, null, this);
            addView(contentView);
        }
    }

}
