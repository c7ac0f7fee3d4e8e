/*
 * Fills the two tab view lists of FortuneFiveTabView from the inflated layout, in id order 1 to 5,
 * and clears them again on unbind. ButterKnife.bind in the view's constructor creates this
 * binding, so the lists are set before the rest of that constructor runs.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneFiveTabView_ViewBinding implements Unbinder {
    private FortuneFiveTabView target;

    public FortuneFiveTabView_ViewBinding(FortuneFiveTabView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, so a layout
        // without all five images fails at bind time. The list order decides which image belongs
        // to which tab index.
        target.mTabBgImgArray = Utils.listFilteringNull(new ImageView[]{Utils.findRequiredViewAsType(source, R.id.mTabBgImg1, "field 'mTabBgImgArray'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.mTabBgImg2, "field 'mTabBgImgArray'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.mTabBgImg3, "field 'mTabBgImgArray'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.mTabBgImg4, "field 'mTabBgImgArray'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.mTabBgImg5, "field 'mTabBgImgArray'", ImageView.class)});
        target.mTabTextArray = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.mTabText1, "field 'mTabTextArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.mTabText2, "field 'mTabTextArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.mTabText3, "field 'mTabTextArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.mTabText4, "field 'mTabTextArray'", TextView.class), Utils.findRequiredViewAsType(source, R.id.mTabText5, "field 'mTabTextArray'", TextView.class)});
    }

    @Override
    public void unbind() {
        FortuneFiveTabView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabBgImgArray = null;
        target.mTabTextArray = null;
    }
}
