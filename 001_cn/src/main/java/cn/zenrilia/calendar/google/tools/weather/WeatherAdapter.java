/*
 * Binds a list of CityInfo records to rows of an AdapterView, switching each row between a normal
 * layout and an edit layout according to displayMode. setItems supplies the list and the value
 * that marks the highlighted row, and getView inflates or reuses a row, caches its views in a
 * viewHolder tag, then fills the title, temperature text, weekday badge and icons. Rows share the
 * adapter's selectedPosition: tapping a row's expand icon toggles it and redraws every row, and
 * rows whose weatherType equals it show their action text. Tapping the action text clears the
 * selection, notifies the registered ItemActionListener with the row position, and may move the
 * highlight to the first item.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class WeatherAdapter extends BaseAdapter {

    /**
     * Compared against each city's weatherType to choose the highlighted row background; stays -1
     * until setItems supplies a value.
     */
    private int todayDate = -1;
    /**
     * 1 puts every row into edit mode in getView; 0 and any other value give the normal layout.
     */
    private int displayMode = 0;

    private Activity activity;

    /**
     * Expand-icon images: index 0 for rows that are not expanded, index 1 for the row matching
     * selectedPosition.
     */
    private int[] iconResIds = new int[] {2131233129, 2131233130};
    /**
     * Loaded in the constructor; bindWeekday indexes it directly with weekday indexes 0 to 5, so
     * the array needs at least six entries.
     */
    private String[] weekNames = new String[0];

    private ItemActionListener listener;
    private ArrayList<CityInfo> items;

    /**
     * Holds a city's weatherType value rather than a row index, as compared in updateSelection and
     * the expand click handler; -1 means nothing is expanded.
     */
    public int selectedPosition = -1;

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Switching mode also clears the expanded row so no action text carries over, then redraws all
     * rows.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        selectedPosition = -1;
        notifyDataSetChanged();
    }


    public WeatherAdapter(Activity activity) {
        this.activity = activity;
        weekNames = activity.getResources().getStringArray(R.array.week_array);
    }

    /**
     * Stores the caller's list reference and does not call notifyDataSetChanged, so callers
     * refresh afterwards; it must run before the adapter is attached because getCount reads items
     * directly.
     */
    public void setItems(ArrayList<CityInfo> items, int todayDate) {
        this.items = items;
        this.todayDate = todayDate;
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position when that row's action text is tapped.
     */
    public interface ItemActionListener {
        void onItemAction(int position);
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row is inflated and its children looked up once, then cached in the view tag;
        // recycled rows reuse the tag, so every visual state below is reset on each bind.
        final viewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(2131493063, null);
            holder = new viewHolder();
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.weahter_manager_itemroot_titlerl);
            holder.normalLayout = (LinearLayout) view.findViewById(R.id.weahter_manager_city_ll);
            RelativeLayout normalRelativeLayout = (RelativeLayout) view.findViewById(R.id.weahter_manager_select_layout);
            holder.editLayout = (RelativeLayout) view.findViewById(R.id.weahter_manager_edit_layout);
            holder.checkIcon = (ImageView) view.findViewById(R.id.weahter_manager_selected_pointer_view);
            holder.expandIcon = (ImageView) view.findViewById(R.id.weahter_manager_expand_view);
            holder.toggleIcon = (ImageView) view.findViewById(R.id.weahter_manager_toggle_view);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.weahter_manager_arrow_view);
            holder.titleText = (TextView) view.findViewById(R.id.weahter_manager_title_tv);
            holder.weekdayText = (TextView) view.findViewById(R.id.weahter_manager_title_near_date_tv);
            holder.tempText = (TextView) view.findViewById(R.id.weahter_manager_header_temp_info_tv);
            holder.actionText = (TextView) view.findViewById(R.id.weahter_manager_header_currentweather_tv);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        // When the position is past the list end, the recycled row is returned with its previous
        // contents.
        if (items.size() > 0 && position < items.size()) {
            final CityInfo city = items.get(position);
            // Indexes below 6 go to bindWeekday for a coloured badge; 6 and above hide the badge.
            int weekdayIndex = ViewUtils.getWeekdayIndex(city.lookupKey);
            if (weekdayIndex < 6) {
                bindWeekday(holder.weekdayText, weekdayIndex);
            } else {
                holder.weekdayText.setVisibility(View.GONE);
            }

            // For example, zoneCode "12" and timeZone "20" build "12/20°C"; only a timeZone gives
            // "/20°C", and neither gives just "°C".
            String tempText = "";
            if (!TextUtils.isEmpty(city.zoneCode)) {
                tempText = tempText + city.zoneCode;
            }
            if (!TextUtils.isEmpty(city.timeZone)) {
                tempText = tempText + "/" + city.timeZone;
            }
            tempText = tempText + "\u00b0C";
            holder.tempText.setText(tempText);
            holder.toggleIcon.setImageResource(city.iconRes);
            // The action text gets a rounded background of radius 10dp, with the same colour
            // passed for both colour arguments.
            ViewUtils.setRoundBackground(holder.actionText, ViewUtils.dip2px(activity, 10.0f), activity.getResources().getColor(2131100193), activity.getResources().getColor(2131100193));

            // Checked cities add the province unless it equals the name, so name A with province B
            // becomes "A,B".
            String title = city.name;
            if (city.selected) {
                holder.setChecked(true);
                if (!TextUtils.isEmpty(city.province) && !TextUtils.equals(city.name, city.province)) {
                    title = title + "," + city.province;
                }
            } else {
                holder.setChecked(false);
            }

            // The search key is appended only when the title does not already contain it, joined
            // with ", " instead of the plain comma above.
            if (!TextUtils.isEmpty(city.searchKey) && !title.contains(city.searchKey)) {
                title = title + ", " + city.searchKey;
            }
            holder.titleText.setText(title);

            // setEditMode runs after setChecked because it reads holder.checked to decide the
            // check icon; updateSelection then overrides arrow and action text visibility.
            if (displayMode == 1) {
                holder.setEditMode(true);
                holder.updateSelection(city.weatherType);
            } else {
                holder.setEditMode(false);
            }

            if (city.weatherType == todayDate) {
                holder.rootLayout.setBackgroundResource(2131232868);
            } else {
                holder.rootLayout.setBackgroundColor(activity.getResources().getColor(2131100853));
            }

            // Recreated on every bind so it captures this row's city; each tap toggles
            // selectedPosition between this city's weatherType and -1, then redraws every row.
            holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition != city.weatherType) {
                        selectedPosition = city.weatherType;
                        notifyDataSetChanged();
                    } else {
                        selectedPosition = -1;
                        notifyDataSetChanged();
                    }
                }
            });

            // Order matters: the selection is cleared and the listener told first; then, if this
            // city held the highlight and the list is non-empty, the highlight moves to the first
            // item's weatherType before redrawing.
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = -1;
                    if (listener != null) {
                        listener.onItemAction(position);
                    }
                    if (todayDate == city.weatherType && items.size() > 0) {
                        todayDate = items.get(0).weatherType;
                    }
                    notifyDataSetChanged();
                }
            });

        }
        return view;
    }

    /**
     * Sets the label from weekNames when any are loaded, then shows a rounded badge of radius 5
     * whose colour depends on the index 0 to 5; the default case hides the view.
     */
    private void bindWeekday(TextView textView, int weekdayIndex) {
        if (weekNames != null && weekNames.length > 0) {
            textView.setText(weekNames[weekdayIndex]);
        }
        switch (weekdayIndex) {
            case 0:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100297), activity.getResources().getColor(2131100297));
                break;
            case 1:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100303), activity.getResources().getColor(2131100303));
                break;
            case 2:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100301), activity.getResources().getColor(2131100301));
                break;
            case 3:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100305), activity.getResources().getColor(2131100305));
                break;
            case 4:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100299), activity.getResources().getColor(2131100299));
                break;
            case 5:
                textView.setVisibility(View.VISIBLE);
                ViewUtils.setRoundBackground(textView, 5, activity.getResources().getColor(2131100307), activity.getResources().getColor(2131100307));
                break;
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Per-row cache of child views plus the checked flag that setEditMode and updateSelection
     * read; it is an inner class so it can read the adapter's selectedPosition and iconResIds.
     */
    public class viewHolder {
        public LinearLayout normalLayout;
        public RelativeLayout editLayout;
        public RelativeLayout rootLayout;
        public ImageView checkIcon;
        public ImageView expandIcon;
        public ImageView toggleIcon;
        public ImageView arrowIcon;
        public TextView titleText;
        public TextView tempText;
        public TextView actionText;
        public TextView weekdayText;

        public boolean checked = false;

        /**
         * The argument is a weatherType compared with selectedPosition: a match shows the action
         * text, hides the arrow and uses the expanded icon, otherwise the arrow appears only on
         * unchecked rows.
         */
        public void updateSelection(int position) {
            if (position == selectedPosition) {
                actionText.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
                expandIcon.setImageResource(iconResIds[1]);
            } else {
                actionText.setVisibility(View.GONE);
                if (!checked) {
                    arrowIcon.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setVisibility(View.GONE);
                }
                expandIcon.setImageResource(iconResIds[0]);
            }
        }

        /**
         * Checked rows show the check icon in place of the arrow; this method always sets the two
         * to opposite visibility.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (checked) {
                checkIcon.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);
            } else {
                checkIcon.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Entering edit mode hides the check icon of checked rows and swaps the normal layout for
         * the edit layout with the expand icon shown; leaving reverses this, and unchecked rows
         * keep the check icon state set by setChecked.
         */
        public void setEditMode(boolean enabled) {
            if (enabled) {
                if (checked) {
                    checkIcon.setVisibility(View.GONE);
                }
                expandIcon.setVisibility(View.VISIBLE);

                normalLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
            } else {
                if (checked) {
                    checkIcon.setVisibility(View.VISIBLE);
                }
                expandIcon.setVisibility(View.GONE);

                normalLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
            }
        }
    }
}
