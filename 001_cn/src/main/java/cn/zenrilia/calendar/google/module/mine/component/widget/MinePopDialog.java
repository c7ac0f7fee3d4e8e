package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

/**
 * Fields stay non-private so MinePopDialog_ViewBinding in this package can assign them.
 */
public class MinePopDialog extends WidthScaledDialog {
    @BindView
    LinearLayout mPopLayout;
    @BindView
    ImageView mPopImg;
    @BindView
    TextView mPopTitleTxt;
    @BindView
    TextView mPopDescTxt;
    @BindView
    TextView mPopGoTxt;


    protected MinePopDialog() {
        super(null);
    }
}
