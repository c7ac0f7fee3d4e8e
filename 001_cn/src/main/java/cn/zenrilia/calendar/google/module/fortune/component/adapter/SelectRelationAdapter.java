/*
 * Shows relation names as chips. The item at selectedPosition is drawn selected, and any item
 * whose name matches currentRelationName is disabled and not clickable. Callers move the selection
 * through updateSelection.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.support.StringUtils;

import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.UserRelation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectRelationAdapter extends BaseQuickAdapter<UserRelation, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is drawn selected until updateSelection is called.
     */
    private int selectedPosition;

    private String currentRelationName;

    public SelectRelationAdapter(List<UserRelation> data) {
        super(R.layout.item_relation_list_fortune, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRelation item) {
        helper.setText(R.id.tv_relation, item.relation_name);
        // Names are compared by content, so a row is disabled when its text matches, whether or
        // not it is the same object.
        boolean contains = StringUtils.equalsContent(item.relation_name, currentRelationName);
        TextView textView = helper.getView(R.id.tv_relation);
        // This is compared with the holder's adapter position, so callers must count positions the
        // same way.
        textView.setSelected(selectedPosition == helper.getAdapterPosition());
        textView.setEnabled(!contains);
        helper.itemView.setClickable(!contains);
    }

    /**
     * With needRefresh false only the field changes, and rows show the new selection on their next
     * rebind.
     */
    public void updateSelection(int position, boolean needRefresh) {
        this.selectedPosition = position;
        if(needRefresh) {
            notifyDataSetChanged();
        }
    }
}
