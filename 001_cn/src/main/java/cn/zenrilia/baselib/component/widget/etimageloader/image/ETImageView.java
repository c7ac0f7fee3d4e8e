/*
 * Draws an image either normally or clipped to a circle or a rounded rectangle. Every image setter
 * (bitmap, drawable, resource, URI) keeps a Bitmap in sourceBitmap and calls updateShader, which
 * also reruns when the view size changes. updateShader builds a BitmapShader with a centre-crop
 * matrix and sizes the circle or rectangle that onDraw then fills with that shader. In NORMAL mode
 * no shader is built and onDraw falls through to the plain ImageView drawing. Drawables that are
 * not bitmaps are first rendered into a new bitmap.
 */
package cn.zenrilia.baselib.component.widget.etimageloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ETImageView extends AppCompatImageView {
    private DisplayMode displayMode = DisplayMode.NORMAL;

    //圆角矩形或者圆 边界
    private RectF rectF = new RectF();
    //重复利用matrix
    private Matrix matrix = new Matrix();
    //画笔
    private Paint bitmapPaint = new Paint();
    private Paint borderPaint = new Paint();
    //原图
    private Bitmap sourceBitmap;
    /**
     * Built from sourceBitmap with CLAMP edges. Its local matrix maps the bitmap into view
     * coordinates, so the circle or rectangle drawn with bitmapPaint shows the cropped image.
     */
    private BitmapShader shader;
    private int bitmapWidth, bitmapHeight;
    /**
     * Radius for CIRCLE mode, kept inside the view minus the border width; it is 0 when there is
     * no bitmap, which leaves the circle empty.
     */
    private float circleRadius;

    /**
     * Last id passed to setImageResource, reset to 0 by every other setter. -1 means the blank
     * placeholder on a grey background, and -2 only records the id without loading anything.
     */
    private int imageResource = 0;

    /**
     * Guards updateShader against calls made from the superclass constructor. An image set there
     * runs before this class's field initializers and initView, so the paints and rectangle may
     * not exist yet and this is still false.
     */
    private boolean isInitialized = false;
    private int borderColor = Color.WHITE;
    private int borderWidth = 0;
    /**
     * Corner radius in pixels for ROUNDED mode; setImageRoundedPixel changes it and it is read at
     * each draw.
     */
    private int roundedRadius = 16;

    public ETImageView(Context context) {
        super(context);
        initView();
    }

    public ETImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ETImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        initFields();
    }

    private void initFields() {
        this.isInitialized = true;

        this.rectF = new RectF();
        this.matrix = new Matrix();

        this.bitmapPaint = new Paint();
        this.borderPaint = new Paint();
    }

    private void updateShader() {
        if (displayMode == DisplayMode.NORMAL) {
            return;
        }

        if (!isInitialized) {
            return;
        }

        if (this.sourceBitmap == null) {
            // The shape is emptied too, else the paint without a shader fills it in black.
            bitmapPaint.setShader(null);
            circleRadius = 0;
            rectF.setEmpty();
            invalidate();
            return;
        }

        try {
            this.bitmapWidth = sourceBitmap.getWidth();
            this.bitmapHeight = sourceBitmap.getHeight();
            shader = new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            // Before layout both sizes are 0; onSizeChanged calls this again once the real size is
            // known.
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);

            if (displayMode == DisplayMode.CIRCLE) {
                //画圆的准备
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(borderColor);
                borderPaint.setStrokeWidth(borderWidth);
                // Uses integer division. A 100x80 view with a 4 px border gives min(48, 38) = 38,
                // so the stroke stays inside the shorter side.
                circleRadius = Math.min((viewWidth - borderWidth) / 2, (viewHeight - borderWidth) / 2);
            } else if (displayMode == DisplayMode.ROUNDED) {
                //画圆角矩形的准备
                this.rectF.set(0, 0, viewWidth, viewHeight);
            }

            // Relies on shader, bitmapWidth and bitmapHeight being set above.
            updateMatrix(viewWidth, viewHeight);
        } catch (Exception e) {
            // A failure is only logged, and invalidate still runs, so the view redraws with
            // whatever paint state was reached.
            e.printStackTrace();
        }
        invalidate();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is returned as is; every other drawable is drawn into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A colour fills the whole canvas, so one pixel is enough for the CLAMP shader to
                // stretch over the shape.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else {
                int width;
                int height = drawable.getIntrinsicHeight();
                // Drawables with no intrinsic size report -1; each side gets at least 1 px so
                // createBitmap accepts the size.
                if (drawable.getIntrinsicWidth() <= 0) {
                    width = 1;
                } else {
                    width = drawable.getIntrinsicWidth();
                }

                if (height <= 0) {
                    height = 1;
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Running out of memory yields null, which updateShader treats as having no image.
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private void updateMatrix(int viewWidth, int viewHeight) {
        matrix.set(null);

        float scale;
        // Compares aspect ratios by cross-multiplying. A bitmap that is wider relative to the view
        // scales to the view height, otherwise to the width, so the bitmap always covers the view.
        // A 200x100 bitmap in a 100x100 view scales by 1.0 and is shifted left by 50 px.
        if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
            scale = viewHeight / (float) bitmapHeight;
        } else {
            scale = viewWidth / (float) bitmapWidth;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    public Bitmap getImageBitmap() {
        return this.sourceBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // A recycled bitmap cannot be drawn, so nothing is drawn while the bitmap stored by
            // setImageBitmap has been recycled.
            if (imageResource == 0 && sourceBitmap != null && sourceBitmap.isRecycled()) {
                return;
            }
            if (imageResource == -1) {
                // The -1 placeholder gets a light grey fill first. In CIRCLE or ROUNDED mode there
                // is then no source bitmap, so only the grey shows.
                canvas.drawColor(Color.rgb(238, 238, 238));
            }
            if (displayMode == DisplayMode.CIRCLE) {//绘制圆
                int x = getWidth() / 2;
                int y = getHeight() / 2;
                canvas.drawCircle(x, y, circleRadius, bitmapPaint);
                // The border is a stroke centred on the same radius, drawn over the image only
                // when a border width is set.
                if (borderWidth != 0) {
                    canvas.drawCircle(x, y, circleRadius, borderPaint);
                }
            } else if (displayMode == DisplayMode.ROUNDED) {//绘制圆角矩形
                canvas.drawRoundRect(rectF, roundedRadius, roundedRadius, bitmapPaint);
            } else {//正常绘制
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius, rectangle and matrix all depend on the view size, so they are rebuilt here.
        updateShader();
    }

    /**
     * Only the mode and scale type change here. The shader, radius and rectangle are rebuilt at
     * the next image setter call or size change.
     */
    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        switch (mode) {
            case CIRCLE:
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case ROUNDED:
                setScaleType(ScaleType.CENTER_CROP);
                break;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageResource = 0;
        this.sourceBitmap = bm;
        // A recycled bitmap is stored, but it is neither passed to the ImageView nor turned into a
        // shader. onDraw then skips drawing because imageResource is 0.
        if (bm == null || !bm.isRecycled()) {
            super.setImageBitmap(bm);
        } else {
            return;
        }
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageResource = 0;
        super.setImageDrawable(drawable);
        this.sourceBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // The same id set twice is ignored. After a caught Error the id is reset to 0, so the
            // same id can be tried again.
            if (this.imageResource == resId) {
                return;
            }

            imageResource = resId;
            if (resId == -2) {
                return;
            } else if (resId != -1) {
                // Cleared first so that a failure while loading leaves no earlier bitmap behind.
                this.sourceBitmap = null;
                super.setImageResource(resId);
                this.sourceBitmap = drawableToBitmap(getDrawable());
            } else {
                this.sourceBitmap = null;
                // -1 loads the drawable named blank, found by name through ImageTypes. It keeps no
                // source bitmap, so the shaped modes draw nothing over the grey fill.
                super.setImageResource(ImageTypes.getResourceId(getContext(), "drawable", "blank"));
            }
            imageResource = resId;
            updateShader();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            // 加载资源时的错误（如内存不足）被忽略
            imageResource = 0;
        }
    }

    //圆角半径
    public void setImageRoundedPixel(int pixels) {
        roundedRadius = pixels;
    }

    @Override
    public void setImageURI(Uri uri) {
        imageResource = 0;
        super.setImageURI(uri);
        // Converts the drawable the superclass decoded from the URI into the bitmap the shader
        // uses.
        this.sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    public enum DisplayMode {
        NORMAL, CIRCLE, ROUNDED
    }

}
