/*
 * A calendar card that shows a horizontal list of novel entries and a more link, both of which
 * open URLs. setBindData takes the card's texts and action URL from a CalendarCardBean and passes
 * its data to setViewData. setViewData shows the card and feeds the adapter only when the data is
 * a CalendarCardNovelBean. Item taps come back through onRecyclerItemClick, which logs the 1-based
 * position before opening the entry's URL.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardNovelBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarCardNovelAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarNovelCard extends ETADLayout implements BaseRecyclerAdapter.OnItemClickListener {
	@BindView(R.id.calendar_news_title_tv)
	TextView				mcalendarNewsTitleTv;
	@BindView(R.id.calendar_novel_parent)
	ConstraintLayout		mcalendarNovelParent;
	@BindView(R.id.calendar_novel_recyclerview)
	RecyclerView			mRecyclerView;
	@BindView(R.id.calendar_more_tv)
	TextView				mcalendarMoreTv;
	private Context			mContext;
	/**
	 * Target of the more link, set from the bound card; while it is blank, onViewClicked does
	 * nothing.
	 */
	private String			actionUrl;
	private CalendarCardNovelAdapter	adapter;
	private CalendarCardBean	cardBean;

	public CalendarNovelCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarNovelCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_calendaer_novel_card, this, true);
		ButterKnife.bind(this, view);
		mContext = context;
		// Horizontal, with overscroll glow off, so the entries scroll as one row.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		// The card listens for its own adapter's item clicks.
		adapter = new CalendarCardNovelAdapter(mContext);
		adapter.setItemClickListener(this);
		mRecyclerView.setAdapter(adapter);
		onShown();
	}

	// Reports the card with its module type as the task, if a card is bound
	private void loadCardData() {
		JSONObject data = null;
		try {
			if (cardBean != null) {
				data = new JSONObject();
				data.put("task", cardBean.module_type);
			}
			if (data != null) {
				setAdInfo(-1L, 88, 0, data.toString());
			} else {
				setAdBase(-1L, 88, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setViewData(Object data) {
		if (mContext == null) {
			return;
		}
		// Any other data, null included, hides the whole card.
		if (data instanceof CalendarCardNovelBean) {
			setVisibility(VISIBLE);
			mcalendarNovelParent.setVisibility(VISIBLE);
			CalendarCardNovelBean novelBean = (CalendarCardNovelBean) data;
			// The card is shown first, then the entries are handed to addData, then the card is
			// reported.
			adapter.addData(novelBean.getNovel_bangs());
			loadCardData();
		} else {
			setVisibility(GONE);
		}
	}

	public void onShown() {
	}

	@Override
	public void onRecyclerItemClick(View view, int position) {
		if (adapter == null || mContext == null) {
			return;
		}
		// position indexes the adapter's data list; a null entry or a blank URL makes the tap do
		// nothing.
		CalendarCardNovelBean.NovelBangsBean novelBangsBean = (CalendarCardNovelBean.NovelBangsBean) adapter.getData().get(position);
		if (novelBangsBean == null) {
			return;
		}
		if (!StringUtils.isBlank(novelBangsBean.getAction_url())) {
			JSONObject data = new JSONObject();
			try {
				// Positions are logged 1-based as a string; e.g. position 0 gives {"pos":"1"}.
				data.put("pos", (position + 1) + "");
				AdEventLogger.logEventDetailed("click", -109L, 88, 0, "", data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// handleUrl is tried first; the URL opens in WebViewActivity only when it returns
			// false.
			if (!ViewUtils.handleUrl(mContext, novelBangsBean.getAction_url())) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("webUrl", novelBangsBean.getAction_url());
				mContext.startActivity(intent);
			}
		}
	}

	@OnClick(R.id.calendar_more_tv)
	public void onViewClicked() {
		// Returns before logging, so a tap on a card without an action URL is not counted.
		if (StringUtils.isBlank(actionUrl)) {
			return;
		}
		if (mContext == null) {
			return;
		}
		AdEventLogger.logEventDetailed("click", -108L, 88, 0, "", "");
		if (!ViewUtils.handleUrl(mContext, actionUrl)) {
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("webUrl", actionUrl);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Bound once per bean through hasBindData: cardBean and actionUrl are taken only on that first
	 * bind, and a null bean is ignored.
	 */
	public void setBindData(CalendarCardBean cardBean) {
		if (cardBean != null) {
			if(!cardBean.hasBindData){
				this.cardBean=cardBean;
				this.actionUrl = cardBean.action_url;
				if (!StringUtils.isBlank(cardBean.action_name)) {
					mcalendarMoreTv.setText(cardBean.action_name);
				}
				if (!StringUtils.isBlank(cardBean.module_name)) {
					mcalendarNewsTitleTv.setText(cardBean.module_name);
				}
				setViewData(cardBean.data);
				cardBean.hasBindData = true;
			}
		}
	}
}
