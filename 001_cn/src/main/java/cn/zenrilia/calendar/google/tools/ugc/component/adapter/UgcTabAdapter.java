package cn.zenrilia.calendar.google.tools.ugc.component.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.bean.Category;
import cn.zenrilia.calendar.google.common.StoragePaths;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The row of add-type tabs on the add screen. Each tab shows its category icon (the level icon
 * when selected, the count icon otherwise) over its label. Five tabs share the list's width. The
 * tabs can be dragged into a new order, which getSortedIds reads back as comma-separated ids;
 * while dragging, every tab shows a move mark.
 */
public class UgcTabAdapter extends BaseItemDraggableAdapter<Category, UgcTabAdapter.TabHolder> {

    public static class TabHolder extends BaseViewHolder {
        public LinearLayout rootLayout;
        public ImageView iconView;
        public TextView labelView;
        public TextView markView;

        public TabHolder(View view) {
            super(view);
        }
    }

    private final RecyclerView recyclerView;
    private int selectedPosition = 0;
    private boolean showCheck = false;

    public UgcTabAdapter(List<Category> data, RecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    public int getTabWidth() {
        int width = recyclerView != null && recyclerView.getWidth() > 0 ? recyclerView.getWidth() : StoragePaths.minCount;
        return width / 5;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        notifyDataSetChanged();
    }

    public String getSortedIds() {
        StringBuilder ids = new StringBuilder();
        for (Category category : getData()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(category.getId());
        }
        return ids.toString();
    }

    @Override
    protected TabHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new RecyclerView.LayoutParams(getTabWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setPadding(0, (int) (6 * density), 0, (int) (6 * density));

        TextView mark = new TextView(context);
        mark.setText("⇆");
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mark.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        root.addView(mark);

        ImageView icon = new ImageView(context);
        int size = (int) (32 * density);
        root.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        root.addView(label);

        TabHolder holder = new TabHolder(root);
        holder.rootLayout = root;
        holder.iconView = icon;
        holder.labelView = label;
        holder.markView = mark;
        return holder;
    }

    @Override
    protected void convert(TabHolder holder, Category item) {
        boolean selected = holder.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        holder.iconView.setImageResource(selected ? item.getLevel() : item.getCount());
        holder.labelView.setText(item.getLabel());
        holder.labelView.setTextColor(selected ? StoragePaths.primaryColor : Color.rgb(0x66, 0x66, 0x66));
        holder.markView.setVisibility(showCheck ? View.VISIBLE : View.INVISIBLE);
    }
}
