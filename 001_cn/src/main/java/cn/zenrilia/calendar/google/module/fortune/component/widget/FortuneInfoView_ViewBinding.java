/*
 * Binds the child views of a FortuneInfoView layout onto that view's fields and wires three of
 * them to its click handler. The constructor finds each required view in the given source by id,
 * casts it to the field's type and stores it on the target. The content layout, the empty layout
 * and the input text also get a debouncing listener that forwards to target.onViewClicked. Those
 * three views are kept in this object so that unbind can detach their listeners after nulling
 * every field. Unbind may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CollapsedTextView;

public class FortuneInfoView_ViewBinding implements Unbinder
{
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private FortuneInfoView target;

    /**
     * Held only so that unbind can remove the click listener installed on this view; the same
     * holds for the two fields below.
     */
    private View emptyLayoutView;

    private View contentLayoutView;

    private View inputTxtView;

    public FortuneInfoView_ViewBinding(final FortuneInfoView target, View source)
    {
        this.target = target;

        // Reused for the three clickable views: each is first found as a plain View so the
        // listener can be set on it, then cast for the field.
        View view;
        target.mFortuneTitleTxt = Utils.findRequiredViewAsType(source, 2131297878, "field 'mFortuneTitleTxt'", TextView.class);
        target.mFortuneNickTxt = Utils.findRequiredViewAsType(source, R.id.mFortuneNickTxt, "field 'mFortuneNickTxt'", TextView.class);
        target.mFortuneZhNumTxt = Utils.findRequiredViewAsType(source, 2131297888, "field 'mFortuneZhNumTxt'", TextView.class);
        target.mFortuneAqNumTxt = Utils.findRequiredViewAsType(source, 2131297768, "field 'mFortuneAqNumTxt'", TextView.class);
        target.mFortuneSyNumTxt = Utils.findRequiredViewAsType(source, 2131297869, "field 'mFortuneSyNumTxt'", TextView.class);
        target.mFortuneCfNumTxt = Utils.findRequiredViewAsType(source, 2131297775, "field 'mFortuneCfNumTxt'", TextView.class);
        target.mFortuneAllTitleTxt = Utils.findRequiredViewAsType(source, 2131297765, "field 'mFortuneAllTitleTxt'", TextView.class);
        target.mFortuneAqTitleTxt = Utils.findRequiredViewAsType(source, 2131297769, "field 'mFortuneAqTitleTxt'", TextView.class);
        target.mFortuneSyTitleTxt = Utils.findRequiredViewAsType(source, 2131297870, "field 'mFortuneSyTitleTxt'", TextView.class);
        target.mFortuneCfTitleTxt = Utils.findRequiredViewAsType(source, 2131297776, "field 'mFortuneCfTitleTxt'", TextView.class);
        target.mFortuneDetailTxt = Utils.findRequiredViewAsType(source, 2131297794, "field 'mFortuneDetailTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mFortuneContentLayout, "field 'mFortuneContentLayout' and method 'onViewClicked'");
        target.mFortuneContentLayout = Utils.castView(view, R.id.mFortuneContentLayout, "field 'mFortuneContentLayout'", ConstraintLayout.class);
        contentLayoutView = view;
        // The debouncing listener drops repeated clicks that come in quick succession, so a double
        // tap reaches onViewClicked once. All three listeners share that one handler, which
        // receives the clicked view and so can tell the three apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mFortuneEmptyLayout, "field 'mFortuneEmptyLayout' and method 'onViewClicked'");
        target.mFortuneEmptyLayout = Utils.castView(view, R.id.mFortuneEmptyLayout, "field 'mFortuneEmptyLayout'", ConstraintLayout.class);
        emptyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mFortuneInputTxt, "field 'mFortuneInputTxt' and method 'onViewClicked'");
        target.mFortuneInputTxt = Utils.castView(view, R.id.mFortuneInputTxt, "field 'mFortuneInputTxt'", TextView.class);
        inputTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v)
            {
                target.onViewClicked(v);
            }
        });
        target.mFortuneEnableDetailTxt = Utils.findRequiredViewAsType(source, 2131297792, "field 'mFortuneEnableDetailTxt'", CollapsedTextView.class);
        target.mFortuneDetailImg = Utils.findRequiredViewAsType(source, 2131297793, "field 'mFortuneDetailImg'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        // Reading into a local and nulling this.target before anything else makes a second unbind
        // call fail with IllegalStateException instead of clearing the fields again.
        FortuneInfoView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFortuneTitleTxt = null;
        target.mFortuneNickTxt = null;
        target.mFortuneZhNumTxt = null;
        target.mFortuneAqNumTxt = null;
        target.mFortuneSyNumTxt = null;
        target.mFortuneCfNumTxt = null;
        target.mFortuneAllTitleTxt = null;
        target.mFortuneAqTitleTxt = null;
        target.mFortuneSyTitleTxt = null;
        target.mFortuneCfTitleTxt = null;
        target.mFortuneDetailTxt = null;
        target.mFortuneContentLayout = null;
        target.mFortuneEmptyLayout = null;
        target.mFortuneInputTxt = null;
        target.mFortuneEnableDetailTxt = null;
        target.mFortuneDetailImg = null;

        // Listeners are removed so the views no longer hold handlers that reference the target,
        // and then the stored references are dropped.
        emptyLayoutView.setOnClickListener(null);
        emptyLayoutView = null;
        contentLayoutView.setOnClickListener(null);
        contentLayoutView = null;
        inputTxtView.setOnClickListener(null);
        inputTxtView = null;
    }
}
