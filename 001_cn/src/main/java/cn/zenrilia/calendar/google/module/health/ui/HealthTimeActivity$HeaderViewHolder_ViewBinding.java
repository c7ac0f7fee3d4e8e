/*
 * Binds the five view fields of the health-time header holder and forwards every text change of
 * the minutes TextClock to the holder's onMinutesChanged. The watcher and its view are kept in
 * fields so that unbind can detach exactly the listener it added, after nulling the holder's
 * fields.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class HealthTimeActivity$HeaderViewHolder_ViewBinding implements Unbinder {
    private HealthTimeActivity.HeaderViewHolder target;

    /**
     * These are kept only so unbind can call removeTextChangedListener on the same view with the
     * same watcher instance.
     */
    private View minutesTimeView;
    private TextWatcher minutesTimeWatcher;

    public HealthTimeActivity$HeaderViewHolder_ViewBinding(final HealthTimeActivity.HeaderViewHolder target,
            View source) {
        this.target = target;

        target.mTopView = butterknife.internal.Utils.findRequiredView(source, R.id.top_view, "field 'mTopView'");
        target.mTimeCoverBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_cover_bg, "field 'mTimeCoverBg'", ImageView.class);
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.minutes_time_txt, "field 'mMinutesTimeTxt' and method 'onMinutesChanged'");
        target.mMinutesTimeTxt = butterknife.internal.Utils.castView(view, R.id.minutes_time_txt, "field 'mMinutesTimeTxt'", TextClock.class);
        minutesTimeView = view;
        // Of the three callbacks, only afterTextChanged forwards anything, so the holder sees one
        // call per completed text change.
        minutesTimeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // castParam turns the Editable into the CharSequence parameter that
                // onMinutesChanged declares, reporting the method and argument index if the cast
                // fails.
                target.onMinutesChanged(butterknife.internal.Utils.castParam(s, "afterTextChanged", 0, "onMinutesChanged", 0, CharSequence.class));
            }
        };
        ((TextView) view).addTextChangedListener(minutesTimeWatcher);
        target.mNlDateTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nl_date_txt, "field 'mNlDateTxt'", TextView.class);
        target.mHourPointImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hour_point_icon, "field 'mHourPointImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HealthTimeActivity.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because target is nulled first, a repeated unbind fails fast, before any field is
        // touched or the listener is removed twice.
        this.target = null;

        target.mTopView = null;
        target.mTimeCoverBg = null;
        target.mMinutesTimeTxt = null;
        target.mNlDateTxt = null;
        target.mHourPointImg = null;

        ((TextView) minutesTimeView).removeTextChangedListener(minutesTimeWatcher);
        // The watcher and view are dropped after removal, so this binding holds no references to
        // the header views.
        minutesTimeWatcher = null;
        minutesTimeView = null;

    }
}
