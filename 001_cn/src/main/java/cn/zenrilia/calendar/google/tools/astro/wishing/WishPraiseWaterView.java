/*
 * Plays a short burst of icon bitmaps falling down the view. Each icon follows a straight vertical
 * path from a random height in the upper half down to the bottom, and the paths are spread evenly
 * across the width. A ValueAnimator advances one shared fraction, and onDraw places every bitmap
 * at that fraction of its own path's length. The view is GONE until animateWaves makes it visible
 * and hides again when the animation ends. Scaled bitmaps are cached by pixel size in one map per
 * style. Paths are built on the first sized draw and rebuilt at the repeat, so the second pass
 * uses new positions and sizes.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.HashMap;
import java.util.Random;

public class WishPraiseWaterView extends View {

    /**
     * pathMeasures and sizes are parallel arrays indexed 0..waterCount-1, and createWaves rebuilds
     * them together.
     */
    private PathMeasure[] pathMeasures;
    private int[]  sizes;
    /**
     * Pixel sizes picked at random for each icon; startPraise and setWaterSize replace them.
     */
    private int[]  sizeOptions = {18,24,30,36};
    /**
     * Progress from 0 to 1 that every path shares during the current pass.
     */
    private float  fraction;
    private float  width;
    private float  height;
    private int    waterCount = 4;
    Random random = new Random();
    private int styleType = 0;
    private HashMap<Integer, Bitmap> bitmapCacheDefault = new HashMap<Integer, Bitmap>();
    private HashMap<Integer, Bitmap> bitmapCacheAlt     = new HashMap<Integer, Bitmap>();


    public WishPraiseWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    private void drawWaves(Canvas canvas) {
        // Nothing is drawn until createWaves has run for a measured size.
        if (pathMeasures==null) return;
        if (sizes==null) return;
        float[][] coords = new float[waterCount][2];
        for (int i=0;i<waterCount;i++){
            // getPosTan writes the x,y of the point at that distance along the path, and the
            // bitmap's top-left corner is placed there.
            pathMeasures[i].getPosTan(pathMeasures[i].getLength() * fraction, coords[i], null);
            Bitmap  bitmap = getBitmap(sizes[i]);
            if (bitmap!=null) canvas.drawBitmap(bitmap, coords[i][0], coords[i][1], null);
        }

    }

    private void createWaves(){
        // A zero dimension would give empty paths, so creation waits until onDraw has read a real
        // size.
        if (width==0||height==0) return;
        // nextInt(3)+3 gives 3, 4 or 5 icons, so the divisor waterCount-1 is never zero.
        waterCount = random.nextInt(3)+3;
        Path[] paths =  new Path[waterCount];
        pathMeasures = new PathMeasure[waterCount];
        sizes        = new int[waterCount];
        for (int i=0;i<waterCount;i++){
            sizes[i] = sizeOptions[random.nextInt(4)];
            paths[i] = new Path();
            // The columns start at width/18 and span width*5/6. For width 360 and 4 icons, the x
            // values are 20, 120, 220 and 320, and the start y is random in [0, height/2).
            paths[i].moveTo(width/18+(width-width/6)/(waterCount-1)*(float)i,random.nextFloat()*height/2);
            paths[i].lineTo(width/18+(width-width/6)/(waterCount-1)*(float)i,height);
            pathMeasures[i] = new PathMeasure();
            pathMeasures[i].setPath(paths[i], false);
        }
    }

    /**
     * styleType 1 uses the praisebg drawable and its cache, and every other style uses praise. The
     * decoded image is scaled to a sizePX square, the scaled copy is cached, and the source is
     * recycled when it is a different bitmap. If memory runs out while scaling, the unscaled
     * decode is returned without being cached. Any other exception returns null, which drawWaves
     * skips.
     */
    public Bitmap getBitmap(int sizePX){
        try{
            Bitmap bitmap = null;
            if (styleType==1)
            {
                bitmap = bitmapCacheAlt.get(sizePX);
                if(bitmap == null){
                    Bitmap tmp = null;
                    try
                    {
                        tmp = BitmapFactory.decodeResource(getResources(),cn.zenrilia.calendar.google.R.drawable.praisebg);
                        bitmap = Bitmap.createScaledBitmap(tmp,sizePX,sizePX,true);
                        if (bitmap != null){
                            bitmapCacheAlt.put(sizePX,bitmap);
                            if(tmp != bitmap){
                                tmp.recycle();

                            }
                        }else{
                            bitmap = tmp;
                        }
                    }
                    catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                        bitmap = tmp;
                    }
                }
            }else
            {
                bitmap = bitmapCacheDefault.get(sizePX);
                if(bitmap == null){
                    Bitmap tmp = null;
                    try
                    {
                        tmp = BitmapFactory.decodeResource(getResources(),cn.zenrilia.calendar.google.R.drawable.praise);
                        bitmap = Bitmap.createScaledBitmap(tmp,sizePX,sizePX,true);
                        if (bitmap != null){
                            bitmapCacheDefault.put(sizePX,bitmap);
                            if(tmp != bitmap){
                                tmp.recycle();
                            }
                        }else{
                            bitmap = tmp;
                        }
                    }
                    catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                        bitmap = tmp;
                    }
                }
            }
            return bitmap;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Despite its name, width is a size mode: 2 switches to the small sizes 6 to 12, and other
     * values keep the current options. style picks the bitmap set.
     */
    public void startPraise(int width,int style){
        if (width==1){

        }else if (width==2){
            sizeOptions = new int[]{6,8,10,12};
        }
        this.styleType = style;
        animateWaves();
    }

    @TargetApi(11)
    public void animateWaves() {
        try
        {
            setVisibility(VISIBLE);
            // A repeat count of 1 with RESTART gives two 600 ms decelerating passes. The waves are
            // rebuilt between the passes, and the view hides at the end.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @TargetApi(12)
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The eased fraction is stored and the view redrawn, so every icon moves along
                    // its path in step.
                    fraction = animator.getAnimatedFraction();
                    invalidate();
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(1);
            animator.setDuration(600);
            animator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation)
                {}

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {}

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    createWaves();
                }
            });
            animator.start();
        }catch (Exception ex){
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read and the paths are built on the first draw that finds no stored size.
        // Nothing else in this class reads the size again.
        if (height==0||width==0){
            width = getWidth();
            height = getHeight();
            createWaves();
        }
        drawWaves(canvas);
    }

    /**
     * Sizes scale against a reference of 240, so 480 gives 20, 28, 36 and 44. Truncation gives 0
     * for the smallest entry when sizePX is below 24.
     */
    public void setWaterSize(float sizePX){
        sizeOptions = new int[]{ (int)(10f*(sizePX/240f)),(int)(14f*(sizePX/240f)),(int)(18f*(sizePX/240f)), (int)(22f*(sizePX/240f))};
    }

}
