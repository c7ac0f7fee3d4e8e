/*
 * Draws an outlined pill-shaped progress bar of segmentCount segments. Unfilled areas are only
 * outlined, by one-pixel top and bottom lines and stroked end caps. Filled segments are painted
 * colorNormal or colorBase according to punchedIndices. One shared Paint is reused throughout, so
 * every branch sets its style and colour before drawing. Nothing is drawn unless segmentCount and
 * timeMillis are positive.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PublicNoticePunchViewNew extends View {
	private Paint paint;
	private ArrayList<Integer> punchedIndices = new ArrayList<>();
	private int segmentCount;//view被分为几份
	private int filledCount;
	private long timeMillis;
	private int colorBase;
	private int colorNormal;
	private int colorHighlight;
	private Context context;

	public PublicNoticePunchViewNew(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initResources();
	}

	private void initResources() {
		colorBase = this.context.getResources().getColor(2131099872);
		colorNormal = this.context.getResources().getColor(2131099848);
		colorHighlight = this.context.getResources().getColor(2131099870);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		// The one-pixel stroke width sets the thickness of the STROKE cap outlines.
		this.paint.setStrokeWidth(1.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.punchedIndices != null && this.segmentCount > 0 && this.timeMillis > 0) {
			float viewWidth = (float) getWidth();
			float viewHeight = (float) getHeight();
			// 每个划分的长度
			float segmentLength = viewWidth / ((float) this.segmentCount);
			// The height is clamped only when a segment is shorter than half the height. For
			// example, width 300 with 10 segments and height 80 gives 30 < 40, so the height
			// becomes 30. With height 50, it stays 50.
			if (segmentLength < viewHeight / 2.0f) {
				viewHeight = segmentLength;
				segmentLength = viewWidth / ((float) this.segmentCount);
			}
			//左半起始
			RectF firstRectF = new RectF(1.0f, 1.0f, viewHeight - 1.0f, viewHeight - 1.0f);
			// The left cap is filled colorNormal if segment 0 is punched. It is only outlined if
			// nothing is filled. Otherwise it is filled colorBase.
			if (this.punchedIndices.contains(Integer.valueOf(0))) {
				this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
				this.paint.setColor(this.colorNormal);
			} else {
				if (this.filledCount == 0) {
					this.paint.setStyle(Paint.Style.STROKE);
					this.paint.setColor(this.colorNormal);
				} else {
					this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
					this.paint.setColor(this.colorBase);
				}
			}
			float startAngle = -90.0f;
			float sweepAngle = -180.0f;
			canvas.drawArc(firstRectF, startAngle, sweepAngle, false, this.paint);
			// top and bottom border lines
			this.paint.setStyle(Paint.Style.FILL);
			this.paint.setColor(this.colorNormal);
			float halfHeight = viewHeight / 2.0f;
			// Both lines run between the two cap centres, one at the top pixel row and one at the
			// bottom row.
			canvas.drawRect(halfHeight, 0.0f, viewWidth - halfHeight, 1.0f, this.paint);
			canvas.drawRect(halfHeight, viewHeight - 1.0f, viewWidth - halfHeight, viewHeight, this.paint);
			//右半结束
			RectF lastRectF = new RectF(viewWidth - viewHeight + 1.0f, 1.0f, viewWidth - 1.0f, viewHeight - 1.0f);
			// The right cap is filled only when the last segment is punched. Otherwise it stays an
			// outline.
			if (this.punchedIndices.contains(Integer.valueOf(this.segmentCount - 1))) {
				this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
				this.paint.setColor(this.colorNormal);
			} else {
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setColor(this.colorNormal);
			}
			canvas.drawArc(lastRectF, 90.0f, -180.0f, false, this.paint);
			for (int i = 0; i < this.segmentCount; i++) {
				float fStart = 0.0f;
				float fEnd = 0.0f;
				if (i == 0) {
					// The first segment starts at the left cap's centre. The last ends exactly at
					// the right cap's centre.
					fStart = viewHeight / 2.0f;
					fEnd = segmentLength;
				} else if (i == this.segmentCount - 1) {
					fStart = ((float) i) * segmentLength;
					fEnd = viewWidth - halfHeight;
				} else {
					fStart = ((float) i) * segmentLength;
					fEnd = (((float) i) * segmentLength) + segmentLength;
				}
				if (i < this.filledCount) {
					this.paint.setStyle(Paint.Style.FILL);
					this.paint.setColor(this.colorNormal);
					// A filled segment is first painted colorNormal over its whole span.
					canvas.drawRect(fStart, 1.0f, fEnd, viewHeight - 1.0f, this.paint);
					if (this.punchedIndices.contains(Integer.valueOf(i))) {
						if (this.punchedIndices.contains(Integer.valueOf(i + 1))) {
							this.paint.setStyle(Paint.Style.FILL);
							this.paint.setColor(this.colorHighlight);
							// Dividers cover only the middle half of the height. At height 40,
							// they run from y 10 to 30.
							float dLong = viewHeight / 4.0f;
							canvas.drawRect(fEnd - 1.0f, dLong, fEnd, dLong * 3.0f, this.paint);
						}
					} else {
						this.paint.setStyle(Paint.Style.FILL);
						this.paint.setColor(this.colorBase);
						// An unpunched filled segment is covered with colorBase. A one-pixel
						// colorNormal edge is left, unless the next segment is punched or this is
						// the last filled one.
						if (this.punchedIndices.contains(Integer.valueOf(i + 1)) || i + 1 == this.filledCount) {
							canvas.drawRect(fStart, 1.0f, fEnd, viewHeight - 1.0f, this.paint);
						} else {
							canvas.drawRect(fStart, 1.0f, fEnd - 1.0f, viewHeight - 1.0f, this.paint);
						}
					}
				} else if (i == this.filledCount) {
					if (this.punchedIndices.contains(Integer.valueOf(i))) {
						this.paint.setStyle(Paint.Style.FILL);
						this.paint.setColor(this.colorNormal);
						canvas.drawRect(fStart, 1.0f, fEnd, viewHeight - 1.0f, this.paint);
					} else {
						if (i != this.segmentCount - 1) {
							this.paint.setStyle(Paint.Style.FILL);
							this.paint.setColor(this.colorNormal);
							float dLong = viewHeight / 4.0f;
							canvas.drawRect(fEnd - 1.0f, dLong, fEnd, dLong * 3.0f, this.paint);
						}
					}
				}
			}
		}
	}
}
