/*
 * A calendar card that shows a list of news headlines, each with a title, cover images and a line
 * of counts, and reports itself through the ETADLayout ad methods. Data comes from a bound
 * CalendarCardBean through setBindData. When no bean is given, or the change button is tapped, it
 * comes from loadNews instead, which fetches on an io thread and hands the parsed bean to
 * setViewData on the main thread. setViewData rebuilds the item list each time it gets headlines.
 * hideCard and showCard share the saved height, top margin and hidden flag, so a show restores
 * what the first hide saved.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardNewsBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarNewsCard extends ETADLayout {
	@BindView(R.id.news_refresh_img)
	ImageView		newsRefreshImg;
	@BindView(R.id.calendar_news_content_list)
	LinearLayout	mCalendarNewsContentList;
	@BindView(R.id.news_change_layout)
	LinearLayout	mNewsChangeLayout;
	@BindView(R.id.calendar_more_tv)
	TextView		mCalendarMoreTv;
	@BindView(R.id.calendar_news_parent)
	ConstraintLayout	mCalendarNewsParent;
	@BindView(R.id.calendar_news_title_tv)
	TextView		mCalendarNewsTitleTv;
	@BindView(R.id.news_change_txt)
	TextView		mNewsChangeTxt;
	private Context	mContext;
	private Animation	refreshAnimation;
	/**
	 * Card bound by setBindData; its module_type is sent as the task in loadCardData, and it stays
	 * null until setBindData gets a non-null bean.
	 */
	private CalendarCardBean	cardBean;
	/**
	 * Height and top margin of the news block, saved by the first hideCard and put back by
	 * showCard.
	 */
	private int		mParentHeight;
	private int		mParentTopMargin;
	/**
	 * Set by hideCard and cleared by showCard; showCard does nothing unless it is true.
	 */
	private boolean	mCardHidden;

	public CalendarNewsCard(Context context) {
		this(context, null);
	}

	public CalendarNewsCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarNewsCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflates into this layout with attachToRoot true, so the returned view is this layout
		// itself, which ButterKnife then binds; the bound fields are null before this line.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_calendaer_news_card, this, true);
		ButterKnife.bind(this, view);
		mContext = context;
		int newsColor = ContextCompat.getColor(context, R.color.calendar_news_bg);
		// Fills the change button's background shape with the news background color, passing 8dp
		// converted to pixels.
		ViewUtils.setShapeBackground(mNewsChangeLayout, 0, newsColor, newsColor, newsColor, newsColor, ViewUtils.dip2px(mContext, 8.0F));
		applyTheme();
	}

	private void clearRefreshAnimation() {
		newsRefreshImg.clearAnimation();
	}

	// Collapses the news block and hides the whole card
	private void hideCard() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCalendarNewsParent.getLayoutParams();
		// Save only on the first hide: a second call would otherwise read back the zero height and
		// margin set below and lose the real ones.
		if (!mCardHidden) {
			mParentHeight = layoutParams.height;
			mParentTopMargin = layoutParams.topMargin;
			mCardHidden = true;
		}
		// -1 is MATCH_PARENT; a zero height and margin take the block out of the layout, and the
		// card itself is then set GONE.
		layoutParams.width = -1;
		layoutParams.height = 0;
		layoutParams.topMargin = 0;
		mCalendarNewsParent.setLayoutParams(layoutParams);
		setVisibility(GONE);
	}

	// Restores the news block size and card visibility taken away by hideCard
	private void showCard() {
		if (mCardHidden) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCalendarNewsParent.getLayoutParams();
			layoutParams.height = mParentHeight;
			layoutParams.topMargin = mParentTopMargin;
			mCalendarNewsParent.setLayoutParams(layoutParams);
			setVisibility(VISIBLE);
			mCardHidden = false;
		}
	}

	private void loadNews() {
		startRefreshAnimation();
		// The request runs on an io thread (subscribeOn) and results reach the subscriber on the
		// main thread (observeOn), so setViewData and the animation calls touch views only there.
		Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
			Hashtable<String, String> params = new Hashtable<>();
			// Common request parameters are added into params before the call.
			NetworkManager.addCommonParams(ApplicationManager.appContext, params);
			String res = NetworkManager.getInstance().request(ApiUrls.zhwnlApiV3 + "/zhwnl/cal_module/headlines", params);
			Logger.d("result=" + res);
			try {
				JSONObject jsonObject = new JSONObject(res);
				// Only the data field of the response is handed to optData, which fills the bean.
				String dataJson = jsonObject.optString("data");
				CalendarCardNewsBean calendarCardNewsBean = new CalendarCardNewsBean();
				calendarCardNewsBean.optData(dataJson);
				subscriber.onNext(calendarCardNewsBean);
			} catch (JSONException e) {
				e.printStackTrace();
				subscriber.onError(e);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				clearRefreshAnimation();
			}

			@Override
			public void onNext(Object value) {
				setViewData(value);
				clearRefreshAnimation();
			}
		});
	}

	/**
	 * Opens the headline in LifeDetailsActivity, passing the post id as a string, the item id and
	 * the title as extras; v is not used.
	 */
	private void openHeadline(CalendarCardNewsBean.HeadlinesBean headlinesBean, View v) {
		Intent intent = new Intent(mContext, LifeDetailsActivity.class);
		intent.putExtra("md", 28);
		intent.putExtra("tid", headlinesBean.getPost_id() + "");
		intent.putExtra("ad_item_id", headlinesBean.getItem_id());
		intent.putExtra("title", headlinesBean.getTitle());
		mContext.startActivity(intent);
	}

	private void startRefreshAnimation() {
		// Loaded once on the first refresh and reused after that.
		if (refreshAnimation == null) {
			refreshAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ad_tip_more);
		}
		newsRefreshImg.startAnimation(refreshAnimation);
	}

	// Reports the card with its module type as the task, if a card is bound
	private void loadCardData() {
		JSONObject data = null;
		try {
			if (cardBean != null) {
				data = new JSONObject();
				data.put("task", cardBean.module_type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a bound card the report goes out with no extra JSON.
		if (data != null) {
			setAdInfo(-1L, 88, 0, data.toString());
		} else {
			setAdBase(-1L, 88, 0);
		}
	}

	/**
	 * Fills the list from a CalendarCardNewsBean. Any non-null data triggers the card report
	 * first, even data of another type or with no headlines. A null or empty headline list returns
	 * before the old items are removed, so the previous list stays on screen.
	 */
	private void setViewData(Object data) {
		if (mContext == null) {
			return;
		}
		if (data != null) {
			loadCardData();
			if (data instanceof CalendarCardNewsBean) {
				CalendarCardNewsBean calendarCardNewsBean = (CalendarCardNewsBean) data;
				if (calendarCardNewsBean.getHeadlines() == null || calendarCardNewsBean.getHeadlines().size() <= 0) {
					return;
				}
				// Clearing first makes a refresh replace the items rather than append to them;
				// showCard undoes any earlier hide before the items are checked again.
				mCalendarNewsContentList.removeAllViews();
				mCalendarNewsParent.setVisibility(VISIBLE);
				showCard();
				for (int i = 0; i < calendarCardNewsBean.getHeadlines().size(); i++) {
					final CalendarCardNewsBean.HeadlinesBean headlinesBean = (CalendarCardNewsBean.HeadlinesBean) calendarCardNewsBean.getHeadlines().get(i);
					// A null headline stops the loop: items already added stay, and later ones are
					// skipped.
					if (headlinesBean == null) {
						return;
					}
					View itemView = LayoutInflater.from(mContext).inflate(R.layout.lay_item_card_news, mCalendarNewsParent, false);
					TextView title = itemView.findViewById(R.id.item_card_news_title);
					TextView desc = itemView.findViewById(R.id.item_card_news_desc);
					RoundedImageView newsCover = itemView.findViewById(R.id.item_card_news_cover);
					RoundedImageView newsCover2 = itemView.findViewById(R.id.item_card_news_cover2);
					RoundedImageView newsCover3 = itemView.findViewById(R.id.item_card_news_cover3);
					// Covers are filled only when there are at least three image URLs; otherwise
					// hideCard collapses and hides the whole card, and the loop still goes on
					// adding items.
					if (headlinesBean.getImgs() != null && headlinesBean.getImgs().size() >= 3) {
						ImageLoaderHolder.getInstance().displayDefault(mContext, newsCover, (String) headlinesBean.getImgs().get(0));
						ImageLoaderHolder.getInstance().displayDefault(mContext, newsCover2, (String) headlinesBean.getImgs().get(1));
						ImageLoaderHolder.getInstance().displayDefault(mContext, newsCover3, (String) headlinesBean.getImgs().get(2));
					} else {
						hideCard();
					}
					title.setText(headlinesBean.getTitle());
					// The desc line is the source name plus each count above zero, two spaces
					// apart; e.g. source "A", 120 views, 0 praise and 3 comments gives "A  120人看过
					// 3个评论".
					String descText = headlinesBean.getSourceName();
					if (headlinesBean.getShow_num() > 0) {
						descText += "  " + headlinesBean.getShow_num() +
								"人看过";
					}
					if (headlinesBean.getStats() != null && headlinesBean.getStats().getPraise() > 0) {
						descText += "  " + headlinesBean.getStats().getPraise() +
								"个赞";
					}
					if (headlinesBean.getStats() != null && headlinesBean.getStats().getComments() > 0) {
						descText += "  " + headlinesBean.getStats().getComments() +
								"个评论";
					}
					// The last item hides its divider line.
					if (i == calendarCardNewsBean.getHeadlines().size() - 1) {
						View mItemCardLine = itemView.findViewById(R.id.item_card_line);
						mItemCardLine.setVisibility(GONE);
					}
					desc.setText(descText);
					// headlinesBean is final per iteration, so each item's click opens its own
					// headline.
					itemView.setOnClickListener(v -> openHeadline(headlinesBean, v));
					mCalendarNewsContentList.addView(itemView);
				}
			}
		}
	}

	public void applyTheme() {
		// Recolors from the current static theme colors each time it is called; SRC_IN replaces
		// the icon's color while keeping its shape.
		mNewsChangeTxt.setTextColor(StoragePaths.primaryColor);
		newsRefreshImg.setColorFilter(StoragePaths.secondaryColor, PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Shared click handler for the more text and the change button, told apart by view id; the
	 * change button logs the click and then refetches through loadNews.
	 */
	@OnClick({R.id.calendar_more_tv, R.id.news_change_layout})
	public void onViewClicked(View view) {
		if (mContext == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.calendar_more_tv:
				AdEventLogger.logEventDetailed("click", -106L, 88, 0, "", "");
				ViewUtils.startActivity(mContext, new Intent());
				break;
			case R.id.news_change_layout:
				AdEventLogger.logEventDetailed("click", -107L, 88, 0, "", "");
				loadNews();
				break;
		}
	}

	/**
	 * Binds a card once: hasBindData on the bean is set after the first bind, so later calls with
	 * the same bean only update cardBean. A null bean makes the card fetch its own headlines.
	 */
	public void setBindData(CalendarCardBean cardBean) {
		if (cardBean!=null){
			this.cardBean=cardBean;
			if(!cardBean.hasBindData){
				if (!StringUtils.isBlank(cardBean.action_name)) {
					mCalendarMoreTv.setText(cardBean.action_name);
				}
				if (!StringUtils.isBlank(cardBean.module_name)) {
					mCalendarNewsTitleTv.setText(cardBean.module_name);
				}
				// cardBean.data is passed as is; apart from the report, setViewData acts only if
				// it is a CalendarCardNewsBean.
				setViewData(cardBean.data);
				cardBean.hasBindData = true;
			}
		}else {
			loadNews();
		}

	}
}
