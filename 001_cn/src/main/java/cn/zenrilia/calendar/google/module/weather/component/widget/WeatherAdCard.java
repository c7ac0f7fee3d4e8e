/*
 * Inflates an ad card layout and binds one ad to it. The constructor inflates the layout and finds
 * the card view and its image; bindAd either hides the card or loads the ad icon, sets the card
 * content and wires clicks on the image to open the ad through the card view.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

public class WeatherAdCard {
    private ViewGroup rootView;
    private Context context;
    private ETADCardView cardView;
    private ImageView imageView;

    public WeatherAdCard(Context context) {
        this.context = context;
        bindViews();
    }


    private void onAdClicked(AdDexBean adBean, View view) {
        if (cardView != null) {
            cardView.openAdItem(adBean);
        }
    }

    private void bindViews() {
        // The layout is inflated without a parent, so the caller must add getRootView() to its own
        // container.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(2131493689, null);
        cardView = rootView.findViewById(R.id.card);
        imageView = cardView.findViewById(R.id.image);
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void animateIn() {
        AdLayoutHelper.updateAllAdViews(rootView, 0, StoragePaths.maxCount);
    }

    public void bindAd(AdDexBean adBean) {
        // A missing ad, or one with a blank icon URL, hides the card completely instead of showing
        // an empty image.
        if (adBean == null || StringUtils.isBlank(adBean.iconUrl)) {
            cardView.setVisibility(View.GONE);
            return;
        }
        ImageLoaderHolder.getInstance().displayDefault(context, imageView, adBean.iconUrl);
        cardView.setContentInfo(adBean.postId, 13, 0);
        // The listener captures this ad, so binding again replaces the ad that a click opens.
        imageView.setOnClickListener(v -> onAdClicked(adBean, v));
        cardView.setVisibility(View.VISIBLE);
    }

}
