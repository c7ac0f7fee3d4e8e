/*
 * Supplies cells for the ExitPage's items list, each a vertical stack of an icon and a one-line
 * title. A cell is built in code on first use and then recycled through a holder kept in the
 * view's tag. Count and items are read straight from outer.items, so the adapter shows whatever
 * that list holds when the view asks.
 */
package cn.torralor.exitpage.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import res.bundle.drawable.preset.DefaultImages;
import app.ad.cache.AppLogger;
import app.content.ContentItem;

class AppListAdapter extends BaseAdapter {
  AppListAdapter(ExitPage page) {
      super();
      this.outer = page;
  }

  @Override
  public int getCount() {
      return this.outer.items.size();
  }

  @Override
  public Object getItem(int position) {
      return this.outer.items.get(position);
  }

  @Override
  public long getItemId(int position) {
      // The position doubles as the id, so an item's id changes if the items list is reordered.
      return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      // A new cell is built only when there is no recycled view; a recycled view carries its
      // holder in its tag, which is set below.
      if(convertView == null) {
          this.itemLayout = new LinearLayout(this.outer.context);
          this.itemLayout.setOrientation(LinearLayout.VERTICAL);
          this.itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
          int spacing = AppLogger.dpToPx(this.outer.context, 2.0F);
          this.itemLayout.setPadding(spacing, spacing, spacing, spacing);
          this.itemLayout.setGravity(Gravity.CENTER);
          this.holder = new ViewHolder2(this.outer);
          this.holder.icon = new ImageView(this.outer.context);
          RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AppLogger.dpToPx(this.outer.context, 60.0F), AppLogger.dpToPx(this.outer.context, 50.0F));
          iconParams.setMargins(spacing, spacing, spacing, spacing);
          this.holder.icon.setLayoutParams(iconParams);
          this.itemLayout.addView(this.holder.icon);
          this.holder.title = new TextView(this.outer.context);
          this.holder.title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppLogger.dpToPx(this.outer.context, 20.0F)));
          // -7829368 below is 0xFF888888, the same as Color.GRAY.
          this.holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
          this.holder.title.setSingleLine();
          this.holder.title.setTextSize(13.0F);
          this.holder.title.setEllipsize(TextUtils.TruncateAt.END);
          this.holder.title.setTextColor(-7829368);
          this.itemLayout.addView(this.holder.title);
          this.itemLayout.setTag(this.holder);
          convertView = this.itemLayout;
      } else {
          this.holder = (ViewHolder2)convertView.getTag();
      }

      ContentItem item = (ContentItem)this.outer.items.get(position);
      // The placeholder is set before every display call so a recycled cell never shows the
      // previous item's icon while the new one loads. display then gets the URL and target view,
      // with false as its third argument.
      this.holder.icon.setImageDrawable((Drawable)DefaultImages.drawables.get(7));
      this.outer.imageLoader.display(item.iconUrl, this.holder.icon, false);

      this.holder.title.setText(item.title);
      return convertView;
  }

  /**
   * holder and itemLayout only carry values within one getView call, and each call overwrites
   * them.
   */
  ViewHolder2 holder;
  LinearLayout itemLayout;
  final ExitPage outer;
}
