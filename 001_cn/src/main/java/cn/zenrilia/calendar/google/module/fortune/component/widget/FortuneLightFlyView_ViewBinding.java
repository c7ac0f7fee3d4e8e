/*
 * Binds the single text field of FortuneLightFlyView from its inflated layout and clears it on
 * unbind. A second unbind call throws IllegalStateException because the target reference is
 * already null.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class FortuneLightFlyView_ViewBinding implements Unbinder
{
    private FortuneLightFlyView target;

    public FortuneLightFlyView_ViewBinding(FortuneLightFlyView target, View source)
    {
        this.target = target;

        target.mLightTxt = Utils.findRequiredViewAsType(source, R.id.id_life_weather_desc, "field 'mLightTxt'", TextView.class);
    }

    @Override
    public void unbind()
    {
        FortuneLightFlyView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLightTxt = null;
    }
}
