/*
 * ButterKnife view binding for FortuneUserListActivity. The constructor looks up the subtitle,
 * list and loading view under the given root and stores them in the activity's fields; unbind
 * clears them again.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.component.widget.WeRecyclerView;
import cn.zenrilia.calendar.google.R;

public class FortuneUserListActivity_ViewBinding implements Unbinder {

    private FortuneUserListActivity target;

    /**
     * findRequiredViewAsType throws when an id is missing or a view has the wrong type, so a
     * layout mismatch fails here rather than as a later null.
     */
    public FortuneUserListActivity_ViewBinding(FortuneUserListActivity fortuneUserListActivity, View view) {
        this.target = fortuneUserListActivity;
        fortuneUserListActivity.mSubtitleTxt = Utils.findRequiredViewAsType(view, 2131300437, "field 'mSubtitleTxt'", TextView.class);
        fortuneUserListActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", WeRecyclerView.class);
        fortuneUserListActivity.mLoadingView = Utils.findRequiredViewAsType(view, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        FortuneUserListActivity fortuneUserListActivity = this.target;
        if (fortuneUserListActivity != null) {
            this.target = null;
            fortuneUserListActivity.mSubtitleTxt = null;
            fortuneUserListActivity.mRecyclerView = null;
            fortuneUserListActivity.mLoadingView = null;
            return;
        }
        // A second unbind finds target already null and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
