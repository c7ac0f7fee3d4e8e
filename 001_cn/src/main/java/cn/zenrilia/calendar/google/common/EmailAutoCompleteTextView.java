/*
 * Offers email address completions by pairing what the user typed before '@' with a fixed list of
 * suffixes. Once attachTextWatcher registers the view as its own watcher, each text change
 * rebuilds the adapter's suggestion list and shows or hides the dropdown. The adapter's filter
 * returns that list unchanged, so the dropdown shows exactly what addSuggestions produced.
 * setupAdapter must run before text containing '@' arrives, because afterTextChanged uses the
 * adapter it creates. Every change, including one that empties the text, is also passed to the
 * after-text listener.
 */
package cn.zenrilia.calendar.google.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 邮箱输入框，自动提示匹配的邮箱地址.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher {
    /**
     * Candidate suffixes, tried in this order; each one includes the '@'.
     */
    private static final String[] EMAIL_SUFFIXES = {
            "@qq.com",
            "@163.com",
            "@126.com",
            "@gmail.com",
            "@sina.com",
            "@hotmail.com",
            "@yahoo.cn",
            "@sohu.com",
            "@foxmail.com",
            "@139.com",
            "@yeah.net",
            "@vip.qq.com",
            "@vip.sina.com"
    };
    private Context context;
    private OnAfterTextChangeListener afterTextListener;
    private SuggestionAdapter suggestionAdapter;

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public interface OnAfterTextChangeListener {
        void onTextUpdated(String text);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // Empty text leaves the dropdown and the suggestion list as they are; only the listener
        // below is told.
        if (!TextUtils.isEmpty(text)) {
            // indexOf > 0 needs at least one character before '@'. Text starting with '@' gives 0
            // and dismisses the dropdown, just like text without one.
            if (text.indexOf("@") > 0) {//输入字符里包含 @
                ViewUtils.log("字符串里有@。。。。。。");
                // The list is cleared and refilled on every change, so it reflects only the
                // current text and never accumulates.
                suggestionAdapter.suggestions.clear();
                addSuggestions(text);
                suggestionAdapter.notifyDataSetChanged();
                // The dropdown is shown even when no suffix matched and the list is empty.
                showDropDown();
            } else {
                dismissDropDown();
            }
        }

        if (afterTextListener != null) {
            afterTextListener.onTextUpdated(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    class SuggestionAdapter extends BaseAdapter implements Filterable {
        private SuggestionFilter suggestionFilter;
        public List<String> suggestions = new ArrayList<String>();

        public SuggestionAdapter(Context context) {
        }

        private class SuggestionFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The constraint is ignored and the current suggestions are returned as they are,
                // since the narrowing already happened in addSuggestions.
                FilterResults results = new FilterResults();
                if (suggestions == null)
                    suggestions = new ArrayList<String>();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty result invalidates the adapter instead of reporting a data change.
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Filter getFilter() {
            if (suggestionFilter == null)
                suggestionFilter = new SuggestionFilter();
            return suggestionFilter;
        }

        @Override
        public Object getItem(int position) {
            return suggestions == null ? null : suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view brings its holder in its tag; the suggestion layout is inflated only
            // for new rows.
            SuggestionViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new SuggestionViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.suggestion, null);
                holder.primaryView = (TextView) view.findViewById(R.id.suggestion_primary);
                holder.secondaryView = (TextView) view.findViewById(R.id.suggestion_secondary);
                view.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) view.getTag();
            }

            // The suggestion text always goes in the secondary view, and the primary view is
            // hidden on every row.
            holder.primaryView.setVisibility(View.GONE);

            holder.secondaryView.setVisibility(View.VISIBLE);
            holder.secondaryView.setText(suggestions.get(position));
            return view;
        }
    }

    class SuggestionViewHolder {
        TextView primaryView;
        TextView secondaryView;
    }

    /**
     * The part after the first '@' filters the suffixes by substring. With "ab@" that part is
     * empty, which every suffix contains, so all 13 come out as "ab" plus a suffix. With "ab@zz"
     * none match. Text without '@' would get every suffix appended whole.
     */
    private void addSuggestions(String email) {

        for (int i = 0; i < EMAIL_SUFFIXES.length; i++) {
            if (email.length() > 0) {
                if (email.contains("@")) {
                    // @符号后面
                    String back = email.substring(email.indexOf("@") + 1, email.length());
                    //如果EMAIL_SUFFIXES中的邮箱后缀包含@之后的字符
                    if (EMAIL_SUFFIXES[i].contains(back)) {
                        //将@之前的字符和EMAIL_SUFFIXES中的后缀加起来
                        String suggestion = email.substring(0, email.indexOf("@")) + EMAIL_SUFFIXES[i];
                        //适配器添加字符串
                        suggestionAdapter.suggestions.add(suggestion);
                    }
                } else {//如果被输入的字符没有包含  @
                    //得到输入的字符加上EMAIL_SUFFIXES中的后缀加起来
                    String suggestion = email + EMAIL_SUFFIXES[i];
                    //适配器添加字符串
                    suggestionAdapter.suggestions.add(suggestion);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void setupAdapter() {
        suggestionAdapter = new SuggestionAdapter(context);
        setAdapter(suggestionAdapter);
        // A threshold of 1 lets suggestions open after a single typed character.
        setThreshold(1);
        setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.autocomplete_intro_action_bg));
    }


    public void attachTextWatcher() {
        // The TextWatcher methods above do nothing until this registers the view as its own
        // watcher.
        addTextChangedListener(this);
    }

    public void setAutoCompleteAfterTextChange(OnAfterTextChangeListener listener) {
        this.afterTextListener = listener;
    }
}
