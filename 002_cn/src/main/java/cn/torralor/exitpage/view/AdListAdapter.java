package cn.torralor.exitpage.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ad.cache.AppLogger;
import app.content.ContentItem;
import app.content.StatRecord;
import res.bundle.drawable.preset.DefaultImages;

/**
 * Rows of one category list of the tabbed exit page: icon, title, description and a download
 * button.
 */
class AdListAdapter extends BaseAdapter {
	final ArrayList<ContentItem> data = new ArrayList<ContentItem>();
	final ExitPageContainer owner;

	AdListAdapter(ExitPageContainer container) {
		this.owner = container;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(owner.activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			int spacing = AppLogger.dpToPx(owner.activity, 8.0f);
			row.setPadding(spacing, spacing, spacing, spacing);
			holder = new AdViewHolder(this);
			holder.icon = new ImageView(owner.activity);
			int size = AppLogger.dpToPx(owner.activity, 50.0f);
			holder.icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			row.addView(holder.icon);
			LinearLayout texts = new LinearLayout(owner.activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			textParams.setMargins(spacing, 0, spacing, 0);
			texts.setLayoutParams(textParams);
			holder.title = new TextView(owner.activity);
			holder.title.setSingleLine();
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setTextSize(16.0f);
			holder.title.setTextColor(Color.BLACK);
			texts.addView(holder.title);
			holder.description = new TextView(owner.activity);
			holder.description.setMaxLines(2);
			holder.description.setEllipsize(TextUtils.TruncateAt.END);
			holder.description.setTextSize(13.0f);
			holder.description.setTextColor(Color.GRAY);
			texts.addView(holder.description);
			row.addView(texts);
			holder.actionButton = new Button(owner.activity);
			holder.actionButton.setText("下载");
			// not focusable, so that a tap on the row still reaches the list's item listener
			holder.actionButton.setFocusable(false);
			row.addView(holder.actionButton);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (AdViewHolder) convertView.getTag();
		}
		ContentItem item = data.get(position);
		StatRecord record = owner.recordsById.get((int) item.id);
		// A view is counted once per record.
		if (record != null && !record.isAddViewCount) {
			owner.statReporter.record(record, 0);
			record.isAddViewCount = true;
		}
		holder.title.setText(item.title);
		holder.description.setText(item.desc);
		holder.icon.setImageDrawable((Drawable) DefaultImages.drawables.get(7));
		owner.imageLoader.display(item.iconUrl, holder.icon, false);
		holder.actionButton.setOnClickListener(new DownloadClickListener(this, item, parent, record));
		return convertView;
	}
}
