/*
 * Feeds an AdapterView a mixed list of comment rows and picks one of four layouts from each item's
 * type: 0 is a header, 1 a title, 2 a footer, and any other value a comment row drawn by a reused
 * CommentItemView. Callers change the list through the add, remove and clear methods and then call
 * notifyDataSetChanged, which resets the header flag before the list redraws. The header flag is
 * set while a header row is bound and read when a later title row is bound, so the title's padding
 * depends on a header having been bound first in the same pass.
 */
package cn.zenrilia.calendar.google.night;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.CommentType;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.CommentItemView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Rows of type 3 or above must really be CommentBean instances, because getView casts them.
	 */
	private ArrayList<CommentType> items = new ArrayList<CommentType>();
	private View.OnClickListener clickListener;
	/**
	 * True once a header row has been bound since the last notifyDataSetChanged; it makes the
	 * title's top padding wider.
	 */
	private boolean hasHeader;

	public void addItem(CommentType item) {
		this.items.add(item);
	}
	
	/**
	 * The index must lie between 0 and the current size, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addItems(int index, ArrayList<CommentType> list){
		this.items.addAll(index, list);
	}
	
	public void clearItems(){
		this.items.clear();
	}
	
	public void addAllItems(ArrayList<CommentType> list){
		this.items.addAll(list);
	}

	public void removeItem(CommentType item) {
		this.items.remove(item);
	}

	public void setItemClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		// Every type from getItemViewType must stay within 0..3, because recycling keeps one pool
		// per type below this count.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		try {
			int type = getItemViewType(position);
			Context context = parent.getContext();
			if(type == 0) {
				// header
				if (ret == null) {
					ret = View.inflate(context, R.layout.item_comments_header, null);
				}
				hasHeader = true;
			} else if(type == 1) {
				// title
				if (ret == null) {
					ret = View.inflate(context, R.layout.item_hot_comment_title, null);
				}
				View tv = ret.findViewById(R.id.tv_title);
				int dp30 = ViewUtils.dip2px(ApplicationManager.appContext, 30);
				// With a header the padding is the full 30 dp, otherwise half; for example 45 px
				// becomes 22 px, because integer division rounds down.
				int paddingTop = hasHeader ? dp30 : dp30/2;
				tv.setPadding(0, paddingTop, 0, 0);
			} else if(type == 2) {
				// footer
				if (ret == null) {
					// The rounded background is applied only on inflation, since a recycled footer
					// already carries it.
					ret = View.inflate(context, R.layout.item_comments_footer, null);

					View content = ret.findViewById(R.id.ll_root);
					ViewUtils.setShapeBackground(content, ViewUtils.dip2px(context, 1), context.getResources().getColor(
							R.color.comment_shadow), context.getResources().getColor(R.color.comment_shadow),
							context.getResources().getColor(R.color.feedback_publish_color), context.getResources().getColor(
									R.color.text_FFFFFF_80), ViewUtils.dip2px(context, 20));

				}
			} else {
				// A non-CommentBean item makes this cast throw; the catch below then returns
				// convertView unchanged, which may be null.
				CommentBean bean = (CommentBean)items.get(position);
				CommentItemView view;
				if(ret == null) {
					// This assumes the list's context is an Activity.
					view = new CommentItemView((Activity)context, 2);
					view.setCompactMode(true);
					ret = view.getRootView();
					view.setReplyRequestCode(1000);
					// The CommentItemView is kept as the root view's tag, so a recycled row reuses
					// it without building a new one.
					ret.setTag(view);
				} else {
					view = (CommentItemView)ret.getTag();
				}

				// The row hands taps on its comment icon and praise part, tagged with the position,
				// on to clickListener.
				view.bind(bean, position, clickListener);
			}
		} catch (Throwable e) {
			// Any failure is printed, and whatever view was reached, possibly unbound, is
			// returned.
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void notifyDataSetChanged() {
		// reset header state on dataset changed
		hasHeader = false;
		super.notifyDataSetChanged();
	}
}
