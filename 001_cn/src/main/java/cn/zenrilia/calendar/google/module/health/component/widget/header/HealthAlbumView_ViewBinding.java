/*
 * ButterKnife binder for HealthAlbumView. The constructor looks up four views and the "more rank"
 * row in the inflated source, writes the views into the target's fields, and routes clicks on the
 * row to onViewClicked. unbind reverses all of this.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class HealthAlbumView_ViewBinding implements Unbinder {
    private HealthAlbumView target;

    /**
     * Held only so that unbind can detach the click listener.
     */
    private View moreRankView;

    public HealthAlbumView_ViewBinding(final HealthAlbumView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is missing from the layout or has a different
        // view type, so the layout and the field types must stay in step.
        target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_health_title, "field 'mHealthTitleTxt'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mHealthBgImg = Utils.findRequiredViewAsType(source, R.id.iv_health_bg, "field 'mHealthBgImg'", ImageView.class);
        target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.etadlayout_us, "field 'mHealthAdLayout'", ETADCardView.class);
        view = Utils.findRequiredView(source, R.id.ll_more_rank, "method 'onViewClicked'");
        moreRankView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap opens the ranking screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HealthAlbumView target = this.target;
        // A second unbind throws; the target reference is cleared first so the binding no longer
        // holds the view afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHealthTitleTxt = null;
        target.mRecyclerView = null;
        target.mHealthBgImg = null;
        target.mHealthAdLayout = null;

        // Removing the listener releases the anonymous class that captures target.
        moreRankView.setOnClickListener(null);
        moreRankView = null;
    }
}
