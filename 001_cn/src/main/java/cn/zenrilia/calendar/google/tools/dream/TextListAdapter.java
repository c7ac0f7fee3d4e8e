/*
 * Adapts a list of IdNamePair entries to rows that each show a single TextView holding the entry's
 * label. Each row is inflated from view_textview once and then recycled, with an ItemHolder stored
 * as the view tag so the TextView is looked up only when the row is first inflated.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.IdNamePair;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<IdNamePair> items;

	/**
	 * Holder for the row being bound; every getView call overwrites it, so it is only valid during
	 * that call.
	 */
	private ItemHolder holder = null;

	class ItemHolder {
		TextView textView;
	}

	public TextListAdapter(Activity activity, ArrayList<IdNamePair> items) {
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView是以前的视图
		if (convertView == null) {
			// 既没有convertView也没用holder,要new
			convertView = inflater.inflate(R.layout.view_textview, null);
			// 新建对象来保存item中的控件
			holder = new ItemHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			// 取出convertView保存的holder值
			holder = (ItemHolder) convertView.getTag();
		}
		if (items != null && items.size() != 0) {
			IdNamePair item = items.get(position);
			// A null or empty label collapses the text with GONE. VISIBLE must be set again in the
			// other branch, because a recycled row may still be hidden.
			if (TextUtils.isEmpty(item.label)) {
				holder.textView.setVisibility(View.GONE);
			} else {
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(item.label);
			}
		}

		return convertView;
	}
}
