/*
 * Fills the view with a vertical gradient from StoragePaths.secondaryColor at the top to
 * common_FFFFFF at the bottom. The start colour is read once in the constructor. No colour
 * positions are given, so the three colours are spaced evenly at 0, 0.5 and 1, making the top half
 * solid and the lower half fade.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

public class TodayMainTopView extends View {

    private Context context;
    private Paint paint = new Paint();
    private int startColor;
    private int endColor;
    private LinearGradient gradient;

    public TodayMainTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayMainTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Read once, so a later change to StoragePaths.secondaryColor does not reach an existing
        // view.
        startColor = StoragePaths.secondaryColor;
        endColor = ContextCompat.getColor(context, R.color.common_FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Rebuilt on every draw from the current height, so the gradient follows size changes.
        // With a height of 400 px, rows 0–200 are solid and rows 200–400 fade.
        gradient = new LinearGradient(0, 0, 0, height, new int[] { startColor, startColor, endColor }, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, paint);
    }

}
