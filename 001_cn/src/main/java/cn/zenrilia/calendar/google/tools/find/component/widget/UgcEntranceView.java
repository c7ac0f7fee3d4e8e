/*
 * Shows three entry tiles that each open UGCDataListActivity at a different starting position and
 * log a click event, plus a method that logs one view event per tile. The layout is inflated
 * straight into this LinearLayout, and the view itself is the click listener for all three tiles.
 */
package cn.zenrilia.calendar.google.tools.find.component.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.R;

public class UgcEntranceView extends LinearLayout implements View.OnClickListener {

  /**
   * Used in onClick to build the Intent and start the activity.
   */
  private Context context;

  public UgcEntranceView(Context context) {
    super(context);
    this.context = context;
    initViews(context);
  }

  private void initViews(Context context) {
    // With attachToRoot true the returned view is this layout, so the lookups below search its
    // inflated children.
    View view = LayoutInflater.from(context).inflate(2131493591, this, true);
    LinearLayout mUgcCollect = view.findViewById(R.id.alarm_layout);
    LinearLayout mUgcNote = view.findViewById(2131300899);
    LinearLayout mUgcBookmark = view.findViewById(R.id.fes_layout);
    mUgcCollect.setOnClickListener(this);
    mUgcNote.setOnClickListener(this);
    mUgcBookmark.setOnClickListener(this);
  }

  /**
   * Uses the same three event ids as onClick, one per tile.
   */
  public void reportExposure() {
    AdEventLogger.logEventDetailed("view", -2061L, 2, 0, "", "");
    AdEventLogger.logEventDetailed("view", -2062L, 2, 0, "", "");
    AdEventLogger.logEventDetailed("view", -2063L, 2, 0, "", "");
  }

  @Override
  public void onClick(View view) {
    // intent_pos depends on the tile: alarm_layout gives 4, the tile found by literal id gives 0,
    // fes_layout gives 3; each branch also logs that tile's click id.
    Intent mIntent = new Intent(context, UGCDataListActivity.class);
    if (view.getId() == R.id.alarm_layout) {
      mIntent.putExtra("intent_pos", 4);
      AdEventLogger.logEventDetailed("click", -2061L, 2, 0, "", "");
    } else if (view.getId() == 2131300899) {
      mIntent.putExtra("intent_pos", 0);
      AdEventLogger.logEventDetailed("click", -2062L, 2, 0, "", "");
    } else if (view.getId() == R.id.fes_layout) {
      mIntent.putExtra("intent_pos", 3);
      AdEventLogger.logEventDetailed("click", -2063L, 2, 0, "", "");
    }
    context.startActivity(mIntent);
  }
}
