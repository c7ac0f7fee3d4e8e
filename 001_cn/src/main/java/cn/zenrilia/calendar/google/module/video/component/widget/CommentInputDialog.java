package cn.zenrilia.calendar.google.module.video.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;

/**
 * Bottom input box for writing a comment on a video, or a reply to the comment set with
 * setReplyTarget. Sending hands the text and both targets to the submit listener; the text stays
 * until reset() so a failed post can be sent again.
 */
public class CommentInputDialog extends Dialog {
    private final EditText inputEdit;
    private CommentSubmitListener submitListener;
    private CommentBean parentComment;
    private CommentBean replyComment;

    public CommentInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit = new EditText(context);
        layout.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(context);
        sendButton.setText(R.string.post_comment);
        sendButton.setOnClickListener(v -> submit());
        layout.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void submit() {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content) || submitListener == null) {
            return;
        }
        submitListener.onSubmit(content, parentComment, replyComment);
    }

    public void setSubmitListener(CommentSubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * parent is the comment the reply belongs under and reply the one answered; both null means a
     * comment on the video itself.
     */
    public void setReplyTarget(CommentBean parent, CommentBean reply) {
        this.parentComment = parent;
        this.replyComment = reply;
        CommentBean target = reply != null ? reply : parent;
        inputEdit.setHint(target != null ? target.user_nick : null);
    }

    public void reset() {
        inputEdit.setText("");
        parentComment = null;
        replyComment = null;
        inputEdit.setHint(null);
    }

    public void showKeyboard() {
        inputEdit.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    public interface CommentSubmitListener {
        void onSubmit(String content, CommentBean parent, CommentBean reply);
    }
}
