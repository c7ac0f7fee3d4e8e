/*
 * Draws task cards, each with a title, an optional description, an action button and an icon
 * loaded from task_img. The finish status and the highlighted flag decide the button background. A
 * task whose key is "fortune_profile" gets its own card background and white text. Clicks on the
 * action button are handed to the adapter's child-click listener and are not handled here.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.task.FortuneTaskBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FortuneFunctionAdapter extends BaseQuickAdapter<FortuneTaskBean, BaseViewHolder> {

    /**
     * Read only inside convert. Changing it through setHighlighted does not redraw rows by itself,
     * so the caller must trigger a refresh.
     */
    private boolean highlighted;

    public FortuneFunctionAdapter() {
        super(R.layout.item_rv_fortune_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, FortuneTaskBean item) {

        final boolean isProfile = StringUtils.equalsContent(item.task_key,"fortune_profile");
        // setGone shows the description only when task_desc is not blank; otherwise the view takes
        // no space. An unfinished task (finish_status 0) gets the dark or normal cap background
        // depending on highlighted. Any other status gets the enabled background.
        helper.setText(R.id.tv_title,item.task_name)
                .setText(R.id.tv_desc,item.task_desc)
                .setGone(R.id.tv_desc,(!StringUtils.isBlank(item.task_desc)))
                .setText(R.id.tv_action,item.task_button)
                .setBackgroundRes(R.id.tv_action,item.finish_status == 0? (highlighted ?R.drawable.bg_fortune_action_cap_dark: R.drawable.bg_fortune_action_cap):R.drawable.bg_fortune_action_enable)
                .setBackgroundRes(R.id.cl_card_content,isProfile?R.drawable.cl_fortune_profile : R.drawable.bg_white_round_corners_8dp)
                .setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,isProfile?R.color.white: R.color.golden_light_yellow))
                .setTextColor(R.id.tv_desc,ContextCompat.getColor(mContext,isProfile? R.color.white:R.color.fortune_tab_text_color))
                .addOnClickListener(R.id.tv_action);
        ImageLoaderHolder.getInstance().displayDefault(mContext, (ImageView) helper.getView(R.id.civ_left_icon), item.task_img);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

}
