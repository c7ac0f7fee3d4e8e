/*
 * Shows question summaries with content, label, view count, like rate and an author image.
 * listType is fixed at construction, and "hot_question" turns on a framed style for the row at
 * adapter position 1. Every other list type uses the plain gray background on all rows.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseQuickAdapter<QuestionItemBean, BaseViewHolder> {

  private final String listType;

  public QuestionListAdapter(String listType) {
    super(R.layout.item_rv_question_list, new ArrayList<>());
    this.listType = listType;
  }

  @Override
  protected void convert(BaseViewHolder helper, QuestionItemBean item) {


    helper.setText(R.id.tv_ql_content, item.content)
            .setText(R.id.tv_ql_label, item.desc)
            .setText(R.id.tv_ql_view, mContext.getString(R.string.notice_view_count,item.customer_cnt_str))
            .setText(R.id.tv_ql_like, mContext.getString(R.string.notice_like_count,item.favor_rate_str));
    if (StringUtils.equalsContent(listType, "hot_question")) {
      final int pos = helper.getAdapterPosition();
      // Position 1 gets the framed background and a 15dp top padding. Other rows use 12.5dp on
      // top. Sides are always 15dp and the bottom 12.5dp, all converted to pixels. Padding is set
      // on each bind, so recycled rows do not keep the framed row's spacing.
      helper.setBackgroundRes(R.id.cl_ql_container, pos == 1 ? R.drawable.cl_fortune_top_frame : R.drawable.shape_f9f9f9_bg);
      final int sidePadding = ViewUtils.dip2px(mContext, 15f);
      final int otherPadding = ViewUtils.dip2px(mContext, 12.5f);
      final int topPadding = pos == 1 ? sidePadding : otherPadding;
      helper.getView(R.id.cl_ql_container).setPadding(sidePadding, topPadding, sidePadding, otherPadding);
    } else {
      // Padding is left untouched on this path, so non-hot lists keep the padding from the layout.
      helper.setBackgroundRes(R.id.cl_ql_container, R.drawable.shape_f9f9f9_bg);
    }
    ImageLoaderHolder.getInstance().displayDefault(mContext, (ImageView) helper.getView(R.id.civ_ql_author), item.spot_img);

  }

}
