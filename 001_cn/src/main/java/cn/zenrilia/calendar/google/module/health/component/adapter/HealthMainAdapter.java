/*
 * Binds TodayItemBean items into health feed cards: a title, a video play marker, an image from
 * getItemImg and ad card info whose ext JSON carries the item id. Any exception during a bind is
 * caught and its message logged. A failing item leaves its card partly filled, and the list keeps
 * going.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.core.log.Logger;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class HealthMainAdapter extends BaseQuickAdapter<TodayItemBean, BaseViewHolder> {


    public HealthMainAdapter(List<TodayItemBean> data) {
        super(2131493375, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayItemBean item) {
        // Catching Exception also covers a ClassCastException if one of these view ids resolves to
        // another view type.
        try {
            helper.setText(R.id.post_title_txt, item.title);
            helper.setVisible(R.id.today_item_video_play_img, item.isVideo());
            ImageView imageView = (ImageView) helper.getView(R.id.post_img);
            ImageLoaderHolder.getInstance().displayAuto(mContext, imageView, item.getItemImg(), ImageLoader.LoadOptions.forError());

            ETADCardView adCardView = (ETADCardView) helper.getView(2131298060);
            JsonObject extJson = new JsonObject();
            extJson.addProperty("ID", item.getItemId());
            // The card gets the fixed values -300, 4 and 0, plus {"ID": itemId} as its ext string.
            adCardView.setCardInfo(-300, 4, 0, extJson.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

}
