package cn.zenrilia.calendar.google.tools.share;

import android.view.View;

import cn.zenrilia.calendar.google.R;

import java.util.HashMap;

public class ShareResources {
    /**
     * Keys 1 to 11 are the action types that callers pass to ShareDialog.showShareTypes (1 report,
     * 2 delete, 3 save to notes, 4 group, 5 add to desktop, 6/7 set as/remove from the widget, 11
     * font size). iconResIds and titleResIds must use the same keys, since each id pairs one icon
     * with one title.
     */
    public static HashMap<Integer, Integer> iconResIds = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> titleResIds = new HashMap<Integer, Integer>();
    static {
        // Both maps are filled once, when the class loads. A new target needs an entry in each
        // map.
        iconResIds.put(1, R.drawable.share_type_action);
        iconResIds.put(2, R.drawable.share_type_action);
        iconResIds.put(3, R.drawable.share_type_action);
        iconResIds.put(4, R.drawable.share_type_action);
        iconResIds.put(5, R.drawable.share_type_action);
        iconResIds.put(6, R.drawable.share_type_action);
        iconResIds.put(7, R.drawable.share_type_action);
        iconResIds.put(8, R.drawable.share_copylink);
        iconResIds.put(9, R.drawable.share_msg);
        iconResIds.put(10, R.drawable.reward_btn_icon);
        iconResIds.put(11, R.drawable.share_type_action);

        titleResIds.put(1, R.string.report);
        titleResIds.put(2, R.string.delete);
        titleResIds.put(3, R.string.share_type_save_note);
        titleResIds.put(4, R.string.group_label);
        titleResIds.put(5, R.string.add_app_widget);
        titleResIds.put(6, R.string.share_type_set_widget);
        titleResIds.put(7, R.string.share_type_remove_widget);
        titleResIds.put(8, R.string.share_copylink);
        titleResIds.put(9, R.string.share_msg);
        titleResIds.put(10, R.string.reward);
        titleResIds.put(11, R.string.lay_tool_font_size_select_view);

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
