/*
 * Feeds a ListView from a list of RecordSelection entries, each carrying a view type, a payload
 * and selected or visible flags. setItems copies the given entries into the adapter's own list and
 * refreshes the view. getView switches on an entry's type to pick a row holder class. It creates
 * that holder once per new row view, stores it in the view's tag, and rebinds it to the entry's
 * payload on every call, so reused rows show the data of their new position.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setItems copies the entries in, so later adds or removes on the
	 * caller's list don't reach the rows until setItems runs again.
	 */
	private ArrayList<RecordSelection> items = new ArrayList<RecordSelection>();
	private Activity activity;

	public RecordListAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<RecordSelection> records) {
		items.clear();
		items.addAll(records);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so an id can point at a different entry after setItems.
		return index;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// ListView recycles views only within one type, and every type that getItemViewType
		// returns must fall in the range 0 to 9 for that to work.
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		// A convertView handed in comes from an earlier row of the same type, which is what lets
		// each case below cast its tag to its own holder class.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			TodoRecordHolder holder;
			if (convertView == null) {
				holder = new TodoRecordHolder(activity);
				root = holder.getView();
				root.setTag(holder);
			} else {
				root = convertView;
				holder = (TodoRecordHolder) root.getTag();
			}
			holder.bind((EcalendarTableDataTodoBean) items.get(position).payload, items.get(position).selected,position);
			break;

		case 1:
			DateRecordHolder dateHolder;
			if (convertView == null) {
				dateHolder = new DateRecordHolder(activity);
				root = dateHolder.getView();
				root.setTag(dateHolder);
			} else {
				root = convertView;
				dateHolder = (DateRecordHolder) root.getTag();
			}
			dateHolder.bind((EcalendarTableDataBean) items.get(position).payload, items.get(position).selected, position);
			break;

		case 2:
			RecordItemView itemHolder;
			if (convertView == null) {
				itemHolder = new RecordItemView(activity);
				root = itemHolder.getView();
				root.setTag(itemHolder);
			} else {
				root = convertView;
				itemHolder = (RecordItemView) root.getTag();
			}
			itemHolder.bind((EcalendarTableDataBean) items.get(position).payload, position);
			break;

		case 6:
			RecordHeaderHolder headerHolder;
			if (convertView == null) {
				headerHolder = new RecordHeaderHolder(activity);
				root = headerHolder.getView();
				root.setTag(headerHolder);
			} else {
				root = convertView;
				headerHolder = (RecordHeaderHolder) root.getTag();
			}
			headerHolder.bind(items.get(position));
			break;

		case 7:
			// The "more" row has no holder and binds nothing, so a recycled view is reused as it
			// is and no tag is set.
			root = convertView;
			if (root == null) {
				root = new RecordMoreView(activity).getView();
			}
			break;
		case 5:
			NoticeLightView nHolder;
			if (convertView == null) {
				nHolder = new NoticeLightView(activity);
				root = nHolder.getView();
				root.setTag(nHolder);
			} else {
				root = convertView;
				nHolder = (NoticeLightView) root.getTag();
			}
			nHolder.bind((EcalendarNoticeLightBean) items.get(position).payload, items.get(position).selected);
			break;
		case 8:
			RecordDateHeader rowHolder;
			if (convertView == null) {
				rowHolder = new RecordDateHeader(activity);
				root = rowHolder.getView();
				root.setTag(rowHolder);
			} else {
				root = convertView;
				rowHolder = (RecordDateHeader) root.getTag();
			}
			rowHolder.bind((EcalendarTableDataBean) items.get(position).payload, items.get(position).visible, position);
			break;
		case 9:
			RecordEntryView eHolder;
			if (convertView == null) {
				eHolder = new RecordEntryView(activity);
				root = eHolder.getView();
				root.setTag(eHolder);
			} else {
				root = convertView;
				eHolder = (RecordEntryView) root.getTag();
			}
			eHolder.bind(items.get(position));
			break;
		// Types with no case here, such as 3 or 4, return the convertView as handed in, with no
		// holder and no binding.
		default:
			root = convertView;
		}
		return root;
	}
}
