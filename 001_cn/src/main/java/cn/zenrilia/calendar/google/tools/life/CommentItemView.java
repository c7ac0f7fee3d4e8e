/*
 * Builds and fills one comment row in the life feed, including up to three inline sub-comment
 * rows. The constructor inflates the layout and caches its views. bind stores a CommentBean, its
 * list position and an outer click listener, then runs bindData to fill every part of the row. The
 * display switches and user key are read only inside bindData, so changing them takes effect on
 * the next bind. Clicks are either handled here or passed to the outer listener; a long press on a
 * sub-comment opens a popup whose choice comes back through onSubCommentAction, which calls
 * NetActionManager and can rebind the row.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.span.CenteredImageSpan;
import cn.zenrilia.calendar.google.common.span.TextBadgeSpan;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;
import cn.zenrilia.calendar.google.ui.theme.ThemeStyler;

import java.util.ArrayList;

public class CommentItemView implements View.OnClickListener {

	Activity activity;
	/**
	 * Compared with 256 in addSubComment: when equal, sub-comment rows get no long-press menu; the
	 * default 0 keeps the menu.
	 */
	private int flags;
	private CommentBean comment;
	private int position;
	private View.OnClickListener externalClickListener;
	private CommentOperateDialog.OperateListener operateListener;
	private CommentActionCallback commentActionListener;
	private int replyRequestCode = 0;
	private boolean showSubComments = true; // 是否显示子评论
	private boolean showPraiseIcons = true; // 是否显示点赞图标
	private int parentCommentId = -1; // 父评论ID
	private ThemeStyler textStyler;
	
	/**
	 * When non-empty and equal to the comment's userKey, the nick gets the author badge; it is
	 * also sent to the details screen.
	 */
	private String userKey = "";
	private String passInUserKey = "";
	/**
	 * An empty link opens the details screen with Show_Fishpool false; otherwise the link,
	 * category id and non-empty pass-in key are sent as well.
	 */
	private String shareLink = "";
	private int headlineCategoryId = -1;

	// UI Components
	private TextView nickText;
	private TextView contentText;
	private MedalView medalView;
	private RoundedImageView avatarView;
	private TextView timeText;
	private TextView praiseCountText;
	private TextView addressText;
	private LinearLayout pictureContainer;
	private LinearLayout subCommentContainer;
	private LinearLayout subListLayout;
	private TextView moreText;
	private TextView replyButton;
	private ImageGridLayout pictureGrid;
	private LinearLayout praiseLayout;
	private ImageView praiseIcon;
	private ImageView commentIcon;
	private ImageView vipIcon;
	private View counselorBadge;
	private View rootView;
	/**
	 * Package-private so CommentLongClickListener can create it lazily and reuse it for every
	 * sub-comment long press on this row.
	 */
	cn.zenrilia.calendar.google.common.CommentPopup actionMenu;
	/**
	 * Built on the first author match and reused by later binds.
	 */
	cn.zenrilia.calendar.google.common.span.TextBadgeSpan authorTagSpan;

	/**
	 * Obtained lazily on the first popup action.
	 */
	private NetActionManager commentRepository;

	public CommentItemView(Activity pActivity) {
		activity = pActivity;
		// Views are inflated here because setters such as setTextStyler touch them immediately.
		initViews();
	}

	public CommentItemView(Activity pActivity, int flags) {
		this(pActivity);
		this.flags = flags;
	}

	public void setParentCommentId(int pParentCommentId) {
		this.parentCommentId = pParentCommentId;
	}
	
	public void setOperateListener(CommentOperateDialog.OperateListener pOperateListener){
		this.operateListener = pOperateListener;
	}

	public void setCompactMode(boolean pIsCompact) {
	}

	/**
	 * Fields are stored before bindData runs, because bindData and later clicks read comment and
	 * position from them.
	 */
	public void bind(CommentBean pData, int pPosition, View.OnClickListener pOuterClickListener) {
		this.comment = pData;
		this.position = pPosition;
		this.externalClickListener = pOuterClickListener;
		bindData();
	}

	public void setShowSubComments(boolean pShowSubComments) {
		this.showSubComments = pShowSubComments;
	}

	public void setShowPraiseIcons(boolean pShowPraiseIcons) {
		this.showPraiseIcons = pShowPraiseIcons;
	}

	public void setDecorationListener(CommentDecorationListener pListener) {
	}

	public void setCommentActionListener(CommentActionCallback pListener) {
		this.commentActionListener = pListener;
	}

	public void setReplyRequestCode(int pRequestCode) {
		this.replyRequestCode = pRequestCode;
	}

	public void setTextStyler(ThemeStyler pStyler) {
		// Replaces the default styler made in initViews; sub-comment rows pick it up only when
		// they are next built. pStyler must not be null, since it is used at once.
		this.textStyler = pStyler;
		pStyler.applyTextColor(nickText, contentText, replyButton);
	}
	
	public void setShareInfo(String shareLink, int headlineCategoryId,String passInUserKey) {
		this.shareLink = shareLink;
		this.headlineCategoryId = headlineCategoryId;
		this.passInUserKey = passInUserKey;
	}

	public void setUserKey(String pKey) {
		this.userKey = pKey;
	}

	@Override
	public void onClick(View v) {
		// Each click is routed by view id; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.comment_reply_to_btn:
			if (operateListener != null) {
				operateListener.reply(comment.post_id, comment.id, comment.user_nick, comment.id);
			}
			break;
		case R.id.comment_avatar:
			try {
				// Only a counselor with a non-blank custom_action_url reacts; ViewUtils.handleUrl
				// gets the first try, and a web view opens only when it returns false. Exceptions
				// are caught and printed.
				if (comment != null && comment.isCounselor()) {
					if (StringUtils.isBlank(comment.custom_action_url))
						return;
					if (!ViewUtils.handleUrl(activity, comment.custom_action_url))
						WebViewActivity.openWebView(activity, comment.custom_action_url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.comment_icon_img:
		case R.id.comment_praise_ll:
			// The clicked view carries the row position as its tag, so the outer listener can tell
			// which item was hit.
			if (externalClickListener != null) {
				externalClickListener.onClick(v);
			}
			break;
		case R.id.comment_other_tv:
			// Opens the details screen for this top-level comment, with the same extras as a tap
			// on a sub-comment row.
			Intent intent = new Intent(activity, LifeCommentDetailsActivity.class);
			// 有分享链接，则在生活区发起的评论操作，跳转生活渔池详情
			if (TextUtils.isEmpty(shareLink)) {
				intent.putExtra("Show_Fishpool", false);
			} else {
				intent.putExtra("Show_Fishpool", true);
				intent.putExtra("share_link", shareLink);
				intent.putExtra("headline_category_id", headlineCategoryId);
				if(!TextUtils.isEmpty(passInUserKey))
					intent.putExtra("passInUserKey", passInUserKey);
			}
			intent.putExtra("comment_id", comment.id);
			intent.putExtra("userKey", userKey);
			// A positive request code lets the host activity get a result back; zero or less
			// starts the screen without one.
			if (replyRequestCode > 0)
				activity.startActivityForResult(intent, replyRequestCode);
			else
				activity.startActivity(intent);
			break;
		}
	}

	/**
	 * Action codes come from the popup's selected index: 0 toggles praise, 1 shows a status
	 * message as a toast, and 2 runs checkStatus. position indexes this.comment.subList, so it
	 * must be within range.
	 */
	final void onSubCommentAction(final int action, final int position) {
		if (commentRepository == null) {
			commentRepository = NetActionManager.getInstance();
		}
		// This local shadows the field, so inside the callbacks comment is the sub-comment and
		// CommentItemView.this.comment is the parent.
		final CommentBean comment = this.comment.subList.get(position);
		if (action == 0) {
			// On success, the sub-comment bean's has_praised flag and praise_num are changed in
			// place to match the returned state. On failure, only a toast is shown.
			commentRepository.togglePraise(activity, comment, new NetActionManager.PraiseCallback() {
				@Override
				public void onResult(boolean pSuccess, boolean pHasPraised) {
					if (pSuccess) {
						if (pHasPraised) {
							comment.has_praised = 1;
							comment.praise_num++;
						} else {
							comment.has_praised = 0;
							comment.praise_num--;
						}
					} else {
						showToast(activity.getString(R.string.comment_reply_fail));
					}
				}
			});
		} else if (action == 1) {
			// The id is sent as a string; whatever message comes back is shown as a toast.
			commentRepository.fetchStatusMessage(activity, "" + comment.id, new NetActionManager.MessageCallback() {
				@Override
				public void onMessage(String pMessage) {
					showToast(pMessage);
				}
			});
		} else if (action == 2) {
			commentRepository.checkStatus(activity, comment.id, new NetActionManager.BooleanCallback() {
				@Override
				public void onResult(boolean pSuccess) {
					if (pSuccess) {
						// Rebinding is posted to the UI thread because the callback may arrive on
						// another thread. The listener call that follows runs on the callback's
						// own thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bindData();
							}
						});
						if (commentActionListener != null) {
							// Passes the parent comment id first and the sub-comment id second.
							commentActionListener.onAction(CommentItemView.this.comment.id, comment.id);
						}
					} else {
						showToast(activity.getString(R.string.safety_cannot_action));
					}
				}
			});
		}
	}

	private void initViews() {
		// Inflated with no parent, so the caller must attach getRootView itself.
		rootView = LayoutInflater.from(activity).inflate(R.layout.life_flow_comment_padingleft_item, null);
		nickText = (TextView) rootView.findViewById(R.id.comment_nick);
		contentText = (TextView) rootView.findViewById(R.id.comment_content);
		timeText = (TextView) rootView.findViewById(R.id.comment_time);
		avatarView = (RoundedImageView) rootView.findViewById(R.id.comment_avatar);
		vipIcon = (ImageView) rootView.findViewById(R.id.user_vip_img);// 会员标志
		avatarView.setOnClickListener(this);

		commentIcon = (ImageView) rootView.findViewById(R.id.comment_icon_img);
		praiseCountText = (TextView) rootView.findViewById(R.id.comment_praise_num);
		praiseIcon = (ImageView) rootView.findViewById(R.id.comment_praise_img);
		praiseLayout = (LinearLayout) rootView.findViewById(R.id.comment_praise_ll);
		commentIcon.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		// Setup picture grid
		pictureContainer = (LinearLayout) rootView.findViewById(R.id.comment_pictures_layout);
		// One grid is created here and reused; bindData only swaps its data and click listener.
		pictureGrid = new ImageGridLayout(activity, false);
		pictureContainer.addView(pictureGrid);

		addressText = (TextView) rootView.findViewById(R.id.comment_address);
		subCommentContainer = (LinearLayout) rootView.findViewById(R.id.sub_comment_list_layout);
		// Outer wrapper that hides the whole sub-comment area, while subCommentContainer holds the
		// rows themselves.
		subListLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);// 用于隐藏子评论
		moreText = (TextView) rootView.findViewById(R.id.comment_other_tv);
		moreText.setOnClickListener(this);
		replyButton = (TextView) rootView.findViewById(R.id.comment_reply_to_btn);
		replyButton.setOnClickListener(this);

		medalView=rootView.findViewById(R.id.medal_view);
		// Default styler, used for sub-comment rows until setTextStyler replaces it.
		textStyler = new ThemeStyler(activity);
		counselorBadge = rootView.findViewById(R.id.comment_counselor_badge);
	}

	private void bindData() {
		// A null bean hides the whole row instead of showing stale data.
		if (comment == null) {
			rootView.setVisibility(View.GONE);
			return;
		}
		rootView.setVisibility(View.VISIBLE);

		// When last_action_user_nick is set, both the name and the avatar come from that user;
		// otherwise they come from the comment's author.
		if (!TextUtils.isEmpty(comment.last_action_user_nick)) {
			nickText.setText(comment.last_action_user_nick);
			ImageLoaderHolder.getInstance().displayAuto(activity, avatarView, comment.last_action_user_icon, new ImageLoader.LoadOptions(R.drawable.common_img_default_128, R.drawable.common_img_default_128));
		} else {
			nickText.setText(comment.user_nick);
			ImageLoaderHolder.getInstance().displayAuto(activity, avatarView, comment.user_icon, new ImageLoader.LoadOptions(R.drawable.common_img_default_128, R.drawable.common_img_default_128));
		}
		
		if (comment.isVipUser()) {
			vipIcon.setVisibility(View.VISIBLE);
			avatarView.setBorderColor(ContextCompat.getColor(activity, R.color.vip_img_edge));
		} else {
			vipIcon.setVisibility(View.GONE);
			avatarView.setBorderColor(ContextCompat.getColor(activity, R.color.white_with_alpha));
		}

		counselorBadge.setVisibility(comment.isCounselor() ? View.VISIBLE : View.GONE);

		// 楼主标记
		if (!TextUtils.isEmpty(userKey) && TextUtils.equals(userKey, comment.userKey)) {
			// The two-character tag is first appended as plain text, then the badge span is laid
			// over the last two characters. For the nick "Ann", the text has five characters and
			// the span covers indices 3 to 5.
			nickText.append("楼主");
			if (authorTagSpan == null) {
				authorTagSpan = new TextBadgeSpan(activity, "楼主");
			}
			final SpannableString spanString = new SpannableString(nickText.getText());
			spanString.setSpan(authorTagSpan, spanString.length() - 2, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			nickText.setText(spanString);
		}

		// The content is built with append, so it is cleared first; otherwise text from an earlier
		// bind would stack up.
		contentText.setText("");

		if (comment.medalList!=null && !comment.medalList.isEmpty()){
			medalView.setVisibility(View.VISIBLE);
			medalView.setViewData(comment.medalList);
		}else {
			medalView.setVisibility(View.GONE);
		}

		// Text content
		if (StringUtils.isBlank(comment.content)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			// The colored "@nick:" prefix is added through Html.fromHtml only when the comment
			// replies to someone other than parentCommentId.
			if (!TextUtils.isEmpty(comment.reply_to_nick) && comment.reply2comments_id != parentCommentId) {
				StringBuilder builder = new StringBuilder();
				builder.append("<font color='#596BA0'>");
				builder.append("@");
				builder.append(comment.reply_to_nick);
				builder.append(":</font>");
				contentText.append(Html.fromHtml(builder.toString()));
			}
			
			if (!showPraiseIcons) {
				praiseCountText.setVisibility(View.INVISIBLE);
				praiseIcon.setVisibility(View.INVISIBLE);
			} else {
				praiseCountText.setVisibility(View.VISIBLE);
				praiseIcon.setVisibility(View.VISIBLE);
			}
			contentText.append(comment.content);
		}
		timeText.setText(comment.time);

		// A single space keeps the count view's space when there are no likes.
		if (comment.praise_num > 0) {
			praiseCountText.setText("" + comment.praise_num);
		} else {
			praiseCountText.setText(" ");
		}

		// has_praised 0 means grey text and the plain icon; any other value uses the theme colors.
		if (comment.has_praised == 0) {
			praiseCountText.setTextColor(activity.getResources().getColor(R.color.grey_color));
		} else {
			praiseCountText.setTextColor(StoragePaths.primaryColor);
		}
		try {
			if (comment.has_praised == 0) {
				praiseIcon.setImageResource(R.drawable.icon_thumbsup);
			} else {
				// The selected icon is decoded and tinted with the theme's secondary color. Decode
				// or tint errors are caught, leaving the previous image.
				Bitmap bPraise = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_thumbsup_selected);
				praiseIcon.setImageBitmap(ViewUtils.tintBitmap(bPraise, StoragePaths.secondaryColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tags let the outer click listener read the position back from the view.
		commentIcon.setTag(position);
		praiseLayout.setTag(position);

		if (!TextUtils.isEmpty(comment.display_address)) {
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(comment.display_address);
		} else {
			addressText.setVisibility(View.GONE);
		}

		// Pictures
		if (comment.picList.size() > 0) {
			// picList and subList are read without null checks here, so the bean must supply
			// non-null lists.
			pictureContainer.setVisibility(View.VISIBLE);
			pictureGrid.setOnImageItemClickListener(new ImageGridLayout.ImageItemClickListener() {
				@Override
				public void onImageClick(ArrayList<String> imagePaths, int clickedPosition, int totalCount,
						View relatedView) {
					try {
						Intent intent = new Intent(activity, ImageViewer.class);
						// Passes the bean's own list rather than the callback's imagePaths,
						// starting at the tapped index.
						intent.putExtra("pic_paths",
								comment.picList.toArray(new String[comment.picList.size()]));
						intent.putExtra("position", clickedPosition);
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			pictureGrid.setData(comment.picList);
		} else {
			pictureContainer.setVisibility(View.GONE);
		}

		int subCommentCount = comment.subList.size();
		if (subCommentCount > 0 && showSubComments) {
			subListLayout.setVisibility(View.VISIBLE);
			// Rows are recreated on every bind, so old ones are removed first.
			subCommentContainer.removeAllViews();
			// At most three rows are built; with five sub-comments, only indices 0 to 2 are shown.
			int displayCount = Math.min(subCommentCount, 3);
			for (int i = 0; i < displayCount; i++) {
				View subView = LayoutInflater.from(activity).inflate(R.layout.life_flow_sub_comment_item, null);
				CommentBean subComment = comment.subList.get(i);
				addSubComment(subView, subComment, i);
			}
		} else {
			subListLayout.setVisibility(View.GONE);
		}

		// 是否超出3条评论，若有，显示
		if (comment.subListCount > 3 && showSubComments) {
			// subListCount is the server total, separate from subList.size(). For example, three
			// loaded rows and subListCount 8 show three rows plus a "more" line that formats the
			// number 8.
			moreText.setVisibility(View.VISIBLE);
			moreText.setText(activity.getString(R.string.life_more_comment, comment.subListCount));
		} else {
			moreText.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills one inflated sub-comment view, adds it to subCommentContainer, and wires its click and
	 * long press; index is the position in comment.subList.
	 */
	private void addSubComment(View itemView, final CommentBean subComment, final int index) {
		if (subComment == null) {
			return;
		}

		TextView subNick = (TextView) itemView.findViewById(R.id.comment_nick);
		RoundedImageView subAvatar = (RoundedImageView) itemView.findViewById(R.id.comment_avatar);
		ImageView subVip = (ImageView)itemView.findViewById(R.id.user_vip_img);
		TextView subCounselor = (TextView)itemView.findViewById(R.id.comment_counselor_badge);
		MedalView subMedal= itemView.findViewById(R.id.medal_view);
		TextView subAddress = (TextView) itemView.findViewById(R.id.comment_address);
		TextView subTime = (TextView) itemView.findViewById(R.id.comment_time);
		TextView subContent = (TextView) itemView.findViewById(R.id.sub_comment_content);
		TextView subReply = (TextView) itemView.findViewById(R.id.comment_reply_to_btn);
		LinearLayout pictureLayout = (LinearLayout) itemView.findViewById(R.id.sub_comment_pictures_layout);

		// The null check covers a styler that has been cleared.
		if (textStyler != null) {
			textStyler.applyTextColor(subNick, subContent, subReply);
		}
		// Avatar
		if (!TextUtils.isEmpty(subComment.last_action_user_nick)) {
			// The avatar follows last_action_user_nick like the main row, but the nick below
			// always uses user_nick.
			ImageLoaderHolder.getInstance().displayAuto(activity, subAvatar, subComment.last_action_user_icon, new ImageLoader.LoadOptions(R.drawable.common_img_default_128, R.drawable.common_img_default_128));
		} else {
			ImageLoaderHolder.getInstance().displayAuto(activity, subAvatar, subComment.user_icon, new ImageLoader.LoadOptions(R.drawable.common_img_default_128, R.drawable.common_img_default_128));
		}
		
		if (subComment.isVipUser()) {
			subVip.setVisibility(View.VISIBLE);
			subAvatar.setBorderColor(ContextCompat.getColor(activity, R.color.vip_img_edge));
		} else {
			subVip.setVisibility(View.GONE);
			subAvatar.setBorderColor(ContextCompat.getColor(activity, R.color.white_with_alpha));
		}

		subCounselor.setVisibility(subComment.isCounselor() ? View.VISIBLE : View.GONE);

		if (subComment.medalList!=null && !subComment.medalList.isEmpty()){
			subMedal.setVisibility(View.VISIBLE);
			subMedal.setViewData(subComment.medalList);
		}else {
			subMedal.setVisibility(View.GONE);
		}

		subTime.setText(subComment.time);

		if (!TextUtils.isEmpty(subComment.display_address)) {
			subAddress.setVisibility(View.VISIBLE);
			subAddress.setText(subComment.display_address);
		} else {
			subAddress.setVisibility(View.GONE);
		}

		int highlightColor = activity.getResources().getColor(R.color.common_color_blue);
		subNick.setText(subComment.user_nick);

		SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
		// The prefix is skipped when the sub-comment replies directly to the parent comment.
		if (!TextUtils.isEmpty(subComment.reply_to_nick) && subComment.reply2comments_id != comment.id) {
			contentBuilder.append("@").append(subComment.reply_to_nick).append(" ");
			// The color covers "@" plus the nick but not the trailing space: for "Ann", the
			// builder holds "@Ann " and the span covers indices 0 to 4.
			contentBuilder.setSpan(new ForegroundColorSpan(highlightColor), 0, subComment.reply_to_nick.length() + 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		if (subComment.picList != null && subComment.picList.size() > 0) {
			// A picture suffix of three spaces and a four-character label is added. Offsets count
			// back from the end, so any reply prefix does not shift them.
			contentBuilder.append(subComment.content + "   " + "查看图片");
			// Add image span
			Bitmap imgBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_photo);
			CenteredImageSpan imgSpan = new CenteredImageSpan(activity, imgBitmap);
			// For length L, the image span covers L-6 to L-5, which is the middle space, and the
			// color span covers the last four characters.
			contentBuilder.setSpan(imgSpan, contentBuilder.length() - 6, contentBuilder.length() - 5,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			contentBuilder.setSpan(new ForegroundColorSpan(highlightColor), contentBuilder.length() - 4,
					contentBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			contentBuilder.append(subComment.content);
		}
		subContent.setText(contentBuilder);

		// Clears any old grid, since each call builds a fresh one when there are pictures.
		pictureLayout.removeAllViews();
		if (subComment.picList != null && subComment.picList.size() > 0) {
			ImageGridLayout grid = new ImageGridLayout(activity, false);
			pictureLayout.addView(grid);
			grid.setData(subComment.picList);
			grid.setOnImageItemClickListener(new ImageGridLayout.ImageItemClickListener() {
				@Override
				public void onImageClick(ArrayList<String> imagePaths, int clickedPosition, int totalCount,
						View relatedView) {
					try {
						Intent imnformIntent = new Intent(activity, ImageViewer.class);
						imnformIntent.putExtra("pic_paths",
								subComment.picList.toArray(new String[subComment.picList.size()]));
						imnformIntent.putExtra("position", clickedPosition);
						activity.startActivity(imnformIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			pictureLayout.setVisibility(View.VISIBLE);
		} else {
			pictureLayout.setVisibility(View.GONE);
		}

		subCommentContainer.addView(itemView);

		// Tapping a sub-comment row opens the parent comment's details (comment.id), not the
		// sub-comment's.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LifeCommentDetailsActivity.class);
				// 有分享链接，则在生活区发起的评论操作，跳转生活渔池详情
				if (TextUtils.isEmpty(shareLink)) {
					intent.putExtra("Show_Fishpool", false);
				} else {
					intent.putExtra("Show_Fishpool", true);
					intent.putExtra("share_link", shareLink);
					intent.putExtra("headline_category_id", headlineCategoryId);
					if(!TextUtils.isEmpty(passInUserKey))
						intent.putExtra("passInUserKey", passInUserKey);
				}
				intent.putExtra("comment_id", comment.id);
				intent.putExtra("userKey", userKey);
				if (replyRequestCode > 0)
					activity.startActivityForResult(intent, replyRequestCode);
				else
					activity.startActivity(intent);
			}
		});

		// With flags other than 256, a long press opens the shared popup for this sub-comment and
		// its index.
		if (flags != 256) {
			itemView.setOnLongClickListener(new CommentLongClickListener(this, subComment, index));
		}
	}

	/**
	 * Posts to the UI thread so network callbacks can call it from any thread.
	 */
	private void showToast(final String pMessage) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewUtils.showToast(activity, pMessage);
			}
		});
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Accepted by setDecorationListener, which does not store it.
	 */
	public interface CommentDecorationListener {
	}

	/**
	 * Called after popup action 2 succeeds, with the parent comment id and the sub-comment id.
	 */
	public interface CommentActionCallback {
		void onAction(int pCommentId, int pSubCommentId);
	}
}
