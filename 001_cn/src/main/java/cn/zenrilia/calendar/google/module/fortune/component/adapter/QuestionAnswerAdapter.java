/*
 * Shows answers to a question, using a layout id and a page type chosen by the caller. Each row
 * always shows avatar, nickname and time, and an avatar click goes to the child-click listener.
 * The rest depends on pageType. For "detail_question_user_answer" the row shows the answer content
 * plus optional user and official answer banners taken from the two AdDexBean fields. For
 * "hot_question_answer" it shows only the opinion text.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuestionAnswerAdapter extends BaseQuickAdapter<QuestionAnswerBean, BaseViewHolder> {

    private String pageType;

    /**
     * Shared by every row: once set, each row bound afterwards shows the same banners. The setters
     * do not refresh rows already on screen.
     */
    private AdDexBean userAnswer, officialAnswer;

    public QuestionAnswerAdapter(int layoutResId, String pageType) {
        super(layoutResId);
        this.pageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionAnswerBean item) {

        final RoundedImageView userView = (RoundedImageView) helper.getView(R.id.iv_answer_user_avatar);
        ImageLoaderHolder.getInstance().displayDefault(mContext, userView, item.avatar);
        helper
                .setText(R.id.tv_answer_user_nickname, item.nickname)
                .setText(R.id.tv_answer_time, ViewUtils.formatTime(item.create_time))
                .addOnClickListener(R.id.iv_answer_user_avatar);

        bindAnswerSection(helper, item);

    }

    private void bindAnswerSection(BaseViewHolder holder, QuestionAnswerBean item) {

        if (StringUtils.equalsContent(pageType, "detail_question_user_answer")) {
            // The official container is hidden first, so a recycled row does not keep a banner
            // when officialAnswer is null. It is shown again below only when officialAnswer
            // exists.
            holder.setText(R.id.tv_answer_content, item.content).setGone(R.id.cl_official_answer_container, false);
            if (userAnswer != null) {
                // The bottom banner is shown only when the user answer has a non-blank title.
                // setAdBase is still called even when the banner stays hidden.
                holder.setText(R.id.tv_ask_again, userAnswer.title)
                        .setGone(R.id.ETADLayout_bottom, !StringUtils.isBlank(userAnswer.title));
                ((ETADLayout) holder.getView(R.id.ETADLayout_bottom)).setAdBase(userAnswer.id, 69, userAnswer.anchorFlag);
            }
            if (officialAnswer != null) {
                // Passing 0 as the last argument differs from the user banner, which forwards its
                // own anchorFlag.
                holder.setVisible(R.id.cl_official_answer_container, true)
                        .setText(R.id.tv_question_official_label, officialAnswer.title)
                        .addOnClickListener(R.id.cl_official_answer_container);
                ((ETADLayout) holder.getView(R.id.cl_official_answer_container)).setAdBase(officialAnswer.id, 69, 0);
            }
        } else if (StringUtils.equalsContent(pageType, "hot_question_answer")) {
            // The opinion field is used here instead of content, and a blank opinion removes the
            // text view. A pageType matching neither value leaves the answer area as the layout or
            // the previous row left it.
            holder.setText(R.id.tv_answer_content, item.opinion).setGone(R.id.tv_answer_content, !StringUtils.isBlank(item.opinion));
        }

    }

    public void setOfficialAnswer(AdDexBean officialAnswer) {
        this.officialAnswer = officialAnswer;
    }

    public void setUserAnswer(AdDexBean userAnswer) {
        this.userAnswer = userAnswer;
    }

}
