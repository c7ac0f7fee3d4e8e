/*
 * Animates the displayed number from a start value to an end value over a set duration, either as
 * whole numbers or as decimals with two fractional digits. play() drives everything: it may jump
 * straight to the final value when limited to one run, cancels any running animator, then starts
 * an int or float ValueAnimator. The animator's update listener writes each frame into the text,
 * and on the last frame it clears the animating flag, counts the run and calls the end listener.
 * setRange selects integer mode, and the decimal formatter is only created in onFinishInflate.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.common.MLog;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {


    private float     startValue;
    private float           endValue;
    /**
     * 1 while an animation is running and 0 otherwise; isAnimating reads only this flag.
     */
    private int       animState = 0;
    private long      duration = 1500;
    /**
     * 1 selects whole-number animation and is set only by setRange; any other value, including the
     * default 2, selects the decimal path.
     */
    private int       intMode = 2;
    /**
     * Counts completed runs; when animOnce is set it blocks every replay after the first.
     */
    private int       playCount;
    private boolean   animOnce;
    private DecimalFormat decimalFormat;
    private OnEndListener endListener = null;
    /**
     * Holds the last started animator so play can cancel it before starting another.
     */
    private ValueAnimator runningAnim;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The animated value is turned into a float through its string form and then formatted, so
     * 12.3456 is shown as "12.35". If building or starting the animator throws, the state is reset
     * and the listener is still told the run ended.
     */
    private void animateFloat(){
        try
        {
            ValueAnimator anim = ValueAnimator.ofFloat(startValue, endValue);
            runningAnim = anim;
            anim.setDuration(duration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator anim)
                {
                    float temp = Float.parseFloat(anim.getAnimatedValue().toString());
                    setText(decimalFormat.format(temp));
                    // The fraction only reaches 1 on the final frame, so the completion steps run
                    // once per run.
                    if (anim.getAnimatedFraction()>=1){
                        animState = 0;
                        playCount++;
                        if (endListener!=null) endListener.onEnd();
                    }
                }
            });
            anim.start();
        }catch (Exception ex){
            animState = 0;
            if (endListener!=null) endListener.onEnd();
        }
    }
    private void animateInt(){
        try{
            // The casts truncate toward zero, so a start of 3.9 animates from 3; values given
            // through setRange are already whole.
            ValueAnimator anim = ValueAnimator.ofInt((int)startValue, (int)endValue);//注意这里的区别就是用int来实现动画的过程
            runningAnim = anim;
            anim.setDuration(duration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator anim)
                {
                    try
                    {
                        String temp = anim.getAnimatedValue().toString();
                        setText(temp);
                        if (anim.getAnimatedFraction()>=1){
                            animState = 0;
                            playCount++;
                            if (endListener!=null) endListener.onEnd();
                        }
                    }
                    catch (Exception ex)
                    {
                        // A failing frame is logged and skipped, and the animation keeps running.
                        Logger.e(ex.getMessage());
                    }

                }
            });
            anim.start();
        }catch (Exception ex){
            animState = 0;
            if (endListener!=null) endListener.onEnd();
        }
    }

    public void play()
    {
        // After the first completed run, the view shows the end value in the current mode's format
        // without animating, and the end listener is not called.
        if (animOnce&&playCount>=1){
            MLog.d("Current set anim once, times is ["+playCount+"]");
            if (intMode==1){
                setText(String.valueOf((int) endValue));
            }else{
                setText(decimalFormat.format(Float.parseFloat(String.valueOf(endValue))));
            }
            return;
        }
        // A run that is still going is cancelled and its flag is cleared, so the block below
        // always starts a new run.
        if (isAnimating()) {
            if (runningAnim != null) runningAnim.cancel();
            this.clearAnimation();
            animState = 0;
        }
        if (!isAnimating()){
            animState = 1;
            // The first text is the float's string form, so a start of 5 shows "5.0" until the
            // first frame replaces it.
            setText(startValue+"");
            if (intMode==1){
                animateInt();
            }else{
                animateFloat();
            }
        }
    }
    public boolean isAnimating()
    {
        return animState==1;
    }

    /**
     * Nothing in this class switches the mode back to decimal after this call.
     */
    public void setRange(int start,int end){
        this.endValue   = end;
        this.startValue = start;
        this.intMode    = 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // "##0.00" always shows two decimals and at least one integer digit, so 0.5 is shown as
        // "0.50".
        decimalFormat = new DecimalFormat("##0.00");
    }

    public void setAnimOnce(boolean animOnce){
        this.animOnce = animOnce;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEndListener(OnEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnEndListener{

        public void onEnd();
    }

}
