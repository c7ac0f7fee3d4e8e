/*
 * Feeds a list of search keywords, taken from either local or hot entries, into a flex-box as one
 * inflated text view per keyword. Both setters replace the whole list, and getCount and getView
 * read it by position. Each view's click listener reports the keyword entry back through one
 * optional OnItemClickListener.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.net.search.SearchBaseBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordAdapter extends CustomFlexBox.Adapter2 {
    private Context context;
    private LayoutInflater inflater;
    private List<SearchBaseBean> data;
    private OnItemClickListener itemClickListener;
    public SearchKeywordAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Yields 0 for a null list. The constructor creates an empty list, so the box shows
        // nothing until data is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public View getView(FlexboxLayout parent, int position) {
        SearchBaseBean bean = data.get(position);
        TextView textView = (TextView)inflater.inflate(2131493427, parent,false);
        textView.setText(bean.getKeyword());
        textView.setTag(position);
        textView.setOnClickListener(new PositionClickListener(position));
        return textView;
    }

    /**
     * Both branches clear first, so null or an empty list leaves no keywords, and a non-empty list
     * replaces the previous entries rather than adding to them. Local and hot data share this one
     * list.
     */
    public void setLocalData(List<SearchLocalBean> data) {
        if(data != null && data.size() > 0) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data.clear();
        }
    }

    public void setHotData(List<SearchHotBean> data) {
        if(data != null && data.size() > 0) {
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data.clear();
        }
    }

    class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Looks the entry up when tapped, so it returns whatever the list holds at that index
            // then, not the entry shown when the view was built.
            if(itemClickListener != null) {
                itemClickListener.onKeywordClick(data.get(position));
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onKeywordClick(SearchBaseBean bean);
    }
}
