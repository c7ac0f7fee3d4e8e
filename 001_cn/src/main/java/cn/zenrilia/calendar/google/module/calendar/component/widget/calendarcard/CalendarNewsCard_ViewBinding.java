/*
 * Connects CalendarNewsCard to its inflated views. The constructor looks up each view by id, casts
 * it into the card's fields and wires the change button and the more text to the card's
 * onViewClicked. unbind reverses all of this.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarNewsCard_ViewBinding implements Unbinder {
	private CalendarNewsCard target;
	/**
	 * Kept so unbind can remove the click listeners after the card's fields are nulled.
	 */
	private View newsChangeLayoutView;
	private View calendarMoreTvView;

	public CalendarNewsCard_ViewBinding(CalendarNewsCard target, View source) {
		this.target = target;
		target.newsRefreshImg = Utils.findRequiredViewAsType(source, R.id.news_refresh_img, "field 'newsRefreshImg'", ImageView.class);
		target.mCalendarNewsContentList = Utils.findRequiredViewAsType(source, R.id.calendar_news_content_list, "field 'mCalendarNewsContentList'", LinearLayout.class);
		// The description strings only name the field and method in the error thrown when a
		// required view is missing.
		View view = Utils.findRequiredView(source, R.id.news_change_layout, "field 'mNewsChangeLayout' and method 'onViewClicked'");
		target.mNewsChangeLayout = Utils.castView(view, R.id.news_change_layout, "field 'mNewsChangeLayout'", LinearLayout.class);
		newsChangeLayoutView = view;
		// DebouncingOnClickListener drops a click that follows another too closely, so a double
		// tap calls onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.calendar_more_tv, "field 'mCalendarMoreTv' and method 'onViewClicked'");
		target.mCalendarMoreTv = Utils.castView(view, R.id.calendar_more_tv, "field 'mCalendarMoreTv'", TextView.class);
		calendarMoreTvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mCalendarNewsParent = Utils.findRequiredViewAsType(source, R.id.calendar_news_parent, "field 'mCalendarNewsParent'", ConstraintLayout.class);
		target.mCalendarNewsTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_news_title_tv, "field 'mCalendarNewsTitleTv'", TextView.class);
		target.mNewsChangeTxt = Utils.findRequiredViewAsType(source, R.id.news_change_txt, "field 'mNewsChangeTxt'", TextView.class);
	}

	@Override
	public void unbind() {
		CalendarNewsCard target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.newsRefreshImg = null;
		target.mCalendarNewsContentList = null;
		target.mNewsChangeLayout = null;
		target.mCalendarMoreTv = null;
		target.mCalendarNewsParent = null;
		target.mCalendarNewsTitleTv = null;
		target.mNewsChangeTxt = null;
		newsChangeLayoutView.setOnClickListener(null);
		newsChangeLayoutView = null;
		calendarMoreTvView.setOnClickListener(null);
		calendarMoreTvView = null;
	}
}
