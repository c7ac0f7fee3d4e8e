/*
 * Shows an ad's banner, fetching it synchronously in the constructor at screen width from an
 * ".icon/" folder under the given cache directory. A successful fetch sends the handler a message
 * carrying the ad id and schedules a second message two seconds later. A missing ad or failed
 * fetch hides the view and sends that second message at once. reportExposure requests the ad's
 * viewOther address and writes one view to the database.
 */
package cn.torralor.exitpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.torralor.exitpage.common.ImageFetcher;
import app.content.ContentItem;
import app.content.StatRecord;
import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.HttpClient2;

public class AdImageView extends ImageView {
	private Bitmap bitmap = null;
	private ContentItem ad;
	private String cacheDir = "";
	private Handler handler;
	private Context context;

	public AdImageView(Context context, Handler handler, String cache, ContentItem ad) {
		super(context);
		this.cacheDir = cache;
		this.handler = handler;
		this.context = context;
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.ad = ad;
		if (this.ad != null) {
			// An ad without a banner returns here, leaving visibility as it was and sending
			// nothing to the handler.
			if (TextUtils.isEmpty(ad.banner)) {
				return;
			}
			setVisibility(View.VISIBLE);
			ImageFetcher loader = new ImageFetcher(cacheDir + ".icon/");
			bitmap = loader.fetchBitmap(this.ad.banner, context.getResources().getDisplayMetrics().widthPixels, null);
			if ((bitmap == null) || (bitmap.isRecycled())) {
				this.setImageBitmap(null);
				setVisibility(View.GONE);
			} else {
				this.setImageBitmap(bitmap);
				this.handler.obtainMessage(538183185, Long.valueOf(this.ad.id)).sendToTarget();
				this.handler.sendEmptyMessageDelayed(33632546, 2000L);
				return;
			}
		} else {
			setVisibility(View.GONE);
			this.setImageBitmap(null);
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		// Reached only when there is no ad or the fetch failed; the message goes out immediately
		// instead of after the two-second delay.
		this.handler.sendEmptyMessage(33632546);
	}

	final void recordExposure() {
		StatRecord ugc = new StatRecord();
		ugc.id = (int) ad.id;
		// The record carries only the id and a view count incremented once; notifyChanged runs
		// only when mergeUgc returns a value above zero.
		ugc.viewCount += 1;
		AdDatabase db = AdDatabase.getInstance(context);
		boolean isSuc = db.mergeUgc(ugc) > 0L;
		if (isSuc) {
			db.notifyChanged();
		}
	}

	public void reportExposure() {
		if (ad != null) {
			AppLogger.info("FullScreenImageView addAdUGC <<<<<<<<<<< " + ad.id);
			HttpClient2.getInstance(context).requestAsync(ad.viewOther);
			// With a handler, the database write waits ten seconds via DelayedRecordTask; without
			// one, it runs at once on the calling thread.
			if (handler != null)
				handler.postDelayed(new DelayedRecordTask(this), 10000L);
			else
				recordExposure();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDetachedFromWindow();
	}
}
