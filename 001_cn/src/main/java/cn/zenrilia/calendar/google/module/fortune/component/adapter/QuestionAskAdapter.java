/*
 * Shows a grid of concern options where only one is marked at a time. The mark is the option's red
 * text plus a checked box. The marked item is the one whose adapter position equals
 * selectedPosition.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuestionAskAdapter extends BaseQuickAdapter<FortuneConcern, BaseViewHolder> {


  /**
   * Starts at 0, so the first option is shown selected before any call to setSelectedPosition.
   */
  private int selectedPosition;

  public QuestionAskAdapter() {
    super(R.layout.item_fortune_ask_pay_grid);
  }

  @Override
  protected void convert(BaseViewHolder helper, FortuneConcern item) {
    helper.setText(R.id.tv_content, item.content)
            .setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, selectedPosition == helper.getAdapterPosition() ? R.color.textColorRed : R.color.textColorDark));
    ((CheckBox) helper.getView(R.id.cb_pay_content)).setChecked(selectedPosition == helper.getAdapterPosition());
  }

  public void setSelectedPosition(int selectedPosition) {
    final int beforePosition = this.selectedPosition;
    this.selectedPosition = selectedPosition;
    // Both the old and the new positions are rebound, so the old row loses its mark. If both are
    // equal, the same row is simply refreshed twice.
    notifyItemChanged(beforePosition);
    notifyItemChanged(this.selectedPosition);
  }
}
