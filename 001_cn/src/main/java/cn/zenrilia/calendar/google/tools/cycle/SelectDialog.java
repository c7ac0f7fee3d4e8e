/*
 * Dialog that lists option strings across the full screen width and marks the one equal to
 * valueView's text. Tapping a row reports its index to the ItemSelectListener and dismisses the
 * dialog, so setListener must be called before the dialog is shown; selectCurrent scrolls to the
 * row that matches the current value.
 */
package cn.zenrilia.calendar.google.tools.cycle;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class SelectDialog extends Dialog {
	private Context context;
	private String[] items;
	private ListView listView;
	private TextView valueView;

	/**
	 * Stays 0, or keeps its last match, when selectCurrent finds no item equal to the shown text.
	 */
	private int selectedIndex;

	private ItemSelectListener listener;

	public SelectDialog(Context context, String[] items, TextView valueView) {
		super(context, R.style.inputdialog);
		this.context = context;
		this.items = items;
		this.valueView = valueView;
		LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_select_option, null);
		listView = (ListView) content.findViewById(R.id.regifter_three_month_layout);
		listView.setAdapter(new OptionAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				listener.onItemSelected(index);
				dismiss();
			}
		});
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Forces the content to the screen width in pixels, with its height following its rows.
		content.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
	}
	
	public void selectCurrent() {
		for (int index = 0; index < items.length; index++) {
			if (items[index].equals(valueView.getText())) {
				selectedIndex = index;
				break;
			}
		}
		listView.setSelection(selectedIndex);
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	public interface ItemSelectListener {
		void onItemSelected(int index);
	}

	private class OptionAdapter extends BaseAdapter {
		/**
		 * Reassigned on each getView call; holds no state between rows.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int i) {
			return items[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.list_item_select, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.select_item_text);
				holder.selectedMark = (ImageView) view.findViewById(R.id.select_item_mark);
				holder.divider = (ImageView) view.findViewById(R.id.select_item_divider);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.title.setText(items[i]);
			if (valueView.getText().equals(items[i])) {
				holder.selectedMark.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the mark's space, so every row lays out the same way.
				holder.selectedMark.setVisibility(View.INVISIBLE);
			}
			// The last row hides its divider, and GONE removes its space as well.
			if (i == items.length - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return view;
		}

		class ViewHolder {
			public TextView title;
			public ImageView selectedMark, divider;
		}
	}

}
