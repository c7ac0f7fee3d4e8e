/*
 * Picks the latest dated night-talk background that has already started, and toggles GIF playback
 * on an image view. sendNextEvent does its work on a background thread via ApplicationManager. It
 * reads cached backgrounds through CircleLoader, expands each one into one entry per day, and
 * drops days that are already claimed. It then hands the last entry in date order to the caller's
 * Handler as message 0. When the cache is empty, or nothing qualifies, no message is sent.
 */
package cn.zenrilia.calendar.google.night;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import pl.droidsonroids.gif.GifImageView;

public class NightHelper {

	public static void sendNextEvent(final Context context, final Handler handler) {
		ApplicationManager.getInstance().executeBackground(new Runnable() {
			@Override
			public void run() {
				CircleLoader circleLoader = new CircleLoader(NightTalkApi.class.getName());
				ArrayList<LifeTimeMainBgBean> list = circleLoader.loadCachedMainBgs(context);
				if (null != list && list.size() > 0) {
					final ArrayList<LifeTimeMainBgBean> dateList = new ArrayList<>();
					ArrayList<Long> timeList = new ArrayList<>();
					Calendar calendar = Calendar.getInstance();
					// Sets the cutoff to today at 23:59, so an entry counts as started if it
					// begins any time today. Seconds and milliseconds keep their current values
					// because this overload does not touch them.
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 - 1, calendar.get(Calendar.DAY_OF_MONTH), 23, 59);
					long currentTime = calendar.getTimeInMillis();
					for (int i = 0; i < list.size(); i++) {
						LifeTimeMainBgBean talkItem = list.get(i);
						if(talkItem.startTime <= currentTime) {
							// The days of each started item are taken from
							// ViewUtils.getDatesBetween. Several days produce one copy per day; a
							// single day reuses the item itself.
							ArrayList<DateBean> days = ViewUtils.getDatesBetween(talkItem.startTime, talkItem.stopTime);
							if (days.size() > 1) {
								for (int j = 0; j < days.size(); j++) {
									LifeTimeMainBgBean lifeTimeMainBgBean = new LifeTimeMainBgBean();
									// The JSON round trip gives each day its own bean, so setting
									// date on one copy does not overwrite the others.
									lifeTimeMainBgBean.parseJson(talkItem.toJson());
									lifeTimeMainBgBean.date = days.get(j);
									// Only this multi-day branch skips days after tonight's
									// cutoff. For example, a three-day item whose last day falls
									// after tonight yields two entries.
									if (lifeTimeMainBgBean.date.timestamp > currentTime) {
										continue;
									}
									// timeList records day timestamps already taken. The first
									// item in cache order that claims a day keeps it, and later
									// items for that day are dropped.
									if (timeList.contains(lifeTimeMainBgBean.date.timestamp)) {
										continue;
									} else {
										timeList.add(lifeTimeMainBgBean.date.timestamp);
									}
									dateList.add(0, lifeTimeMainBgBean);
								}
							} else {
								talkItem.date = days.get(0);
								if (timeList.contains(talkItem.date.timestamp)) {
									continue;
								} else {
									timeList.add(talkItem.date.timestamp);
								}
								dateList.add(0, talkItem);
							}
						}
					}
					if (dateList.size() > 0) {
						// 升序排列
						Collections.sort(dateList, new Comparator<LifeTimeMainBgBean>() {
							@Override
							public int compare(LifeTimeMainBgBean lhs, LifeTimeMainBgBean rhs) {
								if (lhs.date != null && rhs.date != null) {
									if (lhs.date.timestamp < rhs.date.timestamp) {
										return -1;
									} else if (lhs.date.timestamp > rhs.date.timestamp) {
										return 1;
									} else {
										return 0;
									}
								}
								return 0;
							}
						});
						// After the ascending sort, the last element is the latest qualifying day.
						// sendToTarget delivers it on the Handler's own thread rather than on this
						// worker.
						handler.obtainMessage(0, dateList.get(dateList.size() - 1)).sendToTarget();
					}
				}
			}
		});
	}

	public static void setGifPlaying(GifImageView drawableView, boolean isPlaying) {
		// A null view is ignored, and only Animatable drawables are started or stopped.
		if(null == drawableView) return;
		Drawable drawable = drawableView.getDrawable();
		if (drawable instanceof Animatable) {
			if (!isPlaying) {
				((Animatable) drawable).stop();
			} else {
				((Animatable) drawable).start();
			}
		}
	}
}
