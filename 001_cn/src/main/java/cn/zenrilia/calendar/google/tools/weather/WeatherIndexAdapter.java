/*
 * Fills the weather life-index grid from InfoItem entries, showing at most the first 12. Each cell
 * shows either the item's value as text or, when the value is blank, an icon loaded from
 * item.icon. resolveIconRes picks that icon's local fallback drawable from the item's name.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WeatherIndexAdapter extends BaseQuickAdapter<InfoItem, BaseViewHolder> {

    public WeatherIndexAdapter(List<InfoItem> list) {
        // Lists longer than 12 are cut to a subList view of the first 12 entries. Shorter lists
        // and null are passed through unchanged.
        super(R.layout.item_weather_index, list != null ? list.size() > 12 ? list.subList(0, 12) : list : null);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoItem item) {
        // Exactly one of the icon and the number is visible. A blank value shows the icon, and any
        // other value shows the number.
        helper.setGone(R.id.image, StringUtils.isBlank(item.value))
              .setGone(R.id.tv_num, !StringUtils.isBlank(item.value));

        // The short text is preferred as the title, and the full name is used only when the short
        // text is blank.
        helper.setText(R.id.tv_title, StringUtils.isBlank(item.shortText) ? item.name : item.shortText);
        if (StringUtils.isBlank(item.value)) {
            ETNetworkImageView imageView = helper.getView(R.id.image);
            int resId = resolveIconRes(item.name);
            // The same local drawable is passed for both LoadOptions arguments, so one fallback
            // image covers the icon URL.
            ImageLoaderHolder.getInstance().displayAuto(mContext, imageView, item.icon,
                    new ImageLoader.LoadOptions(resId, resId));
        } else {
            helper.setText(R.id.tv_num, String.valueOf(item.value));
        }

    }

    /**
     * The checks run in order and the first match wins. Several branches, and every name that
     * matches none, return life_index_default.
     */
    private int resolveIconRes(String tag) {
        if (tag.startsWith("感冒")) {
            return R.drawable.life_index_img_gm;
        }
        if (tag.startsWith("紫外线")) {
            return R.drawable.life_index_img_zwx;
        }
        if (tag.startsWith("穿衣")) {
            return R.drawable.life_index_img_cy;
        }
        if (tag.startsWith("舒适")) {
            return R.drawable.life_index_img_sx;
        }
        if (tag.startsWith("洗车")) {
            return R.drawable.life_index_img_xc;
        }
        if (tag.startsWith("旅游")) {
            return R.drawable.life_index_img_ly;
        }
        if (tag.startsWith("运动")) {
            return R.drawable.life_index_default;
        }
        if (tag.startsWith("晨练")) {
            return R.drawable.life_index_img_cl;
        }
        if (tag.startsWith("购物") || tag.startsWith("逛街")) {
            return R.drawable.life_index_default;
        }
        if (tag.startsWith("晾晒")) {
            return R.drawable.life_index_img_lscy;
        }
        if (tag.startsWith("雨伞") || tag.contains("伞") || tag.startsWith("约会") || tag.contains("空气污染") ||
                tag.contains("钓鱼")) {
            return R.drawable.life_index_default;
        }
        if (tag.contains("化妆")) {
            return R.drawable.life_index_default;
        }
        return R.drawable.life_index_default;
    }
}
