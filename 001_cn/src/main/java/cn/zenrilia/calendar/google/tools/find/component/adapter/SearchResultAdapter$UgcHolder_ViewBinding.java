/*
 * Binds the icon, title and time views of a SearchResultAdapter.UgcHolder; ButterKnife.bind in the
 * holder's constructor reaches this class by its name. The constructor finds each view in source
 * by id and type and throws if one is missing. unbind nulls the target and the three fields, and
 * throws if called a second time.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchResultAdapter$UgcHolder_ViewBinding implements Unbinder {

    private SearchResultAdapter.UgcHolder target;

    public SearchResultAdapter$UgcHolder_ViewBinding(SearchResultAdapter.UgcHolder target, View source) {
        this.target = target;
        target.mSearchUgcImg = Utils.findRequiredViewAsType(source, 2131300240, "field 'mSearchUgcImg'", ImageView.class);
        target.mSearchUgcTxt = Utils.findRequiredViewAsType(source, 2131300242, "field 'mSearchUgcTxt'", TextView.class);
        target.mSearchTimeTxt = Utils.findRequiredViewAsType(source, 2131300238, "field 'mSearchTimeTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchResultAdapter.UgcHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mSearchUgcImg = null;
            target.mSearchUgcTxt = null;
            target.mSearchTimeTxt = null;
        }
    }
}
