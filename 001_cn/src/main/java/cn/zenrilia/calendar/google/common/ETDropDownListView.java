/*
 * Adds a pull-down stretch effect to ETBaseListView: while the list is overscrolled past its top
 * by touch, a registered image grows in height. Lifting the finger starts a HeightAnimation built
 * with the image's recorded height. If the stretch went beyond the trigger distance, the
 * animation's end callback fires OnFindRefreshListener once. Nothing stretches until
 * setParallaxImageView has supplied an image.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.HeightAnimation;

/**
 * 拥有下拉刷新的 ListView.
 */
public class ETDropDownListView extends ETBaseListView {
    /**
     * 下拉刷新监听
     */
    private OnFindRefreshListener findRefreshListener;
    /**
     * 触发下拉刷新效果的移动距离
     */
    private int triggerDistance;
    /**
     * 下拉时被拉伸的视差图片
     */
    private ImageView parallaxImageView;
    /**
     * 重置图片时使用的高度
     */
    private int originalImageHeight;
    /**
     * 图片拉长时的最大高度
     */
    private int maxParallaxHeight;
    /**
     * 标记该 header 是否需要触发刷新效果
     */
    private boolean refreshPending;

    public ETDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The trigger distance is 40 dp converted to pixels through the application context. It
        // also fixes the stretch cap at twice this distance above the original height.
        this.triggerDistance = ViewUtils.dip2px(ApplicationManager.appContext, 40.0F);
        this.refreshPending = false;
    }

    public ETDropDownListView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.triggerDistance = ViewUtils.dip2px(ApplicationManager.appContext, 40.0F);
        this.refreshPending = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the list handles the release normally. The animation is built on
        // every release but started only while the image is visible.
        boolean result = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && null != this.parallaxImageView) {
            HeightAnimation animation = new HeightAnimation(this.parallaxImageView, this.originalImageHeight);
            animation.setAnimationListener(new DropDownAnimationListener());

            if( this.parallaxImageView.getVisibility() == View.VISIBLE ) {
                this.parallaxImageView.startAnimation(animation);
            }
        }
        return result;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch-driven overscroll with a negative deltaY, meaning a pull down past the top,
        // stretches the image; the list's own overscroll still goes to super afterwards.
        if( isTouchEvent && deltaY < 0 && null != this.parallaxImageView ) {
            if( this.parallaxImageView.getVisibility() == View.VISIBLE) {
                // The image grows by a third of the pull, up to the cap. With an original height
                // of 300, a trigger of 120 and a cap of 540, a pull of -30 px adds 10.
                // refreshPending turns true once the height passes 420 and stays true until the
                // animation ends.
                int height = (int)(this.parallaxImageView.getHeight() + Math.abs(deltaY / 3f));
                if (height > this.maxParallaxHeight) {
                    height = this.maxParallaxHeight;
                }

                if (height - this.originalImageHeight > this.triggerDistance) {
                    this.refreshPending = true;
                }

                this.parallaxImageView.getLayoutParams().height = height;
                this.parallaxImageView.requestLayout();
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setOnFindRefreshListener(OnFindRefreshListener listener) {
        this.findRefreshListener = listener;
    }

    public void setParallaxImageView(ImageView view) {
        if( null != view ) {
            this.parallaxImageView = view;
            // The height is read at call time, so calling before the image is laid out records 0
            // and a cap of twice triggerDistance. A null view is ignored and keeps any earlier
            // one.
            this.originalImageHeight = view.getHeight();
            this.maxParallaxHeight = this.originalImageHeight + this.triggerDistance * 2;
        }
    }

    public interface OnFindRefreshListener {
        void onRefresh();
    }

    private class DropDownAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if( ETDropDownListView.this.refreshPending ) {
                // The flag is cleared before the callback, so one stretch leads to one refresh.
                ETDropDownListView.this.refreshPending = false;

                if( null != ETDropDownListView.this.findRefreshListener ) {
                    ETDropDownListView.this.findRefreshListener.onRefresh();
                }
            }
        }
    }
}
