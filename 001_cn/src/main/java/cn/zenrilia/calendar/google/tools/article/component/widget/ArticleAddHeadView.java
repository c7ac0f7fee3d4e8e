/*
 * A LinearLayout header that inflates the article-title editor and exposes its EditText and the
 * trimmed title text. It also offers two setters that prefill the title and put the cursor at its
 * end.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zenrilia.calendar.google.R;

public class ArticleAddHeadView extends LinearLayout {

    private EditText titleEdit;
    private Context context;

    public ArticleAddHeadView(Context context) {
        this(context, null);
    }

    public ArticleAddHeadView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_article_add_head, this, true);
        // With attachToRoot true, inflate returns this layout itself, so the lookup searches the
        // freshly inflated children.
        titleEdit = (EditText) view.findViewById(R.id.article_add_title);
    }

    public EditText getTextView(){ return titleEdit; }

    public String getArticleTitle(){
        // Trims leading and trailing whitespace, e.g. "  Trip  " becomes "Trip"; an empty field
        // yields an empty string.
        return titleEdit.getText().toString().trim();
    }

    public void setEditTxtContent(SpannableStringBuilder content){
        // Content that StringUtils.isBlank rejects is ignored, leaving the current title in place;
        // otherwise the styled text is set and the cursor moved to its end.
        if (!StringUtils.isBlank(content.toString())){
            titleEdit.setText(content);
            titleEdit.setSelection(content.toString().length());
        }
    }

    /**
     * Plain-text counterpart of the styled overload; e.g. "Day 1" places the cursor at index 5.
     */
    public void setEditTxtContent(String content){
        if (!StringUtils.isBlank(content)){
            titleEdit.setText(content);
            titleEdit.setSelection(content.length());
        }
    }
}
