package cn.torralor.exitpage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.ad.cache.AppLogger;
import app.content.ContentItem;
import res.bundle.drawable.preset.DefaultImages;

/**
 * A grid of the cached "next" apps (icon and name). A tap hands the app's URL to the click
 * listener (as the view's tag), or opens it.
 */
public class ExitPage extends LinearLayout {
	Context context;
	Handler handler;
	ImageLoader imageLoader;
	ArrayList<ContentItem> items = new ArrayList<ContentItem>();
	View.OnClickListener clickListener;
	int loadedPage;
	private GridView gridView;
	private AppListAdapter adapter;

	public ExitPage(Context context) {
		super(context);
		this.context = context;
		this.handler = new MessageHandler(this);
		this.imageLoader = new ImageLoader(context, true);
		DefaultImages.load();
		setOrientation(VERTICAL);
		gridView = new GridView(context);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		gridView.setNumColumns(4);
		int spacing = AppLogger.dpToPx(context, 4.0f);
		gridView.setVerticalSpacing(spacing);
		gridView.setHorizontalSpacing(spacing);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setOnItemClickListener(new ItemClickListener(this));
		addView(gridView);
		new LoadAppsThread(this).start();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	void markLoaded(int page) {
		this.loadedPage = page;
	}

	void refreshList() {
		if (adapter == null) {
			adapter = new AppListAdapter(this);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	void handleItemClick(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		ContentItem item = items.get(position);
		if (clickListener != null) {
			gridView.setTag(item.actionUrl);
			clickListener.onClick(gridView);
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.actionUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		imageLoader.release();
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
