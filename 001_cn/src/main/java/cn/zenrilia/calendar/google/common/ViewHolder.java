/*
 * Caches the child views of one inflated item so repeated lookups skip findViewById. It stores
 * itself as the root view's tag, so a recycled view hands back its holder.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final SparseArray<View> views;
    private View rootView;

    private ViewHolder(View contentView) {
        this.views = new SparseArray<View>();
        this.rootView = contentView;
        this.rootView.setTag(this);
    }

    public static ViewHolder get( Context context,  View contentView, int resId) {
        ViewHolder holder;
        // A null view, or one whose tag is something else, gets a fresh layout inflated from
        // resId; otherwise resId is ignored and the existing holder is reused.
        if (contentView == null || !(contentView.getTag() instanceof ViewHolder)) {
            View view = View.inflate(context, resId, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // An id that is not found caches null too, so later calls for it search the tree
            // again.
            views.put(id, view);
        }
        return (T) view;
    }
}
