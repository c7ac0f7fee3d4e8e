/*
 * Builds and binds one section header of the record list, with a title, an optional "more" link
 * and, for the notes section only, an action label. bind chooses the texts and click targets from
 * the section index (0, 1, 2 or 5) and the checked flag. onClick reads the item stored by bind, so
 * a header must be bound before it is clicked. A click opens UGCDataListActivity at that section
 * or, from the notes action label, one of two note screens, and most section clicks are also
 * logged.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;

public class RecordHeaderHolder implements View.OnClickListener {

  private Activity activity;
  private View view;
  private TextView titleView;
  private TextView moreView;
  private TextView actionView;
  private View colorBar;

  /**
   * Set by bind and read by onClick. It is null until the first bind.
   */
  private RecordSelection item;

  public RecordHeaderHolder(Activity activity) {
    this.activity = activity;
    view = activity.getLayoutInflater().inflate(R.layout.ecalendar_tools_record_header, null);
    titleView = (TextView) view.findViewById(R.id.title);
    moreView = (TextView) view.findViewById(R.id.detail);
    actionView = (TextView) view.findViewById(R.id.name);
    colorBar = (View) view.findViewById(R.id.color_bar);
  }

  public View getView() {
    return view;
  }

  /**
   * When checked is false, the whole header is not clickable and the "more" link is hidden. Index
   * 2 overrides this in every case: the header is never clickable, and only the action label is
   * shown and clickable. Any other index keeps whatever title text the view already had.
   */
  public void bind(RecordSelection binder) {
    item = binder;

    actionView .setVisibility(View.GONE);
    moreView .setVisibility(binder.checked ? View.VISIBLE : View.GONE);
    view.setOnClickListener(binder.checked ? this : null);
    if (binder.index == 0) {
      titleView.setText("待办");
      moreView .setText("更多待办");
    } else if (binder.index == 2) {
      titleView.setText("记事");
      if (TextUtils.isEmpty(binder.label)) {
        actionView .setText("记事");
      } else {
        actionView .setText(binder.label);
      }
      view.setOnClickListener(null);
      actionView .setVisibility(View.VISIBLE);
      moreView .setVisibility(View.GONE);
      // Index 2 is the only branch that registers this, so onClick can only see actionView for a
      // notes header.
      actionView .setOnClickListener(this);

    } else if (binder.index == 5) { //生日
      titleView.setText("生日");
      moreView .setText("更多生日");
    } else if (binder.index == 1) {
      titleView.setText("日程");
      moreView .setText("更多日程");
    }
    colorBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_main_banner_bg));
  }

  @Override
  public void onClick(View v) {
    if (v == actionView) {
      // An expanded notes item opens the list at position 2. Otherwise the "NOTE" group screen
      // opens.
      if (item.expanded) {
        Intent intent = new Intent(activity, UGCDataListActivity.class);
        intent.putExtra("intent_pos", 2);
        activity.startActivity(intent);
      } else {
        Intent intent = new Intent(activity, NoteBookGroupActivity.class);
        intent.putExtra("type", "NOTE");
        activity.startActivity(intent);
      }
    } else {
      Intent intent = new Intent(activity, UGCDataListActivity.class);
      intent.putExtra("intent_pos", item.index);
      activity.startActivity(intent);

      // Each click is logged with a fixed id per section, and index 2 logs nothing.
      switch (item.index) {
        case 0: //todo
          AdEventLogger.logEventDetailed("click", -1301L, 22, 0, "", "");
          break;
        case 1: //calendar
          AdEventLogger.logEventDetailed("click", -1302L, 22, 0, "", "");
          break;
        case 2: //note
          break;
        case 5:
          AdEventLogger.logEventDetailed("click", -1303L, 22, 0, "", "");
          break;
      }
    }
  }

}
