/*
 * Builds and drives one card in a life feed list. The constructor inflates the card layout,
 * computes image sizes and wires listeners, and bindData fills the views from a LifeCard; bindData
 * can run again on the same views for another card. Images are shown either as one image sized by
 * its aspect ratio or as a grid of equal squares, and each image's JSON description is kept for
 * the full-screen viewer. One onClick dispatches by view identity to opening the item, commenting,
 * liking, viewing images or base-class handlers. Liking updates the card at once on a worker
 * thread, then calls the server and rolls the change back on failure.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LifePostItem extends BaseNewsItem implements View.OnClickListener {
    /**
     * Number of image slots prepared by the last bindData: 0, 3 or 6. It bounds the loops in
     * bindData and pauseImages, so it can exceed the real image count; prepared slots past that
     * count are hidden.
     */
    private int visibleImageCount = 0;
    private View rootView;
    private LinearLayout contentLayout3;
    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private LinearLayout thirdRowLayout;
    private TextView[] imageTypeLabels;
    /**
     * One JSON string per image of the current card, rebuilt on each bindData and handed whole to
     * the image viewer so it can page through them.
     */
    private String[] imageJsons;
    private ETADLayout adLayout;
    /**
     * The card bound last. Click handlers, the long-press, the dialog and the like thread all read
     * this field, so they act on whatever card is bound when they run, not when the listener was
     * created.
     */
    private LifeCard data;
    private TextView titleView3;
    private TextView timeView;
    private TextView commentCountView;
    private TextView likeCountView;
    private LinearLayout commentLayout;
    private LinearLayout likeLayout;
    private ETIconTextView likeIcon;
    /**
     * The four sizes below are in pixels, fixed once in the constructor, and used by bindData to
     * size image frames.
     */
    private int gridImageSize;
    private int singleImageMaxHeight;
    private int halfImageWidth;
    private int singleImageMinWidth;
    /**
     * Created on first use in showDialog and reused afterwards.
     */
    private MessageDialog dialog;
    private LinearLayout badgeLayout;
    private LinearLayout topTagLayout;
    private TextView topTextView;
    private TextView topBadgeView;

    /**
     * Length of the three image arrays; bindViews looks up exactly six views of each kind by id,
     * so changing this needs matching lookups.
     */
    private int imageCount = 6;
    private ETNetworkImageView[] imageViews;
    private FrameLayout[] imageFrames;


    public LifePostItem(Activity activity) {
        super(activity);
        rootView = inflater.inflate(R.layout.item_life_card, null);
        // Grid cell side is StoragePaths.minCount less a 36dp margin, split three ways. The other
        // three sizes start from minCount less 30dp; if that comes to 990px, max height is 990*3/4
        // = 742, half width 990/2 = 495 and min width (int)(990*0.6) = 594.
        gridImageSize = (StoragePaths.minCount - ViewUtils.dip2px(activity, 36.0f)) / 3;
        singleImageMaxHeight = (StoragePaths.minCount - ViewUtils.dip2px(activity, 30.0f)) * 3 / 4;
        halfImageWidth = (StoragePaths.minCount - ViewUtils.dip2px(activity, 30.0f)) / 2;
        singleImageMinWidth = (int) ((StoragePaths.minCount - ViewUtils.dip2px(activity, 30.0f)) * 0.6);
        // Must run after rootView is inflated, since every lookup goes through it.
        bindViews();
    }
    /**
     * Looks up each child view once and registers this item as the click listener for every
     * interactive view, so onClick must tell them apart by identity.
     */
    private void bindViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.al_item_ad);
        badgeLayout = (LinearLayout) rootView.findViewById(R.id.feed_badge_layout);
        topTagLayout = (LinearLayout) rootView.findViewById(R.id.rl_top_tag);
        topTextView = (TextView) rootView.findViewById(R.id.tv_reminder);
        topBadgeView = (TextView) rootView.findViewById(R.id.tv_badge);
        contentLayout3 = (LinearLayout) rootView.findViewById(R.id.ll_content_pic3);
        titleView3 = (TextView) rootView.findViewById(R.id.tv_title3);
        firstRowLayout = (LinearLayout) rootView.findViewById(R.id.ll_pic_row1);
        secondRowLayout = (LinearLayout) rootView.findViewById(R.id.ll_pic_row2);
        thirdRowLayout = (LinearLayout) rootView.findViewById(R.id.ll_pic_row3);

        timeView = (TextView) rootView.findViewById(R.id.date_view);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        likeLayout = (LinearLayout) rootView.findViewById(R.id.like_layout);
        likeIcon = (ETIconTextView) rootView.findViewById(R.id.like_icon);
        commentCountView = (TextView) rootView.findViewById(R.id.comment_count);
        likeCountView = (TextView) rootView.findViewById(R.id.like_count);

        imageFrames = new FrameLayout[imageCount];
        imageViews = new ETNetworkImageView[imageCount];
        imageTypeLabels = new TextView[imageCount];

        imageFrames[0] = (FrameLayout) rootView.findViewById(R.id.fl_pic1);
        imageFrames[1] = (FrameLayout) rootView.findViewById(R.id.fl_pic2);
        imageFrames[2] = (FrameLayout) rootView.findViewById(R.id.fl_pic3);
        imageFrames[3] = (FrameLayout) rootView.findViewById(R.id.fl_pic4);
        imageFrames[4] = (FrameLayout) rootView.findViewById(R.id.fl_pic5);
        imageFrames[5] = (FrameLayout) rootView.findViewById(R.id.fl_pic6);

        imageViews[0] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic1);
        imageViews[1] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic2);
        imageViews[2] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic3);
        imageViews[3] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic4);
        imageViews[4] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic5);
        imageViews[5] = (ETNetworkImageView) rootView.findViewById(R.id.iv_pic6);

        imageTypeLabels[0] = (TextView) rootView.findViewById(R.id.tv_type1);
        imageTypeLabels[1] = (TextView) rootView.findViewById(R.id.tv_type2);
        imageTypeLabels[2] = (TextView) rootView.findViewById(R.id.tv_type3);
        imageTypeLabels[3] = (TextView) rootView.findViewById(R.id.tv_type4);
        imageTypeLabels[4] = (TextView) rootView.findViewById(R.id.tv_type5);
        imageTypeLabels[5] = (TextView) rootView.findViewById(R.id.tv_type6);

        adLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        imageViews[0].setOnClickListener(this);
        imageViews[1].setOnClickListener(this);
        imageViews[2].setOnClickListener(this);
        imageViews[3].setOnClickListener(this);
        imageViews[4].setOnClickListener(this);
        imageViews[5].setOnClickListener(this);
        // The top tag and badge layouts are treated as optional and only get a listener when the
        // lookup found them.
        if (topTagLayout != null) {
            topTagLayout.setOnClickListener(this);
        }
        if (badgeLayout != null) {
            badgeLayout.setOnClickListener(this);
        }
        // Long-press posts a LabelledItem with the bound card and source to the default EventBus;
        // nothing is posted before the first bindData. Returning true consumes the press so the
        // normal click does not also fire.
        adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (data != null) {
                    EventBus.getDefault().post(new LabelledItem(data, source));
                }
                return true;
            }
        });
    }

    /**
     * Shown when a card needing a Wi-Fi check is opened on a network whose type name is not WIFI.
     * Confirming logs the read event and opens the current card; cancelling only dismisses.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new MessageDialog(activity);
            dialog.setTitle(R.string.personal_info_notice);
            dialog.setMessageId(R.string.prompt_image_wifi);

            dialog.setFirstButton(activity.getString(R.string.confirm_view_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItem(data);
                }
            });
            dialog.setSecondButton(activity.getString(R.string.base_cancel_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Toggles the like state of the bound card. The isRequestNetData flag on the hosting activity,
     * which is cast to EFragmentActivity, lets only one request run at a time, so a tap during a
     * request is ignored. The worker thread clears the flag at its end on both success and
     * failure.
     */
    private void requestLike() {
        if (((EFragmentActivity) activity).isRequestNetData) {
            return;
        }
        ((EFragmentActivity) activity).isRequestNetData = true;

        new Thread() {
            @Override
            public void run() {
                // Any non-zero isLike counts as liked, so this tap unlikes. The model changes
                // before the server call so the UI answers at once; isLike 0 with likeCount 4
                // becomes 1 with 5.
                boolean like = data.isLike == 0;
                if (like) {
                    data.isLike = 1;
                    data.likeCount++;
                } else {
                    data.isLike = 0;
                    data.likeCount--;
                }
                // View changes must run on the UI thread, so the refresh is posted there and may
                // run before or after the network call below starts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            return;
                        }
                        // Counts below 1 show a placeholder text instead of a number. Liked uses
                        // the primary color and the other icon glyph; unliked uses black at alpha
                        // 68 of 255.
                        likeCountView.setText(data.likeCount < 1 ?
                                activity.getString(R.string.post_topic_like) : ViewUtils.formatCount(data.likeCount));
                        likeCountView.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
                        likeIcon.setText(data.isLike == 0 ? "\ue609" : "\ue611");
                        likeIcon.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
                    }
                });
                boolean success = false;
                try {
                    // Only a non-empty reply whose JSON status is 1000 counts as success; an empty
                    // reply, another status, a parse error or any thrown exception leave success
                    // false.
                    String s = LifeCache.getInstance().favoriteItem(activity, "" + data.postId, like, data.itemId);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optInt("status", 0) == 1000) {
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    // roll back the optimistic update
                    if (like) {
                        // Each branch reverses the earlier step, so isLike 1 with likeCount 5 goes
                        // back to 0 with 4.
                        data.isLike = 0;
                        data.likeCount--;
                    } else {
                        data.isLike = 1;
                        data.likeCount++;
                    }
                    // Repeats the display rules of the first refresh with the restored values and
                    // adds an error toast.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }
                            ViewUtils.showToast(activity,  activity.getString(R.string.error_network_data));
                            likeCountView.setText(data.likeCount < 1 ?
                                    activity.getString(R.string.post_topic_like) : ViewUtils.formatCount(data.likeCount));
                            likeCountView.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
                            likeIcon.setText(data.isLike == 0 ? "\ue609" : "\ue611");
                            likeIcon.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
                        }
                    });
                }
                ((EFragmentActivity) activity).isRequestNetData = false;
            }

        }.start();
    }

    /**
     * Opens the viewer at the tapped slot with every image JSON of the card, then logs an
     * image_click event tagged with the page key. It returns quietly when no card or image list is
     * bound, and any failure while starting or logging is only printed.
     */
    private void openImageViewer(int index) {
        try {
            if (data == null || data.imgsAttr == null) {
                return;
            }
            Intent intent = new Intent(activity, ImageViewer.class);
            intent.putExtra("pic_paths", imageJsons);
            intent.putExtra("position", index);
            intent.putExtra("isFromFunny", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            JSONObject json = new JSONObject();
            json.put("category_id", pageKey);
            AdEventLogger.logEventDetailed("image_click", data.postId, 25, 0, "", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Pauses only the slots prepared by the last bind; with no images bound it does nothing.
     */
    public void pauseImages() {
        try {
            for (int i = 0; i < visibleImageCount; i++) {
                imageViews[i].pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pos is stored as position and realPos goes to the ad layout. All steps share one try block:
     * if any throws, for example when imgsAttr is null, the whole content layout is hidden.
     */
    public void bindData(LifeCard data, int pos, int realPos) {
        try {
            if (topTagLayout != null && topTextView != null) {
                topTextView.setText(formatTimeAgo(data.publishTime) + activity.getString(R.string.feed_tag_publish));
                topTagLayout.setVisibility((data.showContentLayout) ? View.VISIBLE : View.GONE);
            }
            if (badgeLayout != null) {
                badgeLayout.setVisibility(data.showPictureLayout ? View.VISIBLE : View.GONE);
            }
            // Cards recorded by markShown in onClick get the read title color; both branches set
            // the color because these views may hold another card from a previous bind.
            if (isRecentlyShown("" + data.itemId)) {
                titleView3.setTextColor(activity.getResources().getColor(R.color.feed_readed_color));
            } else {
                titleView3.setTextColor(activity.getResources().getColor(R.color.black));
            }
            // Shown again each time because a previous failed bind may have hidden it.
            contentLayout3.setVisibility(View.VISIBLE);
            this.position = pos;
            this.data = data;
            adLayout.setAdBase(data.itemId, realPos, data.isAnchor);
            adLayout.setThirdUrls(data.thirdStatsView, data.thirdStatsClick);
            titleView3.setText(data.title);
            if (!TextUtils.isEmpty(data.timeText)) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(data.timeText);
            } else {
                // INVISIBLE keeps the time view's space in the layout, unlike GONE.
                timeView.setVisibility(View.INVISIBLE);
            }
            //标记：是否置顶
            if (data.labels != null) {
                // The badge shows when any label equals the literal compared below; with labels
                // null the badge keeps its previous visibility.
                boolean hasTopTag = false;
                for (int i = 0; i < data.labels.size(); i++) {
                    if (StringUtils.equalsContent(data.labels.get(i), "置顶")) {
                        hasTopTag = true;
                    }
                }
                if (hasTopTag) {
                    topBadgeView.setVisibility(View.VISIBLE);
                } else {
                    topBadgeView.setVisibility(View.GONE);
                }
            }
            // Slots prepared: none for 0 images, three for 1 to 3, six for 4 or more; images past
            // the sixth get no slot. With 0 images only the first row is hidden here.
            int size = data.imgsAttr.size();
            imageJsons = new String[size];
            if (size == 0) {
                visibleImageCount = 0;
                firstRowLayout.setVisibility(View.GONE);
            } else if (size >= 1 && size <= 3) {
                visibleImageCount = 3;
                firstRowLayout.setVisibility(View.VISIBLE);
                secondRowLayout.setVisibility(View.VISIBLE);
                thirdRowLayout.setVisibility(View.GONE);
            } else if (size > 3) {
                visibleImageCount = 6;
                firstRowLayout.setVisibility(View.VISIBLE);
                secondRowLayout.setVisibility(View.VISIBLE);
                thirdRowLayout.setVisibility(View.VISIBLE);
            }
            // Within the prepared slots, slot i shows image i when it exists and is hidden
            // otherwise; with 2 images, slots 0 and 1 show and slot 2 is hidden.
            for (int i = 0; i < visibleImageCount; i++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageFrames[i].getLayoutParams();
                imageViews[i].setVisibility(View.VISIBLE);
                imageViews[i].setIsRecyclerView(tracked);
                if (i < size) {
                    imageFrames[i].setVisibility(View.VISIBLE);
                    LifeCard.ImageAttr image = data.imgsAttr.get(i);
                    // Type 0 has no caption; type 1 gets one caption and any other non-zero type
                    // gets the other.
                    if (image.type == 0) {
                        imageTypeLabels[i].setVisibility(View.GONE);
                    } else {
                        imageTypeLabels[i].setVisibility(View.VISIBLE);
                        imageTypeLabels[i].setText(image.type == 1 ? "长图" : "动图");
                    }
                    // Carries both the full and small url and sizes; this string is what the
                    // viewer receives.
                    JSONObject imageJson = new JSONObject();
                    imageJson.put("type", image.type);
                    imageJson.put("url", image.url);
                    imageJson.put("url_s", image.urlSmall);
                    imageJson.put("width_s", image.widthSmall);
                    imageJson.put("height_s", image.heightSmall);
                    imageJson.put("width", image.width);
                    imageJson.put("height", image.height);
                    imageJsons[i] = imageJson.toString();
                    // A lone image is sized from its own dimensions; with two or more, each image
                    // gets a square grid cell.
                    if (size == 1) {
                        //单图样式
                        int w, h;
                        // Types 1 and 2 prefer the small dimensions when both are non-zero;
                        // otherwise type 2 falls back to the full size and type 1 to a fixed 480
                        // by 640. Other types use the full size.
                        if (image.type == 2) {
                            if (image.widthSmall != 0 && image.heightSmall != 0) {
                                w = image.widthSmall;
                                h = image.heightSmall;
                            } else {
                                w = image.width;
                                h = image.height;
                            }
                        } else if (image.type == 1) {
                            if (image.widthSmall != 0 && image.heightSmall != 0) {
                                w = image.widthSmall;
                                h = image.heightSmall;
                            } else {
                                w = 480;
                                h = 640;
                            }
                        } else {
                            w = image.width;
                            h = image.height;
                        }
                        int dstW, dstH;
                        // A zero side leaves the ratio unknown, so a fixed half-width by
                        // max-height box is used.
                        if (w == 0 || h == 0) {
                            dstW = halfImageWidth;
                            dstH = singleImageMaxHeight;
                        } else {
                            // clamp both sides, then keep the aspect ratio on the tighter side
                            int clampedW = w;
                            if (clampedW > singleImageMaxHeight) {
                                clampedW = singleImageMaxHeight;
                            }
                            if (clampedW < singleImageMinWidth) {
                                clampedW = singleImageMinWidth;
                            }
                            int clampedH = h;
                            if (clampedH > singleImageMaxHeight) {
                                clampedH = singleImageMaxHeight;
                            }
                            if (clampedH < singleImageMinWidth) {
                                clampedH = singleImageMinWidth;
                            }
                            // Both sides are clamped to the range from singleImageMinWidth to
                            // singleImageMaxHeight. The cross products compare clampedW/w with
                            // clampedH/h; the side needing the smaller scale is kept and the other
                            // is scaled to match.
                            int size1 = clampedW * h;
                            int size2 = clampedH * w;
                            if (size1 > size2) {
                                // With bounds 594 and 742, a 400x1200 image clamps to 594 and 742;
                                // 594*1200 > 742*400, so dstW = 296800/1200 = 247 and dstH = 742,
                                // then the width is raised to 594, giving 594x742.
                                dstW = size2 / h;
                                dstH = clampedH;
                                if (dstH == singleImageMaxHeight && dstW < singleImageMinWidth) {
                                    dstW = singleImageMinWidth;
                                }
                            } else {
                                // A 1000x500 image clamps to 742 and 594; 742*500 < 594*1000, so
                                // dstH = 371000/1000 = 371 and dstW = 742, then the height is
                                // raised to 594, giving 742x594.
                                dstH = size1 / w;
                                dstW = clampedW;
                                if (dstW == singleImageMaxHeight && dstH < singleImageMinWidth) {
                                    dstH = singleImageMinWidth;
                                }
                            }
                        }
                        params.width = dstW;
                        params.height = dstH;
                    } else {
                        params.width = gridImageSize;
                        params.height = gridImageSize;
                    }
                    // The small url is used when present; the full url only when the small one is
                    // empty.
                    if (!TextUtils.isEmpty(image.urlSmall)) {
                        imageViews[i].loadUrl(image.urlSmall, -1);
                    } else {
                        imageViews[i].loadUrl(image.url, -1);
                    }
                } else {
                    imageFrames[i].setVisibility(View.GONE);
                }
            }
            // Same like display rules as requestLike; a comment count below 1 shows a prompt text
            // instead of a number.
            likeCountView.setText(data.likeCount < 1 ? activity.getString(R.string.post_topic_like) : ViewUtils.formatCount(data.likeCount));
            likeCountView.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
            likeIcon.setText(data.isLike == 0 ? "\ue609" : "\ue611");
            likeIcon.setTextColor(data.isLike == 0 ? Color.argb(68, 0, 0, 0): StoragePaths.primaryColor);
            commentCountView.setText(data.commentCount < 1 ? activity.getString(R.string.post_comment) : ViewUtils.formatCount(data.commentCount));
        } catch (Exception e) {
            e.printStackTrace();
            contentLayout3.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the page and the current and previous activity names unchanged to the ad layout.
     */
    public void setAdTracking(String page, String currentActivity, String previousActivity) {
        adLayout.setTongjiInfo(page, currentActivity, previousActivity);
    }

    public void setAdPvAddType(int type) {
        adLayout.setItemPvAddType(type);
    }

    /**
     * Every registered view routes here, so each branch compares v by identity against the fields
     * set in bindViews.
     */
    @Override
    public void onClick(View v) {
        if (v == commentLayout) {
            try {
                // A post that already has comments opens its detail screen. Otherwise the comment
                // editor opens, and only when getUid is non-empty. An empty value goes to the
                // login prompt, and the click is not logged.
                if (data.commentCount > 0) {
                    Intent intent = new Intent(activity, LifeDetailsActivity.class);
                    intent.putExtra("tid", "" + data.postId);
                    intent.putExtra("fromLifeList", true);
                    activity.startActivity(intent);
                } else {
                    if (TextUtils.isEmpty(SyncSettings.getInstance(activity).getUid())) {
                        LoginTransActivity.launchLoginWithToast(activity, activity.getString(R.string.need_login_prompt_comment));
                        return;
                    }
                    Intent intent = new Intent(activity, LifePublishActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("post_id", "" + data.postId);
                    if (!TextUtils.isEmpty(data.shareLink)) {
                        intent.putExtra("share_link", data.shareLink);
                    }
                    activity.startActivity(intent);
                }
                // Both comment paths that reach here log the same click event, which differs from
                // the like click's log only in the -31 id.
                JSONObject json = new JSONObject();
                json.put("category_id", pageKey);
                json.put("host_id", data.postId);
                AdEventLogger.logEventDetailed("click",
                        -31L, 25, 0, "", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == likeLayout) {
            // Without a network the tap is refused with a toast before any state changes.
            boolean connected = NetworkManager.isNetworkAvailable(activity);
            if (!connected) {
                ViewUtils.showToast(activity, activity.getString(R.string.prompt_no_network));
                return;
            }
            try {
                requestLike();
                // The click is logged even when requestLike returned early because another request
                // was in flight.
                JSONObject json = new JSONObject();
                json.put("category_id", pageKey);
                json.put("host_id", data.postId);
                AdEventLogger.logEventDetailed("click",
                        -32L, 25, 0, "", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == adLayout) {
            // The title is greyed at once and the item recorded, so a later bindData of this card
            // keeps the read color.
            titleView3.setTextColor(activity.getResources().getColor(R.color.feed_readed_color));
            markShown("" + data.itemId);
            // Cards with needWifiCheck 1 open directly only when the network type name equals
            // WIFI; any other type goes through the confirmation dialog.
            if (data.needWifiCheck == 1) {
                String type = ViewUtils.getNetworkTypeName(activity);
                if (type.equals("WIFI")) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItem(data);
                } else {
                    showDialog();
                }
            } else {
                UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                adLayout.openItem(data);
            }
            // Runs after either path, including when only the dialog was shown.
            recordPosition();
        } else if (v == imageViews[0]) {
            openImageViewer(0);
        } else if (v == imageViews[1]) {
            openImageViewer(1);
        } else if (v == imageViews[2]) {
            openImageViewer(2);
        } else if (v == imageViews[3]) {
            openImageViewer(3);
        } else if (v == imageViews[4]) {
            openImageViewer(4);
        } else if (v == imageViews[5]) {
            openImageViewer(5);
        } else if (v == topTagLayout) {
            reportExposure();
        } else if (v == badgeLayout) {
            openSettings();
        }
    }
}
