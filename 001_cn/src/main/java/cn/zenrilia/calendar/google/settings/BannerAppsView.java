/*
 * Shows a horizontally paging banner of ad pages. Each child is laid out side by side, one page
 * per full width of the view and half as tall as it is wide. Dragging moves the scroll position
 * directly. On release, or on a timer that wraps from the last page back to the first, snapToPage
 * animates to a page with the Scroller, and computeScroll applies each animation step. Page
 * selection and taps go through the handler to a PageListener. While dragging, the view decides
 * whether the outer scrolling container and the ListView may take the gesture.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AppBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class BannerAppsView extends ViewGroup {

	private Context context;
	private Scroller scroller;
	private int touchSlop;
	private ViewGroup parentGroup;// 外层有滚动的容器
	private ListView listView;
	/**
	 * The first onMeasure scrolls to currentIndex times the width and reports that page, because
	 * the page width is only known after measuring.
	 */
	private boolean firstMeasure = true;
	/**
	 * Only snapToPage changes this index. The handler, tap reporting and drag limits all read it.
	 */
	private int currentIndex = 0;
	private PageListener indicatorListener;// 小点的变化监听
	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent. onTouchEvent uses it to compute the drag
	 * distance and to tell a tap from a swipe.
	 */
	float downX = 0;
	/**
	 * Holds the total drag so far so that scrollBy moves only the new part. For example, with
	 * downX 500, a move to 480 gives deltaX 20 and scrolls 20; a next move to 470 gives deltaX 30
	 * and scrolls only 10.
	 */
	private int lastScrollDelta = 0;// 上一次拖动时的偏移量
	private int pageCount = 0;// 页面的数目
	private long autoScrollDelay = 3*1000;// 自动滚动的时间间隔，单位毫秒
	private boolean paused = false;// 是否界面已经暂停了
	private boolean canScrollBack = false;// 是否向后滑动是否有效
	private boolean canScrollForward = true;// 是否向前滑动是否有效

	// //// 自动滚动的处理 /////
	Runnable autoScrollTask = new Runnable() {// 自动滚动的任务
		@Override
		public void run() {
			// While paused, the task neither scrolls nor reposts itself, so the auto-scroll loop
			// ends until startAutoScroll or loadAds posts it again.
			if (!paused) {
				handler.sendEmptyMessage(2);// 滚动到下一页
				handler.postDelayed(this, autoScrollDelay);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {// 自动滚动到后一页，最后一页之后回到第一页
				// Wraps around: with pageCount 3 and currentIndex 2, nextIndex becomes 3, which is
				// above 2, so it goes back to 0.
				int nextIndex = currentIndex + 1;
				if (nextIndex > pageCount - 1)
					nextIndex = 0;
				snapToPage(nextIndex, 1);
			}
			break;
			case 3: {
				((SingleAdView)getChildAt(currentIndex)).getAdLayout().reportPendingEvent();
				if (indicatorListener != null){
					indicatorListener.onPageClicked(msg.arg2);
				}
				
			}
			break;
			case 4: {
				if (indicatorListener != null) {
					indicatorListener.onPageSelected(msg.arg2);
				}
			}
			break;
			default:
				break;
			}
		};
	};

	/////// 滚动的处理完毕 ////////

	public BannerAppsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scroller = new Scroller(getContext());
		// The system touch slop is used at twice its value to decide when a horizontal drag should
		// take the gesture from the ListView.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private void setScrollFlags(boolean scrollBack, boolean srcollForward) {
		canScrollBack = scrollBack;
		canScrollForward = srcollForward;
	}

	/**
	 * Replaces all pages with one SingleAdView per AppBean, in list order, and restarts the
	 * auto-scroll timer. An empty list leaves no pages and sets pageCount to 0.
	 */
	public void loadAds(ArrayList<AppBean> ads, ExecutorService executor) {
		removeAllViews();
		pageCount = ads.size();
		for (int idx = 0; idx < pageCount; idx++) {
			AppBean item = ads.get(idx);
			SingleAdView view = new SingleAdView(context);
			view.buildLayout();
			addView(view);
			// 显示广告
			ETADLayout adLayout = view.getAdLayout();
			if (adLayout != null) {
				adLayout.setAdBase(item.appId, 9, 0);
			}
			view.loadImage(item.banner, executor);
		}
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, autoScrollDelay);
	}

	/**
	 * 滚动到指定的页面
	 * 
	 * @param pageIndex
	 *            ：从0开始的页面索引号
	 * @param duringScreenPortion
	 *            ：每滑动一个像素的动画执行时间长度，单位是毫秒
	 */
	public void snapToPage(int pageIndex, int duringScreenPortion) {
		int pageNum = getChildCount();
		// Clamps the target to a valid child. For example, 5 with 3 children becomes 2; with no
		// children, min gives -1 and max then gives 0.
		pageIndex = Math.min(pageIndex, pageNum - 1);
		pageIndex = Math.max(0, pageIndex);
		int newX = pageIndex * getWidth();
		int delta = newX - getScrollX();
		// Animates from the actual scroll position. Duration is |delta| *
		// duringScreenPortion ms, e.g. a full 1080 px page at 1 takes 1080 ms.
		scroller.startScroll(getScrollX(), 0,
				delta, 0, Math.abs(delta) * duringScreenPortion);
		// The listener is only told when the page actually changes, so snapping back to the same
		// page after a short drag sends no selection message.
		if (currentIndex != pageIndex) {
			currentIndex = pageIndex;
			Message msg = new Message();
			msg.what = 4;
			msg.arg2 = currentIndex;
			handler.sendMessage(msg);
		}
		lastScrollDelta = 0;
		// On page 0 only forward drags are allowed, and on the last page only backward ones. With
		// a single page, both flags end up false.
		canScrollBack = (currentIndex != 0);
		canScrollForward = (currentIndex == pageCount - 1) ? false : true;
		invalidate();
	}

	public void startAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, autoScrollDelay);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	/**
	 * Replaces all children with one placeholder page that holds the default banner image, scaled
	 * to fill the page.
	 */
	public void showDefaultImage() {
		removeAllViews();
		FrameLayout layout = new SingleAdView(context);
		ImageView image = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(image, params);
		image.setImageResource(R.drawable.banner_default);
		addView(layout);
	}

	public void setScrollParents(ViewGroup group,ListView list) {
		parentGroup = group;
		listView = list;
	}

	@Override
	public void computeScroll() {
		// Called while drawing. It copies the Scroller's current X and asks for another frame
		// until the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it does not keep posting after the view leaves the window, then calls
		// applyAdItem on every ad page.
		handler.removeCallbacks(autoScrollTask);
		int childCount = getChildCount();
		for (int i=0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof SingleAdView) {
				((SingleAdView)child).applyAdItem();
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		// Never intercepts, so children still receive the gesture. It only stops any running snap
		// animation, records downX and pauses auto-scroll.
		if (action == MotionEvent.ACTION_DOWN) {
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			handler.removeCallbacks(autoScrollTask);
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childCount = getChildCount();
		for (int idx = 0; idx < childCount; idx++) {
			View child = getChildAt(idx);
			// GONE children take no width, so the page offset of index times width only matches
			// when every child is visible.
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width is required because each page and each snap step is exactly one view
		// width.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be EXACTLY mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childCount = getChildCount();
		// 子页面的高度为宽度的一半
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(width / 2,
				heightMode);
		final int childWidthSpec = widthMeasureSpec;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
		if (firstMeasure) {// 初始化的时候定位到当前页的位置
			scrollTo(currentIndex * width, 0);
			firstMeasure = false;
			if (indicatorListener != null) {
				indicatorListener.onPageSelected(currentIndex);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			handler.removeCallbacks(autoScrollTask);
			break;
		case MotionEvent.ACTION_MOVE:
			// With a single page, horizontal drags are ignored and the touch is handed back by
			// returning false.
			if (pageCount == 1) {// 如果只有一个页面，不启用滚动事件
				setScrollFlags(false, false);
				this.requestDisallowInterceptTouchEvent(false);
				return false;
			}
			// Once the finger has moved more than twice the touch slop sideways, the ListView is
			// stopped from intercepting, so the banner keeps the horizontal drag.
			if (listView != null && Math.abs(ev.getX() - downX) > touchSlop * 2) {
				listView.requestDisallowInterceptTouchEvent(true);
			}
			int deltaX = (int) (downX - x);

			int maxX = pageCount - 1;
			if (parentGroup != null) {
				// 在第一页的时候向前翻页，或者最后一页的时候往后翻页的情况交给外层view处理
				if ((currentIndex == maxX && deltaX >= 0 || (currentIndex == 0 && deltaX <= 0))) {
					parentGroup.requestDisallowInterceptTouchEvent(false);
				} else {// 其余情况不受外层的影响
					parentGroup.requestDisallowInterceptTouchEvent(true);
				}
			}
			// A positive deltaX means the finger moved left, which is a forward scroll. The drag
			// only moves the view in a direction the flags allow.
			if ((canScrollBack && deltaX <= 0)
					|| (canScrollForward && deltaX >= 0)) {// 判断是否可以滚动
				scrollBy(deltaX - lastScrollDelta, 0);
				lastScrollDelta = deltaX;
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int destPageIndex = currentIndex;
			// 向前移动到开始滑动点全屏幕宽度1/5的位置时切换到下页
			if (getScrollX() > (currentIndex * getWidth() + getWidth() / 5)) {
				destPageIndex = currentIndex + 1;
			} else if (getScrollX() < (currentIndex * getWidth() - getWidth()
					/ 5)) {
				destPageIndex = currentIndex - 1;
			}
			// snapToPage clamps the target, so stepping past the first or last page lands back on
			// a valid page.
			snapToPage(destPageIndex, 1);
			// A release that moved less than 5 px counts as a tap on the page now current.
			// ACTION_CANCEL never counts as a tap.
			if (Math.abs(x - downX) < 5 && action == MotionEvent.ACTION_UP) {
				Message msg = new Message();
				msg.what = 3;
				msg.arg2 = currentIndex;
				handler.sendMessage(msg);
			}
			// Auto-scroll was removed on ACTION_DOWN and is posted again here, so the timer
			// restarts after every gesture.
			handler.postDelayed(autoScrollTask, autoScrollDelay);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Reports the current page again whenever the view becomes visible, so a page indicator
		// catches up after the view was hidden.
		if (visibility == View.VISIBLE) {
			if (indicatorListener != null) {
				indicatorListener.onPageSelected(currentIndex);
			}
		}
	}

	/**
	 * 设置广告内容无操作自动滚动间隔时间
	 * @param time 间隔时间，单位毫秒
	 */
	public void setADLongTime(long time) {
		// The new interval only takes effect the next time autoScrollTask is posted.
		this.autoScrollDelay = time;
	}

	public void setIndicatorListener(PageListener listener) {
		this.indicatorListener = listener;
	}

	public interface PageListener {
		public void onPageSelected(int pageIndex);
		public void onPageClicked(int pageIndex);
	}
}
