/*
 * A bottom-anchored, full-width action menu for an article, with music, author, delete, edit, more
 * and cancel entries. The constructor sets up the window first, then inflates the layout and lets
 * ButterKnife fill the TextView fields and send every entry's clicks to onViewClicked. Each action
 * entry calls the optional ArticleActionListener and then dismisses the dialog, so callers
 * register the listener before showing it. setAuthorVisible both toggles the author entry and
 * shows the dialog.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ArticleActionDialog extends Dialog {

    @BindView(R.id.music_txt)
    TextView mMusicTxt;
    @BindView(2131296764)
    TextView mAuthorTxt;
    @BindView(R.id.delete_txt)
    TextView mDeleteTxt;
    @BindView(R.id.go_back)
    TextView mCancelTxt;
    /**
     * Optional; when null, taps on action entries still dismiss the dialog but report nothing.
     */
    private ArticleActionListener actionListener;

    public ArticleActionDialog(Context context) {
        super(context);
        // setupWindow must run before setContentView in setupViews, because requestWindowFeature
        // is rejected once content has been added to the window.
        setupWindow();
        setupViews(context);
    }

    private void setupViews(Context context) {
        setContentView(R.layout.dialog_article_action);
        // Binding needs the inflated layout, so it follows setContentView; it fills the @BindView
        // fields and installs the click handlers that reach onViewClicked.
        ButterKnife.bind(this);
        //text color
        ViewUtils.setTextColorState(mMusicTxt,
                0,
                ContextCompat.getColor(context, R.color.c_8),
                ContextCompat.getColor(context, R.color.c_744aff));
        ViewUtils.setTextColorState(mAuthorTxt,
                0,
                ContextCompat.getColor(context, R.color.c_8),
                ContextCompat.getColor(context, R.color.c_744aff));
        ViewUtils.setTextColorState(mDeleteTxt,
                0,
                ContextCompat.getColor(context, R.color.c_8),
                ContextCompat.getColor(context, R.color.c_744aff));
        // Applies the dialogWindowAnim style to the window's show and dismiss transitions.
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

    public void setActionListener(ArticleActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * GONE removes the author entry from layout so the remaining entries close up, and the same
     * call shows the dialog; passing true restores the entry.
     */
    public void setAuthorVisible(boolean visible) {
        mAuthorTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
        show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null != window) {
            // Once attached, the window is stretched to the full display width (e.g. 1080 px on a
            // 1080-px-wide display), so the bottom menu spans edge to edge.
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth();
            window.setAttributes(params);
        }
    }

    @OnClick({R.id.dialog_article_menu_music, R.id.dialog_article_menu_author, R.id.dialog_article_menu_delete, R.id.dialog_article_menu_cancel, R.id.item_article_menu_edit, R.id.item_article_menu_more})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; every branch except default dismisses, and only
        // cancel skips the listener.
        switch (view.getId()) {
            case R.id.dialog_article_menu_music:
                if (null != actionListener) {
                    actionListener.onMusicClick();
                }
                ArticleActionDialog.this.dismiss();
                break;
            case R.id.dialog_article_menu_author:
                if (null != actionListener) {
                    actionListener.onAuthorClick();
                }
                ArticleActionDialog.this.dismiss();
                break;
            case R.id.dialog_article_menu_delete:
                if (null != actionListener) {
                    actionListener.onDeleteClick();
                }
                ArticleActionDialog.this.dismiss();
                break;
            case R.id.dialog_article_menu_cancel:
                ArticleActionDialog.this.dismiss();
                break;
            case R.id.item_article_menu_edit:
                if (null != actionListener) {
                    actionListener.onEditClick();
                }
                ArticleActionDialog.this.dismiss();
                break;
            case R.id.item_article_menu_more:
                if (null != actionListener) {
                    actionListener.onMoreClick();
                }
                ArticleActionDialog.this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the five action entries; each is invoked just before the dialog dismisses
     * itself.
     */
    public interface ArticleActionListener {
        void onMoreClick();
        void onDeleteClick();
        void onAuthorClick();
        void onMusicClick();
        void onEditClick();
    }
}
