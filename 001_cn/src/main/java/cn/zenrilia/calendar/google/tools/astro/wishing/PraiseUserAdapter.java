/*
 * Binds a list of PraiseUser records to rows showing avatar, nick, time of day and a new-like
 * badge, with a date header only on the first row of each day. setData must be called before the
 * list is shown; until then getCount returns 0. Each row's action button gets a
 * PraiseClickListener that hides that row's badge and logs a click event tagged with ownerId, the
 * 1-based row number and pageSource.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import cn.zenrilia.calendar.google.R;
import app.support.StringUtils;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PraiseUserAdapter extends BaseAdapter {

    private ArrayList<PraiseUser> users;
    private Activity activity;
    /**
     * Its time is fixed when the adapter is built, so the "current year" that drops the year from
     * headers is the year the adapter was created in.
     */
    private Calendar calendar;
    /**
     * Likes whose praiseTime is above this value get the new badge; it is compared directly with
     * PraiseUser.praiseTime.
     */
    private long lastSeenTime;
    private String pageSource = "";
    private long ownerId = -1;

    public PraiseUserAdapter(Activity activity) {
        this.activity = activity;
        calendar = Calendar.getInstance();
    }

    /**
     * 设置数据
     */
    // 用户点赞的时间,用于提示新增点赞用户
    public void setData(ArrayList<PraiseUser> users, long seenLikeTime, long ownerId, String pageSource) {
        // The list is kept by reference, not copied; changes to it show only after
        // notifyDataSetChanged.
        this.users = users;
        this.lastSeenTime = seenLikeTime;
        this.ownerId = ownerId;
        this.pageSource = pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        if (position >= getCount()) {
            return null;
        }

        PraiseViewHolder holder = null;
        // Reuses the holder stored as the tag of a recycled row; otherwise inflates a new row and
        // caches its child views in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (PraiseViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.praise_list_item, null);
            holder = new PraiseViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_praise_list_item_container);
            holder.avatar = (ETNetworkImageView) convertView.findViewById(R.id.niv_praise_list_user_avatar);
            holder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_praise_list_user_nick);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_parise_list_time);
            holder.dateHeader = (TextView) convertView.findViewById(R.id.tv_praise_list_date_header);
            holder.actionButton = (LinearLayout) convertView.findViewById(R.id.ll_order_tools_item);
            holder.badge = (CustomCircleView) convertView.findViewById(R.id.ccv_praise_list_new_badge);

            convertView.setTag(holder);
        }

        PraiseUser user = users.get(position);

        int cYear = calendar.get(Calendar.YEAR);
        // Row 0 always gets a header; later rows show one only when their year, month and day
        // differ from the previous row. For rows dated day A, day A, day B, headers appear on rows
        // 0 and 2 only, so consecutive entries of one day share a header.
        if (position == 0) {
            holder.container.setVisibility(View.VISIBLE);

            // Same-year dates show month.day; an entry from an earlier year also gets the year in
            // front.
            if (user.year == cYear) {
                holder.dateHeader.setText(StringUtils.padTwo(user.month) + "." + StringUtils.padTwo(user.day));
            } else {
                holder.dateHeader.setText(user.year + "." + StringUtils.padTwo(user.month) + "." + StringUtils.padTwo(user.day));
            }
        } else {
            if (position > 0) {
                PraiseUser last = users.get(position - 1);
                if (user.year == last.year && user.month == last.month && user.day == last.day) {
                    holder.container.setVisibility(View.GONE);
                } else {
                    holder.container.setVisibility(View.VISIBLE);

                    if (user.year == cYear) {
                        holder.dateHeader.setText(StringUtils.padTwo(user.month) + "." + StringUtils.padTwo(user.day));
                    } else {
                        holder.dateHeader.setText(user.year + "." + StringUtils.padTwo(user.month) + "." + StringUtils.padTwo(user.day));
                    }
                }
            }
        }

        holder.avatar.loadUrl(user.avatar, R.drawable.ic_wish_user_default);

        if (TextUtils.isEmpty(user.nick)) {
            holder.nick.setText("爱心历友");
        } else {
            holder.nick.setText(user.nick);
        }

        holder.timeText.setText(StringUtils.padTwo(user.hour) + ":" + StringUtils.padTwo(user.minute));

        // With lastSeenTime 1000, praiseTime 1500 and ownFlag 0 the badge shows; with ownFlag 1 or
        // praiseTime 900 it hides.
        if (user.praiseTime > lastSeenTime && user.ownFlag != 1) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's position and holder, so a recycled row never
        // logs its old position.
        holder.actionButton.setOnClickListener(new PraiseClickListener(position, holder, user));
        return convertView;
    }

    class PraiseViewHolder {
        private LinearLayout container;

        private ETNetworkImageView avatar;
        private CustomCircleView badge;
        private TextView nick;
        private TextView timeText;
        private TextView dateHeader;
        private LinearLayout actionButton;
    }

    class PraiseClickListener implements View.OnClickListener {

        int position;
        PraiseViewHolder holder;
        PraiseUser item;

        public PraiseClickListener(int position, PraiseViewHolder holder, PraiseUser _item) {
            this.position = position;
            this.holder = holder;
            this.item = _item;
        }

        @Override
        public void onClick(View v) {
            if (holder == null || item == null) {
                return;
            }

            // The badge is hidden in the view only, so a later rebind shows it again while
            // praiseTime still exceeds lastSeenTime.
            if (v == this.holder.actionButton) {
                this.holder.badge.setVisibility(View.GONE);

                // ownerId is cast to int and the slot string carries the 1-based row number, so
                // row 0 logs -7.2.1.
                AdEventLogger.logEventWithCm("icon_click", (int) ownerId, 5, 0,
                        "-7.2." + (position + 1), "", pageSource);
            }

        }
    }
}
