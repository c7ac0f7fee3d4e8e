/*
 * Binds TodayGoodsView's title text and Lottie view from the inflated layout, and unbind clears
 * both.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import com.airbnb.lottie.LottieAnimationView;

public class TodayGoodsView_ViewBinding implements Unbinder {
    private TodayGoodsView target;

    public TodayGoodsView_ViewBinding(TodayGoodsView target, View source) {
        this.target = target;

        target.mGoodsTitleTxt = Utils.findRequiredViewAsType(source, R.id.todayGoodsView_goodsTitleTxt, "field 'mGoodsTitleTxt'", TextView.class);
        // Throws if the id is missing or the view is not a LottieAnimationView.
        target.mGoodsAnimView = Utils.findRequiredViewAsType(source, R.id.todayGoodsView_goodsAnimView, "field 'mGoodsAnimView'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        TodayGoodsView target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGoodsTitleTxt = null;
        target.mGoodsAnimView = null;
    }
}
