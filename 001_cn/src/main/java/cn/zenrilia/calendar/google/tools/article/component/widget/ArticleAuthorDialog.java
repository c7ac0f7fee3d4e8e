/*
 * A centred dialog that asks for an article author name, plus a toggle for not showing the author.
 * The constructor prepares the window, inflates the layout, binds views through ButterKnife and
 * starts with the toggle off. The toggle state lives in authorHidden, and setNotShowState redraws
 * its icon. The OK handler checks the trimmed name, closes the dialog and hands the name and the
 * flag to the optional ArticleAuthorListener. When attached, the window is sized to 84% of the
 * display width.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import app.support.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ArticleAuthorDialog extends Dialog {

    @BindView(R.id.dialog_article_author_input)
    EditText mAuthorEdit;
    @BindView(R.id.dialog_article_author_not_show_img)
    ImageView mAuthorNotShowImg;
    @BindView(2131296931)
    Button mBtnOk;

    private Context context;
    /**
     * True when the not-show toggle is on; it also gates setAuthorText.
     */
    private boolean authorHidden;
    private ArticleAuthorListener authorListener;

    public ArticleAuthorDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature inside setupWindow must precede setContentView; binding then needs
        // the inflated views, and setNotShowState needs the bound image view.
        setupWindow();
        setContentView(R.layout.dialog_article_author);
        ButterKnife.bind(this);
        mBtnOk.setTextColor(StoragePaths.secondaryColor);
        setNotShowState(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Decodes the icon resource on each call and tints it: the selected icon gets
     * StoragePaths.secondaryColor when on, and the unselected round icon gets c_a_ccc when off.
     */
    public void setNotShowState(boolean notShow) {
        authorHidden = notShow;
        mAuthorNotShowImg.setImageBitmap(notShow
                ? ViewUtils.tintBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.select_state),
                StoragePaths.secondaryColor)
                : ViewUtils.tintBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.unselected_round_state),
                ContextCompat.getColor(context, R.color.c_a_ccc)));
    }

    public void setAuthorText(String authorText) {
        // Prefill is skipped for blank text and while the toggle is on, so call it before
        // setNotShowState(true) when both are wanted; the cursor goes to the end.
        if (!StringUtils.isBlank(authorText) && !authorHidden) {
            mAuthorEdit.setText(authorText);
            mAuthorEdit.setSelection(authorText.length());
        }
    }

    public void setAuthorListener(ArticleAuthorListener authorListener) {
        this.authorListener = authorListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The cast truncates the float product: a 1080-px display gives 907.2, so 907 px.
            layoutParams.width = (int) (display.getWidth() * 0.84f);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Closes the keyboard tied to the name field, then dismisses without calling the listener.
     */
    @OnClick(R.id.dialog_article_author_cancel_txt)
    public void onCancelClick() {
        ViewUtils.hideKeyboard(mAuthorEdit);
        dismiss();
    }

    @OnClick(R.id.dialog_article_author_not_show_layout)
    public void onNotShowChange() {
        // Flips the flag and redraws the icon through the same path that set the initial state.
        setNotShowState(!authorHidden);
    }

    @OnClick(R.id.dialog_article_author_ok_txt)
    public void onOkClick() {
        // A name that is empty after trimming shows the author_name toast and leaves the dialog
        // open.
        if (StringUtils.isBlank(mAuthorEdit.getText().toString().trim())) {
            ViewUtils.showToast(context, R.string.author_name);
        } else {
            ViewUtils.hideKeyboard(mAuthorEdit);
            dismiss();
            // The listener runs after dismiss and receives the trimmed name, e.g. "  writer  "
            // arrives as "writer", together with the current toggle value.
            if (null != authorListener) {
                authorListener.
                        onAuthorConfirmed(mAuthorEdit.getText().toString().trim(), authorHidden);
            }
        }
    }

    public interface ArticleAuthorListener {
        void onAuthorConfirmed(String authorName, boolean notShowAuthor);
    }
}
