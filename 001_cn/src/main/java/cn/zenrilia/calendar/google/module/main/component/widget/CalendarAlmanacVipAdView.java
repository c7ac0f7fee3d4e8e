/*
 * An ETADLayout that inflates an almanac ad image layout but keeps itself hidden. hideAd hides the
 * view and reports an exposure change, and updateAd hides it for every input.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class CalendarAlmanacVipAdView extends ETADLayout {
    @BindView(R.id.almanac_ad_img)
    ImageView mAdImg;

    public CalendarAlmanacVipAdView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CalendarAlmanacVipAdView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_almanac_vip_ad_view, this, true);
        ButterKnife.bind(this, view);
    }

    public void hideAd() {
        setVisibility(GONE);
        // Passes 0 and the shared max count to the inherited exposure callback after hiding.
        onExposureChanged(0, StoragePaths.maxCount);
    }

    /**
     * Null and non-null items both leave the view GONE; the item's content is never read.
     */
    public void updateAd(AdDexBean item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(GONE);// the ad is never shown
    }
}
