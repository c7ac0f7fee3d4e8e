/*
 * Draws a band of seven evenly spaced gradient colors across the full screen width and lets a
 * touch pick a color from it. Each touch event turns the touch X into a fraction of the width.
 * pickColor interpolates the color at that fraction into pickedColor, and invalidate redraws the
 * band with the thumb image at the touch X. The registered listener is told only on ACTION_UP, so
 * it gets one final color per gesture.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;

public class ColorPickView extends View {
    private Shader gradientShader = null;
    /**
     * Gradient stops. The shader (null positions) and pickColor both spread them evenly, which
     * gives six equal segments between the seven colors.
     */
    private int[] gradientColors = new int[] { 0xff000000, 0xffff00ff,
            0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000 };
    private DisplayMetrics displayMetrics;
    private Paint gradientPaint;
    private float touchX = 0;
    /**
     * Half the display width in pixels; onTouchEvent divides by twice this value.
     */
    private int halfWidth;

    private Bitmap thumbBitmap;
    private OnColorPickListener colorListener;
    /**
     * Last color computed by pickColor, updated whether or not the listener is told.
     */
    private int pickedColor;

    public interface OnColorPickListener {
        void onColorPicked(int pickedColor);
    }

    /**
     * Linear blend of one channel; e.g. start 255, end 0 and percent 0.5 give 255 + round(-127.5)
     * = 128.
     */
    private int interpolate(int start, int end, float percent) {
        int result = start + Math.round(percent * (end - start));
        return result;
    }

    private int pickColor(int[] colors, float percent, boolean tell) {
        // Both end cases return early with the end color, after updating pickedColor and
        // notifying the listener when asked.
        if (percent <= 0) {
            pickedColor = colors[0];
            if (tell)
                colorListener.onColorPicked(pickedColor);
            return pickedColor;
        } else if (percent >= 1) {
            pickedColor = colors[colors.length - 1];
            if (tell)
                colorListener.onColorPicked(pickedColor);
            return pickedColor;
        }
        // Picks the segment and the position inside it. With 7 colors, percent 0.25 gives
        // scaledRange 1.5, index 1 and localPercent 0.5, a blend halfway from 0xffff00ff to
        // 0xff0000ff, i.e. argb(255, 128, 0, 255). index + 1 stays in range because percent is
        // below 1 here.
        float scaledRange = percent * (colors.length - 1);
        int index = (int) scaledRange;
        float localPercent = scaledRange - index;

        int start = colors[index];
        int end = colors[index + 1];
        int alpha = interpolate(Color.alpha(start), Color.alpha(end), localPercent);
        int red = interpolate(Color.red(start), Color.red(end), localPercent);
        int green = interpolate(Color.green(start), Color.green(end), localPercent);
        int blue = interpolate(Color.blue(start), Color.blue(end), localPercent);

        pickedColor = Color.argb(alpha, red, green, blue);
        if (tell)
            colorListener.onColorPicked(pickedColor);
        return pickedColor;
    }


    public ColorPickView(Context context, AttributeSet set) {
        super(context, set);

        displayMetrics = context.getResources().getDisplayMetrics();
        // Shader, drawing and layout all use the full display width and a fixed 100-pixel height,
        // not the view's measured size.
        gradientShader = new LinearGradient(0, 0, displayMetrics.widthPixels, 100, gradientColors,
                null, Shader.TileMode.CLAMP);
        gradientPaint = new Paint();
        halfWidth = displayMetrics.widthPixels / 2;
        setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, 100));

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider_colorpick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        gradientPaint.setShader(gradientShader);
        canvas.drawRect(0, 0, displayMetrics.widthPixels, 100, gradientPaint);
        // The thumb's left edge is placed at the last touch X.
        canvas.drawBitmap(thumbBitmap, touchX, 0, new Paint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // halfWidth + latext is just the touch X. So with a width of 1080, a touch at X 270 gives
        // percent 270 / 1080 = 0.25.
        float latext = event.getX() - halfWidth;

        touchX = event.getX();
        // position along the gradient, clamped to [0, 1]
        float percent = Math.max(0, Math.min(halfWidth * 2, halfWidth + latext)) / (halfWidth * 2);

        // DOWN and MOVE only update pickedColor and redraw, while UP also notifies the listener.
        // Returning true keeps the gesture's later events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pickColor(gradientColors, percent, false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pickColor(gradientColors, percent, true);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                pickColor(gradientColors, percent, false);
                invalidate();
                break;
        }
        return true;
    }

    public void setOnColorPicked(OnColorPickListener colorListener) {
        this.colorListener = colorListener;
    }
}
