/*
 * Dialog built on WidthScaledDialog that holds five bound views of a pop-up card (layout, image,
 * title, description and a go button) and has no behaviour of its own.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import cn.zenrilia.calendar.google.R;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class MinePopDialog extends WidthScaledDialog {
    @BindView(R.id.mPopLayout)
    LinearLayout mPopLayout;
    @BindView(R.id.mPopImg)
    ImageView mPopImg;
    @BindView(R.id.mPopTitleTxt)
    TextView mPopTitleTxt;
    @BindView(R.id.mPopDescTxt)
    TextView mPopDescTxt;
    @BindView(R.id.mPopGoTxt)
    TextView mPopGoTxt;


    /**
     * Passes null to the WidthScaledDialog constructor; it is protected, so only subclasses and
     * this package can create the dialog.
     */
    protected MinePopDialog() {
        super(null);
    }
}
