/*
 * Groups synced entries with optional name and category lists. records and categories stay null
 * until assigned, while entries starts as an empty list.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.ArrayList;

public class EventBundle extends BaseBean {
	public String title = "";
	public int count = 0;
	public ArrayList<SyncNoteBean> entries = new ArrayList<SyncNoteBean>();
	public ArrayList<NameInfo> records = null;
	public ArrayList<CategoryInfo> categories = null;

	/**
	 * Returns the largest tx, or 0 for an empty list; tx values 5, 3, 9 give 9.
	 */
	public long getLatestTimestamp() {
		long latestTimestamp = 0;
		for (SyncNoteBean entry : entries) {
			final long ts = entry.tx;
			if (ts > latestTimestamp) {
				latestTimestamp = ts;
			}
		}
		return latestTimestamp;
	}

	/**
	 * The first tx seen seeds the minimum, so tx values 5, 3, 9 give 3. An empty list yields 0.
	 */
	public long getEarliestTimestamp() {
		long earliestTimestamp = 0;
		for (SyncNoteBean entry : entries) {
			if (earliestTimestamp == 0) {
				earliestTimestamp = entry.tx;
			} else {
				final long ts = entry.tx;
				if (ts < earliestTimestamp) {
					earliestTimestamp = ts;
				}
			}
		}
		return earliestTimestamp;
	}
}
