package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class McBgView extends View {
    private int viewSize;

    private PorterDuffXfermode xfermode;
    private int innerInset;
    private Paint paint;

    private int value;

    public McBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Compositing with a Xfermode inside saveLayer; the view is put on a software layer on
            // API 11 and up.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        innerInset = ViewUtils.dip2px(context, 7.0F);
        paint = new Paint();
        paint.setAntiAlias(true);

        // Nothing is drawn until setValue turns drawing on.
        this.setWillNotDraw(true);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer confines the DST_OUT mask to this circle, so pixels already on the
        // canvas are not cut away when restoreToCount composites it.
        int layerId = canvas.saveLayer(0, 0, viewSize, viewSize, null, Canvas.ALL_SAVE_FLAG);

        // Rotating 180° about the centre makes the band drawn at the bottom appear at the top.
        // With viewSize 100 and value 30, the band at y 70..100 shows at y 0..30.
        canvas.rotate(180, viewSize / 2, viewSize / 2);
        paint.setColor(getResources().getColor(R.color.meimian_c5d2e2));
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2, paint);

        paint.setColor(getResources().getColor(R.color.meimian_ed7100));
        paint.setXfermode(xfermode);
        // DST_OUT clears the circle where this rect covers it, keeping the bottom band of height
        // value. The rect's colour does not show.
        canvas.drawRect(0, 0, viewSize, viewSize - value, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);

        paint.setColor(Color.WHITE);
        // This is drawn after the layer is restored, so it is unrotated and unmasked. It leaves
        // only a ring innerInset (7dp) wide visible.
        canvas.drawCircle(viewSize / 2, viewSize / 2, (viewSize / 2 - innerInset), paint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is kept; the view is drawn as a square of side w.
        viewSize = w;
    }

    /**
     * value is in pixels: 0 shows none of the ring, viewSize shows all of it.
     */
    public void setValue(int value) {
        this.setWillNotDraw(false);
        this.value = value;
        this.postInvalidate();
    }
}
