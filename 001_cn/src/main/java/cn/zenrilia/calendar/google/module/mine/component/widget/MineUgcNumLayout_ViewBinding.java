/*
 * Connects MineUgcNumLayout to its inflated view tree. Six count TextViews and the article row are
 * assigned to the widget's fields. Seven layouts, the article row among them, get debounced click
 * listeners that all call the single onViewClicked(View) dispatcher. Each listener view is held so
 * that unbind can detach it; unbind also clears the widget's fields and is valid only once.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class MineUgcNumLayout_ViewBinding implements Unbinder{

    /**
     * Nulled by unbind and checked there to detect a repeated unbind.
     */
    private MineUgcNumLayout mTarget;
    /**
     * Each of these seven fields holds one clickable layout only so that unbind can remove its
     * listener.
     */
    private View mArticleLayoutView;
    private View mNoteLayoutView;
    private View mRecordLayoutView;
    private View mDayLayoutView;
    private View mAlarmLayoutView;
    private View mTodoLayoutView;
    private View mMemorialLayoutView;

    public MineUgcNumLayout_ViewBinding(MineUgcNumLayout target, View source) {
        mTarget = target;
        // The article row is looked up once and serves both as the mArticleLayout field and as a
        // click source; the description string names both uses for the error raised when the view
        // is absent.
        View view = Utils.findRequiredView(source, R.id.article_layout, "field 'mArticleLayout' and method 'onViewClicked'");
        target.mArticleLayout = Utils.castView(view, R.id.article_layout, "field 'mArticleLayout'", LinearLayout.class);
        mArticleLayoutView = view;
        // The debouncing listener suppresses rapid repeat taps, so a double tap does not open the
        // list screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed on so that the dispatcher can switch on its id.
                target.onViewClicked(view);
            }
        });
        // The count views only receive text, so they are type-checked lookups with no listener.
        target.mNoteNumTxt = Utils.findRequiredViewAsType(source, R.id.note_num_txt, "field 'mNoteNumTxt'", TextView.class);
        target.mRecordNumTxt = Utils.findRequiredViewAsType(source, 2131299950, "field 'mRecordNumTxt'", TextView.class);
        target.mDayNumTxt = Utils.findRequiredViewAsType(source, R.id.day_num_txt, "field 'mDayNumTxt'", TextView.class);
        target.mArticleNumTxt = Utils.findRequiredViewAsType(source, 2131296721, "field 'mArticleNumTxt'", TextView.class);
        target.mAlarmNumTxt = Utils.findRequiredViewAsType(source, R.id.alarm_num_txt, "field 'mAlarmNumTxt'", TextView.class);
        target.mTodoNumTxt = Utils.findRequiredViewAsType(source, 2131300900, "field 'mTodoNumTxt'", TextView.class);

        // The local variable is reused for each remaining click target; its earlier value is
        // already saved in a field, so overwriting it loses nothing.
        view = Utils.findRequiredView(source, R.id.note_layout, "method 'onViewClicked'");
        mNoteLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, 2131299949, "method 'onViewClicked'");
        mRecordLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_layout, "method 'onViewClicked'");
        mDayLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_layout, "method 'onViewClicked'");
        mAlarmLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, 2131300899, "method 'onViewClicked'");
        mTodoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Like the other layouts looked up after the count views, the memorial layout has no field
        // in the widget and exists here only as a click target.
        view = Utils.findRequiredView(source, R.id.memorial_layout, "method 'onViewClicked'");
        mMemorialLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MineUgcNumLayout target = this.mTarget;
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing mTarget first makes any later unbind throw.
        this.mTarget = null;
        target.mArticleLayout = null;
        target.mNoteNumTxt = null;
        target.mRecordNumTxt = null;
        target.mDayNumTxt = null;
        target.mArticleNumTxt = null;
        target.mAlarmNumTxt = null;
        target.mTodoNumTxt = null;
        // Listeners are detached from the held views so that they stop calling into the widget
        // after unbind.
        mArticleLayoutView.setOnClickListener(null);
        mArticleLayoutView = null;
        mNoteLayoutView.setOnClickListener(null);
        mNoteLayoutView = null;
        mRecordLayoutView.setOnClickListener(null);
        mRecordLayoutView = null;
        mDayLayoutView.setOnClickListener(null);
        mDayLayoutView = null;
        mAlarmLayoutView.setOnClickListener(null);
        mAlarmLayoutView = null;
        mTodoLayoutView.setOnClickListener(null);
        mTodoLayoutView = null;
        mMemorialLayoutView.setOnClickListener(null);
        mMemorialLayoutView = null;

    }
}
