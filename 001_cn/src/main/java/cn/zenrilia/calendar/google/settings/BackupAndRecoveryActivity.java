/*
 * Lists the backups that can be found for this calendar and lets the user start a new backup or
 * open the details of one backup. refreshBackupList checks files under StoragePaths.rootDir and
 * several older database tables, and builds backupItems in a fixed order: versions 600, 340, 330,
 * 300, 212. A backup runs on a worker thread that posts codes 1, then 2 or 5, to handler. The
 * handler shows or dismisses the progress dialog on the UI thread and refreshes the list after a
 * success. Codes 3 and 4 drive the same dialog for a restore.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CalendarBackupManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.FileUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarTables;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.StorageUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own views; onClick dispatches on the view id for back,
 * backup, details and the easter-egg area.
 */
public class BackupAndRecoveryActivity extends EFragmentActivity implements
		View.OnClickListener {
	/**
	 * Starts false and is only ever set to true, by refreshBackupList, so once a backup has been
	 * seen the status text keeps saying so for this activity instance.
	 */
	private boolean hasBackup = false;
	/**
	 * Rebuilt by each refreshBackupList call. The position of an item in the version picker dialog
	 * is used directly as its index here, so both must keep the same order.
	 */
	private ArrayList<BackupItem> backupItems = new ArrayList<BackupAndRecoveryActivity.BackupItem>();
	
	private LinearLayout backupButton, detailsButton, themeLayout, easterEggButton;
	private ETIconButtonTextView backButton;
	private TextView statusText;
	private ProgressDialog progressDialog;
	private CalendarBackupManager backupManager;

	// 彩蛋的连续点击次数，3秒内无点击则清零
	private int easterEggClicks = 0;
	/**
	 * Posted 3000 ms after every easter-egg tap, and any earlier posting is removed first, so the
	 * count only drops to zero after a 3-second pause.
	 */
	private Runnable resetEasterEggClicks = new Runnable() {
		@Override
		public void run() {
			easterEggClicks = 0;
		}
	};
	
	@Override
	public boolean isNeedUserInputPsw() {
		return true;
	}

	/**
	 * Each version section adds at most one BackupItem. Because the sections run in a fixed order,
	 * the picker always lists newer versions first.
	 */
	private void refreshBackupList() {
		backupItems.clear();

		CalendarTables tables = CalendarTables.getInstance(this);

		// 检查版本600的备份
		File file1 = new File(StoragePaths.rootDir
				+ CalendarBackupManager.tableDataFileName);
		File file2 = new File(StoragePaths.rootDir
				+ CalendarBackupManager.noteGroupFileName);
		// Either of the two files is enough to count as a version-600 backup; the file contents
		// are not read here.
		if (file1.exists() || file2.exists()) {
			BackupItem item = new BackupItem();
			item.title = getString(R.string.title_version3_0_backup);
			item.version = 600;
			backupItems.add(item);
			hasBackup = true;
		}

		// 检查版本340的备份
		File file3 = new File(StoragePaths.rootDir
				+ "ecalendarTableData340.txt");
		File file4 = new File(StoragePaths.rootDir
				+ "ecalendarNoteGroup340.txt");
		if (file3.exists() || file4.exists()) {
			BackupItem item = new BackupItem();
			item.title = getString(R.string.title_version2_9_0_backup);
			item.version = 340;
			backupItems.add(item);
			hasBackup = true;
		}

		// 检查版本330的备份
		File festivalFile = new File(StoragePaths.rootDir
				+ "ecalendarFestival.txt");
		File taskFile = new File(StoragePaths.rootDir + "ecalendarTask.txt");
		Cursor cursor2 = tables.queryEcalendarFestivals();
		Cursor cursor3 = tables.queryEcalendarTasks();
		// A cursor counts as a backup only when it has rows. Cursors are opened before the test and
		// closed by hasRows.
		boolean hasOldRows330 = hasRows(cursor2) | hasRows(cursor3);
		if (festivalFile.exists() || taskFile.exists() || hasOldRows330) {
			BackupItem item = new BackupItem();
			item.title = getString(R.string.title_version2_8_5_backup);
			item.version = 330;
			backupItems.add(item);
			hasBackup = true;
			if (cursor2 != null) {
				cursor2.close();
			}
			if (cursor3 != null) {
				cursor3.close();
			}
		}

		// 检查版本300的备份
		Cursor cursor4 = tables.queryMyFestivals();
		Cursor cursor5 = tables.queryNotes();
		File file5 = new File(StoragePaths.rootDir
				+ "festivalAndTask.txt");
		File file6 = new File(StoragePaths.rootDir
				+ "noteContent.txt");
		boolean hasOldRows300 = hasRows(cursor4) | hasRows(cursor5);
		if (file5.exists()
				|| file6.exists()
				|| hasOldRows300) {
			BackupItem item = new BackupItem();
			item.title = getString(R.string.title_version2_8_0_backup);
			item.version = 300;
			backupItems.add(item);
			hasBackup = true;
			if (cursor4 != null) {
				cursor4.close();
			}
			if (cursor5 != null) {
				cursor5.close();
			}
		}
		
		// 检查版本212的备份
		Cursor cursor0 = tables.queryFestivalsTable();
		Cursor cursor1 = tables.queryTasks();
		
		// Only table rows count for version 212; no backup file is checked for it.
		if (hasRows(cursor0) | hasRows(cursor1)) {
			BackupItem item = new BackupItem();
			item.title = getString(R.string.title_version2_1_2_backup);
			item.version = 212;
			backupItems.add(item);
			hasBackup = true;
			if (cursor0 != null) {
				cursor0.close();
			}
			if (cursor1 != null) {
				cursor1.close();
			}
		}
		
		
		
		// Sets the status from hasBackup, which may still be true from an earlier refresh.
		statusText.setText(hasBackup ? R.string.value_backuped
				: R.string.value_no_backup);
	}

	/**
	 * Returns false for a null cursor. Otherwise it reads the count and then closes the cursor, so
	 * the caller cannot read rows from it afterwards.
	 */
	private boolean hasRows(Cursor cursor) {
		if (cursor == null) {
			return false;
		}
		boolean rows = cursor.getCount() > 0;
		cursor.close();
		return rows;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_backup_and_recover);
		SettingsStore.getInstance(this);

		// This instance is only used by handler case 4, for its hasSpecialCategory flag.
		// startBackup creates its own manager instead.
		backupManager = new CalendarBackupManager(this);

		themeLayout = (LinearLayout) findViewById(R.id.theme_layout);
		easterEggButton = (LinearLayout) findViewById(R.id.egg_layout);
		easterEggButton.setOnClickListener(this);
		backupButton = (LinearLayout) findViewById(R.id.backup_buttons);
		statusText = (TextView) findViewById(R.id.value_backup_status);
		detailsButton = (LinearLayout) findViewById(R.id.value_recover_status);
		backupButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);

		backButton = (ETIconButtonTextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		setTheme(themeLayout);

		// When external storage is not mounted, the user only gets a toast; the backup list is
		// still built from whatever can be found.
		if (!StorageUtils.isExternalStorageMounted()) {
			ViewUtils.showToast(this, "SD卡不可用");
		}

		refreshBackupList();

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme(
				(TextView) findViewById(R.id.textHeaderHelpAndFeedback), this);
	}

	/**
	 * Created as a field initializer, so it runs on the thread that builds the activity. Worker
	 * threads use it to reach the UI. The isFinishing check stops dialogs and toasts from
	 * appearing once the activity is closing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1: {
				progressDialog = new ProgressDialog(
						BackupAndRecoveryActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在备份数据...");
				progressDialog.show();
			}
				break;

			case 2:
				// Depends on case 1 having created progressDialog first. startBackup sends 1
				// before 2 or 5 from the same thread, and the handler processes them in that
				// order.
				progressDialog.dismiss();
				ViewUtils.showToast(BackupAndRecoveryActivity.this, "备份完成");
				refreshBackupList();
				break;

			case 3: {
				progressDialog = new ProgressDialog(
						BackupAndRecoveryActivity.this);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在恢复数据...");
				progressDialog.show();
			}
				break;

			case 4: {
				progressDialog.dismiss();
				// A restore result above zero refreshes all notices and clears the manager's
				// hasSpecialCategory flag. With zero or less, only the completion toast is shown.
				if (msg.arg1 > 0) {
					NoticeManager.getInstance(BackupAndRecoveryActivity.this)
							.refreshAll();
					
					if (backupManager.hasSpecialCategory) {
						backupManager.hasSpecialCategory = false;
					}
				}
				ViewUtils.showToast(BackupAndRecoveryActivity.this, "恢复完成");
			}
				break;
			case 5:
				progressDialog.dismiss();
				ViewUtils.showToast(BackupAndRecoveryActivity.this, "备份失败，请重试");
				break;
			}
		};
	};

	/**
	 * The context parameter is not read. backupData(true) runs on a new thread with a fresh
	 * CalendarBackupManager, and only handler messages reach the UI: 1 before the work, then 2 on
	 * success or 5 on failure.
	 */
	public void startBackup(final Context context) {
		Thread thread = new Thread() {
			public void run() {
				handler.sendEmptyMessage(1);
				if (new CalendarBackupManager(BackupAndRecoveryActivity.this)
						.backupData(true)) {
					handler.sendEmptyMessage(2);
				}else {
					handler.sendEmptyMessage(5);
				}
			};
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.back:
			finish();
			break;
		// Asks for confirmation first. Only the first dialog button starts a backup; the cancel
		// button has no listener.
		case R.id.backup_buttons: {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.lable_backup_recover);
			dialog.setMessageId(R.string.message_backup_confirm);
			dialog.setFirstButton(R.string.label_backup,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startBackup(getApplicationContext());
						}
					});
			dialog.setSecondButton(R.string.cancel, null);
			dialog.show();
			break;
		}
		case R.id.value_recover_status: {
			if (backupItems.size() == 0) {
				return;
			}
			// With exactly one backup, the details screen opens directly with its version and no
			// picker is shown.
			if (backupItems.size() == 1) {
				BackupItem item = backupItems.get(0);
				Intent intent = new Intent(this, BackUpDetailsActivity.class);
				intent.putExtra("version", item.version);
				startActivity(intent);
				return;
			}
			// With two or more backups, their titles are shown in a list dialog. The index of the
			// tapped row selects the matching BackupItem.
			int size = backupItems.size();
			String[] items = new String[size];
			for (int i = 0; i < size; i++) {
				items[i] = backupItems.get(i).title;
			}
			AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(
					items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BackupItem item = backupItems.get(which);
							Intent intent = new Intent(BackupAndRecoveryActivity.this,
									BackUpDetailsActivity.class);
							intent.putExtra("version", item.version);
							startActivity(intent);
						}
					}).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		}
			break;
		case R.id.egg_layout: {
			// The count rises from 0 to 5 on the first five taps, so the sixth tap within the
			// 3-second window triggers backupOldData and resets the count to 0.
			if (easterEggClicks == 5) {
				easterEggClicks = 0;
				ViewUtils.showToast(this, "触发了万年历彩蛋O(∩_∩)O");
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileUtils.backupOldData(BackupAndRecoveryActivity.this);
					}
				}).start();
			}else {
				easterEggClicks++;
			}
			// Every tap, including the one that triggers, restarts the 3-second reset timer.
			handler.removeCallbacks(resetEasterEggClicks);
			handler.postDelayed(resetEasterEggClicks, 3000);
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialog that is still showing, so it does not outlive the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss(); 
		}
		super.onDestroy();
	}

	/**
	 * title is the text shown in the picker; version is passed to BackUpDetailsActivity as the
	 * "version" extra.
	 */
	class BackupItem {
		public String title;
		public int version;
	}
}
