/*
 * Shows a horizontally paged list of cover stories fetched page by page from CoverStoryLoader.
 * loadPage runs the loader on a new thread, and loadCallback turns each result into a
 * MessageHandler message. handleMessage, on the UI thread, fills the shared stories list and
 * resets the pager adapter: page 1 replaces the list and later pages append to it. Selecting the
 * last loaded story requests the next page while currentPage is below totalPages and no load is
 * running. CoverPageTransformer shrinks and fades side pages, and the date, title and share button
 * work on the pager's current item.
 */
package cn.zenrilia.calendar.google.settings.cover;

import app.support.StringUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import anim.view.helper.PageTransformUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class CoverStoryActivity extends EFragmentActivity implements View.OnClickListener {

	private Activity activity;

	private ETIconButtonTextView closeButton;

	private CoverPagerAdapter pagerAdapter;
	/**
	 * Guards against overlapping requests; it is set before a request starts and cleared in
	 * loadCallback.
	 */
	private boolean isLoading = false;
	private MessageHandler uiHandler = new MessageHandler();

	/**
	 * Both come from the last successful response and decide whether another page can be
	 * requested.
	 */
	private int currentPage = 0;
	private int totalPages = 0;

	private CoverStoryLoader coverLoader;

	private LinearLayout contentContainer;

	private ViewPager viewPager;

	private ETIconButtonTextView shareButton;

	private LinearLayout emptyView;
	private LoadingView loadingView;
	private TextView titleView;
	/**
	 * Read by the adapter and the page listener; changed only in handleMessage, on the UI thread.
	 */
	private ArrayList<CoverStoryItem> stories = new ArrayList<CoverStoryItem>();
	private TextView dateView;

	/**
	 * Makes the delayed height update in onResume run only on the first resume.
	 */
	private boolean resumeHandled = false;

	/**
	 * Runs the loader off the main thread. isLoading is set before the request and cleared only in
	 * loadCallback. The loading view appears only for a first page that also reads the cache.
	 */
	private void loadPage(final int page, final boolean skipCache) {
		new Thread() {
			public void run() {
				isLoading = true;
				// Example: loadPage(1, false) from onCreate shows the loading view, while
				// loadPage(n, true) from paging does not.
				if (page == 1 && !skipCache) {
					uiHandler.sendEmptyMessage(MessageHandler.MSG_LOADING);
				}
				coverLoader.loadPage(loadCallback, page, skipCache);
			}
		}.start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.cover_story_content);
		setThemeAttr(topContainer);

		closeButton = (ETIconButtonTextView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		viewPager = (ViewPager) findViewById(R.id.pager);

		// Same budget and 9:16 clamp as CoverItemView, so the pager width matches the card; only
		// the width matters here.
		int viewWidth = StoragePaths.minCount - ViewUtils.dip2px(activity, 56) * 2;
		int viewHeight = StoragePaths.maxCount - ViewUtils.dip2px(activity, 164) - ViewUtils.getStatusBarHeight(activity);

		if (viewWidth * 16 / 9 > viewHeight) {
			viewWidth = viewHeight * 9 / 16;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		// The pager is 20dp wider than the card.
		params.width = viewWidth + ViewUtils.dip2px(activity, 20);

		pagerAdapter = new CoverPagerAdapter();
		// Without clipping, neighbouring pages can draw outside the narrowed pager; three
		// offscreen pages on each side stay built.
		viewPager.setClipChildren(false);
		viewPager.setPageMargin(0);
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageTransformer(true, new CoverPageTransformer());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int totalCount = stories.size();
				// Positions past the loaded list are ignored.
				if (position >= totalCount) {
					return;
				}
				CoverStoryItem item = stories.get(position);
				showStoryInfo(item);

				// Enabled only while the first page is selected.
				setIsGestureViewEnable(position <= 0);
				if (position >= totalCount - 1) {
					if (currentPage < totalPages && !isLoading) {
						// Set here, before the 500 ms delay, so further selections during the wait
						// cannot queue a second request.
						isLoading = true;
						uiHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								loadPage(currentPage + 1, true);
							}
						}, 500);
					}
				}
				// The content height is recalculated 200 ms after every selection.
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateContentHeight();
					}
				}, 200);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		contentContainer = (LinearLayout) findViewById(R.id.cover_ad_layout);
		// forward touches on the surrounding area to the pager
		contentContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns the pager's result, so the container consumes the touch whenever the
				// pager does.
				return viewPager.dispatchTouchEvent(event);
			}
		});

		dateView = (TextView) findViewById(R.id.date_textview);

		titleView = (TextView) findViewById(R.id.title_textview);
		ViewUtils.setShapeBackground(titleView, 0, getResources().getColor(R.color.white), getResources().getColor(R.color.white),
				getResources().getColor(R.color.white), getResources().getColor(R.color.white),
				ViewUtils.dip2px(activity, 18));

		shareButton = (ETIconButtonTextView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
	}

	private void showStoryInfo(CoverStoryItem item) {
		dateView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(item.timeText + " " + item.title);

		Calendar tmepCal = Calendar.getInstance();
		tmepCal.setTimeInMillis(item.displayTime);

		// Calendar months are zero-based, so one is added before padTwo; only year and month are
		// shown.
		dateView.setText(tmepCal.get(Calendar.YEAR) + "." + StringUtils.padTwo(tmepCal.get(Calendar.MONTH) + 1));
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
	}

	public void updateContentHeight() {
		try {
			// Passes the status bar height and maxCount to AdLayoutHelper; any exception is
			// printed and ignored.
			int statusBarHeight = ViewUtils.getStatusBarHeight(this);
			int pageHeight = StoragePaths.maxCount;
			AdLayoutHelper.updateAllAdViews(contentContainer, statusBarHeight, pageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			close();
		} else if (view == shareButton) {
			// Share acts on the pager's current item only when that index lies within stories.
			if (stories != null && stories.size() > viewPager.getCurrentItem()) {
				CoverStoryItem item = stories.get(viewPager.getCurrentItem());
				if (item != null) {
					coverLoader.shareStory(activity, item);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.activity_cover_story);
		initViews();

		coverLoader = new CoverStoryLoader(activity);
		// The first load reads the cache and shows the loading view.
		loadPage(1, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen through close() and consumes the key, as the close button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, while the height update below runs only once.
		AdEventLogger.logEventDetailed("page_view", -407L, 15, 0, "", "");
		if (!resumeHandled) {
			resumeHandled = true;
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					updateContentHeight();
				}
			}, 500);
		}
	}

	class CoverPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				PageTransformUtils.setScaleX(view, 0.86f);
				PageTransformUtils.setScaleY(view, 0.86f);
				PageTransformUtils.setAlpha(view, 0.8f);
			} else if (position <= 1) { // [-1,1]
				// Example: at position 0.5 the scale is 0.86 + 0.14*0.5 = 0.93 and the alpha 0.8 +
				// 0.2*0.5 = 0.9; the centred page at 0 gets scale 1 and alpha 1.
				float scaleFactor = 0.86f + (1 - 0.86f) * (1 - Math.abs(position));
				PageTransformUtils.setScaleX(view, scaleFactor);

				if (position > 0) {
					// Shifts side pages about two pixels toward the centre; position 0 gets no
					// shift.
					PageTransformUtils.setTranslationX(view, -scaleFactor * 2);
				} else if (position < 0) {
					PageTransformUtils.setTranslationX(view, scaleFactor * 2);
				}

				PageTransformUtils.setScaleY(view, scaleFactor);
				PageTransformUtils.setAlpha(view, 0.8f + (1 - 0.8f) * (1 - Math.abs(position)));
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				PageTransformUtils.setScaleX(view, 0.86f);
				PageTransformUtils.setScaleY(view, 0.86f);
				PageTransformUtils.setAlpha(view, 0.8f);
			}
		}
	}

	public class CoverPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return stories != null ? stories.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position >= stories.size()) {
				return container;
			}
			// Each call builds a fresh CoverItemView, which destroyItem later removes from the
			// container.
			CoverItemView item = new CoverItemView(activity);
			item.setData(stories.get(position));
			container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page whenever it
			// re-evaluates item positions.
			return POSITION_NONE;
		}
	}

	/**
	 * Created during activity construction, so its messages run on the main thread.
	 */
	private class MessageHandler extends Handler {
		public static final int MSG_RELOAD = 1;
		public static final int MSG_LOADMORE = 2;
		public static final int MSG_ERROR = 3;
		public static final int MSG_LOADING = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOAD:

				loadingView.setVisibility(View.GONE);
				CoverStoryList fmlists = (CoverStoryList) msg.obj;
				// The list is replaced; even when the result is empty the adapter is set again so
				// that old pages disappear.
				stories.clear();
				if (fmlists.items != null && fmlists.items.size() > 0) {
					stories.addAll(fmlists.items);
				}

				if (stories != null && stories.size() > 0) {
					emptyView.setVisibility(View.GONE);

					viewPager.setAdapter(pagerAdapter);

					if (stories.size() > viewPager.getCurrentItem()) {
						CoverStoryItem item = stories.get(viewPager.getCurrentItem());
						showStoryInfo(item);
					}

				} else {
					emptyView.setVisibility(View.VISIBLE);
					dateView.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
					viewPager.setAdapter(pagerAdapter);
				}
				break;
			case MSG_LOADMORE:

				CoverStoryList storyList = (CoverStoryList) msg.obj;

				if (storyList.items != null && storyList.items.size() > 0) {
					stories.addAll(storyList.items);

					// Saved before setAdapter, which rebuilds the pager and moves it back to the
					// start. Example: on item 9 of 10 when 10 more arrive, the pager returns to
					// item 9 of 20.
					int currentItem = viewPager.getCurrentItem();

					viewPager.setAdapter(pagerAdapter);

					if (currentItem < stories.size()) {
						viewPager.setCurrentItem(currentItem);
					}

					if (stories.size() > viewPager.getCurrentItem()) {
						CoverStoryItem item = stories.get(viewPager.getCurrentItem());
						showStoryInfo(item);
					}
				}
				break;
			case MSG_ERROR:

				// An arg1 of 1000 suppresses the toast; onFailure always sends -1, so failures
				// from loadCallback always show it.
				if (msg.arg1 != 1000) {
					ViewUtils.showToast(activity, activity.getResources().getString(R.string.feed_load_error));
				}
				loadingView.setVisibility(View.GONE);
				// Stories already loaded stay visible after an error; the empty view shows only
				// when none are loaded.
				if (stories != null && stories.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					dateView.setVisibility(View.GONE);
					titleView.setVisibility(View.GONE);
				}
				break;
			case MSG_LOADING:
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	private LoadCallback loadCallback = new LoadCallback() {

		@Override
		public void onSuccess(Object object) {
			CoverStoryList storyList = (CoverStoryList) object;
			// Only status 1000 counts as success; a null list or any other status goes to
			// onFailure, which also clears isLoading.
			if (storyList != null && storyList.status == 1000) {
				totalPages = storyList.total;
				currentPage = storyList.page;
				// A page above 1 is appended by MSG_LOADMORE; page 1 or lower replaces the list
				// through MSG_RELOAD.
				Message msg = uiHandler.obtainMessage(currentPage > 1 ? MessageHandler.MSG_LOADMORE : MessageHandler.MSG_RELOAD,
						storyList);
				msg.sendToTarget();
			} else {
				onFailure("");
			}

			isLoading = false;
		}

		@Override
		public void onFailure(String errorInfo) {
			isLoading = false;
			Message msg = uiHandler.obtainMessage();
			msg.what = MessageHandler.MSG_ERROR;
			msg.arg1 = -1;
			uiHandler.sendMessage(msg);
		}
	};
}
