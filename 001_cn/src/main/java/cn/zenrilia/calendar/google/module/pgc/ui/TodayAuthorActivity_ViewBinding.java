/*
 * Binds the activity's views by id and routes the share and back image taps to their handlers,
 * keeping those two views so that unbind can clear their listeners. The constructor fills every
 * bound field, and unbind nulls them again and may be called only once.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.mine.component.widget.QuestionFloatView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayAuthorView;

import com.google.android.material.appbar.AppBarLayout;

public class TodayAuthorActivity_ViewBinding implements Unbinder {

    private TodayAuthorActivity activity;

    private View shareImgView;

    private View backImgView;

    /**
     * Each findRequired call throws when the id is missing or the view is of the wrong type, so
     * the layout and the fields must stay in step.
     */
    public TodayAuthorActivity_ViewBinding(TodayAuthorActivity target, View view) {
        this.activity = target;
        target.mTodayAuthorView = Utils.findRequiredViewAsType(view, R.id.send_videou_author, "field 'mTodayAuthorView'", TodayAuthorView.class);
        target.mTopTitleTxt = Utils.findRequiredViewAsType(view, R.id.send_top_title, "field 'mTopTitleTxt'", TextView.class);
        target.mTopBarLayout = Utils.findRequiredViewAsType(view, R.id.send_top_bar, "field 'mTopBarLayout'", RelativeLayout.class);
        target.mAppbarLayout = Utils.findRequiredViewAsType(view, R.id.send_author_appbar, "field 'mAppbarLayout'", AppBarLayout.class);
        // One lookup serves both the field and the click listener; the description names both for
        // the error message.
        View onlyImgView = Utils.findRequiredView(view, R.id.send_share, "field 'mShareImg' and method 'onShareImgClick'");
        target.mShareImg = Utils.castView(onlyImgView, R.id.send_share, "field 'mShareImg'", ImageView.class);
        this.shareImgView = onlyImgView;
        // The debouncing listener collapses rapid repeat taps into a single handler call.
        onlyImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareImgClick();
            }
        });
        // The same local is reused for the back button.
        onlyImgView = Utils.findRequiredView(view, R.id.send_back, "field 'mAuthorBackImg' and method 'onClick'");
        target.mAuthorBackImg = Utils.castView(onlyImgView, R.id.send_back, "field 'mAuthorBackImg'", ImageView.class);
        this.backImgView = onlyImgView;
        onlyImgView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mFloatAdLayout = Utils.findRequiredViewAsType(view, R.id.question_float_layout, "field 'mFloatAdLayout'", QuestionFloatView.class);
    }

    @Override
    public void unbind() {
        TodayAuthorActivity target = this.activity;
        // After the first unbind the activity reference is null, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mTodayAuthorView = null;
            target.mTopTitleTxt = null;
            target.mTopBarLayout = null;
            target.mAppbarLayout = null;
            target.mShareImg = null;
            target.mAuthorBackImg = null;
            target.mFloatAdLayout = null;
            // Clearing the listeners drops the anonymous classes that still reference the
            // activity.
            this.shareImgView.setOnClickListener(null);
            this.shareImgView = null;
            this.backImgView.setOnClickListener(null);
            this.backImgView = null;
        }
    }
}
