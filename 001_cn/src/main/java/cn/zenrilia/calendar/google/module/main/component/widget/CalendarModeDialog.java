/*
 * Full-screen dialog that offers five calendar display modes in a horizontal RecyclerView. The
 * constructor sets up the window, then the content view and ButterKnife bindings, then fills the
 * adapter from createModes. Tapping an item reports its mode to the listener, logs a click event
 * with fields from that item and dismisses. Tapping the parent area dismisses without a choice.
 * Once the dialog is attached, its window is stretched to the display's pixel size.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.CalendarModeBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.main.component.adapter.CalendarModeAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarModeDialog extends Dialog implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.mode_recyclerView)
    RecyclerView recyclerView;

    private CalendarModeAdapter adapter;
    private Context context;
    private OnModeSelectedListener listener;

    public CalendarModeDialog(Context context) {
        super(context);
        this.context = context;
        // Window setup runs before setContentView because requestWindowFeature must be called
        // before any content is added.
        setupWindow();
        setContentView(R.layout.dialog_calendar_mode);
        // Binds after setContentView so that recyclerView and the parent click target exist.
        ButterKnife.bind(this);
        List<CalendarModeBean> allModes = createModes();
        adapter = new CalendarModeAdapter(context);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Items go in after the adapter and the horizontal layout manager are attached.
        adapter.setItems(allModes);
    }

    /**
     * Builds the five fixed mode entries. List order, not the first argument, decides display
     * order, so modes appear as 1, 4, 2, 3, 5.
     */
    private List<CalendarModeBean> createModes() {
        List<CalendarModeBean> list = new ArrayList<>();
        CalendarModeBean calendarModeBean1 = new CalendarModeBean(1,
                R.drawable.mode_chinese, -3011, 99);
        list.add(calendarModeBean1);

        CalendarModeBean calendarModeBean2 = new CalendarModeBean(4,
                R.drawable.mode_cat, -3013, 99);
        list.add(calendarModeBean2);

        CalendarModeBean calendarModeBean3 = new CalendarModeBean(2,
                R.drawable.mode_army, -3012, 99);
        list.add(calendarModeBean3);

        CalendarModeBean calendarModeBean4 = new CalendarModeBean(3,
                R.drawable.mode_dog, -3014, 99);
        list.add(calendarModeBean4);

        CalendarModeBean calendarModeBean5 = new CalendarModeBean(5,
                R.drawable.mode_bear, -3015, 99);
        list.add(calendarModeBean5);
        return list;
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // Removes the title bar, makes the background transparent and dims the content behind
            // the dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // position indexes the adapter's current data. A null entry does nothing, not even
        // dismiss.
        List<CalendarModeBean> data = adapter.getData();
        CalendarModeBean item = data.get(position);
        if (item != null) {
            if (listener != null) {
                // The listener is optional; logging and dismissal happen with or without it.
                listener.onModeSelected(item.mode);
            }
            AdEventLogger.logEventDetailed("click", item.cid, item.md, 0,
                    "", "");
            dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // Runs after attachment so the window exists, and sizes it to the full display width
            // and height in pixels.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            window.setAttributes(params);
        }
    }

    /**
     * Closes the dialog without reporting a mode.
     */
    @OnClick(R.id.calendar_parent)
    void onCalendarParentClick() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives the mode value of the tapped item.
     */
    public interface OnModeSelectedListener {
        void onModeSelected(int type);
    }
}
