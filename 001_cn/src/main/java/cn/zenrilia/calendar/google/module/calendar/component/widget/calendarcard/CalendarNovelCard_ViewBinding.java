/*
 * Connects CalendarNovelCard to its inflated views. It looks up the recycler, the more text, the
 * parent and the title by id into the card's fields, and routes debounced clicks on the more text
 * to onViewClicked. unbind undoes all of this.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarNovelCard_ViewBinding implements Unbinder
{
	private CalendarNovelCard target;
	/**
	 * Held so unbind can detach the more text's listener.
	 */
	private View calendarMoreTvView;
	public CalendarNovelCard_ViewBinding(CalendarNovelCard target, View source)
	{
		this.target = target;
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.calendar_novel_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
		View view = Utils.findRequiredView(source, R.id.calendar_more_tv, "field 'mcalendarMoreTv' and method 'onViewClicked'");
		target.mcalendarMoreTv = Utils.castView(view, R.id.calendar_more_tv, "field 'mcalendarMoreTv'", TextView.class);
		calendarMoreTvView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked();
			}
		});
		target.mcalendarNovelParent = Utils.findRequiredViewAsType(source, R.id.calendar_novel_parent, "field 'mcalendarNovelParent'", ConstraintLayout.class);
		target.mcalendarNewsTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_news_title_tv, "field 'mcalendarNewsTitleTv'", TextView.class);
	}

	@Override
	public void unbind()
	{
		CalendarNovelCard target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.mRecyclerView = null;
		target.mcalendarMoreTv = null;
		target.mcalendarNovelParent = null;
		target.mcalendarNewsTitleTv = null;
		calendarMoreTvView.setOnClickListener(null);
		calendarMoreTvView = null;
	}
}
