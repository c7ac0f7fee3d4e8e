/*
 * Connects AccountAndDataActivity to its layout: the constructor looks up each required view by
 * id, assigns the four annotated fields and attaches debounced click listeners that forward to the
 * matching handler methods. It keeps each clicked view so unbind can detach the listeners later.
 * unbind works once; a second call throws because target is already null.
 */
package cn.zenrilia.calendar.google.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

public class AccountAndDataActivity_ViewBinding implements Unbinder {
    private AccountAndDataActivity target;

    /**
     * Kept only so unbind can remove the listeners; the back and logout views are also stored in
     * activity fields, the other three are not.
     */
    private View backBtnView;
    private View logoutView;
    private View noteBookView;
    private View importBirthdayView;
    private View backupRecoveryView;

    public AccountAndDataActivity_ViewBinding(final AccountAndDataActivity activity, View view) {
        this.target = activity;

        // A required lookup fails with the given description if the id is absent from the layout,
        // so the layout must contain every id used below.
        activity.mParentLayout = Utils.findRequiredViewAsType(view, R.id.account_settings_parent, "field 'mParentLayout'", LinearLayout.class);
        View view0 = Utils.findRequiredView(view, R.id.account_settings_back, "field 'mBackBtn' and method 'onBackClick'");
        activity.mBackBtn = Utils.castView(view0, R.id.account_settings_back, "field 'mBackBtn'", ETIconButtonTextView.class);
        backBtnView = view0;
        // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
        // double tap opens a screen once.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBackClick();
            }
        });
        activity.mDeleteNowTxt = Utils.findRequiredViewAsType(view, R.id.delete_now_tv, "field 'mDeleteNowTxt'", TextView.class);
        View view1 = Utils.findRequiredView(view, R.id.account_settings_logout, "field 'mLogoutTxt' and method 'onLogoutAccountClick'");
        activity.mLogoutTxt = Utils.castView(view1, R.id.account_settings_logout, "field 'mLogoutTxt'", TextView.class);
        logoutView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onLogoutAccountClick();
            }
        });
        // view1 is reused for rows bound only to a method, which have no field in the activity.
        view1 = Utils.findRequiredView(view, R.id.note_book_set_up, "method 'onNoteBookClick'");
        noteBookView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onNoteBookClick();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.import_notices, "method 'onImportBirthdayClick'");
        importBirthdayView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onImportBirthdayClick();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.account_settings_backup, "method 'onBackupRecoveryClick'");
        backupRecoveryView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBackupRecoveryClick();
            }
        });
    }

    @Override
    public void unbind() {
        AccountAndDataActivity activity = target;
        // Clearing target first makes any later unbind throw instead of touching fields that were
        // already nulled.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        activity.mParentLayout = null;
        activity.mBackBtn = null;
        activity.mDeleteNowTxt = null;
        activity.mLogoutTxt = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // into the activity.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        noteBookView.setOnClickListener(null);
        noteBookView = null;
        importBirthdayView.setOnClickListener(null);
        importBirthdayView = null;
        backupRecoveryView.setOnClickListener(null);
        backupRecoveryView = null;
    }
}
