/*
 * Shows up to four ad tiles in one card: a wide and a narrow tile on top and two equal tiles
 * below, sized once in bindViews. bindViews runs right after super(activity) and reads rootView
 * from the base class. setData binds each AdDexBean to the tile and image at the same index, and
 * onClick uses that index to launch the bean.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.glide.ImageLoaderHolder;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.view.CardBaseView;

public class AdCardView extends CardBaseView {
    /**
     * Parallel arrays indexed by tile position 0 to 3; entry i of cardData.items belongs to
     * cardLayouts[i] and images[i].
     */
    private ETADLayout[] cardLayouts = new ETADLayout[4];
    private ImageView[] images = new ImageView[4];
    /**
     * Last list given to setData, kept even when empty, so onClick counts the same entries.
     */
    private AdItemList cardData;

    public AdCardView(Activity activity) {
        super(activity);
        bindViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_ad;
    }

    public void bindViews() {
        cardLayouts[0] = (ETADLayout) rootView.findViewById(R.id.card_ad_item_1);
        cardLayouts[1] = (ETADLayout) rootView.findViewById(R.id.card_ad_item_2);
        cardLayouts[2] = (ETADLayout) rootView.findViewById(R.id.card_ad_item_3);
        cardLayouts[3] = (ETADLayout) rootView.findViewById(R.id.card_ad_item_4);

        images[0] = (ImageView) rootView.findViewById(R.id.card_ad_image_1);
        images[1] = (ImageView) rootView.findViewById(R.id.card_ad_image_2);
        images[2] = (ImageView) rootView.findViewById(R.id.card_ad_image_3);
        images[3] = (ImageView) rootView.findViewById(R.id.card_ad_image_4);

        cardLayouts[0].setOnClickListener(this);
        cardLayouts[1].setOnClickListener(this);
        cardLayouts[2].setOnClickListener(this);
        cardLayouts[3].setOnClickListener(this);

        // Base width is StoragePaths.minCount minus 30 dp on each side. Example: if it comes to
        // 680 px, the top tiles are 440 and 240 px wide and 200 px high, and each bottom tile is
        // 340 by 200.
        int margin = 30;
        int parentWidth = StoragePaths.minCount - ViewUtils.dip2px(ApplicationManager.appContext, margin + margin);

        // The top row splits the width 440:240. Integer division truncates, so the second tile
        // takes parentWidth minus this value and the row adds up exactly.
        int big_at_top_width = parentWidth * 440 / (440 + 240);
        int bottom_each_width = parentWidth / 2;

        // Heights keep fixed ratios: 440:200 for the top row and 340:200 for each bottom tile.
        int big_height = big_at_top_width * 200 / 440;
        int small_height = bottom_each_width * 200 / 340;

        ViewGroup.LayoutParams params = null;

        params = cardLayouts[0].getLayoutParams();
        params.width = big_at_top_width;
        params.height = big_height;
        cardLayouts[0].setLayoutParams(params);

        params = cardLayouts[1].getLayoutParams();
        params.width = parentWidth - big_at_top_width;
        params.height = big_height;
        cardLayouts[1].setLayoutParams(params);

        params = cardLayouts[2].getLayoutParams();
        params.width = bottom_each_width;
        params.height = small_height;
        cardLayouts[2].setLayoutParams(params);

        params = cardLayouts[3].getLayoutParams();
        params.width = bottom_each_width;
        params.height = small_height;
        cardLayouts[3].setLayoutParams(params);
    }

    public void setData(AdItemList adItemList) {
        this.cardData = adItemList;
        // A null list counts as zero ads. With none, the method returns and the tiles keep what
        // they showed before.
        int adCount = adItemList == null ? 0 : adItemList.items.size();
        if (adCount < 1) {
            return;
        }

        // Entries past the fourth are ignored, and a null entry leaves its tile unbound.
        for (int i = 0; i < adCount && i < cardLayouts.length; i++) {
            AdDexBean adBean = adItemList.items.get(i);
            if (adBean != null) {
                cardLayouts[i].setAdBase(adBean.id, 69, adBean.anchorFlag);
                cardLayouts[i].setTongjiInfo("", "-1.2.1." + (i + 1), "");
                ImageLoaderHolder.getInstance().displayDefault(activity, images[i], adBean.iconUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only tiles with a matching list entry react, so a click on a tile past the end of
        // cardData does nothing.
        int adCount = cardData == null ? 0 : cardData.items.size();
        if (adCount < 1) {
            return;
        }
        for (int i = 0; i < cardLayouts.length && i < adCount; i++) {
            if (v == cardLayouts[i]) {
                cardLayouts[i].launch(cardData.items.get(i));
                return;
            }
        }
    }
}
