package cn.zenrilia.calendar.google.tools.share;

import android.view.View;

import cn.zenrilia.calendar.google.R;

import java.util.HashMap;

public class ShareResources {
    /**
     * Keys 1 to 11 are share target ids. iconResIds and titleResIds must use the same keys, since
     * each id pairs one icon with one title.
     */
    public static HashMap<Integer, Integer> iconResIds = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> titleResIds = new HashMap<Integer, Integer>();
    static {
        // Both maps are filled once, when the class loads. A new target needs an entry in each
        // map.
        iconResIds.put(1, R.drawable.share_wechat);
        iconResIds.put(2, R.drawable.share_circle);
        iconResIds.put(3, R.drawable.share_weibo);
        iconResIds.put(4, R.drawable.share_qzone);
        iconResIds.put(5, R.drawable.share_facebook);
        iconResIds.put(6, R.drawable.share_twitter);
        iconResIds.put(7, R.drawable.share_line);
        iconResIds.put(8, R.drawable.share_copylink);
        iconResIds.put(9, R.drawable.share_msg);
        iconResIds.put(10, R.drawable.reward_btn_icon);
        iconResIds.put(11, R.drawable.ic_wish_rank);

        titleResIds.put(1, R.string.share_wechat);
        titleResIds.put(2, R.string.share_circle);
        titleResIds.put(3, R.string.share_weibo);
        titleResIds.put(4, R.string.share_qzone);
        titleResIds.put(5, R.string.share_facebook);
        titleResIds.put(6, R.string.share_twitter);
        titleResIds.put(7, R.string.share_line);
        titleResIds.put(8, R.string.share_copylink);
        titleResIds.put(9, R.string.share_msg);
        titleResIds.put(10, R.string.reward);
        titleResIds.put(11, R.string.share_wish_rank);

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
