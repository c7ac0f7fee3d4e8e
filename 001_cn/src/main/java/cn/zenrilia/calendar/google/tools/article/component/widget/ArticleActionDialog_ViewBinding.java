/*
 * Wires ArticleActionDialog's views to its fields and click handler in the form ButterKnife's
 * binding classes use. The constructor looks up six required views in the given source and stores
 * four of them into the dialog's TextView fields. It attaches a debouncing click listener to each
 * view that calls the dialog's single onViewClicked, which dispatches by view id. The views are
 * also held here so that unbind can detach their listeners; unbind may run only once and clears
 * both the dialog's fields and these references.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ArticleActionDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used as the marker that the binding has already been released.
     */
    private ArticleActionDialog target;

    /**
     * These view references are kept only so unbind can remove the listener installed on each one.
     */
    private View musicView;
    private View authorView;
    private View deleteView;
    private View cancelView;
    private View menuItemView;
    private View menuItemView2;

    public ArticleActionDialog_ViewBinding(final ArticleActionDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, when the id is absent from source,
        // so the layout must contain every id looked up below.
        view = Utils.findRequiredView(source, R.id.dialog_article_menu_music, "field 'mMusicTxt' and method 'onViewClicked'");
        // castView checks the type, so this id must resolve to a TextView.
        target.mMusicTxt = Utils.castView(view, R.id.dialog_article_menu_music, "field 'mMusicTxt'", TextView.class);
        musicView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, which keeps a double tap from running an action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_article_menu_author, "field 'mAuthorTxt' and method 'onViewClicked'");
        target.mAuthorTxt = Utils.castView(view, R.id.dialog_article_menu_author, "field 'mAuthorTxt'", TextView.class);
        authorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_article_menu_delete, "field 'mDeleteTxt' and method 'onViewClicked'");
        target.mDeleteTxt = Utils.castView(view, R.id.dialog_article_menu_delete, "field 'mDeleteTxt'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_article_menu_cancel, "field 'mCancelTxt' and method 'onViewClicked'");
        target.mCancelTxt = Utils.castView(view, R.id.dialog_article_menu_cancel, "field 'mCancelTxt'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The edit and more entries have no field, only a click route into the same onViewClicked.
        view = Utils.findRequiredView(source, R.id.item_article_menu_edit, "method 'onViewClicked'");
        menuItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_article_menu_more, "method 'onViewClicked'");
        menuItemView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled first so a second unbind call hits the exception rather than touching
        // cleared views.
        ArticleActionDialog currentTarget = target;
        if (currentTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        currentTarget.mMusicTxt = null;
        currentTarget.mAuthorTxt = null;
        currentTarget.mDeleteTxt = null;
        currentTarget.mCancelTxt = null;

        // Removing the listeners stops the anonymous handlers, which capture the dialog, from
        // calling onViewClicked after unbind.
        musicView.setOnClickListener(null);
        musicView = null;
        authorView.setOnClickListener(null);
        authorView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        menuItemView.setOnClickListener(null);
        menuItemView = null;
        menuItemView2.setOnClickListener(null);
        menuItemView2 = null;
    }
}
