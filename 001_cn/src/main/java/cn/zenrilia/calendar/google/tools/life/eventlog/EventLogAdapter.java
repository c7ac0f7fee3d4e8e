/*
 * RecyclerView adapter that shows each logged ad event as one line of text. It reads from a list
 * it shares with its owner, so the owner must notify it after changing that list.
 */
package cn.zenrilia.calendar.google.tools.life.eventlog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvilix.sdk.ADEventBean;
import cn.zenrilia.calendar.google.R;

import java.util.LinkedList;

public class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private LinkedList<ADEventBean> events;
  /**
   * A single builder is reused by every holder of this adapter. bind clears it first, which works
   * because binds run one at a time on the main thread.
   */
  private StringBuilder stringBuilder = new StringBuilder();

  public EventLogAdapter(Context context, LinkedList<ADEventBean> events) {
    super();
    this.events = events;
  }
  @Override
  public int getItemCount() {
    return events.size();
  }
  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item's id changes when items before it are inserted or removed.
    return position;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
    ViewHolder eventViewHolder = (ViewHolder) holder;
    eventViewHolder.bind(events.get(position));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_event_log, parent, false);
    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.text);
    }

    /**
     * Builds a line such as show->md:a  c_id:7, adding pos, args and tongji_url only when they are
     * non-empty.
     */
    public void bind(ADEventBean bean) {
      stringBuilder.delete(0, stringBuilder.length());
      stringBuilder.append(bean.e + "->");
      stringBuilder.append("md:" + bean.md);
      stringBuilder.append("  c_id:" + bean.c_id);
      if (!TextUtils.isEmpty(bean.pos)) {
        stringBuilder.append("  pos:" + bean.pos);
      }
      if (!TextUtils.isEmpty(bean.args)) {
        stringBuilder.append("  args:" + bean.args);
      }
      if (!TextUtils.isEmpty(bean.tongji_url)) {
        stringBuilder.append("  tongji_url:" + bean.tongji_url);
      }
      textView.setText(stringBuilder.toString());
    }
  }
}
