/*
 * Binds WishInfo entries to list rows showing wish text, like count, icons from
 * WishService.getWishIcons, poster avatar and nick, plus a guide tip on the second row. Clicking a
 * row's like area on an unliked wish sets the liked icon at once, starts the water animation and
 * calls WishService.loadWishAsync with the wish id; its callbacks post to handler, which on
 * success marks the wish liked, increments its count and refreshes the list. Clicking the avatar
 * opens the image in ImageViewer and logs a click. AppSettings records that guide 3 was seen so
 * the tip stays hidden afterwards.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class WishAdapter2 extends BaseAdapter {

    /**
     * Used here only for icon lookup in getView; each like click creates its own WishService.
     */
    private WishService wishHelper;
    private Context context;
    private ArrayList<WishInfo> wishes;
    private AppSettings settings;

    public WishAdapter2(Context context) {
        this.context = context;
        wishHelper = new WishService(context);
        settings = AppSettings.getInstance(context);
    }

    /**
     * 设置数据
     */
    public void setWishes(ArrayList<WishInfo> wishes) {
        // Stored by reference; the handler mutates these same WishInfo objects after a successful
        // like.
        this.wishes = wishes;
    }

    @Override
    public int getCount() {
        return wishes != null ? wishes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        if (position >= getCount()) {
            return null;
        }

        WishViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (WishViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.fkf_praise_list_item, null);
            holder = new WishViewHolder();
            holder.wishText = (TextView) convertView.findViewById(R.id.item_title);
            holder.praiseCount = (TextView) convertView.findViewById(R.id.item_like);

            holder.likeIcon = (ImageView) convertView.findViewById(R.id.niv_praise_list_item_like_icon);
            holder.iconView = (ImageView) convertView.findViewById(R.id.niv_praise_list_item_icon);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.niv_praise_list_item_level_icon);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.niv_praise_list_item_rank_icon);
            holder.extraIcon = (ImageView) convertView.findViewById(R.id.niv_praise_list_item_extra_icon);
            holder.waterView = (WishPraiseWaterView) convertView.findViewById(R.id.wpwv_praise_list_item_water_view);

            holder.praiseButton = (RelativeLayout) convertView.findViewById(R.id.fkf_item_like_wrapper);

            holder.avatar = (ETNetworkImageView) convertView.findViewById(R.id.item_avatar);
            holder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            holder.nick = (TextView) convertView.findViewById(R.id.item_name);
            holder.tipView = (ImageView) convertView.findViewById(R.id.item_tip);

            holder.adLayout = (ETADLayout) convertView.findViewById(R.id.et_ad_layout);

            convertView.setTag(holder);
        }

        WishInfo wish = wishes.get(position);
        holder.wishText.setText(wish.desc.trim());
        holder.praiseCount.setText(context.getResources().getString(R.string.wish_praise_num, wish.praiseNum));
        // Recreated on each bind so the listener holds the current wish, position and holder of
        // this row.
        holder.praiseButton.setOnClickListener(new WishClickListener(wish, position, holder));

        // Slots 1 to 3 of the returned array are read: -1 in slot 1 hides the level icon, and
        // slots 2 and 3 are set as rank and extra images unconditionally. Slot 0 is not read; the
        // main icon comes from wish.avatarRes.
        int[] iProirity = wishHelper.getWishIcons(wish);
        holder.iconView.setImageResource(wish.avatarRes);
        if (iProirity[1] == -1) {
            holder.levelIcon.setVisibility(View.GONE);
        } else {
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.levelIcon.setImageResource(iProirity[1]);
        }

        holder.rankIcon.setImageResource(iProirity[2]);
        holder.extraIcon.setImageResource(iProirity[3]);

        // isPraise 0 means not yet liked; any other value shows the liked icon.
        if (wish.isPraise == 0) {
            holder.likeIcon.setImageResource(R.drawable.ic_wish_img_item_unlike);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_wish_img_item_like);
        }

        holder.avatar.loadUrl(wish.avatar, R.drawable.ic_wish_user_default);
        // The avatar shares WishClickListener; onClick tells the two targets apart by comparing
        // the clicked view.
        holder.avatar.setOnClickListener(new WishClickListener(wish, position, holder));

        if (TextUtils.isEmpty(wish.nick)) {
            holder.nick.setText("爱心历友");
        } else {
            holder.nick.setText(wish.nick);
        }

        // The tip shows only on the second row (position 1) and only until guide 3 is marked
        // shown, which the first like-area click does.
        if (position == 1 && !settings.isWishGuideShown(3)) {
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }

        // Ties the row's tracking layout to this wish id; the slot string uses the 1-based row, so
        // row 0 reports -2.2.1.
        holder.adLayout.setAdBase((int) wish.id, 5, 0);

        holder.adLayout.setTongjiInfo(wish.contentModel, "-2.2." + (position + 1), "");

        return convertView;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * WishService callbacks reach views on that thread. 1000 means already liked, 1001 a failed
     * request, 1002 success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1000:
                    ViewUtils.showToast(context, context.getResources().getString(R.string.wish_already_praise_done));
                    break;
                case 1002:
                    // 刷新item
                {
                    WishInfo praised = (WishInfo) msg.obj;
                    // Updates the shared WishInfo, then notifyDataSetChanged rebinds rows so
                    // getView draws the liked icon and the count plus one, e.g. 7 becomes 8.
                    praised.isPraise = 1;
                    praised.praiseNum++;
                    WishAdapter2.this.notifyDataSetChanged();
                }
                    ViewUtils.showToast(context, context.getResources().getString(R.string.wish_praise_done));
                break;
                case 1001:
                    ViewUtils.showToast(context, context.getResources().getString(R.string.at_empty_hint));
                    break;
            }
        }
    };

    class WishViewHolder {
        private ImageView iconView, levelIcon, rankIcon, extraIcon;

        //获赞相关
        private TextView wishText, praiseCount;
        private ImageView likeIcon;
        private WishPraiseWaterView waterView;

        private RelativeLayout praiseButton;

        private ImageView tipView;

        private ETNetworkImageView avatar;
        private TextView nick;

        // 埋点
        private ETADLayout adLayout;
    }

    class WishClickListener implements View.OnClickListener {

        WishInfo wish;
        int      position;
        WishViewHolder holder;

        public WishClickListener(WishInfo _wish, int _position, WishViewHolder _holder) {
            this.wish = _wish;
            this.position = _position;
            this.holder = _holder;
        }

        @Override
        public void onClick(View v) {
            if (this.holder == null) {
                return;
            }

            // Like area: hides the guide tip and records guide 3 as shown, so later binds never
            // show the tip again.
            if (v == this.holder.praiseButton) {
                if (this.holder.tipView.getVisibility() == View.VISIBLE) {
                    this.holder.tipView.setVisibility(View.GONE);
                }
                if (!settings.isWishGuideShown(3)) {
                    settings.setWishGuideShown(3, true);
                }

                // 点赞功能
                if (wish != null && wish.isPraise == 0) {
                    // Set before the result arrives; on error isPraise stays 0, so the next rebind
                    // reverts to the unliked icon.
                    this.holder.likeIcon.setImageResource(R.drawable.ic_wish_img_item_like);

                    WishService s = new WishService(context);
                    s.loadWishAsync(new WishService.WishLoadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError() {
                            handler.sendEmptyMessage(1001);
                        }

                        @Override
                        public void onSuccess() {
                            // The wish travels as msg.obj so the handler updates that exact
                            // object.
                            handler.obtainMessage(1002, wish).sendToTarget();
                        }
                    }, wish.id);

                    this.holder.waterView.startPraise(2, 0);

                } else if (wish != null) {
                    // Already liked: only a toast is shown and no request is made.
                    handler.sendEmptyMessage(1000);
                }
                // Runs on every like-area click, whether or not a request was sent.
                this.holder.adLayout.reportPendingEvent();

            } else if (v == this.holder.avatar) {
                // Opens ImageViewer with a one-element path array at index 0; any exception from
                // startActivity is printed and swallowed. The click is logged even when the avatar
                // is empty.
                if (wish != null) {
                    if (!TextUtils.isEmpty(wish.avatar)) {
                        try {
                            Intent intent = new Intent(context, ImageViewer.class);
                            intent.putExtra("pic_paths", new String[]{wish.avatar});
                            intent.putExtra("position", 0);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    AdEventLogger.logEventWithCm("icon_click", (int) wish.id, 5, 0,
                            "-2.2." + (position + 1), "", wish.contentModel);
                }
            }
        }
    }
}
