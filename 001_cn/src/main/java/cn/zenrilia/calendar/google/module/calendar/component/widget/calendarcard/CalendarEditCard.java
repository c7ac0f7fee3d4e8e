/*
 * Builds its only content during construction: one centred TextView showing the card-edit title
 * string. The context passed in is kept so that the tap handler can later start the card edit
 * screen from it.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.ui.CalendarCardEditActivity;

/**
 * The last card of the list: the word 卡片管理 across its width, and a tap on it opens the card manager.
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

    /**
     * Every constructor ends here, so the child view exists whether the card is created from code
     * or inflated from XML.
     */
    private void initView(Context context) {
        this.context = context;
        TextView view = new TextView(context);
        view.setText(R.string.card_edit_title);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> this.context.startActivity(new Intent(this.context, CalendarCardEditActivity.class)));
        // Height is 44dp converted by ViewUtils.dip2px into the pixel value the layout params
        // need, and width fills the parent.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dip2px(this.context, 44f));
        addView(view, layoutParams);
    }

    public void refresh() {

    }
}
