/*
 * Runs an Android background service that keeps a shared queue of download tasks in
 * DownloadTaskManager moving. The static queue methods add a task and start the service.
 * processQueue then launches a DownloadThread for each eligible task and hands it
 * downloadListener. That listener turns results into numbered messages for messageHandler. On the
 * service's main thread, messageHandler updates RemoteViews notifications, checks and installs
 * finished APKs, fires tracking URL requests and informs the static callbacks. A DelayHandler tick
 * posts code 81 every two seconds while a task needs refreshing. Code 80 stops the service once
 * the queue is empty. Notification taps and dismissals come back as broadcasts, and EventBus
 * TextEntry events remove or requeue tasks.
 */
package jallalor.mobi.market.download;

import app.support.Md5Utils;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ad.action.DownloadExtra;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.TextEntry;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.custom.ad.download.PrefetchTask;
import cn.zenrilia.calendar.google.update.InstallRecorder;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class DownloadMarketService extends Service {
	/**
	 * Static, so every caller and service instance share one callback, set through
	 * setGlobalCallback; it may be null, and each use checks for that.
	 */
	private static DownloadCallback							globalCallback;
	/**
	 * Static listener set by setTaskListener; it gets every notification update plus failure,
	 * stop, success and cancel events, and may be null.
	 */
	private static TaskListener								taskListener;
	/**
	 * Created in onCreate; scheduleTick replaces its pending message, so at most one refresh tick
	 * is waiting at any time.
	 */
	private DelayHandler									scheduleTimer;
	/**
	 * Registered in onCreate for both notification actions and unregistered in onDestroy.
	 */
	private NotificationReceiver							notificationReceiver;
	/**
	 * Scan cursor for processQueue over DownloadTaskManager.tasks, reset to 0 at the start of
	 * every scan.
	 */
	public int												currentIndex	= 0;
	/**
	 * True while the periodic refresh tick is armed: set in onCreate, cleared by code 81 when no
	 * task needs refreshing, and read by processQueue to restart the tick when it launches a
	 * download.
	 */
	private boolean											isProcessing	= false;
	/**
	 * When true, processQueue posts code 80 after its scan whatever the state of the queue.
	 */
	private boolean											stopRequested	= false;
	/**
	 * Results are turned into messages for messageHandler rather than handled here, so task state
	 * and notifications change on the handler's thread; start and pause callbacks do nothing.
	 */
	private DownloadListener								downloadListener	= new DownloadListener() {
																				@Override
																				public void onDownloadStart(String key) {

																				}

																				@Override
																				public void onDownloadFailed(String key) {

																					// Only the URL key travels with a failure; code 84
																					// redraws that task's notification and tells
																					// taskListener, leaving the task in the list.
																					Message msg = new Message();
																					msg.arg1 = 84;
																					Bundle b = new Bundle();
																					b.putString("netUrl", key);
																					msg.setData(b);
																					messageHandler.sendMessage(msg);
																				}

																				@Override
																				public void onDownloadStopped(int id, final String key) {
																					Message msg = new Message();
																					msg.arg1 = 83;
																					Bundle b = new Bundle();
																					b.putInt("taskId", id);
																					b.putString("netUrl", key);
																					msg.setData(b);
																					messageHandler.sendMessage(msg);
																					// Posted after the stop message on the same handler,
																					// so the rescan runs after code 83 has removed the
																					// task and can launch the next eligible one.
																					messageHandler.post(new Runnable() {
																						@Override
																						public void run() {
																							processQueue(DownloadMarketService.this);
																						}
																					});

																				}

																				@Override
																				public void onDownloadPaused(String key) {

																				}

																				@Override
																				public void onDownloadComplete(String localPath, final String netUrl) {
																					// The toast is posted to the main looper so it shows
																					// on the main thread whichever thread calls back; a
																					// lookup exception is only printed, so the
																					// completion message below is still sent.
																					try {
																						DownloadTask downloadTask = DownloadTaskManager.findTask(netUrl);
																						if (downloadTask != null) {
																							if (!downloadTask.hidden) {
																								new Handler(Looper.getMainLooper()).post(new Runnable() {
																									@Override
																									public void run() {
																										ViewUtils.showToast(ApplicationManager.appContext, "下载完成，准备安装");
																									}
																								});
																							}
																						}
																					} catch (Exception e) {
																						e.printStackTrace();
																					}

																					Message msg = new Message();
																					msg.arg1 = 82;
																					Bundle b = new Bundle();
																					b.putString("netUrl", netUrl);
																					b.putString("localPath", localPath);
																					msg.setData(b);
																					messageHandler.sendMessage(msg);
																					// Queued behind code 82, so the rescan sees the task
																					// with its savePath already stored.
																					messageHandler.post(new Runnable() {
																						@Override
																						public void run() {
																							processQueue(DownloadMarketService.this);
																						}
																					});
																				}
																			};
	/**
	 * Created on the thread that builds the service, and arg1 selects the action: 90 notification
	 * click, 80 stop, 81 refresh tick, 82 complete, 83 stopped, 84 failed, 85 canceled; any other
	 * value is ignored.
	 */
	Handler													messageHandler	= new Handler() {

																				@Override
																				public void handleMessage(Message msg) {
																					int arg = msg.arg1;

																					switch (arg) {
																						// notification clicked
																						case 90:
																							final String key = (String) msg.obj;
																							final DownloadTask task = DownloadTaskManager.findTask(key);

																							// The clicked task's status picks the action: 1 sets
																							// it to 5 and redraws, 2 removes the task and
																							// installs its savePath, 5 and 404 restart the
																							// service; any other status does nothing.
																							switch (task.status) {
																								case 1:
																									DownloadTaskManager.setStatus(key, 5);
																									updateNotification(task);
																									break;
																								case 2:
																									DownloadTask task1 = DownloadTaskManager.findTask(key);
																									// The notification is cancelled and the task removed
																									// before the install attempt, so an install
																									// exception leaves no entry behind.
																									cancelNotification(task1.downloadId);
																									DownloadTaskManager.removeTask(key);

																									try {
																										if (!TextUtils.isEmpty(task1.savePath)) {
																											ApkInstaller.install(getApplicationContext(), task1.savePath);
																										}
																									} catch (Exception e) {
																										e.printStackTrace();
																									}
																									break;
																								case 5:
																								case 404:
																									try {
																										// Starting an already running service calls onStart
																										// again, which rescans the queue and relaunches
																										// tasks in status 5 or 404.
																										Intent intent_start = new Intent(ApplicationManager.appContext, DownloadMarketService.class);
																										ApplicationManager.appContext.startService(intent_start);
																									} catch (Exception e) {
																										e.printStackTrace();
																									}
																									break;
																							}
																							break;

																						case 80:
																							stopSelf();
																							break;

																						case 81:
																							// Records whether any task still needs a periodic
																							// refresh.
																							boolean flag = false;
																							for (DownloadTask dt : DownloadTaskManager.tasks) {
																								// && binds tighter than ||, so a task matches when
																								// its status is 1 or 3, or when it is the only task
																								// and its status is 0; with two tasks in statuses 0
																								// and 1, only the second is refreshed.
																								if (DownloadTaskManager.tasks.size() == 1 && dt.status == 0 || dt.status == 1
																										|| dt.status == 3) {
																									updateNotification(dt);
																									if (DownloadTaskManager.tasks.size() == 1 && dt.status == 0) {
																										// A lone waiting task triggers another scan, so it
																										// is launched without a further queue call.
																										processQueue(DownloadMarketService.this);
																									}
																									flag = true;

																								}
																							}
																							if (flag) {
																								// Re-arms a two-second tick; otherwise isProcessing
																								// goes false so the next launch in processQueue
																								// restarts ticking.
																								scheduleTimer.scheduleTick(2000);
																							} else {
																								isProcessing = false;
																							}
																							break;

																						case 82:
																							Bundle bundle = msg.getData();
																							String netUrl = bundle.getString("netUrl");

																							final DownloadTask downloadTask = DownloadTaskManager.findTask(netUrl);
																							updateNotification(downloadTask);

																							String savePath = bundle.getString("localPath");
																							// Stored on the task so that a later notification
																							// click in status 2 (code 90) can install the file.
																							downloadTask.savePath = savePath;

																							if (taskListener != null) {
																								taskListener.onDownloadSuccess(savePath, netUrl);
																							}

																							if (null != downloadTask.extra) {
																								if (null != downloadTask.extra.downloadFinishTrackUrls && downloadTask.extra.downloadFinishTrackUrls.size() > 0) {
																									ViewUtils.log("DownloadStatusAsyncTask 下载成功回调");
																									PrefetchTask trackTask = new PrefetchTask();
																									trackTask.setUrls(downloadTask.extra.downloadFinishTrackUrls);
																									trackTask.execute();
																								}
																							}

																							// Only files ending in .apk, compared without case,
																							// get verification, install handling and install
																							// recording; other files go straight to
																							// globalCallback.
																							if (!TextUtils.isEmpty(savePath) && savePath.toLowerCase().endsWith(".apk")) {
																								// A file is rejected only when md5 is non-empty,
																								// checkMd5 is true and the digest differs; with an
																								// empty md5 or checkMd5 false it is accepted
																								// unchecked. A rejected file is deleted but its task
																								// stays in the list.
																								if (!TextUtils.isEmpty(downloadTask.md5)
																										&& (downloadTask.checkMd5 && !Md5Utils.checkMd5(savePath, downloadTask.md5))) {
																									if (!downloadTask.hidden) {
																										ViewUtils.showToast(DownloadMarketService.this, getResources().getString(R.string.apk_not_trustworthy_errmsg));
																									}
																									new File(savePath).delete();
																								} else {
																									if (!downloadTask.hidden) {
																										ApkInstaller.install(getApplicationContext(), savePath);
																										// Visible tasks install at once and fire
																										// install-start tracking; the install-finish URLs
																										// are not requested here but saved through
																										// AppSettings as a JSON array string keyed by the
																										// extra's packageName.
																										if (null != downloadTask.extra) {
																											if (null != downloadTask.extra.installStartTrackUrls && downloadTask.extra.installStartTrackUrls.size() > 0) {
																												ViewUtils.log("DownloadStatusAsyncTask 安装开始回调");
																												PrefetchTask trackTask = new PrefetchTask();
																												trackTask.setUrls(downloadTask.extra.installStartTrackUrls);
																												trackTask.execute();
																											}
																										}
																										if (null != downloadTask.extra) {
																											if (null != downloadTask.extra.installFinishTrackUrls && downloadTask.extra.installFinishTrackUrls.size() > 0) {
																												JSONArray ja = new JSONArray();
																												for (int i = 0; i < downloadTask.extra.installFinishTrackUrls.size(); i++) {
																													ja.put(downloadTask.extra.installFinishTrackUrls.get(i));
																												}
																												AppSettings.getInstance(DownloadMarketService.this).setInstallSuccessTrack(downloadTask.extra.packageName, ja + "");
																											}
																										}
																									} else if ((downloadTask.position == 0)) {
																										InstallRecorder ir = InstallRecorder.getInstance(DownloadMarketService.this);
																										ir.setDownApkPath(savePath);
																										ir.setDownApkVersionCode(downloadTask.versionCode);
																										ir.setDownApkVersionName(downloadTask.versionName);
																									}
																									if ((downloadTask.position == 1)) {
																										AppSettings.getInstance(DownloadMarketService.this).setWlttNewsIsDownload(true);
																									}
																								}

																								// getPackageArchiveInfo returns null for a file the
																								// package manager cannot parse, and then nothing is
																								// recorded; otherwise the archive's package name,
																								// the task's size and packageName and the current
																								// time are recorded on a background thread.
																								PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(savePath, PackageManager.GET_ACTIVITIES);
																								if (packageInfo != null) {
																									ApplicationManager.getInstance().executeBackground(new Runnable() {

																										@Override
																										public void run() {
																											InstallTracker.getInstance(DownloadMarketService.this).record(netUrl, packageInfo.packageName,
																													downloadTask.totalSize, downloadTask.packageName, System.currentTimeMillis(), 0L);
																										}
																									});
																								}
																							}

																							// Reached for every completed task, APK or not, even
																							// when verification has just deleted the file.
																							if (globalCallback != null) {
																								globalCallback.onDownloadFinished(downloadTask.key, downloadTask.iconUrl, downloadTask.extractedPath);
																							}
																							break;

																						case 83:
																							Bundle b_stop = msg.getData();
																							String netUrl_stop = b_stop.getString("netUrl");
																							int tid = b_stop.getInt("taskId");
																							// Fetched before removeTask so its iconUrl and
																							// extractedPath can still go to globalCallback; the
																							// notification is cancelled by the id carried in the
																							// message.
																							final DownloadTask downloadTask_stop = DownloadTaskManager.findTask(netUrl_stop);
																							DownloadTaskManager.removeTask(netUrl_stop);
																							cancelNotification(tid);

																							if (globalCallback != null) {
																								globalCallback.onDownloadStop(netUrl_stop, downloadTask_stop.iconUrl, downloadTask_stop.extractedPath);
																							}

																							if (taskListener != null) {
																								taskListener.onTaskStopped(netUrl_stop);
																							}
																							break;

																						case 84:
																							String key_fail = msg.getData().getString("netUrl");
																							final DownloadTask task_fail = DownloadTaskManager.findTask(key_fail);
																							updateNotification(task_fail);
																							if (taskListener != null) {
																								taskListener.onTaskFailed(key_fail);
																							}
																							break;

																						// Only forwards the cancel to taskListener; the task
																						// list and notifications are left as they are.
																						case 85:
																							Bundle b_cancel = msg.getData();
																							String netUrl_cancel = b_cancel.getString("netUrl");
																							b_cancel.getInt("taskId");
																							if (taskListener != null) {
																								taskListener.onTaskCanceled(netUrl_cancel);
																							}
																							break;

																						default:
																							break;

																					}
																				}
																			};

	private void cancelNotification(int notificationId) {
		// Ids passed here are task downloadIds, the same ids updateNotification uses to show the
		// notification.
		NotificationChannels.cancelNotification(this, notificationId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only used as a started service; binding returns null, so clients cannot bind.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleTimer = new DelayHandler();
		// First refresh tick after one second, with isProcessing set to match.
		scheduleTimer.scheduleTick(1000);
		isProcessing = true;

		notificationReceiver = new NotificationReceiver();
		// Both actions share one receiver, registered once per filter; NotificationReceiver tells
		// them apart by action.
		IntentFilter intentFilter = new IntentFilter("jallalor.mobo.download.notificationclick");
		registerNotificationReceiver(intentFilter);
		IntentFilter intentFilter1 = new IntentFilter("jallalor.mobo.download.notificationclear");
		registerNotificationReceiver(intentFilter1);
		EventBus.getDefault().register(this);
	}

	private void registerNotificationReceiver(IntentFilter filter) {
		// The export-flag overload exists from API 33; RECEIVER_NOT_EXPORTED marks the receiver as
		// not exported, and older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(notificationReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != notificationReceiver) {
			unregisterReceiver(notificationReceiver);
		}
		// Pairs with the register call in onCreate; an object still registered would keep
		// receiving events after destruction.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * POSTING runs on the poster's thread; text is the task key and rank the action: 0 removes the
	 * task and its notification, and requeues a status 404 task by state, while 1 removes only a
	 * 404 task.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(TextEntry txtEntry) {
		if (null != txtEntry) {
			String key = txtEntry.text;
			if (!TextUtils.isEmpty(key)) {
				DownloadTask dt = DownloadTaskManager.findTask(key);
				switch (txtEntry.rank) {
					case 0:
						if (dt.status != 404) {
							DownloadTaskManager.removeTask(dt.key);
							cancelNotification(dt.downloadId);
						} else {
							DownloadTaskManager.removeTask(dt.key);
							cancelNotification(dt.downloadId);
							// Requeuing builds a new task with a new downloadId; state 1 comes
							// back visible and state 2 without its extra, md5 or hidden settings.
							if (dt.state == 1) {
								queueVisibleDownload(DownloadMarketService.this, dt.name, dt.unzip, dt.password, dt.key, dt.iconUrl);
							} else if (dt.state == 2) {
								queueDownloadTask(DownloadMarketService.this, dt.totalSize, dt.packageName, dt.name, dt.key);
							}
						}
						break;
					case 1:
						if (dt.status == 404) {
							DownloadTaskManager.removeTask(dt.key);
							cancelNotification(dt.downloadId);
						}

						break;
				}
			}

		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every startService call lands here, so each queue method triggers a fresh scan.
		processQueue(this);
		super.onStart(intent, startId);
	}

	public static void queueDownloadTask(Context context, long totalSize, String packageName, String name, String key) {
		// Passes no extra, so the task gets no tracking URLs.
		startDownloadTask(context, totalSize, packageName, name, key, null);
	}

	/**
	 * If the extra names an installed package with a launch intent, that app is opened instead of
	 * downloading; any exception there falls through to the download path.
	 */
	public static void launchOrDownload(final Context context, final long totalSize, final String packageName, final String name, final String key, final DownloadExtra extra) {
		if (context == null) {
			return;
		}
		if (extra != null && !TextUtils.isEmpty(extra.packageName)) {
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(extra.packageName);
				if (intent != null) {
					context.startActivity(intent);
					return;
				}
			} catch (Exception e) {
			}
		}
		// On mobile data (network up but not Wi-Fi) the user must confirm in a dialog first; with
		// Wi-Fi, or with no network at all, the task is queued directly.
		if (!NetworkManager.isWifiConnected(context) && NetworkManager.isNetworkAvailable(context)) {
			try {
				final MessageDialog dialog = new MessageDialog(context);
				dialog.setTitle(R.string.data_traffic);
				dialog.setMessageId(R.string.not_wifi_reminder_download);
				dialog.setFirstButton(context.getString(R.string.continue_to_download), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startDownloadTask(context, totalSize, packageName, name, key, extra);
						dialog.dismiss();
					}
				});
				dialog.setSecondButton(context.getString(R.string.call_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			startDownloadTask(context, totalSize, packageName, name, key, extra);
		}
	}

	/**
	 * Queues a state 1 task with checksum settings, hidden flag, version and position; completion
	 * in code 82 reads these fields. The task is added before startService, so onStart finds it.
	 */
	public static void queueAppDownload(Context context, String name, String key, boolean checkMd5, String md5, boolean hidden, int versionCode, String versionName, int position) {
		DownloadTask dt = new DownloadTask();
		dt.state = 1;
		// The id doubles as notification id and as request code for the task's PendingIntents.
		dt.downloadId = DownloadTaskManager.nextId();
		dt.name = name;
		dt.key = key;
		dt.checkMd5 = checkMd5;
		dt.md5 = md5;
		dt.hidden = hidden;
		dt.versionCode = versionCode;
		dt.versionName = versionName;
		dt.position = position;
		DownloadTaskManager.addTask(dt);

		try {
			Intent intent = new Intent(context, DownloadMarketService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generic state 1 queue call for a file that may need unzipping with a password; used by the
	 * visible and hidden wrappers below.
	 */
	public static void queueDownload(Context context, String name, boolean unzip, String password, String key, String iconUrl, boolean hidden) {
		DownloadTask dt = new DownloadTask();
		dt.state = 1;
		dt.downloadId = DownloadTaskManager.nextId();
		dt.name = name;
		dt.key = key;
		dt.unzip = unzip;
		dt.password = password;
		dt.iconUrl = iconUrl;
		dt.hidden = hidden;

		DownloadTaskManager.addTask(dt);

		try {
			Intent intent = new Intent(context, DownloadMarketService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void queueVisibleDownload(Context context, String name, boolean unzip, String password, String key, String iconUrl) {
		queueDownload(context, name, unzip, password, key, iconUrl, false);
	}

	public static void queueHiddenDownload(Context context, String name, boolean unzip, String password, String key, String iconUrl) {
		queueDownload(context, name, unzip, password, key, iconUrl, true);
	}

	/**
	 * Queues a state 2 task carrying size, packageName and the optional extra, with unzip off and
	 * empty password and icon.
	 */
	public static void startDownloadTask(Context context, long totalSize, String packageName, String name, String key, DownloadExtra extra) {
		DownloadTask dt = new DownloadTask();
		dt.state = 2;
		dt.downloadId = DownloadTaskManager.nextId();
		dt.name = name;
		dt.key = key;
		dt.unzip = false;
		dt.password = "";
		dt.iconUrl = "";
		dt.totalSize = totalSize;
		dt.packageName = packageName;
		dt.extra = extra;
		DownloadTaskManager.addTask(dt);

		try {
			Intent intent = new Intent(context, DownloadMarketService.class);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTaskListener(TaskListener listener) {
		taskListener = listener;
	}

	/**
	 * Walks the task list once: draws a first notification for each waiting task, launches a
	 * DownloadThread for tasks in status 0, 5 or 404 while DownloadTaskManager.retryCount is
	 * positive, and for status 1 only re-announces the start; then decides whether to stop.
	 */
	public void processQueue(Context context) {
		currentIndex = 0;
		while (currentIndex < DownloadTaskManager.tasks.size()) {
			DownloadTask current = DownloadTaskManager.tasks.get(currentIndex);

			// A null entry ends the scan early, which also skips the stop check below.
			if (current == null) {
				return;
			}
			final String appName = current.name;
			// notificationShown ensures only one initial draw per waiting task.
			if (current.status == 0 && !current.notificationShown) {
				current.notificationShown = true;
				updateNotification(current);
			}

			// A task whose downloadedBytes has reached contentLength is passed over.
			if (current.downloadedBytes >= current.contentLength) {
				// 下载完成
			} else if (DownloadTaskManager.retryCount > 0) {
				DownloadThread downloadThread;
				switch (current.status) {
					case 0:
					case 5:
					case 404:
						// If code 81 stopped the tick, a new launch restarts it so progress is
						// refreshed again.
						if (!isProcessing) {
							scheduleTimer.scheduleTick(1000);
						}

						String dir = StoragePaths.rootDir+"/download/";
						// Hidden position 0 downloads go to apksDir, which is cleared first; all
						// other tasks use the download folder under rootDir.
						if (current.position == 0 && current.hidden) {
							ImageFileHelper.deleteRecursively(new File(StoragePaths.apksDir));
							dir = StoragePaths.apksDir;
						}
						// The thread gets downloadListener, so its outcome comes back through
						// messageHandler.
						downloadThread = new DownloadThread(context, current.downloadId, current.unzip, current.password, current.key, downloadListener, dir);
						DownloadTaskManager.retryCount--;
						downloadThread.start();
						if (globalCallback != null) {
							globalCallback.onDownloadStart(current.key);
						}
						if (!current.hidden) {
							final DownloadTask task = current;
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (!TextUtils.isEmpty(task.name)) {
										ViewUtils.showToast(ApplicationManager.appContext, "开始下载" + task.name);
									} else {
										ViewUtils.showToast(ApplicationManager.appContext, R.string.start_downloading);
									}
								}
							});
						}
						if (null != current.extra) {
							if (null != current.extra.downloadStartTrackUrls && current.extra.downloadStartTrackUrls.size() > 0) {
								ViewUtils.log("DownloadStatusAsyncTask 下载开始回调");
								PrefetchTask trackTask = new PrefetchTask();
								trackTask.setUrls(current.extra.downloadStartTrackUrls);
								trackTask.execute();
							}
						}
						break;
					case 1:
						if (globalCallback != null) {
							globalCallback.onDownloadStart(current.key);
						}
						if (!current.hidden) {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									ViewUtils.showToast(ApplicationManager.appContext, "正在努力下载，请耐心等待");
								}
							});
						}
						break;
					default:
						break;
				}
			}

			currentIndex++;
		}

		if (stopRequested) {
			Message msg = new Message();
			msg.arg1 = 80;
			messageHandler.sendMessage(msg);
		} else if (DownloadTaskManager.retryCount == DownloadTaskManager.maxRetry && DownloadTaskManager.tasks.size() == 0) {
			Message msg = new Message();
			msg.arg1 = 80;
			messageHandler.sendMessage(msg);
			ViewUtils.log("DownloadMarketService", ">>>> STOP >>>>>>>>");
		}
	}

	/**
	 * Always tells taskListener first, even for hidden tasks, which then return without a
	 * notification; visible tasks build their notification once and reuse its RemoteViews.
	 */
	private void updateNotification(DownloadTask current) {
		if (taskListener != null) {
			taskListener.onTaskUpdated(current);
		}

		if (current.hidden) {
			return;
		}

		if (current.notification == null) {
			current.notification = NotificationChannels.createMinBuilder(this).build();
			current.notification.icon = android.R.drawable.stat_sys_download;
			current.notification.tickerText = ("开始下载");
			// The content click broadcasts the click action with the task key, and code 90 handles
			// it on messageHandler.
			final Intent theIntent = IntentUtils.createPackageIntent(DownloadMarketService.this, "jallalor.mobo.download.notificationclick");
			theIntent.putExtra("netUrl", current.key);
			// FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; downloadId
			// as request code keeps each task's intent distinct.
			current.notification.contentIntent = PendingIntent.getBroadcast(DownloadMarketService.this, current.downloadId, theIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			final Intent clearIntent = IntentUtils.createPackageIntent(DownloadMarketService.this, "jallalor.mobo.download.notificationclear");
			clearIntent.putExtra("netUrl", current.key);
			// Same request code as contentIntent but a different action, so the two PendingIntents
			// stay separate; the close button in the layout reuses this dismissal intent.
			current.notification.deleteIntent = PendingIntent.getBroadcast(DownloadMarketService.this, current.downloadId,
					clearIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_item_one);
			contentView.setOnClickPendingIntent(R.id.button_close, current.notification.deleteIntent);
			current.notification.contentView = contentView;
		}
		// Progress bar maximum is contentLength and position is downloadedBytes, redrawn on every
		// update.
		current.notification.contentView.setProgressBar(R.id.progress_bar, current.contentLength, current.downloadedBytes, false);
		switch (current.status) {
			case 0:
				current.notification.contentView.setTextViewText(R.id.textview_name, "等待下载：" + current.name);
				current.notification.contentView.setViewVisibility(R.id.download_text_percentage_bg, View.INVISIBLE);
				current.notification.contentView.setViewVisibility(R.id.download_text_bg, View.INVISIBLE);
				break;
			case 1:
				current.notification.contentView.setTextViewText(R.id.textview_name, "正在下载：" + current.name);
				current.notification.contentView.setViewVisibility(R.id.download_text_percentage_bg, View.VISIBLE);
				current.notification.contentView.setViewVisibility(R.id.download_text_bg, View.VISIBLE);
				// The divisor 1048576 is bytes per mebibyte, matching the M suffix in the text.
				current.notification.contentView.setTextViewText(R.id.download_text_percentage_bg, "已下载" + ViewUtils.formatSize(current.downloadedBytes , 1048576) + "M");
				current.notification.contentView.setTextViewText(R.id.download_text_bg, "总大小" + ViewUtils.formatSize(current.contentLength , 1048576) + "M");
				break;
			case 2:
				current.notification.contentView.setTextViewText(R.id.textview_name, "点击安装：" + current.name);
				current.notification.contentView.setViewVisibility(R.id.download_text_percentage_bg, View.VISIBLE);
				current.notification.contentView.setTextViewText(R.id.download_text_percentage_bg, "下载完成");
				current.notification.contentView.setViewVisibility(R.id.download_text_bg, View.INVISIBLE);
				break;
			case 3:
				current.notification.contentView.setTextViewText(R.id.textview_name, "正在解压...");
				current.notification.contentView.setViewVisibility(R.id.download_text_percentage_bg, View.INVISIBLE);
				current.notification.contentView.setViewVisibility(R.id.download_text_bg, View.INVISIBLE);
				break;
			case 5:
			case 404:
				current.notification.contentView.setTextViewText(R.id.textview_name, "恢复下载：" + current.name);
				current.notification.contentView.setViewVisibility(R.id.download_text_percentage_bg, View.VISIBLE);
				current.notification.contentView.setViewVisibility(R.id.download_text_bg, View.VISIBLE);
				current.notification.contentView.setTextViewText(R.id.download_text_percentage_bg, "已暂停下载");
				current.notification.contentView.setTextViewText(R.id.download_text_bg, "总大小" + ViewUtils.formatSize(current.contentLength , 1048576) + "M");
				break;
			default:
				break;
		}

		// Nothing is shown while contentLength is 0, so a task whose size is still unknown has its
		// views updated but no visible notification yet.
		if (current.contentLength != 0) {
			NotificationChannels.showNotification(this, current.downloadId, current.notification);
		}
	}

	/**
	 * Created in onCreate on the main thread; each tick does no work itself but posts code 81 to
	 * messageHandler.
	 */
	class DelayHandler extends Handler {
		public void scheduleTick(long delay) {
			// Dropping any pending message of what 0 first keeps a single tick; a second call just
			// moves the deadline.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delay);
		}

		@Override
		public void handleMessage(Message msg) {
			Message msgInvalidation = new Message();
			msgInvalidation.arg1 = 81;
			messageHandler.sendMessage(msgInvalidation);
		}
	}

	class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("jallalor.mobo.download.notificationclick")) {
				String key = intent.getStringExtra("netUrl");
				Message msg = new Message();
				msg.arg1 = 90;
				msg.obj = key;
				messageHandler.sendMessage(msg);
			} else if ("jallalor.mobo.download.notificationclear".equals(intent.getAction())) {
				// A dismissed task is removed and its notification cancelled, then every remaining
				// task is redrawn and globalCallback gets empty key, icon and path.
				DownloadTask dismissed = DownloadTaskManager.findTask(intent.getStringExtra("netUrl"));
				if (dismissed != null) {
					DownloadTaskManager.removeTask(dismissed.key);
					cancelNotification(dismissed.downloadId);
				}
				for (int i = 0; i < DownloadTaskManager.tasks.size(); i++) {
					DownloadTask running = DownloadTaskManager.tasks.get(i);
					updateNotification(running);
				}
				if (globalCallback != null) {
					globalCallback.onDownloadStop("", "", "");
				}

			}
		}
	}

	public static void setGlobalCallback(DownloadCallback callback) {
		globalCallback = callback;
	}

	/**
	 * Callback set with setGlobalCallback; gets start events from processQueue, finish events from
	 * code 82 and stop events from code 83 and notification dismissal.
	 */
	public static interface DownloadCallback {
		void onDownloadStart(String key);

		void onDownloadFinished(String key, String iconUrl, String path);

		void onDownloadStop(String key, String iconUrl, String path);
	}

	/**
	 * Contract handed to each DownloadThread; completion and stop both lead to a rescan of the
	 * queue.
	 */
	public static interface DownloadListener {
		void onDownloadStart(String key);

		void onDownloadFailed(String key);

		void onDownloadStopped(int taskId, String key);

		void onDownloadPaused(String key);

		void onDownloadComplete(String localPath, String netUrl);
	}

	/**
	 * Listener set with setTaskListener; onTaskUpdated fires on every notification update, hidden
	 * tasks included.
	 */
	public static interface TaskListener {
		void onTaskUpdated(DownloadTask task);

		void onTaskFailed(String key);

		void onTaskStopped(String key);

		void onDownloadSuccess(String path, String netUrl);

		void onTaskCanceled(String key);
	}
}
