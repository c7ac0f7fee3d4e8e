/*
 * Lets the user pick a launcher app. The pick is saved through SettingsStore.setRegionInfo and
 * returned as "appName", "appPackage" and "appActivityName" extras. A background thread builds
 * appItems and talks to the main thread through loadHandler. Message 1 shows a progress dialog,
 * and message 2 dismisses it and attaches the adapter. The adapter is only attached after appItems
 * is complete. If no name is stored yet, initViews first saves the Baidu map entry as a default,
 * and defaultSet makes both back paths return that name.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseAppActivity extends EFragmentActivity {

	/**
	 * One list row; the empty-string defaults keep the equals calls on label and packageName from
	 * ever meeting null.
	 */
	class AppItem {
		public String label = "";
		public Drawable icon = null;
		public String packageName = "";
		public String activityName = "";
	}

	class ViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public CheckBox checkBox;
	}

	PackageManager pManager;
	private ListView appListView;
	private ArrayList<AppItem> appItems = new ArrayList<>();
	private ProgressDialog progressDialog;
	/**
	 * True only when initViews stored the Baidu default because no name was saved, so leaving
	 * without a pick still reports that name.
	 */
	boolean defaultSet = false;
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!ChooseAppActivity.this.isFinishing()) {
					progressDialog = new ProgressDialog(ChooseAppActivity.this);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage(getResources().getString(R.string.please_wait_for_moment));
					progressDialog.show();
				}
				break;
			case 2:
				if (!ChooseAppActivity.this.isFinishing()) {
					// progressDialog was created by message 1, which the same thread sent earlier.
					progressDialog.cancel();
					appListView.setAdapter(new AppListAdapter());
				}
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		SettingsStore settings = SettingsStore.getInstance(
				getApplicationContext());

		// An empty stored name triggers the default: the Baidu map label, code "baidu" and an
		// empty activity name.
		if (settings.getRegionName().equals("")) {
			settings.setRegionInfo(getString(R.string.baidu_map), "baidu", "");
			defaultSet = true;
		}

		LinearLayout themeLayout = (LinearLayout) findViewById(R.id.choose_app_layout);
		setTheme(themeLayout);

		ETIconButtonTextView btnBack = (ETIconButtonTextView) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (defaultSet) {
					Intent result = new Intent();
					result.putExtra("appName",
							getString(R.string.baidu_map));
					setResult(Activity.RESULT_OK, result);
				}
				finish();
			}

		});

		appListView = (ListView) findViewById(R.id.appList);
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// position indexes appItems directly, because the adapter serves that same list;
				// the same three values go into the result and into SettingsStore before close().
				result.putExtra("appName", appItems.get(position).label);
				result.putExtra("appPackage", appItems.get(position).packageName);
				result.putExtra("appActivityName",
						appItems.get(position).activityName);
				
				SettingsStore settings = SettingsStore.getInstance(
						getApplicationContext());				
				settings.setRegionInfo(appItems.get(position).label, appItems.get(position).packageName, appItems.get(position).activityName);
				setResult(Activity.RESULT_OK, result);
				close();
			}
		});

		loadInstalledApps();

		ViewUtils.applyIconButtonTheme(btnBack, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.text_title), this);
	}

	private void loadInstalledApps() {
		new Thread() {
			@Override
			public void run() {
				loadHandler.sendEmptyMessage(1);

				// Cleared first so a repeated load does not duplicate rows.
				appItems.clear();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				List<ResolveInfo> apps = pManager.queryIntentActivities(mainIntent, 0);

				// Sorting by display name happens before the loop, so all rows except those moved
				// to the front keep that order.
				Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pManager));

				ResolveInfo info;

				final int count = apps.size();
				for (int i = 0; i < count; i++) {
					AppItem item = new AppItem();
					info = apps.get(i);
					item.label = String.valueOf(info.loadLabel(pManager));
					item.icon = info.activityInfo.loadIcon(pManager);
					item.packageName = info.activityInfo.packageName;
					item.activityName = info.activityInfo.name;
					
					// Rows labelled as the system calendar or this app are each inserted at 0, so
					// when both match, the one later in sorted order ends up first.
					if (item.label.equals(getResources().getString(R.string.system_calendar)))
						appItems.add(0, item);
					else if(item.label.equals(getResources().getString(R.string.app_name)))
						appItems.add(0, item);
					else 
						appItems.add(item);
				}
				
				// Added after the loop so it heads the list; its package "baidu" equals the code
				// stored as the default in initViews.
				AppItem baiduApp = new AppItem();
				baiduApp.label = getResources().getString(R.string.baidu_map);
				baiduApp.packageName = "baidu";
				baiduApp.icon = getResources().getDrawable(R.drawable.map_baidu);
				appItems.add(0, baiduApp);
				
				// 添加“不响应单击事件”项
				AppItem appEmpty = new AppItem();
				appEmpty.label = "不响应单击事件";
				appEmpty.packageName = "";
				appEmpty.icon = null;
				// Goes to index 3, after the Baidu row and the next two rows; its empty package
				// and null icon mean getView shows the fallback icon and picking it stores an
				// empty package.
				appItems.add(3, appEmpty);

				// Sent only after every row is in place, so the adapter never sees a half-built
				// list.
				loadHandler.sendEmptyMessage(2);
			}
		}.start();
	}

	public class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appItems.size();
		}

		@Override
		public Object getItem(int position) {
			return appItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			ViewHolder holder = null;

			// A new row inflates its views once and keeps them in a ViewHolder tag; recycled rows
			// reuse that holder instead of calling findViewById again.
			if (rowView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.item_application, null);

				holder.iconView = (ImageView) rowView.findViewById(R.id.appIcon);
				holder.titleView = (TextView) rowView
						.findViewById(R.id.appTitle);
				holder.checkBox = (CheckBox) rowView.findViewById(R.id.appCheck);

				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			AppItem appItem = appItems.get(position);

			holder.titleView.setText(appItem.label);
			// Rows without an icon, such as the no-response entry, fall back to app_ecalnedar.
			if (appItem.icon != null)
				holder.iconView.setImageDrawable(appItem.icon);
			else
				holder.iconView.setImageResource(R.drawable.app_ecalnedar);
			
			SettingsStore settings = SettingsStore.getInstance(
					getApplicationContext());

			// A row is checked when its package equals the stored region code; with the default
			// saved, the Baidu row ("baidu") is checked.
			if (appItem.packageName.equals(settings.getRegionCode()))
				holder.checkBox.setChecked(true);
			else
				holder.checkBox.setChecked(false);

			return rowView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);

		pManager = this.getPackageManager();

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so the handler cannot touch the dialog or list after destroy.
		if (loadHandler != null)
			loadHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a back key-down, the Baidu name is returned when defaultSet is true and
		// RESULT_CANCELED otherwise; super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (defaultSet) {
				Intent result = new Intent();
				result.putExtra("appName",
						getString(R.string.baidu_map));
				setResult(Activity.RESULT_OK, result);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
