/*
 * Base for list row renderers. Subclasses build or refill a row in getView, and bindView is the
 * entry point the holder calls, returning whatever getView produced. Subclasses may keep a row's
 * widget references in the shared holder field, and applyItemPadding gives them one place to set
 * row spacing and background by item type.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public abstract class BaseTableItem {
    public ItemViewHolder.Holder holder;

    /**
     * view is the recycled row, or null when a new one must be inflated; the returned view is the
     * row that gets shown.
     */
    public abstract View getView(Activity activity, EcalendarTableDataBean dataBean, BaseAdapter adapter, View view, boolean isFirst, int position);

    public View bindView(Activity activity, EcalendarTableDataBean dataBean, BaseAdapter adapter, View view, boolean isFirst, int position
            , boolean rebind, boolean isCurPosLoad) {

        view = getView(activity, dataBean, adapter, view, isFirst, position);
        return view;
    }

    /**
     * Type 0 adds 6dp of top padding, converted to pixels by ViewUtils.dip2px, and uses the grey
     * selector background. Types 1 to 3 clear the padding but keep that background. Any other type
     * clears the padding and removes the background.
     */
    public void applyItemPadding(ViewGroup layout, View itemView, int itemType) {
        int padding = ViewUtils.dip2px(ApplicationManager.appContext, 6.0F);
        if (itemType == 0) {
            layout.setPadding(0, padding, 0, 0);
            itemView.setBackgroundResource(R.drawable.item_bg_grey_selector);
        } else if (itemType == 1) {
            layout.setPadding(0, 0, 0, 0);
            itemView.setBackgroundResource(R.drawable.item_bg_grey_selector);
        } else if (itemType == 2) {
            layout.setPadding(0, 0, 0, 0);
            itemView.setBackgroundResource(R.drawable.item_bg_grey_selector);
        } else if (itemType == 3) {
            layout.setPadding(0, 0, 0, 0);
            itemView.setBackgroundResource(R.drawable.item_bg_grey_selector);
        } else {
            layout.setPadding(0, 0, 0, 0);
            itemView.setBackgroundDrawable(null);
        }
    }
}
