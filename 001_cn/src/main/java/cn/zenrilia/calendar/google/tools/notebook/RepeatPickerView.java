/*
 * Builds a repeat-rule picker as a RecyclerView on a four-column grid. The first row is a strip of
 * up to six group tabs, and the rows below hold the active group's option cells, or one full-width
 * subtitle row when the group has no options. showOptions picks one of five group layouts, stores
 * the preselected group and value, and calls refreshItems(true) to seed the selection. Tab and
 * cell clicks then rewrite selectedIndexes, rebuild or re-check rows and report through
 * OnSelectListener. Option index i always sits at adapter position i + 1 because position 0 holds
 * the tab strip, and groups with groupId -1000 allow several checked cells while the others keep a
 * single selected index.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.StringUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class RepeatPickerView {
   private OptionAdapter adapter;
   /**
    * One flag per weekday cell, derived from the value passed to showOptions. refreshItems(true)
    * reads index i as the preselection of custom option i, so it must be set before any builder
    * runs.
    */
   private boolean[] weekdayFlags;
   /**
    * Option index checked in a non-custom group on the initial refresh. A value with no matching
    * option leaves every cell unchecked.
    */
   private int selectedValue;
   /**
    * Groups of the current layout, in tab order. The same list object is also the children of the
    * tab-strip row, so the strip always shows what this list holds.
    */
   private ArrayList<OptionGroup> groups = new ArrayList();
   /**
    * Adapter rows: position 0 is always the tab-strip row, followed by the active group's option
    * cells or a single subtitle row.
    */
   private ArrayList<OptionItem> items = new ArrayList();
   /**
    * Index into groups of the active tab. It is reset to 0 on the initial refresh when it is out
    * of range for the chosen layout.
    */
   private int selectedGroup = 0;
   /**
    * Selected option indices, each equal to adapter position minus one. Single-select groups keep
    * one entry at list index 0; the custom group keeps any number, in tap order.
    */
   private ArrayList<Integer> selectedIndexes = new ArrayList();
   private Context context;
   private LayoutInflater inflater;
   private GridLayoutManager layoutManager;
   private ImageView arrowView;
   private OnSelectListener listener;
   private RecyclerView recyclerView;
   private View rootView;
   /**
    * Left at its default 0, which is also OptionItem's default view type, so a new row renders as
    * the tab strip unless its type is changed.
    */
   private static int TYPE_GRID;
   /**
    * View types decide both the holder that onCreateViewHolder builds and the span size given by
    * the lookup in initViews.
    */
   private static int TYPE_TITLE = 2;
   private static int TYPE_ITEM = 1;
   private String[] weekNames;

   /**
    * Row model for the adapter. children is read only for the tab-strip row; label and checked are
    * read only for option and subtitle rows.
    */
   private class OptionItem {
      public int viewType;
      public String label;
      public boolean checked;
      public ArrayList<OptionGroup> children;

      private OptionItem() {
         this.viewType = TYPE_GRID;
         this.children = new ArrayList();
      }
   }

   /**
    * Renders items by viewType and owns the two click listeners. Tab clicks switch the group and
    * cell clicks change the selection; both finish by reporting to the listener.
    */
   private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      private View.OnClickListener groupClickListener;
      private View.OnClickListener itemClickListener;

      private OptionAdapter() {
         this.groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  // The tag is the tab's slot number 0 to 5, set in onBindViewHolder, which equals
                  // that group's index in groups.
                  int index = (Integer) view.getTag();
                  // Clicking the tab that is already active does nothing, so the current selection
                  // survives.
                  if (RepeatPickerView.this.selectedGroup != index) {
                     // Scrolls to position 0, the tab strip, before the option rows below it are
                     // replaced.
                     RepeatPickerView.this.layoutManager.scrollToPosition(0);
                     RepeatPickerView.this.selectedGroup = index;
                     // refreshItems(false) clears the selection, so a non-custom group starts with
                     // its first option checked and the custom group starts with none.
                     RepeatPickerView.this.refreshItems(false);
                     RepeatPickerView.this.reportSelection();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         };
         this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  // The tag is the holder set in onBindViewHolder. getAdapterPosition gives the
                  // row's current position, and position - 1 is the option index.
                  int position = ((ItemHolder) view.getTag()).getAdapterPosition();
                  if (((RepeatPickerView.OptionGroup) RepeatPickerView.this.groups.get(RepeatPickerView.this.selectedGroup)).groupId == -1000) {
                     // custom group: toggle weekdays independently
                     RepeatPickerView.OptionItem item = (RepeatPickerView.OptionItem) RepeatPickerView.this.items.get(position);
                     if (RepeatPickerView.this.selectedIndexes.contains(position - 1)) {
                        item.checked = false;
                        // Integer.valueOf makes this remove by value, whereas remove(int) would
                        // drop the entry at that list index. Example: with selection [4, 1],
                        // tapping option 1 removes the 1 and leaves [4].
                        RepeatPickerView.this.selectedIndexes.remove(Integer.valueOf(position - 1));
                     } else {
                        item.checked = true;
                        RepeatPickerView.this.selectedIndexes.add(position - 1);
                     }
                  } else {
                     // Tapping the cell that is already checked in a single-select group changes
                     // nothing and reports nothing.
                     if (RepeatPickerView.this.selectedIndexes.contains(position - 1)) {
                        return;
                     }

                     // remove(0) takes the single previous option index by list position, and
                     // adding one turns it back into an adapter position. Example: previous option
                     // 2 means row 3 is unchecked and the tapped row is then checked.
                     int previous = (Integer) RepeatPickerView.this.selectedIndexes.remove(0) + 1;
                     // The previous index can point past the last row when the preselected value
                     // had no matching option, and the uncheck is skipped in that case.
                     if (previous < RepeatPickerView.this.items.size()) {
                        ((RepeatPickerView.OptionItem) RepeatPickerView.this.items.get(previous)).checked = false;
                     }
                     ((RepeatPickerView.OptionItem) RepeatPickerView.this.items.get(position)).checked = true;
                     RepeatPickerView.this.selectedIndexes.add(position - 1);
                  }

                  // A full rebind repaints both the newly unchecked cell and the newly checked
                  // cell.
                  OptionAdapter.this.notifyDataSetChanged();
                  RepeatPickerView.this.reportSelection();
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         };
      }

      @Override
      public int getItemCount() {
         return RepeatPickerView.this.items.size();
      }

      @Override
      public int getItemViewType(int position) {
         // The type comes from the row model, so the span lookup and holder creation both follow
         // OptionItem.viewType.
         return ((RepeatPickerView.OptionItem) RepeatPickerView.this.items.get(position)).viewType;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         OptionItem item = (OptionItem) RepeatPickerView.this.items.get(position);
         // Tab strip: each of the six slots gets its index as tag and the group click listener.
         // Slots past the group count are hidden and reset to the unselected style.
         if (holder instanceof RepeatPickerView.OptionAdapter.GridHolder) {
            RepeatPickerView.OptionAdapter.GridHolder gridHolder = (RepeatPickerView.OptionAdapter.GridHolder) holder;

            for (int i = 0; i < gridHolder.textViews.length; ++i) {
               gridHolder.textViews[i].setOnClickListener(this.groupClickListener);
               gridHolder.textViews[i].setTag(i);
               if (i < item.children.size()) {
                  gridHolder.textViews[i].setText(((RepeatPickerView.OptionGroup) item.children.get(i)).title);
                  gridHolder.textViews[i].setVisibility(View.VISIBLE);
                  // The active tab is drawn in the primary color; the other tabs use the divider
                  // color with the primary text color.
                  if (RepeatPickerView.this.selectedGroup == i) {
                     ViewUtils.setShapeBackground(gridHolder.textViews[i], 1, StoragePaths.primaryColor, StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(RepeatPickerView.this.context, 2.0F));
                     gridHolder.textViews[i].setTextColor(StoragePaths.primaryColor);
                  } else {
                     ViewUtils.setShapeBackground(gridHolder.textViews[i], 1, RepeatPickerView.this.context.getResources().getColor(R.color.divider), RepeatPickerView.this.context.getResources().getColor(R.color.divider), -1, -1, ViewUtils.dip2px(RepeatPickerView.this.context, 2.0F));
                     gridHolder.textViews[i].setTextColor(RepeatPickerView.this.context.getResources().getColor(R.color.textColorPrimary));
                  }
               } else {
                  gridHolder.textViews[i].setVisibility(View.INVISIBLE);
                  ViewUtils.setShapeBackground(gridHolder.textViews[i], 1, RepeatPickerView.this.context.getResources().getColor(R.color.divider), RepeatPickerView.this.context.getResources().getColor(R.color.divider), -1, -1, ViewUtils.dip2px(RepeatPickerView.this.context, 2.0F));
                  gridHolder.textViews[i].setTextColor(RepeatPickerView.this.context.getResources().getColor(R.color.textColorPrimary));
               }
            }

            return;
         }

         if (holder instanceof RepeatPickerView.OptionAdapter.ItemHolder) {
            RepeatPickerView.OptionAdapter.ItemHolder itemHolder = (RepeatPickerView.OptionAdapter.ItemHolder) holder;
            itemHolder.textView.setText(item.label);
            // The holder is stored as the tag so the click listener can read the row's current
            // adapter position.
            itemHolder.textView.setTag(itemHolder);
            itemHolder.textView.setOnClickListener(this.itemClickListener);
            // checked is the only input for the highlight, so the click handlers and refreshItems
            // must keep it in step with selectedIndexes.
            if (item.checked) {
               ViewUtils.setShapeBackground(itemHolder.textView, 1, StoragePaths.primaryColor, StoragePaths.primaryColor, -1, -1, ViewUtils.dip2px(RepeatPickerView.this.context, 2.0F));
               itemHolder.textView.setTextColor(StoragePaths.primaryColor);
            } else {
               ViewUtils.setShapeBackground(itemHolder.textView, 1, RepeatPickerView.this.context.getResources().getColor(R.color.divider), RepeatPickerView.this.context.getResources().getColor(R.color.divider), -1, -1, ViewUtils.dip2px(RepeatPickerView.this.context, 2.0F));
               itemHolder.textView.setTextColor(RepeatPickerView.this.context.getResources().getColor(R.color.textColorPrimary));
            }
         } else if (holder instanceof RepeatPickerView.OptionAdapter.TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            // Subtitle row: shows the group's subtitle in the primary color and has no click
            // listener.
            titleHolder.titleView.setTextColor(StoragePaths.primaryColor);
            titleHolder.titleView.setText(item.label);
         }

      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Any view type other than the three known ones yields a null holder.
         Object none = null;
         Object holder;
         if (viewType == RepeatPickerView.TYPE_GRID) {
            // Rows are inflated without a parent view.
            View gridView = RepeatPickerView.this.inflater.inflate(R.layout.option_picker_grids, (ViewGroup) null);
            holder = new RepeatPickerView.OptionAdapter.GridHolder(gridView);
         } else {
            View view;
            if (viewType == RepeatPickerView.TYPE_ITEM) {
               view = RepeatPickerView.this.inflater.inflate(R.layout.option_picker_item, (ViewGroup) null);
               holder = new RepeatPickerView.OptionAdapter.ItemHolder(view);
            } else {
               holder = none;
               if (viewType == RepeatPickerView.TYPE_TITLE) {
                  view = RepeatPickerView.this.inflater.inflate(R.layout.option_picker_title, (ViewGroup) null);
                  holder = new RepeatPickerView.OptionAdapter.TitleHolder(view);
               }
            }
         }

         return (RecyclerView.ViewHolder) holder;
      }

      private class GridHolder extends RecyclerView.ViewHolder {
         public View container;
         /**
          * There are exactly six tab slots, so a group after the sixth would get no tab.
          */
         public TextView[] textViews = new TextView[6];

         public GridHolder(View view) {
            super(view);
            this.container = view;
            this.textViews[0] = (TextView) this.container.findViewById(R.id.tv_0);
            this.textViews[1] = (TextView) this.container.findViewById(R.id.tv_1);
            this.textViews[2] = (TextView) this.container.findViewById(R.id.tv_2);
            this.textViews[3] = (TextView) this.container.findViewById(R.id.tv_3);
            this.textViews[4] = (TextView) this.container.findViewById(R.id.tv_4);
            this.textViews[5] = (TextView) this.container.findViewById(R.id.tv_5);
         }
      }

      private class ItemHolder extends RecyclerView.ViewHolder {
         public TextView textView;

         public ItemHolder(View view) {
            super(view);
            // Both ItemHolder and TitleHolder look up the same view id, each within its own
            // layout.
            this.textView = (TextView) view.findViewById(R.id.tv_title_repeat);
         }
      }

      private class TitleHolder extends RecyclerView.ViewHolder {
         public TextView titleView;

         public TitleHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.tv_title_repeat);
         }
      }
   }

   public interface OnSelectListener {
      /**
       * groupIndex is the active tab. value is the selected option index, 0 when there is none,
       * or, for the custom group, the result of buildWeekdayMask.
       */
      void onSelected(int groupIndex, int value);
   }

   /**
    * One tab: title labels the tab, options become cells, and subtitle is shown as a single row
    * when options is empty. groupId stays 0 except in the custom group.
    */
   private class OptionGroup {
      public String title;
      // -1000 marks the custom weekday group
      int groupId;
      public String subtitle;
      public ArrayList<String> options = new ArrayList();

      private OptionGroup() {
      }
   }

   /**
    * Inflates the dialog layout and wires the list, but shows nothing until showOptions fills
    * groups and items.
    */
   public RepeatPickerView(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.rootView = this.inflater.inflate(R.layout.dialog_repeat_picker, (ViewGroup) null);
      this.initViews();
   }

   /**
    * Does nothing without a listener. The custom group reports buildWeekdayMask; other groups
    * report the first selected index, or 0 if the selection is empty. Any exception, such as an
    * empty groups list, is printed and swallowed.
    */
   private void reportSelection() {
      try {
         if (this.listener != null) {
            RepeatPickerView.OptionGroup group = (RepeatPickerView.OptionGroup) this.groups.get(this.selectedGroup);
            int groupIndex = this.selectedGroup;
            int defaultValue = 0;
            int value;
            if (group.groupId == -1000) {
               value = this.buildWeekdayMask(group);
            } else {
               value = defaultValue;
               if (this.selectedIndexes.size() > 0) {
                  value = (Integer) this.selectedIndexes.get(0);
               }
            }

            this.listener.onSelected(groupIndex, value);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Builds four tabs: three groups without options that show only their subtitle, then a
    * seven-day custom group labeled from weekNames.
    */
   private void showWeekdayOptions() {
      this.items.clear();
      this.groups.clear();
      RepeatPickerView.OptionGroup group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.every);
      group.subtitle = this.context.getString(R.string.day_repeat_subtitle);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.week);
      group.subtitle = this.context.getString(R.string.no_weekly_repeat);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.month);
      group.subtitle = this.context.getString(R.string.no_monthly_repeat);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.custom);
      group.groupId = -1000;
      // Reads weekNames[0] to weekNames[6], so the week_name array needs at least seven entries.
      for (int i = 0; i < 7; ++i) {
         String name = this.weekNames[i];
         group.options.add(name);
      }
      this.groups.add(group);
      // The tab-strip row takes the groups list itself as its children and stays at position 0.
      RepeatPickerView.OptionItem gridItem = new RepeatPickerView.OptionItem();
      gridItem.viewType = TYPE_GRID;
      gridItem.children = this.groups;
      this.items.add(gridItem);
      // The initial refresh seeds the selection from selectedGroup, selectedValue and
      // weekdayFlags.
      this.refreshItems(true);
   }

   /**
    * Builds five tabs: four subtitle-only groups followed by the custom weekday group.
    */
   private void showFullOptions() {
      this.items.clear();
      this.groups.clear();
      RepeatPickerView.OptionGroup group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.every);
      group.subtitle = this.context.getString(R.string.day_repeat_subtitle);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.day_2);
      group.subtitle = this.context.getString(R.string.day_fixed);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.day_3);
      group.subtitle = this.context.getString(R.string.day_3);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.month_3);
      group.subtitle = this.context.getString(R.string.month_fixed);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.custom);
      group.groupId = -1000;
      for (int i = 0; i < 7; ++i) {
         String name = this.weekNames[i];
         group.options.add(name);
      }
      this.groups.add(group);
      RepeatPickerView.OptionItem gridItem = new RepeatPickerView.OptionItem();
      gridItem.viewType = TYPE_GRID;
      gridItem.children = this.groups;
      this.items.add(gridItem);
      this.refreshItems(true);
   }

   /**
    * Builds three subtitle-only tabs and no custom group, the same groups that showShortOptions
    * builds.
    */
   private void showNoWeekdayOptions() {
      this.items.clear();
      this.groups.clear();
      RepeatPickerView.OptionGroup group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.every);
      group.subtitle = this.context.getString(R.string.day_repeat_subtitle);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.week);
      group.subtitle = this.context.getString(R.string.no_weekly_repeat);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.month);
      group.subtitle = this.context.getString(R.string.no_monthly_repeat);
      this.groups.add(group);
      RepeatPickerView.OptionItem gridItem = new RepeatPickerView.OptionItem();
      gridItem.viewType = TYPE_GRID;
      gridItem.children = this.groups;
      this.items.add(gridItem);
      this.refreshItems(true);
   }

   private void initViews() {
      // Weekday names are loaded first because every layout with a custom group reads them.
      this.weekNames = this.context.getResources().getStringArray(R.array.week_name);
      this.arrowView = (ImageView) this.rootView.findViewById(R.id.icon_arrow);
      this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_options);
      this.layoutManager = new GridLayoutManager(this.context, 4);
      this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Uses the adapter created below; the lookup only runs during layout, after
            // setAdapter.
            int viewType = RepeatPickerView.this.adapter.getItemViewType(position);
            // Tab-strip and subtitle rows span all four columns, and option cells take one column,
            // so cells wrap four per row.
            return viewType != RepeatPickerView.TYPE_GRID && viewType != RepeatPickerView.TYPE_TITLE ? 1 : 4;
         }
      });
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new OptionAdapter();
      this.recyclerView.setAdapter(this.adapter);
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Any state other than idle (0) hides the arrow. refreshItems may show it again on the
            // next rebuild.
            if (newState != 0) {
               RepeatPickerView.this.arrowView.setVisibility(View.GONE);
            }

         }

         @Override
         public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
         }
      });
   }

   /**
    * Builds three subtitle-only tabs with no custom group, the same as showNoWeekdayOptions.
    */
   private void showShortOptions() {
      this.items.clear();
      this.groups.clear();
      RepeatPickerView.OptionGroup group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.every);
      group.subtitle = this.context.getString(R.string.day_repeat_subtitle);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.week);
      group.subtitle = this.context.getString(R.string.no_weekly_repeat);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.month);
      group.subtitle = this.context.getString(R.string.no_monthly_repeat);
      this.groups.add(group);
      RepeatPickerView.OptionItem gridItem = new RepeatPickerView.OptionItem();
      gridItem.viewType = TYPE_GRID;
      gridItem.children = this.groups;
      this.items.add(gridItem);
      this.refreshItems(true);
   }

   /**
    * Builds six tabs, one for every slot of the tab strip: two subtitle-only groups, numbered
    * interval lists of 12, 53 and 60 cells, and the custom weekday group.
    */
   private void showRepeatOptions() {
      this.items.clear();
      this.groups.clear();
      RepeatPickerView.OptionGroup group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.every);
      group.subtitle = this.context.getString(R.string.day_repeat_subtitle);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.week);
      group.subtitle = this.context.getString(R.string.no_weekly_repeat);
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.month);

      int i;
      // Each label wraps StringUtils.padTwo(i) in fixed characters. The reported index is i - 1,
      // so the third cell reports 2.
      for (i = 1; i <= 12; ++i) {
         String monthLabel = "每" + StringUtils.padTwo(i) + "月";
         group.options.add(monthLabel);
      }
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.str_week);

      for (i = 1; i <= 53; ++i) {
         String weekLabel = "每" + StringUtils.padTwo(i) + "周";
         group.options.add(weekLabel);
      }
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.day_2);

      for (i = 1; i <= 60; ++i) {
         String dayLabel = "每" + StringUtils.padTwo(i) + "天";
         group.options.add(dayLabel);
      }
      this.groups.add(group);
      group = new RepeatPickerView.OptionGroup();
      group.title = this.context.getString(R.string.custom);
      group.groupId = -1000;
      for (i = 0; i < 7; ++i) {
         String name = this.weekNames[i];
         group.options.add(name);
      }
      this.groups.add(group);
      RepeatPickerView.OptionItem gridItem = new RepeatPickerView.OptionItem();
      gridItem.viewType = TYPE_GRID;
      gridItem.children = this.groups;
      this.items.add(gridItem);
      this.refreshItems(true);
   }

   /**
    * Writes one character per option, in order, using '1' when that index is selected. With seven
    * options and selection [2, 0] the string is 1010000, with option 0 leftmost; the order of the
    * selection list does not matter. The string is then passed to ViewUtils.parseBinary.
    */
   private int buildWeekdayMask(RepeatPickerView.OptionGroup group) {
      StringBuilder mask = new StringBuilder();

      for (int i = 0; i < group.options.size(); ++i) {
         if (this.selectedIndexes.contains(i)) {
            mask.append("1");
         } else {
            mask.append("0");
         }
      }

      return ViewUtils.parseBinary(mask.toString());
   }

   private void refreshItems(boolean initial) {
      try {
         if (initial) {
            // The initial pass rebuilds the selection from the values given to showOptions. On a
            // tab switch the else branch only clears it.
            this.selectedIndexes.clear();
            if (this.selectedGroup < 0 || this.selectedGroup >= this.groups.size()) {
               this.selectedGroup = 0;
            }

            // Custom group: each true flag selects that day's index, so flags [false, true, true]
            // select indices 1 and 2.
            if (((RepeatPickerView.OptionGroup) this.groups.get(this.selectedGroup)).groupId == -1000) {
               for (int i = 0; i < this.weekdayFlags.length; ++i) {
                  if (this.weekdayFlags[i]) {
                     this.selectedIndexes.add(i);
                  }
               }
            } else {
               this.selectedIndexes.add(this.selectedValue);
            }
         } else {
            this.selectedIndexes.clear();
         }

         RepeatPickerView.OptionGroup group = (RepeatPickerView.OptionGroup) this.groups.get(this.selectedGroup);
         ArrayList newItems = new ArrayList();
         RepeatPickerView.OptionItem item;
         if (group.options.size() > 0) {
            for (int i = 0; i < group.options.size(); ++i) {
               item = new RepeatPickerView.OptionItem();
               // With an empty selection, a non-custom group checks its first cell and records
               // index 0. This gives the item click handler an entry to remove(0).
               if (this.selectedIndexes.size() > 0) {
                  item.checked = this.selectedIndexes.contains(i);
               } else if (i == 0 && group.groupId != -1000) {
                  item.checked = true;
                  this.selectedIndexes.add(0);
               }

               item.viewType = TYPE_ITEM;
               item.label = group.options.get(i);
               newItems.add(item);
            }
         } else {
            // No options: one full-width row shows the subtitle. On a tab switch the selection
            // stays empty here, so reportSelection sends 0.
            item = new RepeatPickerView.OptionItem();
            item.viewType = TYPE_TITLE;
            item.label = group.subtitle;
            newItems.add(item);
         }

         // The initial pass needs no trimming because each builder has just cleared items and
         // added only the tab strip.
         if (!initial) {
            // keep the group grid at position 0, drop the old options
            ArrayList oldItems = this.items;
            oldItems.subList(1, oldItems.size()).clear();
         }

         ImageView arrow = this.arrowView;
         byte visibility;
         // More than seven new rows show the arrow, and 0 and 8 are View.VISIBLE and View.GONE.
         // For example, the 12-month group shows it and a single subtitle row hides it.
         if (newItems.size() > 7) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         arrow.setVisibility(visibility);
         this.items.addAll(newItems);
         this.adapter.notifyDataSetChanged();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public View getRootView() {
      return this.rootView;
   }

   /**
    * Entry point: stores the preselection, derives weekdayFlags from value through ViewUtils, then
    * builds one of five layouts for mode 0 to 4. Any other mode leaves the list unchanged. The
    * listener is not called here, only on later clicks.
    */
   public void showOptions(int mode, int groupIndex, int value) {
      this.selectedGroup = groupIndex;
      this.selectedValue = value;
      this.weekdayFlags = ViewUtils.toFlagArray(ViewUtils.toBinaryString(value));
      if (mode == 0) {
         this.showRepeatOptions();
      } else if (mode == 1) {
         this.showShortOptions();
      } else if (mode == 2) {
         this.showWeekdayOptions();
      } else if (mode == 3) {
         this.showNoWeekdayOptions();
      } else if (mode == 4) {
         this.showFullOptions();
      }

   }

   /**
    * Set this before the user interacts to receive callbacks. A null listener turns reporting off.
    */
   public void setOnSelectListener(OnSelectListener listener) {
      this.listener = listener;
   }
}
