/*
 * Adapts a list of InfoBean items to row views for a list widget, marking the row at the position
 * given to the constructor as selected. setItems replaces the backing list but does not notify
 * observers, so callers must follow it with notifyDataSetChanged for a shown list to refresh.
 * getView binds every text field and recolors the row on every call.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.ViewHolder;

import java.util.ArrayList;

public class AlmanacListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<InfoBean> items = new ArrayList<>();
	private int selectedIndex;

	public AlmanacListAdapter(Activity activity, int selectedIndex) {
		this.activity = activity;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Copies the elements, so later changes to data don't reach the adapter; a null argument
	 * throws after the old items are already cleared.
	 */
	public void setItems(ArrayList<InfoBean> data) {
		this.items.clear();
		this.items.addAll(data);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 使用ViewHolder加载所有控件
		View contentView = convertView;
		try {
			// ViewHolder.get is given convertView and the row layout; its root becomes the
			// returned row and findView looks up its children.
			ViewHolder holder = ViewHolder.get(activity, convertView,
                    R.layout.view_almanac_list_item_layout);
			contentView = holder.getRootView();
			LinearLayout root = (LinearLayout) holder
					.findView(R.id.ll_root);
			TextView title = (ETAlmanacTextView) holder
					.findView(R.id.tv_title);
			ImageView topIcon = (ImageView) holder
					.findView(R.id.iv_top_icon);
			TextView content = (TextView) holder
					.findView(R.id.tv_content);
			TextView subtitle = (TextView) holder
					.findView(R.id.tv_subtitle);
			TextView tagText = (TextView) holder
					.findView(R.id.tv_tag);
			TextView imageUrl = (TextView) holder
					.findView(R.id.tv_imageUrl);
			TextView linkUrl = (TextView) holder
					.findView(R.id.tv_linkUrl);

			InfoBean item = (InfoBean) getItem(position);
			title.setText(item.title);
			// Level 1 shows the pressed top icon; every other level the normal one.
			if (item.level == 1) {
				topIcon.setImageResource(R.drawable.item_icon_top_press);
			} else {
				topIcon.setImageResource(R.drawable.item_icon_top_normal);
			}
			title.setText(item.title);
			content.setText(item.content);
			subtitle.setText(item.subtitle);
			tagText.setText(item.tag);
			imageUrl.setText(item.imageUrl);
			linkUrl.setText(item.linkUrl);
			// 根据选择状态修改背景色
			if (selectedIndex == position) {
				// Both branches set the background and all three text colors, so a recycled row
				// never keeps the other state.
				root.setBackgroundColor(Color.parseColor("#f9f7f3"));
				title.setTextColor(StoragePaths.primaryColor);
				content.setTextColor(StoragePaths.primaryColor);
				subtitle.setTextColor(StoragePaths.primaryColor);
			} else {
				root.setBackgroundColor(Color.WHITE);
				title.setTextColor(activity
						.getResources().getColor(R.color.color_666666));
				content.setTextColor(activity
						.getResources().getColor(R.color.color_999999));
				subtitle.setTextColor(activity
						.getResources().getColor(R.color.color_999999));
			}
		} catch (Exception e) {
			// On failure the trace is printed and contentView is returned as it stands: the
			// holder's root if it was obtained, else convertView.
			e.printStackTrace();
		}
		return contentView;
	}

}
