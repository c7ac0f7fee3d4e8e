/*
 * Menu dialog with a recycler view and click handlers for the close image, the consult layout and
 * the diy layout, all assigned and wired by HomeMenuDialog_ViewBinding.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class HomeMenuDialog extends WidthScaledDialog {

  protected HomeMenuDialog() {
    super(null);
  }

  @BindView(R.id.recycler_view)     RecyclerView mRecyclerView;

  @OnClick(R.id.close_img) public void onCloseClick() {
    throw new NullPointerException();
  }

  @OnClick(R.id.consult_layout) public void onConsultClick() {
    throw new NullPointerException();
  }

  @OnClick(R.id.diy_layout) public void onUgcClick() {
    throw new NullPointerException();
  }
}
