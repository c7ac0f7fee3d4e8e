/*
 * ListView that stretches a registered parallax image as the user drags past the top of the list,
 * and turns a long enough pull into a refresh. setParallaxImageView records the image's base
 * height and its height cap. While touch-driven overscroll moves downward, overScrollBy grows the
 * image and sets refreshTriggered once the growth passes refreshThreshold. On release or cancel,
 * onTouchEvent animates the image back and consumes that flag, calling the refresh listener on
 * release only.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MyListView extends ETBaseListView {

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;
    private ImageView parallaxImage;
    private int imageBaseHeight;
    private int maxParallaxHeight;
    /**
     * 40 dp converted to pixels once at construction; on a density-3 screen this is 120 px.
     */
    private int refreshThreshold = ViewUtils.dip2px(ApplicationManager.appContext, 40.0F);  // 触发刷新的阈值
    /**
     * Once set during a pull it stays set until the next ACTION_UP or ACTION_CANCEL, even if the
     * image shrinks again.
     */
    private boolean refreshTriggered = false;  // 刷新触发标志

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // On release or cancel a visible image animates back toward imageBaseHeight. A refresh
            // armed during the pull is disarmed, and fires once only on release.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parallaxImage != null) {
                    HeightAnimation animation = new HeightAnimation(parallaxImage, imageBaseHeight);
                    if (parallaxImage.getVisibility() == View.VISIBLE) {
                        parallaxImage.startAnimation(animation);
                    }
                }
                if (refreshTriggered) {
                    refreshTriggered = false;
                    if (refreshListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        refreshListener.onRefresh();
                    }
                }
                break;
        }
        // Events always reach the base list so normal scrolling and overscroll keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        // A negative deltaY from a touch means dragging down past the top; flings and an absent or
        // hidden image leave the height unchanged.
        if (isTouchEvent && deltaY < 0 && parallaxImage != null && parallaxImage.getVisibility() == View.VISIBLE) {
            // The image grows by a third of the drag distance, capped at maxParallaxHeight; for
            // example, height 300 and deltaY -30 give 310.
            int targetHeight = Math.min((int) (parallaxImage.getHeight() + Math.abs(deltaY / 3.0f)), maxParallaxHeight);
            // 触发刷新的逻辑
            if (targetHeight - imageBaseHeight > refreshThreshold) {
                refreshTriggered = true;  // 设置刷新标志
            }
            // Writing the height into the existing layout params and requesting layout resizes the
            // image without replacing its params.
            parallaxImage.getLayoutParams().height = targetHeight;
            parallaxImage.requestLayout();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 设置下拉时随之拉伸的背景图
     *
     * @param parallaxImageView 背景图
     */
    public void setParallaxImageView(ImageView parallaxImageView) {
        // A null argument leaves any previously set image and heights in place.
        if (parallaxImageView != null) {
            this.parallaxImage = parallaxImageView;
            // getHeight() is 0 until the image has been laid out, so calling this before layout
            // records a base height of 0.
            this.imageBaseHeight = parallaxImageView.getHeight();
            if (parallaxImage.getDrawable() != null) {
                // The cap is the drawable's intrinsic height, so the image can stretch only up to
                // the natural height of its picture.
                maxParallaxHeight = parallaxImage.getDrawable().getIntrinsicHeight();
            } else {
                // Without a drawable the cap is the base height plus twice the threshold; for
                // example, base 300 and threshold 120 give 540.
                maxParallaxHeight = imageBaseHeight + refreshThreshold * 2;
            }
        }
    }
}
