/*
 * Feeds a chat-style list in which each MessageItem's viewType picks one of four row kinds: a time
 * row, a tip row, or a PrivateMessageItemView in mode 0 or mode 1. Rows are recycled through the
 * view tag, so a recycled row is only rebound to new data and never reconfigured. The adapter is
 * also each message view's OnResendListener. That callback gathers the content of every type 2
 * bean in list order and opens ImageViewer at the entry whose id matches. The caller sets items,
 * owner id and listener as plain fields, and nothing here notifies the list of changes.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.tools.life.message.views.MessageTimeView;
import cn.zenrilia.calendar.google.tools.life.message.views.MessageTipView;
import cn.zenrilia.calendar.google.tools.life.message.views.PrivateMessageItemView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter implements PrivateMessageItemView.OnResendListener {

  private Context context;
  /**
   * Held by reference from setItems; null counts as an empty list in getCount.
   */
  private ArrayList<MessageItem> items;
  /**
   * Read only when a mode 1 row view is first created, so it must be set before rows are built;
   * recycled views keep the key they were built with.
   */
  private String ownerId;
  private PrivateMessageItemView.OnItemLongClickListener listener;

  public MessageAdapter(Context context) {
    this.context = context;
  }

  public void setItems(ArrayList<MessageItem> items) {
    this.items = items;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setListener(PrivateMessageItemView.OnItemLongClickListener listener) {
    this.listener = listener;
  }

  @Override
  public int getViewTypeCount() {
    // viewType values must stay within 0 to 3, the four cases getView builds rows for.
    return 4;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so ids shift when items are inserted or removed.
    return position;
  }

  @Override public int getItemViewType(int position) {
    return items.get(position).viewType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    MessageItem item = (MessageItem) getItem(position);
    PrivateMessageItemView itemView;
    MessageTimeView timeView;
    MessageTipView tipView;
    int viewType = getItemViewType(position);
    switch (viewType) {
      case 0:
        if (convertView == null) {
          timeView = new MessageTimeView(context);
          convertView = timeView.getRootView();
          convertView.setTag(timeView);
        } else {
          timeView = (MessageTimeView) convertView.getTag();
        }
        timeView.setTime(item.time);
        break;
      case 1:
        if (convertView == null) {
          tipView = new MessageTipView(context);
          convertView = tipView.getRootView();
          convertView.setTag(tipView);
        } else {
          tipView = (MessageTipView) convertView.getTag();
        }
        tipView.setText(item.text);
        break;
      // Mode 0 rows get the same listeners as mode 1 rows but no user key.
      case 2:
        if (convertView == null) {
          itemView = new PrivateMessageItemView(context, 0);
          itemView.setResendListener(this);
          itemView.setLongClickListener(listener);
          convertView = itemView.getRootView();
          convertView.setTag(itemView);
        } else {
          itemView = (PrivateMessageItemView) convertView.getTag();
        }
        itemView.bindItem(item.bean);
        break;
      case 3:
        if (convertView == null) {
          itemView = new PrivateMessageItemView(context, 1);
          itemView.setResendListener(this);
          // Only mode 1 rows receive ownerId.
          itemView.setUserKey(ownerId);
          itemView.setLongClickListener(listener);
          convertView = itemView.getRootView();
          convertView.setTag(itemView);
        } else {
          itemView = (PrivateMessageItemView) convertView.getTag();
        }
        itemView.bindItem(item.bean);
        break;
    }
    return convertView;
  }

  // Opens the image viewer on all picture messages, starting at the matching one
  @Override
  public void onResend(long messageId, String localMsgId) {
    ArrayList<String> paths = new ArrayList<>();
    // Stays -1 when nothing matches, and then no viewer is opened.
    int index = -1;
    for (int i = 0; i < getCount(); i++) {
      if (getItemViewType(i) == 2
          || getItemViewType(i) == 3) {
        MessageItem item = (MessageItem) getItem(i);
        if (item.bean == null || item.bean.type != 2) {
          continue;
        }
        // Every type 2 bean adds its content, even after the match is found, so the viewer
        // receives the whole set.
        paths.add(item.bean.message.content);
        if (index != -1) {
          continue;
        }
        // A positive server id is compared first; otherwise the local id is compared, and an empty
        // local id never matches.
        if (messageId > 0) {
          if (item.bean.messageId != messageId) {
            continue;
          }
          index = paths.size();
        } else {
          if (TextUtils.isEmpty(localMsgId)
              || !TextUtils.equals(localMsgId, item.bean.localMsgId)) {
            continue;
          }
          index = paths.size();
        }
        // index was set to the list size right after the match was added, so this makes it zero
        // based: if the match is the third picture, the size is 3 and the index becomes 2.
        index--;
      }
    }
    if (paths.size() > 0 && index != -1) {
      try {
        Intent intent = new Intent(context, ImageViewer.class);
        intent.putExtra("pic_paths", paths.toArray(new String[paths.size()]));
        intent.putExtra("position", index);
        context.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
