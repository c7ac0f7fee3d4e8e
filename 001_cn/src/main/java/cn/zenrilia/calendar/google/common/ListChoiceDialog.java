/*
 * Shows a list of strings as a one-column dialog with a transparent frame style. The constructor
 * copies the names and builds a ListView whose adapter reads the items field. Tapping a row first
 * calls the caller's listener, if there is one, and then dismisses the dialog. Touches that reach
 * the dialog outside the list cancel it.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ListChoiceDialog extends Dialog {
  private Activity activity;

  public ArrayList<String> items = new ArrayList<>();
  public ListView listView;
  private OnItemClickListener itemClickListener;

  public ListChoiceDialog(Activity activity, String[] names, OnItemClickListener onItemClickListener) {
    super(activity, R.style.transparentFrameWindowStyle);
    this.activity = activity;
    this.itemClickListener = onItemClickListener;
    items = new ArrayList<>();

    // names must be non-null; an empty array gives an empty list.
    for (int i = 0; i < names.length; i++) {
      items.add(names[i]);
    }
    initView();
  }

  private void initView() {
    listView = new ListView(this.activity);
    listView.setSelector(R.drawable.list_selector);
    listView.setVerticalFadingEdgeEnabled(false);
    listView.setDividerHeight(0);
    listView.setBackgroundResource(R.drawable.corner_ractangle_bg);
    ItemAdapter adapter = new ItemAdapter();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener may be null; the row tap then only dismisses the dialog.
        if (itemClickListener != null) {
          itemClickListener.onItemClick(parent, view, position, id);
        }
        // Dismissal follows the callback, so the listener still runs while the dialog is showing.
        ListChoiceDialog.this.dismiss();
      }
    });
    // The list width is StoragePaths.minCount minus 80 dp, converted with dip2px, and its height
    // fills the window.
    super.setContentView(listView, new LinearLayout.LayoutParams(StoragePaths.minCount - ViewUtils.dip2px(getContext(), 80.0f), ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touch events the list does not consume arrive here and cancel the dialog, so a tap on the
    // surrounding area closes it.
    cancel();
    return super.onTouchEvent(event);
  }

  class ItemAdapter extends BaseAdapter {
    LayoutInflater inflater;

    ItemAdapter() {
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int i) {
      return items.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      inflater = LayoutInflater.from(ListChoiceDialog.this.activity);
      ItemViewHolder holder;
      if (convertView == null) {
        // Rows are inflated once and reused through the ItemViewHolder tag, so title and icon are
        // looked up only for new views.
        convertView = inflater.inflate(R.layout.listview_item_simple, null);
        holder = new ItemViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.listview_item_title);
        holder.icon = (ImageView) convertView.findViewById(R.id.listview_item_rightpart);
        convertView.setTag(holder);
      } else {
        holder = (ItemViewHolder) convertView.getTag();
      }
      holder.title.setText(items.get(position));
      // the last item shows no right-hand icon
      holder.icon.setVisibility(position > items.size() - 2 ? View.GONE : View.VISIBLE);
      return convertView;
    }
  }

  class ItemViewHolder {
    TextView title;
    ImageView icon;
  }
}
