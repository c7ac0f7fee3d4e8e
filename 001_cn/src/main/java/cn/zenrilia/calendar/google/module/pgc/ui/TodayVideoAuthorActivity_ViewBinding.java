/*
 * Looks up the author page's refresh list, top bar, title and back image by id, stores them in the
 * activity's fields and routes debounced taps on the back image to onViewClicked. unbind nulls
 * those fields, clears the click listener and throws IllegalStateException if called again.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayVideoAuthorActivity_ViewBinding implements Unbinder {
    private TodayVideoAuthorActivity target;
    /**
     * Kept only so unbind can remove the click listener from the back image.
     */
    private View topBackView;

    public TodayVideoAuthorActivity_ViewBinding(final TodayVideoAuthorActivity todayVideoAuthorActivity, View view) {
        this.target = todayVideoAuthorActivity;
        todayVideoAuthorActivity.mRefreshRecyclerView = Utils.findRequiredViewAsType(view, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        todayVideoAuthorActivity.mTopBarLayout = Utils.findRequiredViewAsType(view, R.id.top_layout, "field 'mTopBarLayout'", RelativeLayout.class);
        todayVideoAuthorActivity.mTopTitleTxt = Utils.findRequiredViewAsType(view, R.id.top_title_txt, "field 'mTopTitleTxt'", TextView.class);
        // A single lookup serves both the mTopBackImg field and the click handler, so the
        // description names both.
        View backImgView = Utils.findRequiredView(view, R.id.top_back_image, "field 'mTopBackImg' and method 'onViewClicked'");
        todayVideoAuthorActivity.mTopBackImg = Utils.castView(backImgView, R.id.top_back_image, "field 'mTopBackImg'", ImageView.class);
        this.topBackView = backImgView;
        backImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todayVideoAuthorActivity.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TodayVideoAuthorActivity todayVideoAuthorActivity = this.target;
        if (todayVideoAuthorActivity != null) {
            this.target = null;
            todayVideoAuthorActivity.mRefreshRecyclerView = null;
            todayVideoAuthorActivity.mTopBarLayout = null;
            todayVideoAuthorActivity.mTopTitleTxt = null;
            todayVideoAuthorActivity.mTopBackImg = null;
            this.topBackView.setOnClickListener(null);
            this.topBackView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
