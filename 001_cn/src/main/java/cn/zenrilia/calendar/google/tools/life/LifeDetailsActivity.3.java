package cn.zenrilia.calendar.google.tools.life;

import app.support.StringUtils;
import app.support.Md5Utils;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.common.customviews.KeyboardListenRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import java.util.Calendar;
import java.util.Hashtable;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
	public static boolean alertEnabled;
	private Context context;
	private ETIconButtonTextView actionButton;
	private MyListView commentListView;
	private LoadingView loadingView;
	private View contentView;
	private RelativeLayout footerLayout;
	private TextView nameText;
	private TextView likeCountTextView;
	private TextView dayText;
	private TextView contentText;
	private TextView calendarNoteText;
	private TextView authorView;
	private RelativeLayout favLayout;
	private ETWebView webView;
	private long adItemId;
	private SyncSettings accountInfo;
	private LinearLayout actionBar;
	private TextView commentCountText;
	private KeyboardListenRelativeLayout keyboardLayout;
	private LinearLayout bottomLayout;
	private LinearLayout commentSection;
	private LinearLayout calendarLayout;
	private NetActionManager operator;
	private ETMediaView mediaView;
	private LinearLayout imageLayout;
	private ETNetworkImageView avatarImage;
	private TextView mediaTitle;
	private LinearLayout linkLayout;
	private ETNetworkImageView coverImage;
	private TextView contentTextView;
	private ImageView arrowImage;
	private TextView dateTextView;
	private TextView headerTitleText;
	private TextView authorTextView;
	private ImageView extraIcon;
	private LinearLayout bottomLayout2;
	private LinearLayout bodyLayout;
	private ImageView imageIcon;
	private GifImageView gifImage;
	private ImageView bottomArrow;
	private TextView nameTextView;
	private TopicAndUrlTextView contentText2;
	private ETNetworkImageView userAvatar;
	private ImageView badgeIcon;
	private LinearLayout imageContainer;
	private TextView commentCountText2;
	private TextView authorText;
	private String postId = null;
	private boolean hideTopButton = false;
	private LifePost detailBean = new LifePost();
	private String savedText = "";
	private String savedTitle = "";
	private boolean isFeedback = false;
	private SectionStats sectionStats = new SectionStats();
	private boolean isFromFeedList = false;
	private boolean isFirstVisit = false;
	private boolean isShowingAd = false;
	private boolean commentsHidden = false;
	private String calendarNote = "";
	private long calendarTime = 0L;
	private boolean isAdFree = false;
	DetailsHandler handler = new DetailsHandler();

	private void updateView() {
		isFromFeedList = false;
		contentView.setVisibility(View.VISIBLE);

		//用户头像
		userAvatar.loadUrl(detailBean.avatar, R.drawable.new_user_icon);
		//用户名及头衔
		switch (detailBean.lastUserStatus) {
			case 1:
				badgeIcon.setVisibility(View.VISIBLE);
				badgeIcon.setImageResource(R.drawable.td_huawu);
				break;
			case 0:
				badgeIcon.setVisibility(View.VISIBLE);
				badgeIcon.setImageResource(R.drawable.td_pinan);
				break;
			default:
				badgeIcon.setVisibility(View.GONE);
				break;
		}
		nameTextView.setText(detailBean.nick);

		//显示时间
		if (detailBean.showTime == 1) {
			commentCountText2.setVisibility(View.VISIBLE);
			commentCountText2.setText(detailBean.createTimeText);
		} else {
			commentCountText2.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(detailBean.displayAddress)) {
			authorTextView.setVisibility(View.GONE);
		} else {
			authorTextView.setVisibility(View.VISIBLE);
			authorTextView.setText(detailBean.displayAddress);
		}
		imageIcon.setVisibility(detailBean.isExpert ? View.VISIBLE : View.GONE);
		gifImage.setVisibility(detailBean.isVip ? View.VISIBLE : View.GONE);
		//是否有收藏功能
		if (isFeedback || detailBean.feedbackFlag != 0) {
			favLayout.setVisibility(View.GONE);
		} else {
			if (adItemId > 0 && !isAdFree) {
				favLayout.setVisibility(View.VISIBLE);
			} else {
				favLayout.setVisibility(View.GONE);
			}
		}
		//分享链接
		if (detailBean.shareJson != null) {
			linkLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(detailBean.shareJson.imageUrl)) {
				coverImage.loadUrl(detailBean.shareJson.imageUrl, R.drawable.image_default);
			} else {
				coverImage.setImageResource(R.drawable.network);
			}
			arrowImage.setVisibility(detailBean.shareJson.showArrow ? View.VISIBLE : View.GONE);
			contentTextView.setText(detailBean.shareJson.title);

			if (!TextUtils.isEmpty(detailBean.shareJson.subtitle)) {
				contentTextView.setTextColor(getResources().getColor(R.color.text_color_black));
				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				contentTextView.setMaxLines(1);
				dateTextView.setVisibility(View.VISIBLE);
				dateTextView.setText(detailBean.shareJson.subtitle);
			} else {
				contentTextView.setTextColor(getResources().getColor(R.color.text_color_gray9));
				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				contentTextView.setMaxLines(2);
				dateTextView.setVisibility(View.GONE);
			}
		} else {
			linkLayout.setVisibility(View.GONE);
		}

		if (commentsHidden == true) {
			loadingView.setVisibility(View.GONE);
			bodyLayout.setVisibility(View.GONE);
			contentText2.setVisibility(View.GONE);
			imageContainer.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			commentSection.setVisibility(View.GONE);

			if (adItemId > 0 && !isAdFree) {
				favLayout.setVisibility(View.VISIBLE);
			} else {
				favLayout.setVisibility(View.GONE);
			}
			calendarLayout.setVisibility(View.VISIBLE);
			Calendar mCalendar = Calendar.getInstance();

			if (calendarTime > 0) {
				mCalendar.setTimeInMillis(calendarTime);
			}
			int mYear = mCalendar.get(Calendar.YEAR);
			int mMonth = mCalendar.get(Calendar.MONTH) + 1;
			int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			likeCountTextView.setText(StringUtils.padTwo(mYear) + "." + StringUtils.padTwo(mMonth));
			dayText.setText(StringUtils.padTwo(mDay));
			nameText.setText(ViewUtils.formatDate(mYear, mMonth, mDay, 1));
			CnNongLiManager lm = new CnNongLiManager();
			long[] nongliYearMonthDate = lm.calGongliToNongli(mYear, mMonth, mDay);
			String year_value = nongliYearMonthDate[6] == 1 ? context.getString(R.string.str_leap) : "";
			year_value += CnNongLiManager.lunarMonth[(int) nongliYearMonthDate[1] - 1] + CnNongLiManager.lunarDate[(int) nongliYearMonthDate[2] - 1];
			String cyclicalYear = lm.AnimalsYear((int) nongliYearMonthDate[0]);
			String ganzhi_value = lm.cyclicalm((int) nongliYearMonthDate[3]) + cyclicalYear + context.getString(R.string.year);
			contentText.setText(ganzhi_value);
			authorView.setText(year_value);
			if (!TextUtils.isEmpty(calendarNote)) {
				calendarNoteText.setText(calendarNote);
			}
		} else {
			//查看富文本类型的时候
			if (detailBean.type.equals("RTEXT")) {
				if (adItemId <= 0) {
					adItemId = 1;
				}
				if (detailBean.userStatus == -1 && detailBean.noAd == 0) {
					bodyLayout.setVisibility(View.GONE);
					commentCountText2.setVisibility(View.GONE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							loadAd();
							bindSource();
						}
					}, 300);
				} else {
					bodyLayout.setVisibility(View.VISIBLE);
				}
				contentText2.setVisibility(View.GONE);
				imageContainer.setVisibility(View.GONE);
				bottomLayout2.setVisibility(View.VISIBLE);
				initWebView();
				if (webView != null) {
					webView.scrollEnabled = false;
					webView.cacheEnabled = false;
					webView.resetState();
					StringBuffer htmlData = new StringBuffer();
					htmlData.append("<html><head>")
							.append("<meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" />")
							.append("<style>img{max-width:100%;height:auto !important;}</style>")
							.append("</head><body>").append(detailBean.content)
							.append("<script>\n" +
									"        var old = window.onload;\n" +
									"        window.onload = function() {\n" +
									"            var br_col = document.getElementsByTagName('br');\n" +
									"            for (var i = 0, len = br_col.length; i < len; i++) {\n" +
									"                br_col[0].outerHTML = '<div class=\"br\" style=\"height:4px;\"></div>';\n" +
									"            }\n" +
									"            old && old();\n" +
									"        }\n" +
									"    </script>")
							.append("</body></html>");
					webView.loadDataWithBaseURL("", htmlData.toString(), "text/html", "UTF-8", null);
				}
				loadingView.setVisibility(View.GONE);
			} else if (detailBean.type.equals("EXT_URL")) {//视频播放

				if (adItemId <= 0) {
					adItemId = 1;
				}
				commentCountText2.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(detailBean.videoFile) && isFirstVisit) {
					updateVideoLayout();

					actionButton.setVisibility(View.GONE);
					setActionVisibility(View.VISIBLE);

					bodyLayout.setVisibility(View.GONE);
					contentText2.setVisibility(View.GONE);
					imageContainer.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.GONE);
					imageLayout.setVisibility(View.VISIBLE);
					mediaView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					avatarImage.loadUrl(detailBean.avatar, -1);
					mediaTitle.setText(detailBean.nick);
					authorText.setText(detailBean.title);
					mediaView.setVideoInfo(detailBean.videoFile, detailBean.coverUrl, detailBean.title, "", false);
					String network = ViewUtils.getNetworkTypeName(context);
					if (network.equals("WIFI")) {
						mediaView.startPlayback();
					}
				} else {
					isFromFeedList = true;
					isShowingAd = true;
					bodyLayout.setVisibility(View.GONE);
					contentText2.setVisibility(View.GONE);
					imageContainer.setVisibility(View.GONE);
					bottomLayout2.setVisibility(View.VISIBLE);
					initWebView();
					if (webView != null) {
						webView.scrollEnabled = false;
						webView.cacheEnabled = false;
						webView.resetState();
						if (alertEnabled) {
							webView.loadUrl(detailBean.extUrl + "?alert=1");
						} else {
							webView.loadUrl(detailBean.extUrl);
						}

					}
					bindSource();
				}
			} else {
				bodyLayout.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(detailBean.content)) {
					contentText2.setVisibility(View.VISIBLE);
					contentText2.setText(LifeCache.buildContentSpans(detailBean.content, detailBean.goOut, true));
				} else {
					contentText2.setVisibility(View.GONE);
				}

				if (detailBean.images != null && detailBean.images.length > 0) {
					imageContainer.removeAllViews();
					imageContainer.setVisibility(View.VISIBLE);

					for (int i = 0; i < detailBean.images.length; i++) {
						ETNetworkCustomView imageView = new ETNetworkCustomView(this);
						imageView.setAdjustViewBounds(true);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = ViewUtils.dip2px(this, i == 0 ? 15f : 10f);

						imageView.loadUrl(detailBean.images[i], R.drawable.gray);

						imageContainer.addView(imageView, layoutParams);

						imageView.setTag(i);
						imageView.setOnClickListener(imageClickListener);
					}
				} else {
					imageContainer.setVisibility(View.GONE);
				}
				loadingView.setVisibility(View.GONE);
			}
		}

		if (adItemId > 0 && !isAdFree) {
			favLayout.setVisibility(View.VISIBLE);
		} else {
			favLayout.setVisibility(View.GONE);
		}
		// 点赞
		bindLikeSection();

		// 收藏状态更新
		if (adItemId != 0) {
			refreshFavoriteState();
		}

		//底部收藏小图标
		refreshCollectIcon();

		//底部评论评论框
		if (detailBean.feedbackFlag == 1) {
			keyboardLayout.setVisibility(View.VISIBLE);
		}
		// 提醒列表
		try {
			actionBar.removeAllViews();
			if (!TextUtils.isEmpty(detailBean.alertsArray)) {
				actionBar.setVisibility(View.VISIBLE);
				JSONArray array = new JSONArray(detailBean.alertsArray);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = (JSONObject) array.get(i);
					EventItem eventItem = new EventItem(item);
					EventCardView eventCardView = new EventCardView(this, eventItem, detailBean.shareLink);
					actionBar.addView(eventCardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			} else {
				actionBar.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
		}

		if (hideTopButton) {
			bottomLayout.setVisibility(View.INVISIBLE);
			bottomArrow.setVisibility(View.INVISIBLE);
			footerLayout.setVisibility(View.GONE);
		}
	}

	private void removeComment(int comment_Id,int position) {
		operator.checkStatus(context,comment_Id,
				new NetActionManager.BooleanCallback() {
					@Override
					public void onResult(boolean success) {
						Message msg = handler.obtainMessage();
						if (success) {
							msg.what = 8;
							msg.arg1 = position;
							handler.sendMessage(msg);
							detailBean.commentCount--;
							handler.sendEmptyMessage(5);
							PendingTask task = new PendingTask();
							task.priority = 1;
							task.content = postId;
							EventBus.getDefault().post(task);
							return;
						}
						msg.what = 6;
						msg.obj = context.getString(R.string.replyDeleteFailed);
						handler.sendMessage(msg);
					}
				});
	}

	private void submitPostAction() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("acctk", accountInfo.getSetting2());
					json.put("up", "ANDROID");
					json.put("device", accountInfo.getSetting7());
					String acctk = TokenEncoder.encode(json.toString().getBytes());
					String devid = Md5Utils.md5Hex((themeManager.initAppServices()
							+ themeManager.initLogConfig() + themeManager.initToolsIfEnabled()).getBytes());
					String vercode = (context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionCode) + "";
					Hashtable<String, String> params = new Hashtable<String, String>();
					params.put("app_key", "YOUR_APP_KEY");
					params.put("app_ts", System.currentTimeMillis() + "");
					params.put("devid", devid);
					params.put("local_svc_version", vercode);
					params.put("auth_token", acctk);
					params.put("uid", accountInfo.getSetting1());
					params.put("post_id", postId);
					params.put("locale", "zh_CN");

					params.put("vercode", "" + new AppInfo(context
							.getApplicationContext()).getVersionCode());

					NetworkManager.addCommonParams(ApplicationManager.appContext, params);
					String result = NetworkManager.getInstance().post(
							ApiUrls.postCollectStatsUrl, params);
					if (!TextUtils.isEmpty(result)) {
						JSONObject response = new JSONObject(result);
						if (response.optInt("status") == 1000) {
							handler.obtainMessage(13).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

}
