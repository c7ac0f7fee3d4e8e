package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.tools.todo.TodoListFragment;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.Calendar;

public class TodoRecordHolder implements View.OnClickListener, View.OnLongClickListener {

    private ImageView starIcon;
    private TextView titleView;
    private ImageView doneIcon;
    private TextView timeView;
    private TextView progressView;
    private View rootView;
    private LinearLayout starLayout;
    private View divider;
    private CheckBox checkBox;
    private EcalendarTableDataTodoBean todo;
    private Activity activity;

    public TodoRecordHolder(Activity activity) {
        this.activity = activity;
        // Inflated with a null parent, so the caller attaches the view returned by getView.
        rootView = activity.getLayoutInflater().inflate(R.layout.record_todo, null);
        doneIcon = rootView.findViewById(R.id.checkbox_done);
        // The done icon and the star layout have their own listeners, and onClick tells them apart
        // from the root by identity.
        doneIcon.setOnClickListener(this);
        starIcon = rootView.findViewById(R.id.star_icon);
        titleView = rootView.findViewById(R.id.title);
        timeView = rootView.findViewById(R.id.date_text);
        progressView = rootView.findViewById(R.id.progress);
        starLayout = rootView.findViewById(R.id.star_layout);
        checkBox = rootView.findViewById(R.id.checkbox_select);
        divider = rootView.findViewById(R.id.divider);
        starLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    /**
     * For an existing event, type 1 sets the done state, type 2 sets the star and type 3 deletes.
     * When eventId is -1, type and beIsDone are ignored and the bean is inserted, stamped with the
     * current time.
     */
    private void updateTodo(EcalendarTableDataTodoBean data, int type, int beIsDone) {
        CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(activity);
        data.syncState = 0;
        if (data.eventId == -1) {
            data.data = data.getTodoDataStr();
            data.lineType = 4;
            data.subCatId = 4001;
            data.ringFlag = 0;
            data.createTime = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so 1 is added to store months 1 to 12, and the set
            // call below subtracts it again.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            data.startYear = year;
            data.startMonth = month;
            data.startDay = day;
            data.startHour = hour;
            data.startMinute = minute;

            data.notifyYear = year;
            data.notifyMonth = month;
            data.notifyDay = day;
            data.notifyHour = hour;
            data.notifyMinute = minute;

            // set leaves the current seconds and milliseconds in place, so time is not rounded to
            // the minute.
            calendar.set(year,month-1,day,hour,minute);
            data.time = calendar.getTimeInMillis();
            data.flag = 5;
            // The long id returned by insertEvent is narrowed to int and becomes the eventId used
            // for the notice update.
            data.eventId = (int) calendarDatabase.insertEvent(data);
        } else {
            // Updates carry flag 6, which the delete branch below changes to 7.
            data.flag = 6;
            data.lineType = 4;
            data.subCatId = 4001;
            data.createTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            // time is recomputed from the stored start fields, not from the current clock.
            calendar.set(data.startYear,data.startMonth-1,data.startDay,data.startHour,data.startMinute);
            data.time = calendar.getTimeInMillis();
            if (type == 1) {
                data.todoData.isDone = beIsDone;
                // Marking undone clears every sub-item. Any other value marks every sub-item done
                // and turns the reminder off through ringFlag.
                if (beIsDone == 0) {
                    for (DataTodoBean.DataSubToDoBean dataSubToDoBean : data.todoData.list) {
                        dataSubToDoBean.done = 0;
                    }
                } else {
                    for (DataTodoBean.DataSubToDoBean dataSubToDoBean2 : data.todoData.list) {
                        dataSubToDoBean2.done = 1;
                    }
                    data.ringFlag = 0;
                }
            } else if (type == 2) {
                data.todoData.star = beIsDone;
            } else if (type == 3) {
                data.flag = 7;
            }

            if (type == 3) {
                // A record without a serverId is deleted outright, while one with a serverId is
                // kept and passed flag 7 through updateFlagSync.
                if (TextUtils.isEmpty(data.serverId)) {
                    calendarDatabase.deleteById(data.eventId);
                } else {
                    calendarDatabase.updateFlagSync(data.eventId, 7, 0);
                }
            } else {
                data.syncState = 0;
                data.data = data.getTodoDataStr();
                calendarDatabase.updateEvent(data);
            }
        }
        // Runs on every path, with flag 5 after an insert, 6 after an update or 7 after a delete.
        NoticeManager.getInstance(activity).updateNoticeWithText(data.eventId, data.flag, data.lineType, data.subCatId, false, TodoListFragment.class.getName());
    }

    public View getView() {
        return rootView;
    }

    public void bind(EcalendarTableDataTodoBean todoBean, boolean top, int count) {
        this.todo = todoBean;
        // This holder always hides the selection checkbox.
        checkBox.setVisibility(View.GONE);
        divider.setVisibility(top ? View.GONE : View.VISIBLE);
        titleView.setText(todo.title);
        if (todo.todoData.isDone == 0) {
            doneIcon.setImageResource(R.drawable.checkbox_undo);
            // setFlags replaces all paint flags, so anti-aliasing must be re-enabled afterwards.
            titleView.getPaint().setFlags(0);
            titleView.getPaint().setAntiAlias(true);
        } else {
            doneIcon.setImageResource(R.drawable.checkbox_done);
            titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            titleView.getPaint().setAntiAlias(true);
        }
        if (todo.todoData.star == 0) {
            starIcon.setImageResource(R.drawable.icon_star_normal);
        } else {
            starIcon.setImageResource(R.drawable.icon_star_selected);
        }
        // The time line appears only when ringFlag is non-zero, and it shows the start date and
        // time rather than the notify fields.
        if (todo.ringFlag == 0) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(ViewUtils.formatDate(todo.startYear, todo.startMonth, todo.startDay, todo.calendarType) + " " + ViewUtils.formatTime(todo.startHour, todo.startMinute));
        }
        // Counts sub-items with done above 0, so 2 done out of 5 shows "2/5".
        if (todo.todoData.list.size() == 0) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            int doneCount = 0;
            for (DataTodoBean.DataSubToDoBean dataSubToDoBean : todo.todoData.list) {
                if (dataSubToDoBean.done > 0) {
                    doneCount++;
                }
            }
            progressView.setText(doneCount + "/" + todo.todoData.list.size());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == starLayout) {
            // A star of 0 becomes 1 and any non-zero value becomes 0, and the done state toggles
            // the same way below.
            updateTodo(todo, 2, todo.todoData.star == 0 ? 1 : 0);
        } else if (view == doneIcon) {
            updateTodo(todo, 1, todo.todoData.isDone == 0 ? 1 : 0);
        } else {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            // The editor receives selectType 6 and the event id as data_id.
            intent.putExtra("selectType",6);
            intent.putExtra("data_id", todo.eventId);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click fires after it.
        CalendarItemActions calendarItemActions = new CalendarItemActions(activity);
        calendarItemActions.showDefaultActionMenu(todo, null, "");
        return true;
    }
}
