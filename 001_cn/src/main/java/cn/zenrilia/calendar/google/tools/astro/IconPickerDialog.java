/*
 * Shows the icon grid from ImageSelectAdapter in a dialog sized to the screen width minus
 * ViewUtils.dip2px(context, 100) and as tall as its content. Tapping a cell passes the cell's
 * position to the OnIconSelectListener and then closes the dialog. setSelectedPosition forwards to
 * the adapter so that one cell shows the selection mark. While dismissOnTouchOutside is true,
 * touches that reach the dialog's own onTouchEvent also close it.
 */
package cn.zenrilia.calendar.google.tools.astro;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class IconPickerDialog extends Dialog {

    private Activity activity;
    /**
     * Gets each selection; the constructor calls it without a null check, so it must not be null.
     */
    private OnIconSelectListener listener;
    private ImageSelectAdapter adapter;
    private boolean dismissOnTouchOutside = true;

    public IconPickerDialog(Activity context, OnIconSelectListener listener) {
        super(context, R.style.TransCenterDialog);
        this.activity = context;
        this.listener = listener;
        adapter = new ImageSelectAdapter(activity);
        LinearLayout layoutHolder = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.icon_picker, null);
        GridView gridView = (GridView) layoutHolder.findViewById(R.id.icon_picker_gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into the adapter's icon array, so callers map it back
                // in that array's order.
                IconPickerDialog.this.listener.onIconSelected(position);
                // Closing after the callback means the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // The width follows the current screen width, so the dialog keeps the same side margin on
        // any device; the height wraps the grid.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                displayMetrics.widthPixels - ViewUtils.dip2px(context, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(layoutHolder, params);
    }

    /**
     * The adapter only stores the index and does not refresh, so the mark shows when the grid next
     * binds its cells. Call this before show() for the mark to appear at once.
     */
    public void setSelectedPosition(int index) {
        adapter.setSelectedPosition(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view inside the dialog consumes reach here. Each one closes the dialog
        // and is still passed on to Dialog's own handling.
        if (dismissOnTouchOutside) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    public interface OnIconSelectListener {
        void onIconSelected(int index);
    }
}
