/*
 * Wires a FortuneQuestionView to the views inside its layout, and later undoes that wiring. The
 * constructor looks up each required view under the given source by id, casts it to the field's
 * type and stores it on the target. It also routes taps on the "more" text and on the
 * start-question layout to the target's onViewClicked. unbind may run only once: it clears the
 * target's fields and detaches both listeners.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class FortuneQuestionView_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind. A null value marks the bindings as already
     * released, which makes a second unbind throw.
     */
    private FortuneQuestionView target;

    /**
     * Kept apart from the target's own field so that unbind can still reach this view to detach
     * its listener after that field has been nulled.
     */
    private View quesTxtView;
    /**
     * Same role as quesTxtView, for the start-question layout.
     */
    private View startQuesView;

    public FortuneQuestionView_ViewBinding(final FortuneQuestionView target, View source) {
        this.target = target;

        target.mFortuneTitleTxt = Utils.findRequiredViewAsType(source, R.id.fortune_category_title, "field 'mFortuneTitleTxt'", TextView.class);
        target.mFortuneAlbumView = Utils.findRequiredViewAsType(source, R.id.fortune_album_view, "field 'mFortuneAlbumView'", FortuneAlbumView.class);
        target.mFortuneConfigImg = Utils.findRequiredViewAsType(source, R.id.fortune_config_img, "field 'mFortuneConfigImg'", RoundedImageView.class);
        target.mFortuneConfigImgLayout = Utils.findRequiredViewAsType(source, R.id.fortune_config_img_layout, "field 'mFortuneConfigImgLayout'", FrameLayout.class);
        // Looked up once as a plain View so the same instance serves as the typed field, the kept
        // reference and the click source. The lookup throws, naming the field and method, if the
        // id is missing.
        View mFortuneQuesTxtView = Utils.findRequiredView(source, R.id.fortune_more_txt, "field 'mFortuneQuesTxt' and method 'onViewClicked'");
        target.mFortuneQuesTxt = Utils.castView(mFortuneQuesTxtView, R.id.fortune_more_txt, "field 'mFortuneQuesTxt'", TextView.class);
        quesTxtView = mFortuneQuesTxtView;
        // The debounced listener passes the tapped view to onViewClicked, so the target can tell
        // the two tap sources apart by id; both taps share that one handler.
        mFortuneQuesTxtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mFortuneQuesNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_question_num_txt, "field 'mFortuneQuesNumTxt'", TextView.class);
        // Stored as a plain View, so no type cast is checked for this layout.
        target.mFortuneQuesLayout = Utils.findRequiredView(source, R.id.fortune_question_layout, "field 'mFortuneQuesLayout'");
        target.mFortuneQuesInfoLayout = Utils.findRequiredViewAsType(source, R.id.fortune_question_info_layout, "field 'mFortuneQuesInfoLayout'", ConstraintLayout.class);
        View mFortuneStartQuesLayoutView = Utils.findRequiredView(source, R.id.fortune_start_question_layout, "field 'mFortuneStartQuesLayout' and method 'onViewClicked'");
        target.mFortuneStartQuesLayout = mFortuneStartQuesLayoutView;
        startQuesView = mFortuneStartQuesLayoutView;
        mFortuneStartQuesLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mFortuneStartQuesTxt = Utils.findRequiredViewAsType(source, R.id.fortune_start_question_txt, "field 'mFortuneStartQuesTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied into a local before the field is nulled, so the clearing below still has a
        // reference to work on.
        FortuneQuestionView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFortuneTitleTxt = null;
        target.mFortuneAlbumView = null;
        target.mFortuneConfigImg = null;
        target.mFortuneConfigImgLayout = null;
        target.mFortuneQuesTxt = null;
        target.mFortuneQuesNumTxt = null;
        target.mFortuneQuesLayout = null;
        target.mFortuneQuesInfoLayout = null;
        target.mFortuneStartQuesLayout = null;
        target.mFortuneStartQuesTxt = null;

        // Listeners are removed before the references are dropped. The anonymous listeners capture
        // the target, and leaving them on live views would keep it reachable.
        quesTxtView.setOnClickListener(null);
        quesTxtView = null;
        startQuesView.setOnClickListener(null);
        startQuesView = null;
    }
}
