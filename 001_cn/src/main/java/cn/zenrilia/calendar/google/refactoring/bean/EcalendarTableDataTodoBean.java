/*
 * Wraps a DataTodoBean parsed from the row's JSON tag, serializes it back through getTodoDataStr,
 * and counts how many of its items are done. Call countDoneTodos to refresh totalCount and
 * doneCount after the list changes.
 */
package cn.zenrilia.calendar.google.refactoring.bean;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

/**
 * Date item todo list
 * <p>
 * 日期item，待办清单
 */

public class EcalendarTableDataTodoBean extends EcalendarTableDataBean {

    public DataTodoBean todoData;
    /**
     * Both counts stay at 0 until countDoneTodos runs.
     */
    public int totalCount = 0;
    public int doneCount = 0;

    public EcalendarTableDataTodoBean() {
    }

    @Override
    public void setTag(String json) {
        if (todoData == null) {
            todoData = new DataTodoBean();
        }
        todoData.json2DataBean(json);
    }

    public String getTodoDataStr() {
        if (todoData == null) {
            todoData = new DataTodoBean();
        }
        return todoData.getDataStr();
    }

    public void countDoneTodos() {
        totalCount = 0;
        doneCount = 0;
        if (this.todoData != null) {
            totalCount = this.todoData.list.size();
            if (totalCount != 0) {
                for (DataTodoBean.DataSubToDoBean subToDoBean : this.todoData.list) {
                    if (subToDoBean.done == 1) {
                        doneCount++;
                    }
                }
            }
        }

    }

}
