/*
 * Recycler adapter showing each weekly anomaly as a row with its value as text, its name as a
 * description, and an icon loaded from a URL.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @Description: 气象异常列表适配器
 */

public class WeatherAnomalyAdapter extends BaseQuickAdapter<WeatherAnomalyBean.WeeklyAnomaly, BaseViewHolder> {

    public WeatherAnomalyAdapter(List<WeatherAnomalyBean.WeeklyAnomaly> data) {
        super(R.layout.weather_anomaly_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeatherAnomalyBean.WeeklyAnomaly item) {
        // String.valueOf turns the value into text, so a numeric value appears exactly as Java
        // prints it.
        helper.setText(R.id.txt_anomaly_value, String.valueOf(item.value))
                .setText(R.id.txt_anomaly_desc, item.name);
        ETNetworkImageView imageView = (ETNetworkImageView) helper.getView(R.id.img_anomaly);
        // header_img_default is passed along with the icon URL as the image used alongside the
        // network load.
        imageView.loadUrl(item.icon, R.mipmap.header_img_default);
    }
}
