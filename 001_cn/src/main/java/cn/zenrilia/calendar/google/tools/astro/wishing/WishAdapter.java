/*
 * Binds a list of WishInfo entries to row views for a wishing list, showing each wish's text,
 * icons, level progress, creation time and a badge for new praise, and handles taps on each row.
 * Like and water taps go through WishClickListener, which calls WishService asynchronously and
 * reports outcomes as toasts through the shared handler's message codes. A confirmed long press
 * deletes the wish on a background thread and announces it on EventBus. When a reward video is
 * configured, watering is handed to the registered OnWishActionListener, and bindWaterResult is
 * the public call that records the flag, reports the watering and plays its animation.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.StringUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

public class WishAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<WishInfo> wishes;
    /**
     * When false, rows get no root click or long-click listeners, so the record page and deletion
     * are unreachable, while the like and water icons still respond.
     */
    private boolean longClickEnabled;
    /**
     * Shared service for icon lookup and watering reports; the like and delete paths create their
     * own WishService instances instead.
     */
    private WishService wishHelper;
    /**
     * Values 0, 1 and 2 pick the ad base and statistics prefix ("-3.", "-101.4.", "-102.6.") in
     * getView and in like logging; any other value leaves the ad layout unconfigured, and any
     * nonzero value widens the left icon margins.
     */
    private int mode = 0;
    private boolean rewardVideoEnabled = false;

    /**
     * The Activity is kept for inflating rows, reading resources, showing dialogs and toasts, and
     * starting the record page.
     */
    public WishAdapter(Activity requestActivity, boolean enabled, int mode1) {
        activity = requestActivity;
        longClickEnabled = enabled;
        mode = mode1;
        wishHelper = new WishService(requestActivity);
        // Reward video is offered only when the "xyhy" ad slot is configured
        rewardVideoEnabled = !StringUtils.isBlank(
                PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                        .getCommonADJSONData(ApplicationManager.appContext, 69, "xyhy"));
    }

    /**
     * Stores the list reference as given without calling notifyDataSetChanged, so the caller
     * triggers the redraw; a null list makes getCount return 0.
     */
    public void setWishes(ArrayList<WishInfo> wishes1) {
        wishes = wishes1;
    }

    @Override
    public int getCount() {
        return wishes != null ? wishes.size() : 0;
    }

    /**
     * Items are not exposed through the adapter; listeners receive the WishInfo directly instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null for positions beyond the current list size rather than indexing out of
        // range.
        if (position >= getCount())
            return null;
        ViewHolder holder;
        // A recycled view without a tag is treated as new, so every row that reaches the binding
        // code below carries a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.tools_item_pray, null);
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.icon_like);
            holder.waterIcon = (ImageView) convertView.findViewById(R.id.icon_water);
            holder.wishImage = (ImageView) convertView.findViewById(R.id.image_item);
            holder.rewardIcon = (ImageView) convertView.findViewById(R.id.reward_icon);
            holder.levelIcon1 = (ImageView) convertView.findViewById(R.id.level_icon1);
            holder.levelIcon2 = (ImageView) convertView.findViewById(R.id.level_icon2);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            holder.levelView = (WishLevelView) convertView.findViewById(R.id.wish_level_view);
            holder.levelView.setColors(activity.getResources().getColor(R.color.c171),
                    activity.getResources().getColor(R.color.c212),
                    activity.getResources().getColor(R.color.c143));
            holder.praiseWaterView = (WishPraiseWaterView) convertView.findViewById(R.id.praise_water_view);
            holder.etadLayout = (ETADLayout) convertView.findViewById(R.id.adlayout);
            holder.badgeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_badge);
            ViewUtils.setShapeBackground(holder.badgeLayout, 0, activity.getResources().getColor(R.color.c242),
                    activity.getResources().getColor(R.color.c242),
                    activity.getResources().getColor(R.color.c242),
                    activity.getResources().getColor(R.color.c242),
                    ViewUtils.dip2px(activity, 8f));
            holder.badgeText = (TextView) convertView.findViewById(R.id.text_badge);
            holder.recordIcon = (ImageView) convertView.findViewById(R.id.record_icon);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left_like_icon);
            // Nonzero modes set 15dp left and right margins on the left icon; this runs only at
            // inflation, so each view gets it once.
            if (mode != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.leftIcon.getLayoutParams();
                params.leftMargin = ViewUtils.dip2px(activity, 15f);
                params.rightMargin = ViewUtils.dip2px(activity, 15f);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WishInfo item = wishes.get(position);
        // Because longClickEnabled is fixed in the constructor, a recycled row never carries root
        // listeners from a different setting.
        if (longClickEnabled) {
            holder.root.setOnLongClickListener(new WishLongClickListener(item, position));
            holder.root.setOnClickListener(new WishClickListener(item, position, holder));
        }
        holder.titleText.setText(item.desc.trim());
        // Fresh listeners are made on every bind so a recycled row's icons act on the wish it now
        // shows, not the one it showed before.
        holder.likeIcon.setOnClickListener(new WishClickListener(item, position, holder));
        holder.waterIcon.setOnClickListener(new WishClickListener(item, position, holder));
        // Index 1 of the returned array is the reward icon or -1 for none, and indexes 2 and 3 are
        // the two level icons; index 0 is not read here.
        int[] icons = wishHelper.getWishIcons(item);
        holder.wishImage.setImageResource(item.avatarRes);
        if (icons[1] == -1) {
            holder.rewardIcon.setVisibility(View.GONE);
        } else {
            holder.rewardIcon.setVisibility(View.VISIBLE);
            holder.rewardIcon.setImageResource(icons[1]);
        }
        holder.levelIcon1.setImageResource(icons[2]);
        holder.levelIcon2.setImageResource(icons[3]);
        if (item.isPraise == 0) {
            holder.likeIcon.setImageResource(R.drawable.ic_wish_like_normal);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_wish_like_down);
        }
        if (item.isManure == 0) {
            holder.waterIcon.setImageResource(R.drawable.ic_pray_water_normal);
        } else {
            holder.waterIcon.setImageResource(R.drawable.ic_pray_water_down);
        }
        // Level 8 or more counts as maxed: the bar is filled with setProgress(3, 3) and the record
        // icon shows; otherwise, for example level 3 with 40 of 100 exp, the texts read "Lv.3" and
        // "40/100".
        if (item.currentLevel >= 8) {
            holder.levelText.setText("Lv.MAX");
            holder.progressText.setVisibility(View.INVISIBLE);
            holder.levelView.setProgress(3, 3);
            holder.recordIcon.setVisibility(View.VISIBLE);
        } else {
            holder.levelText.setText("Lv." + item.currentLevel);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(item.currentExp + "/" + item.totalExp);
            holder.levelView.setProgress(item.totalExp, item.currentExp);
            holder.recordIcon.setVisibility(View.GONE);
        }
        // createTime is in milliseconds; the date part comes from ReminderUtils and the time is
        // appended as zero-padded 24-hour HH:mm, so 9:05 becomes "09:05".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(item.createTime);
        String timeStr = ReminderUtils.getDateDisplay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                true, false);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        timeStr += " " + StringUtils.padTwo(hour) + ":" + StringUtils.padTwo(minute);
        holder.timeText.setText(timeStr);
        // The statistics position is 1-based, so the first row in mode 1 reports "-101.4.1".
        if (mode == 0) {
            holder.etadLayout.setAdBase((int) item.id, 5, 0);
            holder.etadLayout.setTongjiInfo(item.contentModel, "-3." + (position + 1), "");
        } else if (mode == 1) {
            holder.etadLayout.setAdBase((int) item.id, 7, 0);
            holder.etadLayout.setTongjiInfo(item.contentModel, "-101.4." + (position + 1), "");
        } else if (mode == 2) {
            holder.etadLayout.setAdBase((int) item.id, 7, 0);
            holder.etadLayout.setTongjiInfo(item.contentModel, "-102.6." + (position + 1), "");
        }
        // The badge shows "+N" up to 99 and "+..." above that, for example 150 shows "+..."; zero
        // or a negative count hides it.
        if (item.newPraiseCount > 0) {
            holder.badgeLayout.setVisibility(View.VISIBLE);
            if (item.newPraiseCount > 99) {
                holder.badgeText.setText("+...");
            } else {
                holder.badgeText.setText("+" + item.newPraiseCount);
            }
        } else {
            holder.badgeLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Deletes the wish through a new WishService on a separate thread and, only on success, posts
     * a TYPE_ONE WishType carrying the wish on EventBus; failure does nothing.
     */
    private void refreshWish(WishInfo wish) {
        new Thread() {
            @Override
            public void run() {
                new WishService(activity).deleteWish(new LoadCallback() {
                         @Override
                         public void onFailure(String errorInfo) {
                         }

                         @Override
                         public void onSuccess(Object object) {
                             EventBus.getDefault().post(new WishType(WishType.TYPE_ONE, wish));
                         }
                     }, wish.id
                );
            }
        }.start();
    }

    /**
     * Shows a confirm and cancel dialog for the wish; confirming closes it and passes the wish to
     * refreshWish.
     */
    class WishLongClickListener implements View.OnLongClickListener {
        WishInfo wish;

        public WishLongClickListener(WishInfo wish1, int position) {
            wish = wish1;
        }

        @Override
        public boolean onLongClick(View v) {
            if (wish != null) {
                final MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitleText(activity.getResources().getString(R.string.tips));
                dialog.setMessage(activity.getResources().getString(R.string.str1548));
                dialog.setSecondButton(activity.getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                dialog.setFirstButton(activity.getResources().getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                refreshWish(wish);
                            }
                        });
                dialog.show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire for the same touch.
                return true;
            }
            return false;
        }
    }

    /**
     * Receives watering requests on the reward video path, either directly once the setting flag
     * is set or after the reward dialog reports a reward.
     */
    private OnWishActionListener actionListener;

    public void setActionListener(OnWishActionListener l) {
        actionListener = l;
    }

    public interface OnWishActionListener {
        void onAction(ViewHolder holder, WishInfo item);
    }

    /**
     * One class serves the like icon, the water icon and the row root, telling them apart by
     * comparing the clicked view with the holder's fields.
     */
    class WishClickListener implements View.OnClickListener {
        WishInfo wish;
        int position;
        ViewHolder holder;

        public WishClickListener(WishInfo wish1, int position1, ViewHolder viewHolder) {
            wish = wish1;
            position = position1;
            holder = viewHolder;
        }

        private void notifyAction(){
            if (actionListener != null) {
                actionListener.onAction(holder, wish);
            }
        }

        @Override
        public void onClick(View v) {
            if (holder == null || wish == null)
                return;
            if (v == holder.likeIcon) {
                // The pressed image is shown before the server answers; on error,
                // notifyDataSetChanged rebinds the row from isPraise, which is still 0, so the
                // normal image returns.
                if (wish.isPraise == 0) {
                    holder.likeIcon.setImageResource(R.drawable.ic_wish_like_down);
                    WishService wishService = new WishService(activity);
                    wishService.loadWishAsync(new WishService.WishLoadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            wish.isPraise = 1;
                            handler.sendEmptyMessage(1001);
                        }

                        @Override
                        public void onError() {
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1002);
                        }
                    }, wish.id);
                    // The like animation starts right away, whatever the request's outcome.
                    holder.praiseWaterView.startPraise(2, 0);
                } else {
                    // Already liked: only the 1000 toast is shown and no request is made.
                    handler.sendEmptyMessage(1000);
                }
                // Logging happens on every like tap, whether or not a request was sent.
                if (mode == 0) {
                    AdEventLogger.logEventDetailed("water_click", (int) wish.id,
                            5, 0, "", "");
                } else if (mode == 1) {
                    AdEventLogger.logEventWithCm("water_click", (int) wish.id, 7, 0, "-101.4." + (position + 1),
                            "", wish.contentModel);
                } else if (mode == 2) {
                    AdEventLogger.logEventWithCm("water_click", (int) wish.id, 7, 0, "-102.6." + (position + 1),
                            "", wish.contentModel);
                }
            } else if (v == holder.root) {
                holder.badgeLayout.setVisibility(View.GONE);
                Intent intent = new Intent(activity, WishingPraiseRecordActivity.class);
                intent.putExtra("wishID", wish.id);
                activity.startActivity(intent);
                AdEventLogger.logEventWithCm("click", (int) wish.id, 5, 0, "-3." + (position + 1), "", wish.contentModel);
                if (wish.newPraiseCount > 0) {
                    wish.newPraiseCount = 0;
                    EventBus.getDefault().post(new WishType(WishType.TYPE_FOUR, wish));
                }
            } else if (v == holder.waterIcon) {
                // The tap is logged before any check, so it is counted even when the wish was
                // already watered.
                AdEventLogger.logEventDetailed("click", -501L,
                        5, 0, "", "");
                if (wish.isManure == 0) {
                    // With reward video on, the listener is called directly once the setting flag
                    // is set, or only after the dialog reports a reward; with it off, the icon and
                    // animation update at once and the watering is reported.
                    if (rewardVideoEnabled) {
                        if (AppSettings.getInstance(activity).isHadWishShifei()) {
                            if (actionListener != null) {
                                actionListener.onAction(holder, wish);
                            }
                        } else {
                            WishRewardVideoDialog rewordDialog = new WishRewardVideoDialog(activity);
                            rewordDialog.setRewardListener(new WishRewardVideoDialog.RewardListener() {
                                @Override
                                public void onReward() {
                                    notifyAction();
                                }
                            });

                            rewordDialog.show();
                        }
                    } else {
                        holder.waterIcon.setImageResource(R.drawable.ic_pray_water_down);
                        holder.praiseWaterView.startPraise(2, 1);
                        waterWish(wish);
                    }
                } else {
                    handler.sendEmptyMessage(1004);
                }
            }
        }
    }

    /**
     * Reports the watering through the shared WishService; both outcomes move onto the UI thread
     * with runOnUiThread before showing a toast, the error text coming from the service.
     */
    private void waterWish(final WishInfo wish) {
        if (wish == null)
            return;
        wishHelper.reportWishAsync(new WishService.WishCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, R.string.str1693);
                    }
                });
            }

            @Override
            public void onError(final String errorInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, errorInfo);
                    }
                });
            }
        }, wish);
    }

    /**
     * Finishes a watering on the reward path: sets the setting flag so later water taps skip the
     * reward dialog, logs a view, reports the watering, and after 300 ms swaps in the watered icon
     * and starts the animation on the given holder; a null holder or wish does nothing.
     */
    public void bindWaterResult(final ViewHolder holder, WishInfo wish) {
        if (holder == null || wish == null)
            return;

        AppSettings.getInstance(activity).setHadWishShifei(true);
        AdEventLogger.logEventDetailed("view", -2502L, 5, 0, "", "");

        waterWish(wish);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.waterIcon.setImageResource(R.drawable.ic_pray_water_down);
                holder.praiseWaterView.startPraise(2, 1);
            }
        }, 300);
    }

    /**
     * Caches a row's child views; it is stored as the row's tag and handed to
     * OnWishActionListener, matching the holder parameter of bindWaterResult.
     */
    class ViewHolder {
        private TextView titleText;
        private ImageView likeIcon;
        private ImageView waterIcon;
        private ImageView wishImage;
        private ImageView rewardIcon;
        private ImageView levelIcon1;
        private ImageView levelIcon2;
        private TextView progressText;
        private TextView levelText;
        private TextView timeText;
        private WishLevelView levelView;
        private RelativeLayout root;
        private ImageView recordIcon;
        private ImageView leftIcon;
        private WishPraiseWaterView praiseWaterView;
        private ETADLayout etadLayout;
        private RelativeLayout badgeLayout;
        private TextView badgeText;
    }

    /**
     * Shows a toast per message code: 1000 is sent for an already liked wish, 1001 after a like
     * succeeds, 1002 after it fails, and 1004 for an already watered wish; other codes are
     * ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.str1498));
                    break;
                case 1001:
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.str1500));
                    break;
                case 1002:
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.str1496));
                    break;
                case 1004:
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.str1488));
                    break;
            }
        }
    };
}
