/*
 * Shows one recommendation card from the rec part of a TodayItemBean: bindData loads the cover
 * image, fills three texts and tags the ad layout. A click forwards the stored bean to the
 * adapter's itemListener and then reports the click to that layout. The adapter comes from the
 * constructor and the bean from the last bindData, so a click acts on whichever item was bound
 * last.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class TodayHotNewHolder extends BaseViewHolder {

    private Context mContext;

    private TodayAdapter mAdapter;

    @BindView(R.id.rl_item_today_hot_title)
    WeAdConstraintLayout mHotAdLayout;

    @BindView(R.id.iv_item_today_hot_rec)
    RoundedImageView mHotRecImg;

    @BindView(R.id.tv_item_today_hot_detail)
    TextView mHotDetailTxt;

    @BindView(R.id.tv_item_today_hot_title)
    TextView mHotTitleTxt;

    @BindView(R.id.tv_item_today_hot_num)
    TextView mHotNumTxt;

    private TodayItemBean mBean;

    public TodayHotNewHolder(Context context, View view, TodayAdapter todayAdapter){
        super(view);

        ButterKnife.bind(this, view);
        this.mContext = context;
        this.mAdapter = todayAdapter;
    }

    public void bindData(TodayItemBean bean) {
        // Without rec nothing is updated and mBean keeps the earlier item.
        if(null == bean || null == bean.rec){
            return;
        }
        mBean = bean;
        ImageLoaderHolder.getInstance().displayDefault(mContext, mHotRecImg, bean.rec.cover);
        mHotDetailTxt.setText(bean.rec.button);
        mHotTitleTxt.setText(bean.rec.title);
        mHotNumTxt.setText(bean.rec.sub_title);
        // Every card gets the same fixed ad arguments, unlike TodayPicNewHolder, which passes the
        // item id.
        mHotAdLayout.setAdInfo(-1013, 64, 0);
    }

    /**
     * The listener for this id is attached by TodayHotNewHolder_ViewBinding, which looks the view
     * up by the same number.
     */
    @OnClick(2131296856)
    public void onViewClicked(){
        if(null != mAdapter && null != mAdapter.itemListener){
            // The listener runs before reportClick, and both are skipped when the adapter or its
            // listener is null.
            mAdapter.itemListener.onItemLongClicked(mBean);
            mHotAdLayout.reportClick();
        }
    }
}
