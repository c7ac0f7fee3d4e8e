/*
 * Forwards a tap on a list cell to ExitPage.handleItemClick with the cell's position and ignores
 * the row id.
 */
package cn.torralor.exitpage.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
  ItemClickListener(ExitPage page) {
      outer = page;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
      this.outer.handleItemClick(position);
  }

  final ExitPage outer;
}
