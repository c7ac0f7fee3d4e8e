/*
 * Chooses a renderer for a list row by its model type and hands the building of the row to it. One
 * renderer per type is cached in a field and reused while the adapter recycles views. A null view
 * makes it create a fresh renderer of that type. The compact flag passed to the constructor goes
 * only to the star and detail renderers. Holder is the bag of widget references that renderers
 * such as RecordStarItem keep as a row's tag.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class ItemViewHolder{

	/**
	 * Fields are package-private, so renderers in this package fill them directly; each fills only
	 * what its layout has, as RecordStarItem sets just iconView and countView.
	 */
	public static class Holder{
		ETNetworkImageView avatarImage;
		LinearLayout headerLayout,footerLayout,bodyLayout,actionLayout;
		TextView titleText;
		TextView extraText;
		TextView statusText;
		TextView subTitleText;
		TextView timeText;
		TextView dateText;
		TextView hintText;

		ImageView iconView;
		ImageView arrowIcon;
		ImageView leftIcon;
		ImageView rightIcon;
		ImageView flagIcon;

		ViewGroup container;

		TextView noteText;
		TextView detailText;
		TextView locationText;
		ImageView iconBig;

		CheckBox checkBox;

		ImageView checkIcon;
		View divider;
		TextView dayText;
		TextView emptyText;
		
		TextView countView;
		TextView labelText;
		
		FrameLayout wrapperLayout;
		
		ImageView statusIcon;

		TextView title, subtitle, titleView, subtitleView, timeView, lunarView, lunarText, placeView;
		TextView countBadge, count, tagView, tag, categoryText, badgeText, dateBadge;
		ImageView alarmIcon, ringIcon, badgeIcon, starImage, typeIcon, visibleIcon;
		ETNetworkImageView photoView, image;
		View colorBar, imageLayout;
		LinearLayout countLayout, normalLayout, starredLayout, placeLayout;
		FrameLayout photoLayout;
		
	}

	private boolean compactMode = false;
	private TodoTableItem modelTodoItem;
	private RecordTableItem modelAvatarItem;
	private RecordStarItem modelStarItem;
	private RecordTitleItem modelTitleItem;
	private RecordDetailItem modelDetailItem;
	private RecordDateItem modelDateItem;
	/**
	 * The renderer picked by the latest getView call, used for binding right after the switch.
	 */
	private BaseTableItem curModelItem;

	private View itemView = null;
	
	public ItemViewHolder(boolean compact) {
		compactMode = compact;
	}



	public View getView(ListView listView, Activity activity, int modelType, EcalendarTableDataBean entity, BaseAdapter adapter, View view, boolean last, int pos, boolean rebind, boolean isCurPosLoad) {

		// an item is created anew for a fresh view, otherwise the cached one of this type is reused
		switch (modelType) {
			case 0:
				// Example: a first type 3 row arrives with a null view and creates a
				// RecordStarItem, and a later recycled type 3 row reuses that same instance.
				if (view == null || modelTodoItem == null) {
					modelTodoItem = new TodoTableItem();
				}
				curModelItem = modelTodoItem;
				break;
			case 1:
				if (view == null || modelAvatarItem == null) {
					modelAvatarItem = new RecordTableItem();
				}
				curModelItem = modelAvatarItem;
				break;
			case 4:
				if (view == null || modelTitleItem == null) {
					modelTitleItem = new RecordTitleItem();
				}
				curModelItem = modelTitleItem;
				break;
			case 3:
				if (view == null || modelStarItem == null) {
					modelStarItem = new RecordStarItem(compactMode);
				}
				curModelItem = modelStarItem;
				break;
			case 6:
				if (view == null || modelDetailItem == null) {
					modelDetailItem = new RecordDetailItem(compactMode);
				}
				curModelItem = modelDetailItem;
				break;
			case 5:
				if (view == null || modelDateItem == null) {
					modelDateItem = new RecordDateItem();
				}
				curModelItem = modelDateItem;
				break;
		}

		// Types other than 0, 1, 3, 4, 5 and 6 match no case and reuse the renderer from the
		// previous call; if none was chosen yet, curModelItem is null here.
		itemView = curModelItem.bindView(activity, entity, adapter, view, last, pos, rebind, isCurPosLoad);
		return itemView;
	}
	
	
}
