/*
 * Shows and edits the user's profile and runs a cloud-sync panel, in two layouts chosen by the
 * fromType intent extra. Mode 0 shows the avatar, bound accounts and a sync button; mode 1 shows a
 * reduced form with an exit entry. With a login, edits go into profileInfo, which is copied from
 * AccountPrefs, and are saved by UserInfoSaveTask; without one, they go into userInfo and
 * saveUserInfo writes it to AppSettings as a string. Worker threads report back by posting
 * numbered messages to the WeakHandler, and handlerMessage switches on those codes. Sync runs in a
 * bound SynService, and its progress and result replies drive the progress animation and status
 * text.
 */
package cn.zenrilia.calendar.google.settings;

import app.support.StringUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ShowNotSyncDataActivity;
import cn.zenrilia.calendar.google.bean.UnreadCountBean;
import cn.zenrilia.calendar.google.bean.UserProfile;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ActionDialog2;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.ViewStateHolder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.data.holder.NotchStub;
import cn.zenrilia.calendar.google.data.holder.TokenStub;
import cn.zenrilia.calendar.google.data.holder.VacancyStub;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;
import cn.zenrilia.calendar.google.sync.ChangePwdActivity;
import cn.zenrilia.calendar.google.sync.SetPwdActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.sync.events.SyncCounter;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerFour;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerOne;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerTwo;
import cn.zenrilia.calendar.google.sync.wechat.WeChatTokenStore;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.weather.ChooseCityActivity;
import cn.zenrilia.calendar.google.tools.wheel.BirthdayPickerDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeakHandler below is built with this instance as its MessageHandler. Worker threads, the
 * sync service replies and the dialogs all post numbered messages to it, and handlerMessage
 * switches on those codes to update the views on the handler's thread.
 */
public class UserInfoSettingsActivity extends EFragmentActivity implements
		View.OnClickListener, MessageHandler {

	/** 标志用户资料是否被改动了 */
	private boolean dataChanged = false;

	/** 标志用户是否有未保存的资料 */
	boolean hasUnsavedChanges = false;

	/**
	 * Set when request 1001 returns RESULT_OK. copyAccountToProfile clears it on its next call,
	 * which skips the forced ProfileSyncManager sync just once.
	 */
	private boolean justLoggedIn = false;

	/** 与用户信息无关，用于防止反复申请token. */
	private boolean hasRetriedOauth = false;

	/**
	 * Pulling this container calls requestSyncFromService. It can only be pulled in mode 0, and
	 * only while the scroll view is at its top.
	 */
	private PullToRefreshRelativeLayout refreshLayout;

	/**
	 * Holds the value last passed to setIsCanPullToRefresh, so the scroll listener calls it only
	 * when the view moves between its top and any other position.
	 */
	private boolean canPullToRefresh = true;

	/** 安卓3.0以上使用的动画. */
	private ValueAnimator progressAnimator;

	/**
	 * Target file of the avatar crop: StoragePaths.tempDir plus the current millis plus ".jpg". It
	 * is regenerated in onCreate, in openImagePicker and after an avatar upload succeeds, so each
	 * crop writes a new file.
	 */
	String imagePath = "";
	/**
	 * Birthday being edited. It is shared by the picker, the display code and message 100. The
	 * month is 1-based, and birthHour -1 means no hour. onCreate starts them at today's date with
	 * no hour.
	 */
	private int birthYear, birthMonth, birthDay, birthHour;

	/**
	 * Kept in a field so a second tap can see whether a picker is already showing, and so the
	 * button handlers can read its selected values.
	 */
	private BirthdayPickerDialog wheelDialog;
	/**
	 * One input dialog reused for nickname, real name and signature; showEditDialog sets its
	 * title, text and callback on every use.
	 */
	private ViewStateHolder inputDialog;
	private ListPickerDialog listPickerDialog;
	/**
	 * Created on the first message 1 and reused; message 2 dismisses it if it is showing.
	 */
	private LoadingDialog loadingDialog = null;

	/** 从哪一个页面进入这里 */
	private int fromType;

	private SyncSettings syncManager;
	private AppSettings appPreferences;
	/**
	 * Stored account data; copyAccountToProfile reads every profile field from here, and messages
	 * 4001 and 1002 write back to it.
	 */
	AccountPrefs accountInfo;
	/**
	 * Profile used without a login. It is loaded with json2Bean from AppSettings and written back
	 * with bean2String in saveUserInfo.
	 */
	FortuneUserBean userInfo = new FortuneUserBean();
	/**
	 * Profile used with a login. copyAccountToProfile refills it from accountInfo. Edits set the
	 * matching *Dirty flag before saveProfileAsync runs.
	 */
	UserProfile profileInfo;

	Activity activity;

	/**
	 * All cross-thread results land here. Codes are grouped by source: 1–18 for dialogs, login and
	 * logout, 100/101 for birthday and layout, 1001/1002 for the sync service, and 4001–4007 for
	 * cloud counts and account binding.
	 */
	WeakHandler handler = new WeakHandler(this);

	private ETIconButtonTextView backButton;

	private LinearLayout avatarLayout, nicknameLayout, addressLayout,
			passwordLayout, sexLayout, birthLayout, nameLayout,
			signatureLayout, birthAddressLayout, phoneLayout;
	private RelativeLayout emailLayout;
	private TextView nicknameText, addressText, passwordStatusText, sexText,
			birthText, emailText, calendarTypeText, cacheSizeText, nameText,
			exitText, signatureText, birthAddressText, phoneText;
	private ImageView cacheIcon, cacheArrow;
	private ETADLayout syncButton;
	private ETNetworkImageView avatarImage;

	// 同步按钮和各种状态
	private RelativeLayout phoneBindLayout, detailLayout;
	private ImageView phoneArrow;
	private TextView wxNameText;
	private ImageView refreshIcon;
	private TextView statusText, progressText, badgeText, syncCountText;
	private RotateAnimation refreshAnimation;
	private ObservableScrollView scrollView;

	/**
	 * Filled by the worker in fetchRemoteData before it posts 4005, and then read by that case on
	 * the handler's thread.
	 */
	private UnreadCountBean unreadCountBean;

	/**
	 * Non-null only while SynService is connected. requestSyncFromService treats null as a failed
	 * sync, and onStop uses it to send the cancel message.
	 */
	private Messenger serviceMessenger = null;
	/**
	 * Wraps handler, so progress (1001) and result (1002) replies from the service arrive in
	 * handlerMessage.
	 */
	private Messenger replyMessenger = null;
	/**
	 * onStart binds only while this is false. It becomes true from bindService's return value and
	 * in onServiceConnected.
	 */
	private boolean serviceBound;

	private int unreadCount = 0;
	private int noticeCount = 0;

	/**
	 * Connection to SynService; both Messengers exist only between connect and disconnect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			serviceMessenger = new Messenger(iBinder);
			replyMessenger = new Messenger(handler);
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// serviceBound stays true here, so onStop still calls unbindService for this
			// connection.
			serviceMessenger = null;
			replyMessenger = null;
		}
	};

	/**
	 * Set just before the mode-1 exits in handleBack. onBeforeClose does nothing of its own when
	 * it is set.
	 */
	private boolean shouldFinish = false;

	/** 同步进度 */
	private int progressPercent = 0, animatedProgress = 0;
	/**
	 * progressPercent is the latest percent reported by the service, and animatedProgress is the
	 * value the text last settled on. While progressAnimating is true, new reports only update
	 * progressPercent, and the running animation chains to it when it ends.
	 */
	private boolean progressAnimating = false;

	/**
	 * Posted 3 seconds after stopRefreshView to replace the completed or failed text. startRefresh
	 * removes it so it cannot overwrite the preparing text of a new sync.
	 */
	private Runnable hideStatusRunnable = new Runnable() {

		@Override
		public void run() {
			statusText.setText(activity.getResources().getString(
					R.string.you_have_new_data));
		}
	};

	/**
	 * 判断用户的资料是不是完整的
	 */
	private boolean isProfileComplete() {
		// Complete means four things: a non-empty real name, a sex of 0 or more, a calendar flag
		// of 0 or more, and a non-empty birth date. They are read from profileInfo with a login
		// and from userInfo without one; for example, a sex of -1 (never chosen) makes the result
		// false.
		boolean result = false;
		if (SinaLoginChecker.isLoggedIn(activity)) {
			result = !TextUtils.isEmpty(profileInfo.realName)
					&& profileInfo.sex > -1 && profileInfo.isNormal >= 0
					&& !TextUtils.isEmpty(profileInfo.birth);
		} else {
			result = !TextUtils.isEmpty(userInfo.name) && userInfo.sex > -1
					&& userInfo.normal >= 0
					&& !TextUtils.isEmpty(userInfo.birthDate);
		}
		return result;
	}

	/**
	 * Posts the bind request on a new thread with the stored access token, the device id and
	 * confirm as a string. Status 1000 sends 4007 when bindType is 1, or 4001 with the returned
	 * nickName otherwise. Any other status sends 4002 with the whole reply object. An exception
	 * sends 4002 with a null obj and arg1 set to 1, which handlerMessage shows as the generic
	 * failure toast.
	 */
	private void bindWeixinAccount(final String openId,
			final String accessToken, final int confirm, final int bindType) {
		new Thread() {
			@Override
			public void run() {
				try {
					Hashtable<String, String> hashtable = new Hashtable<>();
					hashtable.put("acctk", syncManager.getAccessToken());
					hashtable.put("up", "ANDROID");
					hashtable.put("type", "WEIXIN");
					hashtable.put("open_id", openId);
					hashtable.put("access_token", accessToken);
					hashtable.put("device", syncManager.getDeviceId());
					hashtable.put("confirm", "" + confirm);
					NetworkManager.addCommonParams(activity, hashtable);
					String result = NetworkManager.getInstance().post(ApiUrls.oauthBindUrl, hashtable);
					ViewUtils.log("bindOauth result:" + result);
					JSONObject obj = new JSONObject(result);
					int status = obj.optInt("status", 0);
					if (status == 1000) {
						if (bindType == 1) {
							Message msg = Message.obtain();
							msg.what = 4007;
							handler.sendMessage(msg);
						} else {
							JSONObject jsonObject = obj.optJSONObject("data");
							Message msg = Message.obtain();
							msg.what = 4001;
							msg.obj = jsonObject.optString("nickName", "");
							handler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = 4002;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 4002;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Shown for bind status 1017. The merge button reads openId and token again from
	 * WeChatTokenStore and retries with confirm 1 and bindType 0, so a success ends in message
	 * 4001.
	 */
	private void showTipDialog(String content) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(R.string.wechat_bind);
		dialog.setMessage(content);
		dialog.setFirstButton(R.string.can_merge, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 去合并
				WeChatTokenStore store = WeChatTokenStore.getInstance(UserInfoSettingsActivity.this);
				String openId = store.getOpenId();
				String accessToken = store.getAccessToken();
				bindWeixinAccount(openId, accessToken, 1, 0);
			}
		});
		dialog.setSecondButton(R.string.btn_cancel, null);
		dialog.show();
	}

	/**
	 * Shown for bind status 1018, with the server's sub_tip as a hint. Merging retries with
	 * confirm 1 and bindType 1, so a success ends in message 4007's merge toast.
	 */
	private void showTipWithSubDialog(String content, String subContent) {
		ActionDialog2 dialog = new ActionDialog2(this);
		dialog.setTitle(R.string.wechat_bind);
		dialog.setMessage(content);
		dialog.setHint(subContent);
		dialog.setPositiveButton(R.string.merge, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WeChatTokenStore store = WeChatTokenStore.getInstance(UserInfoSettingsActivity.this);
				String openId = store.getOpenId();
				String accessToken = store.getAccessToken();
				bindWeixinAccount(openId, accessToken, 1, 1);
			}
		});
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	/** 保存到本地 */
	final void saveUserInfo(boolean update) {
		// update true, used by the address results, writes without setting dataChanged, so those
		// edits alone do not start the handleBack or onBeforeClose paths. After each write an
		// ExpiryFlag with expired set is posted on the EventBus.
		if (userInfo != null) {
			if (!update) {
				dataChanged = true;
			}
			String value = userInfo.bean2String();
			appPreferences.setHuangLiFeedInfo(value);
			ExpiryFlag flag = new ExpiryFlag();
			flag.expired = true;
			EventBus.getDefault().post(flag);
		}
	}

	/**
	 * Syncs the account for the stored uid and token. Success becomes message 7, which copies and
	 * redraws the account; failure becomes message 8 carrying the failure message, which handles
	 * the single retry.
	 */
	private void verifyLogin() {
		AccountSyncHelper.syncAccountInfo(
				accountInfo.getUserUid(),
				accountInfo.getUserAcctk(),
				new AccountSyncHelper.LoginCallback() {
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(7);
					}

					@Override
					public void onFailure(String message) {
						handler.obtainMessage(8, message).sendToTarget();
					}
				}, activity);
	}

	/**
	 * A calendar flag other than 1 means the date is lunar, so it is converted to the solar
	 * calendar first and only month and day are kept. The value from ViewUtils.formatMonthDay is
	 * written under birthday_month_day only when it differs from the stored one.
	 */
	private void updateLunarBirthday(int isNormal, int year, int month, int day) {
		if (isNormal != 1) {
			CnNongLiManager nongliManager = new CnNongLiManager();
			long[] time = nongliManager.nongliToGongli(year, month, day, false);
			month = (int) time[1];
			day = (int) time[2];
		}
		String result = "" + ViewUtils.formatMonthDay(month, day);
		if (!appPreferences.getStringByKey("birthday_month_day").equals(result)) {
			appPreferences.setStringByKey("birthday_month_day", result);
		}
	}

	/**
	 * 将账户信息复制到用户资料
	 */
	private void copyAccountToProfile(boolean forceUpdate) {
		// justLoggedIn skips the sync once, right after a login result. Otherwise a forced call in
		// mode 1 starts a ProfileSyncManager sync before the copy. Every field below is then
		// overwritten from AccountPrefs, so unsaved values in profileInfo are replaced.
		if (justLoggedIn) {
			justLoggedIn = false;
		} else if (forceUpdate && fromType == 1) {
			ProfileSyncManager.getInstance().syncProfile(this, true);
		}
		profileInfo.uid = accountInfo.getUserUid();
		profileInfo.token = accountInfo.getUserAcctk();
		profileInfo.nickName = accountInfo.getUserNick();
		profileInfo.avatar = accountInfo.getUserLogo();
		profileInfo.sex = accountInfo.getUserSex();
		profileInfo.birth = accountInfo.getUserBirth();
		profileInfo.email = accountInfo.getUserEmail();
		profileInfo.mobilePhone = accountInfo.getUserPhone();
		profileInfo.addr = accountInfo.getUserAddress();
		profileInfo.address = accountInfo.getUserAddressNew();
		profileInfo.isNormal = accountInfo.getUserIsNormal();
		profileInfo.mobilePhoneVerified = accountInfo.getMobilePhoneVerified();
		profileInfo.pwdExists = accountInfo.getPwdExists();
		profileInfo.realName = accountInfo.getUserName();
		profileInfo.birthTime = accountInfo.getBirthTime();
		profileInfo.birthAddress = accountInfo.getBirthAddress();
		profileInfo.vipStatus = accountInfo.getVipStatus();
		profileInfo.vipExpireDate = accountInfo.getVipExpireDate();
		profileInfo.personalSign = accountInfo.getUserSignature();
	}

	/**
	 * With no pending local items and a login, it shows the cloud total and the last sync time.
	 * The total is the sum of the seven counts stored by message 4005, so note 3 and event 2 give
	 * 5. With pending items it shows the pending count instead, worded by login state. noticeCount
	 * keeps its earlier value when nothing is stored or the JSON fails to parse.
	 */
	private void refreshSyncStatus() {
		loadUnreadCount();
		if (unreadCount <= 0) {
			if (SinaLoginChecker.isLoggedIn(activity)) {
				long lastSynTime = syncManager.getLastSynTime();
				String result = "";
				if (lastSynTime == 0) {
					result = activity.getResources().getString(R.string.never);
				} else {
					Date date = new Date(lastSynTime);
					// The "MM-dd HH:mm" text of the stored millis is followed by the update
					// suffix; 0 means never synced and shows the never string instead.
					SimpleDateFormat format = new SimpleDateFormat(
							"MM-dd HH:mm");
					String dateString = format.format(date);
					result = dateString + activity.getResources().getString(R.string.upadte);
				}
				syncCountText.setVisibility(View.VISIBLE);
				String lastSyncNum = syncManager.getLastSynYunNum(getApplicationContext());
				if (!TextUtils.isEmpty(lastSyncNum)) {
					try {
						JSONObject obj = new JSONObject(lastSyncNum);
						noticeCount = obj.optInt("festival") + obj.optInt("notice")
								+ obj.optInt("note") + obj.optInt("event") +
								obj.optInt("todo") + obj.optInt("rec") +
								obj.optInt("article");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				syncCountText.setText(activity.getResources().getString(
						R.string.already_sync_notice, noticeCount) + "，" + result);
			} else {
				syncCountText.setVisibility(View.GONE);
			}
		} else {
			if (!SinaLoginChecker.isLoggedIn(activity)) {
				syncCountText.setText(String.format(activity.getResources()
						.getString(R.string.not_sync_notice), unreadCount + ""));
			} else {
				syncCountText.setText(String.format(activity.getResources()
						.getString(R.string.local_not_sync_data), unreadCount + ""));
			}
		}
	}

	/**
	 * 从数据库读取没同步的条目
	 */
	private void loadUnreadCount() {
		CalendarDatabase database = CalendarDatabase
				.getInstance(getApplicationContext());
		// The pending count is cached in unreadCount, which both the status text and the badge in
		// fillAccountViews read.
		unreadCount = database.countPendingSync();
	}

	/**
	 * Maps the edit codes used by onClick and showEditDialog (333 nickname, 444 real name, 555
	 * signature) to title strings; any other code gets the username title.
	 */
	private int getTitleForType(int type) {
		int stringId;
		switch (type) {
		case 333:
			stringId = R.string.nikename;
			break;
		case 444:
			stringId = R.string.true_name;
			break;
		case 555:
			stringId = R.string.upload_signature;
			break;
		default:
			stringId = R.string.username;
		}
		return stringId;
	}

	/** 获取旋转动画Object */
	private RotateAnimation getRefreshAnimation() {
		// Built once and reused. Its end listener restarts it, so the icon keeps turning until
		// stopRefreshView calls clearAnimation.
		if (refreshAnimation == null) {
			refreshAnimation = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			refreshAnimation.setDuration(1000);
			refreshAnimation.setInterpolator(new LinearInterpolator());
			refreshAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					refreshAnimation.start();
				}
			});
		}
		return refreshAnimation;
	}

	/** 判断是保存到本地还是仅仅关闭界面 */
	private void handleBack() {
		// In mode 1, an unchanged profile just closes, a changed but incomplete one asks before
		// closing, and a changed complete one returns RESULT_OK. In mode 0, closing is direct
		// unless hasUnsavedChanges is set; then the user chooses between saveProfileAsync(true,
		// false) and leaving.
		if (fromType == 1) {
			if (!dataChanged) {
				shouldFinish = true;
				close();
			} else if (!isProfileComplete()) {
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setTitleText(getResources().getString(R.string.tips));
				dialog.setMessage(getString(R.string.encourage_complete_info));
				dialog.setFirstButton(getResources().getString(R.string.ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								shouldFinish = true;
								close();
							}
						});
				dialog.setSecondButton(
						getResources().getString(R.string.cancel), null);
				dialog.show();
			} else {
				setResult(Activity.RESULT_OK);
				shouldFinish = true;
				close();
			}
		} else {
			if (!hasUnsavedChanges) {
				close();
			} else {
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setTitleText(getResources().getString(R.string.tips));
				dialog.setMessage(getResources().getString(
						R.string.info_not_saved));
				dialog.setFirstButton(getResources().getString(R.string.save),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								saveProfileAsync(true, false);
							}
						});
				dialog.setSecondButton(
						getResources().getString(R.string.leave),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								close();
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Looks up and wires the views. It must run after onCreate has read fromType and the settings
	 * singletons, because the pull setup, the first count request and updateViewsForMode all
	 * depend on them.
	 */
	private void initViews() {
		setTheme((LinearLayout) findViewById(R.id.ll_root));
		backButton = (ETIconButtonTextView) findViewById(R.id.bt_back);
		avatarLayout = (LinearLayout) findViewById(R.id.ll_avatar);
		avatarLayout.setOnClickListener(this);
		nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		nicknameText = (TextView) findViewById(R.id.tv_name);
		avatarImage = (ETNetworkImageView) findViewById(R.id.iv_avatar);
		avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		addressText = (TextView) findViewById(R.id.tv_address);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		sexLayout.setOnClickListener(this);
		sexText = (TextView) findViewById(R.id.tv_sex);
		backButton.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_email);
		emailText = (TextView) findViewById(R.id.tv_email);
		passwordLayout = (LinearLayout) findViewById(R.id.ll_pwd);
		passwordLayout.setOnClickListener(this);
		passwordStatusText = (TextView) findViewById(R.id.tv_pwd_num);
		birthLayout = (LinearLayout) findViewById(R.id.ll_birthday);
		birthLayout.setOnClickListener(this);
		birthText = (TextView) findViewById(R.id.tv_birth);
		calendarTypeText = (TextView) findViewById(R.id.tv_calendar_type);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
		cacheIcon = (ImageView) findViewById(R.id.iv_cache_refresh);
		nameLayout = (LinearLayout) findViewById(R.id.ll_real_name);
		nameLayout.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.tv_real_name);
		cacheArrow = (ImageView) findViewById(R.id.iv_cache_arrow);
		exitText = (TextView) findViewById(R.id.tv_exit_login);
		exitText.setOnClickListener(this);
		signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
		signatureLayout.setOnClickListener(this);
		signatureText = (TextView) findViewById(R.id.tv_signature_value);
		birthAddressLayout = (LinearLayout) findViewById(R.id.ll_birth_address);
		birthAddressText = (TextView) findViewById(R.id.tv_birth_address);
		birthAddressLayout.setOnClickListener(this);
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_user_info),
				this);
		// 同步
		phoneBindLayout = (RelativeLayout) findViewById(R.id.rl_phone_bind);
		phoneBindLayout.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		detailLayout = (RelativeLayout) findViewById(R.id.rl_before_sync);
		detailLayout.setOnClickListener(this);
		wxNameText = (TextView) findViewById(R.id.tv_wx_name);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_bind_account);
		phoneArrow = (ImageView) findViewById(R.id.iv_arrow);
		syncButton = (ETADLayout) findViewById(R.id.rl_ad_layout);
		ViewUtils.setRoundBackground(syncButton, ViewUtils.dip2px(activity, 1.0F));
		syncButton.setOnClickListener(this);
		refreshIcon = (ImageView) findViewById(R.id.iv_refresh_progress);
		statusText = (TextView) findViewById(R.id.tv_status_preparing);
		this.badgeText = (TextView) findViewById(R.id.tv_badge);
		ViewUtils.setRoundBackground(this.badgeText, ViewUtils.dip2px(activity, 8.0F), activity
				.getResources().getColor(R.color.gdt_color_red), activity
				.getResources().getColor(R.color.gdt_color_red));
		this.badgeText.setTextColor(StoragePaths.secondaryColor);
		this.progressText = (TextView) findViewById(R.id.tv_progress);
		syncCountText = (TextView) findViewById(R.id.tv_local_count);
		refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.ptr_layout);
		scrollView = (ObservableScrollView) findViewById(R.id.sv_scroll_view);
		refreshLayout.setScrollView(scrollView);
		refreshLayout.setRefreshTexts(
				getResources().getString(R.string.pull_to_refresh_pull_label),
				getResources()
						.getString(R.string.pull_to_refresh_refreshing_save),
				getResources().getString(R.string.pull_to_reresh_release_label));
		refreshLayout.setTextColorType(0);
		refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				requestSyncFromService();
			}

			@Override
			public void onRefreshCancel() {
			}
		});
		// Only mode 0 can pull to sync, and only while the scroll offset t is 0, so a drag while
		// scrolled down just scrolls.
		if (fromType == 0) {
			scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

				@Override
				public void onScrolled(View who, int l, int t, int oldl,
						int oldt) {
					if (t > 0) {
						if (canPullToRefresh) {
							canPullToRefresh = false;
							refreshLayout.setIsCanPullToRefresh(canPullToRefresh);
						}
					} else {
						if (!canPullToRefresh) {
							canPullToRefresh = true;
							refreshLayout.setIsCanPullToRefresh(canPullToRefresh);
						}
					}
				}

				@Override
				public void onScrollIdle(boolean isUp, int viewHeight) {
				}
			});
		} else {
			refreshLayout.setIsCanPullToRefresh(false);
		}
		// 获取云端数据条目数
		if (fromType == 0) {
			// Mode 0 asks the server for cloud item counts at once; the reply arrives later as
			// message 4005 or 4006.
			fetchRemoteData();
		}

		updateViewsForMode();
	}

	/**
	 * Also rerun after a login result (request 1001), so it sets the visibility of the
	 * mode-specific sections again for the current mode and login state.
	 */
	private void updateViewsForMode() {
		// 用户可以下拉刷新 上传头像
		if (fromType == 0) {
			avatarLayout.setVisibility(View.VISIBLE);
			cacheArrow.setVisibility(View.GONE);
			exitText.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			syncButton.setVisibility(View.VISIBLE);
			refreshIcon.setVisibility(View.GONE);
			syncCountText.setVisibility(View.VISIBLE);
			// 已登录 同步信息
			refreshIfLoggedIn();
			verifyLogin();
		} else {
			avatarLayout.setVisibility(View.GONE);
			nicknameLayout.setVisibility(View.GONE);
			// 用户名
			findViewById(R.id.ll_username).setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
			cacheArrow.setVisibility(View.VISIBLE);
			exitText.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
			syncCountText.setVisibility(View.GONE);
			signatureLayout.setVisibility(View.GONE);

			// 未登录
			if (!SinaLoginChecker.isLoggedIn(activity)) {
				// Message 101 places the sync button once the header has a height, posting itself
				// again every 200 ms until the layout has run.
				handler.sendEmptyMessageDelayed(101, 200);
				syncButton.setVisibility(View.VISIBLE);
				refreshIcon.setVisibility(View.GONE);
				statusText.setText(R.string.huanglifeed_tast_msg);
				loadLocalProfile();
			} else {
				syncButton.setVisibility(View.GONE);
				refreshIfLoggedIn();
				verifyLogin();
			}
		}
	}

	/** 从本地设置读取用户资料 */
	private void loadLocalProfile() {
		// Used only without a login. An empty stored string leaves userInfo and the views as they
		// are.
		if (!SinaLoginChecker.isLoggedIn(activity)) {
			String feedInfo = AppSettings.getInstance(this).getHuangLiFeedInfo();
			if (TextUtils.isEmpty(feedInfo)) {
				return;
			}
			userInfo.json2Bean(feedInfo);
			fillProfileViews();
		}
	}

	/** 将用户数据填充到各个控件上 */
	private void fillProfileViews() {
		// A null result from the date or time parser keeps the earlier birth fields; a birthTime
		// of "-1" leaves birthHour unchanged, which is -1 from onCreate unless an earlier fill set
		// it.
		avatarImage.loadUrl(userInfo.avatar, R.drawable.default_avatar_general);
		if (!TextUtils.isEmpty(userInfo.name)) nameText.setText(userInfo.name);
		if (userInfo.sex == 1) {
			sexText.setText(R.string.male);
		} else if (userInfo.sex == 0) {
			sexText.setText(R.string.female);
		}
		if (!TextUtils.isEmpty(userInfo.birthDate)) {
			int[] date = ViewUtils.parseDate(userInfo.birthDate);
			if (date != null) {
				birthYear = date[0];
				birthMonth = date[1];
				birthDay = date[2];
			}
		}
		if (!TextUtils.isEmpty(userInfo.birthTime) && !TextUtils.equals(userInfo.birthTime, "-1")) {
			int[] time = ViewUtils.parseBirthTime(userInfo.birthTime);
			if (time != null) {
				birthHour = time[0];
			}
		}
		if (TextUtils.isEmpty(userInfo.address)) {
			addressText.setText("");
		} else {
			addressText.setText(userInfo.address);
		}
		if (TextUtils.isEmpty(userInfo.birth_address)) {
			birthAddressText.setText("");
		} else {
			birthAddressText.setText(userInfo.birth_address);
		}
		updateBirthdayText();
	}

	/** 更新生日显示 */
	private void updateBirthdayText() {
		// Clamps birthDay to the month length for profileInfo.isNormal before display, so day 31
		// in a 30-day month becomes 30. The calendar label and date text come from profileInfo
		// with a login and from userInfo without one.
		int maxDays = ViewUtils.getMonthDays(
				profileInfo.isNormal != 0, birthYear, birthMonth, 0);
		if (birthDay > maxDays) {
			birthDay = ViewUtils.getMonthDays(
					profileInfo.isNormal != 0, birthYear, birthMonth, 0);
		}
		if (SinaLoginChecker.isLoggedIn(activity)) {
			if (profileInfo.isNormal == 0) {
				calendarTypeText.setText(R.string.lunar_calendar);
			} else if (profileInfo.isNormal == 1) {
				calendarTypeText.setText(R.string.solar_calendar);
			}
			birthText.setText(ReminderUtils.getDateDisplayDefault(birthYear,
					birthMonth, birthDay, profileInfo.isNormal == 0 ? false
							: true));
		} else {
			if (userInfo.normal == 0) {
				calendarTypeText.setText(R.string.lunar_calendar);
			} else if (userInfo.normal == 1) {
				calendarTypeText.setText(R.string.solar_calendar);
			}
			if (!TextUtils.isEmpty(userInfo.birthDate)) {
				birthText
						.setText(ReminderUtils.getDateDisplayDefault(birthYear,
								birthMonth, birthDay,
								userInfo.normal == 0 ? false : true));
			}
		}

		// 计算时辰显示
		if (birthHour >= 0 && birthHour <= 23) {
			// An hour from 0 to 23 is appended as two digits plus the hour suffix, so 7 gives "
			// 07"; any other value, such as -1 for no hour, appends the jetlag string.
			birthText
					.append(" " + StringUtils.padTwo(birthHour) + getString(R.string.hour));
		} else {
			birthText.append(" " + getString(R.string.jetlag));
		}
	}

	/** 出生日期滚轮选择器 */
	private void showBirthdayPicker() {
		// Returns early while a picker is showing, so a double tap cannot stack two. OK copies the
		// chosen date, hour and calendar type back, updates the stored month-day and posts message
		// 100, which builds the birth strings and saves.
		if (wheelDialog != null && wheelDialog.isShowing()) return;
		if (SinaLoginChecker.isLoggedIn(activity)) {
			wheelDialog = new BirthdayPickerDialog(activity, profileInfo.isNormal == 1,
					birthYear, birthMonth, birthDay, birthHour, 0);
			wheelDialog.setTitleText(getString(R.string.select_date));
			// 选好了
			wheelDialog.setPositiveButton(
					"\t" + getResources().getString(R.string.ok) + "\t",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							birthYear = wheelDialog.selectedYear;
							birthMonth = wheelDialog.selectedMonth;
							birthDay = wheelDialog.selectedDay;
							birthHour = wheelDialog.selectedHour;
							profileInfo.isNormal = wheelDialog.isNormal ? 1 : 0;
							updateLunarBirthday(profileInfo.isNormal, birthYear, birthMonth, birthDay);
							wheelDialog.cancel();
							handler.sendEmptyMessage(100);
						}
					});
		} else {
			// The picker without a login also receives userInfo.leap_month; the one with a login
			// passes 0.
			wheelDialog = new BirthdayPickerDialog(activity, userInfo.normal == 1,
					birthYear, birthMonth, birthDay, birthHour, userInfo.leap_month);
			wheelDialog.setTitleText(getString(R.string.select_date));
			// 选好了
			wheelDialog.setPositiveButton(
					"\t" + getResources().getString(R.string.ok) + "\t",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							birthYear = wheelDialog.selectedYear;
							birthMonth = wheelDialog.selectedMonth;
							birthDay = wheelDialog.selectedDay;
							birthHour = wheelDialog.selectedHour;
							userInfo.normal = wheelDialog.isNormal ? 1 : 0;
							wheelDialog.cancel();
							updateLunarBirthday(userInfo.normal, birthYear,
									birthMonth, birthDay);
							handler.sendEmptyMessage(100);
						}
					});
		}
		wheelDialog.setNegativeButton(
				getResources().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						wheelDialog.cancel();
					}
				});
		wheelDialog.show();
	}

	/**
	 * 将用户数据填充到所有控件（包括顶部的信息同步一栏）
	 */
	private void fillAccountViews() {
		// Draws profileInfo. Here any sex other than 1 shows as female, and the address falls back
		// to the older addr field when address is empty.
		nicknameText.setText(profileInfo.nickName);
		signatureText.setText(profileInfo.personalSign);
		nameText.setText(profileInfo.realName);
		if (profileInfo.sex == 1) {
			sexText.setText(getResources().getString(R.string.male));
		} else {
			sexText.setText(getResources().getString(R.string.female));
		}
		if (!TextUtils.isEmpty(profileInfo.address)) {
			addressText.setText(profileInfo.address);
		} else {
			addressText.setText(profileInfo.addr);
		}

		if (!TextUtils.isEmpty(profileInfo.birthAddress)) {
			birthAddressText.setText(profileInfo.birthAddress);
		} else {
			birthAddressText.setText("");
		}

		// Avatar order: the remote URL, then a local resource from AccountPrefs (-1 means none),
		// then the default image.
		if (!TextUtils.isEmpty(profileInfo.avatar)) {
			avatarImage.loadUrl(profileInfo.avatar, R.drawable.default_avatar_general);
		} else if (accountInfo.getLocalUserLogoRes() != -1) {
			avatarImage.setImageResource(accountInfo.getLocalUserLogoRes());
		} else {
			avatarImage.setImageResource(R.drawable.default_avatar_general);
		}

		if (!TextUtils.isEmpty(profileInfo.email) && fromType != 1) {
			emailLayout.setVisibility(View.VISIBLE);
			emailText.setText(profileInfo.email);
		} else {
			emailLayout.setVisibility(View.GONE);
		}

		try {
			// birth is parsed as yyyy-MM-dd, and the fields come from the formatter's calendar;
			// Calendar.MONTH counts from 0, so a month part of 05 gives birthMonth 5. A birthTime
			// such as "0800" gives hour 8 from its first two characters. A missing or unparsable
			// birth sets isNormal to 1.
			if (!TextUtils.isEmpty(profileInfo.birth)) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				df.parse(profileInfo.birth);
				Calendar calendar = df.getCalendar();
				birthYear = calendar.get(Calendar.YEAR);
				birthMonth = calendar.get(Calendar.MONTH) + 1;
				birthDay = calendar.get(Calendar.DAY_OF_MONTH);
				if (!TextUtils.isEmpty(profileInfo.birthTime) &&
						!TextUtils.equals(profileInfo.birthTime, "-1")) {
					birthHour = Integer.parseInt(profileInfo.birthTime.substring(0, 2));
				} else {
					birthHour = -1;
				}
				updateBirthdayText();
			} else {
				profileInfo.isNormal = 1;
			}
		} catch (Exception e) {
			profileInfo.isNormal = 1;
			e.printStackTrace();
		}
		// 根据Setting和服务器返回的情况 判断是否显示 首次登陆设置密码功能
		if (syncManager.getLoginType().equals("0")
				|| profileInfo.mobilePhoneVerified == 1) {
			// The password row appears only in mode 0, when the login type is "0" or the phone is
			// verified. pwdExists 0 labels it set and anything else reset; onClick opens the
			// matching activity.
			if (fromType == 0) {
				passwordLayout.setVisibility(View.VISIBLE);
				if (profileInfo.pwdExists == 0) {
					passwordStatusText
							.setText(getResources().getString(R.string.set));
				} else {
					passwordStatusText
							.setText(getResources().getString(R.string.reset));
				}
			} else {
				passwordLayout.setVisibility(View.GONE);
			}
		} else {
			passwordLayout.setVisibility(View.GONE);
		}

		// 手机 微信 绑定账号查询
		if (SinaLoginChecker.isLoggedIn(activity) &&
				fromType == 0) {
			// Phone and WeChat rows: a verified phone shows the number in gray, and a bound WeChat
			// shows its name in green with the arrow hidden; otherwise each shows bind_now in
			// pink.
			phoneLayout.setVisibility(View.VISIBLE);
			if (accountInfo.getMobilePhoneVerified() == 1) {
				phoneText.setTextColor(getResources().getColor(R.color.text_color_gray));
				phoneText.setText(accountInfo.getUserPhone());
			} else {
				phoneText.setTextColor(getResources().getColor(R.color.text_color_pink));
				phoneText.setText(R.string.bind_now);
			}
			// 微信绑定状态
			if (accountInfo.isWxBound()) {
				wxNameText.setTextColor(getResources().getColor(R.color.light_green));
				wxNameText.setText(accountInfo.getWxName());
				phoneArrow.setVisibility(View.INVISIBLE);
			} else {
				wxNameText.setTextColor(getResources().getColor(R.color.text_color_pink));
				wxNameText.setText(R.string.bind_now);
				phoneArrow.setVisibility(View.VISIBLE);
			}
		} else {
			phoneLayout.setVisibility(View.GONE);
		}

		if (fromType == 0) {
			// refreshSyncStatus refreshes unreadCount first, so the badge below shows the current
			// pending count and is hidden at zero.
			refreshSyncStatus();
			// 更新未同步条目数
			if (unreadCount > 0) {
				badgeText.setVisibility(View.VISIBLE);
				badgeText.setText(unreadCount + "");
			} else {
				badgeText.setVisibility(View.GONE);
			}
			updateCacheSize();
		}
	}

	/**
	 * Shows syncManager.getUserName() in the cache-size text, or default_size when it is empty;
	 * any exception is ignored and leaves the text unchanged.
	 */
	private void updateCacheSize() {
		try {
			if (!TextUtils.isEmpty(syncManager.getLoginType())) {
				cacheIcon.setVisibility(View.VISIBLE);
			}
			String size = syncManager.getUserName();
			cacheIcon.setVisibility(View.GONE);
			cacheSizeText.setText(TextUtils.isEmpty(size) ? getString(
					R.string.default_size) : size);
		} catch (Exception e) {
		}
	}

	/** 可能是更改昵称、真名、个性签名 */
	private void showEditDialog(final int titleType, String initialValue) {
		// Reuses one dialog for three fields. keepOpen is set true on each rejected value and
		// false on an accepted one; an accepted value equal to the current one saves nothing.
		if (inputDialog == null) {
			inputDialog = new ViewStateHolder(activity);
		}
		inputDialog.setInputMode(0);

		inputDialog.setDefaultText(initialValue);
		inputDialog.setTitle(getTitleForType(titleType));
		inputDialog.setCallback(new ViewStateHolder.InputCallback() {
			@Override
			public void onConfirm(String newValue) {
				int length = 0;
				try {
					length = newValue.getBytes("gbk").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (titleType) {
				case 333:
					// Nickname rules, in this order: more than 16 GBK bytes, 20 or more
					// characters, then empty. For example, 9 CJK characters are 18 GBK bytes and
					// are rejected by the first check.
					if (length != 0 && length > 16) {
						inputDialog.showError(getString(R.string.name_cant_be_more_than_16_chars));
						ViewStateHolder.keepOpen = true;
					} else if (newValue.length() >= 20) {
						inputDialog.showError(getResources().getString(R.string.and_so_on));
						ViewStateHolder.keepOpen = true;
					} else if (TextUtils.isEmpty(newValue)) {
						inputDialog.showError(getResources().getString(R.string.null_notice));
						ViewStateHolder.keepOpen = true;
					} else {
						if (!TextUtils.equals(profileInfo.nickName, newValue)) {
							profileInfo.nickNameDirty = true;
							profileInfo.nickName = newValue;
							nicknameText.setText(newValue);
							saveProfileAsync(false, false);
						}
						ViewStateHolder.keepOpen = false;
					}
					break;
				case 444:
					if (length != 0 && length > 16) {
						inputDialog
								.showError(getString(R.string.name_cant_be_more_than_16_chars));
						ViewStateHolder.keepOpen = true;
					} else if (newValue.length() >= 20) {
						inputDialog.showError(getResources().getString(R.string.and_so_on));
						ViewStateHolder.keepOpen = true;
					} else if (TextUtils.isEmpty(newValue)) {
						inputDialog.showError(getResources().getString(
								R.string.null_notice));
						ViewStateHolder.keepOpen = true;
					} else {
						// The real name goes to profileInfo and the server with a login, and to
						// userInfo and local storage without one.
						if (SinaLoginChecker.isLoggedIn(activity)) {
							if (!TextUtils.equals(profileInfo.realName, newValue)) {
								profileInfo.realNameDirty = true;
								profileInfo.realName = newValue;
								nameText.setText(newValue);
								saveProfileAsync(false, false);
							}
						} else {
							if (!TextUtils.equals(userInfo.name, newValue)) {
								userInfo.name = newValue;
								nameText.setText(newValue);
								saveUserInfo(false);
							}
						}
						ViewStateHolder.keepOpen = false;
					}
					break;
				case 555:
					// A signature has only a character limit: 30 or more characters, or empty
					// text, is rejected.
					if (newValue.length() >= 30) {
						inputDialog.showError(getResources().getString(R.string.signature_cant_be_more_than_30));
						ViewStateHolder.keepOpen = true;
					} else if (TextUtils.isEmpty(newValue)) {
						inputDialog.showError(getResources().getString(R.string.null_notice));
						ViewStateHolder.keepOpen = true;
					} else {
						if (!TextUtils.equals(profileInfo.personalSign, newValue)) {
							profileInfo.personalSignDirty = true;
							profileInfo.personalSign = newValue;
							signatureText.setText(newValue);
							saveProfileAsync(false, false);
						}
						ViewStateHolder.keepOpen = false;
					}
					break;
				}
			}

			@Override
			public void onCancel() {
			}
		});
		inputDialog.show();
	}

	/** 性别 */
	private void showSexPicker() {
		// Row 0 is male, stored as sex 1, and row 1 is female, stored as 0. The preselected row
		// uses the reverse mapping, or -1 when sex is unset. Choosing the current value only
		// closes the list.
		String[] datas = { getResources().getString(R.string.male),
				getResources().getString(R.string.female) };
		if (listPickerDialog == null) {
			listPickerDialog = new ListPickerDialog(this);
		}
		if (SinaLoginChecker.isLoggedIn(activity)) {
			listPickerDialog.setItems(datas, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
					int selected = -1;
					switch (index) {
					case 0:
						selected = 1;
						break;
					case 1:
						selected = 0;
						break;
					}
					if (selected != profileInfo.sex) {
						profileInfo.sex = selected;
						if (profileInfo.sex == 1) {
							sexText.setText(getResources().getString(R.string.male));
						} else {
							sexText.setText(getResources().getString(R.string.female));
						}
						profileInfo.sexDirty = true;
						saveProfileAsync(false, false);
					}
					listPickerDialog.cancel();
				}
			}, profileInfo.sex == 1 ? 0 : profileInfo.sex == 0 ? 1 : -1);
		} else {
			listPickerDialog.setItems(datas,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
							int selected = -1;
							switch (index) {
							case 0:
								selected = 1;
								break;
							case 1:
								selected = 0;
								break;
							}
							if (selected != userInfo.sex) {
								userInfo.sex = selected;
								if (userInfo.sex == 1) {
									sexText.setText(getResources().getString(
											R.string.male));
								} else {
									sexText.setText(getResources().getString(
											R.string.female));
								}
								saveUserInfo(false);
							}
							listPickerDialog.cancel();
						}
					}, userInfo.sex == 1 ? 0 : userInfo.sex == 0 ? 1 : -1);
		}
		listPickerDialog.show();
	}

	/** 设置进度条显示“准备中”，并显示旋转图标等 */
	private void startRefresh() {
		// Disables the sync button so a second tap cannot start another request while one runs;
		// stopRefreshView enables it again.
		syncButton.setEnabled(false);
		statusText.setText(activity.getResources().getString(R.string.preparing));
		handler.removeCallbacks(hideStatusRunnable);
		refreshIcon.setVisibility(View.VISIBLE);
		refreshIcon.clearAnimation();
		refreshIcon.setAnimation(getRefreshAnimation());
		progressText.setVisibility(View.VISIBLE);
	}

	/** 结束所有刷新状态 */
	private void finishRefreshAnimation(boolean success) {
		// Resets the progress counters to 0 and cancels a running animator, so the next sync
		// animates from 0%.
		stopRefreshView(success);
		progressAnimating = false;
		progressPercent = 0;
		animatedProgress = 0;
		if (progressAnimator != null && progressAnimator.isRunning()) {
			progressAnimator.cancel();
		}
	}

	/** 只关闭刷新箭头等，同步文字提示后续操作 */
	private void stopRefreshView(boolean success) {
		// Leaves the progress counters as they are; handlerMessage calls finishRefreshAnimation
		// instead when StoragePaths.modeValue is 11 or more.
		refreshLayout.hideRefreshHeader();
		syncButton.setEnabled(true);
		refreshIcon.clearAnimation();
		refreshIcon.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		progressText.setText("0%");
		if (success) {
			statusText.setText(activity.getResources().getString(R.string.completed));
		} else {
			statusText.setText(activity.getResources().getString(R.string.sync_failed));
		}
		// hideStatusRunnable replaces the result text 3 seconds later unless startRefresh removes
		// it first.
		handler.postDelayed(hideStatusRunnable, 3000);
	}

	/** 登录账号 获取并更新账户数据 */
	private void refreshIfLoggedIn() {
		// Does nothing without a login; otherwise it copies AccountPrefs into profileInfo without
		// forcing a sync and redraws the account views.
		if (SinaLoginChecker.isLoggedIn(activity)) {
			copyAccountToProfile(false);
			fillAccountViews();
		}
	}

	/**
	 * Animates the percent text from animatedProgress to target at 10 ms per point, capped at 500
	 * ms, so 20 to 45 takes 250 ms and 0 to 100 takes 500 ms. At the end, reaching 100 finishes
	 * the refresh as a success; otherwise, if newer progress arrived meanwhile, it chains another
	 * animation to progressPercent.
	 */
	private void animateProgress(final int target) {
		progressAnimator = ValueAnimator.ofInt(animatedProgress,
				target);
		int delta = Math.abs((target - animatedProgress) * 10);
		int duration = delta > 500 ? 500 : delta;
		progressAnimator.setTarget(progressText);
		progressAnimator.setDuration(duration).start();
		progressAnimating = true;
		progressAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						progressText.setText(((Integer) animation.getAnimatedValue()).intValue() + "%");
					}
				});
		progressAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animatedProgress = target;
				if (animatedProgress >= 100) {
					finishRefreshAnimation(true);
				} else {
					if (animatedProgress == progressPercent) {
						progressAnimating = false;
					} else {
						animateProgress(progressPercent);
					}
				}
			}
		});
	}

	/** 从网络请求个人用户的后台数据 */
	private void fetchRemoteData() {
		// Runs on a new thread. Having no network, an empty reply or a status other than 1000 each
		// post 4006; success posts 4005 after parseCounts fills unreadCountBean, which that case
		// then stores.
		new Thread() {
			@Override
			public void run() {
				if (!NetworkManager.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(4006);
					return;
				}
				Hashtable<String, String> hashtable = new Hashtable<>();
				unreadCountBean = new UnreadCountBean();
				hashtable.put("app_key", "APP_KEY_PLACEHOLDER");
				hashtable.put("uid", syncManager.getUid());
				hashtable.put("acctk", syncManager.getAccessToken());
				hashtable.put("up", "ANDROID");
				hashtable.put("device", syncManager.getDeviceId());
				NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
				String result = NetworkManager.getInstance().request(ApiUrls.ugcStatsUrl, hashtable);
				if (!TextUtils.isEmpty(result)) {
					unreadCountBean.parseCounts(result);
					if (unreadCountBean.status == 1000) {
						handler.sendEmptyMessage(4005);
					} else {
						handler.sendEmptyMessage(4006);
					}
				} else {
					handler.sendEmptyMessage(4006);
				}
			}
		}.start();
	}

	/** 保存用户信息 */
	private void saveProfileAsync(boolean saveAndClose, boolean changeAvatar) {
		// The task receives the activity, changeAvatar and then saveAndClose; the dirty flags set
		// on profileInfo beforehand mark which fields were edited.
		new UserInfoSaveTask(this, changeAvatar, saveAndClose).start();
	}

	/**
	 * 处理主线程消息
	 * 
	 * @param msg
	 *            message对象
	 */
	@Override
	public void handlerMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// msg.obj replaces the dialog message on every call, so one dialog serves each loading
			// text.
			if (loadingDialog == null) loadingDialog = ViewUtils.createLoadingDialog(activity, getString(R.string.submit_data), false);
			String message = (String) msg.obj;
			loadingDialog.setMessage(message);
			loadingDialog.show();
			break;
		}
		case 2:
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			break;
		// Avatar upload done: dismisses the loading dialog through message 2, reloads the avatar
		// URL and picks a fresh imagePath so the next crop writes a new file.
		case 4:
			handler.sendEmptyMessage(2);
			avatarImage.loadUrl(profileInfo.avatar,
					R.drawable.default_avatar_general);
			imagePath = StoragePaths.tempDir + System.currentTimeMillis() + ".jpg";
			ViewUtils.showToast(activity, getString(R.string.sync_avatar_success));
			break;
		case 6: {
			handler.sendEmptyMessage(2);
			String result = (String) msg.obj;
			if (TextUtils.isEmpty(result)) {
				ViewUtils.showToast(activity, getString(R.string.bind_account_failed));
			} else {
				ViewUtils.showToast(activity, result);
			}
			break;
		}
		// Login verified: forces a profile sync in mode 1 unless justLoggedIn is set, then copies
		// and redraws the account.
		case 7:
			copyAccountToProfile(true);
			fillAccountViews();
			break;
		case 8:
			// Login check failed. The refresh UI stops first, animated when modeValue is 11 or
			// more. For "1004", one retry runs on a worker thread, guarded by hasRetriedOauth; if
			// the login type there is not 1000, message 12 hands off to handleLoginFailure. Any
			// other message shows the account_tips toast.
			if (StoragePaths.modeValue >= 11) {
				finishRefreshAnimation(false);
			} else {
				stopRefreshView(false);
			}
			if (TextUtils.equals((String) msg.obj, "1004")) {
				if (!hasRetriedOauth) {
					hasRetriedOauth = true;
					new Thread() {
						@Override
						public void run() {
							super.run();
							if (TextUtils.equals("" + AccountSyncHelper.getLoginType(activity), "1000")) {
								verifyLogin();
							} else {
								handler.sendEmptyMessage(12);
							}
						}
					}.start();
				}
			} else {
				ViewUtils.showToast(activity, getString(R.string.account_tips));
			}
			break;
		case 12:
			AccountSyncHelper.handleLoginFailure(activity);
			break;
		case 16: {
			// Last step of logoutAccount: dismisses the loading dialog, sends the data-cleared
			// action, opens LoginTransActivity as a forced login, posts NotchStub and closes.
			handler.sendEmptyMessage(2);
			IntentUtils.sendAction(this,
					"cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
			Intent intent = new Intent(activity, LoginTransActivity.class);
			intent.putExtra("isForcedLogin", true);
			startActivity(intent);
			EventBus.getDefault().post(new NotchStub());
			close();
			break;
		}
		case 17: {
			String result = (String) msg.obj;
			if (TextUtils.isEmpty(result)) {
				ViewUtils.showToast(activity, getString(R.string.sync_account_success));
			} else {
				ViewUtils.showToast(activity, result);
			}
			break;
		}
		case 18:
			ViewUtils.showToast(activity, "上传成功");
			close();
			break;
		case 100:
			// 保存选择的生日
			if (SinaLoginChecker.isLoggedIn(activity)) {
				profileInfo.birth = birthYear + "-" + StringUtils.padTwo(birthMonth) + "-"
						+ StringUtils.padTwo(birthDay);
				if (birthHour == 0) {
					profileInfo.birthTime = "0000";
				} else if (birthHour > 0) {
					profileInfo.birthTime = StringUtils.padTwo(birthHour) + "00";
				} else {
					profileInfo.birthTime = "-1";
				}
				profileInfo.birthDirty = true;
				saveProfileAsync(false, false);
			} else {
				userInfo.birthDate = StringUtils.padTwo(birthYear)
						+ StringUtils.padTwo(birthMonth) + StringUtils.padTwo(birthDay);
				if (birthHour == 0) {
					userInfo.birthTime = "0000";
				} else if (birthHour > 0) {
					userInfo.birthTime = StringUtils.padTwo(birthHour) + "00";
				} else {
					userInfo.birthTime = "-1";
				}
				saveUserInfo(false);
			}
			updateBirthdayText();
			break;
		case 101: {
			// 调整同步按钮的上边距
			RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rl_head_layout);
			if (headerLayout.getHeight() > 0) {
				// topOffset is StoragePaths.maxCount minus the status bar height, 46 dp and the
				// header height, with a floor of 0. For example, 1920, 60, 138 and 900 give 822.
				int topOffset = StoragePaths.maxCount - ViewUtils.getStatusBarHeight(activity)
						- ViewUtils.dip2px(activity, 46.0F) - headerLayout.getHeight();
				if (topOffset < 0) {
					topOffset = 0;
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) syncButton.getLayoutParams();
				params.topMargin = topOffset;
				syncButton.requestLayout();
				syncButton.setVisibility(View.VISIBLE);
			} else {
				// 布局尚未完成，稍后重试
				handler.sendEmptyMessageDelayed(101, 200);
			}
			break;
		}
		// 更新进度
		case 1001: {
			badgeText.setVisibility(View.GONE);
			// The percent is arg1 * 100 / arg2 in integer math, so 3 of 8 gives 37, and an arg2 of
			// 0 counts as 100. When animated, a new animation starts only if none is running; a
			// running one picks up progressPercent when it ends.
			int percent = msg.arg2 == 0 ? 100 : (msg.arg1 * 100) / msg.arg2;
			progressPercent = percent;
			if (StoragePaths.modeValue >= 11) {
				if (!progressAnimating) {
					animateProgress(percent);
				}
			} else {
				progressText.setText("" + progressPercent);
			}
			break;
		}
		// 同步结果
		case 1002: {
			// Sync result. resultCode 1000 saves the sync time and builds a tip from the upload,
			// download and fail counts; if any item moved, the cloud counts are fetched again.
			// 2001, 2002 and other codes get their own tips, and 2003 gets none. Counts are 0 for
			// any non-1000 code.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.hideRefreshHeader();
			}
			Bundle data = msg.getData();
			String resultCode = data.getString("resultCode");
			String tip = "";
			int failCount;
			int downloadCount;
			if ("1000".equals(resultCode)) {
				syncManager.setLastSynTime(System.currentTimeMillis());
				failCount = data.getInt("fail");
				int uploadCount = data.getInt("upload");
				downloadCount = data.getInt("download");
				if (failCount <= 0) {
					if (uploadCount + downloadCount > 0) {
						fetchRemoteData();
						tip = String.format(getResources().getString(R.string.sync_success_count),
								uploadCount, downloadCount);
					} else {
						refreshSyncStatus();
						tip = getResources().getString(R.string.sync_no_data);
					}
				} else {
					tip = String.format(getResources().getString(R.string.sync_result_with_fail),
							uploadCount, downloadCount, failCount);
				}
				profileInfo.vipStatus = accountInfo.getVipStatus();
				profileInfo.vipExpireDate = accountInfo.getVipExpireDate();
			} else {
				if (TextUtils.equals(resultCode, "2001")) {
					tip = getResources().getString(R.string.sync_fail_2001);
				} else if (TextUtils.equals(resultCode, "2002")) {
					tip = getResources().getString(R.string.sync_fail_2002);
				} else if (!TextUtils.equals(resultCode, "2003")) {
					tip = getResources().getString(R.string.sync_fail_other);
				}
				downloadCount = 0;
				failCount = 0;
			}
			// Only failures stop the refresh UI here; on 1000 it ends through the progress
			// animation, which calls finishRefreshAnimation(true) at 100.
			if (!TextUtils.equals(resultCode, "1000")) {
				if (StoragePaths.modeValue >= 11) {
					finishRefreshAnimation(false);
				} else {
					stopRefreshView(false);
				}
			}
			// Items that failed under a 1000 result get a dialog that can open
			// ShowNotSyncDataActivity; other tips are shown as a toast.
			if (failCount > 0 && TextUtils.equals(resultCode, "1000")) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setTitle(R.string.sync_result_title);
				dialog.setMessage(tip);
				dialog.setFirstButton(R.string.ok, null);
				dialog.setSecondButton(R.string.view_not_sync_data, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getApplicationContext(),
								ShowNotSyncDataActivity.class));
					}
				});
				dialog.show();
			} else if (!TextUtils.isEmpty(tip)) {
				ViewUtils.showToast(getApplicationContext(), tip);
			}
			// Any downloaded item sends the same data-changed action that logout uses.
			if (downloadCount > 0) {
				IntentUtils.sendAction(this,
						"cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
			}
			break;
		}
		case 4001: {
			// Bind success: stores the bound flag and the WeChat name in AccountPrefs and updates
			// the row at once, without reloading the account.
			String wxName = (String) msg.obj;
			accountInfo.setWxBound(true);
			accountInfo.setWxName(wxName);
			ViewUtils.showToast(this, R.string.wact_tips);
			wxNameText.setText(wxName);
			phoneArrow.setVisibility(View.INVISIBLE);
			break;
		}
		case 4002: {
			// A null obj comes from the exception path of bindWeixinAccount. Status 1017 and 1018
			// offer the merge dialogs with the server's tip; any other status shows desc, or the
			// default failure text when desc is empty.
			JSONObject obj = (JSONObject) msg.obj;
			if (obj != null) {
				JSONObject jsonObject = obj.optJSONObject("data");
				if (obj.optInt("status") == 1017) {
					showTipDialog(jsonObject.optString("tip"));
				} else if (obj.optInt("status") == 1018) {
					showTipWithSubDialog(jsonObject.optString("tip"), jsonObject.optString("sub_tip"));
				} else {
					if (TextUtils.isEmpty(obj.optString("desc"))) {
						ViewUtils.showToast(this, R.string.bind_wx_failed);
					} else {
						ViewUtils.showToast(this, obj.optString("desc"));
					}
				}
			} else {
				ViewUtils.showToast(this, R.string.bind_wx_failed);
			}
			break;
		}
		case 4005:
			// 记录需要同步的条目
			if (unreadCountBean != null) {
				// Stores the seven cloud counts as JSON under the keys refreshSyncStatus sums; the
				// bean's alert count is stored under notice.
				JSONObject object = new JSONObject();
				try {
					object.put("note", unreadCountBean.note);
					object.put("festival", unreadCountBean.festival);
					object.put("event", unreadCountBean.event);
					object.put("notice", unreadCountBean.alert);
					object.put("todo", unreadCountBean.todo);
					object.put("rec", unreadCountBean.rec);
					object.put("article", unreadCountBean.article);
					SyncSettings.getInstance(getApplicationContext()).setLastSynYunNum(
							object.toString());
					refreshSyncStatus();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 4007:
			ViewUtils.showToast(this, R.string.bind_wx_merge_success);
			break;
		}
	}

	/**
	 * Acts only when shouldFinish is false, data changed and the profile is complete. Mode 0
	 * re-enables FortuneRepository, posts an ExpiryFlag and broadcasts the hide-notification
	 * action; mode 1 sets RESULT_OK.
	 */
	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if (!shouldFinish && dataChanged && isProfileComplete()) {
			if (fromType == 0) {
				FortuneRepository.enabled = true;
				ExpiryFlag flag = new ExpiryFlag();
				EventBus.getDefault().post(flag);
				sendBroadcast(new Intent(
						"cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification"));
			} else {
				setResult(Activity.RESULT_OK);
			}
		}
	}

	/**
	 * Started by a RESULT_OK from ChangePwdActivity (request 3). Message 1 shows the loading
	 * dialog; local data is cleared, the action sent and push refreshed on this thread; then
	 * message 16 finishes on the handler.
	 */
	public void logoutAccount() {
		new Thread() {
			@Override
			public void run() {
				handler.obtainMessage(1, getString(R.string.cancle_huangli_feed)).sendToTarget();
				AccountSyncHelper.clearLocalData(UserInfoSettingsActivity.this);
				IntentUtils.sendAction(activity,
						"cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
				PushHelper.getInstance(getApplicationContext())
						.refreshPushIfStale();
				handler.sendEmptyMessage(16);
			}
		}.start();
	}

	/**
	 * Shares the picked file through the FileProvider authority with read permission and asks for
	 * a 1:1, 400x400 crop written to imagePath as a file URI. With return-data false, request 1
	 * reads the result from that file rather than from the intent. An exception, such as having no
	 * crop handler, is printed and ignored.
	 */
	public void cropImage(String fileName) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			File file = new File(fileName);
			intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "cn.zenrilia.calendar.google.fileprovider", file), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra("output", Uri.parse("file://" + imagePath));
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			// Lets the crop app read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends what -1 with replyMessenger as replyTo, so the service replies into handler. With no
	 * connection, or when the send throws, the refresh UI is stopped as failed right away.
	 */
	public void requestSyncFromService() {
		if (serviceMessenger != null) {
			Message msg = Message.obtain(null, -1, 0, 0);
			msg.replyTo = replyMessenger;
			try {
				serviceMessenger.send(msg);
			} catch (Exception e) {
				if (StoragePaths.modeValue >= 11) {
					finishRefreshAnimation(false);
				} else {
					stopRefreshView(false);
				}
				e.printStackTrace();
			}
		} else {
			if (StoragePaths.modeValue >= 11) {
				finishRefreshAnimation(false);
			} else {
				stopRefreshView(false);
			}
		}
	}

	/**
	 * Creates the temp directory before picking so the later crop has somewhere to write; the
	 * picker result returns under request 0.
	 */
	protected void openImagePicker() {
		try {
			imagePath = StoragePaths.tempDir + System.currentTimeMillis() + ".jpg";
			File file = new File(imagePath).getParentFile();
			if (!file.exists()) {
				file.mkdirs();
			}
			Intent intent = new Intent(this, DealImageActivity.class);
			intent.putExtra("actionType", 2);
			intent.putExtra("only", true);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only RESULT_OK is handled. Requests 0 and 1 are the avatar picker and the crop, 2 and 3 are
	 * the password screens, 1000 and 1002 are the city choices for address and birth address, and
	 * 1001 resets dataChanged, sets justLoggedIn and rebuilds the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					ArrayList<String> pathList = data.getStringArrayListExtra("pictures");
					if (pathList != null && pathList.size() > 0) {
						String imgUrl = pathList.get(0);
						cropImage(imgUrl);
					}
				}
				break;
			case 1:
				profileInfo.avatarDirty = true;
				saveProfileAsync(false, true);
				break;
			case 2:
				handler.sendEmptyMessage(7);
				break;
			case 3:
				logoutAccount();
				break;
			case 1000: {
				// The province is prefixed unless it equals the city, so province A with city B
				// gives "A B". The trimmed value goes to profileInfo only with a login and a
				// non-empty value; otherwise it goes to userInfo through saveUserInfo(true).
				String result = data.getStringExtra("cityname");
				String prov = data.getStringExtra("province");
				if (!TextUtils.isEmpty(prov)) {
					if (!TextUtils.equals(prov, result)) result = prov + " " + result;
				}
				if (SinaLoginChecker.isLoggedIn(activity) &&
						!TextUtils.isEmpty(result.trim())) {
					if (!TextUtils.equals(profileInfo.address, result.trim())) {
						profileInfo.addressDirty = true;
						profileInfo.address = result.trim();
						addressText.setText(profileInfo.address);
						saveProfileAsync(false, false);
					}
				} else {
					if (!TextUtils.equals(userInfo.address, result.trim())) {
						userInfo.address = result.trim();
						addressText.setText(userInfo.address);
						saveUserInfo(true);
					}
				}
				break;
			}
			case 1001:
				dataChanged = false;
				justLoggedIn = true;
				updateViewsForMode();
				break;
			case 1002: {
				String result = data.getStringExtra("cityname");
				String prov = data.getStringExtra("province");
				if (!TextUtils.isEmpty(prov)) {
					if (!TextUtils.equals(prov, result))
						result = prov + " " + result;
				}
				if (SinaLoginChecker.isLoggedIn(activity) && !TextUtils.isEmpty(result.trim())) {
					if (!TextUtils.equals(profileInfo.birthAddress, result.trim())) {
						profileInfo.addressDirty = true;
						profileInfo.birthAddress = result.trim();
						birthAddressText.setText(profileInfo.birthAddress);
						saveProfileAsync(false, false);
					}
				} else {
					if (!TextUtils.equals(userInfo.birth_address, result.trim())) {
						userInfo.birth_address = result.trim();
						birthAddressText.setText(userInfo.birth_address);
						saveUserInfo(true);
					}
				}
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Back and the exit text share handleBack, so both get the same save and completeness
		// checks.
		if (v == backButton) {
			handleBack();
		} else if (v == nicknameLayout) {
			showEditDialog(333, profileInfo.nickName);
		} else if (v == signatureLayout) {
			showEditDialog(555,
					profileInfo.personalSign);
		} else if (v == nameLayout) {
			if (SinaLoginChecker.isLoggedIn(activity)) {
				showEditDialog(444,
						profileInfo.realName);
			} else {
				showEditDialog(444, userInfo.name);
			}
		} else if (v == avatarLayout) {
			openImagePicker();
		} else if (v == addressLayout) {
			Intent intent = new Intent(this, ChooseCityActivity.class);
			intent.putExtra("fromType", 2);
			startActivityForResult(intent, 1000);
		} else if (v == birthAddressLayout) {
			Intent intent = new Intent(this, ChooseCityActivity.class);
			intent.putExtra("fromType", 2);
			startActivityForResult(intent, 1002);
		} else if (v == sexLayout) {
			showSexPicker();
		} else if (v == passwordLayout) {
			Intent intent;
			if (profileInfo.pwdExists == 0) {
				intent = new Intent(getApplicationContext(), SetPwdActivity.class);
				startActivityForResult(intent, 2);
			} else {
				intent = new Intent(getApplicationContext(), ChangePwdActivity.class);
				startActivityForResult(intent, 3);
			}
		} else if (v == birthLayout) {
			showBirthdayPicker();
		} else if (v == exitText) {
			handleBack();
		} else if (v == phoneBindLayout) {
			// A verified phone opens the change-number screen with the current number; otherwise
			// the bind screen opens.
			if (accountInfo.getMobilePhoneVerified() == 1) {
				// 更换手机号
				Intent intent = new Intent(this, MyBindingPhone.class);
				intent.putExtra("phone", accountInfo.getUserPhone());
				startActivity(intent);
			} else {
				// 绑定手机号
				Intent intent = new Intent(this, BindPhoneActivity.class);
				intent.putExtra("fromBind", true);
				startActivity(intent);
			}
		} else if (v == syncButton) {
			// In mode 0 the button starts a sync through the bound service; in mode 1 it opens the
			// login screen.
			if (fromType == 0) {
				startRefresh();
				requestSyncFromService();
			} else if (fromType == 1) {
				startActivity(new Intent(this, LoginTransActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: fromType, the settings singletons, profileInfo and the default birth
		// fields must exist before initViews, which reads them and may draw the account at once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_settings);
		activity = this;
		fromType = getIntent().getIntExtra("fromType", 0);
		syncManager = SyncSettings.getInstance(activity);
		appPreferences = AppSettings.getInstance(activity);
		accountInfo = AccountPrefs.getInstance(activity);
		profileInfo = new UserProfile();
		imagePath = StoragePaths.tempDir + System.currentTimeMillis() + ".jpg";
		Calendar calendar = Calendar.getInstance();
		birthYear = calendar.get(Calendar.YEAR);
		birthMonth = calendar.get(Calendar.MONTH) + 1;
		birthDay = calendar.get(Calendar.DAY_OF_MONTH);
		birthHour = -1;
		initViews();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the avatar bitmap that profileInfo holds, if any, and unregisters from the
		// EventBus registration made in onCreate.
		if (profileInfo.avatarBitmap != null) {
			profileInfo.avatarBitmap.recycle();
			profileInfo.avatarBitmap = null;
		}
		EventBus.getDefault().unregister(this);
	}

	/** 微信授权完成后绑定微信账号 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(SyncMarkerFour four) {
		// Runs on the posting thread and acts only when ApplicationManager.pendingTaskCount is 4.
		// It binds with confirm 0 and bindType 0, so a success ends in message 4001.
		if (four != null && ApplicationManager.pendingTaskCount == 4) {
			this.handler.sendEmptyMessage(0);
			WeChatTokenStore store = WeChatTokenStore.getInstance(this);
			bindWeixinAccount(store.getOpenId(), store.getAccessToken(), 0, 0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(VacancyStub space) {
		// This event and the next two marker events redraw the account from AccountPrefs when
		// logged in.
		refreshIfLoggedIn();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TokenStub stub) {
		refreshIfLoggedIn();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMarkerOne marker) {
		if (marker != null) {
			refreshIfLoggedIn();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncMarkerTwo marker) {
		// Reads the phone again from AccountPrefs and shows it without changing the text color.
		String phone = AccountPrefs.getInstance(getApplicationContext())
				.getUserPhone();
		phoneText.setText(phone);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SyncCounter counter) {
		if (counter != null) {
			// Only a counter value of 0 triggers the redraw.
			if (counter.value == 0) {
				refreshIfLoggedIn();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the back key through onClick(backButton), so the save and completeness prompts in
		// handleBack apply.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(backButton);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent redraws the account and checks the login again, as initViews does for mode
		// 0.
		refreshIfLoggedIn();
		verifyLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In mode 1 the sync button is a login entry, so it is hidden once a login exists.
		if (fromType == 1
				&& SinaLoginChecker.isLoggedIn(activity)) {
			syncButton.setVisibility(View.GONE);
		}
		AdEventLogger.logEventDetailed("page_view", -112L, 15, 0, "", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 重连服务
		if (!serviceBound) {
			Intent intent = new Intent(getApplicationContext(), SynService.class);
			serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onStop() {
		// 退出界面 取消同步回调
		if (serviceMessenger != null) {
			try {
				// Message code -2 asks the service to drop this screen's sync callbacks before
				// unbinding.
				Message msg = Message.obtain(null, -2, 0, 0);
				serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 解绑或停止同步服务
		if (serviceBound) {
			// When unbound, the service is stopped instead.
			unbindService(serviceConnection);
			serviceBound = false;
		} else {
			stopService(new Intent(getApplicationContext(), SynService.class));
		}
		super.onStop();
	}
}
