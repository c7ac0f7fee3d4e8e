/*
 * Acts as a pass-through launcher: after ViewUtils.checkAppRunning, it starts ECalendar in a new
 * task and finishes at once. A VIEW intent that carries a URI forwards that URI as start data with
 * start type 15. Any other action opens ECalendar with only this class name as the source. A VIEW
 * intent without data starts nothing.
 */
package cn.zenrilia.calendar.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class DealShortCutActivity extends EFragmentActivity
{

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		ViewUtils.checkAppRunning(this);
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				String uriString = uri.toString();
				Intent intent = new Intent(this, ECalendar.class);
				intent.putExtra(SplashView.startActivityWhenFinishExtra, 15);
				intent.putExtra(SplashView.startActivityDataExtra, uriString);
				intent.putExtra(ECalendar.fromClassNameKey, DealShortCutActivity.class.getName());
				// The action is unique per launch because it includes the current time in
				// milliseconds, and Intent equality compares actions, so each launch intent
				// differs from earlier ones.
				intent.setAction("shortcut_" + System.currentTimeMillis());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, ECalendar.class);
			intent.putExtra(ECalendar.fromClassNameKey, DealShortCutActivity.class.getName());
			intent.setAction("shortcut_" + System.currentTimeMillis());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// finish runs on every path, including a VIEW intent with null data, so this activity
		// never stays on screen.
		finish();
	}

	protected void onNewIntent(Intent intent)
	{
		super.setIntent(intent);
	}

}
