package cn.zenrilia.calendar.google.tools.todo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

public class TodoEditDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootLayout;
    private EditText editText;
    private ImageView doneButton;
    private ImageView deleteButton;

    private TodoChangeListener listener;
    /**
     * Created on the constructing thread, so both delayed runnables run on that thread's looper.
     */
    private Handler handler = new Handler();
    private DataTodoBean.DataSubToDoBean todoBean;

    public void setListener(TodoChangeListener listener) {
        this.listener = listener;
    }

    public TodoEditDialog(Context context, DataTodoBean.DataSubToDoBean todoBean) {
        super(context, R.style.DialogTransparent);

        this.todoBean = todoBean;

        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_todo_edit, null);
        editText = rootLayout.findViewById(R.id.et_title);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int pActionId, KeyEvent keyEvent) {
                if (pActionId == EditorInfo.IME_ACTION_DONE) {
                    saveTitle();
                    return true;
                }
                return false;
            }

        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP triggers a save, so one Enter press saves once; the matching
                // ACTION_DOWN returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    saveTitle();
                    return true;
                }
                return false;
            }
        });
        doneButton = rootLayout.findViewById(R.id.iv_done);
        doneButton.setOnClickListener(this);
        deleteButton = rootLayout.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);


        // The minimum width equal to the screen width makes the dialog span the display.
        rootLayout.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        setContentView(rootLayout);

        editText.setText(todoBean.text);
        editText.setSelection(todoBean.text.length());

        refreshDoneIcon();
        // The keyboard request is deferred 100 ms instead of being made while the dialog is still
        // being built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showKeyboard(editText);
            }
        }, 100);
    }

    private boolean saveTitle() {
        String title = editText.getText().toString().trim();
        // Empty or whitespace-only input clears the field and keeps the dialog open without
        // notifying the listener.
        if (TextUtils.isEmpty(title)) {
            editText.setText("");
            return false;
        }
        // The bean is changed before onTodoUpdated, so the listener receives the new text in the
        // same instance.
        todoBean.text = title;
        if (null != listener)
            listener.onTodoUpdated(todoBean);
        dismiss();
        return true;
    }

    private void refreshDoneIcon() {
        doneButton.setImageResource(todoBean.done == 0 ? R.drawable.icon_to_check : R.drawable.checked_icon);
    }

    @Override
    public void dismiss() {
        ViewUtils.hideKeyboard(editText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 100);
    }

    private void dismissDialog() {
        // Calls the superclass directly, since calling dismiss() here would go back through the
        // override and schedule another delay.
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // 0 becomes 1 and any other value becomes 0; for example done=1 gives 0 and done=2
            // gives 0. refreshDoneIcon shows the unchecked icon only for 0.
            todoBean.done = todoBean.done == 0 ? 1 : 0;
            if (null != listener)
                listener.onTodoToggled(todoBean);
            refreshDoneIcon();
        } else if (v == deleteButton) {
            // The listener is told before the dialog closes; the dialog itself does not change the
            // bean on delete.
            if (null != listener)
                listener.onTodoDeleted(todoBean);
            dismiss();
        }
    }

    /**
     * Every callback receives the same bean instance the dialog was built with, already updated.
     */
    public interface TodoChangeListener {
        void onTodoDeleted(DataTodoBean.DataSubToDoBean todoBean);

        void onTodoUpdated(DataTodoBean.DataSubToDoBean todoBean);

        void onTodoToggled(DataTodoBean.DataSubToDoBean todoBean);
    }
}
