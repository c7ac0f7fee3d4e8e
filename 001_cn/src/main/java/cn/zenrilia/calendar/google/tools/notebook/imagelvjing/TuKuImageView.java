/*
 * An ImageView that records the resource id passed to setImageResource, fills its canvas with a
 * translucent dark tint under the image when that id is one particular drawable, and uses a
 * software layer on API 11 to 16. getCustomWidth resolves a width from an explicit value, the
 * laid-out size, the layout params or ImageView's maximum width, and caches it once positive.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.zenrilia.calendar.google.R;

public class TuKuImageView extends android.widget.ImageView {
	private int customWidth;
	private int imageResId;

	public TuKuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		customWidth = 0;
		imageResId = 0;
		useSoftwareLayer();
	}

	/**
	 * Applied only on API 11 to 16.
	 */
	private void useSoftwareLayer() {
		if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT < 17) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	// Reads a private int field of ImageView by reflection
	private int getIntField(Object obj, String fieldName) {
		int value = 0;

		try {
			java.lang.reflect.Field field = android.widget.ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int i = ((Integer) field.get(obj)).intValue();
			// Only values strictly between 0 and Integer.MAX_VALUE count; Integer.MAX_VALUE, zero,
			// negatives, a missing field or any reflection error all give 0.
			if (i > 0 && i < 0x7fffffff) {
				value = i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public int getCustomWidth() {
		// A positive width, set or resolved earlier, is returned without looking at the layout
		// again.
		if (customWidth > 0) return customWidth;
		
		android.view.ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Fallbacks in order: the laid-out width unless the params say WRAP_CONTENT, then the
		// params width, then the reflected maximum width. Before layout getWidth() is 0, so params
		// width 200 gives 200, while MATCH_PARENT is negative and falls through to the maximum
		// width; a zero or negative result is not cached, so the next call tries again.
		if (layoutParams != null && layoutParams.width != android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
			customWidth = getWidth();
		}
		if (customWidth <= 0 && layoutParams != null) {
			customWidth = layoutParams.width;
		}
		if (customWidth <= 0) {
			customWidth = getIntField(this, "mMaxWidth");
		}
		
		return customWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Exceptions from drawing, the superclass's included, are logged instead of thrown.
		try {
			if (imageResId == R.drawable.et_style_stroke_white_gray_thin_round_3) {
				canvas.drawColor(0x22000000);
			}
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCustomBitmapWidth(int width) {
		this.customWidth = width;
	}

	@Override
	public void setImageResource(int resId) {
		// Recorded before delegating so onDraw can test for the tinted drawable.
		imageResId = resId;
		super.setImageResource(resId);
	}
}
