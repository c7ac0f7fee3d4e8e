/*
 * Builds a card that shows a titled group of tools in a swipeable banner, either as one card with
 * every item or as pages of spanCount items with dot indicators. The constructor inflates
 * item_tools_card, wires the views and banner callbacks, then applies the background. Callers take
 * the view from createView and fill it with bindData. Each page change recolours the dots and
 * schedules an ad-view offset update through a WeakHandler message half a second later, so several
 * quick swipes collapse into one update.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETBannerView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.ArrayList;

public class BannerFindCard extends BaseFindCard implements MessageHandler {
	private View cardView;

	private LinearLayout indicatorLayout;
	private ETBannerView bannerView;

	private TextView titleView;
	private ETNetworkImageView coverImage;
	private LinearLayout cardContainer;
	/**
	 * Group bound last time. bindData compares it by reference to choose between refreshing the
	 * existing pages and rebuilding them.
	 */
	private ToolGroup currentData;

	private ListView listView;
	private WeakHandler delayHandler;
	private Activity activity2;

	public BannerFindCard(Activity ctx, ListView listView) {
		super(ctx);
		activity2 = ctx;
		LayoutInflater _inflater = LayoutInflater.from(ctx);
		cardView = _inflater.inflate(R.layout.item_tools_card, null);
		this.listView = listView;
		initViews();
		applyBackground();
	}

	private void initViews() {
		delayHandler = new WeakHandler(this);
		coverImage = (ETNetworkImageView) cardView.findViewById(R.id.img_card_cover);
		LinearLayout cardCover = (LinearLayout) cardView.findViewById(R.id.card_cover);
		titleView = (TextView) cardView.findViewById(R.id.view_title);
		cardContainer = (LinearLayout) cardView.findViewById(R.id.layout_card_container);
		ImageView img_line = (ImageView) cardView.findViewById(R.id.img_line);

		bannerView = (ETBannerView) cardView.findViewById(R.id.pintuads_view);

		bannerView.setPaused(true);
		bannerView.setParentViews(null, listView);
		bannerView.setIndicatorListener(new ETBannerView.IndicatorListener() {

			@Override
			public void onPageChanged(int pageIndex) {
				try {
					// Dots are recoloured only while visible: the dot at pageIndex gets the
					// secondary colour and every other dot gets the default text colour.
					if (indicatorLayout.getVisibility() == View.VISIBLE) {
						int count = indicatorLayout.getChildCount();
						for (int i = 0; i < count; i++) {
							CustomCircleView view = (CustomCircleView) indicatorLayout.getChildAt(i);
							view.setRoundColor(i == pageIndex ? StoragePaths.secondaryColor : activity.getResources().getColor(
									R.color.app_main_black_text_color_1));
						}
					}
					// The pending message is removed first, so only the last of several quick page
					// changes runs updateBannerOffset, 500 ms after that change.
					delayHandler.removeMessages(1000);
					delayHandler.sendEmptyMessageDelayed(1000, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageClicked(int pageIndex) {
			}
		});
		indicatorLayout = (LinearLayout) cardView.findViewById(R.id.indicator_layout);
	}

	/**
	 * Makes a 6dp by 6dp circle with an 8dp left margin. Only index 0 starts highlighted, which
	 * matches the banner opening on its first page.
	 */
	private View createIndicatorDot(int index) {
		CustomCircleView indicatorDot = new CustomCircleView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dip2px(activity, 6),
				ViewUtils.dip2px(activity, 6));
		params.leftMargin = ViewUtils.dip2px(activity, 8);
		indicatorDot.setLayoutParams(params);
		indicatorDot.setRoundColor(index == 0 ? StoragePaths.secondaryColor : activity.getResources().getColor(
				R.color.app_main_black_text_color_1));

		return indicatorDot;
	}

	private void applyBackground() {
		cardView.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_bottom_background_color));
	}

	@Override
	public View createView() {
		cardView.setTag(this);
		return cardView;
	}

	@Override
	public void bindData(ToolGroup items, int position) {
		try {
			if (items != null && items.items.size() > 0) {
				coverImage.setBackgroundColor(StoragePaths.secondaryColor);
				ViewUtils.setRoundBackground(coverImage,
						activity2.getResources().getDimensionPixelSize(R.dimen.navigation_tools_card_default_cover_radius));
				// When the same group object comes back, the pages are kept. The dot for the
				// current page is re-highlighted, each FindToolCardView child is refreshed, and
				// the method returns without rebuilding.
				if (currentData == items) {
					int currPage = bannerView.getmCurrentScreen();
					if (currPage < indicatorLayout.getChildCount()) {
						CustomCircleView indicatorDot = (CustomCircleView) indicatorLayout.getChildAt(currPage);
						if (indicatorDot != null)
							indicatorDot.setRoundColor(StoragePaths.secondaryColor);
					}
					// update cards

					int count = bannerView.getChildCount();
					for (int i = 0; i < count; i++) {
						View child = bannerView.getChildAt(i);
						if (child != null && child instanceof FindToolCardView) {
							((FindToolCardView) child).refresh();
						}
					}
					return;
				} else {
					currentData = items;
				}
				// Clamps spanCount to the item count, which changes the shared group object. For
				// example, a spanCount of 8 with 5 items becomes 5, which gives one page.
				if (currentData.spanCount > currentData.items.size()) {
					currentData.spanCount = currentData.items.size();
				}
				titleView.setText(items.title);
				cardContainer.setVisibility(View.VISIBLE);

				bannerView.removeAllViews();
				indicatorLayout.removeAllViews();

				ArrayList<View> cards = new ArrayList<View>();
				// When simpleMode is false, all items go into one card and the dots are hidden.
				// Otherwise the items are split into pages of spanCount.
				if (!ToolFlags.simpleMode) {
					FindToolCardView cardView = new FindToolCardView(activity);
					cardView.setData(currentData.items, position, currentData.items.size(), currentData.key, 0);
					cards.add(cardView.getCardView());
					indicatorLayout.setVisibility(View.GONE);
				} else {
					int totalCount = currentData.items.size();
					// Page count is the ceiling of totalCount / spanCount. For example, 10 items
					// with a spanCount of 4 give 2 pages plus 1 for the remainder, so 3 pages
					// covering 0-4, 4-8 and 8-10. A spanCount of 0 throws ArithmeticException
					// here, and the catch below turns that into a hidden card.
					int pageCount = totalCount / currentData.spanCount;
					if (totalCount % currentData.spanCount != 0) {
						pageCount++;
					}
					for (int i = 0; i < pageCount; i++) {
						FindToolCardView cardView = new FindToolCardView(activity);
						int startIndex = i * currentData.spanCount;
						int endIndex = (i + 1) * currentData.spanCount > totalCount ? totalCount : (i + 1) * currentData.spanCount;
						// Each page gets its own list built from its slice, together with the page
						// index i.
						cardView.setData(new ArrayList<SearchEntry>(currentData.items.subList(startIndex, endIndex)), position,
								currentData.spanCount, currentData.key, i);
						cards.add(cardView.getCardView());
						indicatorLayout.addView(createIndicatorDot(i));
					}
					// Dots are shown only when there is more than one page.
					indicatorLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
				}

				bannerView.setADCustomView(cards);

			} else {
				// A null or empty group hides the whole card container; an exception during
				// binding does the same.
				cardContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cardContainer.setVisibility(View.GONE);
		}
	}

	public void updateBannerOffset() {
		try {
			// Passes AdLayoutHelper a top height of the status-bar height plus 46dp, together with
			// StoragePaths.maxCount. Failures are only logged.
			int height = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46);
			int maxCount = StoragePaths.maxCount;
			AdLayoutHelper.updateAllAdViews(bannerView, height, maxCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		// Only message 1000 is handled, and it is posted only from onPageChanged.
		switch (msg.what) {
		case 1000:
			updateBannerOffset();
			break;
		}
	}
}
