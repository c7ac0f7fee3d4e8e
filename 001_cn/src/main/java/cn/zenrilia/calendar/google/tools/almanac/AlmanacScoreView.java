/*
 * A round score gauge. It draws a dark ring, a filled disc and a bright arc that starts at the top
 * and sweeps clockwise in proportion to a score out of 100. setScore clamps the new score,
 * remembers the old one and starts a chain of message 100. Each message moves animationStep
 * forward by 50 up to 800 and maps it through a decelerating curve into progress. onDraw then
 * draws the arc at a score between previousScore and score, set by progress.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;

public class AlmanacScoreView extends View  implements MessageHandler{

	/**
	 * previousScore is where the running animation starts; score is the clamped target in 0..100.
	 */
	private int previousScore, score;
	private RectF arcBounds = new RectF();
	private int strokeWidth;
	private Paint strokePaint,fillPaint;
	private DecelerateInterpolator interpolator;
	/**
	 * Eased fraction from 0 to 1 of the move from previousScore to score.
	 */
	private float progress;
	//动画进度计数
	private int animationStep;
	/**
	 * WeakHandler passes message 100 back to handlerMessage.
	 */
	private WeakHandler handler = new WeakHandler(this);
	
	public AlmanacScoreView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		strokeWidth = ViewUtils.dip2px(getContext(), 5.0F);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(getResources().getColor(R.color.app_primary_color_light));
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setColor(getResources().getColor(R.color.app_primary_color_light));
		
		interpolator = new DecelerateInterpolator();
	}
	
	
	
	@Override
	public void handlerMessage(Message msg) {
		switch(msg.what){
		case 100://显示动画
			// Runs 16 steps (50, 100, … 800). At step 400 the default decelerate curve gives
			// 1-(1-0.5)^2 = 0.75, so most of the sweep happens early.
			if (animationStep < 800) {
                animationStep += 50;
                progress = interpolator.getInterpolation(animationStep * 1f / 800);
                invalidate();
                // Re-posts with no delay, so the step rate depends on how busy the message queue
                // is.
                handler.sendEmptyMessage(100);
            }
			break;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reset every frame, because the arc below switches strokePaint to the extreme color.
		strokePaint.setColor(getResources().getColor(R.color.app_primary_color_dark));
		
		// The radius comes from the width alone, so the view is meant to be square.
		canvas.drawCircle(getWidth() / 2f,
							getHeight() / 2f,
							getWidth()/ 2f - strokeWidth / 2f, 
							strokePaint);
		
		canvas.drawCircle(getWidth() / 2f, 
				getHeight() / 2f, 
				getWidth()/ 2f - strokeWidth / 2f, 
				fillPaint);
		
		strokePaint.setColor(getResources().getColor(R.color.app_primary_color_extreme));
		arcBounds.left = strokeWidth / 2f;
        arcBounds.top = strokeWidth / 2f;
        arcBounds.right = getWidth() - strokeWidth / 2f;
        arcBounds.bottom = getHeight() - strokeWidth / 2f;
        
        // Sweep angle example: previousScore 20, score 80 and progress 0.75 give 20+60×0.75 = 65,
        // then 0.65×360 = 234 degrees, starting from -90 (the top).
        canvas.drawArc(arcBounds, -90, ((previousScore + (score - previousScore) * progress) * 1f / 100f) * 360, false, strokePaint);
        
	}
	
	public void setScore(int score){
		// Compares against the raw argument, so a repeated out-of-range value such as 150 restarts
		// the animation even though the clamped score stays at 100.
		if (this.score != score) {
            previousScore = this.score;
            this.score = score;
            if (score < 0) {
                this.score = 0;
            }
            if (this.score > 100) {
                this.score = 100;
            }
            animationStep = 0;
            // Drops any pending step, so only one animation chain runs, and the new one starts
            // from step 0.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
	}

}
