/*
 * Binds the activity's menu label, input field and counter to the views found under their ids,
 * requiring each view to exist with the given type. unbind nulls those fields and drops the
 * target, so calling it a second time throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class EditStoryActivity_ViewBinding implements Unbinder {
    private EditStoryActivity target;

    public EditStoryActivity_ViewBinding(EditStoryActivity target, View source) {
        this.target = target;

        target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'tvMenu'", TextView.class);
        target.edInput = Utils.findRequiredViewAsType(source, R.id.edText, "field 'edInput'", EditText.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    }

    @Override
    public void unbind() {
        EditStoryActivity target = this.target;
        // The target is cleared before the fields, so the instance cannot be reused after the
        // first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMenu = null;
        target.edInput = null;
        target.tvCount = null;
    }
}
