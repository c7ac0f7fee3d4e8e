/*
 * Floating singleton window that lists ad events on top of other apps. The view and adapter are
 * built once in the constructor, so addEvent works before show(). show() adds the window only once
 * and wires up the toggle, drag and clear controls. collapse() and expand() switch between a small
 * corner button and a 250dp panel by rewriting the shared layout params, so both need show() to
 * have created those params first.
 */
package cn.zenrilia.calendar.google.tools.life.eventlog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvilix.sdk.ADEventBean;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.LinkedList;

public class EventLogOverlay {

  private static EventLogOverlay mInstance;
  private Context context;
  private View rootView;
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private LinkedList<ADEventBean> events = new LinkedList<>();
  private EventLogAdapter adapter;
  private boolean attached = false;
  /**
   * show() collapses the window when this flag is true, and the toggle sets it to true when it
   * collapses. True therefore means the panel was last left collapsed.
   */
  private boolean expanded = true;
  private ImageView toggleIcon;
  private ImageView clearIcon;
  private RecyclerView recyclerView;
  private EventLogOverlay (Context context) {
    this.context = context;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    rootView = createView();
  }

  /**
   * Stores the application context so the singleton holds no Activity. Only the context from the
   * first call is ever used.
   */
  public static EventLogOverlay getInstance(Context context) {
    if (mInstance == null) {
      synchronized (EventLogOverlay.class) {
        if (mInstance == null) {
          mInstance = new EventLogOverlay(context.getApplicationContext());
        }
      }
    }
    return mInstance;
  }

  private View createView() {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without a parent because it becomes the root of its own window.
    View view = inflater.inflate(R.layout.dialog_event_log, null);
    recyclerView = view.findViewById(R.id.recyclerview);
    toggleIcon = (ImageView) view.findViewById(R.id.imagev_enevtlog_controller);
    clearIcon = (ImageView) view.findViewById(R.id.imagev_eventlog_clear);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    // The adapter gets the same events list, so additions and clears made here are exactly what it
    // displays.
    adapter = new EventLogAdapter(context, events);
    recyclerView.setAdapter(adapter);
    return view;
  }

  private void collapse() {
    // Shrinks the window to a 30dp square at the top right, 60dp down, with a transparent
    // background and the list hidden.
    layoutParams.width = ViewUtils.dip2px(context, 30);
    layoutParams.height = ViewUtils.dip2px(context, 30);
    layoutParams.y = ViewUtils.dip2px(context, 60);
    layoutParams.x = 0;
    layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
    windowManager.updateViewLayout(rootView, layoutParams);
    toggleIcon.setImageResource(R.mipmap.arrow_down);
    rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    recyclerView.setVisibility(View.GONE);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleIcon.getLayoutParams();
    params.topMargin = 0;
    toggleIcon.setLayoutParams(params);
  }

  /**
   * Turns the window into a full-width, 250dp-tall panel at the top with a dimmed background and a
   * visible list, and moves the toggle 60dp down inside it.
   */
  private void expand() {
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewUtils.dip2px(context, 250);
    layoutParams.y = 0;
    layoutParams.x = 0;
    layoutParams.gravity = Gravity.TOP;
    windowManager.updateViewLayout(rootView, layoutParams);
    toggleIcon.setImageResource(R.mipmap.arrow_up);
    rootView.setBackgroundColor(context.getResources().getColor(R.color.hicalendar_transparent_black));
    recyclerView.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleIcon.getLayoutParams();
    params.topMargin = ViewUtils.dip2px(context, 60);
    toggleIcon.setLayoutParams(params);
  }

  public void addEvent(final ADEventBean bean) {
    events.add(bean);
    // Notifies only the new last index. The scroll is posted so that it runs after the
    // RecyclerView has handled the insert.
    adapter.notifyItemInserted(events.size() - 1);
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        recyclerView.scrollToPosition(events.size() - 1);
      }
    });
  }

  public void show() {
    if (attached) {
      return;
    }
    // Android O and later require TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE, and either type
    // needs the overlay permission to be granted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    } else {
      layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE);
    }
    // Not focusable, so key input keeps going to the app underneath.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    layoutParams.format = PixelFormat.RGBA_8888;
    attached = true;
    windowManager.addView(rootView, layoutParams);
    // Applies the remembered state only after addView, because updateViewLayout needs the view to
    // be attached.
    if (expanded) {
      collapse();
    } else {
      expand();
    }
    toggleIcon.setImageResource(R.mipmap.arrow_down);
    toggleIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Decides by the list's visibility, then records the new state in the flag.
        if (recyclerView.getVisibility() == View.VISIBLE) {
          expanded = true;
          collapse();
        } else {
          expanded = false;
          expand();
        }
      }
    });
    toggleIcon.setOnTouchListener(new View.OnTouchListener() {
      float startY = 0.0F;
      float startParamsY = 0.0F;
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          startY = motionEvent.getRawY();
          startParamsY = layoutParams.y;
        }
        // Moves the window by the finger's vertical travel. For example, with y at 60 px and a
        // press at raw 500 moved to 620, y becomes 60 + 620 - 500 = 180. Returning false lets the
        // click still fire.
        layoutParams.y = (int) (startParamsY + motionEvent.getRawY() - startY);
        windowManager.updateViewLayout(rootView, layoutParams);
        return false;
      }
    });
    clearIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An empty log shows no toast.
        if (events.size() > 0) {
          events.clear();
          adapter.notifyDataSetChanged();
          ViewUtils.showToast(context, "清空已有日志");
        }
      }
    });
  }

}
