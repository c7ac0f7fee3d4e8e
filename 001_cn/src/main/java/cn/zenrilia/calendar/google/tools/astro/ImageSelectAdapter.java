/*
 * Supplies the twelve drawable ids in iconIds to a grid, one cell per entry, with the adapter
 * position used directly as the array index. getView recycles cells through a ViewHolder kept in
 * each view's tag. It shows the selection mark only on the cell whose position equals
 * selectedPosition.
 */
package cn.zenrilia.calendar.google.tools.astro;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageSelectAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * -1 matches no position because positions start at 0, so no cell is marked until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    /**
     * The order of this array fixes which index a grid position stands for, and that index is what
     * the picker reports on a tap.
     */
    private int[] iconIds = new int[] { R.drawable.icon_aries, R.drawable.icon_libra, R.drawable.icon_virgo,
            R.drawable.icon_taurus, R.drawable.icon_scorpio, R.drawable.icon_cancer, R.drawable.icon_sagittarius,
            R.drawable.icon_capricorn, R.drawable.icon_pisces, R.drawable.icon_gemini, R.drawable.icon_aquarius,
            R.drawable.icon_leo };

    public ImageSelectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id as a boxed Integer, not a view or bitmap.
        return iconIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A new cell is inflated and its two ImageViews are looked up once; recycled cells reuse
        // the holder from their tag.
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.icon_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon_item_iv_icon);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.icon_item_iv_sel);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(iconIds[position]);
        // The mark must be set on every bind because a recycled cell may still be VISIBLE from its
        // old position. INVISIBLE keeps the mark's space, so all cells stay the same size.
        if (selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView icon;
        public ImageView selectedMark;
    }

}
