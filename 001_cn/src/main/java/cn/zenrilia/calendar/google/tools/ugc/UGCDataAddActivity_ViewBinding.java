/*
 * Wires views of UGCDataAddActivity's layout into the activity's fields using Butter Knife, and
 * attaches debounced click listeners that call onAddOkClick and onBackClick. The constructor finds
 * each required view by id and assigns it to the activity. unbind can run only once: it nulls
 * those fields and detaches both listeners through the two views stored in this binding.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class UGCDataAddActivity_ViewBinding implements Unbinder {
    private UGCDataAddActivity target;

    /**
     * Kept, along with backView, so unbind can remove the click listener after the activity's own
     * fields are nulled.
     */
    private View addOkView;


    private View backView;

    public UGCDataAddActivity_ViewBinding(final UGCDataAddActivity activity, View source) {
        target = activity;

        activity.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mTopBarLayout'", RelativeLayout.class);
        activity.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'mTitleBarLayout'", RelativeLayout.class);
        // The description string names the field and method in the error Butter Knife raises if
        // the id is missing or the view has the wrong type.
        View view1 = Utils.findRequiredView(source, R.id.txt_add_ok, "field 'mAddOkTxt' and method 'onAddOkClick'");
        activity.mAddOkTxt = Utils.castView(view1, R.id.txt_add_ok, "field 'mAddOkTxt'", TextView.class);
        addOkView = view1;
        // A debounced listener ignores a rapid repeat click, so one tap does not call onAddOkClick
        // twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onAddOkClick();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.back, "field 'mBackImg' and method 'onBackClick'");
        activity.mBackImg = Utils.castView(view2, R.id.back, "field 'mBackImg'", ImageView.class);
        backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackClick();
            }
        });
        activity.mUgcTabRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_tab, "field 'mUgcTabRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UGCDataAddActivity target = this.target;
        // A second call to unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mTitleBarLayout = null;
        target.mAddOkTxt = null;
        target.mBackImg = null;
        target.mUgcTabRecyclerView = null;

        // Uses the stored views, since the activity's mAddOkTxt and mBackImg were already nulled
        // above.
        addOkView.setOnClickListener(null);
        addOkView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
