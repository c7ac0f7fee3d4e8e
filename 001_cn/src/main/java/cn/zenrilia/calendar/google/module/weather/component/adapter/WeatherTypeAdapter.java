/*
 * Recycler adapter listing weather type names, each with an icon looked up from its name, and one
 * selected item drawn on a distinct background.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no item is selected.
     */
    private int selectedPosition = -1;

    public WeatherTypeAdapter(List<String> list) {
        super(R.layout.weather_type_item, list);
    }

    public void setSelectedPosition(int position) {
        // Only the old and new positions are rebound, so the previous item loses its selected
        // background without refreshing the whole list.
        int oldPos = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The index returned for the name selects the icon from weatherIconIdsC.
        int weatherIcon = WeatherResourceUtils.getWeatherIconIndex(item, true);
        helper.setText(R.id.txt_weather_item_name, item)
                .setImageResource(R.id.img_weather_item_icon, WeatherResourceUtils.weatherIconIdsC[weatherIcon]);
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.itemView.setBackgroundResource(R.mipmap.selected_bg);
        } else {
            helper.itemView.setBackgroundResource(R.mipmap.unselected_bg);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
