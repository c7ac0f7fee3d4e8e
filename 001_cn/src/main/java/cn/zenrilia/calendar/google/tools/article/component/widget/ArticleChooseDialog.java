/*
 * A bottom-anchored, full-width dialog with two option rows and a cancel entry, wired by plain
 * findViewById without ButterKnife. Option clicks go to the optional ArticleChooseListener
 * together with the dialog itself and do not close it, so the listener decides whether to dismiss.
 * Cancel only dismisses. setupWindow runs before the layout is set, because window features must
 * be requested before content is added.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

public class ArticleChooseDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * When null, option taps do nothing and the dialog stays open; cancel still works.
     */
    private ArticleChooseListener listener;

    public ArticleChooseDialog(Context context) {
        super(context);
        setupWindow();
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_article_option);
        // These lookups must follow setContentView, since before it the dialog has no views to
        // find.
        RelativeLayout mOptionOne = (RelativeLayout)findViewById(R.id.option_one_layout);
        RelativeLayout mOptionTwo = (RelativeLayout)findViewById(R.id.option_two_layout);
        TextView mCancelTxt = (TextView)findViewById(R.id.dialog_article_menu_cancel);
        mOptionOne.setOnClickListener(this);
        mOptionTwo.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setChooseListener(ArticleChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full display width, so the bottom sheet spans the screen.
            params.width = display.getWidth();
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel branch dismisses; the option branches pass this dialog so the listener
        // can dismiss it.
        if (v.getId() == R.id.option_one_layout) {
            if (null != listener) {
                listener.onOptionOne(this);
            }
        } else if (v.getId() == R.id.option_two_layout) {
            if (null != listener) {
                listener.onOptionTwo(this);
            }
        } else if (v.getId() == R.id.dialog_article_menu_cancel) {
            ArticleChooseDialog.this.dismiss();
        }
    }

    public interface ArticleChooseListener {
        void onOptionOne(Dialog dialog);
        void onOptionTwo(Dialog dialog);
    }
}
