/*
 * Supplies the rows of the owning ExitPageView's ad list. Each row is a RelativeLayout built in
 * code, with an image on the left and a title and subtitle beside it. Rows are reused through a
 * ViewHolder kept as the view's tag. While binding, the item's id is looked up in the owner's
 * adsById table so a view is recorded once per record, and the banner is loaded through the
 * owner's image loader.
 */
package cn.torralor.exitpage.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import res.bundle.drawable.preset.DefaultImages;
import app.content.ContentItem;
import app.content.StatRecord;
import app.ad.cache.AppLogger;

class AdAdapter extends BaseAdapter {
	/**
	 * Raw list that must hold ContentItem entries; getView casts each element, so any other type
	 * fails with a ClassCastException when its row is bound.
	 */
	public ArrayList items = new ArrayList();
	/**
	 * Points at the holder of the row being bound and is reassigned on every getView call, so it
	 * is only meaningful inside that call.
	 */
	ViewHolder holder;
	final ExitPageView owner;

	public AdAdapter(ExitPageView owner, String category) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built only when the list offers no recycled view; otherwise the holder is
		// recovered from the tag set at the end of this branch.
		if (convertView == null) {
			RelativeLayout layout = new RelativeLayout(owner.activity);
			convertView = layout;
			int m10dp = AppLogger.dpToPx(owner.activity, 10.0f);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			layout.setPadding(m10dp, m10dp, m10dp, m10dp);
			holder = new ViewHolder(this);
			holder.icon = new ImageView(owner.activity);
			// Ids 1 and 2 are local to each row layout; the RIGHT_OF and BELOW rules below refer
			// to them.
			holder.icon.setId(1);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AppLogger.dpToPx(owner.activity, 105.0f), AppLogger.dpToPx(owner.activity, 70.0f));
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.icon.setLayoutParams(iconParams);
			layout.addView(holder.icon);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The title goes to the right of the view with id 1, the icon.
			titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
			holder.title = new TextView(owner.activity);
			holder.title.setId(2);
			holder.title.setLayoutParams(titleParams);
			holder.title.setMaxLines(2);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setTextSize(16.0f);
			holder.title.setTextColor(Color.BLACK);
			layout.addView(holder.title);
			RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			subtitleParams.addRule(RelativeLayout.RIGHT_OF, 1);
			// The subtitle goes below the title (id 2), still to the right of the icon.
			subtitleParams.addRule(RelativeLayout.BELOW, 2);
			holder.subtitle = new TextView(owner.activity);
			holder.subtitle.setLayoutParams(subtitleParams);
			holder.subtitle.setMaxLines(2);
			holder.subtitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.subtitle.setTextSize(13.0f);
			holder.subtitle.setTextColor(Color.GRAY);
			layout.addView(holder.subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContentItem ad = (ContentItem) this.items.get(position);
		// Item ids are long but the table is keyed by int, so the id is narrowed; an item with no
		// stored record logs no view.
		StatRecord record = (StatRecord) owner.adsById.get((int) ad.id);
		// getView runs again whenever a row scrolls back into view, so the isAddViewCount flag
		// limits the view record to once per record object.
		if ((record != null) && (!record.isAddViewCount)) {
			owner.statsRecorder.record(record, 0);
			record.isAddViewCount = true;
		}
		holder.title.setText(ad.title);
		// Without a banner, the icon and subtitle are hidden, leaving a row with only
		// the title. The description is shown only together with a banner.
		if (TextUtils.isEmpty(ad.banner)) {
			holder.icon.setVisibility(View.GONE);
			holder.subtitle.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(ad.desc);
			// The 8 dp padding is set only on this branch, so a recycled row later bound without a
			// banner keeps whatever padding it had.
			holder.subtitle.setPadding(AppLogger.dpToPx(owner.activity, 8.0f), 0, 0, 0);
			holder.title.setPadding(AppLogger.dpToPx(owner.activity, 8.0f), 0, 0, 0);
			// The preset drawable at index 7 stands in until the image loader sets the banner for
			// this ad.
			holder.icon.setImageDrawable((Drawable) DefaultImages.drawables.get(7));
			owner.imageLoader.display(ad.banner, holder.icon, false);
		}
		return convertView;
	}
}
