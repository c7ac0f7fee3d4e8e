/*
 * Binds one text entry of the article editor list, using the same arrow and click rules as
 * ArticleAddPhotoHolder. bindData sets the move arrows from the entry's adapter position. It shows
 * bean.data either as plain text or, when sensitiveInfo has a txt part, with its hits highlighted
 * and a sensitive mark shown. setListener wires six views to this holder, and onClick forwards the
 * tapped view's id and the entry's data index to the PicItemView.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter.holder;

import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.tools.mvp.view.PicItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ArticleAddTxtHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Taken from the item view so that the highlight color can be resolved in bindData.
     */
    private Context context;
    BaseQuickAdapter adapter;

    PicItemView listener;

    private TextView contentText;
    private ImageView moveUp;
    private ImageView moveDown;
    private ImageView sensitiveMark;
    private View itemView;

    public ArticleAddTxtHolder(View itemView, BaseQuickAdapter adapter) {
        super(itemView);
        context = itemView.getContext();
        this.adapter = adapter;
        this.itemView = itemView;
        contentText = (TextView)itemView.findViewById(R.id.item_add_txt_content_txt);
        moveUp = (ImageView)itemView.findViewById(R.id.item_add_move_up);
        moveDown = (ImageView)itemView.findViewById(R.id.item_add_move_down);
        sensitiveMark = (ImageView)itemView.findViewById(R.id.item_add_sensitive_mark);
    }


    /**
     * Position 1 is the first entry and position size() the last, one more than the data index.
     * With four entries, position 4 hides the down arrow, and a list of one entry hides both
     * arrows.
     */
    public void bindData(ArticleBean bean) {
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

        // StringUtils.highlightColor receives the text, the hit list and the color_F05240 resource
        // color, and the sensitive mark is shown only in this branch.
        if (bean.sensitiveInfo != null && bean.sensitiveInfo.txt != null) {
            contentText.setText(StringUtils.highlightColor(bean.data, bean.sensitiveInfo.txt.hits, ContextCompat.getColor(context,R.color.color_F05240)));
            sensitiveMark.setVisibility(View.VISIBLE);
        } else {
            // Both the text and the mark are set here as well, because a reused holder may still
            // show the previous entry's highlight and mark.
            contentText.setText(bean.data);
            sensitiveMark.setVisibility(View.GONE);
        }

    }

    /**
     * Must run before taps reach onClick. Here the content text view is a target, where the photo
     * holder uses its image.
     */
    public void setListener(PicItemView mItemViewListener) {
        this.listener = mItemViewListener;

        itemView.findViewById(R.id.item_add_delete).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_move_up).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_move_down).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_layout_root).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_layout_content).setOnClickListener(this);
        itemView.findViewById(R.id.item_add_txt_content_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch forwards the view id with the data index, one below the adapter position.
        // For example, delete at adapter position 4 reports index 3.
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
            case R.id.item_add_txt_content_txt:
                listener.notifyItemMoved(R.id.item_add_txt_content_txt, getAdapterPosition() - 1);
                break;
        }
    }
}
