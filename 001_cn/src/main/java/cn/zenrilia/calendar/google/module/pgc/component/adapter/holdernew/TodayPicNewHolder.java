/*
 * Shows a picture card for a TodayItemBean: bindData sizes the image from a fixed width and the
 * item's ratio and loads it, then fills the author, praise, title, divider and ad info. A tap on
 * the card layout hands the stored bean to the adapter's itemListener and reports the click. Each
 * optional view is set on both branches, so a recycled holder shows nothing left over from its
 * previous item. The width is fixed per holder in the constructor, so bindData relies on nothing
 * set by earlier binds.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AuthorTagTextView;

import com.chad.library.adapter.base.BaseViewHolder;

public class TodayPicNewHolder extends BaseViewHolder {

    private Context mContext;

    private TodayAdapter mAdapter;

    private TodayItemBean mBean;

    private final int mImageWidth;

    @BindView(R.id.wcl_pgc_item)
    WeAdConstraintLayout mWeAdConstraintLayout;

    @BindView(R.id.tv_item_today_title)
    TextView mArticleTitleTxt;

    @BindView(R.id.iv_item_today_img)
    ImageView mArticleImg;

    @BindView(R.id.tv_item_today_praise)
    TextView mArticlePraiseTxt;

    /**
     * 作者
     */
    @BindView(R.id.tv_item_today_info_rec)
    AuthorTagTextView mArticleAuthorTxt;

    @BindView(R.id.view_item_today_video_line)
    View mVideoBottomLineView;


    public TodayPicNewHolder(Context context, View view, TodayAdapter todayAdapter) {
        super(view);
        ButterKnife.bind(this, view);
        this.mContext = context;
        this.mAdapter = todayAdapter;
        // The smaller of the two StoragePaths counts serves as the image width for every item
        // bound to this holder.
        mImageWidth = Math.min(StoragePaths.minCount, StoragePaths.maxCount);
    }

    public void bindData(TodayItemBean bean) {
        if(null == bean){
            return;
        }
        mBean = bean;
        ViewGroup.LayoutParams params = mArticleImg.getLayoutParams();
        // The height is the width times bean.getVideoHeight(), truncated to an int: a width of
        // 1080 and a ratio of 0.5625 give 607.
        params.height = (int) (mImageWidth * bean.getVideoHeight());
        mArticleImg.setLayoutParams(params);
        ImageLoaderHolder.getInstance().displayDefault(mContext, mArticleImg, bean.getItemImg());

        if(null != bean.user){
            mArticleAuthorTxt.setAuthorTxt(bean.user);
            mArticleAuthorTxt.setVisibility(View.VISIBLE);
        }else {
            mArticleAuthorTxt.setVisibility(View.GONE);
        }

        // With no stats the plain praise label is shown, so a reused holder never keeps the earlier
        // item's text.
        if(null != bean.stats){
            // A positive count goes through NumberFormatUtils.formatCount into the count string; a
            // count of zero or below shows the plain praise label.
            mArticlePraiseTxt.setText(bean.stats.praise > 0 ?
                    mContext.getString(R.string.common_string_praise_count, NumberFormatUtils.formatCount(bean.stats.praise)) : mContext.getString(R.string.common_string_praise));
        }else {
            mArticlePraiseTxt.setText(mContext.getString(R.string.common_string_praise));
        }
        mArticleTitleTxt.setText(bean.title);
        // The bottom line appears only for marginType 2.
        mVideoBottomLineView.setVisibility(bean.marginType == 2 ? View.VISIBLE : View.GONE);
        // Unlike TodayHotNewHolder, the item id is passed, so each card's ad layout is tagged with
        // its own item.
        mWeAdConstraintLayout.setAdInfo(mBean.getItemId(), 64, 0);
    }

    @OnClick({R.id.wcl_pgc_item})
    public void onClick(View view){
        // mBean is checked because a click may arrive before any bindData call.
        if(null != mAdapter && null != mAdapter.itemListener && null != mBean){
            mAdapter.itemListener.onItemLongClicked(mBean);
            mWeAdConstraintLayout.reportClick();
        }
    }
}
