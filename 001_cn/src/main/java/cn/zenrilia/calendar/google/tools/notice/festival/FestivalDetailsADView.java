/*
 * Shows a vertical list of ad rows, one for each AdDexBean. Each row has a label, a description,
 * an icon loaded from the bean's URL, and an ETADLayout that launches the ad when tapped.
 * setAdList rebuilds every row on each call, while a null or empty list leaves the rows already
 * shown in place.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class FestivalDetailsADView extends LinearLayout implements View.OnClickListener {
    private Context context;

    public FestivalDetailsADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Rows fill the parent's width, wrap their height and are stacked vertically.
     */
    private void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);
    }

    public void setAdList(ArrayList<AdDexBean> list, boolean isLeft) {
        // Old rows are removed only when new ones arrive, so null or empty input keeps what is on
        // screen.
        if (list != null && list.size() > 0) {
            this.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_life_festival_ad, null);
                TextView labelView = (TextView) view.findViewById(R.id.label_text);
                TextView contentView = (TextView) view.findViewById(R.id.content_text);
                ETNetworkImageView adIcon = (ETNetworkImageView) view.findViewById(R.id.ad_icon);
                ETADLayout adLayout = (ETADLayout) view.findViewById(R.id.et_ad_layout);
                AdDexBean bean = list.get(i);
                // Each row gets its own listener bound to its own bean, so a tap launches the ad
                // for that row.
                adLayout.setOnClickListener(new AdClickListener(bean, adLayout));
                labelView.setText(bean.title + ":");
                contentView.setText(bean.desc);
                adIcon.loadUrl(bean.iconUrl, -1);
                adLayout.setAdBase(bean.id, 22, bean.anchorFlag);
                // The statistics position starts at 1 and shifts up by one when isLeft is true:
                // for i = 0 it is "-7.1", or "-7.2" with isLeft.
                adLayout.setTongjiInfo("", "-7." + (i + 1 + (isLeft ? 1 : 0)), "");
                addView(view);
            }
        }
    }

    /**
     * Binds one bean to its layout; taps coming from any other view, or with a null bean, do
     * nothing.
     */
    class AdClickListener implements OnClickListener {
        private AdDexBean adItem;
        private ETADLayout layout;

        public AdClickListener(AdDexBean adItem, ETADLayout etNewsAdLayout) {
            this.adItem = adItem;
            this.layout = etNewsAdLayout;
        }

        @Override
        public void onClick(View v) {
            if (v == layout) {
                if (adItem != null) {
                    layout.launch(adItem);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
