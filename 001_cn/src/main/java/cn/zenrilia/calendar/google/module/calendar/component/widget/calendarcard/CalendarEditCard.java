package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * A card whose only content is a blank full-width child 20dp tall, so it takes up a fixed vertical
 * gap.
 */
public class CalendarEditCard extends FrameLayout {
    private Context context;

    public CalendarEditCard(@NonNull Context context) {
        this(context, null);
    }

    public CalendarEditCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarEditCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The view has no background or content; only its height matters, and dp2px converts the
        // 20dp so the gap scales with screen density.
        View view = new View(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(this.context, 20f));
        addView(view, layoutParams);
    }

    public void refresh() {

    }
}
