/*
 * A text-editing screen that returns the edited text to its caller. It takes the starting text, a
 * length limit, a hint, an edit flag and a list of flagged words from the intent extras. A
 * TextWatcher keeps the counter label, the enabled state of the menu and the info field in step
 * with the input. Confirming either re-highlights any flagged words and stays open, or returns
 * info and isEdit with RESULT_OK. Back with non-blank text opens a dialog whose save button goes
 * through the same confirm path. onCreate installs the watcher before the extras are applied, so
 * the initial setText already passes through it.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import app.support.StringUtils;

import java.util.List;

public class EditStoryActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.tvMenu)
    TextView tvMenu;

    @BindView(R.id.edText)
    EditText edInput;

    @BindView(R.id.tvCount)
    TextView tvCount;
    /**
     * Mirror of the current input, kept up to date by the watcher and returned under "info".
     */
    private String info;

    /**
     * Stays 0 until readIntentExtras runs; a missing "maxSize" extra leaves it 0, so any text is
     * cut to empty.
     */
    private int maxSize = 0;
    /**
     * Not used here; only passed back unchanged in the result.
     */
    private boolean isEdit;
    private String hint = "";
    /**
     * Flagged words; when any of them appears in info, the text is not returned.
     */
    private List<String> hits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_story_edit);
        ButterKnife.bind(this);
        initTextWatcher();
        readIntentExtras();
    }

    /**
     * Dialog "save" path; it reuses the confirm logic, so flagged words still block the result.
     */
    private void onSaveClick(View view) {
        onLeftTextClick();
    }

    private void initTextWatcher() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_000000_70), true);
        setTitleText("");
        setLeftText(R.string.cancul);
        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cut the text back to the allowed length; the resulting change re-enters this method
                if (s.toString().length() > maxSize) {
                    // Example: with maxSize 5, pasting "abcdefg" leaves "abcde", and the
                    // re-entered call shows "5/5" and stores "abcde" in info.
                    edInput.setText(s.toString().substring(0, maxSize));
                    edInput.setSelection(maxSize);
                } else {
                    // Under the limit the menu is enabled only for non-empty text, so an empty
                    // edit cannot be confirmed from the menu.
                    if (edInput.getText().toString().length() > 0) {
                        tvMenu.setEnabled(true);
                        tvMenu.setClickable(true);
                    } else {
                        tvMenu.setEnabled(false);
                        tvMenu.setClickable(false);
                    }
                    tvCount.setText(edInput.getText().toString().length() + "/" + maxSize);
                    info = edInput.getText().toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onDiscardClick(View view) {
        closeActivity();
    }

    private void readIntentExtras() {
        // maxSize must be assigned before the setText calls below, because the watcher they
        // trigger compares against it.
        info = getIntent().getStringExtra("info");
        maxSize = getIntent().getIntExtra("maxSize", 0);
        hint = getIntent().getStringExtra("hint");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Unchecked cast from the serializable extra; when it is missing, hits stays null and the
        // plain-text branch is taken.
        hits = (List<String>) getIntent().getSerializableExtra("hits");
        if (info == null || TextUtils.isEmpty(info)) {
            info = "";
        }
        if (hits == null || hits.isEmpty()) {
            edInput.setText(info);
        } else {
            // The text is set with the flagged words shown in the highlight colour, so they are
            // visible as soon as the screen opens.
            edInput.setText(StringUtils.highlightColor(info, hits, ContextCompat.getColor(EditStoryActivity.this, R.color.color_c5a853)));
        }

        edInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
        // If setText was cut back by the watcher, info already holds the shorter text, so the
        // cursor position stays within range.
        edInput.setSelection(info.length());
        edInput.setHint(hint);
        if (!StringUtils.isBlank(edInput.getText().toString())) {
            // The count is recomputed from the field rather than from info, so it matches what the
            // watcher left in the input.
            tvCount.setText(edInput.getText().toString().length() + "/" + maxSize);
        } else {
            tvCount.setText( "0/" + maxSize);
        }

    }

    @Override
    protected Class getModelClass() {
        return BaseView.class;
    }

    @Override
    public void onLeftTextClick() {
        // The click is logged before the flagged-word check, so blocked attempts are counted too.
        AdEventLogger.logEventDetailed("click", -2105L, 22, 0, "", "");
        // Text containing flagged words is highlighted and not returned
        if (hits != null && !hits.isEmpty() && StringUtils.containsAny(info, hits)) {
            edInput.setText(StringUtils.highlightColor(info, hits, ContextCompat.getColor(EditStoryActivity.this, R.color.color_c5a853)));
            // Re-setting the text moves the cursor to the start, so it is put back at the end.
            edInput.setSelection(info.length());
            showToastResource(R.string.will_review_article_hints);
            return;
        }
        // Only text with no flagged words reaches this point and is returned to the caller.
        ViewUtils.hideKeyboard(edInput);
        Intent intent = new Intent();
        intent.putExtra("info", info);
        intent.putExtra("isEdit", isEdit);
        setResult(RESULT_OK, intent);

        closeActivity();
    }

    @Override
    protected Class getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public void onBackPressed() {
        ViewUtils.hideKeyboard(edInput);
        // Text that is blank after trimming is discarded without a prompt and without setting a
        // result.
        if (StringUtils.isBlank(edInput.getText().toString().trim())) {
            closeActivity();
        } else {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(R.string.save_modified);
            dialog.setMessage(getResources().getString(R.string.edit_after_save));
            dialog.setFirstButton(getString(R.string.save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClick(v);
                }
            });
            dialog.setSecondButton(getResources().getString(R.string.discard), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDiscardClick(v);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including a return from another screen, not just on first
        // display.
        AdEventLogger.logEventDetailed("page_view", -2114L, 22, 0, "", "");
    }
}
