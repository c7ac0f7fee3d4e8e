/*
 * Shows a ranked list of authors, starting from an empty list. Each row shows a rank marker, an
 * avatar, a nickname and a fans/posts summary. onBindViewHolder then tags the row's ad layout with
 * the author's nickname.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.util.TypedValue;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import cn.zenrilia.calendar.google.R;

public class HealthRankAuthorAdapter extends BaseQuickAdapter<TodayUser, BaseViewHolder> {


    public HealthRankAuthorAdapter() {
        super(2131493383, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayUser item) {

        // The first three positions show the image rank view and hide the number text. From
        // position 3 on it is the other way round.
        helper.setGone(2131299912, helper.getAdapterPosition() < 3);
        helper.setGone(2131299913, helper.getAdapterPosition() >= 3);
        // Positions 0, 1 and 2 each set their own drawable into the image rank view.
        if (helper.getAdapterPosition() == 0) {
            helper.setImageResource(2131299912, 2131231391);
        } else if (helper.getAdapterPosition() == 1) {
            helper.setImageResource(2131299912, 2131231392);
        } else if (helper.getAdapterPosition() == 2) {
            helper.setImageResource(2131299912, 2131231393);
        } else {
            TextView rankNumTxt = (TextView) helper.getView(2131299913);
            // Text size shrinks as the rank gets more digits. Position 98 (rank 99) uses 20sp.
            // Positions 99 to 998 (ranks 100 to 999) use 17sp. Position 999 and above use 15sp.
            int size = helper.getAdapterPosition() >= 999 ? 15 : helper.getAdapterPosition() >= 99 ? 17 : 20;
            rankNumTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // The rank is the zero-based position plus one, so position 3 shows "4".
            helper.setText(2131299913, String.valueOf(helper.getAdapterPosition() + 1));
        }

        RoundedImageView iconImg = (RoundedImageView) helper.getView(2131296771);
        ImageLoaderHolder.getInstance().displayDefault(mContext, iconImg, item.avatar);
        helper.setText(2131301786, item.nick);

        // With fans, the fan and post counts are both formatted into one string. With no fans but
        // some posts, only the post count is shown. With neither, the text is cleared so a
        // recycled row shows nothing old.
        if (item.fans_count > 0) {
            helper.setText(2131296750, mContext.getString(2131755822, NumberFormatUtils.formatCount(item.fans_count), NumberFormatUtils.formatCount(item.post_count)));
        } else if (item.post_count > 0) {
            helper.setText(2131296750, mContext.getString(2131755839, NumberFormatUtils.formatCount(item.post_count)));
        } else {
            helper.setText(2131296750, "");
        }

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TodayUser todayUser = getItem(position);
        if (todayUser == null) return;
        ETADLayout adLayout = holder.getView(R.id.ad_layout);
        if (adLayout != null) {
            JsonObject extJson = new JsonObject();
            extJson.addProperty("name", todayUser.nick);
            // Every row passes the same -231, 68 and 0; only the ext JSON {"name": nick} differs
            // from author to author.
            adLayout.setAdInfo(-231, 68, 0, extJson.toString());
        }
    }
}
