/*
 * Shows a list of TodayTwoUser items, where each row presents two authors side by side with
 * avatar, nickname and post count. onBindViewHolder hands the row's item to bindUsers, which fills
 * the first and second halves independently. Each filled half also gets ad info and a click
 * listener on its WeAdConstraintLayout. A click opens TodayAuthorActivity for that author and then
 * reports the click through the same layout. Holders are reused across rows, so a half with no
 * author has its text, image and click listener cleared rather than left from the previous row.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayTwoUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAuthorActivity;

public class HealthAlbumAdapter extends BaseRecyclerAdapter<TodayTwoUser> {

    public HealthAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself; the base adapter's
        // itemClickListener is handed to every holder.
        return new HealthAlbumHolder(inflater.inflate(R.layout.item_health_album, viewGroup, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only HealthAlbumHolder, whatever the
        // viewType.
        bindUsers((HealthAlbumHolder) holder, getData().get(position));
    }

    /**
     * A null holder or item leaves the row untouched. A missing firUser or secUser clears only that
     * half.
     */
    private void bindUsers(HealthAlbumHolder holder, final TodayTwoUser user) {
        if (holder == null || user == null) {
            return;
        }

        if (user.firUser != null) {
            holder.mUserNickTxt.setText(user.firUser.nick);
            ImageLoaderHolder.getInstance().displayDefault(context, holder.mUserImg, user.firUser.avatar);
            // The post count is turned into a string before formatting, so a post_count of 12
            // fills the album_desc template with "12".
            holder.mUserCountTxt.setText(context.getString(R.string.album_desc, String.valueOf(user.firUser.post_count)));

            // Ad event args carry the author's nick as "name"
            holder.mHealthAdLayout.setAdInfoWithArgs(-112L, 68, 0, AdEventLogger.toJsonString(
                    "name", user.firUser.nick));
            // The lambda captures this row's item and holder, so rebinding a reused holder
            // replaces the listener with one for the new item.
            holder.mHealthAdLayout.setOnClickListener(v -> onFirstUserClick(user, holder, v));
        } else {
            // The ad info set for an earlier author is not reset here, only the visible fields and
            // the listener.
            holder.mUserNickTxt.setText(null);
            holder.mUserCountTxt.setText(null);
            holder.mUserImg.setImageDrawable(null);
            holder.mHealthAdLayout.setOnClickListener(null);
        }

        if (user.secUser != null) {
            holder.mUserSecNickTxt.setText(user.secUser.nick);
            ImageLoaderHolder.getInstance().displayDefault(context, holder.mUserSecImg, user.secUser.avatar);
            holder.mUserSecCountTxt.setText(context.getString(R.string.album_desc, String.valueOf(user.secUser.post_count)));

            holder.mHealthSecAdLayout.setAdInfoWithArgs(-112L, 68, 0, AdEventLogger.toJsonString(
                    "name", user.secUser.nick));
            holder.mHealthSecAdLayout.setOnClickListener(v -> onSecondUserClick(user, holder, v));
        } else {
            holder.mUserSecNickTxt.setText(null);
            holder.mUserSecCountTxt.setText(null);
            holder.mUserSecImg.setImageDrawable(null);
            holder.mHealthSecAdLayout.setOnClickListener(null);
        }
    }

    /**
     * firUser is read again at click time, so a null found then skips both the activity launch and
     * the click report; the launch comes before the report.
     */
    private void onFirstUserClick(TodayTwoUser user, HealthAlbumHolder holder, View v) {
        if (user.firUser != null) {
            TodayAuthorActivity.start(context, user.firUser.user_key, user.firUser.nick, user.firUser.avatar);
            holder.mHealthAdLayout.reportClick();
        }
    }

    private void onSecondUserClick(TodayTwoUser user, HealthAlbumHolder holder, View v) {
        if (user.secUser != null) {
            TodayAuthorActivity.start(context, user.secUser.user_key, user.secUser.nick, user.secUser.avatar);
            holder.mHealthSecAdLayout.reportClick();
        }
    }

    /**
     * Non-static inner class with package-private fields so the binding class can assign them.
     */
    class HealthAlbumHolder extends ItemViewHolder {
        @BindView(R.id.user_img)
        RoundedImageView mUserImg;
        @BindView(R.id.user_nick)
        TextView mUserNickTxt;
        @BindView(R.id.user_count)
        TextView mUserCountTxt;
        @BindView(R.id.health_ad_layout)
        WeAdConstraintLayout mHealthAdLayout;

        @BindView(R.id.user_sec_img)
        RoundedImageView mUserSecImg;
        @BindView(R.id.user_sec_nick)
        TextView mUserSecNickTxt;
        @BindView(R.id.user_sec_count)
        TextView mUserSecCountTxt;
        @BindView(R.id.health_sec_ad_layout)
        WeAdConstraintLayout mHealthSecAdLayout;

        public HealthAlbumHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
            // The @BindView fields stay null until this call fills them from the inflated view.
            ButterKnife.bind(this, view);
        }
    }
}
