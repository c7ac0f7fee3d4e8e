/*
 * Listens for the sync service's completion broadcast and, for each direction with a positive
 * count, posts an ItemCell on the default EventBus: code 1 for downloads, 11 for uploads, with the
 * className extra attached when it is not blank.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.data.holder.ItemCell;

/**
 * 同步任务完成广播
 */
public class SynReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if("cn.etouch.ecalendar_SynService_Complete".equals(intent.getAction())){
			// Missing counts default to -1, so an absent extra posts nothing for that direction.
			int download = intent.getIntExtra("download", -1);
			int upload = intent.getIntExtra("upload", -1);
			String syncChildCalendarId = intent.getStringExtra("className");
			if(download > 0){
				if (StringUtils.isBlank(syncChildCalendarId)) {
					EventBus.getDefault().post(new ItemCell(1));
				} else {
					EventBus.getDefault().post(new ItemCell(1,syncChildCalendarId));
				}
			}
			if(upload > 0){
				if (StringUtils.isBlank(syncChildCalendarId)) {
					EventBus.getDefault().post(new ItemCell(11));
				} else {
					EventBus.getDefault().post(new ItemCell(11,syncChildCalendarId));
				}
			}
		}
	}

}
