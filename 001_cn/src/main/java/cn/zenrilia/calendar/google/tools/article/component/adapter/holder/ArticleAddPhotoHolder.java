/*
 * Binds one image entry of an article editor list. It shows move arrows based on the entry's place
 * in the list, overlays a sensitive-content mark and mask when the bean's sensitiveInfo has an img
 * part, and loads bean.data as an image. After a successful load, the bitmap's width and height
 * are written back into bean.w and bean.h. setListener must be called for taps to work: it
 * registers this holder on six views, and onClick reports the tapped view's id and the entry's
 * data index to the PicItemView.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.mvp.view.PicItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ArticleAddPhotoHolder extends BaseViewHolder implements View.OnClickListener {
    PicItemView listener;
    BaseQuickAdapter adapter;

    private ETNetworkImageView image;
    private ImageView moveUp;
    private ImageView moveDown;
    private ImageView sensitiveMark;
    private View sensitiveMask;
    private View itemView;

    public ArticleAddPhotoHolder(View itemView,BaseQuickAdapter adapter) {
        super(itemView);
        this.itemView = itemView;
        itemView.getContext();
        this.adapter =adapter;
        image = (ETNetworkImageView)itemView.findViewById(R.id.item_add_photo_txt_image_img);
        moveUp = (ImageView)itemView.findViewById(R.id.item_add_move_up);
        moveDown = (ImageView)itemView.findViewById(R.id.item_add_move_down);
        sensitiveMark = (ImageView)itemView.findViewById(R.id.item_add_sensitive_mark);
        sensitiveMask = (View)itemView.findViewById(R.id.item_add_photo_txt_sensitive_word_mask);
    }


    /**
     * Adapter positions run one ahead of data indices, so position 1 is the first entry and
     * position size() is the last. With three entries, position 1 shows only the down arrow,
     * position 2 shows both and position 3 shows only the up arrow. A single entry shows neither
     * arrow.
     */
    public void bindData(final ArticleBean bean) {
        if (adapter.getData().size() == 1) {
            moveUp.setVisibility(View.GONE);
            moveDown.setVisibility(View.GONE);
        } else {
            if (getAdapterPosition() == 1) {
                moveUp.setVisibility(View.GONE);
                moveDown.setVisibility(View.VISIBLE);
            } else if (getAdapterPosition() == adapter.getData().size()) {
                moveUp.setVisibility(View.VISIBLE);
                moveDown.setVisibility(View.GONE);
            } else {
                moveUp.setVisibility(View.VISIBLE);
                moveDown.setVisibility(View.VISIBLE);
            }
        }

        // The mark and mask are both shown or both hidden, and each bind sets them again because
        // holders are reused.
        if (bean.sensitiveInfo != null && bean.sensitiveInfo.img != null) {
            sensitiveMark.setVisibility(View.VISIBLE);
            sensitiveMask.setVisibility(View.VISIBLE);
        } else {
            sensitiveMark.setVisibility(View.GONE);
            sensitiveMask.setVisibility(View.GONE);
        }

        image.loadUrlWithCallback(bean.data, -1, new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView imageView) {
                // The decoded bitmap's size is recorded on the bean, so bean.w and bean.h are only
                // updated once a load has succeeded.
                bean.w = imageView.getImageBitmap().getWidth();
                bean.h = imageView.getImageBitmap().getHeight();
            }

            @Override
            public void onError(ETNetImageView imageView, String error) {

            }
        });


    }

    /**
     * Until this runs, listener is null and none of these views has this holder as its click
     * handler, so onClick is not reached.
     */
    public void setListener(PicItemView mItemViewListener) {
        this.listener = mItemViewListener;

        itemView.findViewById(R.id.item_add_delete).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_move_up).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_move_down).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_layout_root).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_layout_content).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_photo_txt_image_img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch sends the clicked view's id with getAdapterPosition() - 1, the data index.
        // For example, a tap on move up at adapter position 2 reports index 1.
        switch (v.getId()) {
            case R.id.item_add_delete:
                listener.notifyItemMoved(R.id.item_add_delete, getAdapterPosition() - 1);
                break;
            case R.id.item_add_move_up:
                listener.notifyItemMoved(R.id.item_add_move_up, getAdapterPosition() - 1);
                break;
            case R.id.item_add_move_down:
                listener.notifyItemMoved(R.id.item_add_move_down, getAdapterPosition() - 1);
                break;
            case R.id.item_add_layout_root:
                listener.notifyItemMoved(R.id.item_add_layout_root, getAdapterPosition() - 1);
                break;
            case R.id.item_add_layout_content:
                listener.notifyItemMoved(R.id.item_add_layout_content, getAdapterPosition() - 1);
                break;
            case R.id.item_add_photo_txt_image_img:
                listener.notifyItemMoved(R.id.item_add_photo_txt_image_img, getAdapterPosition() - 1);
                break;
        }
    }
}
