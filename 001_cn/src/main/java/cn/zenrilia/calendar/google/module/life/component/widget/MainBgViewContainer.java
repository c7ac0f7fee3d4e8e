/*
 * Hosts a side panel laid out just past the container's right edge, and lets a horizontal drag
 * scroll the content to reveal it. Callers pass drag offsets to scrollWithLimit while the finger
 * moves, then call snapBack on release. snapBack animates the scroll back to zero through the
 * Scroller, and computeScroll drives that animation frame by frame. If the release was far enough
 * out, computeScroll logs a click event and opens the picture activity once the snap-back has
 * finished.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.ui.BeautifulPicActivity;

public class MainBgViewContainer extends RelativeLayout {

    private View panelView;
    private int panelWidth;
    private Context context;
    private Scroller scroller;

    private boolean openPending;

    public MainBgViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        scroller = new Scroller(this.context);
        // The panel width of 100dp in pixels both caps the drag and sets the open threshold.
        panelWidth = ViewUtils.dip2px(this.context, 100);
        panelView = LayoutInflater.from(context).inflate(2131493593, null);
        addView(panelView,new LayoutParams(panelWidth,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void scrollWithLimit(int deltaX, int deltaY) {
        if (Math.abs(deltaX) < panelWidth) {
            scrollTo(-deltaX, deltaY);
        } else {
            scrollTo(panelWidth, deltaY);
        }
    }

    public void snapBack() {
        // The threshold is half the panel plus 10dp. At a density of 1 that is 50 + 10 = 60 pixels
        // of scroll before an open is marked as pending.
        if (Math.abs(getScrollX()) > panelWidth / 2 + ViewUtils.dip2px(context, 10)) {
            //向左侧缓慢展示
            openPending = true;
        }
        if (getScrollX() != 0) {
            //执行回弹操作
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the scroller is running, this applies its current X and asks for another frame.
        // The pending open is handled only on a later pass, after the animation has ended.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
            return;
        }
        //打开
        if (openPending) {
            AdEventLogger.logEventDetailed("click", -107, 10, 0, "", "");
            openPending = false;
            Intent intent = new Intent(context, BeautifulPicActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = this.getMeasuredWidth();
        int height = getMeasuredHeight();
        // Places the panel from the measured width to width plus panelWidth, outside the visible
        // bounds, so it only comes into view as the content scrolls.
        panelView.layout(width, 0, width + panelWidth, height);
    }
}
