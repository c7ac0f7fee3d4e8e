/*
 * Connects TrigramResultFragment to its layout: the constructor looks up each widget in source by
 * id, stores it in the fragment's fields and wires the share text to onShareProphecyClick. unbind
 * undoes both. The constructor must run before the fragment uses any bound field, and unbind may
 * be called only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

import com.opensource.svgaplayer.SVGAImageView;

public class TrigramResultFragment_ViewBinding implements Unbinder {

    private TrigramResultFragment target;

    /**
     * Share text view kept separately so unbind can remove its click listener.
     */
    private View shareProphecyView;


    public TrigramResultFragment_ViewBinding(final TrigramResultFragment fragment, View source) {

        this.target = fragment;

        // Each findRequired lookup throws if the id is absent or the view has another type, and
        // names the field in the message.
        fragment.mProphecyBgImg = Utils.findRequiredViewAsType(source, R.id.trigram_prophecy, "field 'mProphecyBgImg'",
                ImageView.class);

        fragment.mTargetView = Utils.findRequiredView(source, R.id.trigram_target_view, "field 'mTargetView'");

        fragment.mFlyAnimView = Utils.findRequiredViewAsType(source, R.id.trigram_fly_anim_view, "field 'mFlyAnimView'",
                SVGAImageView.class);

        fragment.mCloudAnimView = Utils.findRequiredViewAsType(source, R.id.trigram_cloud_anim_view, "field 'mCloudAnimView'",
                SVGAImageView.class);

        fragment.mProphecyRightTxt = Utils.findRequiredViewAsType(source, R.id.trigram_prophecy_right, "field " +
                "'mProphecyRightTxt'",
                TextView.class);

        fragment.mProphecyLeftTxt = Utils.findRequiredViewAsType(source, R.id.trigram_prophecy_left, "field " +
                "'mProphecyLeftTxt'",
                TextView.class);

        // Looked up once, then used both for the field through castView and for the click
        // listener.
        shareProphecyView = Utils.findRequiredView(source, R.id.trigram_share_prophecy, "field " +
                "'mShareProphecyTxt' and method 'onShareProphecyClick'");

        fragment.mShareProphecyTxt = Utils.castView(shareProphecyView, R.id.trigram_share_prophecy,
                "field 'mShareProphecyTxt'", TextView.class);

        // The debouncing listener drops a click that arrives before the previous one's frame has
        // passed, so a double tap calls onShareProphecyClick once.
        shareProphecyView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                fragment.onShareProphecyClick(source);
            }
        });
    }


    @Override

    public void unbind() {

        TrigramResultFragment fragment = this.target;

        // A second unbind fails instead of silently doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;


        fragment.mProphecyBgImg = null;

        fragment.mTargetView = null;

        fragment.mFlyAnimView = null;

        fragment.mCloudAnimView = null;

        fragment.mProphecyRightTxt = null;

        fragment.mProphecyLeftTxt = null;

        fragment.mShareProphecyTxt = null;


        // Clearing the listener drops the anonymous listener's reference to the fragment, along
        // with the view field.
        this.shareProphecyView.setOnClickListener(null);

        this.shareProphecyView = null;

    }

}
