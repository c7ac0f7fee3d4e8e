/*
 * Background thread that reloads the container's stat records from the local ad database. It fills
 * recordsById by record id and recordsByKey by pkg. If at least one record was read, it posts
 * message 8 so the current category redraws.
 */
package cn.torralor.exitpage.view;

import android.database.Cursor;

import java.util.HashMap;

import app.ad.cache.AdDatabase;
import app.content.StatRecord;

/**
 * 从本地缓存中抽取数据
 */
class CacheLoadThread extends Thread {
	final ExitPageContainer listAd;

	CacheLoadThread(ExitPageContainer container) {
		listAd = container;
	}

	@Override
	public void run() {
		// recordsById is cleared and reused, but recordsByKey is replaced by a new map only when
		// the query returns rows; with no rows the previous recordsByKey stays in place.
		listAd.recordsById.clear();

		AdDatabase database = AdDatabase.getInstance(listAd.activity);
		Cursor cursor = database.queryUgcByDexid(String.valueOf(2));
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				listAd.recordsByKey = new HashMap<String, StatRecord>();

				do {
					StatRecord record = new StatRecord();
					// The column indexes are positional, so they depend on the column order of the
					// cursor returned by queryUgcByDexid.
					record.id = cursor.getInt(1);
					record.pkg = cursor.getString(2);
					record.times = cursor.getInt(7);
					record.isUpload = cursor.getInt(8);
					record.page = cursor.getInt(9);
					record.key = cursor.getString(10);
					record.time = cursor.getLong(11);
					listAd.recordsById.put(record.id, record);

					listAd.recordsByKey.put(record.pkg, record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		if (listAd.recordsById.size() > 0)
			listAd.handler.sendEmptyMessage(8);
	}
}
