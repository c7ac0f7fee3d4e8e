/*
 * Connects ArticleAuthorDialog's fields and click handlers in ButterKnife's binding form. The
 * constructor finds the name field and toggle icon by type and binds the OK view into mBtnOk.
 * Clicks on OK, cancel and the toggle area go to the dialog's onOkClick, onCancelClick and
 * onNotShowChange through debouncing listeners. The three clickable views are kept so unbind,
 * which is allowed once, can detach them and clear the dialog's fields.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ArticleAuthorDialog_ViewBinding implements Unbinder {
    private ArticleAuthorDialog target;

    private View okView;
    private View cancelView;
    private View notShowView;

    public ArticleAuthorDialog_ViewBinding(final ArticleAuthorDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both looks up and type-checks, throwing with the quoted field
        // description if the id is missing or of another type.
        target.mAuthorEdit = Utils.findRequiredViewAsType(source, R.id.dialog_article_author_input, "field 'mAuthorEdit'", EditText.class);
        target.mAuthorNotShowImg = Utils.findRequiredViewAsType(source, R.id.dialog_article_author_not_show_img, "field 'mAuthorNotShowImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.dialog_article_author_ok_txt, "field 'mBtnOk' and method 'onOkClick'");
        // The OK view must be a Button, because it is both stored into mBtnOk and used as a click
        // target.
        target.mBtnOk = Utils.castView(view, R.id.dialog_article_author_ok_txt, "field 'mBtnOk'", Button.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOkClick();
            }
        });
        // Cancel and the toggle area have no field, only a click route.
        view = Utils.findRequiredView(source, R.id.dialog_article_author_cancel_txt, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_article_author_not_show_layout, "method 'onNotShowChange'");
        notShowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotShowChange();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws.
        ArticleAuthorDialog currentTarget = target;
        if (currentTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        currentTarget.mAuthorEdit = null;
        currentTarget.mAuthorNotShowImg = null;
        currentTarget.mBtnOk = null;

        // Detaching the listeners stops the handlers, which hold the dialog, from firing after
        // unbinding.
        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        notShowView.setOnClickListener(null);
        notShowView = null;
    }
}
