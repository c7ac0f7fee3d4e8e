/*
 * Connects ReportDetailActivity's annotated fields to views inside the given source view, and
 * later disconnects them. The constructor looks up each view by id. The lookup fails with the
 * quoted field or method name if a view is missing or has the wrong type. It attaches a debouncing
 * click listener that forwards to onDeepChatClick and builds the three profile lists in row order
 * 01 then 02. unbind may run once: it nulls every field, detaches the listener and marks the
 * binding as cleared.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class ReportDetailActivity_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind and serves as the marker that the binding was already
     * cleared.
     */
    private ReportDetailActivity target;
    /**
     * The view is kept only so unbind can remove its click listener.
     */
    private View deepChatView;
    public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
        this.target = target;
        View view;
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.svl_report_detail, "field 'mScrollView'", NestedScrollView.class);
        target.mReportImg = Utils.findRequiredViewAsType(source, R.id.iv_report_image, "field 'mReportImg'", RoundedImageView.class);
        target.mReportTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_report_title, "field 'mReportTitleTxt'", TextView.class);
        target.mReportRemarkTxt = Utils.findRequiredViewAsType(source, R.id.tv_report_remark, "field 'mReportRemarkTxt'", TextView.class);
        target.mTeacherAvatarImg = Utils.findRequiredViewAsType(source, R.id.iv_teacher_avatar, "field 'mTeacherAvatarImg'", RoundedImageView.class);
        target.mTeacherNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'mTeacherNameTxt'", TextView.class);
        target.mTeacherBriefTxt = Utils.findRequiredViewAsType(source, R.id.tv_teacher_brief, "field 'mTeacherBriefTxt'", TextView.class);
        target.mReportContentTxt = Utils.findRequiredViewAsType(source, R.id.tv_report_content, "field 'mReportContentTxt'", TextView.class);
        target.mAnswerContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_report_content, "field 'mAnswerContentLayout'", LinearLayout.class);
        target.mReportEmptyLayout = Utils.findRequiredViewAsType(source, R.id.layout_report_empty, "field 'mReportEmptyLayout'", LinearLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lv_answer_container, "field 'mLoadingView'", LoadingView.class);
        // The description names the handler method, so a missing view fails with a message that
        // points at onDeepChatClick.
        view = Utils.findRequiredView(source, R.id.tv_question_deep_chat, "method 'onDeepChatClick'");
        deepChatView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap opens the chat URL
        // once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeepChatClick();
            }
        });
        // Array order fixes list index: the 01 views are index 0 and the 02 views are index 1. The
        // lookups are required and cannot yield null, so each list holds two entries.
        target.mProfileLayoutArray = Utils.listFilteringNull(new ConstraintLayout[]{
                Utils.findRequiredViewAsType(source, R.id.layout_profile_01, "field 'mProfileLayoutArray'", ConstraintLayout.class),
                Utils.findRequiredViewAsType(source, R.id.layout_profile_02, "field 'mProfileLayoutArray'", ConstraintLayout.class)
        });
        target.mUsernameTxtArray = Utils.listFilteringNull(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.tv_profile_name_01, "field 'mUsernameTxtArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_profile_name_02, "field 'mUsernameTxtArray'", TextView.class)
        });
        target.mBirthdayTxtArray = Utils.listFilteringNull(new TextView[]{
                Utils.findRequiredViewAsType(source, R.id.tv_profile_birthday_01, "field 'mBirthdayTxtArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_profile_birthday_02, "field 'mBirthdayTxtArray'", TextView.class)
        });
    }
    @Override
    public void unbind() {
        ReportDetailActivity target = this.target;
        // A second unbind call ends here with an exception instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so even a partial run leaves the binding marked
        // as cleared.
        this.target = null;
        target.mScrollView = null;
        target.mReportImg = null;
        target.mReportTitleTxt = null;
        target.mReportRemarkTxt = null;
        target.mTeacherAvatarImg = null;
        target.mTeacherNameTxt = null;
        target.mTeacherBriefTxt = null;
        target.mReportContentTxt = null;
        target.mAnswerContentLayout = null;
        target.mReportEmptyLayout = null;
        target.mLoadingView = null;
        target.mProfileLayoutArray = null;
        target.mUsernameTxtArray = null;
        target.mBirthdayTxtArray = null;
        // Removing the listener stops the button from holding a reference to the activity after
        // unbinding.
        deepChatView.setOnClickListener(null);
        deepChatView = null;
    }
}
