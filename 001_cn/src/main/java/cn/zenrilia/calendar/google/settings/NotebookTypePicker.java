/*
 * Lets the user pick at most one notebook category from a three-column grid. The visible UI is the
 * inflated rootView returned by getRoot(), not this View itself. setType hands the category list
 * to the adapter, which preselects the category whose id matches the type given to the
 * constructor. Each tap then updates the categories' checked flags and the picker's
 * selectedPosition, and getSelect reports the chosen category id, or -1 when none is selected.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.os.Build;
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
import cn.zenrilia.calendar.google.tools.notebook.NotebookLoader;

import java.util.ArrayList;

public class NotebookTypePicker extends View {
    private NotebookTypeAdapter adapter;
    private Context context;
    private View rootView;
    /**
     * Holds the selected category's id rather than its position; -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    /**
     * Category id that setItems preselects when the list arrives.
     */
    private int type = -1;

    public NotebookTypePicker(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.notebook_type_picker, null);
        RecyclerView requestView = (RecyclerView) rootView.findViewById(R.id.notebook_type_rv);
        requestView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        requestView.setLayoutManager(layoutManager);
        adapter = new NotebookTypeAdapter();
        requestView.setAdapter(adapter);
    }

    public View getRoot() {
        return rootView;
    }

    public int getSelect() {
        return selectedPosition;
    }

    public void setType(ArrayList<NotebookLoader.Category> itemList) {
        adapter.setItems(itemList);
    }

    public class NotebookTypeAdapter extends RecyclerView.Adapter<NotebookTypeAdapter.NotebookTypeHolder> {
        private ArrayList<NotebookLoader.Category> items;
        /**
         * List index of the selected category, kept so that a new choice can clear the old item's
         * checked flag without scanning the list.
         */
        private int selectedIndex = -1;

        @Override
        public NotebookTypeAdapter.NotebookTypeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.notebook_type_item, null);
            return new NotebookTypeHolder(view);
        }

        @Override
        public void onBindViewHolder(NotebookTypeHolder holder, int position) {
            // Cleared first because recycled holders keep the previous item's check state.
            holder.setChecked(false);
            if (items != null && items.get(position) != null) {
                NotebookLoader.Category item = items.get(position);
                holder.titleText.setText(item.name);
                holder.setChecked(item.checked);

                // Tapping with nothing selected selects this item, tapping the selected item
                // deselects it, and tapping another item moves the selection. Example: with ids
                // [5, 7, 9] and 7 selected at index 1, tapping 9 checks it, unchecks items[1],
                // sets selectedPosition to 9 and selectedIndex to 2, then redraws all rows so the
                // old row loses its mark.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPosition == -1) {
                            item.checked = true;
                            selectedPosition = item.id;
                            selectedIndex = position;
                            // Only this row changes in this case, so only its holder is redrawn.
                            holder.setChecked(true);
                        } else {
                            if (item.id == selectedPosition) {
                                item.checked = false;
                                selectedPosition = -1;
                                selectedIndex = -1;
                                holder.setChecked(false);
                            } else {
                                item.checked = true;
                                items.get(selectedIndex).checked = false;
                                selectedPosition = item.id;
                                selectedIndex = position;
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Keeps the given list itself, so checked flags set here and on taps are written into the
         * caller's Category objects. If several categories carry the type id, each is marked
         * checked and the last one becomes the selection; flags already true on other items are
         * left as they are.
         */
        public void setItems(ArrayList<NotebookLoader.Category> items) {
            this.items = items;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    NotebookLoader.Category item = items.get(i);
                    if (type == item.id) {
                        selectedPosition = item.id;
                        selectedIndex = i;
                        item.checked = true;
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class NotebookTypeHolder extends RecyclerView.ViewHolder {
            private View container;
            private ImageView checkIcon;
            private TextView titleText;

            public NotebookTypeHolder(View container) {
                super(container);
                this.container = container;
                this.checkIcon = (ImageView) container.findViewById(R.id.notebook_type_bg_iv);
                this.titleText = (TextView) container.findViewById(R.id.notebook_type_title_tv);
            }

            /**
             * A checked item shows the checked icon on an 8dp rounded background in
             * StoragePaths.secondaryColor. An unchecked item has its background cleared, using
             * setBackgroundDrawable below API 16, where setBackground does not exist.
             */
            public void setChecked(boolean checked) {
                if (checked) {
                    checkIcon.setImageResource(R.drawable.jinritao_checked_icon);
                    ViewUtils.setRoundBackground(checkIcon, ViewUtils.dip2px(context, 8.0f), StoragePaths.secondaryColor, StoragePaths.secondaryColor);
                } else {
                    checkIcon.setImageResource(R.drawable.jinritao_check_icon);
                    if (Build.VERSION.SDK_INT < 16) {
                        checkIcon.setBackgroundDrawable(null);
                    } else {
                        checkIcon.setBackground(null);
                    }
                }
            }
        }
    }
}
