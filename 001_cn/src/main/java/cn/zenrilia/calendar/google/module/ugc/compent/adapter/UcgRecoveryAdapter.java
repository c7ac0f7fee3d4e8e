/*
 * Fills RecyclerView rows for a list of recoverable user content, choosing what to show from each
 * entry's lineType. bindRecoveryItem unwraps the entry's table data bean. For types 1 and 10, and
 * only when that bean is a record bean, it derives a title, preview text, first image and image
 * count, either from the note, title and media or from parsed article JSON. Types 2 and 8 show a
 * title and a category label, and all rows get the tagName as their time text. Taps on the row or
 * its more button go through the holder to the listener set with setClickListener, together with
 * the entry id and adapter position.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.bean.net.ugc.RecoveryUgcDataBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

public class UcgRecoveryAdapter extends BaseRecyclerAdapter<RecoveryUgcDataBean.RecoveryUgcItemData> {

    /**
     * Same Context passed to the base constructor; used here for strings, resources and colors.
     */
    private Context mContext;

    public UcgRecoveryAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter's itemClickListener goes to the holder, while row and more-button taps
        // are handled by onViewClicked through clickListener.
        return new UcgRecoveryViewHolder(inflater.inflate(2131493462, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecoveryItem(holder, position);
    }

    private void bindRecoveryItem(RecyclerView.ViewHolder holder, int position) {
        RecoveryUgcDataBean.RecoveryUgcItemData dataBean = getData().get(position);
        // Null entries and other holder types return early, so the row keeps whatever it showed
        // from its last bind.
        if (dataBean == null || !(holder instanceof UcgRecoveryViewHolder)) {
            return;
        }
        EcalendarTableDataBean data = dataBean.getEcalendarTableDataBean();
        if (data == null) {
            return;
        }
        UcgRecoveryViewHolder viewHolder = (UcgRecoveryViewHolder) holder;
        // lineType 1 is a record with optional image and audio media.
        if (data.lineType == 1) {
            if (data instanceof EcalendarTableDataRecordBean) {
                EcalendarTableDataRecordBean item = (EcalendarTableDataRecordBean) data;
                String imgUrl = item.getFirstMediaPath();
                String showContent = ViewUtils.toPlainContent(data.title);
                int imgSize = item.countImageMedias();
                String title = "";
                // Title priority is a non-blank note, then the plain title text, then a fallback
                // label chosen by media mix. That mix is images only, audio only, or anything else
                // (both or neither). Example: blank note and title, 0 audio and 3 images give the
                // images-only label.
                if (StringUtils.isBlank(data.note)) {
                    if (!StringUtils.isBlank(ViewUtils.toPlainContent(data.title))) {
                        title = ViewUtils.toPlainContent(data.title);
                    } else if (item.countAudioMedias() <= 0 && imgSize > 0) {
                        title = context.getString(2131756455);
                    } else if (item.countAudioMedias() > 0 && imgSize <= 0) {
                        title = context.getString(2131757218);
                    } else {
                        item.countAudioMedias();
                        title = context.getString(2131756389);
                    }
                } else {
                    title = data.note;
                }
                viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131756364));
                viewHolder.mUgcPicNumTv.setVisibility(View.GONE);
                viewHolder.mUcgImg.setVisibility(View.GONE);
                // Content is shown only when the note is non-blank and the plain title is
                // non-blank. With a blank note the title line already shows that text, so
                // repeating it would duplicate it.
                if (StringUtils.isBlank(data.note)) {
                    viewHolder.mUcgContentTv.setVisibility(View.GONE);
                } else if (StringUtils.isBlank(showContent)) {
                    viewHolder.mUcgContentTv.setVisibility(View.GONE);
                } else {
                    viewHolder.mUcgContentTv.setVisibility(View.VISIBLE);
                }
                if (StringUtils.isBlank(imgUrl)) {
                    viewHolder.mUcgImg.setVisibility(View.GONE);
                } else {
                    viewHolder.mUcgImg.setVisibility(View.VISIBLE);
                    ImageLoaderHolder.getInstance().displayDefault(getContext(), viewHolder.mUcgImg, imgUrl);
                }
                // The count label fills its format argument with imgSize as text, e.g. 3 images
                // pass "3".
                if (imgSize == 0) {
                    viewHolder.mUgcPicNumTv.setVisibility(View.GONE);
                } else {
                    viewHolder.mUgcPicNumTv.setVisibility(View.VISIBLE);
                    viewHolder.mUgcPicNumTv.setText(mContext.getString(2131755188, String.valueOf(imgSize)));
                }
                // The voice icon is decoded from a drawable and tinted with a color resource on
                // every bind that has audio.
                if (item.countAudioMedias() > 0) {
                    viewHolder.mIvVoice.setVisibility(View.VISIBLE);
                    viewHolder.mIvVoice.setImageBitmap(
                            ViewUtils.tintBitmap(BitmapFactory.decodeResource(mContext.getResources(), 2131232945),
                                    ContextCompat.getColor(mContext, 2131099942)));
                } else {
                    viewHolder.mIvVoice.setVisibility(View.GONE);
                }
                viewHolder.mUcgContentTv.setText(showContent);
                viewHolder.mUcgTitleTv.setText(title);
            }
        } else if (data.lineType == 2) {
            // lineType 2 shows only a title and a type label picked by subCatId; for any other
            // subCatId the type text is not set here.
            viewHolder.mUcgContentTv.setVisibility(View.GONE);
            viewHolder.mIvVoice.setVisibility(View.GONE);
            // A title that is blank after trimming falls back to the same generic label used for
            // the mixed-media case of lineType 1.
            viewHolder.mUcgTitleTv.setText(
                    StringUtils.isBlank(data.title.trim()) ? context.getString(2131756389) : data.title.trim());
            viewHolder.mUgcPicNumTv.setVisibility(View.GONE);
            viewHolder.mUcgImg.setVisibility(View.GONE);

            if (data.subCatId == 1003) {
                viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131756187));
            } else if (data.subCatId == 1004) {
                viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131755583));
            } else if (data.subCatId == 1005) {
                viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131755383));
            }
        } else if (data.lineType == 8) {
            // lineType 8 shows a title and a fixed type label with every media view hidden.
            viewHolder.mUcgContentTv.setVisibility(View.GONE);
            viewHolder.mUcgTitleTv.setText(
                    StringUtils.isBlank(data.title.trim()) ? context.getString(2131756389) : data.title.trim());
            viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131756938));
            viewHolder.mIvVoice.setVisibility(View.GONE);//语音的imageView
            viewHolder.mUgcPicNumTv.setVisibility(View.GONE);//图片显示的张数
            viewHolder.mUcgImg.setVisibility(View.GONE);
        } else if (data.lineType == 10) {
            // lineType 10 is an article whose body is JSON in data.data, parsed into typed content
            // blocks.
            if (data instanceof EcalendarTableDataRecordBean) {
                ECalendarTableArticleBean dirBean = new ECalendarTableArticleBean();
                viewHolder.mIvVoice.setVisibility(View.GONE);
                dirBean.fromJson3(data.data);
                // The first text block is shown as the content preview
                String title = "";
                // The loop stops at the first txt block even if its data is blank, and in that
                // case the content view is hidden below.
                for (ArticleBean articleBean : dirBean.contents) {
                    if (TextUtils.equals("txt", articleBean.type)) {
                        title = articleBean.data;
                        break;
                    }
                }
                // The first image is shown, all images are counted
                String imgUrl = "";
                int imgSize = 0;
                // Example: contents [txt, img A, img B] give imgUrl A and imgSize 2. An img block
                // with blank data does not take the preview slot but is still counted.
                for (ArticleBean articleBean : dirBean.contents) {
                    if (TextUtils.equals("img", articleBean.type)) {
                        if (StringUtils.isBlank(imgUrl)) {
                            imgUrl = articleBean.data;
                        }
                        imgSize++;
                    }
                }
                // Here the heading comes from data.title with its own fallback label, and the
                // first text block goes to the content view.
                viewHolder.mUcgTitleTv.setText(StringUtils.isBlank(data.title) ? mContext.getString(2131755184) : data.title);
                if (!StringUtils.isBlank(title)) {
                    viewHolder.mUcgContentTv.setText(title);
                    viewHolder.mUcgContentTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mUcgContentTv.setVisibility(View.GONE);
                }
                if (StringUtils.isBlank(imgUrl)) {
                    viewHolder.mUcgImg.setVisibility(View.GONE);
                } else {
                    viewHolder.mUcgImg.setVisibility(View.VISIBLE);
                    ImageLoaderHolder.getInstance().displayDefault(getContext(), viewHolder.mUcgImg, imgUrl);
                }

                if (imgSize == 0) {
                    viewHolder.mUgcPicNumTv.setVisibility(View.GONE);
                } else {
                    viewHolder.mUgcPicNumTv.setVisibility(View.VISIBLE);
                    viewHolder.mUgcPicNumTv.setText(mContext.getString(2131755188, String.valueOf(imgSize)));
                }
                viewHolder.mUcgTypeTv.setText(mContext.getResources().getString(2131755187));
            }
        }
        // Runs for every branch; for a lineType other than 1, 2, 8 or 10 this is the only view
        // updated.
        viewHolder.mUcgTimeTv.setText(data.tagName);
    }

    /**
     * Widget fields are filled by ButterKnife.bind in the constructor, and onViewClicked is the
     * click target for both tappable views.
     */
    class UcgRecoveryViewHolder extends ItemViewHolder {

        @BindView(R.id.tvUgcTitle)
        TextView mUcgTitleTv;
        @BindView(R.id.tvUgcContent)
        TextView mUcgContentTv;
        @BindView(R.id.tvUgcTime)
        TextView mUcgTimeTv;
        @BindView(R.id.ibUgcMore)
        ImageView mUcgMoreImg;
        @BindView(R.id.imgUgc)
        ImageView mUcgImg;
        @BindView(R.id.tvUcgType)
        TextView mUcgTypeTv;
        @BindView(R.id.tvUgcPicNum)
        TextView mUgcPicNumTv;
        @BindView(R.id.imgvVoice)
        ImageView mIvVoice;

        private UcgRecoveryViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Both the row and the more button arrive here with the same id and position, and the
         * passed view lets the listener tell them apart.
         */
        @OnClick({R.id.ucg_cl_parent, R.id.ucg_more_img})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.ucg_cl_parent:
                case R.id.ucg_more_img:
                    // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or
                    // a data change awaits layout, so the range check keeps get from going out of
                    // bounds.
                    if (UcgRecoveryAdapter.this.clickListener != null && getData() != null && getAdapterPosition() >= 0 && getAdapterPosition() < getData().size()) {
                        long ugcId = getData().get(getAdapterPosition()).getId();
                        UcgRecoveryAdapter.this.clickListener.onRecoveryClicked(view, ugcId, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * One listener at a time: setting it again replaces the old one, and null just stops callbacks
     * because onViewClicked checks for it.
     */
    private RecoveryClickListener clickListener;

    public void setClickListener(RecoveryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the tapped view, the entry's id and its adapter position at the moment of the tap.
     */
    public interface RecoveryClickListener {
        void onRecoveryClicked(View view, long id, int position);
    }
}
