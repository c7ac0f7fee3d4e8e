/*
 * Shows a small popup of comment actions (praise, reply, delete, edit) above a chosen view and
 * reports which one is tapped. bindComment sets the praise label and shows delete and edit only
 * for the user's own comment. showAt places the popup. A tap dismisses the popup and passes an
 * index to the SelectionListener given through setSelectionListener. A single popup window is
 * built in the constructor and reused for every showing.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

public class CommentPopup implements View.OnClickListener {

    private Activity activity;
    private TextView praiseText;
    private TextView replyText;
    private TextView deleteText;
    private TextView editText;
    private PopupWindow popupWindow;
    private SelectionListener selectionListener;
    /**
     * Pixel height of the popup, which showAt also uses to lift the popup above the anchor.
     */
    private int popupHeight;

    public CommentPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * The size is fixed at 212 by 44 dp converted to pixels. A background drawable together with
     * the outside-touchable and focusable settings lets a tap outside the popup close it.
     */
    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dlg_comment_popup, null);
        praiseText = view.findViewById(R.id.praiseText);
        praiseText.setOnClickListener(this);
        replyText = view.findViewById(R.id.replyText);
        replyText.setOnClickListener(this);
        deleteText = view.findViewById(R.id.deleteText);
        deleteText.setOnClickListener(this);
        editText = view.findViewById(R.id.editText);
        editText.setOnClickListener(this);
        int popupWidth = ViewUtils.dip2px(activity.getApplicationContext(), 212f);
        popupHeight = ViewUtils.dip2px(activity.getApplicationContext(), 44f);
        popupWindow = new PopupWindow(view, popupWidth, popupHeight);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
    }

    /**
     * A null bean leaves the labels as they were. With praise_num 5, an unpraised comment shows
     * the praise string plus (5), and a praised one shows the cancel and praise strings plus (5).
     * With 0 and not praised, the label is the bare praise string.
     */
    public void bindComment(CommentBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.has_praised == 0) {
            if (bean.praise_num == 0) {
                praiseText.setText(R.string.praise);
            } else {
                praiseText.setText(activity.getString(R.string.praise) + "(" + bean.praise_num + ")");
            }
        } else {
            praiseText.setText(activity.getString(R.string.cancel) +
                    activity.getString(R.string.praise) + "(" + bean.praise_num + ")");
        }
        if (bean.is_my_commont == 1) {
            deleteText.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * x moves right by a sixth of the anchor width, and y starts one popup height above the
     * anchor's top. For example, a top of 150 px and a popupHeight of 132 px give y 18. With minY
     * at 210 px and 30 px steps, y is increased seven times to 228.
     */
    public void showAt(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        loc[0] = anchor.getWidth() == 0 ? loc[0] : loc[0] + anchor.getWidth() / 6;
        loc[1] = loc[1] - popupHeight;
        // Keep the popup below the status bar and title bar
        int minY = ViewUtils.dip2px(activity, 46f);
        minY += ScreenUtils.getStatusBarHeight(activity);
        // y is pushed down in 10 dp steps rather than set to minY, so the final y can land up to
        // one step below minY.
        while (loc[1] < minY) {
            loc[1] += ViewUtils.dip2px(activity, 10f);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
    }

    @Override
    public void onClick(View v) {
        // Indexes are 0 praise, 1 reply, 2 delete and 3 edit. The popup closes before the listener runs.
        switch (v.getId()) {
            case R.id.praiseText:
                popupWindow.dismiss();
                if (selectionListener != null) {
                    selectionListener.onSelected(0);
                }
                break;
            case R.id.replyText:
                popupWindow.dismiss();
                if (selectionListener != null) {
                    selectionListener.onSelected(1);
                }
                break;
            case R.id.deleteText:
                popupWindow.dismiss();
                if (selectionListener != null) {
                    selectionListener.onSelected(2);
                }
                break;
            case R.id.editText:
                popupWindow.dismiss();
                if (selectionListener != null) {
                    selectionListener.onSelected(3);
                }
                break;
        }
    }

    public interface SelectionListener {
        void onSelected(int index);
    }
}
