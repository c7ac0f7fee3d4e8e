package cn.zenrilia.calendar.google.tools.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

public class TodoActivity extends EFragmentActivity {
    /**
     * Holds this activity so the anonymous click listener can start activities with it.
     */
    private Activity activity;

    private RelativeLayout toolbar;
    private ETIconButtonTextView closeButton;
    private ETIconButtonTextView addButton;
    private TodoListFragment todoFragment;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                close();
            } else if (v == addButton) {
                Intent intent = new Intent(activity, UGCDataAddActivity.class);
                intent.putExtra("selectType", 6);
                // Request code 3 must match the check in onActivityResult, or the list is not
                // refreshed after an add.
                activity.startActivityForResult(intent, 3);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_todo);

        toolbar = findViewById(R.id.rl_toolbar);
        setTheme(toolbar);

        initViews();
    }

    @Override
    protected void onBeforeClose() {
        ViewUtils.hideKeyboard(todoFragment.inputEditText);
        super.onBeforeClose();
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_back);
        closeButton.setOnClickListener(clickListener);
        addButton = findViewById(R.id.tv_icon_add);
        addButton.setOnClickListener(clickListener);
        LinearLayout containerLayout = findViewById(R.id.ll_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        todoFragment = TodoListFragment.newInstance(true);
        Bundle args = new Bundle();
        // Forwards the launching intent's isNeedShowKeyboard flag to the fragment, defaulting to
        // false when the extra is missing.
        args.putBoolean("isNeedShowKeyboard", getIntent().getBooleanExtra("isNeedShowKeyboard", false));
        todoFragment.setArguments(args);
        ft.replace(R.id.ll_container, todoFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // instead of throwing IllegalStateException.
        ft.commitAllowingStateLoss();

        ViewUtils.applyIconButtonTheme(closeButton, this);
        ViewUtils.applyIconButtonTheme(addButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_close), this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; cancelled or other results leave
        // the list as it is.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (null != todoFragment)
                todoFragment.fetchData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run; close()
        // handles it instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
