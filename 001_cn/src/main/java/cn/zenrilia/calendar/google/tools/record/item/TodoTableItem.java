/*
 * Renders a to-do row with a completion checkbox, title, done/total counter and ring icon, reusing
 * inflated views through the inherited holder kept as the view tag. Tapping the checkbox flips the
 * done state of the bean and of all its sub-items in memory. updateTodo then writes the bean
 * through CalendarDatabase and refreshes its notice through NoticeManager, and the adapter
 * redraws.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

public class TodoTableItem extends BaseTableItem {

    @Override
    public View getView(Activity activity, EcalendarTableDataBean bean, BaseAdapter adapter, View convertView, boolean is_night, int position) {
        // Child lookups run only for a freshly inflated row; recycled rows reuse the holder from
        // the tag.
        if( convertView == null ) {
            holder = new ItemViewHolder.Holder();
            convertView = activity.getLayoutInflater().inflate(R.layout.calendar_todo_table, null);

            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_todo_selected);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_todo_title);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_todo_sub_count);
            holder.ringIcon = (ImageView) convertView.findViewById(R.id.iv_ring_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder.Holder) convertView.getTag();
        }

        EcalendarTableDataTodoBean data = (EcalendarTableDataTodoBean) bean;
        int isDone = (data.todoData != null) ? data.todoData.isDone : 0;
        holder.checkIcon.setImageResource(isDone == 0 ? R.drawable.ic_check_circle : R.drawable.ic_check_circle_filled2);

        // The tag is built from the position, e.g. position 3 gives "iv_todo_selected3".
        holder.checkIcon.setTag("iv_todo_selected" + position);
        // A new listener is set on every bind, so a recycled row's checkbox acts on the bean it
        // now shows, not the one it was first bound to.
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EcalendarTableDataTodoBean tempBean = (EcalendarTableDataTodoBean)bean;
                if( tempBean.todoData == null ) return;
                // (isDone + 1) % 2 turns 0 into 1 and 1 into 0; every sub-item gets the same value
                // before countDoneTodos runs.
                int isDone = (tempBean.todoData.isDone + 1) % 2;
                tempBean.todoData.isDone = isDone;
                ViewUtils.log("isDone:" + isDone);
                for( DataTodoBean.DataSubToDoBean dataNode : tempBean.todoData.list ) {
                    dataNode.done = isDone;
                }
                tempBean.countDoneTodos();
                ((ImageView) view).setImageResource(isDone == 0 ? R.drawable.ic_check_circle : R.drawable.ic_check_circle_filled2);
                // notifyDataSetChanged runs after the write so the redrawn rows show the new
                // done/total text.
                updateTodo(activity, tempBean, 6);
                adapter.notifyDataSetChanged();
            }
        });

        holder.titleView.setText(data.title);
        // The counter is hidden when there are no sub-items; otherwise it shows done over total,
        // e.g. 2 of 5 as "2/5".
        if(data.totalCount == 0) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(data.doneCount + "/" + data.totalCount);
        }

        if( bean.ringFlag == 0 ) {
            holder.ringIcon.setVisibility(View.GONE);
        } else {
            holder.ringIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returns at once on null. Otherwise it resets syncState to 0, stores getTodoDataStr in data
     * and the given flag in flag, then calls updateEvent and updateNotice with that same flag. The
     * fields are set before updateEvent so the stored row includes them.
     */
    public void updateTodo(Context in_context, EcalendarTableDataTodoBean out_todo_data, int is_update_todo) {
        if( out_todo_data == null ) return;

        CalendarDatabase dbInstance = CalendarDatabase.getInstance(in_context);
        out_todo_data.syncState = 0;
        out_todo_data.data = out_todo_data.getTodoDataStr();
        out_todo_data.flag = is_update_todo;
        dbInstance.updateEvent(out_todo_data);

        NoticeManager.getInstance(in_context).updateNotice(out_todo_data.eventId, out_todo_data.flag, out_todo_data.lineType, out_todo_data.subCatId);
    }
}
