/*
 * Draggable adapter for calendar card settings rows. Each CardConfigBean shows its module name, a
 * status icon chosen from canHide and isHide, and a drag handle. The editMode flag, changed only
 * through setEditMode, controls whether the status icon and drag handle are visible, and changing
 * it rebinds every row. Taps on the status icon go through ItemStatusClickListener to the owner's
 * StatusClickCallback, along with the item and its position.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.calendar.CardConfigBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class CalendarCardAdapter extends BaseItemDraggableAdapter<CardConfigBean, CalendarCardAdapter.CardHolder> {
    private StatusClickCallback statusClickCallback;
    //是否为编辑模式
    private boolean editMode;

    public CalendarCardAdapter(List<CardConfigBean> data) {
        // The layout id given to the base adapter is inflated for each CardHolder, so it must
        // contain the status, title and drag views.
        super(2131493345, data);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void convert(CardHolder helper, CardConfigBean item) {
        if (helper != null && item != null) {
            helper.mTitleTxt.setText(item.module_name);
            // There are three icon states: not hideable gets one fixed icon, hidden gets another,
            // and shown gets a bitmap decoded and tinted with StoragePaths.secondaryColor. The
            // tinted bitmap is built again on every bind.
            if (item.canHide()) {
                if (item.isHide()) {
                    helper.mStatusImg.setImageResource(2131231278);
                } else {
                    Bitmap checkBit = BitmapFactory.decodeResource(mContext.getResources(), 2131231279);
                    checkBit = ViewUtils.tintBitmap(checkBit, StoragePaths.secondaryColor);
                    helper.mStatusImg.setImageBitmap(checkBit);
                }
            } else {
                helper.mStatusImg.setImageResource(2131231277);
            }
            // Hidden rows use a fixed color resource and other rows use the secondary color. This
            // also applies to rows that cannot hide, which follow isHide.
            helper.mTitleTxt.setTextColor(item.isHide() ? ContextCompat.getColor(mContext, 2131099802) : StoragePaths.secondaryColor);
            if (editMode) {
                helper.mStatusImg.setVisibility(View.VISIBLE);
                helper.mDragImg.setVisibility(View.VISIBLE);
            } else {
                helper.mStatusImg.setVisibility(View.GONE);
                helper.mDragImg.setVisibility(View.GONE);
            }
            // The position is read at click time, so the callback gets the row's current
            // position.
            final CardHolder holder = helper;
            final CardConfigBean bean = item;
            helper.mStatusImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or a layout is pending; that value reaches the callback
                    // unchanged.
                    new ItemStatusClickListener(bean, holder.getAdapterPosition()).onClick(v);
                }
            });
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinding every row is what makes the status and drag views follow the new mode.
        notifyDataSetChanged();
    }

    public void setStatusClickCallback(StatusClickCallback callback) {
        this.statusClickCallback = callback;
    }

    /**
     * statusClickCallback is read at click time, so a callback set after binding still receives
     * taps. A null callback or a null bean drops the tap.
     */
    class ItemStatusClickListener implements View.OnClickListener {

        private CardConfigBean bean;
        private int position;

        public ItemStatusClickListener(CardConfigBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (statusClickCallback != null && bean != null) {
                statusClickCallback.onStatusClick(bean, position);
            }
        }
    }

    public interface StatusClickCallback {
        void onStatusClick(CardConfigBean item, int position);
    }

    public static class CardHolder extends BaseViewHolder {

        @BindView(2131300421)
        ImageView mStatusImg;
        @BindView(R.id.title_txt)
        TextView mTitleTxt;
        @BindView(R.id.drag_img)
        ImageView mDragImg;

        public CardHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
