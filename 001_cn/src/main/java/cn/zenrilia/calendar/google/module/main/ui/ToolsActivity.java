/*
 * Hosts ToolsFragment inside a full-screen container. onCreate sets the layout and binds the
 * container. The activity then sets the status bar color and background, and places the fragment
 * under the tag "tools_page".
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;

/**
 *  实用工具
 */
public class ToolsActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.fl_tools_parent_layout)
    FrameLayout mToolsParentLayout;

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        ButterKnife.bind(this);
        initToolsFragment();
    }

    private void initToolsFragment() {
        StatusBarUtil.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.theme_statusbar), false);
        // The background comes from the shared secondaryColor value instead of the layout.
        mToolsParentLayout.setBackgroundColor(StoragePaths.secondaryColor);

        // Reuses a fragment already registered under the tag, for example one restored after
        // recreation. Only when none exists is a new one built, with from_tab set to false.
        ToolsFragment toolsFragment = (ToolsFragment) getSupportFragmentManager()
                .findFragmentByTag("tools_page");
        if (null == toolsFragment) {
            Bundle args = new Bundle();
            args.putBoolean("from_tab", false);
            toolsFragment = ToolsFragment.newInstance9(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_tools_parent_layout, toolsFragment, "tools_page");
        // Commits even if the activity's state has already been saved, at the cost that this
        // transaction may be lost on a later restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

}
