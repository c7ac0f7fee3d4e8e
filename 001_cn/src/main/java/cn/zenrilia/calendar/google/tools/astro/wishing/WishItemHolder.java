/*
 * Inflates one wishing_share_item_layout row without a parent and fills its title, three count
 * texts and a level badge from a WishResponse. Callers attach getItemView to a container
 * themselves.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class WishItemHolder implements View.OnClickListener {
    private View itemView;
    private TextView titleText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView shareCountText;
    private ImageView badgeImage;
    private WishInfo wish;

    /**
     * Inflates with the application context rather than the activity.
     */
    public WishItemHolder(Activity application) {
        itemView = LayoutInflater.from(application.getApplicationContext()).inflate(R.layout.wishing_share_item_layout, null);
        titleText = itemView.findViewById(R.id.wish_title);
        likeCountText = itemView.findViewById(R.id.like_count);
        commentCountText = itemView.findViewById(R.id.comment_count);
        shareCountText = itemView.findViewById(R.id.share_count);
        badgeImage = itemView.findViewById(R.id.share_badge_level_than_ten);
    }

    public View getItemView() {
        return itemView;
    }

    public WishInfo getWish() {
        return wish;
    }

    @Override
    public void onClick(View v) {
    }


    public void bind(WishResponse wishResponse) {
        // A null response or null data leaves the previous content and wish unchanged.
        if (wishResponse == null || wishResponse.data == null)
            return;
        wish = wishResponse.data;
        titleText.setText(wishResponse.data.desc);
        // praiseNum goes to like_count, othersPraiseNum to comment_count and currentLevel to
        // share_count.
        likeCountText.setText(wishResponse.data.praiseNum + "");
        commentCountText.setText(wishResponse.data.othersPraiseNum + "");
        shareCountText.setText(wishResponse.data.currentLevel + "");
        // The badge shows from level 8 upward: level 7 hides it and level 8 shows it.
        if (wishResponse.data.currentLevel >= 8) {
            badgeImage.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
        }
    }
}
