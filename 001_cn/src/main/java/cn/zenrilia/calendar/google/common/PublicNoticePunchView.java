/*
 * Draws a pill-shaped progress bar divided into segmentCount equal segments, using four colours
 * loaded from resources at construction. onDraw first paints the left cap, a colorEmpty middle and
 * the right cap. Each segment is then coloured by whether its index is below filledCount and
 * whether punchedIndices contains it. Drawing is skipped while segmentCount or timeMillis is not
 * positive.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PublicNoticePunchView extends View {
	private Paint paint;
	private ArrayList<Integer> punchedIndices = new ArrayList<>();
	private int segmentCount;
	private int filledCount;
	private long timeMillis;
	private int colorBase;
	private int colorNormal;
	private int colorHighlight;
	private int colorEmpty;
	private Context context;

	public PublicNoticePunchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initResources();
	}

	private void initResources() {
		colorBase = context.getResources().getColor(2131099872);
		colorNormal = context.getResources().getColor(2131099848);
		colorHighlight = context.getResources().getColor(2131099870);
		colorEmpty = context.getResources().getColor(2131100035);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (punchedIndices == null
				|| segmentCount <= 0 || timeMillis <= 0) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		// If one segment is narrower than the view is tall, the bar height shrinks to the segment
		// width. For example, width 300, 10 segments and height 40 give a height of 30.
		float padding = width / segmentCount;
		if (padding < height) {
			height = padding;
			padding = width / segmentCount;
		}
		// left half circle
		RectF firstRect = new RectF(1.0f, 1.0f, height - 1.0f, height - 1.0f);
		if (punchedIndices.contains(0)) {
			paint.setColor(colorNormal);
		} else {
			if (filledCount == 0) {
				paint.setColor(colorEmpty);
			} else {
				paint.setColor(colorBase);
			}
		}
		// The sweep runs counterclockwise from the top through the left to the bottom. With FILL
		// and no centre, this paints a left half-disc.
		canvas.drawArc(firstRect, -90.0f, -180.0f, false, paint);

		// middle background
		paint.setColor(colorEmpty);
		// The middle runs from the left cap's centre to one pixel past the right cap's centre.
		canvas.drawRect(height / 2.0f, 1.0f, width - height / 2.0f + 1.0f, height - 1.0f, paint);
		// right half circle
		RectF lastRect = new RectF(width - height + 1.0f, 1.0f, width - 1.0f, height - 1.0f);
		// Unlike the left cap, an unpunched right cap uses colorEmpty even when segments are
		// filled.
		if (punchedIndices.contains(segmentCount - 1)) {
			paint.setColor(colorNormal);
		} else {
			paint.setColor(colorEmpty);
		}
		canvas.drawArc(lastRect, 90.0f, -180.0f, false, paint);
		for (int i = 0; i < segmentCount; i++) {
			float startX = 0.0f;
			float endX = 0.0f;
			// End segments begin or stop at the cap centres, so they do not cover the arcs.
			if (i == 0) {
				startX = height / 2;
				endX = padding;
			} else if (i == segmentCount - 1) {
				startX = i * padding;
				endX = width - height / 2 + 1.0f;
			} else {
				startX = i * padding;
				endX = i * padding + padding;
			}
			// Filled segments get colorNormal, and unpunched ones are then covered with colorBase.
			// The one-pixel gap left at the right edge shows a colorNormal divider, unless the
			// next segment is punched or this is the last filled one.
			if (i < filledCount) {
				paint.setColor(colorNormal);
				canvas.drawRect(startX, 1.0f, endX, height - 1.0f, paint);
				if (!punchedIndices.contains(i)) {
					paint.setColor(colorBase);
					if (punchedIndices.contains(i + 1) || i + 1 == filledCount) {
						canvas.drawRect(startX, 1.0f, endX, height - 1.0f, paint);
					} else {
						canvas.drawRect(startX, 1.0f, endX - 1.0f, height - 1.0f, paint);
					}
				} else if (punchedIndices.contains(i + 1)) {
					paint.setColor(colorHighlight);
					canvas.drawRect(endX - 1.0f, 1.0f, endX, height - 1.0f, paint);
				}
			} else if (i == filledCount) {
				if (punchedIndices.contains(i)) {
					paint.setColor(colorNormal);
					canvas.drawRect(startX, 1.0f, endX, height - 1.0f, paint);
				} else {
					if (i != segmentCount - 1) {
						paint.setColor(colorNormal);
						canvas.drawRect(endX - 1.0f, 1.0f, endX, height - 1.0f, paint);
					}
				}
			}
		}
	}
}
