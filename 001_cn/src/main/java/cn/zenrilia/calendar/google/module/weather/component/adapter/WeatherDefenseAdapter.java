/*
 * Recycler adapter showing each defense entry as a rounded image, loaded from the entry's icon
 * URL, beside its suggestions as text.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherDefenseAdapter extends BaseQuickAdapter<WeatherAnomalyBean.Defense, BaseViewHolder> {

    public WeatherDefenseAdapter(List<WeatherAnomalyBean.Defense> data) {
        super(R.layout.weather_defense_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherAnomalyBean.Defense item) {
        RoundedImageView imgDefense = (RoundedImageView) helper.getView(R.id.img_defense);
        // The image is loaded through the shared image loader using its default options.
        ImageLoaderHolder.getInstance().displayDefault(mContext, imgDefense, item.icon);

        List<String> suggests = item.suggests;
        // Suggestions are joined one per line, so [a, b] becomes "a\nb". If the list is null or
        // empty, the text is cleared.
        if (suggests != null && !suggests.isEmpty()) {
            helper.setText(R.id.txt_defense, TextUtils.join("\n", item.suggests));
        } else {
            // Clearing explicitly keeps a recycled row from showing the previous entry's
            // suggestions.
            helper.setText(R.id.txt_defense, "");
        }
    }
}
