/*
 * ButterKnife's binding for NightHeraldView, created when ButterKnife.bind is called in initView.
 * The constructor looks up each required view in the source header by id, casts it and assigns it
 * to the matching package-private field of the target. It also wires the topic row to
 * clickNightTopic through a debouncing click listener. unbind undoes this by nulling every field
 * and removing that listener, and it may run only once.
 */
package cn.zenrilia.calendar.google.night;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class NightHeraldView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null afterwards marks the binding as already
     * released.
     */
    private NightHeraldView target;

    /**
     * Kept only so unbind can detach the click listener from the topic row.
     */
    private View nightTopicView;

    public NightHeraldView_ViewBinding(final NightHeraldView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted description goes into that error message.
        target.mTvBanner = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'mTvBanner'", TextView.class);
        target.mImgAuthor = Utils.findRequiredViewAsType(source, R.id.img_author, "field 'mImgAuthor'", ETNetworkImageView.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvAuthorDecs = Utils.findRequiredViewAsType(source, R.id.tv_author_decs, "field 'mTvAuthorDecs'", TextView.class);
        target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
        target.mTvSubjectDecs = Utils.findRequiredViewAsType(source, R.id.tv_subject_decs, "field 'mTvSubjectDecs'", TextView.class);
        target.mLlAuthor = Utils.findRequiredViewAsType(source, R.id.ll_author, "field 'mLlAuthor'", LinearLayout.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
        target.mTvNightTopic = Utils.findRequiredViewAsType(source, R.id.tv_night_topic, "field 'mTvNightTopic'", TextView.class);
        // The topic row is looked up once and used both for the field and for the click handler,
        // so both refer to the same view.
        view = Utils.findRequiredView(source, R.id.rl_night_topic, "field 'mRlNightTopic' and method 'clickNightTopic'");
        target.mRlNightTopic = Utils.castView(view, R.id.rl_night_topic, "field 'mRlNightTopic'", RelativeLayout.class);
        nightTopicView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a double tap opens the discussion screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNightTopic();
            }
        });
        target.mTvHour1 = Utils.findRequiredViewAsType(source, R.id.tv_hour1, "field 'mTvHour1'", TextView.class);
        target.mTvHour2 = Utils.findRequiredViewAsType(source, R.id.tv_hour2, "field 'mTvHour2'", TextView.class);
        target.mTvMin1 = Utils.findRequiredViewAsType(source, R.id.tv_min1, "field 'mTvMin1'", TextView.class);
        target.mTvMin2 = Utils.findRequiredViewAsType(source, R.id.tv_min2, "field 'mTvMin2'", TextView.class);
        target.mTvSecond1 = Utils.findRequiredViewAsType(source, R.id.tv_second1, "field 'mTvSecond1'", TextView.class);
        target.mTvSecond2 = Utils.findRequiredViewAsType(source, R.id.tv_second2, "field 'mTvSecond2'", TextView.class);
        target.mLlTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mLlTime'", LinearLayout.class);
        target.mTvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'mTvSpace'", TextView.class);
        target.mTvPast = Utils.findRequiredViewAsType(source, R.id.tv_past, "field 'mTvPast'", TextView.class);
        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NightHeraldView target = this.target;
        // A second call finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBanner = null;
        target.mImgAuthor = null;
        target.mTvAuthor = null;
        target.mTvAuthorDecs = null;
        target.mTvSubject = null;
        target.mTvSubjectDecs = null;
        target.mLlAuthor = null;
        target.mLayout = null;
        target.mTvNightTopic = null;
        target.mRlNightTopic = null;
        target.mTvHour1 = null;
        target.mTvHour2 = null;
        target.mTvMin1 = null;
        target.mTvMin2 = null;
        target.mTvSecond1 = null;
        target.mTvSecond2 = null;
        target.mLlTime = null;
        target.mTvSpace = null;
        target.mTvPast = null;
        target.mViewLine = null;
        target.mLlHead = null;

        // Removing the listener stops the topic row from calling into a target whose fields are
        // now null.
        nightTopicView.setOnClickListener(null);
        nightTopicView = null;
    }
}
