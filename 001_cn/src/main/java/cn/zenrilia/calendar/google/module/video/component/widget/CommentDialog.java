/*
 * A bottom-anchored, full-width action sheet for one comment, with three text buttons. Callers
 * build it, then set the comment, the ownership flag, the listener and, for own comments, the list
 * position before showing it. setOwnComment relabels the first two buttons and changes which
 * listener method each click reaches. Every click, handled or not, dismisses the dialog.
 */
package cn.zenrilia.calendar.google.module.video.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;

public class CommentDialog extends Dialog implements View.OnClickListener {
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;

    /**
     * Chooses both the labels and the click routing; false until setOwnComment is called.
     */
    private boolean isOwnComment;
    private CommentBean comment;
    private CommentActionListener actionListener;
    /**
     * Only passed on for own comments, through the second button.
     */
    private int position;

    /**
     * requestWindowFeature must run before setContentView, which is why the constructor calls this
     * first. The window gets a transparent background and dims what lies behind it.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public CommentDialog(Context context) {
        super(context);
        setupWindow();
        setContentView(R.layout.dialog_comment_items);

        firstButton = findViewById(R.id.txt_content_report);
        secondButton = findViewById(R.id.comment_delete_txt);
        thirdButton = findViewById(R.id.txt_content_cancel);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_show_anmi);
        }
    }
    public void setComment(CommentBean comment) {
        this.comment = comment;
    }
    /**
     * Labels change only here. Without this call the buttons keep the layout's own texts, while
     * clicks route as for a non-own comment.
     */
    public void setOwnComment(boolean ownComment) {
        isOwnComment = ownComment;
        if (ownComment){
            firstButton.setText(R.string.txt_view_comment_dialog_share);
            secondButton.setText(R.string.cancel);
        }else{
            firstButton.setText(R.string.txt_report);
            secondButton.setText(R.string.txt_view_comment_dialog_share);
        }
    }
    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Sets the window width to the display width on every attach, so the sheet spans the
            // screen.
            p.width = d.getWidth();
            window.setAttributes(p);
        }
    }

    @Override
    public void onClick(View v) {
        // Not own: the first button (report) calls onFirstAction and the second (share) calls
        // onSecondAction. Own: the first button (share) calls onSecondAction and the second
        // (cancel) calls onSecondActionWithPosition with the stored position. The share label
        // leads to onSecondAction either way.
        if (v == firstButton) {
            if (actionListener != null&&comment != null){
                if (isOwnComment){
                    actionListener.onSecondAction(comment);
                }else{
                    actionListener.onFirstAction(comment);
                }
            }
        } else if (v == secondButton) {
            if (actionListener != null&&comment != null){
                if (isOwnComment){
                    actionListener.onSecondActionWithPosition(comment,position);
                }else{
                    actionListener.onSecondAction(comment);
                }
            }
        }
        // Reached for all three buttons. The third button only dismisses, and a click with no
        // listener or comment still closes the dialog.
        dismiss();
    }

    public interface CommentActionListener{
        void onFirstAction(CommentBean comment);
        void onSecondAction(CommentBean comment);
        void onSecondActionWithPosition(CommentBean comment,int position);
    }

}
