/*
 * Shows a list of FortuneQuestionBean entries in rows inflated from item_rv_fortune_answer.
 * onCreateViewHolder inflates a row and wraps it in an AnswerHolder that carries the shared
 * itemClickListener. The holder binds its four TextViews in its constructor. onBindViewHolder
 * looks up the item at the bound position and passes it with the holder to bindAnswer, which
 * writes title, time, status and price.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 算命问答
 */
public class FortuneAnswerAdapter extends BaseRecyclerAdapter<FortuneQuestionBean> {

    public FortuneAnswerAdapter(Context context) {
        super(context);
    }

    private void bindAnswer(AnswerHolder holder,FortuneQuestionBean bean){
        // On a null holder or bean the row is left unchanged, so a recycled view keeps whatever
        // the previous item wrote into it.
        if(holder==null||bean==null)return;
        holder.mAnswerTitleTxt.setText(bean.content);
        holder.mAnswerTimeTxt.setText(ViewUtils.formatTime(bean.create_time));
        holder.mAnswerStatusTxt.setText(bean.status_desc);
        // Only payment_fen is checked here. pay_coin is not read, so a zero-fen question shows the
        // free label whatever its coin cost.
        holder.mAnswerMoneyTxt.setText(bean.payment_fen==0?context.getString(R.string.free)
        :bean.payment_formatted+context.getString(R.string.yuan_unit));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both casts assume every holder came from onCreateViewHolder and every data entry is a
        // FortuneQuestionBean. The position must be inside getData().
        bindAnswer((AnswerHolder) holder,(FortuneQuestionBean) getData().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerHolder(inflater.inflate(R.layout.item_rv_fortune_answer,parent,false),itemClickListener);
    }

    class AnswerHolder extends ItemViewHolder{

        @BindView(R.id.tv_qa_title)
        TextView mAnswerTitleTxt;
        @BindView(R.id.tv_qa_status)
        TextView mAnswerStatusTxt;
        @BindView(R.id.tv_qa_money)
        TextView mAnswerMoneyTxt;
        @BindView(R.id.tv_answer_time)
        TextView mAnswerTimeTxt;

        public AnswerHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            // The @BindView fields stay null until this call, so bindAnswer must not run before
            // the constructor finishes.
            ButterKnife.bind(this,itemView);
        }
    }

}
